/**
 * Outgoing packet of the selected item used on a location (menu action 4): the tile, the location
 * id, the selected interface and the item slot and id, and the control-key flag
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 143, is the project's own; the size, 13 bytes, is what the writer puts in.
 */
final class ObjectAction4 {

	/**
	 * A single shared instance, created at class load. 143 and 13 are the opcode and size, in that
	 * order. The size covers the tile, the location, the interface, the item slot, the item id and
	 * the flag.
	 */
	static WidgetDefaults packet = new WidgetDefaults(143, 13);
}
