package jagtheora.theora;

import jagtheora.misc.SimplePeer;

/**
 * A plain stand-in for a Theora stream's setup: {@link SetupInfo#decodeHeader} fills the frame
 * size and frame rate from the identification header.
 */
public class TheoraInfo extends SimplePeer {

	public int frameWidth;
	public int frameHeight;
	public int fpsNumerator;
	public int fpsDenominator;
}
