package jagtheora.theora;

import jagtheora.misc.SimplePeer;

/**
 * A plain stand-in for a Theora granule position: the index of the last frame taken, -1 before
 * any.
 */
public class GranulePos extends SimplePeer {

	long frame = -1L;
}
