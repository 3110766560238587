/**
 * Paces a frame loop against a smoothed clock. averageInterval keeps a ring of the last ten clock
 * deltas, each scaled by 1,000,000 and kept only within ±5,000,000,000, and returns their mean.
 * nextValue adds that mean to baseTime and reports how far baseTime still trails nextTime, divided
 * by 1,000,000. resolve moves nextTime on by a step and counts how many steps it took to catch up,
 * while setMode pulls baseTime up to nextTime. lastSample is shared: averageInterval treats it as
 * the previous clock reading, while setMode overwrites it and resolve shifts it.
 */
final class FrameTimer extends AppletBase
{

    final void setMode(int i)
         {
        try
        {
            if(baseTime < nextTime)
                baseTime = nextTime;
            lastSample = i;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    final long peekValue(byte byte0)
         {
        try
        {
            if(byte0 < -10)
                return baseTime;
            else
                return -103L;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    final long nextValue(byte byte0)
         {
        try
        {
            // Any byte0 of 99 or below returns 127 without touching the timer.
            if(byte0 <= 99)
                return 127L;
            baseTime += averageInterval(1);
            if(baseTime < nextTime)
            {
                long l = nextTime - baseTime;
                // 0xf4240 is 1,000,000, so a gap of 7,500,000 returns 7.
                return l / 0xf4240L;
            }
            return 0L;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    final int resolve(long l, byte byte0)
         {
        try
        {
            if(byte0 >= -121)
                return -70;
            // When baseTime is behind or level, nextTime advances by l at most ten times. For
            // example, baseTime 100, nextTime 40 and l 20 give 60, 80, 100 and return 3. If ten
            // steps are not enough, nextTime is clamped to baseTime.
            if(baseTime >= nextTime)
            {
                int i = 0;
                do
                {
                    nextTime += l;
                    i++;
                } while(i < 10 && nextTime < baseTime);
                if(nextTime < baseTime)
                    nextTime = baseTime;
                return i;
            } else
            {
                // When baseTime is ahead, it jumps to nextTime, lastSample shifts by the same gap,
                // nextTime moves one step on and 1 is returned.
                lastSample += nextTime - baseTime;
                baseTime += nextTime - baseTime;
                nextTime += l;
                return 1;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    FrameTimer()
    {
        samples = new long[10];
        sampleCount = 1;
        baseTime = 0L;
        nextTime = 0L;
        lastSample = 0L;
        sampleIndex = 0;
    }

    private final long averageInterval(int i)
         {
        try
        {
            long l = Clock.getAdjustedTime(false) * 1000000L;
            long l1 = l - lastSample;
            lastSample = l;
            // Deltas outside ±5,000,000,000 are dropped, which also drops the first reading
            // whenever lastSample is still 0 and the scaled clock is larger than that.
            if(l1 < 5000000000L && l1 > -5000000000L)
            {
                samples[sampleIndex] = l1;
                sampleIndex = (sampleIndex + 1) % 10;
                if(sampleCount < 10)
                    sampleCount++;
            }
            long l2 = 0L;
            // With i = 1, this sums the sampleCount newest slots, going back from sampleIndex.
            // sampleCount starts at 1 before any sample is stored, so one unfilled zero slot is
            // counted. After accepted deltas of 16e6, 17e6 and 18e6, sampleCount is 4 and the mean
            // is 51e6 / 4 = 12.75e6.
            for(int j = i; j <= sampleCount; j++)
            {
                int k = (sampleIndex + -j) % 10;
                if(k < 0)
                    k += 10;
                l2 += samples[k];
            }

            l2 /= sampleCount;
            return l2;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    private long samples[];
    private int sampleCount;
    private long lastSample;
    private long baseTime;
    private long nextTime;
    private int sampleIndex;

    /** Frames drawn in the last second, as the debug overlay shows it. */
    static int fps;
}
