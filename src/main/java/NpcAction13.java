/**
 * Outgoing packet of the selected item used on an npc (menu action 13): the selected interface,
 * item slot and id, the npc index and the control-key flag (Resampler.handleMenuAction writes it).
 * The first commit holds no entry of this size and use, so the opcode number, 153, is the
 * project's own; the size, 9 bytes, is what the writer puts in.
 */
final class NpcAction13 {

	/**
	 * 9 must equal the bytes handleMenuAction writes for these five fields; changing either side
	 * needs the other to follow.
	 */
	static WidgetDefaults packet = new WidgetDefaults(153, 9);
}
