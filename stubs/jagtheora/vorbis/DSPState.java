package jagtheora.vorbis;

import com.jcraft.jorbis.DspState;

import jagtheora.misc.SimplePeer;

/**
 * A small working replacement for a Vorbis decoder's state that hands on to jorbis: decoded
 * blocks go in, and PCM samples, one float array a channel, come out.
 */
public class DSPState extends SimplePeer {

	final DspState state = new DspState();
	private final VorbisInfo info;
	private final float[][][] pcm = new float[1][][];
	private final int[] offsets;
	/** Samples taken with read. */
	private long samplesRead;
	/** The granule position of the stream's first sample, once a page has given one. */
	private long firstGranule;
	private boolean granuleKnown;

	public DSPState(VorbisInfo info) {
		this.info = info;
		this.offsets = new int[info.channels];
		this.state.synthesis_init(info.info);
	}

	/**
	 * Adds the samples that block decoded.
	 */
	public int blockIn(VorbisBlock block) {
		int result = this.state.synthesis_blockin(block.block);
		// A page's granule position counts the samples up to the end of what is ready now.
		if (block.granulePosition != -1L) {
			this.firstGranule = block.granulePosition - this.samplesRead - this.state.synthesis_pcmout(null, null);
			this.granuleKnown = true;
		}
		return result;
	}

	/**
	 * The samples that are ready, without taking them: channels arrays of equal length.
	 */
	public float[][] pcmOut(int channels) {
		int count = this.state.synthesis_pcmout(this.pcm, this.offsets);
		float[][] samples = new float[channels][count];
		for (int channel = 0; count > 0 && channel < channels; channel++)
			System.arraycopy(this.pcm[0][channel], this.offsets[channel], samples[channel], 0, count);
		return samples;
	}

	/**
	 * Takes count of the ready samples.
	 */
	public int read(int count) {
		int result = this.state.synthesis_read(count);
		if (result == 0)
			this.samplesRead += count;
		return result;
	}

	/**
	 * The time in seconds at the end of the ready samples, or -1 until a page has given a
	 * granule position.
	 */
	public double granuleTime() {
		if (!this.granuleKnown)
			return -1.0;
		return (double) (this.firstGranule + this.samplesRead + this.state.synthesis_pcmout(null, null)) / this.info.rate;
	}

	protected void release() {
		this.state.clear();
	}
}
