import java.io.IOException;
import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	static int writeCount;
	static int callCount;
	static int flushCount;
	static int[] buffers;

	static final void shutdown(byte b) {
		try {
			flushCount++;
			// One-shot: once latched, later calls only bump the counter.
			if (Window.latched) {
				return;
			}
			Window.latched = true;
			// Throws ArithmeticException for b from 41 to 115, but only after the latch is set, so
			// a failing call still latches.
			int check = -54 / ((78 - b) / 38);
			Audio.shutdownPending = true;
			// Moves scale halfway toward 24, e.g. 16 becomes 20.
			ArchiveCache.scale = (-ArchiveCache.scale + 24.0F) / 2.0F + ArchiveCache.scale;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gha.A(" + b + ')'));
		}
	}

	static final void dispatchEvent(byte b, int i) {
		try {
			callCount++;
			// The event is applied before the check, which throws for b from -33 to 31.
			AccessList.lookup(-117, i, 10).apply(0);
			int check = 54 % ((-1 - b) / 33);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gha.B(" + b + ',' + i + ')'));
		}
	}

	public static void reset(int i) {
		try {
			rows = null;
			if (i > -113) {
				return;
			}
			buffers = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gha.C(" + i + ')'));
		}
	}

	static int[][] rows = new int[6][];

	public final void write(int i) throws IOException {
		try {
			writeCount++;
			// Every write fails, after being counted.
			throw new IOException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gha.write(" + i + ')'));
		}
	}
}
