/**
 * Holds one native tile layer: the constructor sets up the shared grid through GL and then the
 * native side with ga, and most drawing either runs natively or goes through the engine's tile
 * renderer. Lights enter through applyShading, which queues the light and sends its position,
 * radius and colour to native code. Each drawLayerTiles pass sends the queued lights' intensities
 * in queue order before drawing the masked tiles, and pickId decides whether clearTile draws a
 * plain tile or a picking tile. A nonzero nativeid makes finalize hand the object to RequestQueue.
 */
final class RenderModel extends GL implements Linkable {

   final void renderLayer(int x, int y, int radius, int plane, int underlay, int overlay, int scale, boolean[][] mask) {
      this.engine.getTileRenderer().drawMask(this, x, y, radius, plane, underlay, overlay, scale, mask);
   }

   /**
    * Reports every model as drawable; none of the arguments is read.
    */
   final boolean canDraw(Loader2 model, int x, int y, int z, int offset, boolean flag) {
      return true;
   }

   // Expands indexed triangles into flat per-corner arrays before handing them to native code.
   final void addTile(int x, int z, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexLight, int[] faceVertex1, int[] faceVertex2, int[] faceVertex3, int[] faceTextures, int[] faceBlend, int[] faceColours, int[] faceShades, int style, int mode, int level, boolean flag) {
      // textured turns true on the first face texture other than -1; a null array, or one that is
      // all -1, leaves it false.
      boolean textured = false;
      if (faceTextures != null) {
         int[] textures = faceTextures;

         for (int index = 0; index < textures.length; index++) {
            if (textures[index] != -1) {
               textured = true;
               break;
            }
         }
      }

      // The face count comes from faceTextures when it is present, so faceVertex1..3, faceColours,
      // faceShades and faceBlend must be at least that long.
      int faceCount = faceTextures != null ? faceTextures.length : faceVertex1.length;
      // Each face becomes three corner entries, with face f filling indexes 3f, 3f + 1 and 3f + 2;
      // two faces give every output array six entries.
      int[] outX = new int[faceCount * 3];
      int[] outZ = new int[faceCount * 3];
      int[] outTextures = new int[faceCount * 3];
      int[] outColours = new int[faceCount * 3];
      int[] outShades = new int[faceCount * 3];
      // Optional inputs stay null on output, so the native side gets the same set of optional
      // arrays.
      int[] outBlend = faceBlend != null ? new int[faceCount * 3] : null;
      int[] outY = vertexY != null ? new int[faceCount * 3] : null;
      int[] outLight = vertexLight != null ? new int[faceCount * 3] : null;
      int out = 0;

      for (int face = 0; face < faceCount; face++) {
         int v1 = faceVertex1[face];
         int v2 = faceVertex2[face];
         int v3 = faceVertex3[face];
         // Position, height and light are read through the corner's vertex index, while texture,
         // colour, shade and blend are the face's own values, repeated on all three corners.
         outX[out] = vertexX[v1];
         outZ[out] = vertexZ[v1];
         // A missing texture array is written as -1 per corner, the same marker the textured scan
         // looks for.
         outTextures[out] = faceTextures != null ? faceTextures[face] : -1;
         outColours[out] = faceColours[face];
         outShades[out] = faceShades[face];
         if (faceBlend != null) {
            outBlend[out] = faceBlend[face];
         }

         if (vertexY != null) {
            outY[out] = vertexY[v1];
         }

         if (vertexLight != null) {
            outLight[out] = vertexLight[v1];
         }

         out++;
         outX[out] = vertexX[v2];
         outZ[out] = vertexZ[v2];
         outTextures[out] = faceTextures != null ? faceTextures[face] : -1;
         outColours[out] = faceColours[face];
         outShades[out] = faceShades[face];
         if (faceBlend != null) {
            outBlend[out] = faceBlend[face];
         }

         if (vertexY != null) {
            outY[out] = vertexY[v2];
         }

         if (vertexLight != null) {
            outLight[out] = vertexLight[v2];
         }

         out++;
         outX[out] = vertexX[v3];
         outZ[out] = vertexZ[v3];
         outTextures[out] = faceTextures != null ? faceTextures[face] : -1;
         outColours[out] = faceColours[face];
         outShades[out] = faceShades[face];
         if (faceBlend != null) {
            outBlend[out] = faceBlend[face];
         }

         if (vertexY != null) {
            outY[out] = vertexY[v3];
         }

         if (vertexLight != null) {
            outLight[out] = vertexLight[v3];
         }

         out++;
      }

      // Tiles with no texture and no blend array are expanded but never sent to native code.
      if (textured || outBlend != null) {
         this.addBlendedTile(x, z, outX, outY, outZ, outLight, outTextures, outBlend, outColours, outShades, style, mode, level, flag);
      }
   }

   /**
    * A negative pickId, such as the -1 default, draws the normal tile; any other value draws a
    * picking tile tagged with it.
    */
   final void clearTile(int x, int y) {
      if (this.pickId < 0) {
         this.engine.getTileRenderer().drawTile(this, x, y);
      } else {
         this.engine.getTileRenderer().drawPickTile(this, x, y, this.pickId);
      }
   }

   /**
    * pickId stays set after this call, so later clearTile calls keep drawing pick tiles until
    * the six-argument drawLayerTiles resets it to -1.
    */
   final void drawLayerTiles(int centerX, int centerY, int radius, boolean[][] mask, boolean flag, int pickId, int extra) {
      this.pickId = pickId;
      int count = 0;
      // One intensity per queued light in walk order, starting from popLast and moving on with
      // advanceCursor until it yields null.
      float[] values = new float[this.queue.size(-94)];
      Camera2 light = (Camera2)this.queue.popLast((byte)-86);

      while (light != null) {
         values[count++] = light.getIntensity(0);
         light = (Camera2)this.queue.advanceCursor(-17);
      }

      this.q(values);
      int dx = 0;

      // Scans a square radius + radius cells on a side, so mask must be at least that size in both
      // dimensions; with centerX 10 and radius 3, dx runs 0..5 and tileX runs 7..12.
      while (dx < radius + radius) {
         int dy = 0;

         while (dy < radius + radius) {
            if (mask[dx][dy]) {
               int tileX = centerX - radius + dx;
               int tileY = centerY - radius + dy;
               // Cells outside 0..width-1 or 0..length-1 are skipped, so the square may hang past
               // an edge of the grid.
               if (tileX >= 0 && tileX < this.width && tileY >= 0 && tileY < this.length) {
                  this.clearTile(tileX, tileY);
               }
            }

            dy++;
         }

         dx++;
      }
   }

   final void drawLayerTiles(int centerX, int centerY, int radius, boolean[][] mask, boolean flag, int extra) {
      // Clears any pick id left by the seven-argument drawLayerTiles, so cells draw as plain tiles.
      this.pickId = -1;
      int count = 0;
      // Uploads the lights and scans the mask just as the seven-argument form does; only pickId
      // differs.
      float[] values = new float[this.queue.size(-35)];

      for (Camera2 light = (Camera2)this.queue.popLast((byte)-86); light != null; light = (Camera2)this.queue.advanceCursor(-99)) {
         values[count++] = light.getIntensity(0);
      }

      this.q(values);
      int dx = 0;

      while (dx < radius + radius) {
         int dy = 0;

         while (dy < radius + radius) {
            if (mask[dx][dy]) {
               int tileX = centerX - radius + dx;
               int tileY = centerY - radius + dy;
               if (tileX >= 0 && tileX < this.width && tileY >= 0 && tileY < this.length) {
                  this.clearTile(tileX, tileY);
               }
            }

            dy++;
         }

         dx++;
      }
   }

   final native void applyShadow(int x, int y, int value);

   final native void attachRenderable(Loader2 model, int x, int y, int z, int offset, boolean flag);

   final native void detachRenderable(Loader2 model, int x, int y, int z, int offset, boolean flag);

   public final native void w(boolean flag);

   final native void finish();

   final native void addBlendedTile(int x, int z, int[] vertexX, int[] vertexY, int[] vertexZ, int[] vertexLight, int[] faceTextures, int[] faceBlend, int[] faceColours, int[] faceShades, int style, int mode, int level, boolean flag);

   protected final void finalize() {
      // A nativeid of 0 means no native object is attached, so nothing is submitted.
      if (this.nativeid != 0L) {
         RequestQueue.submit((byte)-4, this);
      }
   }

   RenderModel(RenderToolkit engine, GraphicsContext store, int tilesX, int tilesY, int[][] heights, int[][] tileData, int tileSize, int flags, int level) {
      super(tilesX, tilesY, tileSize, heights);
      this.engine = engine;
      // ga runs after super, so this.heights is the grid the superclass now holds.
      this.ga(this.engine, store, tilesX, tilesY, this.heights, tileData, tileSize, flags, level);
   }

   private final native void V(int id, int x, int y, int z, int radius, int colour, int[] data);

   final native Loader2 findRenderable(int x, int y, Loader2 model);

   final void applyShading(Camera2 light, int[] data) {
      // The light is queued before its data goes native, so the next drawLayerTiles includes its
      // intensity; V identifies it by hashCode.
      this.queue.insertAfter(light, 105);
      this.V(light.hashCode(), light.getX(true), light.getY(-124), light.getZ((byte)-115), light.getRadius((byte)-119), light.getColour(-107), data);
   }

   private final native void ga(RenderToolkit engine, GraphicsContext store, int tilesX, int tilesY, int[][] heights, int[][] tileData, int tileSize, int flags, int level);

   private final native void q(float[] values);

   private RenderToolkit engine;
   /**
    * Lights added by applyShading, whose intensities each drawLayerTiles uploads.
    */
   private Deque queue = new Deque();
   long nativeid;
   private int pickId = -1;
}
