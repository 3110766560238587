/**
 * Colours of the overhead chat effect codes 0 to 5: yellow (the default), red, green, cyan, magenta and
 * white. Codes 6 and up flash or cycle and are worked out in OverlayRenderer.
 */
final class ChatColors {

	/**
	 * The values are 0xRRGGBB written in decimal: 16776960 is 0xFFFF00, full red plus green for
	 * yellow.
	 */
	static int[] colors = { 16776960, 16711680, 65280, 65535, 16711935, 16777215 };
}
