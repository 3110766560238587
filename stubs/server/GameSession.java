package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game world's side of one player's connection (not the game's own code), after
 * the game login's reply code 2 (or 15 for a reconnect).
 * <p>
 * The login's reply goes on as LoginFlow reads it for mode 2: u8 length 12, u8 rights, five u8
 * flags, u16 the player's index, u8, u16, u8 members (1); then the first packet, with an opcode
 * and a two-byte size: the local player's place as HuffmanCodec.readNewEntity reads it (bits: 30
 * for plane, x and y, 18 for the region of each other player slot) and the static region (u8 0,
 * u8 map size 0, s16 and u16 the centre's 8-tile zone, 16 zero bytes of map keys per 64-tile
 * region in the client's view), then the root interface (CacheBuilder.ROOT_INTERFACE). A
 * reconnect gets only the place, after a two-byte size.
 * <p>
 * Each tick the session sends the player update (PlayerUpdate: the local player's step, or its
 * appearance block when it has changed; no other players) and the npc update (EntityModel.
 * decodeUpdates and BufferPool2: steps and removals of the npcs in view, then the npcs that came
 * into view, as offsets from the player), and a new static region before them when the player
 * comes within 16 tiles of the loaded area's edge. A walk request (the scene's or the minimap's)
 * sets the tile the player walks toward, a step a tick (two when it asks to run). Every other
 * packet is only logged.
 * <p>
 * The appearance (SceneEntity.decodeState) is the form in which a player is drawn as an npc: the
 * first body slot 65535, then the guide's npc id; the name is the account's display name.
 */
final class GameSession extends PacketSession {
	/** The client's map size (MapSizes.tiles[0]) and the margin at which the region is sent again. */
	private static final int MAP_SIZE = 104;
	private static final int MARGIN = 16;
	/** The npcs within this many tiles of the player are in view. */
	private static final int VIEW = 15;
	/** The player slots of the client (Deque.entries). */
	private static final int PLAYER_SLOTS = 2048;
	/** The player's step codes (EntityMovementSync: walk, 3 bits) by dy + 1 and dx + 1. */
	private static final int[][] WALK_CODES = {{0, 1, 2}, {3, -1, 4}, {5, 6, 7}};

	private final World.Place place;
	private final boolean resumed;
	private final int index;
	private int chunkX;
	private int chunkY;
	private int targetX = -1;
	private int targetY = -1;
	private boolean running;
	private boolean appearanceChanged = true;
	/** The place the client last heard of, and whether the next update moves it there at once. */
	private int knownX;
	private int knownY;
	private int knownPlane;
	private boolean teleported;
	/** Overhead text to show with the next player update, or null. */
	private String text;
	private final List<World.Npc> npcsInView = new ArrayList<World.Npc>();
	private volatile boolean started;

	GameSession(Socket socket, DataInputStream in, OutputStream out, Isaac fromClient, Isaac toClient, String name,
			boolean resumed) {
		super(socket, in, out, fromClient, toClient, name);
		this.place = World.place(name.toLowerCase());
		this.resumed = resumed;
		this.index = resumed ? place.index : freeIndex();
		place.index = index;
	}

	/** Whether the account has a session that a reconnect may resume. */
	static boolean canResume(String name) {
		synchronized (World.class) {
			World.Place place = World.places.get(name.toLowerCase());
			return place != null && place.resumable;
		}
	}

	private static int freeIndex() {
		int index = 1;
		for (GameSession session : World.sessions()) {
			index = Math.max(index, session.index + 1);
		}
		return index;
	}

	void run() throws IOException {
		for (GameSession session : World.sessions()) {
			if (session.name.equalsIgnoreCase(name)) {
				StandInServer.log(name + ": logged in again; the earlier session is closed");
				session.end();
			}
		}
		place.resumable = true;
		knownX = place.x;
		knownY = place.y;
		knownPlane = place.plane;
		if (resumed) {
			Wire bits = new Wire();
			writePlace(bits);
			byte[] payload = bits.toArray();
			sendRaw(new Wire().u16(payload.length).bytes(payload).toArray());
			chunkX = place.x >> 3;
			chunkY = place.y >> 3;
			StandInServer.log(name + ": reconnected as player " + index + " at " + place.x + "," + place.y);
		} else {
			Wire reply = new Wire().u8(0).u8(0).u8(0).u8(0).u8(0).u8(0).u16(index).u8(0).u16(0).u8(1);
			byte[] block = reply.toArray();
			sendRaw(new Wire().u8(block.length).bytes(block).toArray());
			Wire first = new Wire();
			writePlace(first);
			writeRegion(first);
			send(ServerMessages.STATIC_REGION, first.toArray());
			send(ServerMessages.ROOT_INTERFACE, new Wire().u16(CacheBuilder.ROOT_INTERFACE).toArray());
			StandInServer.log(name + ": in the game as player " + index + " at " + place.x + "," + place.y
					+ ", region " + (place.x >> 6) + "," + (place.y >> 6) + ", root interface "
					+ CacheBuilder.ROOT_INTERFACE);
		}
		World.add(this);
		started = true;
		try {
			readPackets();
		} finally {
			World.remove(this);
			StandInServer.log(name + ": connection ended");
		}
	}

	/** The local player's place and the other player slots' regions, as readNewEntity reads them. */
	private void writePlace(Wire out) {
		out.startBits();
		out.bits(30, place.plane << 28 | place.x << 14 | place.y);
		for (int slot = 1; slot < PLAYER_SLOTS; slot++) {
			if (slot != index) {
				out.bits(18, 0);
			}
		}
		out.endBits();
	}

	/** The static region around the player (MapRegionLoader.loadMapRegion). */
	private void writeRegion(Wire out) {
		chunkX = place.x >> 3;
		chunkY = place.y >> 3;
		out.u8(0).u8(0).u16(chunkX).u16(chunkY);
		int half = MAP_SIZE >> 4;
		for (int regionX = (chunkX - half) / 8; regionX <= (chunkX + half) / 8; regionX++) {
			for (int regionY = (chunkY - half) / 8; regionY <= (chunkY + half) / 8; regionY++) {
				for (int key = 0; key < 4; key++) {
					out.u32(0);
				}
			}
		}
	}

	@Override
	void handle(int opcode, byte[] payload) {
		if (opcode == ClientMessages.WALK || opcode == ClientMessages.WALK_MINIMAP) {
			Wire walk = new Wire(payload);
			synchronized (this) {
				targetX = walk.readU16();
				targetY = walk.readU16();
				running = walk.readU8() == 1;
			}
			StandInServer.log(name + ": walks from " + place.x + "," + place.y + " to " + targetX + "," + targetY
					+ (running ? ", running" : ""));
		}
	}

	/** Sends this tick's region (when needed), player update and npc update. */
	void tick() {
		if (!started) {
			return;
		}
		try {
			synchronized (this) {
				int steps = teleported || targetX < 0 ? 0 : running ? 2 : 1;
				for (int i = 0; i < steps && (place.x != targetX || place.y != targetY); i++) {
					place.x += Integer.signum(targetX - place.x);
					place.y += Integer.signum(targetY - place.y);
				}
				if (place.x == targetX && place.y == targetY) {
					targetX = -1;
				}
				int base = MAP_SIZE >> 4;
				if (chunkX < 0 || place.x - (chunkX - base) * 8 < MARGIN || place.x - (chunkX - base) * 8 >= MAP_SIZE - MARGIN
						|| place.y - (chunkY - base) * 8 < MARGIN || place.y - (chunkY - base) * 8 >= MAP_SIZE - MARGIN) {
					sendRegion(false);
				}
				send(ServerMessages.PLAYER_UPDATE, playerUpdate());
				send(ServerMessages.NPC_UPDATE, npcUpdate());
			}
		} catch (IOException e) {
			StandInServer.log(name + ": tick not sent: " + e);
			end();
		}
	}

	/** The player update: the move from the place the client knows, and the blocks due. */
	private byte[] playerUpdate() {
		int dx = place.x - knownX;
		int dy = place.y - knownY;
		boolean jump = teleported || place.plane != knownPlane;
		boolean blocks = appearanceChanged || text != null;
		Wire out = new Wire().startBits();
		if (dx == 0 && dy == 0 && !jump && !blocks) {
			skipSlots(out, 1);
		} else {
			out.bits(1, 1);
			out.bits(1, blocks ? 1 : 0);
			if (jump) {
				out.bits(2, 3);
				out.bits(1, 1);
				out.bits(30, (place.plane - knownPlane & 3) << 28 | (dx & 0x3fff) << 14 | dy & 0x3fff);
			} else if (dx == 0 && dy == 0) {
				out.bits(2, 0);
			} else if (Math.abs(dx) <= 1 && Math.abs(dy) <= 1) {
				out.bits(2, 1);
				out.bits(3, WALK_CODES[dy + 1][dx + 1]);
			} else if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2) {
				out.bits(2, 2);
				out.bits(4, runCode(dx, dy));
			}
		}
		knownX = place.x;
		knownY = place.y;
		knownPlane = place.plane;
		teleported = false;
		skipSlots(out, PLAYER_SLOTS - 2);
		out.endBits();
		if (blocks) {
			int mask = (appearanceChanged ? 0x10 : 0) | (text != null ? 0x800 : 0);
			out.u8(mask & 0xff | (mask > 0xff ? 0x40 : 0));
			if (mask > 0xff) {
				out.u8(mask >> 8);
			}
			if (appearanceChanged) {
				byte[] appearance = appearance();
				out.u8(-appearance.length);
				out.bytes(appearance);
				appearanceChanged = false;
			}
			if (text != null) {
				out.text(text);
				text = null;
			}
		}
		return out.toArray();
	}

	/** Writes count player slots with nothing to say, one bit each or as skip counts. */
	private static void skipSlots(Wire out, int count) {
		if (!ServerMessages.SKIP_COUNTS) {
			for (int i = 0; i < count; i++) {
				out.bits(1, 0);
			}
			return;
		}
		out.bits(1, 0);
		if (count == 1) {
			out.bits(2, 0);
		} else {
			out.bits(2, 3);
			out.bits(11, count - 1);
		}
	}

	/** The run step code (EntityMovementSync, 4 bits) of a move of up to two tiles. */
	private static int runCode(int dx, int dy) {
		int[][] codes = {{0, 1, 2, 3, 4}, {5, -1, -1, -1, 6}, {7, -1, -1, -1, 8}, {9, -1, -1, -1, 10},
				{11, 12, 13, 14, 15}};
		return codes[dy + 2][dx + 2];
	}

	/** The appearance block (SceneEntity.decodeState). */
	private byte[] appearance() {
		Wire out = new Wire();
		out.u8(0).u8(0).u8(-1).u8(-1).u8(0);
		out.u16(65535).u16(CacheBuilder.NPC_GUIDE).u8(0);
		for (int i = 0; i < 5; i++) {
			out.u8(0);
		}
		out.u16(3).text(StandInServer.displayName(name)).u8(3).u8(0).u8(255).u8(0);
		return out.toArray();
	}

	/** The npc update: the npcs in view, then those that came into view. */
	private byte[] npcUpdate() {
		Wire out = new Wire().startBits();
		out.bits(8, npcsInView.size());
		List<World.Npc> kept = new ArrayList<World.Npc>();
		List<World.Npc> blocks = new ArrayList<World.Npc>();
		for (World.Npc npc : npcsInView) {
			if (!inView(npc)) {
				out.bits(1, 1).bits(2, 3);
				continue;
			}
			kept.add(npc);
			if (npc.step >= 0) {
				out.bits(1, 1).bits(2, 1).bits(3, npc.step).bits(1, npc.text != null ? 1 : 0);
			} else if (npc.text != null) {
				out.bits(1, 1).bits(2, 0);
			} else {
				out.bits(1, 0);
				continue;
			}
			if (npc.text != null) {
				blocks.add(npc);
			}
		}
		for (World.Npc npc : World.npcs) {
			if (!kept.contains(npc) && inView(npc)) {
				out.bits(15, npc.index).bits(5, npc.x - place.x).bits(5, npc.y - place.y).bits(14, npc.type);
				out.bits(1, npc.text != null ? 1 : 0).bits(1, 1);
				kept.add(npc);
				if (npc.text != null) {
					blocks.add(npc);
				}
			}
		}
		int blockBytes = 0;
		for (World.Npc npc : blocks) {
			blockBytes += 1 + npc.text.getBytes(Wire.TEXT).length + 1;
		}
		// The client reads another npc while 41 bits are left in the packet; a 32767 ends the list.
		if ((8 - out.bitPosition() % 8) % 8 + 8 * blockBytes >= 41) {
			out.bits(15, 32767);
		}
		out.endBits();
		for (World.Npc npc : blocks) {
			out.u8(0x8).text(npc.text);
		}
		npcsInView.clear();
		npcsInView.addAll(kept);
		return out.toArray();
	}

	private boolean inView(World.Npc npc) {
		return Math.abs(npc.x - place.x) <= VIEW && Math.abs(npc.y - place.y) <= VIEW;
	}

	/** Moves the player to a tile with the next update, sending the region there first when needed. */
	synchronized void teleport(int x, int y, int plane) {
		place.x = x;
		place.y = y;
		place.plane = plane;
		targetX = -1;
		teleported = true;
	}

	/** Sends the static or a dynamic region around the player now. */
	synchronized void sendRegion(boolean dynamic) throws IOException {
		Wire region = new Wire();
		if (dynamic) {
			writeDynamicRegion(region);
			send(ServerMessages.DYNAMIC_REGION, region.toArray());
		} else {
			writeRegion(region);
			send(ServerMessages.STATIC_REGION, region.toArray());
		}
		StandInServer.log(name + ": " + (dynamic ? "dynamic" : "static") + " region sent around " + place.x + ","
				+ place.y);
	}

	/**
	 * A dynamic region around the player (TerrainModel.readRegionData): u32 key (low byte first),
	 * u8 0 and s16 map size 0 and u16 the centre's zone x and y, each with 128 added to its low
	 * byte; then in bits, for each 8-tile zone of the 104-tile map on each plane, a 1 and the
	 * 26-bit template of the zone to copy (plane, zone x and y) or a 0; then 16 zero bytes of map
	 * keys for the one region copied. Every zone of plane 0 is the zone of the served map square
	 * at the same place within its square.
	 */
	private void writeDynamicRegion(Wire out) {
		chunkX = place.x >> 3;
		chunkY = place.y >> 3;
		out.u32(0);
		out.u8(128).u8(0).u8(128);
		out.u8(chunkX >> 8).u8(chunkX + 128).u8(chunkY >> 8).u8(chunkY + 128);
		out.startBits();
		int zones = MAP_SIZE >> 3;
		int first = MAP_SIZE >> 4;
		for (int plane = 0; plane < 4; plane++) {
			for (int x = 0; x < zones; x++) {
				for (int y = 0; y < zones; y++) {
					if (plane != 0) {
						out.bits(1, 0);
						continue;
					}
					int sourceX = CacheBuilder.REGION_X * 8 + (chunkX - first + x & 7);
					int sourceY = CacheBuilder.REGION_Y * 8 + (chunkY - first + y & 7);
					out.bits(1, 1).bits(26, sourceX << 14 | sourceY << 3);
				}
			}
		}
		out.endBits();
		for (int key = 0; key < 4; key++) {
			out.u32(0);
		}
	}

	/**
	 * Puts an item on a tile of the loaded map: the zone base (13) of the tile's 8-tile zone as
	 * local tiles of the map, then the zone message 44 of kind 7 (RenderUtil3.handleMessage: u16
	 * item and u16 excluded player index with the low byte first, the latter plus 128, u16 amount
	 * with its low byte plus 128, and the tile in the zone as x << 4 | y, sent as 128 minus it).
	 */
	synchronized void groundItem(int x, int y, int item, int amount) throws IOException {
		int baseX = (chunkX - (MAP_SIZE >> 4)) * 8;
		int baseY = (chunkY - (MAP_SIZE >> 4)) * 8;
		if (x < baseX || y < baseY || x >= baseX + MAP_SIZE || y >= baseY + MAP_SIZE) {
			throw new IllegalArgumentException("tile outside the loaded map " + baseX + "," + baseY + " to "
					+ (baseX + MAP_SIZE - 1) + "," + (baseY + MAP_SIZE - 1));
		}
		send(new ServerMessages.Type(13, 2), new Wire().u8(x - baseX & ~7).u8(y - baseY & ~7).toArray());
		Wire message = new Wire().u8(7).u8(item).u8(item >> 8).u8(65535 + 128).u8(65535 >> 8);
		message.u8(amount >> 8).u8(amount + 128).u8(128 - ((x & 7) << 4 | y & 7));
		send(ServerMessages.ZONE_MESSAGE, message.toArray());
	}

	/** The world tile of the loaded map's corner, its tile 0, 0: x, then y. */
	synchronized int[] mapBase() {
		return new int[] {(chunkX - (MAP_SIZE >> 4)) * 8, (chunkY - (MAP_SIZE >> 4)) * 8};
	}

	/** Shows text over the player's head with the next update. */
	synchronized void say(String value) {
		text = value;
	}

	/** Ends the session; with logout, a reconnect won't resume it. */
	void end() {
		close();
	}

	/** Ends the session for good: the client's reconnect is refused, so it goes back to the login. */
	void logout() {
		place.resumable = false;
		close();
	}
}
