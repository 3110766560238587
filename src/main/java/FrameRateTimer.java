/*
 * Paces frames with two nanosecond counters: accumulatedNanos advances by measured frame time, and
 * nextDeadline advances by fixed steps. nextValue adds the latest frame time from sampleFrameTime
 * and returns the milliseconds left until the deadline. resolve moves the deadline forward by a
 * given step and returns how many steps it took. setMode pulls accumulatedNanos up to the
 * deadline.
 */
import jagex3.jagmisc.jagmisc;

final class FrameRateTimer extends AppletBase {

    final long peekValue(byte b) {
        try {
            if (b >= -10)
                setMode(79);
            return this.accumulatedNanos;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final void setMode(int i) {
        try {
            this.lastSampleNanos = i;
            if (this.accumulatedNanos <= this.nextDeadline)
                this.accumulatedNanos += -this.accumulatedNanos + this.nextDeadline;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    private long         nextDeadline;

    /**
     * Stores the time since the previous call in a ten-slot ring and returns the mean of the
     * newest sampleCount slots, reading back from sampleIndex; with sampleIndex 3, i = 1 reads
     * slot 2. Gaps of 5 seconds or more in either direction are not stored. sampleCount starts at
     * 1 and only grows while below 1, so the mean is the newest stored sample.
     */
    private final long sampleFrameTime(byte b) {
        try {
            long now = jagmisc.nanoTime();
            long elapsed = now - this.lastSampleNanos;
            this.lastSampleNanos = now;
            if (elapsed > -5000000000L && elapsed < 5000000000L) {
                this.frameSamples[this.sampleIndex] = elapsed;
                this.sampleIndex = (1 + this.sampleIndex) % 10;
                if (this.sampleCount < 1)
                    this.sampleCount++;
            }
            long total = 0L;
            if (b > -25)
                this.accumulatedNanos = -16L;
            for (int i = 1; i <= this.sampleCount; i++)
                total += this.frameSamples[(10 + -i + this.sampleIndex) % 10];
            return total / this.sampleCount;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    /**
     * A b above -121 returns 31 and changes nothing. If accumulatedNanos has reached the deadline,
     * the deadline steps by l at most 10 times until it passes, is clamped to accumulatedNanos if
     * still behind, and the step count is returned; with l = 20 ms and the clock 75 ms past, that
     * is four steps. Otherwise both clocks jump to the deadline, it advances once, and 1 is
     * returned.
     */
    final int resolve(long l, byte b) {
        try {
            if (b > -121)
                return 31;
            if (this.accumulatedNanos >= this.nextDeadline) {
                int steps = 0;
                // advance the deadline at most 10 steps towards the current time
                do {
                    this.nextDeadline += l;
                    steps++;
                } while (~steps > -11 && this.nextDeadline < this.accumulatedNanos);
                if (~this.accumulatedNanos < ~this.nextDeadline)
                    this.nextDeadline = this.accumulatedNanos;
                return steps;
            }
            this.lastSampleNanos
                += -this.accumulatedNanos + this.nextDeadline;
            this.accumulatedNanos
                += -this.accumulatedNanos + this.nextDeadline;
            this.nextDeadline += l;
            return 1;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }

    final long nextValue(byte b) {
        try {
            this.accumulatedNanos += this.sampleFrameTime((byte) -43);
            if (this.accumulatedNanos < this.nextDeadline)
                return ((-this.accumulatedNanos + this.nextDeadline)
                        / 1000000L);
            if (b < 99)
                setMode(50);
            return 0L;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    private long         accumulatedNanos;
    private long         lastSampleNanos;

    /**
     * ~x == -1L is x == 0, so a zero start time from jagmisc.nanoTime throws.
     */
    FrameRateTimer() {
        this.lastSampleNanos = 0L;
        this.accumulatedNanos = 0L;
        this.frameSamples    = new long[10];
        this.sampleCount     = 1;
        this.sampleIndex     = 0;
        try {
            this.nextDeadline = (this.accumulatedNanos = jagmisc.nanoTime());
            if (~this.accumulatedNanos == -1L) {
                throw new RuntimeException();
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    private long[] frameSamples;
    private int    sampleCount;
    private int    sampleIndex;
}
