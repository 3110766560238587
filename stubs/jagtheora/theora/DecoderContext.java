package jagtheora.theora;

import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;

/**
 * A plain stand-in for a Theora decoder: there is no served Theora decoder, so it decodes no
 * picture. It counts each video packet as one frame, which keeps the stream's clock, and leaves
 * the frames it is given unchanged.
 */
public class DecoderContext extends SimplePeer {

	private final TheoraInfo info;

	public DecoderContext(TheoraInfo info, SetupInfo setup) {
		this.info = info;
	}

	/**
	 * Takes one video packet as the next frame and moves position on to it; 0.
	 */
	public int decodePacketIn(OggPacket packet, GranulePos position) {
		// This stub never reads the packet. A bad packet still gives 0, and so does an empty one,
		// where Theora answers 1 for a duplicate frame.
		position.frame++;
		return 0;
	}

	public long granuleFrame(GranulePos position) {
		return position.frame;
	}

	/**
	 * The time in seconds at the end of the frame at position.
	 */
	public double granuleTime(GranulePos position) {
		return (position.frame + 1) * (double) this.info.fpsDenominator / this.info.fpsNumerator;
	}

	/**
	 * Would write the last frame's picture into frame; the stand-in leaves it as it is. 0.
	 */
	public int decodeFrame(Frame frame) {
		return 0;
	}

	/**
	 * The highest post-processing level; the stand-in has none above 0.
	 */
	public int getMaxPostProcessingLevel() {
		return 0;
	}

	/**
	 * Would set the post-processing level; with none above 0 there is nothing to set.
	 */
	public void setPostProcessingLevel(int level) {
	}
}
