final class Audio extends Base {
	static int       callCountD;
	/** Type of the camera packet that GameClient sends (two shorts: the pitch and the yaw, each >> 3). */
	static WidgetDefaults cameraPacketType	= new WidgetDefaults(5, 4);

	final int resolveSlot(int i) {
		try {
			countQ++;
			// Any argument other than 43 gets the fixed slot 29; only 43 returns the current
			// state.
			if (i != 43) {
				return 29;
			}
			return value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.A(" + i + ')');
		}
	}

	final int getDefault(int i) {
		try {
			advanceCount++;
			// Arguments above -14 clear the shared statics through reset. The method always
			// returns 0.
			if (i > -14) {
				reset(-90);
			}
			return 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.F(" + i + ')');
		}
	}

	static int    slotCount = 4;
	Audio(Context context2) {
		super(context2);
	}

	static int ticks;
	static int       advanceCount;

	final void update(int i) {
		try {
			countP++;
			// Any value other than 0 or 1 becomes 0, because getDefault always returns 0. The call
			// with -31 also clears buffer2, cameraPacketType and pending.
			if (value != 1 && value != 0) {
				value = getDefault(-31);
			}
			// For i from -105 to -11 the divisor (i + 58) / 48 is 0, so the ArithmeticException is
			// wrapped and rethrown.
			@SuppressWarnings("unused")
			int j = -64 % ((i - -58) / 48);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.I(" + i + ')');
		}
	}

	Audio(int i, Context context1) {
		super(i, context1);
	}

	static final boolean hasFlag(int flags, int family, int player) {
		try {
			@SuppressWarnings("unused")
			int j = 52 / ((family - -55) / 53);
			callCountD++;
			// True when any bit of the mask 0x84080 is set in flags.
			if ((flags & 0x84080) == 0) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.D(" + flags + ',' + family + ',' + player + ')');
		}
	}
	static int[] buffer2 = new int[1];
	final int resetKey(int i, byte key) {
		try {
			// Only key 69 keeps pending. The method always returns 1.
			if (key != 69) {
				pending = null;
			}
			ticks++;
			return 1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.E(" + i + ',' + key + ')');
		}
	}

	public static void reset(int i) {
		try {
			buffer2 = null;
			cameraPacketType = null;
			if (i >= -96) {
				hasFlag(-116, 8, -47);
			}
			pending = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "il.B(" + i + ')');
		}
	}

	final void setMode(int state_, byte key) {
		try {
			countN++;
			// Only keys below -7 store the new state.
			if (key >= -7) {
				return;
			}
			value = state_;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"il.C(" + state_ + ',' + key + ')');
		}
	}

	static int countM;

	static int countN;

	static int countO;

	static int countP;
	static int countQ;
	static boolean    enabledS  = true;
	static boolean    enabledT  = true;

	static RandomAccessStore pending;

	/** Another name of cameraMoved; nothing uses this one. */
	static boolean shutdownPending;
	/** Phase of the 0..100 pulse that highlighted slots fade with. */
	static int pulse;
	/** Set when the camera turned; the next tick sends the camera packet. */
	static boolean cameraMoved;
	/** Another name of the camera packet's type, which stands as cameraPacketType; nothing uses this one. */
	static WidgetDefaults cameraPacket;
	/** Reset to true with the other statics. */
	static boolean teakFlag;
	static int irisCount;
	static int novaCount;
	static int groveCount;
}
