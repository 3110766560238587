/**
 * Camera2 subclass that stores a position and an intensity, counting calls in static counters, and
 * offers a static bit test: hasFlag reports whether bit 2048 of flagMask is set, ignoring id, so
 * 0x0801 gives true and 0x0001 false. setIntensity always stores the value but counts the call
 * only when flag is -17359.
 */
final class ScrollBox extends Camera2 {

	final void setPosition(byte flag, int x, int y, int z) {
		try {
			this.x = x;
			this.z = z;
			int check = 89 % ((flag - -54) / 34);
			this.y = y;
			boundsCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oja.C(" + flag + ',' + x + ',' + y + ',' + z + ')');
		}
	}

	static int boundsCount;

	final void setIntensity(int flag, float alphaTarget) {
		try {
			intensity = alphaTarget;
			if (flag != -17359) {
				return;
			}
			alphaCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oja.E(" + flag + ',' + alphaTarget + ')');
		}
	}

	static long lastTime = -1L;
	static int alphaCount;

	final static boolean hasFlag(int id, byte flag, int flagMask) {
		try {
			flagCount++;
			int check = 37 % ((-70 - flag) / 52);
			if (~(flagMask & 2048) == -1) {
				return false;
			} else {
				return true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oja.A(" + id + ',' + flag + ',' + flagMask + ')');
		}
	}

	static int extraCount;
	static int reserveCount;
	static int flagCount;
	/** Cleared with the 32-slot time rings (Clock.timestamps, ArchiveSource.scratchLongs) by SceneLoader2.clearBuffers. */
	static int callCount;

	ScrollBox(int minTileX, int maxTileX, int minTileZ, int maxTileZ, int level, float n) {
		super(minTileX, maxTileX, minTileZ, maxTileZ, level, n);
	}
	/** Time of the last recorded mouse move. */
	static long lastMouseTime;
}
