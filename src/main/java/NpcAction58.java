/**
 * Outgoing packet of the npc option of menu action 58: the npc index, then the control-key flag (Resampler.handleMenuAction writes it). The first commit holds no
 * entry of this size and use, so the opcode number, 162, is the project's own; the size, 3 bytes,
 * is what the writer puts in.
 */
final class NpcAction58 {

	/**
	 * Same fields and order as action 45: the npc index, then the flag, in 3 bytes.
	 */
	static WidgetDefaults packet = new WidgetDefaults(162, 3);
}
