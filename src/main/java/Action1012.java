/**
 * Outgoing packet of the location examine (menu action 1012): the location id
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 141, is the project's own; the size, 2 bytes, is what the writer puts in.
 */
final class Action1012 {

	/**
	 * A fixed size of 2 holds only the location id; no tile goes with it.
	 */
	static WidgetDefaults packet = new WidgetDefaults(141, 2);
}
