package jagtheora.theora;

import jagtheora.misc.SimplePeer;

/**
 * A plain stand-in for a decoded Theora picture: a width (a) by height (b) array of pixels, which
 * the stand-in decoder leaves black.
 */
public class Frame extends SimplePeer {

	public final int[] pixels;
	public final int a;
	public final int b;

	public Frame(int width, int height) {
		this.pixels = new int[width * height];
		this.a = width;
		this.b = height;
	}
}
