/*
 * Loads the map region the client is placed in and holds a per-instance buffer that stores two
 * bytes per sample. loadMapRegion reads a header from DefinitionReader.objectCache and switches to
 * static build mode. It then reads the rest of that buffer as sets of four ints, one set per
 * region, and sizes the per-region tables to that count. For each region it looks up the archive
 * group ids by file name, and finally TerrainLoader.buildRegion builds the result. allocateBuffer
 * sizes the buffer that storeSample fills, and drawToCanvas and startScene are canvas and drag
 * helpers.
 */
import java.awt.Canvas;
import java.awt.Dimension;

final class MapRegionLoader extends GameState2 {
   static final void drawToCanvas(Canvas canvas, byte b) {
      try {
         if(b < 105) {
            return;
         }

         ++renderCount;
         Dimension size = canvas.getSize();
         ImageDecoder.updateSprites(-2, size.height, size.width);
         if(1 == PacketDecoder.modeCount) {
            RenderSlot.renderer.addCanvas(canvas, FrameOffsets.fixedX, ModelCache2.hitCount);
         } else {
            RenderSlot.renderer.addCanvas(canvas, EntitySync.updateCount, WindowOffsets.resizedY);
         }

      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.N(" + (canvas != null?"{...}":"null") + ',' + b + ')');
      }
   }

   public static void releaseRegion(byte b) {
      try {
         // divides by zero unless b lies far enough from 39
         int guard = 30 / ((b - 39) / 58);
         sceneConfig = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.Q(" + b + ')');
      }
   }

   final void storeSample(byte sample, int idx, byte b) {
      try {
         ++writeCount;
         // Each sample takes two bytes starting at idx * 2, so idx must stay below half the buffer
         // length; allocateBuffer gives width * height * channels * 2 bytes.
         int offset = idx * 2;
         this.pixelBuffer[offset++] = -1;
         // divides by zero unless b lies far enough from 78
         int guard = 15 % ((78 - b) / 43);
         // Only the low eight bits of sample are kept, tripled before the shift; Java uses only
         // the low five bits of the shift count.
         this.pixelBuffer[offset] = (byte)((sample & 255) * 3 >> -1544109467);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.A(" + sample + ',' + idx + ',' + b + ')');
      }
   }

   static final void loadMapRegion(int fileId) {
      try {
         RegionState.loadStage = 0;
         if(fileId != 100) {
            zoomLevel = -33;
         }

         ++loadCount;
         // The order of the header reads matters because each read moves the buffer position: a
         // flag byte (1 means true), an unsigned byte, a short and an unsigned short.
         boolean regionFlag = DefinitionReader.objectCache.readUnsignedByte(-125) == 1;
         int baseX = DefinitionReader.objectCache.readUnsignedByte(-119);
         int baseY = DefinitionReader.objectCache.readShort(0);
         int baseZ = DefinitionReader.objectCache.readUnsignedShort((byte)62);
         // A static region is map build mode 0.
         AccessList.current = 0;
         StateManager.updateState((byte)52);
         MapRegionLoader2.loadMapData(baseX, -2);
         // The bytes left between the current position and FrameSequence.size are split into
         // 16-byte sets of four ints. For example, 64 bytes left gives 4 regions, and a remainder
         // under 16 bytes is ignored.
         int keyCount = (-DefinitionReader.objectCache.position + FrameSequence.size) / 16;
         BitDecoder.tables = new int[keyCount][4];

         for(int i = 0; keyCount > i; ++i) {
            for(int j = 0; j < 4; ++j) {
               BitDecoder.tables[i][j] = DefinitionReader.objectCache.readInt(fileId - 16616);
            }
         }

         LocLoader.byteCache = new byte[keyCount][];
         ModelNameSet.mapFileIds = new int[keyCount];
         TextureNames.secondaryLandFileIds = new int[keyCount];
         SceneState4.tileData = new byte[keyCount][];
         DelayedInputStream.pendingIds = new int[keyCount];
         SpriteCache.cachedBytes = new byte[keyCount][];
         FaceKeys.regionIds = new int[keyCount];
         Rasterizer3.tables = new byte[keyCount][];
         ModelTextureNames.secondaryMapFileIds = new int[keyCount];
         ClanSettingsUpdater.palette = null;
         MinimapRenderer.lookupTable = null;
         int index = 0;

         // The walk runs from the base minus a shifted poolSize (or height) to the base plus it,
         // divided by 8. Index must stay below keyCount, or the array write throws and is wrapped.
         for(int regionX = (-(ByteCodec.poolSize >> -1793967292) + baseY) / 8; regionX <= ((ByteCodec.poolSize >> 2054586500) + baseY) / 8; ++regionX) {
            for(int regionY = (-(Bounds.height >> 529122660) + baseZ) / 8; regionY <= ((Bounds.height >> 1958464964) + baseZ) / 8; ++regionY) {
               FaceKeys.regionIds[index] = (regionX << 1418848744) - -regionY;
               // Each group id comes by name from ObjectDefinition2.archive, using the prefixes m,
               // l, um and ul followed by the region pair, for example "m50_50".
               ModelNameSet.mapFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "m" + regionX + "_" + regionY);
               DelayedInputStream.pendingIds[index] = ObjectDefinition2.archive.getGroupId(false, "l" + regionX + "_" + regionY);
               ModelTextureNames.secondaryMapFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "um" + regionX + "_" + regionY);
               TextureNames.secondaryLandFileIds[index] = ObjectDefinition2.archive.getGroupId(false, "ul" + regionX + "_" + regionY);
               ++index;
            }
         }

         TerrainLoader.buildRegion((byte)-87, baseZ, regionFlag, baseY, 11);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.M(" + fileId + ')');
      }
   }

   static final void startScene(int check, int slot, int version, ObjectDef def) {
      try {
         if(-8674 == check) {
            ++setupCount;
            // A drag starts only when nothing is targeted yet, the menu is closed and def resolves
            // to a widget. The key check - 15542 is -24216, the same key the test used.
            if(ActiveTarget.current == null && !ModelConfig2.menuOpen && def != null) {
               if(ChatInputHandler.findWidget(-24216, def) != null) {
                  ActiveTarget.current = def;
                  ModelHolder.dragParent = ChatInputHandler.findWidget(check - 15542, def);
                  LightingMap.dragTicks = 0;
                  Mobile.dragging = false;
                  Animator2.dragOffsetX = slot;
                  ObjectDrawer.version = version;
               }
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.P(" + check + ',' + slot + ',' + version + ',' + (def != null?"{...}":"null") + ')');
      }
   }

   final byte[] allocateBuffer(int width, int height, boolean transparency, int channels) {
      try {
         ++allocCount2;
         this.pixelBuffer = new byte[width * height * channels * 2];
         if(transparency) {
            sceneConfig = null;
         }

         // buildTables gets the negated transparency flag, and the caller receives the same array
         // the instance keeps; for example, 4 x 3 with one channel gives 24 bytes.
         this.buildTables(width, channels, !transparency, height);
         return this.pixelBuffer;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "am.O(" + width + ',' + height + ',' + transparency + ',' + channels + ')');
      }
   }

   public MapRegionLoader() {
      super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
   }

   static int writeCount;
   static int zoomLevel = 100;
   private byte[] pixelBuffer;
   static int setupCount;
   static int renderCount;
   static int loadCount;
   static int allocCount2;
   static SceneConstants sceneConfig;

}
