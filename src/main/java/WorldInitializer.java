/**
 * Sets up the world's scene storage and render threads in initWorld, and holds helpers that pack a
 * colour into a short and refresh a component showing the local player. initWorld must run before
 * scene code touches the arrays it sizes from the plane, row, column and base counts. Calling it
 * again replaces those arrays and stops any workers started earlier. The config field is dropped
 * by clearConfig, or by updatePlayer when setnull is set.
 */
abstract class WorldInitializer {

	static ScratchBuffer config = new ScratchBuffer("WTQA", "office", "_qa", 2);
	static int unpackCount;
	static int initCount;
	static int packCount;

	public WorldInitializer() {
	}

	/**
	 * Splits color into a 6-bit field from its high bits, a field masked by 0x70, and a 7-bit low
	 * field, then derives scale symmetrically around 64: it uses lum on the low half and 127 - lum
	 * above it. Java uses only the low five bits of an int shift count, so the large shift
	 * constants act as shifts between 0 and 31.
	 */
	static final short encodeShort(int dummy, int color) {
		try {
			WorldInitializer.initCount++;
			// Because >> binds tighter than &, the shift happens before the mask.
			int hue = color >> 1704085642 & 0x3f;
			int sat = 0x70 & color >> 67526339;
			int lum = color & 0x7f;
			int scale = lum <= 64 ? sat * lum >> -1213699705
					: (127 - lum) * sat >> 1093058119;
			if (dummy != -594362713) {
				WorldInitializer.updatePlayer(false, null);
			}
			int chroma = lum + scale;
			int saturation;
			// A zero chroma takes the undivided branch, so the division never sees zero; a nonzero
			// client.reentryFlag also forces the undivided value.
			if (chroma != 0) {
				saturation = (scale << -59410136) / chroma;
				if (client.reentryFlag != 0) {
					saturation = scale << -2077271679;
				}
			} else {
				saturation = scale << -2077271679;
			}
			// Packs the three parts together, and the cast to short keeps only the low 16 bits.
			return (short) (hue << -601170998
					| (saturation >> 1719427332) << -594362713 | chroma);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"cj.K(" + dummy + ',' + color + ')');
		}
	}

	/**
	 * Acts only on an object whose contentType equals ChunkReader2.versionStamp. Without a local
	 * display name it blanks the model; otherwise it points the model at the local player and
	 * copies their animation state. For any other object, setnull drops config.
	 */
	static final void updatePlayer(boolean setnull, ObjectDef object) {
		try {
			WorldInitializer.unpackCount++;
			// Only components whose contentType matches the current versionStamp are updated.
			if (object.contentType == ChunkReader2.versionStamp) {
				if (PlayerState.localPlayer.displayName == null) {
					object.modelKey = 0;
					object.modelId = 0;
				} else {
					object.zoom = 150;
					// The sine gives values from -256 to 256 over time, and & 0x7ff wraps
					// negatives into 0 to 2047, so -256 becomes 1792.
					object.rotationX = ((int) (256.0 * Math
							.sin(Dialog.clientCycle / 40.0))) & 0x7ff;
					object.modelId = PlayerIndex.local;
					object.modelType = 5;
					object.modelKey = ScaledTexture.hashString(
							-111, PlayerState.localPlayer.displayName);
					object.animationId = PlayerState.localPlayer.animationId;
					object.frameStep = PlayerState.localPlayer.animationNextFrame;
					object.frameIndex = PlayerState.localPlayer.animationFrame;
					object.frameCycle = 0;
					AnimationSequence data = null;
					if (object.animationId != -1) {
						data = CacheRegistry.sequences.get(object.animationId, 0);
					}
					// Sounds play only when the animation id resolved to a sequence; an id of -1
					// skips the lookup altogether.
					if (data != null) {
						AnimationSounds.play(object.frameIndex, (byte) -86, data);
					}
				}
			} else if (setnull) {
				WorldInitializer.config = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cj.L(" + setnull + ','
					+ (object != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearConfig(byte dummy) {
		try {
			if (dummy <= 125) {
				return;
			}
			WorldInitializer.config = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "cj.J(" + dummy + ')');
		}
	}

	static final void initWorld(RenderBase renderType, int processorCount,
			int maximumLOD, int planes, int rows, int columns, int baseX,
			boolean has_grid, boolean has_ground) {
		TerrainRenderer.toolkit = renderType;
		NodeCache.workerCount = processorCount;
		// Threads are used only when there is more than one processor and the toolkit reports
		// support for multithreading.
		GlBuffer.pending = (NodeCache.workerCount > 1 && TerrainRenderer.toolkit.supportsMultithreading());
		SceneObject4.sceneCount = maximumLOD;
		// For example, maximumLOD 7 gives 128 and a half of 64, so margin is sqrt(64 * 64 + 64 *
		// 64) truncated to 90, the half-diagonal.
		CanvasRendererBase.xCallCount = 1 << SceneObject4.sceneCount;
		ColourLayerImpl.halfTileSize = CanvasRendererBase.xCallCount >> 1;
		ColourLayerImpl.margin = (int) Math.sqrt(ColourLayerImpl.halfTileSize * ColourLayerImpl.halfTileSize
				+ ColourLayerImpl.halfTileSize * ColourLayerImpl.halfTileSize);
		MenuState.planeCount = planes;
		LevelLimit.value = planes;
		ViewState.pendingIndex = rows;
		SceneBounds.columns = columns;
		// The tile marks the entity pass compares with its hidden tag (MapRegion.checkEntities); the
		// minimap route trace stamps them (TerrainShadeRenderer.traceMinimapRoute).
		DefCache.sharedTiles = new byte[planes][rows][columns];
		ViewRange.tickCount = baseX;
		TexturedQuadDrawer.cachedTable = BitDecoder.createCodec(1);
		SceneHelper2.initWorld((byte) -79);
		SceneObjects.grid = new SceneTile[planes][ViewState.pendingIndex][SceneBounds.columns];
		SpriteCache2.spriteTable = new GL[planes];
		// has_grid allocates single-plane versions of the per-tile colour, byte, palette and tile
		// tables; without it they are all null.
		if (has_grid) {
			EffectMessageType.tileColors = new int[ViewState.pendingIndex][SceneBounds.columns];
			GlTexture3.byteCache = new byte[ViewState.pendingIndex][SceneBounds.columns];
			ViewFactory.palette = new short[ViewState.pendingIndex][SceneBounds.columns];
			NodeIterator.tiles = new SceneTile[1][ViewState.pendingIndex][SceneBounds.columns];
			RenderCache2.sprites = new GL[1];
		} else {
			EffectMessageType.tileColors = null;
			GlTexture3.byteCache = null;
			ViewFactory.palette = null;
			NodeIterator.tiles = null;
			RenderCache2.sprites = null;
		}
		if (has_ground) {
			DelayTimer.cacheTable = new long[planes][rows][columns];
			Framebuffer.attachmentPool = new ModelBuilder[65535];
			GeometryCache.visibleFlags = new boolean[65535];
			Occluders.count = 0;
		} else {
			DelayTimer.cacheTable = null;
			Framebuffer.attachmentPool = null;
			GeometryCache.visibleFlags = null;
			Occluders.count = 0;
		}
		SocketLoader.useFontSet(false);
		RenderCache2.entities = new SceneActor[2];
		StreamSortUtil.entries = new SceneActor[2];
		StaticEntities.heads = new SceneActor[2];
		Projectile.cachedSprites = new SceneActor[10000];
		TextRenderer.drawCount = 0;
		ObjectDef.shapeCache = new SceneActor[5000];
		FlushState.count = 0;
		ColourLayerImpl.layers = new LabelOverlay[5000];
		LayerConfig.count = 0;
		// These tables are square around a centre: baseX 25 gives 51 by 51, and the mask and the
		// lookup add one more, giving 52.
		GlBuffer.dirtyRanges = new boolean[ViewRange.tickCount
				+ ViewRange.tickCount + 1][ViewRange.tickCount
				+ ViewRange.tickCount + 1];
		TextureUtil.mask = (new boolean[ViewRange.tickCount
				+ ViewRange.tickCount + 2][ViewRange.tickCount
				+ ViewRange.tickCount + 2]);
		Camera.lookupCache = new int[ViewRange.tickCount
				+ ViewRange.tickCount + 2];
		SortHelper.sharedStore = SortHelper.sharedFlags;
		if (GlBuffer.pending) {
			OcclusionMap.visible = (new boolean[planes][ViewRange.tickCount
					+ ViewRange.tickCount + 1][ViewRange.tickCount
					+ ViewRange.tickCount + 1]);
			ColourLayerImpl.planeVisibility = new boolean[planes][][];
			// Workers from an earlier call are shut down before the array holding them is
			// replaced.
			if (WorkerPool.workers != null) {
				RenderThreads.shutdown();
			}
			WorkerPool.workers = new RenderWorker[NodeCache.workerCount];
			// The calling thread binds context 0 and the workers take contexts 1 to n, so the
			// toolkit is given one thread more than there are workers.
			TerrainRenderer.toolkit.setThreadCount(WorkerPool.workers.length + 1);
			TerrainRenderer.toolkit.bindContext(0);
			int viewportCount;
			for (int i = 0; i < WorkerPool.workers.length; i++) {
				WorkerPool.workers[i] = new RenderWorker(i + 1,
						TerrainRenderer.toolkit);
				new Thread(WorkerPool.workers[i],
						"wr" + i).start();
			}
			PassList.entries = WorkerPool.workers;
			// Two workers give 4 viewports and a counter of 2, three give 6 and 3, and any larger
			// count gives 8 and 4; modeNames is indexed by workerCount - 2.
			if (NodeCache.workerCount == 2) {
				viewportCount = 4;
				PacketSender.counter = 2;
			} else if (NodeCache.workerCount == 3) {
				viewportCount = 6;
				PacketSender.counter = 3;
			} else {
				viewportCount = 8;
				PacketSender.counter = 4;
			}
			SceneFilter.models = new PacketQueue[viewportCount];
			for (int i = 0; i < viewportCount; i++) {
				SceneFilter.models[i] = 
						new PacketQueue(NodeCache.modeNames[(NodeCache.workerCount - 2)][i]);
			}
		} else {
			PacketSender.counter = 1;
		}
		// Sized counter - 1, so single-threaded setup, where counter is 1, produces empty arrays.
		DefCache.sharedIndices = new int[PacketSender.counter - 1];
		RadixParser.scratchInts = new int[PacketSender.counter - 1];
	}
}
