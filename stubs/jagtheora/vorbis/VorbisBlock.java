package jagtheora.vorbis;

import com.jcraft.jorbis.Block;

import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;

/**
 * A small working replacement for a Vorbis block that hands on to jorbis: it decodes one audio
 * packet for its {@link DSPState}.
 */
public class VorbisBlock extends SimplePeer {

	final Block block;
	/** The granule position of the last packet decoded, or -1 where its page gave none. */
	long granulePosition = -1L;

	public VorbisBlock(DSPState state) {
		this.block = new Block(state.state);
	}

	/**
	 * Decodes packet; 0 on success.
	 */
	public int synthesis(OggPacket packet) {
		this.granulePosition = packet.packet.granulepos;
		return this.block.synthesis(packet.packet);
	}

	protected void release() {
		this.block.clear();
	}
}
