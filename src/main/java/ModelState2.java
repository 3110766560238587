/**
 * Holds one integer setting in the inherited value field, chosen from the context's driver and
 * lock state, alongside static counters that the methods bump. update sets value to 1 when the
 * context's driver is not SoundEffects.sharedDriver, or to 0 when the context reports lock 42, and
 * replaces any value other than 0 or 1 with getDefault's 1. getLevel reads value back and setSlot
 * writes it directly. isBlocked and resolveInput run the same driver and lock checks without
 * storing anything, and each method rethrows a RuntimeException through ErrorWrapper.wrap tagged
 * with a short code and its arguments.
 */
final class ModelState2 extends Base {
   static float[] tempFloats = new float[4];
   static int[][] tileGrid = (int[][])null;
   static int tickCount = 0;
   static Rasterizer pendingJob;
   static float scaleFactor;
   static volatile int frameIndex = -1;
   static int renderCount = 0;
   static int inputCount = 0;
   static int blockCount = 0;
   static WidgetDefaults defaultSettings = new WidgetDefaults(21, 2);
   static int updateCount = 0;
   static int callCount = 0;

   public static void clearCaches(int var0) {
      try {
         tileGrid = (int[][])null;
         // throws ArithmeticException for some arguments
         int var1 = -8 % ((-70 - var0) / 43);
         defaultSettings = null;
         pendingJob = null;
         tempFloats = null;
      } catch (RuntimeException var2) {
         throw ErrorWrapper.wrap(var2, "gb.B(" + var0 + ')');
      }
   }

   final boolean isBlocked(byte var1) {
      try {
         ++blockCount;
         if(context.getDriver(false) == SoundEffects.sharedDriver) {
            // The lock index is var1 plus 69, and the result is true only when that index is not
            // locked, so resolveInput's call with 63 tests index 132.
            return context.isLocked(var1 + 69)?false:true;
         } else {
            return var1 != 8?false:false;
         }
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gb.D(" + var1 + ')');
      }
   }
   final void setSlot(int var1, byte var2) {
      try {
         ++callCount;
         // Only a var2 of -8 or below stores var1; any larger var2 returns with value unchanged.
         if(var2 >= -7) {
            return;
         }

         this.value = var1;
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "gb.C(" + var1 + ',' + var2 + ')');
      }
   }

   ModelState2(Context var1) {
      super(var1);
   }

   final int getLevel(int var1) {
      try {
         ++renderCount;
         if(var1 != 43) {
            tileGrid = (int[][])null;
         }

         return this.value;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gb.A(" + var1 + ')');
      }
   }

   final int resolveInput(int var1, byte var2) {
      try {
         ++inputCount;
         if(context.getDriver(false) == SoundEffects.sharedDriver) {
            // A locked index 37 gives 3; otherwise a nonzero var1 with setCount's value not 1
            // gives 2, and anything else gives 1.
            return context.isLocked(37)?3:(~var1 != -1 && context.setCount.getValue(43) != 1?2:1);
         } else {
            if(var2 != 69) {
               this.isBlocked((byte)63);
            }

            // Off the shared driver the answer is 3 whatever var1 is.
            return 3;
         }
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "gb.E(" + var1 + ',' + var2 + ')');
      }
   }

   final int getDefault(int var1) {
      try {
         if(var1 >= -14) {
            this.getDefault(123);
         }

         ++tickCount;
         return 1;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gb.F(" + var1 + ')');
      }
   }

   ModelState2(int var1, Context var2) {
      super(var1, var2);
   }

   final void update(int var1) {
      try {
         // throws ArithmeticException for some arguments
         int var2 = 36 / ((-58 - var1) / 48);
         ++updateCount;
         label43: {
            if(context.getDriver(false) != SoundEffects.sharedDriver) {
               this.value = 1;
               // With client.reentryFlag nonzero the lock test still runs and may turn this 1 into
               // 0.
               if(client.reentryFlag == 0) {
                  break label43;
               }
            }

            if(context.isLocked(42)) {
               this.value = 0;
            }
         }

         // ~v equals -1 only for 0 and -2 only for 1, so just these two values are kept as set
         // above.
         if(~this.value == -1 || ~this.value == -2) {
            return;
         }

         // The argument -72 is below -14, so getDefault skips its recursive branch, counts a tick
         // and returns 1.
         this.value = this.getDefault(-72);
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gb.I(" + var1 + ')');
      }
   }
   /** Id of the interface loaded as overlay, or -1. */
   static int mapleId = -1;
   static int pineCount;
   static int oakCount;
   static int reedCount;
   static int prairieCount;
   static int quartzCount;
}
