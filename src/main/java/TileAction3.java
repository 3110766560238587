/**
 * Outgoing packet of the selected item used on a ground item (menu action 3): the selected
 * interface, item slot and id, the ground item id and its tile (Resampler.handleMenuAction writes
 * it). The first commit holds no entry of this size and use, so the opcode number, 144, is the
 * project's own; the size, 10 bytes, is what the writer puts in.
 */
final class TileAction3 {

	/**
	 * Shared by every send of this action; the 10 must match the fields Resampler.handleMenuAction
	 * writes.
	 */
	static WidgetDefaults packet = new WidgetDefaults(144, 10);
}
