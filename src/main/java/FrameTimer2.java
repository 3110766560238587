/**
 * Keeps two nanosecond clocks. nextValue advances anchorTime by the recent wall-clock time between
 * its calls and reports how many milliseconds currentTime leads it. resolve advances currentTime
 * in fixed steps until it reaches anchorTime. setMode pulls anchorTime up to currentTime when it
 * lags and sets the baseline that the next sampled delta is measured from.
 */
final class FrameTimer2 extends AppletBase {
   private long anchorTime = 0L;

   final int resolve(long step, byte check) {
      try {
         if(check > -121) {
            this.sampleCount = -22;
         }

         // The complements mean currentTime > anchorTime. anchorTime then jumps to it,
         // lastNanoTime moves by the same gap so the next sampled delta shrinks by it, and one
         // step is reported.
         if(~this.currentTime < ~this.anchorTime) {
            this.lastNanoTime += this.currentTime - this.anchorTime;
            this.anchorTime += -this.anchorTime + this.currentTime;
            this.currentTime += step;
            return 1;
         } else {
            int ticks = 0;

            // advance by whole steps, at most ten per call
            do {
               this.currentTime += step;
               ++ticks;
            } while(~ticks > -11 && this.anchorTime > this.currentTime);

            // Here currentTime has reached or passed anchorTime, e.g. anchor 100, current 70 and
            // step 10 return 3 with currentTime at 100. If it is still behind after ten steps,
            // currentTime snaps to anchorTime and the backlog is dropped.
            if(~this.anchorTime >= ~this.currentTime) {
               return ticks;
            } else {
               this.currentTime = this.anchorTime;
               return ticks;
            }
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final long peekValue(byte check) {
      try {
         if(check > -10) {
            this.lastNanoTime = 66L;
         }

         return this.anchorTime;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final void setMode(int value) {
      try {
         if(this.currentTime > this.anchorTime) {
            this.anchorTime += this.currentTime + -this.anchorTime;
         }

         this.lastNanoTime = (long)value;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   private final long sampleFrameNanos(boolean flag) {
      try {
         long now = System.nanoTime();
         long delta = now - this.lastNanoTime;
         this.lastNanoTime = now;
         // Only deltas strictly between -5 s and +5 s are stored; larger gaps still move
         // lastNanoTime.
         if(delta > -5000000000L && -5000000001L < ~delta) {
            this.samples[this.sampleIndex] = delta;
            if(this.sampleCount < 1) {
               ++this.sampleCount;
            }

            this.sampleIndex = (1 + this.sampleIndex) % 10;
         }

         long total = 0L;
         if(flag) {
            this.nextValue((byte)-44);
         }

         // average over the most recent samples in the ring buffer
         for(int back = 1; ~back >= ~this.sampleCount; ++back) {
            total += this.samples[(10 + this.sampleIndex + -back) % 10];
         }

         return total / (long)this.sampleCount;
      } catch (RuntimeException e) {
         throw e;
      }
   }

   private long currentTime = 0L;

   FrameTimer2() {
      this.samples = new long[10];

      try {
         this.anchorTime = System.nanoTime();
         this.currentTime = System.nanoTime();
      } catch (RuntimeException e) {
         throw e;
      }
   }

   final long nextValue(byte check) {
      try {
         if(check <= 99) {
            return -100L;
         } else {
            this.anchorTime += this.sampleFrameNanos(false);
            // Returns 0 unless currentTime is ahead, otherwise the lead in whole milliseconds.
            return ~this.currentTime >= ~this.anchorTime?0L:(this.currentTime - this.anchorTime) / 1000000L;
         }
      } catch (RuntimeException e) {
         throw e;
      }
   }

   private int sampleCount = 1;

   private long[] samples;

   private int sampleIndex = 0;

   private long lastNanoTime = 0L;
}
