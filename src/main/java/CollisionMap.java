/**
 * Static counters and helpers around byte grids: getDataSize reports twice the length of
 * CollisionData.table, tickPending counts a tick and clears OggStreamDecoder.npcModelCache, and
 * isPathClear scans a byte grid at a fixed stride for any zero byte. clearPending drops the shared
 * pending font and the buffer cache. Each method counts its calls in a static field and rethrows
 * any RuntimeException through ErrorWrapper.wrap, tagged with a short method label and the
 * argument values.
 */
final class CollisionMap
{
    byte[] dataBytes;
    short[] xCoords;
    short[] yCoords;
    /**
     * Incremented once per tickPending call; nothing here resets it.
     */
    static int tickCount;
    /** Game ticks run since the last frame was drawn (GameClient counts them, saveAndClear zeroes them): how far projectiles and spot animations advance in a frame. */
    static int ticksSinceDraw = 0;
    static boolean active = false;
    
    /**
     * Any b of -111 or more returns the fixed -85 without counting. Only b below -111, such as
     * -127, increments sizeCount and returns 2 * CollisionData.table.length, or 0 while the table
     * is null.
     */
    static final int getDataSize(byte b)
    {
        try
        {
            if (b >= -111)
            {
                return -85;
            }
            sizeCount++;
            if (CollisionData.table == null)
            {
                return 0;
            }
            return 2 * CollisionData.table.length;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jia.A(").append(b).append(')').toString());
        }
    }
    
    static final void tickPending(int i)
    {
        try
        {
            // The quotient is never used. The division throws ArithmeticException, rethrown
            // through ErrorWrapper, whenever (i + 82) / 35 is 0, that is for i from -116 to -48,
            // and it does so before tickCount changes.
            int guard = 64 / ((i - -82) / 35);
            CollisionMap.tickCount++;
            OggStreamDecoder.npcModelCache.clearAll(-11294);
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jia.D(").append(i).append(')').toString());
        }
    }
    
    static WidgetDefaults bufferCache = new WidgetDefaults(44, -1);
    static int scanCount;
    static int sizeCount;
    static GlyphFont pending;
    short[] indexes;
    
    /**
     * Nulls pending and bufferCache for every i. Any i other than 15433 also calls getDataSize
     * with -127, which adds one to sizeCount.
     */
    public static void clearPending(int i)
    {
        try
        {
            CollisionMap.pending = null;
            if (i != 15433)
            {
                getDataSize((byte) -127);
            }
            CollisionMap.bufferCache = null;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jia.C(").append(i).append(')').toString());
        }
    }
    
    /**
     * Walks rows of data from offset, reading every step-th byte for ceil(columns / step) samples,
     * then the row's last column, then skipping rowSkip bytes, for ceil(rows / step) rows. It
     * returns true at the first zero byte and false when every read is nonzero.
     */
    static final boolean isPathClear(int rowSkip, int rows, int offset, int check, byte[] data, int columns, int step)
    {
        // When client.reentryFlag is nonzero, the loops below skip their first bound check and
        // padding becomes step even when step divides columns.
        boolean bb = client.reentryFlag != 0;
        try
        {
            CollisionMap.scanCount++;
            int remainder = columns % step;
            int padding;
            // ~remainder != -1 means remainder is not 0. padding is how far the sampling
            // overshoots the row: with columns 10 and step 4, remainder 2 gives padding 2.
            if (~remainder != -1)
            {
                padding = step + -remainder;
            }
            else
            {
                padding = 0;
                if (bb)
                {
                    padding = step + -remainder;
                }
            }
            // A check below 38 triggers getDataSize with 112, which returns -85 without counting;
            // the result is discarded.
            if (check < 38)
            {
                getDataSize((byte) 112);
            }
            // Both starts are negative counts that climb to 0. With rows 9 and step 4 the row
            // start is -3, so three rows are scanned; with columns 10 and step 4 each row takes
            // three samples.
            int rowStart = -((step + rows + -1) / step);
            int columnStart = -((columns - -step - 1) / step);
            int row = rowStart;
            boolean checkRow = !bb;
            while (true)
            {
                if (checkRow)
                {
                    if (~row <= -1)
                    {
                        return false;
                    }
                    checkRow = false;
                    continue;
                }
                int column = columnStart;
                boolean checkColumn = !bb;
                while (true)
                {
                    if (checkColumn)
                    {
                        if (~column <= -1)
                        {
                            offset -= padding;
                            // Continuing the example, three samples leave offset 12 past the row
                            // start; subtracting padding 2 gives 10, so data[offset - 1] reads
                            // column 9, the row's last byte, which the stride skipped.
                            if (data[-1 + offset] == 0)
                            {
                                return true;
                            }
                            offset += rowSkip;
                            row++;
                            checkRow = true;
                            break;
                        }
                        checkColumn = false;
                        continue;
                    }
                    if (~data[offset] == -1)
                    {
                        return true;
                    }
                    offset += step;
                    column++;
                    checkColumn = true;
                }
            }
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jia.B(").append(rowSkip).append(',').append(rows).append(',')
                    .append(offset).append(',').append(check).append(',').append(data != null ? "{...}" : "null")
                    .append(',').append(columns).append(',').append(step).append(')').toString());
        }
    }

    /** Ticks of the input queue processing; client.processInputQueues counts them. */
    static int inputTicks;
}
