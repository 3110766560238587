/**
 * Outgoing packet of the menu action 9, walking to a tile: world x, then world y (Resampler.handleMenuAction writes it). The first commit holds no
 * entry of this size and use, so the opcode number, 151, is the project's own; the size, 4 bytes,
 * is what the writer puts in.
 */
final class TileAction9 {

	/**
	 * Shared by every walk click; the 4 must match the bytes written for world x and y.
	 */
	static WidgetDefaults packet = new WidgetDefaults(151, 4);
}
