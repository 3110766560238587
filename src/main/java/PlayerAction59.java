/**
 * Outgoing packet of the player option of menu action 59: the control-key flag, then the player index (Resampler.handleMenuAction writes it). The first commit holds no
 * entry of this size and use, so the opcode number, 152, is the project's own; the size, 3 bytes,
 * is what the writer puts in.
 */
final class PlayerAction59 {

	/**
	 * Created once when the class loads and shared by every send; the flag comes before the index
	 * here, unlike actions 2, 44 and 46.
	 */
	static WidgetDefaults packet = new WidgetDefaults(152, 3);
}
