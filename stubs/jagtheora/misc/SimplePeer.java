package jagtheora.misc;

/**
 * A plain stand-in for the base of the Ogg, Vorbis and Theora peers: b() releases what a peer
 * holds, once, and a() tells whether it has been released.
 */
public abstract class SimplePeer {

	private boolean released;

	public final boolean a() {
		return this.released;
	}

	public final void b() {
		if (!this.released) {
			this.released = true;
			this.release();
		}
	}

	/**
	 * Lets go of what the peer holds; b() calls it once. Peers that hold nothing keep this one.
	 */
	protected void release() {
	}
}
