/**
 * Outgoing packet of the player option of menu action 44: the player index, then the control-key flag (Resampler.handleMenuAction writes it). The first commit holds no
 * entry of this size and use, so the opcode number, 145, is the project's own; the size, 3 bytes,
 * is what the writer puts in.
 */
final class PlayerAction44 {

	/**
	 * Created once when the class loads and shared by every send of this action; the opcode is 145
	 * and the size is 3.
	 */
	static WidgetDefaults packet = new WidgetDefaults(145, 3);
}
