package jagtheora.ogg;

import com.jcraft.jogg.Page;

import jagtheora.misc.SimplePeer;

/**
 * A small working replacement for an Ogg page that hands on to jorbis: it holds a
 * com.jcraft.jogg.Page, which {@link OggSyncState} fills.
 */
public class OggPage extends SimplePeer {

	final Page page = new Page();

	public int getSerialNumber() {
		return this.page.serialno();
	}

	/**
	 * Whether this page begins its logical stream.
	 */
	public boolean isBOS() {
		return this.page.bos() != 0;
	}
}
