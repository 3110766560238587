/**
 * Outgoing packet of the location option of menu action 25: the tile, the location id and the
 * control-key flag (Resampler.handleMenuAction writes it). The first commit holds no entry of this
 * size and use, so the opcode number, 166, is the project's own; the size, 7 bytes, is what the
 * writer puts in.
 */
final class ObjectAction25 {

	/**
	 * A single shared instance, created at class load and used for every send of this action. 166
	 * and 7 are the opcode and size, in that order.
	 */
	static WidgetDefaults packet = new WidgetDefaults(166, 7);
}
