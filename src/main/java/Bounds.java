/**
 * Holds the length of the loaded map, the chat text codec and small helpers of the renderers: the
 * lighting of a packed HSL colour, a range test and a key sort.
 */
final class Bounds {

    /**
     * Length of the loaded map in tiles; ByteCodec.poolSize is its width. MapRegionLoader2 sets
     * both from the map size setting.
     */
    static int height = 104;

    /** The Huffman codec of chat text. */
    static HuffmanCodec textCodec;

    /**
     * Scales the lightness bits (lightMask, 0x7f) of the packed HSL colour by light / 128 and
     * clamps the result to 2..126, keeping hue and saturation. Light 64 halves the lightness.
     */
    static final int scaleColor(int hsl, int light, int lightMask) {
        int lightness = (hsl & lightMask) * light >> 7;
        if (lightness < 2) {
            lightness = 2;
        } else if (lightness > 126) {
            lightness = 126;
        }
        return (hsl & ~lightMask & 0xffff) + lightness;
    }

    /** True when both x and y lie in 0 to limit - 1. */
    static final boolean inRange(int limit, int y, int x) {
        return x >= 0 && x < limit && y >= 0 && y < limit;
    }

    /** Sorts keys into ascending order and moves each value with its key. The guard is unused. */
    static final void sort(long[] keys, int[] values, int guard) {
        sort(keys, values, 0, keys.length - 1);
    }

    private static void sort(long[] keys, int[] values, int low, int high) {
        while (low < high) {
            long pivot = keys[(low + high) >>> 1];
            int i = low;
            int j = high;
            while (i <= j) {
                while (keys[i] < pivot) {
                    i++;
                }
                while (keys[j] > pivot) {
                    j--;
                }
                if (i <= j) {
                    long key = keys[i];
                    keys[i] = keys[j];
                    keys[j] = key;
                    int value = values[i];
                    values[i] = values[j];
                    values[j] = value;
                    i++;
                    j--;
                }
            }
            // recurse into the smaller side, loop on the larger
            if (j - low < high - i) {
                sort(keys, values, low, j);
                low = i;
            } else {
                sort(keys, values, i, high);
                high = j;
            }
        }
    }
}
