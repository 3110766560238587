package jagtheora.vorbis;

import com.jcraft.jorbis.Info;

import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;

/**
 * A small working replacement for a Vorbis stream's setup that hands on to jorbis: it reads the
 * three header packets; channels and rate hold what the first one says.
 */
public class VorbisInfo extends SimplePeer {

	final Info info = new Info();
	public int channels;
	public int rate;

	public VorbisInfo() {
		this.info.init();
	}

	/**
	 * Reads the next header packet into this setup and comment; negative when it is no Vorbis
	 * header or comes out of order.
	 */
	public int headerIn(VorbisComment comment, OggPacket packet) {
		int result = this.info.synthesis_headerin(comment.comment, packet.packet);
		this.channels = this.info.channels;
		this.rate = this.info.rate;
		return result;
	}

	protected void release() {
		this.info.clear();
	}
}
