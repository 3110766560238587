package jagtheora.theora;

import jagtheora.misc.SimplePeer;

/**
 * A plain stand-in for a Theora stream's comment header; the stand-in keeps none of it.
 */
public class TheoraComment extends SimplePeer {
}
