package server;

/**
 * Stand-in servers' numbers of the packets the client reads in play (not the game's own code):
 * each type's opcode and size as the client's table of incoming types (ClassRegistry, the first
 * commit's table with the pairings of the project's own) gives them; a size of -1 means a size
 * byte goes first, -2 a two-byte size.
 */
final class ServerMessages {
	/** One incoming type of the client: its opcode and size. */
	static final class Type {
		final int opcode;
		final int size;

		Type(int opcode, int size) {
			this.opcode = opcode;
			this.size = size;
		}
	}

	/** The static map region (MapRegionLoader.loadMapRegion); also the packet after the login. */
	static final Type STATIC_REGION = new Type(69, -2);
	/** The dynamic map region (TerrainModel.readRegionData). */
	static final Type DYNAMIC_REGION = new Type(24, -2);
	/** The npc update (ScanlineRenderer.finishLoad). */
	static final Type NPC_UPDATE = new Type(28, -2);
	/** A zone message: u8 its index in DefaultsTable.getDefaultArray, then the message. */
	static final Type ZONE_MESSAGE = new Type(44, -1);
	/** The player update (PlayerUpdate.read). */
	static final Type PLAYER_UPDATE = new Type(6, -2);
	/** The root interface: u16 interface id. */
	static final Type ROOT_INTERFACE = new Type(21, 2);

	/**
	 * Whether the player update's slots without an entry go as skip counts (a 0 bit, a 2-bit tag
	 * and a count of 0, 5, 8 or 11 bits, the count's slots following skipped) instead of one 0
	 * bit each.
	 */
	static final boolean SKIP_COUNTS = true;

	private ServerMessages() {
	}
}
