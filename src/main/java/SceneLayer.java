/**
 * Holds a two-state setting in the inherited value field, checked against the context entry read
 * with 43. Also holds static helpers for the scene: appending occluder shapes, filling noise grids
 * through ToneSynth and ageing shared model caches. update and resolveMode both test that context
 * entry against 1.
 */
final class SceneLayer extends Base {

	static int lastIndex = -1;
	static Config defaultConfig;
	static int refreshCount;
	static int evalCount;
	static int enableCount;
	static int allocCount;
	static int setCount;
	static WidgetDefaults cache;
	static int bindCount;
	static int getCount;
	static int registerCount;
	static int emitCount;

	static final void addEntry(int arg0, int arg1, byte arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8) {
		try {
			if (arg2 > -98) {
				addEntry(105, -126, (byte) -88, 106, 41, 41, 12, -39, 0);
			}

			// The Occluder is stored at index ShapeQueue.size, which then grows by one; every
			// value after the first two is passed twice, in mirrored pairs such as arg8, arg7,
			// arg7, arg8.
			BaseFilter.shapes[ShapeQueue.size++] = new Occluder(arg3, arg0, arg8, arg7, arg7, arg8, arg6, arg5, arg5, arg6, arg1, arg1, arg4, arg4);
			++emitCount;
		} catch (RuntimeException var11) {
			throw ErrorWrapper.wrap(var11,
					"lc.J(" + arg0 + ',' + arg1 + ',' + arg2 + ',' + arg3 + ',' + arg4 + ',' + arg5 + ',' + arg6 + ','
							+ arg7 + ',' + arg8 + ')');
		}
	}

	final int getDefault(int arg0) {
		try {
			++evalCount;
			if (arg0 > -14) {
				defaultConfig = null;
			}

			return 1;
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "lc.F(" + arg0 + ')');
		}
	}

	SceneLayer(int arg1, Context arg0) {
		super(arg1, arg0);
	}

	final int getIndex(int arg0) {
		try {
			++getCount;
			if (arg0 != 43) {
				defaultConfig = null;
			}

			return this.value;
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "lc.A(" + arg0 + ')');
		}
	}

	SceneLayer(Context arg1) {
		super(arg1);
	}

	final void setIndex(int arg0, byte arg1) {
		try {
			this.value = arg0;
			if (arg1 > -7) {
				// getDefault(12) clears defaultConfig as a side effect.
				this.getDefault(12);
			}

			++setCount;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lc.C(" + arg0 + ',' + arg1 + ')');
		}
	}

	final int resolveMode(int arg0, byte arg1) {
		try {
			if (arg1 != 69) {
				defaultConfig = null;
			}

			++bindCount;
			// ~x != -2 means x != 1: mode 2 needs a nonzero arg0 and a context entry other than 1,
			// and every other case gives 1.
			return arg0 != 0 && ~context.setCount.getValue(43) != -2 ? 2 : 1;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lc.E(" + arg0 + ',' + arg1 + ')');
		}
	}

	static {
		// Both statics are built once when the class loads; several methods null defaultConfig or
		// cache for some arguments.
		defaultConfig = new Config(1, 2, 2, 0);
		cache = new WidgetDefaults(83, -1);
	}

	final void update(int arg0) {
		try {
			++refreshCount;
			// A nonzero value survives only while the context entry read with 43 equals 1.
			if (this.value != 0 && context.setCount.getValue(43) != 1) {
				this.value = 0;
			}

			// only 0 and 1 are valid
			if (~this.value > -1 || ~this.value < -2) {
				// getDefault(-78) gives 1 and leaves defaultConfig intact.
				this.value = this.getDefault(-78);
			}

			int var2 = -6 % ((arg0 - -58) / 48);
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "lc.I(" + arg0 + ')');
		}
	}

	static final int[][] buildGrid(int arg0, int arg1, int arg2, int arg3, byte arg4, int arg5, int arg6, boolean arg7,
			float arg8) {
		try {
			if (arg4 != 89) {
				cache = null;
			}

			++allocCount;
			// Rows come first: arg1 rows, each arg0 wide.
			int[][] var10 = new int[arg1][arg0];
			ToneSynth var11 = new ToneSynth();
			var11.scaleX = var11.scaleY = arg2;
			var11.seed = arg6;
			// Stored as 12-bit fixed point, so arg8 0.5 becomes 2048.
			var11.resonance = (int) (4096.0F * arg8);
			var11.octaveCount = arg3;
			var11.normalize = arg7;
			// Runs after every generator field is set and before any row is generated.
			var11.postDecode(-8);
			// TextureDims is sized to arg0 by arg1 before the row loop, so this call must stay
			// ahead of it.
			TextureDims.setSize(arg0, arg1);

			for (int var12 = 0; var12 < arg1; ++var12) {
				// Each row is written straight into its slot of the result array.
				var11.generateRow(arg4 ^ 81, var12, var10[var12]);
			}

			return var10;
		} catch (RuntimeException var13) {
			throw ErrorWrapper.wrap(var13, "lc.G(" + arg0 + ',' + arg1 + ',' + arg2 + ',' + arg3 + ',' + arg4 + ',' + arg5 + ',' + arg6
					+ ',' + arg7 + ',' + arg8 + ')');
		}
	}

	public static void clearCaches(int arg0) {
		try {
			// defaultConfig is always dropped, but cache is dropped only when arg0 exceeds 23.
			defaultConfig = null;
			if (arg0 > 23) {
				cache = null;
			}
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "lc.B(" + arg0 + ')');
		}
	}

	final boolean isReady(byte arg0) {
		try {
			// Only the byte 8 counts as ready, and only that case increments enableCount.
			if (arg0 == 8) {
				++enableCount;
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "lc.D(" + arg0 + ')');
		}
	}

	/**
	 * Ages the four shared model caches ByteCodec.releaseAll clears, replacing entries older than
	 * arg0 prunes (DigestUtil.refreshAll passes 50); a true arg1 skips the first three.
	 * The last store always receives false, whatever arg1 is.
	 */
	static final void setAll(int arg0, boolean arg1) {
		try {
			ModeController2.largeCache.flushEntries(arg1, arg0);
			++registerCount;
			ModelState.modelCache.flushEntries(arg1, arg0);
			HuffmanCodec.bufferPool.flushEntries(arg1, arg0);
			Projectile.pool.flushEntries(false, arg0);
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lc.H(" + arg0 + ',' + arg1 + ')');
		}
	}

	/** The id of the selected map marker, -1 for none (SlotManager). */
	static int selectedId = -1;
}
