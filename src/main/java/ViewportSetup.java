final class ViewportSetup extends Base {
	static long pendingFlags = 0L;
	static int[][] cache;
	ViewportSetup(Context context) {
		super(context);
	}

	final void update(int i) {
		try {
			// A level outside 1 to 3 is replaced with 2 or 3 from getQualityLevel.
			if (value < 1 || value > 3) {
				value = getDefault(-101);
			}
			++lastCount;
			int divisor = (i - -58) / 48;
			// Throws ArithmeticException, rethrown wrapped, when (i + 58) / 48 is 0, that is for i
			// from -105 to -11. By then value has already been replaced.
			int check = 46 / divisor;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.I(" + i + ')');
		}
	}

	/**
	 * Always returns 1.
	 */
	final int resolveMode(int i, byte b) {
		try {
			if (b != 69) {
				clearCache((byte) 124);
			}
			++modeCount;
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.E(" + i + ',' + b + ')');
		}
	}

	static int setCount;

	static int initCount;

	static int resizeCount;

	static int modeCount;

	final int getDetail(int i) {
		try {
			++detailCount;
			if (i != 43) {
				pendingFlags = -107L;
			}
			return value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.A(" + i + ')');
		}
	}

	static final void setViewport(int guard, int id, int offset, int steps, ArchiveCache2 archive,
			int level, boolean flag) {
		try {
			// with no steps the load starts at once, otherwise its state is stored for later
			boolean deferred = true;
			if (steps <= 0) {
				MusicPlayer.play(id, archive, flag, 11889, offset, level);
				deferred = client.reentryFlag != 0;
			}
			if (deferred) {
				DeferredLoad.archive = archive;
				TriangleRasterizer3.pendingFlag = level;
				ObjectLink.songLoops = flag;
				TransferData.song = null;
				LayerState.songVolume = offset;
				TransferState.stage = 1;
				MaskBuilder.songFile = id;
				// This is the per-step share of the level. -2 < ~n means n < 1, so a share below 1
				// is raised to 1. Level 10 over 4 steps gives 2, and level 3 over 4 steps gives 1.
				SpriteSession.mirrorCount = MusicPlayer.midi.getMasterVolume(2097152) / steps;
				if (-2 < ~SpriteSession.mirrorCount) {
					SpriteSession.mirrorCount = 1;
				}
			}
			if (guard < 16) {
				setViewport(-95, 124, -54, 16, null, 65, true);
			}
			++setCount;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("jf.H(" + guard + ',' + id + ',' + offset + ',' + steps + ','
					+ (archive != null ? "{...}" : "null") + ',' + level + ',' + flag + ')'));
		}
	}

	final int getDefault(int i) {
		try {
			++qualityCount;
			if (i >= -14) {
				cache = null;
			}
			// Returns 3 when the region setting is enabled, otherwise 2.
			return context.getEnvironment((byte) 125).isEnabled(11745) ? 3 : 2;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.F(" + i + ')');
		}
	}

	static int defaultLevel = -1;

	static int qualityCount;
	ViewportSetup(int value, Context context) {
		super(value, context);
	}

	static int destinationY;

	static int boundsCount;

	/**
	 * Subtracts the source bytes from the destination bytes over a block of
	 * height rows of width bytes; after each row the steps are added to the
	 * source and destination offsets.
	 */
	static final void subtractBytes(int dstOffset, int width, int srcOffset, int height, int srcStep,
			int dstStep, byte[] dst, boolean flag, byte[] subtract) {
		try {
			++boundsCount;
			// negative counts: groups of four bytes, then the remaining bytes of a row
			int blockCount = -(width >> 50146882);
			// The shift by 50146882 acts as a shift by 2. Width 10 gives blockCount -2 and width
			// -2: two groups of four bytes, then two single bytes.
			width = -(3 & width);
			// With flag false, nothing is written.
			if (!flag) {
				return;
			}
			// ~row > -1 means row < 0, so the loop covers height rows.
			for (int row = -height; -1 < ~row; row++) {
				for (int block = blockCount; block < 0; block++) {
					// Byte arithmetic wraps, so -128 minus 1 stores 127.
					dst[dstOffset++] += -subtract[srcOffset++];
					dst[dstOffset++] += -subtract[srcOffset++];
					dst[dstOffset++] += -subtract[srcOffset++];
					dst[dstOffset++] += -subtract[srcOffset++];
				}
				for (int rest = width; ~rest > -1; rest++) {
					dst[dstOffset++] += -subtract[srcOffset++];
				}
				srcOffset += srcStep;
				dstOffset += dstStep;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception,
					("jf.D(" + dstOffset + ',' + width + ',' + srcOffset + ',' + height + ',' + srcStep + ','
							+ dstStep + ',' + (dst != null ? "{...}" : "null") + ',' + flag + ','
							+ (subtract != null ? "{...}" : "null") + ')'));
		}
	}

	static int detailCount;

	static int lastCount;

	final void setDetail(int i, byte b) {
		try {
			// The value is stored unchecked; updateDetailLevel later replaces values outside 1 to
			// 3.
			value = i;
			++setDetailCount;
			if (b > -7) {
				pendingFlags = -56L;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.C(" + i + ',' + b + ')');
		}
	}

	static int setDetailCount;

	public static void clearCache(byte b) {
		try {
			if (b <= -33) {
				cache = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.G(" + b + ')');
		}
	}

	static final void setBounds(int x, int y, int rotY, int factorZ) {
		try {
			++initCount;
			// rotY is scaled by 2 to the power x, and y and factorZ by 8, so y 5 becomes 40.
			rotY <<= x;
			y <<= 3;
			factorZ <<= 3;
			DigestUtil.cameraYaw = y;
			Rasterizer3.scale = rotY;
			// ~mode == -3 holds only for mode 2, and only then are the camera fields copied.
			if (~CameraState.cameraMode == -3) {
				Camera.yaw = y;
				CameraController.cameraRoll = factorZ;
				StreamTable.pitch = rotY;
			}
			Scene.updateCameraScroll(4);
			Audio.cameraMoved = true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "jf.B(" + x + ',' + y + ',' + rotY + ',' + factorZ + ')');
		}
	}
	/** Pass number the tile walkability marks are taken in. */
	static int mark;

	/** Width and height of a cell of the render-target grid (render mode 1): the project's own size. */
	static final int GRID_CELL = 128;

	/**
	 * Sizes the scene's render targets for a view of width x height (ImageDecoder.updateSprites,
	 * which rebuilds them after): the single target of render mode 0 (TargetSize.width x
	 * ModelCache2.hitCount) takes the whole view; the grid of render mode 1 takes cells of GRID_CELL
	 * pixels (RadixParser.pendingCount x InterpolationTable.mode, as SceneRenderer3.drawTiles and
	 * RegionCache.fillRegion read them), as many columns (ViewGrid.columns) and rows
	 * (ViewRows.spareCount) as cover the view. The callers pass the height first. The guard is unused.
	 */
	static final void apply(byte guard, int height, int width) {
		TargetSize.width = width;
		ModelCache2.hitCount = height;
		RadixParser.pendingCount = GRID_CELL;
		InterpolationTable.mode = GRID_CELL;
		ViewGrid.columns = (width + GRID_CELL - 1) / GRID_CELL;
		ViewRows.spareCount = (height + GRID_CELL - 1) / GRID_CELL;
	}
}
