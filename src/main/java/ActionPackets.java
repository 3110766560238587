/**
 * Outgoing packets of menu actions that Resampler.handleMenuAction sends, whose first-commit
 * holders name none. No first-commit entry matches their size and use, so their opcode numbers
 * are the project's own; each size is what the writer puts in.
 */
final class ActionPackets {

	/** Count of the object action 25 requests. */
	static int objectAction25Count;
	/** Player option of menu action 21: the player index, then the control-key flag. */
	static WidgetDefaults playerAction21Packet = new WidgetDefaults(172, 3);
	/** Npc option of menu action 50: the npc index, then the control-key flag. */
	static WidgetDefaults npcAction50Packet = new WidgetDefaults(149, 3);
	/** Location option of menu action 53: the location id, the tile and the control-key flag. */
	static WidgetDefaults objectAction53Packet = new WidgetDefaults(148, 7);
	/** Npc option of menu action 20: the npc index, then the control-key flag. */
	static WidgetDefaults npcAction20Packet = new WidgetDefaults(161, 3);
}
