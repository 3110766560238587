/**
 * Holds the length of the loaded map, the chat text codec and small helpers of the renderers: the
 * lighting of a packed HSL colour and a range test.
 */
final class Bounds {

    /**
     * Length of the loaded map in tiles; ByteCodec.poolSize is its width. MapRegionLoader2 sets
     * both from the map size setting.
     */
    static int height = 104;

    /** The Huffman codec of chat text (ColorTable.loadTextCodec loads it). */
    static HuffmanCodec textCodec;

    /**
     * Scales the lightness bits (lightMask, 0x7f) of the packed HSL colour by light / 128 and
     * clamps the result to 2..126, keeping hue and saturation. Light 64 halves the lightness.
     */
    static final int scaleColor(int hsl, int light, int lightMask) {
        // The lightness is multiplied by light and shifted right by 7, so light 128 keeps it
        // unchanged. Example: lightness 100 with light 200 gives 20000 >> 7 = 156, which the clamp
        // below lowers to 126.
        int lightness = (hsl & lightMask) * light >> 7;
        if (lightness < 2) {
            lightness = 2;
        } else if (lightness > 126) {
            lightness = 126;
        }
        // ~lightMask & 0xffff keeps every other bit of the 16-bit colour and drops any bits above
        // bit 15; the clamped lightness then goes into the freed bits.
        return (hsl & ~lightMask & 0xffff) + lightness;
    }

    /** True when both x and y lie in 0 to limit - 1. */
    static final boolean inRange(int limit, int y, int x) {
        // The argument order is (limit, y, x). With limit 104, 103 is inside; 104 and any negative
        // value are outside.
        return x >= 0 && x < limit && y >= 0 && y < limit;
    }
}
