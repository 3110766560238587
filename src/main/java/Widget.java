/**
 * A Camera2 subclass with a position triple and an intensity, plus static helpers for shared
 * render settings. setRenderMode writes one mode into four static holders, setFrameDelay derives
 * the tick length from a rate, and clearBuffers drops scratch arrays.
 */
final class Widget extends Camera2 {

   final void setPosition(byte b, int left, int width, int shift) {
      try {
         ++updateCount;
         // width is stored in y, shift in z and left in x.
         this.y = width;
         this.z = shift;
         int check = 18 / ((b - -54) / 34);
         this.x = left;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "mj.C(" + b + ',' + left + ',' + width + ',' + shift + ')');
      }
   }

   static final void setRenderMode(int mode) {
      try {
         ResourceCache3.state = mode;
         ByteWriter.pendingFlag = mode;
         RenderState.mode = mode;
         GameState.renderMode = mode;
         ++initCount;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "mj.B(" + mode + ')');
      }
   }

   static final void setFrameDelay(int period, int mode) {
      try {
         ++timingCount;
         // Nanoseconds per tick: period 50 gives 1000000000 / 50 = 20000000 ns, or 20 ms. A period
         // of 0 throws ArithmeticException. Any mode other than 13 also drops renderModes.
         TileLoader.tickNanos = 1000000000L / period;
         if (mode == 13) {
            return;
         }

         renderModes = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "mj.A(" + period + ',' + mode + ')');
      }
   }

   final void setIntensity(int check, float scale) {
      try {
         // Only check -17359 stores the scale; any other value leaves intensity as it was.
         if(check == -17359) {
            this.intensity = scale;
            ++resizeCount;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "mj.E(" + check + ',' + scale + ')');
      }
   }

   public static void clearBuffers(byte b) {
      try {
         scratchInts = null;
         dirtyFlags = null;
         // scratchInts and dirtyFlags are always cleared, and renderModes only when b is below
         // -120.
         if(b >= -120) {
            return;
         }

         renderModes = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "mj.D(" + b + ')');
      }
   }

   Widget(int x, int y, int width, int height, int layer, float scale) {
      super(x, y, width, height, layer, scale);
   }

   static int[] renderModes = new int[13];
   static boolean[] dirtyFlags;
   static int[] scratchInts = new int[1];
   static int resizeCount;
   static int updateCount;
   static int initCount;
   static int timingCount;
   static int basinCount;
}
