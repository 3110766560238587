import jaclib.memory.heap.NativeHeap;

final class NativeHeapCache extends BitUtil2 {

	NativeHeap heap;

	static int[] sizes = { 28, 35, 40, 44 };
	static int resetCount;
	static int tickCount = 0;
	static int flushCount;
	static int lookupCount;
	static int loadCount;
	static int walkCheckCount;
	static RandomAccessStore pool;

	public static void clearStatics(boolean bool) {
		try {
			pool = null;
			if (!bool)
				checkFlags(21, (byte) 47, -6);
			sizes = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wr.G(" + bool + ')');
		}
	}

	final void release(byte b) {
		try {
			resetCount++;
			// Only b == -70 releases the heap; any other value just counts the call.
			if (b != -70)
				return;
			this.heap.b();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wr.D(" + b + ')');
		}
	}

	static final boolean checkFlags(int flags, byte b, int value) {
		try {
			if (b != -8)
				clearStatics(true);
			flushCount++;
			// A MaskState or GlProgramLoader.canUse match, or (flags & 0x10000) != 0, gives true.
			// Otherwise true needs value bits 0x37 clear and a Deque match.
			if (!(EntryCache.isMasked(flags, value, (byte) 104)
					| ~(0x10000 & flags) != -1)
					&& !GlProgramLoader.canUse(flags, -112, value))
				if ((0x37 & value) == 0 && Deque.isBlocked(value, flags, (byte) -81))
					return true;
				else
					return false;
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"wr.F(" + flags + ',' + b + ',' + value + ')');
		}
	}

	/**
	 * Checks the cache first. On a miss it decodes, post-decodes and caches the result, even when
	 * the file is missing.
	 */
	static final ModelParser loadImage(int i, boolean bool) {
		try {
			lookupCount++;
			ModelParser cached = (ModelParser) AppletBase.parserCache.get((byte) 106,
					i);
			if (bool)
				isWalkable(-48, -45, -89, -99);
			if (cached != null)
				return cached;
			byte[] bs = ModelHandle.parserArchive.getFile(1, -18047,
					i);
			ModelParser parser = new ModelParser();
			parser.id = i;
			if (bs != null)
				parser.readBlocks(new ByteReader(bs), (byte) -43);
			parser.computeBounds(27032);
			// ~faceIndex == -3 is faceIndex == 2. Such parsers get the next ParserCounter slot, and
			// ModelHandle.linkCache maps the id to it.
			if (~parser.faceIndex == -3
					&& ModelHandle.linkCache.get(
							125, i) == null) {
				ModelHandle.linkCache.insertAfter(
						4070,
						i,
						new EntryIndex(ParserCounter.count));
				// The registry check keeps a parser reloaded after cache eviction from taking a
				// second slot.
				SceneState2.cachedLists[ParserCounter.count++] = parser;
			}
			AppletBase.parserCache.put(i, 16337, parser);
			return parser;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wr.H(" + i + ',' + bool + ')');
		}
	}

	/**
	 * Returns false unless both map flags are on and rate is at least 100. Heightmaps still equal
	 * to the defaults give false without caching.
	 */
	final static boolean isWalkable(int i, int plane, int x,
			int y) {
		try {
			walkCheckCount++;
			if (CullingConfig.active && CullingState.ready) {
				if (~FrameStats.rate > -101)
					return false;
				int cached = MapArray.tileMarks[plane][x][y];
				if (cached == -ViewportSetup.mark)
					return false;
				if (ViewportSetup.mark == cached)
					return true;
				if (RenderCache2.sprites == TileRenderer4.cachedSprites)
					return false;
				// (18 - i) / 45 is 0 for i from -26 to 62, which throws.
				int guard = -27 % ((18 - i) / 45);
				int sx = x << SceneObject4.sceneCount;
				int sy = y << SceneObject4.sceneCount;
				// The result is cached per tile as +mark (passed) or -mark (failed).
				if (ModelCache2.isTriangleHidden(1 + sx,
						TileRenderer4.cachedSprites[plane].getHeight(y, x, (byte) -42),
						TileRenderer4.cachedSprites[plane].getHeight(1 + y, x, (byte) -124),
						1 + sx, sy - -1, sx - -CanvasRendererBase.xCallCount - 1, -1 + CanvasRendererBase.xCallCount + sy,
						TileRenderer4.cachedSprites[plane].getHeight(1 + y, x + 1, (byte) -70),
						false, CanvasRendererBase.xCallCount + sy - 1)
						&& ModelCache2.isTriangleHidden(1 + sx,
								TileRenderer4.cachedSprites[plane].getHeight(y, x, (byte) -2),
								TileRenderer4.cachedSprites[plane].getHeight(y - -1, 1 + x, (byte) -86),
								sx + CanvasRendererBase.xCallCount - 1, sy - -1, -1 + (sx + CanvasRendererBase.xCallCount),
								CanvasRendererBase.xCallCount + (sy - 1),
								TileRenderer4.cachedSprites[plane].getHeight(y, 1 + x, (byte) -105),
								false, sy + 1)) {
					ProtoOpcode.hitCount++;
					MapArray.tileMarks[plane][x][y] = ViewportSetup.mark;
					return true;
				}
				MapArray.tileMarks[plane][x][y] = -ViewportSetup.mark;
				return false;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"wr.E(" + i + ',' + plane + ',' + x + ',' + y + ')');
		}
	}

	NativeHeapCache(int i) {
		try {
			this.heap = new NativeHeap(i);
			this.size = i;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wr.<init>(" + i + ')');
		}
	}
	/** Height of the area the canvas is laid out in (frame or applet). */
	static int viewHeight;
	/** Step of the camera interpolation. */
	static int step;

	/** The native heap of the hardware renderer in use, if any; error reports show its size. */
	static NativeHeapCache current;

	/** Capacity of the heap in bytes, as it was asked for. */
	int size;
}
