import java.io.IOException;
import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
	static int writeCount;
	static int callCount;
	static int flushCount;
	static int[] hitSplatOffsetsX;

	/**
	 * The horizontal screen offsets of the hit splat slots (OverlayRenderer.drawOverlays), one a
	 * slot of Audio.slotCount: the first in the middle, the second above it, the third and fourth
	 * to its left and right. The first commit gives no values; these are the project's own.
	 */
	static {
		hitSplatOffsetsX = new int[] { 0, 0, -24, 24 };
	}

	/**
	 * The camera's turn to the left (the left arrow key, CameraState.readKeys): once a tick, the yaw
	 * velocity moves halfway toward 24 and the camera is marked moved for its report.
	 */
	static final void shutdown(byte b) {
		try {
			flushCount++;
			// Once a tick: the tick clears DragInput.pushed, or halves the velocity when unset.
			if (DragInput.pushed) {
				return;
			}
			DragInput.pushed = true;
			// Throws ArithmeticException for b from 41 to 115, but only after the latch is set, so
			// a failing call still latches.
			int check = -54 / ((78 - b) / 38);
			Audio.cameraMoved = true;
			// Moves the velocity halfway toward 24, e.g. 16 becomes 20.
			DragVelocity.amount = (-DragVelocity.amount + 24.0F) / 2.0F + DragVelocity.amount;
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
			hitSplatOffsetsX = null;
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
