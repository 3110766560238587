/**
 * Static shared state and helpers: a sleep that ignores interruption, a reset that clears the
 * static cache and flag arrays, a request that looks up a StateChange by key, queues it and stores
 * a value, and integer power by squaring. Each static method counts its calls and rethrows a
 * RuntimeException wrapped with a tag naming the method and its arguments.
 */
abstract class DelayTimer {

	static long[][][] cacheTable;

	abstract long readTick(int var1);

	static final void sleepMillis(long arg0, int arg1) {
		try {
			++sleepCount;

			try {
				// Interruption is swallowed, so the sleep may end early without the caller being
				// told.
				Thread.sleep(arg0);
			} catch (InterruptedException var4) {
				;
			}

			if (arg1 != 1) {
				sleepMillis(60L, 69);
			}
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "ho.C(" + arg0 + ',' + arg1 + ')');
		}
	}

	public DelayTimer() {
	}

	public static void resetCache(byte var0) {
		try {
			cacheTable = null;
			if (var0 != 42) {
				queueRequest(-53, 24, -24);
			}

			DelayTimer.flagArray = null;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "ho.D(" + var0 + ')');
		}
	}

	static int callCount;

	static boolean resetFlag = false;

	static final void queueRequest(int arg0, int arg1, int arg2) {
		try {
			if (arg1 > -42) {
				resetFlag = false;
			}

			++callCount;
			StateChange var3 = AccessList.lookup(-95, (long)arg0, 16);
			var3.queue(120);
			var3.primary = arg2;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "ho.B(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	// integer power by repeated squaring
	static final int power(boolean arg0, int arg1, int arg2) {
		int var4 = client.reentryFlag;
		try {
			++powerCallCount;
			int var5 = 1;
			int var6;
			if (var4 != 0) {
				var6 = 0;
			} else {
				var6 = 1;
			}

			while (true) {
				if (var6 != 0) {
					// The loop ends once the exponent is 1 or less: at 1 the last base factor is
					// multiplied in, at 0 the result stands. Example 3^5: result 3, base 9,
					// exponent 2; base 81, exponent 1; returns 243. Products wrap on int overflow.
					if (~arg1 >= -2) {
						if (~arg1 == -2) {
							return var5 * arg2;
						}

						if (arg0) {
							resetFlag = false;
						}

						return var5;
					}

					var6 = 0;
					continue;
				}

				if (~(arg1 & 1) != -1) {
					var5 *= arg2;
				}

				arg2 *= arg2;
				arg1 >>= 1;
				var6 = 1;
			}
		} catch (RuntimeException var7) {
			throw ErrorWrapper.wrap(var7, "ho.E(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	static boolean[] flagArray = new boolean[8];

	static int powerCallCount;

	static int sleepCount;

	static int birchCount;
	static int cedarCount;
	/** One flag per slot of ObjectUtil.duneItems (8), cleared with it by StateFlag.resetState. */
	static boolean[] elmFlags = new boolean[8];
}
