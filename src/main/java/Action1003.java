/**
 * Outgoing packet of the ground item examine (menu action 1003): the item id
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 146, is the project's own; the size, 2 bytes, is what the writer puts in.
 */
final class Action1003 {

	/**
	 * A fixed size of 2 leaves room for the item id and nothing else.
	 */
	static WidgetDefaults packet = new WidgetDefaults(146, 2);
}
