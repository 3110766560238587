/**
 * The types of the packets the server sends, by opcode: the table the login and InputHandler look
 * an incoming opcode up in. Each type is a WidgetDefaults entry whose index is its opcode and whose
 * width is its size: the payload length when fixed, -1 when a size byte precedes the payload and
 * -2 when a two-byte size does. The first commit gives no opcode numbers for these types; the
 * numbers here are the project's own, in the order the handlers are listed.
 */
final class ClassRegistry {

	/** The static map region: its base and the keys of its map files (MapRegionLoader.loadMapRegion). */
	static WidgetDefaults staticRegion = new WidgetDefaults(0, -2);

	/** The npc update (ScanlineRenderer.finishLoad). */
	static WidgetDefaults npcUpdate = new WidgetDefaults(2, -2);

	/**
	 * A zone message: a byte with the message's index in DefaultsTable.getDefaultArray, then the
	 * message itself (RenderUtil3.handleMessage).
	 */
	static WidgetDefaults zoneMessage = new WidgetDefaults(3, -1);

	/** The player update (PlayerUpdate.read). */
	static WidgetDefaults playerUpdate = new WidgetDefaults(4, -2);

	private static WidgetDefaults[] types;

	/** The incoming packet types, indexed by opcode; null where no type has that opcode. */
	static final WidgetDefaults[] getTypes(int guard) {
		if (types == null) {
			WidgetDefaults[] list = {staticRegion, RegionHelper.expectedType, npcUpdate, zoneMessage, playerUpdate};
			WidgetDefaults[] table = new WidgetDefaults[list.length];
			for (WidgetDefaults type : list) {
				table[type.getIndex(112)] = type;
			}
			types = table;
		}
		return types;
	}

	private ClassRegistry() {
	}
}
