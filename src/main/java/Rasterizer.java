abstract class Rasterizer {
   abstract void drawTexturedSpan(int x, int y, int width, int[] pixels);

   abstract void setClipMode(int mode);

   abstract void plotPixel(int x, int y, int color);

   abstract void setDepth(int depth);

   abstract void drawSpan(int x, int y, int width, int[] pixels);

   abstract void flush();

   abstract void drawQuad(int x1, int y1, int x2, int y2, int x3, int y3);

   abstract void fillRect(int x, int y, int color);

   abstract void drawMaskedSpan(int x, int y, int width, int[] pixels);

   abstract void setScale(int scale);

   abstract Rasterizer copy();

   abstract void blitFrom(Rasterizer source);

   abstract void setWrap(int wrap);

   abstract void setOpacity(int opacity);

   public Rasterizer() {
   }

   abstract void setBlend(int blend);

   abstract void setPalette(int[] palette);

   /**
    * bufferPool is always cleared; shapeCache is cleared only when i is 56 or more.
    */
   public static void reset(int i) {
      try {
         bufferPool = null;
         if(i < 56) {
            return;
         }

         shapeCache = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "al.RA(" + i + ')');
      }
   }

   static int spanCount;
   static Tracker bufferPool = new Tracker(4);
   static Timer shapeCache = new Timer();
   static int depthLimit = 0;

}
