/**
 * Holds a square block of packed 32-bit pixels, pixelWidth on each side. The block can be
 * box-blurred once when it is built and scrolled with wraparound later. Both operations write into
 * one static scratch array shared by every instance and then swap it with the instance's own
 * array. So the array an instance held before becomes the next scratch buffer, and any later blur
 * or scroll may overwrite it. clearScratch drops that buffer, and the next operation allocates one
 * sized to its pixel array.
 */
final class PixelBlur extends Node {
    
    /**
     * After this, the next blur or scroll allocates a fresh scratch array.
     */
    public static void clearScratch(){
    	scratchPixels = null;
    }

    /**
     * Each output pixel (x, y) takes the source pixel at (x + offsetX, y + offsetY), wrapping on
     * both axes. Negative offsets work because the wrap is done with bit masks, so pixelWidth and
     * the array length must be powers of two.
     */
    final void scroll(int offsetX, int offsetY) {
        if (offsetX == 0 && offsetY == 0)
            return;
        // Reallocates only when the scratch is missing or sized for another texture, so textures
        // of one size share it.
        if (scratchPixels == null || scratchPixels.length != pixels.length)
            scratchPixels = new int[pixels.length];
        int length = pixels.length;
        int shiftX = offsetX;
        int columnMask = pixelWidth - 1;
        int rowShift = pixelWidth * offsetY;
        int indexMask = length - 1;
        for (int row = 0; row < length; row += pixelWidth) {
            // Addition binds before the mask, so with width 4, length 16 and offsetY 1, row 12
            // reads from (12 + 4) & 15 = 0, the top row.
            int sourceRow = row + rowShift & indexMask;
            for (int column = 0; column < pixelWidth; column++)
                scratchPixels[row + column] = pixels[sourceRow + (column + shiftX & columnMask)];

        }

        // Swapping instead of copying keeps the old array as scratch for the next call.
        int previous[] = pixels;
        pixels = scratchPixels;
        scratchPixels = previous;
    }

    final int[] getPixels() {
        return pixels;
    }

    /**
     * The first argument is stored as textureId. When blur is set, every byte, the top one
     * included, becomes the truncated mean of its 3 by 3 neighbourhood, wrapping at the edges.
     * Width is used as the height too, so the array must hold pixelWidth squared pixels.
     */
    PixelBlur(int lineStride, int pixelWidth, int pixels[], boolean blur) {
        this.textureId = lineStride;
        this.pixelWidth = pixelWidth;
        this.pixels = pixels;
        if (blur) {
            int sums24[] = new int[this.pixelWidth];
            int sums16[] = new int[this.pixelWidth];
            int sums8[] = new int[this.pixelWidth];
            int sums0[] = new int[this.pixelWidth];
            if (scratchPixels == null || scratchPixels.length != this.pixels.length)
                scratchPixels = new int[this.pixels.length];
            int width = this.pixelWidth;
            int height = this.pixelWidth;
            int maxX = width - 1;
            int maxY = height - 1;
            int area = width * height;
            // The priming passes read rows backwards from the end of row 0 and then wrap to the
            // end. The column sums therefore start as rows 0, last and second-last, a window
            // centred on the bottom row.
            int readIndex = width;
            int trailIndex = width;
            // 3x3 box blur: column sums over three rows, wrapping at the edges
            for (int pass = 2; pass >= 0; pass--) {
                for (int x = maxX; x >= 0; x--) {
                    int pixel = this.pixels[--readIndex];
                    sums24[x] += pixel >> 24 & 0xff;
                    sums16[x] += pixel >> 16 & 0xff;
                    sums8[x] += pixel >> 8 & 0xff;
                    sums0[x] += pixel & 0xff;
                }

                if (readIndex == 0)
                    readIndex = area;
            }

            int writeIndex = area;
            // Rows are filled from the last one upwards. After each row the sums drop the row at
            // trailIndex and add the next row above at readIndex.
            for (int y = maxY; y >= 0; y--) {
                int trailColumn = 1;
                int leadColumn = 1;
                int total8 = 0;
                int total0 = 0;
                int total16 = 0;
                int total24 = 0;
                // Seeds the total with columns 0, last and second-last, centred on the last
                // column, which the inner loop writes first.
                for (int pass = 2; pass >= 0; pass--) {
                    leadColumn--;
                    total24 += sums24[leadColumn];
                    total16 += sums16[leadColumn];
                    total8 += sums8[leadColumn];
                    total0 += sums0[leadColumn];
                    if (leadColumn == 0)
                        leadColumn = width;
                }

                for (int x = maxX; x >= 0; x--) {
                    leadColumn--;
                    trailColumn--;
                    // Integer division truncates, so a window summing to 98 gives 10.
                    int average24 = total24 / 9;
                    int average16 = total16 / 9;
                    int average8 = total8 / 9;
                    int average0 = total0 / 9;
                    scratchPixels[--writeIndex] = average24 << 24 | average16 << 16 | average8 << 8 | average0;
                    // Adds the column left of the next output pixel and drops the one two places
                    // to its right, wrapping past the edge.
                    total24 += sums24[leadColumn] - sums24[trailColumn];
                    total16 += sums16[leadColumn] - sums16[trailColumn];
                    total0 += sums0[leadColumn] - sums0[trailColumn];
                    total8 += sums8[leadColumn] - sums8[trailColumn];
                    if (leadColumn == 0)
                        leadColumn = width;
                    if (trailColumn == 0)
                        trailColumn = width;
                }

                for (int x = maxX; x >= 0; x--) {
                    int incoming = this.pixels[--readIndex];
                    int outgoing = this.pixels[--trailIndex];
                    sums24[x] += (incoming >> 24 & 0xff) - (outgoing >> 24 & 0xff);
                    sums16[x] += (incoming >> 16 & 0xff) - (outgoing >> 16 & 0xff);
                    sums8[x] += (incoming >> 8 & 0xff) - (outgoing >> 8 & 0xff);
                    sums0[x] += (incoming & 0xff) - (outgoing & 0xff);
                }

                if (readIndex == 0)
                    readIndex = area;
                if (trailIndex == 0)
                    trailIndex = area;
            }

            int previous[] = this.pixels;
            this.pixels = scratchPixels;
            scratchPixels = previous;
        }
    }

    int elapsedTime;
    int textureId;
    private int pixels[];
    private int pixelWidth;
    private static int scratchPixels[];
    boolean used;
}
