final class MapTiles {
	/**
	 * Tiles are created only where none exist under first index arg0, so existing tiles keep their
	 * state. The bounds are ViewState.pendingIndex by SceneBounds.columns.
	 */
	static final void initTiles(int arg0) {
		EffectMessageType.filledPlane = arg0;
		for (int i = 0; i < ViewState.pendingIndex; i++) {
			for (int j = 0; j < SceneBounds.columns; j++) {
				if (SceneTiles.tiles[arg0][i][j] == null) {
					SceneTiles.tiles[arg0][i][j] = new SceneTile(arg0);
				}
			}
		}
	}

	static final void applyTileData(int arg0, int arg1, int arg2) {
		try {
			callCount++;
			StreamTable tileData = ViewRenderState.cachedTiles[arg2][arg1];
			// With no data at these indices, the previous magic, level and limit stay in effect.
			// The frame is drawn either way.
			if (tileData != null) {
				AnimSequence.magic = tileData.magic;
				ListRegistry.green = tileData.level;
				GradientPalette.unusedLimit = tileData.limit;
			}
			RenderState.drawFrame(1055253410);
			if (arg0 == 0) {
				return;
			}
			cursorOffset = -53;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gr.C(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	public static void clearText(byte arg0) {
		try {
			pendingText = null;
			if (arg0 <= 109) {
				pendingText = null;
			}
			cachedName = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gr.B(" + arg0 + ')');
		}
	}

	static String pendingText = null;
	static String cachedName;
	static int cursorOffset;
	static int callCount;
}
