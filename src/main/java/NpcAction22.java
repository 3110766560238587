/**
 * Outgoing packet of the npc option of menu action 22: the control-key flag, then the npc index (Resampler.handleMenuAction writes it). The first commit holds no
 * entry of this size and use, so the opcode number, 167, is the project's own; the size, 3 bytes,
 * is what the writer puts in.
 */
final class NpcAction22 {

	/**
	 * Has the same size, 3, as actions 45 and 58, which write the same two fields in the opposite
	 * order (index first, then flag).
	 */
	static WidgetDefaults packet = new WidgetDefaults(167, 3);

	/**
	 * While nonzero, handleMenuAction leaves the component under the pointer (HoverState.widget)
	 * as drawn; at 0 it is redrawn after each menu action.
	 */
	static int busyCount;
}
