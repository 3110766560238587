/**
 * Outgoing packet of the ground item option of menu action 11: the tile, the item id and the
 * control-key flag (Resampler.handleMenuAction writes it). The first commit holds no entry of this
 * size and use, so the opcode number, 142, is the project's own; the size, 7 bytes, is what the
 * writer puts in.
 */
final class TileAction11 {

	/**
	 * Shared by every send of this action; the 7 must match what Resampler.handleMenuAction
	 * writes.
	 */
	static WidgetDefaults packet = new WidgetDefaults(142, 7);
}
