/*
 * Lines from getLine count frames as played by the nanosecond clock while started, so a writer
 * blocks about as long as on a device; advance runs before every read of the played count.
 */
package sound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * A plain stand-in for a sound device, not the game's own code: a Java Sound mixer provider
 * (named in stubs/META-INF/services) with one mixer whose source line takes the samples written
 * to it at its format's rate and discards them. The mixer offers its line only where no other
 * mixer offers one, so a machine's own sound device stays in use.
 */
public final class StandInMixerProvider extends MixerProvider {

	private static final Mixer.Info INFO = new Mixer.Info("Stand-in line", "stubs", "Discards what it is given", "1") {
	};
	private static final Line.Info LINE = new Line.Info(SourceDataLine.class);
	private static final StandInMixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] {INFO};
	}

	/** The stand-in mixer for its own info; it is no default, so null is refused too. */
	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("not the stand-in mixer");
		}
		return MIXER;
	}

	/** What the mixer and its line share: no controls, and no events for listeners. */
	abstract static class PlainLine implements Line {

		@Override
		public Control[] getControls() {
			return new Control[0];
		}

		@Override
		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		@Override
		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls");
		}

		/**
		 * Listeners are ignored and no OPEN, CLOSE, START or STOP events are ever sent, unlike
		 * Java Sound's device lines.
		 */
		@Override
		public void addLineListener(LineListener listener) {
		}

		@Override
		public void removeLineListener(LineListener listener) {
		}
	}

	/** The mixer: it opens and closes nothing and hands out a new line for each request. */
	static final class StandInMixer extends PlainLine implements Mixer {

		/** A source line where no other mixer offers one. */
		@Override
		public boolean isLineSupported(Line.Info info) {
			if (!LINE.matches(info)) {
				return false;
			}
			for (Mixer.Info other : AudioSystem.getMixerInfo()) {
				if (other != INFO && AudioSystem.getMixer(other).isLineSupported(info)) {
					return false;
				}
			}
			return true;
		}

		/** A line with the format and buffer size the request names, for open() to use. */
		@Override
		public Line getLine(Line.Info info) {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("no line matching " + info);
			}
			AudioFormat[] formats = info instanceof DataLine.Info ? ((DataLine.Info) info).getFormats() : new AudioFormat[0];
			int bytes = info instanceof DataLine.Info ? ((DataLine.Info) info).getMaxBufferSize() : AudioSystem.NOT_SPECIFIED;
			return new StandInLine(formats.length > 0 ? formats[0] : null, bytes);
		}

		@Override
		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		@Override
		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		@Override
		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] {LINE};
		}

		@Override
		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		@Override
		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return LINE.matches(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		@Override
		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		/**
		 * Always empty, even while lines of this mixer are open, where Mixer.getSourceLines gives
		 * the open source lines.
		 */
		@Override
		public Line[] getSourceLines() {
			return new Line[0];
		}

		@Override
		public Line[] getTargetLines() {
			return new Line[0];
		}

		@Override
		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		@Override
		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("no synchronization");
		}

		@Override
		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		@Override
		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		/**
		 * Open and close do nothing and isOpen is always true, while a device mixer starts closed.
		 */
		@Override
		public void open() {
		}

		@Override
		public void close() {
		}

		@Override
		public boolean isOpen() {
			return true;
		}
	}

	/**
	 * The line: while started, the frames written are played at the format's frame rate, and write
	 * waits for room in the buffer as a device's line does.
	 */
	static final class StandInLine extends PlainLine implements SourceDataLine {

		private AudioFormat format;
		/** The buffer size in bytes. */
		private int bufferSize;
		private boolean open;
		private boolean running;
		/** Frames written and frames played since the line was opened. */
		private long written, played;
		/** The played count and the time from which the playing is counted. */
		private long startFrame, startNanos;

		StandInLine(AudioFormat format, int bufferSize) {
			this.format = format;
			this.bufferSize = bufferSize;
		}

		/** Moves the played count on by the time since its start, up to the frames written. */
		private void advance() {
			long now = System.nanoTime();
			if (running) {
				played = Math.min(written, startFrame + (long) ((now - startNanos) * (double) format.getFrameRate() / 1e9));
			}
			if (!running || played == written) {
				startFrame = played;
				startNanos = now;
			}
		}

		@Override
		public synchronized void open(AudioFormat format, int bufferSize) {
			this.format = format;
			int frameSize = format.getFrameSize();
			// Half a second where no size is given.
			this.bufferSize = bufferSize > 0 ? bufferSize / frameSize * frameSize : (int) format.getFrameRate() / 2 * frameSize;
			written = played = 0;
			open = true;
		}

		@Override
		public void open(AudioFormat format) {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		@Override
		public void open() {
			open(format, bufferSize);
		}

		@Override
		public synchronized int write(byte[] b, int off, int len) {
			int frameSize = format.getFrameSize();
			// A trailing partial frame is dropped and left out of the returned count, where
			// SourceDataLine.write throws IllegalArgumentException for a length that is not a
			// whole number of frames.
			int left = len / frameSize;
			while (left > 0 && open) {
				int room = available() / frameSize;
				if (room == 0) {
					try {
						wait(1);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						break;
					}
					continue;
				}
				int frames = Math.min(room, left);
				written += frames;
				left -= frames;
			}
			return len - left * frameSize;
		}

		@Override
		public synchronized int available() {
			advance();
			return bufferSize - (int) (written - played) * format.getFrameSize();
		}

		@Override
		public synchronized void drain() {
			while (open && running && available() < bufferSize) {
				try {
					wait(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		@Override
		public synchronized void flush() {
			advance();
			written = played;
			notifyAll();
		}

		@Override
		public synchronized void start() {
			advance();
			running = true;
		}

		@Override
		public synchronized void stop() {
			advance();
			running = false;
		}

		@Override
		public synchronized void close() {
			open = false;
			running = false;
			notifyAll();
		}

		@Override
		public synchronized boolean isOpen() {
			return open;
		}

		@Override
		public synchronized boolean isRunning() {
			return running;
		}

		@Override
		public synchronized boolean isActive() {
			return running && available() < bufferSize;
		}

		@Override
		public synchronized AudioFormat getFormat() {
			return format;
		}

		@Override
		public synchronized int getBufferSize() {
			return bufferSize;
		}

		@Override
		public synchronized int getFramePosition() {
			return (int) getLongFramePosition();
		}

		@Override
		public synchronized long getLongFramePosition() {
			advance();
			return played;
		}

		@Override
		public synchronized long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
		}

		@Override
		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		@Override
		public synchronized Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format, bufferSize);
		}
	}
}
