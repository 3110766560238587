final class TileNeighbourLinker {
	int tileX;
	int tileY;
	int height;
	int flags;
	int rotation;
	int textureId;
	static int[] shadeTable;
	static WidgetDefaults flagPair;

	/**
	 * Applies the visible shadows of the tiles at z+1, y+1, both, and z+1 with y-1 to actor,
	 * passing each offset in multiples of CanvasRendererBase.xCallCount. Each bound check guards the
	 * index it shifts; y > 0 keeps y-1 in range.
	 */
	static final void linkNeighbourShadows(SceneActor actor, int x, int z, int y) {
		if (z < ViewState.pendingIndex) {
			SceneTile tileSouth = SceneTiles.tiles[x][z + 1][y];
			if (tileSouth != null && tileSouth.groundDecoration != null && tileSouth.groundDecoration.isReady((byte) -34))
				actor.applyEffect(0, tileSouth.groundDecoration, (byte) -103, CanvasRendererBase.xCallCount, 0,
						TerrainRenderer.toolkit, true);
		}
		if (y < ViewState.pendingIndex) {
			SceneTile tileEast = SceneTiles.tiles[x][z][y + 1];
			if (tileEast != null && tileEast.groundDecoration != null && tileEast.groundDecoration.isReady((byte) -34))
				actor.applyEffect(0, tileEast.groundDecoration, (byte) -103, 0, CanvasRendererBase.xCallCount,
						TerrainRenderer.toolkit, true);
		}
		// This diagonal checks y against SceneBounds.columns, not pendingIndex.
		if (z < ViewState.pendingIndex && y < SceneBounds.columns) {
			SceneTile tileSE = SceneTiles.tiles[x][1 + z][y + 1];
			if (tileSE != null && tileSE.groundDecoration != null && tileSE.groundDecoration.isReady((byte) -34))
				actor.applyEffect(0, tileSE.groundDecoration, (byte) -103, CanvasRendererBase.xCallCount, CanvasRendererBase.xCallCount,
						TerrainRenderer.toolkit, true);
		}
		if (z < ViewState.pendingIndex && y > 0) {
			SceneTile tileSW = SceneTiles.tiles[x][1 + z][-1 + y];
			if (tileSW != null && tileSW.groundDecoration != null && tileSW.groundDecoration.isReady((byte) -34))
				actor.applyEffect(0, tileSW.groundDecoration, (byte) -103, CanvasRendererBase.xCallCount, -CanvasRendererBase.xCallCount,
						TerrainRenderer.toolkit, true);
		}
	}

	public static void resetTables(byte b) {
		try {
			int unused = -107 % ((b - -27) / 44);
			shadeTable = null;
			flagPair = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "id.B(" + b + ')');
		}
	}

	static {
		shadeTable = new int[25];
		flagPair = new WidgetDefaults(80, 9);
	}

	public TileNeighbourLinker() {
	}
}
