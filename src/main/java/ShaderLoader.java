/*
 * Pairs a GL data buffer that records a layer number with static helpers that load a map region's
 * terrain chunk by chunk, link GL shader programs and step player entities. loadMapModels first
 * decodes every non-empty zone from its matching region data block, and then fills heights for the
 * empty zones in a second pass. createShaderProgram checks the shaders, links them, and returns
 * either an EntityUpdater holding the program or null after printing the link log and deleting the
 * program. The instance methods read and rewrite the buffer's layer and bytes.
 */
import jaggl.OpenGL;

import java.awt.Rectangle;

final class ShaderLoader extends GlDataBuffer implements IndexSet {
   private int layer;
   static int bufferCount;
   static int shaderCount;
   static int drawCount;
   static int probeCount;
   static int loadCount;
   static int tickCount;
   static Rectangle[] rectangles = new Rectangle[100];
   static Occluder[] models;
   static int writeCount;
   static WidgetDefaults spriteCache = new WidgetDefaults(102, 6);
   static int readCount;

   static {
      // Fills all 100 slots up front, so callers can reuse the rectangles without null checks.
      for(int index = 0; index < 100; ++index) {
         rectangles[index] = new Rectangle();
      }

   }

   /**
    * Moves (CrcTables.updateMobile) each player listed in the first ClientTables.playerCount indices; null
    * entities are skipped. The count must not exceed the index array length.
    */
   static final void releaseModels(byte guard) {
      try {
         ++tickCount;
         int count = ClientTables.playerCount;
         int[] indices = PlayerIndices.indices;
         if(guard != 18) {
            rectangles = null;
         }

         for(int index = 0; count > index; ++index) {
            SceneEntity entity = Deque.entries[indices[index]];
            if(entity != null) {
               CrcTables.updateMobile(entity.getSize(-12840), entity, true);
            }
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.I(").append(guard).append(')').toString());
      }
   }

   static final void loadMapModels(MapRegion region, byte[][] data, byte guard) {
      try {
         ++loadCount;
         // spawn[0] = -1 marks "not yet found": decodeTiles receives the array only while that
         // mark holds, so the first chunk that fills it wins and later chunks get null.
         int[] spawn = new int[5];
         spawn[0] = -1;

         int plane;
         int chunkX;
         int chunkY;
         for(plane = 0; plane < region.planeCount; ++plane) {
            Viewport.updateAudio(guard - 162);
            for(chunkX = 0; chunkX < ByteCodec.poolSize >> 3; ++chunkX) {
               for(chunkY = 0; chunkY < Bounds.height >> 3; ++chunkY) {
                  int packed = SceneArea.zones[plane][chunkX][chunkY];
                  if(packed != -1) {
                     int level = (packed & 0x3569ff3) >> 24;
                     // Low-memory regions decode only zones on level 0.
                     if(!region.lowMemory || level == 0) {
                        int rotation = (packed & 7) >> 1;
                        int sourceX = (packed & 0xffe30a) >> 14;
                        int sourceY = (packed & 0x3ff9) >> 3;
                        // Packs the source position into a region id; for example, sourceX 400 and
                        // sourceY 416 give (50 << 8) + 52 = 12852.
                        int regionId = sourceY / 8 + (sourceX / 8 << 8);

                        // data is indexed in step with FaceKeys.regionIds; a matching id whose
                        // data is null is skipped, and the search stops at the first usable block.
                        for(int index = 0; index < FaceKeys.regionIds.length; ++index) {
                           if(regionId == FaceKeys.regionIds[index] && data[index] != null) {
                              // A new reader for each chunk starts at the block's first byte, and
                              // renderTileOverlays gets it before decodeTiles does.
                              ByteReader reader = new ByteReader(data[index]);
                              region.renderTileOverlays(chunkX * 8, level, sourceX, PlaneMaps.maps, sourceY, (byte)-128, reader, rotation, plane, chunkY * 8);
                              region.decodeTiles(RenderSlot.renderer, sourceX, (byte)55, 8 * chunkX, plane, sourceY, 8 * chunkY, spawn[0] == -1?spawn:null, rotation, level, reader);
                              break;
                           }
                        }
                     }
                  }
               }
            }
         }

         // Runs only after every plane has been decoded, and fills heights for each 8x8 chunk that
         // has no zone.
         for(plane = 0; plane < region.planeCount; ++plane) {
            Viewport.updateAudio(guard - 149);
            for(chunkX = 0; chunkX < ByteCodec.poolSize >> 3; ++chunkX) {
               for(chunkY = 0; chunkY < Bounds.height >> 3; ++chunkY) {
                  if(SceneArea.zones[plane][chunkX][chunkY] == -1) {
                     region.fillHeights((byte)87, chunkY * 8, chunkX * 8, 8, 8, plane);
                  }
               }
            }
         }

         // spawn[0..3] feed the new buffer and spawn[4] goes to SortHelper.value, but only when
         // guard is 34 and a chunk has filled the array.
         if(guard == 34 && spawn[0] != -1) {
            BufferHolder.buffer = PreviewFactory.fills.create(spawn[2], ModelEntity2.sharedDispatcher, spawn[0], (byte)108, spawn[1], spawn[3]);
            SortHelper.value = spawn[4];
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.H(").append(region != null ? "{...}" : "null").append(',')
               .append(data != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
      }

   }

   /**
    * Returns null before any GL call if any shader is null or has a handle of 0 or less.
    */
   static final EntityUpdater createShaderProgram(ResourceTracker[] shaders, Canvas2 canvas, int guard) {
      try {
         ++shaderCount;

         for(int index = 0; index < shaders.length; ++index) {
            if(shaders[index] == null || shaders[index].handle <= 0L) {
               return null;
            }
         }

         long program = OpenGL.glCreateProgramObjectARB();

         for(int index = 0; index < shaders.length; ++index) {
            OpenGL.glAttachObjectARB(program, shaders[index].handle);
         }

         if(guard != 1) {
            releaseModels((byte)-83);
         }

         OpenGL.glLinkProgramARB(program);
         // GL_OBJECT_LINK_STATUS_ARB
         OpenGL.glGetObjectParameterivARB(program, 35714, GlParams.values, 0);
         // A link status of 0 means failure. The log length goes into values[1] so the status in
         // values[0] is kept, and a log is printed only when its length exceeds 1, because the
         // length counts the terminating null.
         if(GlParams.values[0] == 0) {
            if(GlParams.values[0] == 0) {
               System.out.println("Shader linking failed:");
            }

            // GL_OBJECT_INFO_LOG_LENGTH_ARB
            OpenGL.glGetObjectParameterivARB(program, 35716, GlParams.values, 1);
            if(GlParams.values[1] > 1) {
               byte[] log = new byte[GlParams.values[1]];
               OpenGL.glGetInfoLogARB(program, GlParams.values[1], GlParams.values, 1, log, 0);
               System.out.println(new String(log));
            }

            // On failure the shaders are detached before the program is deleted, so the shader
            // objects stay usable by the caller.
            if(GlParams.values[0] == 0) {
               for(int index = 0; index < shaders.length; ++index) {
                  OpenGL.glDetachObjectARB(program, shaders[index].handle);
               }

               OpenGL.glDeleteObjectARB(program);
               return null;
            }
         }

         // On success the program and its shaders pass to the new program object (EntityUpdater).
         return new EntityUpdater(canvas, program, shaders);
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.D(").append(shaders != null ? "{...}" : "null").append(',')
               .append(canvas != null ? "{...}" : "null").append(',').append(guard).append(')').toString());
      }
   }

   /**
    * Always returns 0 once the guard check passes, and counts each such call.
    */
   public final int getZero(int guard) {
      try {
         // throws ArithmeticException for an unexpected guard value
         int check = -54 / ((guard + 7) / 44);
         ++probeCount;
         return 0;
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.C(").append(guard).append(')').toString());
      }
   }

   /**
    * Drops all three static references before the guard check, so they are cleared even when that
    * check throws.
    */
   public static void clearState(int guard) {
      try {
         models = null;
         spriteCache = null;
         rectangles = null;
         // throws ArithmeticException for an unexpected guard value
         int check = 22 / ((guard + 4) / 61);
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.B(").append(guard).append(')').toString());
      }
   }

   /**
    * The superclass receives the renderer, bytes and size, and this class records only the layer.
    */
   ShaderLoader(GlRenderer renderer, int layer, byte[] data, int size) {
      super(renderer, data, size);
      try {
         this.layer = layer;
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.<init>(").append(renderer != null ? "{...}" : "null").append(',').append(layer)
               .append(',').append(data != null ? "{...}" : "null").append(',').append(size).append(')').toString());
      }
   }

   /**
    * The guard must give a nonzero quotient; for example, guard 25 gives (63 - 25) / 38 = 1 and
    * returns the layer.
    */
   public final int getLayer(int guard) {
      try {
         // throws ArithmeticException for an unexpected guard value
         int check = 3 / ((63 - guard) / 38);
         ++readCount;
         return this.layer;
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.F(").append(guard).append(')').toString());
      }
   }

   public final long getBufferAddress(byte guard) {
      try {
         ++bufferCount;
         // Only a guard of -110 or below reaches the buffer; a larger guard returns -33 without
         // touching it.
         return guard > -110?-33L:this.buffer.getAddress();
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.E(").append(guard).append(')').toString());
      }
   }

   public final void setData(int size, byte[] data, byte guard, int layer) {
      try {
         ++writeCount;
         // A guard below 48 changes nothing; otherwise the bytes are stored before the layer is
         // updated.
         if(guard >= 48) {
            this.setBytes(data, size);
            this.layer = layer;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("ts.G(").append(size).append(',').append(data != null ? "{...}" : "null").append(',')
               .append(guard).append(',').append(layer).append(')').toString());
      }

   }
}
