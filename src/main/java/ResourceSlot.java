/**
 * Holds one named integer read from a byte stream and writes it into a Cache2. A static pool of
 * PlayerRenderer objects, indexed by entity count and locked on Node2.freeLists, serves acquire.
 */
final class ResourceSlot extends ActionHandler {

	private String name;
	static byte resetMode;
	private int value;
	static int writeCount;
	static int pending = 0;
	static ArchiveCache2 pool;
	static int acquireCount;
	static int readCount;

	final void process(Cache2 arg1, int arg2) {
		try {
			arg1.setNamedValue(this.value, this.name, -78);
			++writeCount;
			if (arg2 == -29265) {
				return;
			}

			acquire(-124, (byte) 61, true);
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lb.D(" + (arg1 != null ? "{...}" : "null") + ',' + arg2 + ')');
		}
	}

	final void dispatch(byte arg1, ByteReader arg2) {
		try {
			if (arg1 != 110) {
				this.process(null, -75);
			}

			// The int comes before the string in the stream, so this read order has to match the
			// data.
			this.value = arg2.readInt(-16516);
			++readCount;
			this.name = arg2.readString(-78);
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lb.A(" + arg1 + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	static final PlayerRenderer acquire(int arg0, byte arg1, boolean arg2) {
		try {
			++acquireCount;
			synchronized (Node2.freeLists) {
				PlayerRenderer var4;
				// reuse a pooled renderer of this size when one is free
				if (Node2.freeLists.length > arg0 && !Node2.freeLists[arg0].isEmpty((byte) 67)) {
					var4 = (PlayerRenderer) Node2.freeLists[arg0].takeFirst(126);
					var4.unlink(30305);
					// Keeps the per-size free count in step with the list the renderer was taken
					// from.
					--BaseRenderable.freeCounts[arg0];
				} else {
					var4 = new PlayerRenderer();
					// A new renderer gets arg0 fresh SegmentArea entries, the same size index used
					// for pooled lookups.
					var4.entities = new SegmentArea[arg0];

					for (int var5 = 0; var5 < arg0; ++var5) {
						var4.entities[var5] = new SegmentArea();
					}
				}

				// The dirty flag is set on reused and new renderers alike.
				var4.dirty = arg2;
				int var9 = -103 % ((arg1 - -12) / 50);
				return var4;
			}
		} catch (RuntimeException var9) {
			throw ErrorWrapper.wrap(var9, "lb.B(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	public static void reset(int arg0) {
		try {
			if (arg0 != 9421) {
				resetMode = -124;
			}

			pool = null;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "lb.C(" + arg0 + ')');
		}
	}
}
