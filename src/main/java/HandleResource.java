/**
 * Pairs a native handle with the GlRenderer that issued it, and hands the handle back through
 * submitSurface when the garbage collector finalizes the object. It also holds unrelated static
 * helpers: a gamma lookup table written into PacketSender.buffer, a border drawn on a RenderBase,
 * and a bit test. Static counters record how often several methods run. Each method catches
 * RuntimeException and rethrows it through ErrorWrapper, tagged with the method and its arguments,
 * with references shown only as null or {...}.
 */
final class HandleResource {

	static int finalizeCount = 0;
	static int borderCount = 0;
	static EntryList cachedBuffer;
	private GlRenderer store;
	long handle;
	static int extraCount = 0;

	protected final void finalize() throws Throwable {
		try {
			// Runs on the finalizer thread at some point after the object becomes unreachable.
			// store is set only by the constructor, so a null passed there fails here.
			store.submitSurface(handle, false);

			finalizeCount++;
			super.finalize();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gw.finalize(").append(')').toString());
		}
	}

	static final void applyGamma(int mode, double gamma) {
		try {
			// The table is rebuilt only when gamma differs from the cached value, so repeated
			// calls with the same gamma only bump the counter. The comparison is exact, so any
			// tiny difference in gamma causes a rebuild.
			if (gamma != SpriteCacheLoader.cachedScale) {
				for (int level = 0; level <= 255; level++) {
					double ratio = (double) level / 255.0;
					ratio = Math.pow(ratio, gamma);
					// Each entry is floor(255 * (level/255)^gamma). For gamma 2.0 and level 128:
					// 0.502^2 = 0.252, times 255 = 64.25, stored as 64.
					int value = (int) (ratio * 255.0);
					if (value > 255) {
						value = 255;
					}
					PacketSender.buffer[level] = value;
				}
				SpriteCacheLoader.cachedScale = gamma;
			}
			gammaCount += 1;
			// Any mode other than 1 also drops the cached EntryList.
			if (mode != 1) {
				cachedBuffer = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gw.A(").append(mode).append(',').append(gamma).append(')').toString());
		}
	}

	static int resetValue = 0;
	static int gammaCount = 0;

	public static void resetState(int i) {
		try {
			// Arguments above 2 leave resetValue unchanged, while cachedBuffer is cleared in every
			// case.
			if (i > 2) {
			} else {
				resetValue = -51;
			}
			cachedBuffer = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gw.D(").append(i).append(')').toString());
		}
	}

	HandleResource(GlRenderer store, long handle, NativeHandle[] natives) {
		try {
			this.handle = handle;
			this.store = store;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gw.<init>(").append(store != null ? "{...}" : "null").append(',').append(handle)
					.append(',').append(natives != null ? "{...}" : "null").append(')').toString());
		}
	}

	static int slotCount = 0;

	static final void drawBorder(byte b, int width, int height, int x, int y, int c, RenderBase target,
			int borderColor) {
		try {
			borderCount += 1;
			int ix = -99 % ((b - -63) / 54);

			// The border is drawn as three calls in this order: the first shape uses borderColor,
			// and the second shape and the edge are placed relative to the same x, y and c.
			target.drawShape(x, c, y, width, borderColor, 1);
			target.drawShape(16, c + 1, y - 2, width + 1, height, 1);
			target.drawEdge(y - 2, width + 1, c + 18, height, 110, x - 19);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gw.C(").append(b).append(',').append(width).append(',').append(height).append(',')
					.append(x).append(',').append(y).append(',').append(c).append(',')
					.append(target != null ? "{...}" : "null").append(',').append(borderColor).append(')').toString());
		}
	}

	static final boolean isFlagSet(int i, int pos, int flag) {
		try {
			// Returns true only when pos is exactly 16 and bit 0x10 of i is set. For example, i =
			// 0x13 with pos 16 gives true, while any other pos returns false before the counter is
			// bumped.
			if (pos != 16) {
				return false;
			}
			flagCheckCount++;
			if ((i & 0x10) != 0) {
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gw.B(").append(i).append(',').append(pos).append(',').append(flag).append(')')
					.toString());
		}
	}

	static int flagCheckCount = 0;

	/** The cursor shown on use-with options, -1 for the default. */
	static int useCursor = -1;

	/** The game this client runs (parameter game): its name names the file store, its level is the game id of the login. */
	static Flags3 currentGame;
}
