final class Clock {

	static int callCount;
	static boolean initialized = false;

	final static synchronized long getAdjustedTime(boolean bool) {

		try {
			Clock.callCount++;
			long currentTime = System.currentTimeMillis();
			if (bool) {
				getAdjustedTime(false);
			}

			// compensates for the system clock going backwards
			if (~BitFlags2.lastTime < ~currentTime) {
				// ~a < ~b holds when a > b. For example, last 1000 and now 900 adds 100, so the
				// returned time never drops.
				TextureRenderer.lastUpdateTime += BitFlags2.lastTime
						- currentTime;
			}

			BitFlags2.lastTime = currentTime;
			return TextureRenderer.lastUpdateTime + currentTime;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "aha.A(" + bool + ')');
		}
	}
	/** Times per slot that the scene loader clears. */
	static long[] timestamps = new long[32];

	/** getAdjustedTime under GameClient's name: the current time in milliseconds, never going back. */
	static final long currentTime(boolean bool) {
		return getAdjustedTime(bool);
	}
}
