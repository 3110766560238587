/**
 * Loading screen assembled from a WidgetGroupDef: the constructor asks the factory for one
 * Renderable per def part, updateChildren binds the current renderer and calls prepare on each
 * child, render draws them, and getProgress gives the percentage of children that are ready.
 * updateChildren has to run before render for children such as ProgressTracker, whose text
 * renderer is built in prepare. dirty is set when the renderer instance changes and cleared after
 * each render.
 */
final class WidgetGroup implements LoadingScreen {
	public final void render(boolean arg0, byte arg1) {
		int v = client.reentryFlag;
		try {
			activateCount++;
			arg0 = true;
			Renderable[] animatable = children;
			int i = 0;
			int state;
			if (v != 0) {
				state = 0;
			} else {
				state = 1;
			}
			// The state flag alternates a bounds check with one child's draw; with
			// client.reentryFlag zero, it starts on the check.
			for (;;) {
				if (state != 0) {
					if (i >= animatable.length) {
						break;
					}
					state = 0;
				} else {
					Renderable child = animatable[i];
					if (child != null) {
						// 7582 is the value ProgressTracker.render takes without touching its
						// lastState.
						child.render(arg0 | dirty, 7582);
					}
					i++;
					state = 1;
				}
			}
			if (arg1 != 2) {
				children = null;
			}
			dirty = false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.C(" + arg0 + ',' + arg1 + ')');
		}
	}

	static WidgetDefaults cache = new WidgetDefaults(63, 1);
	private WidgetGroupDef config;
	private Renderable[] children;
	static int viewY;
	private RenderBase scene;
	static float ratio;
	private boolean dirty;
	static float scale;
	static int taskCount;
	static int idCount;
	static int hideCount;
	static int expiryCount;
	static int resetCount;
	static int checkCount;
	static int progressCount;
	static int refreshCount;
	static int activateCount;

	public final void dispose(int arg0) {
		try {
			resetCount++;
			if (arg0 == 8883) {
				return;
			}
			viewY = -117;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.B(" + arg0 + ')');
		}
	}

	public static void resetStatics(boolean arg0) {
		try {
			if (arg0) {
				taskCount = 67;
			}
			cache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.G(" + arg0 + ')');
		}
	}

	public final boolean isFinished(byte arg0, long arg1) {
		try {
			expiryCount++;
			if (arg0 > -73) {
				return false;
			}
			// Finished once the time reaches arg1 + minDuration: started at 1000 with minDuration
			// 3000, it stays false until 4000. Any arg0 above -73 returns false first.
			if (arg1 + config.minDuration > Clock.getAdjustedTime(false)) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.F(" + arg0 + ',' + arg1 + ')');
		}
	}

	static final boolean isWalkable(int arg0, int z, byte arg2) {
		try {
			checkCount++;
			if (arg2 < 28) {
				clearCache((byte) -126);
			}
			// ~arg0 <= -1 means arg0 >= 0, and ~length < ~z means z < length, so only in-range
			// cells of modelBytes[1] are read; the answer is the 2 bit of that byte.
			if (~arg0 <= -1 && z >= 0 && arg0 < LocLoader.modelBytes[1].length && ~LocLoader.modelBytes[1][arg0].length < ~z) {
				if ((LocLoader.modelBytes[1][arg0][z] & 2) != 0) {
					return true;
				}
				return false;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.I(" + arg0 + ',' + z + ',' + arg2 + ')');
		}
	}

	public final int getFadeDuration(byte arg0) {
		try {
			if (arg0 != 14) {
				children = null;
			}
			idCount++;
			return config.fadeDuration;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.E(" + arg0 + ')');
		}
	}

	public final int getProgress(int arg0) {
		int v = client.reentryFlag;
		try {
			progressCount++;
			int ready = 0;
			// (arg0 + 62) / 42 must not be 0, so arg0 from -103 to -21 throws ArithmeticException.
			int guard = -49 % ((arg0 - -62) / 42);
			Renderable[] animatable = children;
			int index = 0;
			int state;
			if (v != 0) {
				state = 0;
			} else {
				state = 1;
			}
			for (;;) {
				if (state != 0) {
					if (~index <= ~animatable.length) {
						break;
					}
					state = 0;
				} else {
					Renderable child = animatable[index];
					// Null slots count as ready; 16125 is the value with which isReady keeps
					// primary in place.
					if (child == null || child.isReady(16125)) {
						ready++;
					}
					index++;
					state = 1;
				}
			}
			// Integer percentage, e.g. 2 ready of 3 gives 200 / 3 = 66.
			return ready * 100 / children.length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.A(" + arg0 + ')');
		}
	}

	public final void updateChildren(int arg0) {
		int v = client.reentryFlag;
		try {
			refreshCount++;
			// Compared by reference: a new renderer instance becomes scene and marks the group
			// dirty before bindContext.
			if (RenderSlot.renderer != scene) {
				scene = RenderSlot.renderer;
				dirty = true;
			}
			scene.bindContext(0);
			Renderable[] animatable = children;
			int i = 0;
			int state;
			// Any arg0 but 11133 nulls the children field, yet this loop still walks the array
			// already copied into animatable.
			if (arg0 != 11133) {
				children = null;
				if (v != 0) {
					state = 0;
				} else {
					state = 1;
				}
			} else {
				state = 1;
			}
			for (;;) {
				if (state != 0) {
					if (i >= animatable.length) {
						break;
					}
					state = 0;
				} else {
					Renderable child = animatable[i];
					if (child != null) {
						child.prepare((byte) -114);
					}
					i++;
					state = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.D(" + arg0 + ')');
		}
	}

	static final void clearCache(byte arg0) {
		try {
			GlBuffer.pool.clearAll(-11294);
			hideCount++;
			if (arg0 >= 121) {
				return;
			}
			// Below 121 it recurses once with 121, so the pool is cleared twice and hideCount
			// rises by 2.
			clearCache((byte) 121);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.H(" + arg0 + ')');
		}
	}

	WidgetGroup(WidgetGroupDef def, RenderableFactory factory) {
		int v = client.reentryFlag;
		try {
			config = def;
			// children mirrors config.parts index for index; null entries are skipped by render
			// and updateChildren and counted as ready by getProgress.
			children = new Renderable[config.parts.length];
			int i = 0;
			int state;
			if (v != 0) {
				state = 0;
			} else {
				state = 1;
			}
			for (;;) {
				if (state != 0) {
					if (children.length <= i) {
						break;
					}
					state = 0;
				} else {
					children[i] = factory.create(-12631, config.parts[i]);
					i++;
					state = 1;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gs.<init>(" + (def != null ? "{...}" : "null") + ',' + (factory != null ? "{...}" : "null") + ')');
		}
	}

	static {
		taskCount = 0;
		ratio = 0.0F;
	}

}
