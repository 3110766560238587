package jagtheora.vorbis;

import com.jcraft.jorbis.Comment;

import jagtheora.misc.SimplePeer;

/**
 * A small working replacement for a Vorbis stream's comment header that hands on to jorbis;
 * {@link VorbisInfo#headerIn} fills it.
 */
public class VorbisComment extends SimplePeer {

	final Comment comment = new Comment();

	public VorbisComment() {
		this.comment.init();
	}
}
