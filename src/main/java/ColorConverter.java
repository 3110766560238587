/**
 * Converts 24-bit RGB colours to the packed HSL colours that the colour tables index: hue in bits
 * 10-15, saturation in bits 7-9 and lightness in bits 0-6.
 */
final class ColorConverter {
	/**
	 * The packed HSL colour nearest to rgb: each channel scaled to 0..1, converted to hue, saturation
	 * and lightness, and each quantised to its field (64 hues, 8 saturations, 128 lightnesses).
	 */
	static final int convert(byte guard, int rgb) {
		// Converts RGB to packed HSL by the usual formulas. Lightness is the mean of the largest
		// and smallest channel, and saturation is their spread over a range that depends on
		// lightness. Hue is the sector of the largest channel plus an offset within it. Dividing
		// by 256 rather than 255 keeps each channel below 1, so 255 becomes about 0.996.
		double r = (rgb >> 16 & 0xff) / 256.0D;
		double g = (rgb >> 8 & 0xff) / 256.0D;
		double b = (rgb & 0xff) / 256.0D;
		double min = Math.min(r, Math.min(g, b));
		double max = Math.max(r, Math.max(g, b));
		double hue = 0.0D;
		double saturation = 0.0D;
		double lightness = (min + max) / 2.0D;
		// A grey, where all channels match, keeps hue and saturation at 0.
		if (max != min) {
			if (lightness < 0.5D) {
				saturation = (max - min) / (max + min);
			} else {
				saturation = (max - min) / (2.0D - max - min);
			}
			if (r == max) {
				hue = (g - b) / (max - min);
			} else if (g == max) {
				hue = 2.0D + (b - r) / (max - min);
			} else {
				hue = 4.0D + (r - g) / (max - min);
			}
		}
		hue /= 6.0D;
		// When red is largest and blue exceeds green the hue comes out negative, and adding 1
		// wraps it into 0 to 1.
		if (hue < 0.0D) {
			hue += 1.0D;
		}
		// Example: pure red 0xff0000 gives hue 0, saturation 1.0 clamped to 7, and lightness 0.498
		// quantised to 63, packed as 0x3bf.
		int h = Math.min(63, (int) (hue * 64.0D));
		int s = Math.min(7, (int) (saturation * 8.0D));
		int l = Math.min(127, (int) (lightness * 128.0D));
		return h << 10 | s << 7 | l;
	}
}
