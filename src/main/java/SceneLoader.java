/**
 * Tracks how far a ByteReader buffer has filled, gives out its bytes once complete, and holds
 * static command and flag helpers. readBytes and computeOffset both measure buffer.position
 * against data.length minus padding. handlePauseCommand handles arguments until it reaches one
 * starting with "pause", then schedules a delay.
 */
final class SceneLoader extends CanvasRendererBase {

	final byte[] readBytes(byte b) {
		try {
			dataReadCount++;
			
			if(b != 90) {
				clearState((byte) 110);
			}
			
			// The data is returned only when not running and position has reached data.length -
			// padding. With length 100 and padding 4, position must be at least 96.
			if (running || buffer.data.length - padding > buffer.position) {
				throw new RuntimeException();
			}
			return buffer.data;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qga.A(" + b + ')');
		}
	}

	final int computeOffset(int i) {
		try {
			progressCallCount++;
			if (i > -29)
				scratchInts = null;
			if (buffer == null)
				return 0;
			// Gives a percentage: position 48 with length 100 and padding 4 gives 4800 / 96 = 50.
			// If length equals padding, this divides by zero.
			return buffer.position * 100 / (buffer.data.length - padding);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qga.D(" + i + ')');
		}
	}

	public static void clearState(byte b) {
		try {
			scratchInts = null;
			cacheTable = null;
			readTable = null;
			stateHolder = null;
			// For b from -78 to 40 this divides by zero, so cacheValue stays set and the error is
			// wrapped.
			int i = -106 / ((-19 - b) / 60);
			cacheValue = null;

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qga.E(" + b + ')');
		}
	}

	static final boolean isFlagSet(int flags, int check, int flag) {
		try {
			flagCheckCount++;
			if (check != -22235)
				scratchInts = null;
			// The result depends only on whether bit 2048 of flags is set.
			if (~(flags & 2048) == -1)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("qga.B(" + flags + ',' + check + ',' + flag + ')'));
		}
	}

	static final void handlePauseCommand(int code, String[] args) {
		int flag = client.reentryFlag;
		try {
			if (code != -1953)
				return;
			commandCount++;
			// True for two or more arguments. With exactly one, args[0] is appended to
			// ModelLoader.label; an empty array fails on args[0].
			if (~args.length < -2) {
				int i = 0;
				while (~i > ~args.length) {
					if (args[i].startsWith("pause"))
						break;
					ModelLoader.label = args[i];
					LogHistory.handleLine(false, 74);
					if (flag != 0)
						break;
					i++;
				}
				if (i >= args.length)
					return;

				int seconds = 5;
				try {
					// substring(6) skips "pause" and one separator, so "pause 10" gives 10. A bare
					// "pause" or a non-number throws, and the default of 5 is kept.
					seconds = Integer.parseInt(args[i].substring(6));
				} catch (Exception exception) {
					// keep the default of five seconds
				}
				NodeRing.logLine((byte) 88, (new StringBuffer("Pausing for ")
						.append(seconds).append(" seconds...").toString()));
				// mode is set to the index just after the pause argument, and the whole array is
				// kept in ListNode.names.
				IdleInputStream.mode = i + 1;
				ListNode.names = args;
				PacketOpcode6.nextChatTime = (1000 * seconds + Clock
						.getAdjustedTime(false));
			} else {
				ModelLoader.label = new StringBuffer(String.valueOf(ModelLoader.label)).append(args[0]).toString();
				DisplayMode.totalLength += args[0].length();
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("qga.C(" + code + ',' + (args != null ? "{...}" : "null")
							+ ')'));
		}
	}

	ByteReader buffer;
	int offset;
	byte padding;
	static Deque stateHolder;
	/**
	 * The mouse moves GameClient.updateGame encodes: a byte-sized length, then the moves. Six unread
	 * first-commit entries are of variable byte size and nothing tells which, so its opcode
	 * number, 187, is the project's own.
	 */
	static WidgetDefaults mouseMovePacket = new WidgetDefaults(187, -1);
	static WidgetDefaults cacheTable;
	static WidgetDefaults readTable;
	static int progressCallCount;
	/** Right edge of the default view that NodeCursor.loadScene restores (split view). */
	static int viewRight;
	static int dataReadCount;
	static Object cacheValue;
	static int flagCheckCount;
	static int commandCount;
	static int[] scratchInts;

	static {
		cacheTable = new WidgetDefaults(53, 4);
		scratchInts = new int[5];
		stateHolder = new Deque();
		readTable = new WidgetDefaults(24, -1);
	}
}
