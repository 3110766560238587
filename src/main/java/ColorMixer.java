/**
 * Blends packed RGB colours channel by channel.
 */
final class ColorMixer {

    /**
     * Moves color toward target by weight out of 255: weight 0 keeps color and 255 gives target.
     * redMask is the mask of the red channel (0xff0000); green and blue lie 8 and 16 bits below it.
     */
    static final int mix(int weight, int target, int redMask, int color) {
        // Blends two colours one channel at a time: the mask moves down 8 bits each step, and each
        // channel is weighted and divided by 255 on its own.
        int keep = 255 - weight;
        int result = 0;
        // Example: red mask 0xff0000 visits 0xff0000, 0xff00 and 0xff, then the shift leaves 0 and
        // the loop ends.
        for (int mask = redMask; mask != 0; mask >>>= 8) {
            int shift = Integer.numberOfTrailingZeros(mask);
            // Example: weight 128 mixing 0 toward 255 gives 255 * 128 / 255 = 128.
            int channel = (((color & mask) >>> shift) * keep + ((target & mask) >>> shift) * weight) / 255;
            result |= channel << shift & mask;
        }
        return result;
    }
}
