/**
 * The scanline pass counter: ScanlineRenderer counts one per pass, and each render state stamps
 * the pass it was last set up in (EntityModel.decodeUpdates), so a state is set up once per pass.
 */
final class Frame2 {

	static int cycle;
}
