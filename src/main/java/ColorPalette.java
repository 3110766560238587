/*
 * A SpriteLoader subclass that fills per-channel sample rows from its loaded sprite pixels, with
 * static helpers that refresh four shared caches and release the clip rectangles and palette
 * defaults.
 */
import java.awt.Rectangle;

final class ColorPalette extends SpriteLoader
{
    static int renderCount;
    
    /**
     * With bool true only flushCount changes. With false, updateAll is called on the model,
     * sprite, texture and animation caches in that order.
     */
    static final void flushCaches(boolean bool)
    {
        try
        {
            ColorPalette.flushCount++;
            if (bool)
            {
                return;
            }
            SceneData.modelCache.updateAll(-127);
            SpriteCaches.cache.updateAll(-127);
            TextureCaches.cache.updateAll(-128);
            AnimationCaches.cache.updateAll(-128);
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("ji.E(").append(bool).append(')').toString());
        }
    }
    
    static WidgetDefaults paletteData = new WidgetDefaults(4, 17);
    static int flushCount;
    static boolean ready = true;
    static Rectangle[] clipRects = new Rectangle[100];
    static int clipLimit;
    
    /**
     * Nulls clipRects and paletteData for every i; clipLimit is set to 72 only when i is 38 or
     * less.
     */
    public static void clearBuffers(int i)
    {
        try
        {
            ColorPalette.clipRects = null;
            ColorPalette.paletteData = null;
            if (i > 38)
            {
                return;
            }
            ColorPalette.clipLimit = 72;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("ji.A(").append(i).append(')').toString());
        }
    }
    
    public ColorPalette()
    {}
    
    /**
     * Samples channels for row. When sampling is enabled and this sprite is loaded, the first
     * TextureDims.width entries are overwritten from the sprite's pixels. Otherwise the sampled
     * arrays come back unchanged.
     */
    final int[][] interpolateFrames(int row, byte b)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            ColorPalette.renderCount++;
            // Any b above -47 first runs flushCaches(false), so the four shared caches are updated
            // before sampling.
            if (b > -47)
            {
                flushCaches(false);
            }
            int[][] channels = rowCache.getRows(row, (byte) -74);
            if (rowCache.dirty && loadData((byte) 71))
            {
                int[] reds = channels[0];
                int[] greens = channels[1];
                int[] blues = channels[2];
                // row % height wraps rows past the sprite's height, and index % width below wraps
                // columns, so a sprite narrower or shorter than the texture repeats.
                int rowStart = width * (row % height);
                int index = 0;
                boolean check = !bb;
                while (true)
                {
                    if (check)
                    {
                        // ~a >= ~b holds when index >= TextureDims.width, so exactly
                        // TextureDims.width entries are written per channel.
                        if (~TextureDims.width >= ~index)
                        {
                            return channels;
                        }
                        check = false;
                    }
                    else
                    {
                        int color = (pixels[rowStart + index % width]);
                        // Each 8-bit channel of the 0xRRGGBB pixel becomes its value shifted left
                        // by 4, from 0 to 4080. For 0x123456, blue 0x56 gives 0x560, green 0x34
                        // gives 0x340 and red 0x12 gives 0x120.
                        blues[index] = Buffer3.bitAnd(255, color) << 4;
                        greens[index] = Buffer3.bitAnd(4080, color >> 4);
                        reds[index] = Buffer3.bitAnd(color, 16711680) >> 12;
                        index++;
                        check = true;
                    }
                }
            }
            return channels;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("ji.D(").append(row).append(',').append(b).append(')')
                    .toString());
        }
    }
}
