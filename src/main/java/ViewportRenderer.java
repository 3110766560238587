/*
 * Subclasses supply the line operations, and the final methods drive them. start must come first,
 * because pump returns at once until start records bufferFrames, and shut puts that back to 0 so
 * pump stops again. attach, start, shut and pump all lock the device, so a stream swap never lands
 * in the middle of a block. reset touches no field of this object and only calls SoundSystem.stop.
 */
import java.awt.Component;
import java.util.Arrays;

/**
 * An audio output device (SoundOutput plays through a javax.sound line). It mixes the MixSource
 * attached to it into samples, 256 frames at a time (two ints a frame in stereo, 16-bit samples
 * scaled by 256), and hands each block to writeBuffer, keeping about bufferFrames frames queued.
 * The static useCount is a use counter that another file hangs on this name.
 */
abstract class ViewportRenderer {

	static int useCount;

	/** The block writeBuffer sends: 256 frames, left and right interleaved in stereo. */
	int[] samples = new int[512];
	private MixSource source;
	private int bufferFrames;

	/** Prepares the device for the output format (rate and stereo as configured). */
	abstract void initialize(Component component) throws Exception;

	/** Opens the line with room for frames frames. */
	abstract void open(int frames) throws Exception;

	/** Frames written but not yet played. */
	abstract int getQueuedCount() throws Exception;

	/** Writes the 256 frames in samples to the line. */
	abstract void writeBuffer() throws Exception;

	/** Drops what is queued and reopens the line after a stall. */
	abstract void reopen() throws Exception;

	abstract void close();

	/** Makes source the stream this device plays (null for silence). */
	final synchronized void attach(int unused, MixSource source) {
		this.source = source;
	}

	/** attach under its other callers' name. */
	final synchronized void setStream(int unused, MixSource source) {
		attach(unused, source);
	}

	/** Initializes the device and opens its line with frames frames of buffering. */
	final synchronized void start(Component component, int frames) throws Exception {
		initialize(component);
		open(frames);
		// It is recorded only after open returns; if initialize or open throws, bufferFrames keeps
		// its old value.
		bufferFrames = frames;
	}

	/**
	 * Shuts the sound down when the client stops (RenderState.flushPipeline, through
	 * ResourceIndex.table, the music device): this device and every other one the sound system
	 * tops up (the effects device) are shut. guard is not used.
	 */
	final void reset(int guard) {
		SoundSystem.stop();
	}

	/** Closes the line and detaches the stream, so pump writes nothing more. */
	final synchronized void shut() {
		// Both fields are cleared before close, so a pump that waited on the lock finds 0 and
		// returns.
		source = null;
		bufferFrames = 0;
		close();
	}

	/** Tops the line up to its buffer size with blocks mixed from the source. */
	final synchronized void pump() throws Exception {
		if (bufferFrames == 0) {
			return;
		}
		int queued = getQueuedCount();
		int length = SoundSettings.stereo ? 512 : 256;
		while (queued < bufferFrames) {
			// The block is cleared on every pass, so a null source writes silence rather than the
			// previous block again.
			Arrays.fill(samples, 0, length, 0);
			if (source != null) {
				source.fillSamples(samples, 0, 256);
			}
			writeBuffer();
			// Progress is counted in whole blocks, so the line can end up to 255 frames past
			// bufferFrames; with 1000 of 1024 queued, one block is written and 1256 are reached.
			queued += 256;
		}
	}
}
