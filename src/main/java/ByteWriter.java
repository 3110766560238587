/*
 * Writes 32-bit float bit patterns into the inherited data array at position, big-endian or
 * little-endian, four bytes per call, counting each kind of write. It also holds unrelated static
 * state: updateStatus acts on the last queued status entry, and resetStatics clears three static
 * references.
 */
import jaclib.memory.Stream;

final class ByteWriter extends ByteReader {
	
	static int floatBECount;
	static int floatLECount;
	static int createCount;

	ByteWriter(int dataSize) {
		super(dataSize);
	}

	final void writeFloatBigEndian(int dummy, float value) {
		try {
			// Only a dummy of -60 or below writes; anything higher returns with nothing written
			// and position unchanged.
			if (dummy > -60) {
				return;
			}
			floatBECount++;
			int intValue = Stream.floatToRawIntBits(value);
			// Java uses only the low five bits of an int shift count, so these shifts are by 24,
			// 16 and 8: the most significant byte goes first.
			data[position++] = (byte) (intValue >> 600728152);
			data[position++] = (byte) (intValue >> -1338068720);
			data[position++] = (byte) (intValue >> -860371800);
			data[position++] = (byte) intValue;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uba.D(" + dummy + ',' + value + ')');
		}
	}

	/** Same as writeFloatBigEndian. */
	final void writeFloatSwapped(int dummy, float value) {
		writeFloatBigEndian(dummy, value);
	}

	/** Same as writeFloatLittleEndian. */
	final void writeFloat(float value, int arg) {
		writeFloatLittleEndian(value, arg);
	}

	static int pendingFlag = 0;
	final void writeFloatLittleEndian(float value, int arg) {
		try {
			floatLECount++;
			int intValue = Stream.floatToRawIntBits(value);
			// Low byte first; the shifts below come out as 8, 16 and 24 once Java masks each count
			// to five bits.
			data[position++] = (byte) intValue;
			if (arg != -1001058736) {
				pendingFlag = -42;
			}
			data[position++] = (byte) (intValue >> -1263903160);
			data[position++] = (byte) (intValue >> -1001058736);
			data[position++] = (byte) (intValue >> -310796616);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uba.A(" + value + ',' + arg + ')');
		}
	}

	static CursorDefLoader pendingData;
	static final void updateStatus(int param) {
		try {
			createCount++;

			// The queue must not be empty: an empty one leaves status null, and getY then
			// throws.
			EntryData status = (EntryData) NetClient.pendingQueue.popLast((byte) -86);
			if (param > -127) {
				pendingFlag = 116;
			}

			boolean dirty = ActiveTarget.current != null || client.mapDragState > 0;
			int w = status.getY(118);
			int h = status.getX(true);

			if (dirty) {
				SceneNode.slotCount = 1;
			}

			if (dirty) {
				GL.selectedEntry = ProgressBar.sheet;
			} else {
				Resampler.handleMenuAction(2, ProgressBar.sheet, w, h);
			}

		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uba.C(" + param + ')');
		}
	}

	static WidgetDefaults defaultBuffer = new WidgetDefaults(117, -2);

	static Timer sharedStorage = new Timer();

	public static void resetStatics(int dummy) {
		try {
			pendingData = null;
			// When (dummy - 32) / 63 is zero, for dummy from -30 to 94, this throws
			// ArithmeticException, which is wrapped before any field is cleared.
			int dummy2 = 112 % ((dummy - 32) / 63);
			defaultBuffer = null;
			sharedStorage = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "uba.B(" + dummy + ')');
		}
	}
}
