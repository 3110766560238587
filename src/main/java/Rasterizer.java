abstract class Rasterizer {
   /** Sets the transform to no turn and the translation (x, y, z). */
   abstract void plotPixel(int x, int y, int color);

   abstract void drawTexturedSpan(int x, int y, int width, int[] pixels);

   abstract void setDepth(int depth);

   abstract void drawSpan(int x, int y, int width, int[] pixels);

   /** Sets the transform to no turn and no translation. */
   abstract void reset();

   abstract void setFrom(int x, int y, int z, int rotX, int rotY, int rotZ);

   /** Adds (x, y, z) to the translation, after the turn. */
   abstract void fillRect(int x, int y, int color);

   /** Takes the translation off the point (x, y, z) and turns it by the inverse rotation into coords. */
   abstract void worldToView(int x, int y, int z, int[] coords);

   /** Sets the transform to a turn about the z axis by angle, with no translation. */
   abstract void setScale(int scale);

   abstract Rasterizer copy();

   abstract void blitFrom(Rasterizer source);

   /** Sets the transform to a turn about the y axis by angle, with no translation. */
   abstract void setRotation(int angle);

   public Rasterizer() {
   }

   /** Takes the translation off the point (x, y, z) in place and turns it by the inverse rotation. */
   abstract void apply(int[] point);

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

   static int flagSpriteGroupId;
   static Tracker bufferPool = new Tracker(4);
   static Timer shapeCache = new Timer();
   static int depthLimit = 0;

   /**
    * Sets the transform to the turns about the x, y and z axes (16384 a full turn), taken in that
    * order, with no translation: ModelData2 turns its preview models by the yaw alone.
    */
   final void setRotation(int rotX, int rotY, int rotZ) {
      reset();
      rotateX(rotX);
      rotateY(rotY);
      rotateZ(rotZ);
   }

   /** Turns the transform about the z axis by angle (16384 a full turn). */
   abstract void rotateZ(int angle);

   /** Turns the transform about the x axis by angle. */
   abstract void rotateX(int angle);

   /** Turns the transform about the y axis by angle. */
   abstract void rotateY(int angle);


   /** Ring index of the next released particle in TileRenderer.recycled (1024 slots). */
   static int recycleIndex;

   /** Height in pixels of a tile of the interface tile grid (SceneRenderer3.drawTiles). */
   static int tileHeight;
}
