package jagtheora.ogg;

import com.jcraft.jogg.SyncState;

import jagtheora.misc.SimplePeer;

/**
 * A small working replacement for the Ogg sync layer that hands on to jorbis: it takes the raw
 * bytes of an Ogg file and cuts them into pages.
 */
public class OggSyncState extends SimplePeer {

	private final SyncState sync = new SyncState();

	/**
	 * Takes the first length bytes of data; false when they are refused.
	 */
	public boolean write(byte[] data, int length) {
		int index = this.sync.buffer(length);
		System.arraycopy(data, 0, this.sync.data, index, length);
		return this.sync.wrote(length) == 0;
	}

	/**
	 * Fills page with the next whole page and returns 1; 0 while more bytes are needed, -1 when
	 * bytes were skipped to find the next page.
	 */
	public int pageOut(OggPage page) {
		return this.sync.pageout(page.page);
	}

	protected void release() {
		this.sync.clear();
	}
}
