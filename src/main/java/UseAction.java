/**
 * Outgoing packet of the selected item used on a player (menu actions 10, on the local player, and
 * 30): the selected interface, item slot and id, the player index and the control-key flag
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 147, is the project's own; the size, 9 bytes, is what the writer puts in.
 */
final class UseAction {

	/**
	 * Created once when the class loads and held in a static, so every writer of this packet uses
	 * the same descriptor.
	 */
	static WidgetDefaults packet = new WidgetDefaults(147, 9);
}
