/**
 * Outgoing packet of the npc examine (menu action 1009): the npc type id
 * (Resampler.handleMenuAction writes it). The first commit holds no entry of this size and use, so
 * the opcode number, 160, is the project's own; the size, 2 bytes, is what the writer puts in.
 */
final class NpcAction1009 {

	/**
	 * A single shared instance; the size 2 must change together with the bytes the writer puts in.
	 */
	static WidgetDefaults packet = new WidgetDefaults(160, 2);
}
