/**
 * Outgoing packet of the selected item used on a ground item (menu action 49): the tile, the
 * ground item id, the selected interface, item slot and id, and the control-key flag
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 154, is the project's own; the size, 13 bytes, is what the writer puts in.
 */
final class TileAction49 {

	/**
	 * Shared by every send of this action; the 13 must match the bytes Resampler.handleMenuAction
	 * writes for these seven fields.
	 */
	static WidgetDefaults packet = new WidgetDefaults(154, 13);
}
