/**
 * Keeps an inherited integer value as a small setting next to enabled and dirty flags, with the
 * environment from context deciding which values are allowed: update forces 0 when the environment
 * is unavailable and replaces anything outside 0..5 through getDefault, checkAccess picks 2 or 3,
 * and setState stores a value and clears dirty. The static helpers work on shared tables:
 * loadSection decodes a group's object definitions into NodeCache.slots, markRegion stamps
 * occluder ids into DelayTimer.cacheTable, and decodeUpdates rebuilds NpcList.indices from a bit
 * stream. Each method rethrows RuntimeException through ErrorWrapper.wrap with a short tag and its
 * arguments, and most bump a static call counter.
 */
final class EntityModel extends Base {
	/**
	 * Set only by getDefault when its argument is below -14, and cleared by setState.
	 */
	boolean dirty = false;
	/**
	 * True from both constructors; setEnabled stores any value, getState clears it for every code
	 * but 43, and isEnabled(0) reports it.
	 */
	private boolean enabled;
	/**
	 * Call counters: rebuildCount for checkAccess, pollCount for update, updateCount for getState,
	 * stepCount for getDefault, readCount for isEnabled(0), loadCount for loadSection, resetCount
	 * for setState, checkCount for hasAccess, decodeCount for decodeUpdates, and toggleCount for
	 * setEnabled with mode 0.
	 */
	static int rebuildCount;
	static int pollCount;
	static int updateCount;
	static int stepCount;
	static WidgetDefaults mainPool = new WidgetDefaults(41, 6);
	static int readCount;
	static int limit;
	/**
	 * Nulled by resetStatics, and also by setState whenever its mode is -7 or more.
	 */
	static Store sharedBuffer = new Store(true);
	/** Another name of the camera shake flags, which stand as LoadFlags.loadedFlags; only nulled here. */
	static boolean[] loadedFlags = new boolean[5];
	static int loadCount;
	static int resetCount;
	static int checkCount;
	static int decodeCount;
	static int toggleCount;
	
	final void update(int state) {
		try {
			// The division throws ArithmeticException, which the catch wraps, when state lies in
			// -105..-11, since (-58 - state) / 48 is then 0; e.g. state -50 gives -8 / 48 = 0.
			int guard = -40 % ((-58 - state) / 48);
			// When the environment is unavailable value becomes 0, which already lies inside the
			// range checked below.
			if (!context.getEnvironment((byte) 116).isAvailable((byte) -6)) {
				value = 0;
			}
			pollCount++;
			// Values outside 0..5 are replaced by getDefault(-56), which sets dirty and yields
			// 2 or 0.
			if (value < 0 || value > 5) {
				value = getDefault(-56);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.I(")
					.append(state).append(')').toString());
		}
	}

	/**
	 * Registers the builder as the next occluder and stamps its 16-bit id into every grid cell its
	 * coefficient runs cover, on each level from first to last.
	 */
	static final void markRegion(ModelBuilder builder) {
		// Ids are the count after the increment, so they run 1..65535 and fit one 16-bit slot,
		// leaving 0 to mark an empty slot; once 65535 is reached further builders are dropped.
		if (Occluders.count >= 65535) {
			return;
		}
		Camera2 camera = builder.effect;
		Framebuffer.attachmentPool[Occluders.count] = builder;
		GeometryCache.visibleFlags[Occluders.count] = false;
		Occluders.count++;
		// The level range is builder.type alone, widened down to 0 when mirror is set and up to
		// MenuState.planeCount - 1 when flipped is set.
		int first = builder.type;
		if (builder.mirror) {
			first = 0;
		}
		int last = builder.type;
		if (builder.flipped) {
			last = MenuState.planeCount - 1;
		}
		for (int level = first; level <= last; level++) {
			int offset = 0;
			int lo = ((camera.getZ((byte) -115) - camera.getRadius((byte) -110))
					+ ColourLayerImpl.margin) >> SceneObject4.sceneCount;
			// When the start lo is negative, offset skips as many coefficients so coefficient i
			// still matches column i; e.g. lo = -2 uses coefficients[2] for x = 0.
			if (lo < 0) {
				offset -= lo;
				lo = 0;
			}
			int hi = ((camera.getZ((byte) -115) + camera.getRadius((byte) -118)) - ColourLayerImpl.margin)
					>> SceneObject4.sceneCount;
			if (hi >= ByteCodec.poolSize) {
				hi = ByteCodec.poolSize - 1;
			}
			for (int x = lo; x <= hi; x++) {
				// Each coefficient packs a run: the high byte is the start added to the base row
				// and the low byte the length; e.g. 0x0305 covers rows base+3 through base+7.
				short s = builder.coefficients[offset++];
				int y0 = (((camera.getX(true) - camera.getRadius((byte) -127))
						+ ColourLayerImpl.margin) >> SceneObject4.sceneCount) + (s >>> 8);
				int y1 = y0 + (s & 0xff) - 1;
				if (y0 < 0) {
					y0 = 0;
				}
				if (y1 >= ViewState.pendingIndex) {
					y1 = ViewState.pendingIndex - 1;
				}
				// each cell keeps up to four 16-bit occluder ids
				for (int y = y0; y <= y1; y++) {
					long entry = DelayTimer.cacheTable[level][y][x];
					// Slots fill from the low 16 bits upward; a cell whose four slots are all
					// taken keeps its entry unchanged, so this occluder is not recorded there.
					if ((entry & 0xffff) == 0) {
						DelayTimer.cacheTable[level][y][x] = entry
								| Occluders.count;
					} else if ((entry & 0xffff0000L) == 0) {
						DelayTimer.cacheTable[level][y][x] = entry
								| ((long) Occluders.count << 16);
					} else if ((entry & 0xffff00000000L) == 0) {
						DelayTimer.cacheTable[level][y][x] = entry
								| ((long) Occluders.count << 32);
					} else if ((entry & 0xffff000000000000L) == 0) {
						DelayTimer.cacheTable[level][y][x] = entry
								| ((long) Occluders.count << 48);
					}
				}
			}
		}
	}

	/**
	 * Releases mainPool, sharedBuffer and loadedFlags; limit becomes 91 for any mode up to 119.
	 */
	public static void resetStatics(int mode) {
		try {
			sharedBuffer = null;
			if (mode <= 119) {
				limit = 91;
			}
			mainPool = null;
			loadedFlags = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.P(")
					.append(mode).append(')').toString());
		}
	}

	/**
	 * The flag is stored for every mode; only mode 0 also counts the call.
	 */
	final void setEnabled(int mode, boolean enabled) {
		try {
			this.enabled = enabled;
			if (mode != 0) {
				return;
			}
			toggleCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.B(").append(mode)
					.append(',').append(enabled).append(')').toString());
		}
	}

	/**
	 * Returns value unchanged; any code other than 43 also clears enabled.
	 */
	final int getState(int code) {
		try {
			updateCount++;
			if (code != 43) {
				enabled = false;
			}
			return value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.A(").append(code)
					.append(')').toString());
		}
	}

	/**
	 * Decodes every file of group index from Framebuffer.lastResult into NodeCache.slots[index];
	 * returns false while the archive is not ready and true once the group is handled, with
	 * GlBuffer.scratch[index] recording completion so later calls return at once.
	 */
	static final boolean loadSection(int section, int index) {
		int flag = client.reentryFlag;
		try {
			loadCount++;
			if (GlBuffer.scratch[index]) {
				return true;
			}
			if (!Framebuffer.lastResult.isReady(index, (byte) 64)) {
				return false;
			}
			// This division throws, and is wrapped, for section in -78..8; e.g. section 19 gives
			// 54 / 44 = 1.
			int guard = 22 / ((section - -35) / 44);
			int count = Framebuffer.lastResult.fileCount(index, (byte) 104);
			// An empty group is marked done without creating a slot array.
			if (count == 0) {
				GlBuffer.scratch[index] = true;
				return true;
			}
			// The slot array is created once and kept, so frames decoded earlier are skipped by
			// the null check below.
			if (NodeCache.slots[index] == null) {
				NodeCache.slots[index] = new ObjectDef[count];
			}
			// With flag 0 the loop stops after count frames and marks the group done.
			boolean checkBound = flag == 0;
			for (int frame = 0;; frame++) {
				if (checkBound && frame >= count) {
					GlBuffer.scratch[index] = true;
					return true;
				}
				checkBound = true;
				load: {
					if (NodeCache.slots[index][frame] == null) {
						byte[] data = Framebuffer.lastResult
								.getFile(index, -18047, frame);
						if (data != null) {
							ObjectDef def = NodeCache.slots[index][frame] = new ObjectDef();
							// Java masks the shift distance 1226133264 to its low five bits, 16,
							// so uid is index * 65536 + frame; e.g. index 3, frame 7 gives 196615.
							def.uid = (index << 1226133264) + frame;
							// ~data[0] == 0 holds only when the first byte is -1; any other first
							// byte reaches the IllegalStateException, which the catch wraps.
							if (~data[0] == 0) {
								def.decode(118, new ByteReader(data));
								if (flag == 0) {
									break load;
								}
							}
							throw new IllegalStateException("if1");
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("ga.G(").append(section).append(',')
							.append(index).append(')').toString());
		}
	}

	/**
	 * Returns 3 when the environment is unavailable, or when level is 3 (~level == -4) and
	 * GameState2.matchesClass returns false for "jagdx"; otherwise 2. Any flag but 69 first runs
	 * loadSection(19, 48).
	 */
	final int checkAccess(int level, byte flag) {
		try {
			rebuildCount++;
			if (flag != 69) {
				loadSection(19, 48);
			}
			if (context.getEnvironment((byte) 118).isAvailable((byte) -6)) {
				if (~level == -4 && !GameState2.matchesClass((byte) -1, "jagdx")) {
					return 3;
				}
				return 2;
			}
			return 3;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("ga.E(").append(level).append(',')
							.append(flag).append(')').toString());
		}
	}

	EntityModel(Context context) {
		super(context);
		enabled = true;
	}

	/**
	 * Reports environment availability; a mode other than 8 first runs loadSection(-100, -88),
	 * which the three aliases below avoid by passing 8.
	 */
	final boolean hasAccess(byte mode) {
		try {
			if (mode != 8) {
				loadSection(-100, -88);
			}
			checkCount++;
			if (!context.getEnvironment((byte) 120).isAvailable((byte) -6)) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.D(").append(mode)
					.append(')').toString());
		}
	}

	/** hasAccess under the names the options that need a hardware toolkit use; the guard is not used. */
	final boolean isReady(int guard) {
		return hasAccess((byte) 8);
	}

	/** hasAccess under TileRenderer2's name. */
	final boolean isAvailable(int guard) {
		return hasAccess((byte) 8);
	}

	/** hasAccess under ModeController2's name. */
	final boolean isLoaded(int guard) {
		return hasAccess((byte) 8);
	}

	/**
	 * Reads a bit-packed list of tracked ids and rebuilds NpcList.indices in place. The write
	 * index never passes the read index.
	 */
	static final void decodeUpdates(int kind) {
		int flag = client.reentryFlag;
		try {
			DefinitionReader.objectCache.startBits(-84);
			decodeCount++;
			if (kind != -4) {
				decodeUpdates(118);
			}
			// A count above the old counter throws "gnpov1"; counter is then reset and rebuilt by
			// appending each kept id.
			int count = DefinitionReader.objectCache.readBits(8, 1);
			if (count < CollisionRouteState.counter) {
				// entries past the new count are moved to the removed list
				for (int idx = count; idx < CollisionRouteState.counter; idx++) {
					Index.removed[Loader.removedCount++] = NpcList.indices[idx];
				}
			}
			if (count > CollisionRouteState.counter) {
				throw new RuntimeException("gnpov1");
			}
			CollisionRouteState.counter = 0;
			boolean checkBound = flag == 0;
			// A first bit of 0 keeps the entry unchanged; otherwise a 2-bit op follows: 0 keeps it
			// and queues it in NetClient.updates, 1 reads one 3-bit step, 2 reads one or two 3-bit
			// steps chosen by a flag bit, and 3 sends it to Index.removed without keeping it.
			// After ops 1 and 2 a trailing bit of 1 queues the id.
			for (int idx = 0; !checkBound || idx < count; idx++) {
				checkBound = true;
				int id = NpcList.indices[idx];
				// The movement state comes from the id's HeightSource entry in
				// StateManager.stateCache; every kept id has its lastCycle stamped with
				// Frame2.cycle.
				RenderState3 state = ((HeightSource) StateManager.stateCache
						.get(95, id)).mobile;
				decode: {
					if (DefinitionReader.objectCache.readBits(1, 1) == 0) {
						NpcList.indices[CollisionRouteState.counter++] = id;
						state.lastCycle = Frame2.cycle;
						if (flag == 0) {
							break decode;
						}
					}
					int op = DefinitionReader.objectCache.readBits(2, 1);
					// ~op == -1 means op 0; the tests against -2, -3 and -4 below select ops 1, 2
					// and 3.
					if (~op == -1) {
						NpcList.indices[CollisionRouteState.counter++] = id;
						state.lastCycle = Frame2.cycle;
						NetClient.updates[ActionQueue.stateIndex++] = id;
						if (flag == 0) {
							break decode;
						}
					}
					if (~op == -2) {
						NpcList.indices[CollisionRouteState.counter++] = id;
						state.lastCycle = Frame2.cycle;
						state.stepPath(DefinitionReader.objectCache.readBits(3, 1),
								(byte) -100, 1);
						if (~DefinitionReader.objectCache.readBits(1, 1) != -2) {
							break decode;
						}
						NetClient.updates[ActionQueue.stateIndex++] = id;
						if (flag == 0) {
							break decode;
						}
					}
					if (~op == -3) {
						NpcList.indices[CollisionRouteState.counter++] = id;
						state.lastCycle = Frame2.cycle;
						if (~DefinitionReader.objectCache.readBits(1, 1) == -2) {
							state.stepPath(
									DefinitionReader.objectCache.readBits(3, 1),
									(byte) -100, 2);
							state.stepPath(
									DefinitionReader.objectCache.readBits(3, 1),
									(byte) -100, 2);
							if (flag != 0) {
								state.stepPath(
										DefinitionReader.objectCache.readBits(3,
												kind ^ -3), (byte) -100, 0);
							}
						} else {
							// With kind -4 the argument kind ^ -3 is 1, the same as in the other
							// readBits calls.
							state.stepPath(
									DefinitionReader.objectCache.readBits(3,
											kind ^ -3), (byte) -100, 0);
						}
						if (~DefinitionReader.objectCache.readBits(1, 1) != -2) {
							break decode;
						}
						NetClient.updates[ActionQueue.stateIndex++] = id;
						if (flag == 0) {
							break decode;
						}
					}
					if (~op == -4) {
						Index.removed[Loader.removedCount++] = id;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("ga.J(").append(kind).append(')')
							.toString());
		}
	}

	EntityModel(int index, Context context) {
		super(index, context);
		enabled = true;
	}

	/**
	 * Any value of -14 or more returns -109 and leaves dirty alone; below -14 dirty is set and the
	 * result is 2 when the environment is available, else 0.
	 */
	final int getDefault(int value) {
		try {
			stepCount++;
			if (value >= -14) {
				return -109;
			}
			dirty = true;
			if (context.getEnvironment((byte) 116).isAvailable((byte) -6)) {
				return 2;
			}
			return 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.F(").append(value)
					.append(')').toString());
		}
	}

	/**
	 * Any mode but 0 returns false without reading enabled or counting.
	 */
	final boolean isEnabled(int mode) {
		try {
			if (mode != 0) {
				return false;
			}
			readCount++;
			return enabled;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.O(").append(mode)
					.append(')').toString());
		}
	}

	/**
	 * Stores level with no range check and clears dirty; a mode of -7 or more also nulls
	 * sharedBuffer.
	 */
	final void setState(int level, byte mode) {
		try {
			if (mode >= -7) {
				sharedBuffer = null;
			}
			value = level;
			resetCount++;
			dirty = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ga.C(").append(level)
					.append(',').append(mode).append(')').toString());
		}
	}
}
