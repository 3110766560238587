/**
 * A layer of a procedural image (SceneLoader2.layers): each layer is drawn into the image grid in
 * one of three ways, chosen by which of its colours are set: outline only, fill and outline, or
 * fill only. ShapeRenderer is one kind.
 * The class also holds the byte span fill of TriangleRasterizer3 and the resource index that
 * PacketQueue.init stores.
 */
abstract class TerrainLoader {
	/** Colour of the layer's outline, or negative when it has none. */
	int outlineColour;
	/** Colour the layer is filled with, or negative when it is not filled. */
	int fillColour;
	/** Alpha of the fill. */
	int fillAlpha;

	/** The resource index of the cache; PacketQueue.init sets it. */
	static ArchiveCache2 resourceIndex;
	/**
	 * Counts fillRow calls; nothing here resets it.
	 */
	static int fillCount;

	/**
	 * Which of render, blit or draw applies follows from the signs of the two colours.
	 */
	TerrainLoader(int outlineColour, int fillColour, int fillAlpha) {
		this.outlineColour = outlineColour;
		this.fillColour = fillColour;
		this.fillAlpha = fillAlpha;
	}

	/** Draws a layer that has an outline but no fill; the first argument is a guard. */
	abstract void render(int guard, int rows, int columns);

	/** Draws a layer that has an outline and a fill; the middle argument is a guard. */
	abstract void blit(int columns, int guard, int rows);

	/** Draws a layer that has a fill but no outline; the last argument is a guard. */
	abstract void draw(int rows, int columns, int guard);

	/**
	 * Marks the pixels start (inclusive) to end (exclusive) of the row that begins at rowOffset:
	 * TriangleRasterizer3 fills triangles into its coverage mask with it.
	 */
	static final void fillRow(byte[] pixels, int start, int guard, int unused, int end, int rowOffset) {
		fillCount++;
		// Marks nothing when end is not past start. rowOffset 320 with start 5 and end 8 sets
		// indexes 325 to 327.
		for (int x = start; x < end; x++) {
			pixels[rowOffset + x] = 1;
		}
	}

	/**
	 * Puts the history line Animator.flags steps back (LogHistory.commands) into the console input;
	 * 0, or a step past the lines kept, gives an empty input. The guard is the caller's.
	 */
	static final void applyHistory(byte guard) {
		String line = null;
		// A step of 1 reads commands[0]; a step of 0, a negative step or a null history gives an
		// empty input.
		if (Animator.flags > 0 && LogHistory.commands != null && Animator.flags <= LogHistory.commands.length) {
			line = LogHistory.commands[Animator.flags - 1];
		}
		ModelLoader.label = line != null ? line : "";
	}

	/**
	 * Moves the loaded map to the region centred on zone (chunkX, chunkY), 8 tiles a zone, once
	 * MapRegionLoader.loadMapRegion or TerrainModel.readRegionData has listed its files: the centre
	 * (RegionCenterX/Y) and the base (RegionBase, the centre less half the scene) are set, every
	 * player and npc, and the camera's focus, keeps its world position by moving against the base's
	 * move, and the game state switches to its map loading state through GameClient.handleState (3
	 * to 4, 7 to 8, 10 to 11), in which ReadablePacketLoader.loadMapRegion loads the files. check is
	 * handleState's (11); the guard and the packet's flag are the callers'.
	 */
	static final void buildRegion(byte guard, int chunkY, boolean flag, int chunkX, int check) {
		// The old base is kept to measure how far the base moves.
		int oldBaseX = RegionBase.baseX;
		int oldBaseY = RegionBase.baseY;
		RegionCenterX.value = chunkX;
		RegionCenterY.value = chunkY;
		// With chunkX 400 and ByteCodec.poolSize 104 (104 >> 4 is 6), baseX becomes (400 - 6) * 8
		// = 3152.
		RegionBase.baseX = (chunkX - (ByteCodec.poolSize >> 4)) * 8;
		RegionBase.baseY = (chunkY - (Bounds.height >> 4)) * 8;
		// Moves are counted in tiles: a base going from 3152 to 3160 gives dx 8.
		int dx = RegionBase.baseX - oldBaseX;
		int dy = RegionBase.baseY - oldBaseY;
		// With no move, nothing is shifted, but handleState still runs below.
		if (dx != 0 || dy != 0) {
			for (int i = 0; i < Deque.entries.length; i++) {
				if (Deque.entries[i] != null) {
					shift(Deque.entries[i], dx, dy);
				}
			}
			// The local player is shifted here only when it is not in Deque.entries, so it never
			// moves twice.
			if (PlayerState.localPlayer != null && !contains(Deque.entries, PlayerState.localPlayer)) {
				shift(PlayerState.localPlayer, dx, dy);
			}
			// Every node of StateManager.stateCache is taken as a HeightSource, and its mobile is
			// moved too.
			for (Node node = StateManager.stateCache.firstNode((byte) -124); node != null; node = StateManager.stateCache.pollNext(true)) {
				shift(((HeightSource) node).mobile, dx, dy);
			}
			// The camera's focus keeps its world position too.
			DepthState.depthMode -= dx * 512;
			ModeState.mode -= dy * 512;
		}
		GameClient.handleState(check);
	}

	/** Moves a mobile's position and queued path by dx, dy tiles against the base. */
	private static void shift(Mobile mobile, int dx, int dy) {
		// Positions count 512 per tile, so dx 8 takes 4096 off tileX.
		mobile.tileX -= dx * 512;
		mobile.priority -= dy * 512;
		// The path arrays hold whole tiles, so they move by dx and dy alone; modelFlags is read at
		// every index of modelTimes.
		for (int i = 0; i < mobile.modelTimes.length; i++) {
			mobile.modelTimes[i] -= dx;
			mobile.modelFlags[i] -= dy;
		}
	}

	private static boolean contains(Object[] list, Object item) {
		for (int i = 0; i < list.length; i++) {
			// A match is decided by identity, not by equals.
			if (list[i] == item) {
				return true;
			}
		}
		return false;
	}
}
