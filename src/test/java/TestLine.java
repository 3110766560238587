/*
 * A fake output line whose writeBuffer only counts blocks and tracks the largest absolute value in
 * the inherited samples array. Tests can thus check that audio was mixed, and how loud it got,
 * without any device.
 */
import java.awt.Component;

/**
 * An audio output line for the tests: an ViewportRenderer whose line takes every block it is
 * handed and keeps the largest sample it has seen, and tells whether it was closed.
 */
final class TestLine extends ViewportRenderer {
	/** The largest absolute sample written so far. */
	int peak;
	/** Blocks written so far. */
	int blocks;
	boolean closed;

	/** A line started with frames frames of buffering and registered with SoundSystem. */
	static TestLine started(int frames) throws Exception {
		TestLine line = new TestLine();
		line.start(null, frames);
		SoundSystem.register(line);
		return line;
	}

	@Override
	void initialize(Component component) {
	}

	@Override
	void open(int frames) {
	}

	@Override
	int getQueuedCount() {
		// Always reports an empty queue.
		return 0;
	}

	@Override
	void writeBuffer() {
		blocks++;
		for (int i = 0; i < samples.length; i++) {
			peak = Math.max(peak, Math.abs(samples[i]));
		}
	}

	@Override
	void reopen() {
	}

	@Override
	void close() {
		closed = true;
	}
}
