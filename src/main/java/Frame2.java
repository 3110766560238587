/**
 * The scanline pass counter: ScanlineRenderer counts one per pass, and each render state stamps
 * the pass it was last set up in (EntityModel.decodeUpdates), so a state is set up once per pass.
 */
final class Frame2 {

	static int cycle;

	/**
	 * The component under the pointer while a component is dragged (client.processComponents
	 * sets it), the drop target SequencePlayer.updateCamera hands on at the release.
	 */
	static ObjectDef dropTarget;
}
