import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class TileRenderer {
   int count;
   static int invocationsI;
   static int invocationsG;
   /** Ring of released particles (Particle.release puts, ParticleSystem takes); Rasterizer.recycleIndex is its write index. */
   static Particle[] recycled = new Particle[1024];
   private int minY;
   /**
    * Whether SceneRenderer3.drawWidgetTree caps the transparency of containers and of components
    * with settings flags at 127. Nothing in the first commit sets it, so no cap applies.
    */
   static boolean limitAlpha;
   /**
    * The content type of the component that draws the hint arrow (ArrowDrawer, in
    * SceneRenderer3.drawWidgetTree). The first commit gives no number for it; -1 matches no
    * component.
    */
   static int arrowContentId = -1;

   static final boolean matchesCode(int code, int guard) {
      try {
         if(guard != 17) {
            matchesCode(62, 47);
         }

         ++invocationsA;
         return ~code == -20 || ~code == -58 || code == 1002 || code == 17 || ~code == -17;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.E(" + code + ',' + guard + ')');
      }
   }

   static final boolean checkCombined(int x, int guard, int y) {
      try {
         ++invocationsB;
         return guard == -15254?HandleResource.isFlagSet(x, '\u0010', y) & RenderState.isFlagSet((byte)107, x, y):true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.B(" + x + ',' + guard + ',' + y + ')');
      }
   }

   static final void drawObjectAt(RenderState state, ObjectDef def, int color, int originY, boolean formatted, GlyphFont font, int yOffset, String text, BaseRenderer renderer, int dx, int dy, int originX) {
      try {
         ++invocationsI;
         int angle;
         if(CameraState.cameraMode != 4) {
            angle = EntryList.minimapAngleOffset + (int)DigestUtil.cameraYaw & 16383;
            if(client.reentryFlag != 0) {
               angle = (int)DigestUtil.cameraYaw & 16383;
            }
         } else {
            angle = (int)DigestUtil.cameraYaw & 16383;
         }

         int radius = Math.max(def.width / 2, def.height / 2) + 10;
         if(~(dx * dx + dy * dy) >= ~(radius * radius)) {
            int sin = TrigTables.sinTable[angle];
            int cos = TrigTables.cosTable[angle];
            if(CameraState.cameraMode != 4) {
               sin = sin * 256 / (256 + MinimapZoom.amount);
               cos = 256 * cos / (256 + MinimapZoom.amount);
            }

            int screenX = sin * dx + cos * dy >> -720915442;
            int screenY = cos * dx - dy * sin >> -491380594;
            int textWidth = font.measureMaxWidth(null, text, formatted, 100);
            int textHeight = font.computeBlockHeight(null, 0, (byte)54, 100, text);
            screenX -= textWidth / 2;
            if(~screenX <= ~(-def.width) && ~def.width <= ~screenX && screenY >= -def.height && ~screenY >= ~def.height) {
               renderer.renderText(-textHeight + (-yOffset + originY) + (-screenY + def.height / 2), def.width / 2 + (screenX - -originX), null, null, '\u0001', (byte)113, text, textWidth, 0, '\u0000', state, originY, originX, color, 0, 50);
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.I(" + (state != null?"{...}":"null") + ',' + (def != null?"{...}":"null") + ',' + color + ',' + originY + ',' + formatted + ',' + (font != null?"{...}":"null") + ',' + yOffset + ',' + (text != null?"{...}":"null") + ',' + (renderer != null?"{...}":"null") + ',' + dx + ',' + dy + ',' + originX + ')');
      }
   }

   static final void setCameraView(int guard, int width, int y, int height, int x) {
      try {
         ++invocationsD;
         float aspect = (float)GLContext.canvasWidth / (float)GLContext.canvasHeight;
         int scaledHeight = height;
         int scaledWidth = width;
         if(guard != 0) {
            tileCache = null;
         }

         if(!(aspect < 1.0F)) {
            scaledHeight = (int)((float)width / aspect);
            if(client.reentryFlag != 0) {
               scaledWidth = (int)((float)height * aspect);
            }
         } else {
            scaledWidth = (int)((float)height * aspect);
         }

         x -= (width - scaledWidth) / 2;
         y -= (height - scaledHeight) / 2;
         VersionTag.currentIndex = -1;
         HorizontalScroll.packCount = y * GLContext.canvasHeight / scaledHeight;
         GlRenderer2.lastSlot = -1;
         VerticalScroll.hslCount = GLContext.canvasWidth - x * GLContext.canvasWidth / scaledWidth;
         ResourceException.clampScrollOffsets(guard + 125);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.D(" + guard + ',' + width + ',' + y + ',' + height + ',' + x + ')');
      }
   }

   final void processFrame(ChunkReader reader, int count, int offset) {
      try {
         if(count > offset) {
            this.buildTexture(offset);
            this.pixelSource.bindTexture(0, this.texture);
            this.pixelSource.drawIndexed(count, 0, -13847, -this.minY + (this.maxY + 1), RenderContext.triangleList, this.minY, reader);
         }

         ++invocationsG;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.G(" + (reader != null?"{...}":"null") + ',' + count + ',' + offset + ')');
      }
   }
   static boolean initialized;
   static int invocationsA;
   static int invocationsF;
   static int invocationsRegion;
   static int invocationsH;
   private int originX;
   static int invocationsB;
   private int lastHash;
   static Particle[] tileCache;
   boolean dirty;
   private RenderContext pixelSource;
   private int tileSize;
   private ChunkReader buffer;
   private CachedSprite texture;
   private int maxY;
   static int[] pixelBuffer;
   static int invocationsD;
   static int lastIndex;

   public static void clearBuffers(byte guard) {
      try {
         tileCache = null;
         if (guard != 6) {
            initialized = false;
         }

         pixelBuffer = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.C(" + guard + ')');
      }
   }

   private final void buildTexture(int offset) {
      boolean reentry = client.reentryFlag != 0;

      try {
         ++invocationsRegion;
         if (!this.dirty) {
            return;
         }

         this.dirty = false;
         byte[] pixels = this.sourceData.pixels;
         int hash = 0;
         int stride = this.sourceData.stride;
         int index = this.originX + this.tileSize * this.sourceData.stride;

         // Hash the occupancy of the 128x128 area to detect changes since the last build.
         for (int row = -128; row < 0; ++row) {
            hash = (hash << -2132091384) + -hash;

            for (int col = -128; col < 0; ++col) {
               if (~pixels[index++] != -1) {
                  ++hash;
               }
            }

            index += stride - 128;
         }

         if (this.texture != null && hash == this.lastHash) {
            this.dirty = false;
            return;
         }

         this.lastHash = hash;
         int pos = this.originX + stride * this.tileSize;
         int out = offset;
         if (this.pixelSource.supportsFormat(true, StateFlag.ALT_FLAG_ONE, GlLoader.renderPool)) {
            if (SceneHelper.buffer == null) {
               SceneHelper.buffer = new byte[16384];
            }

            byte[] alpha = SceneHelper.buffer;

            for (int row = -128; row < 0; ++row) {
               for (int col = -128; col < 0; ++col) {
                  // Empty cells are shaded by the number of occupied neighbours.
                  if (pixels[pos] == 0) {
                     int neighbours = 0;
                     if (~pixels[pos - 1] != -1) {
                        ++neighbours;
                     }

                     if (~pixels[pos + 1] != -1) {
                        ++neighbours;
                     }

                     if (~pixels[pos - stride] != -1) {
                        ++neighbours;
                     }

                     if (~pixels[pos + stride] != -1) {
                        ++neighbours;
                     }

                     alpha[out++] = (byte)(17 * neighbours);
                     if (reentry) {
                        alpha[out++] = 68;
                     }
                  } else {
                     alpha[out++] = 68;
                  }

                  ++pos;
               }

               pos += -128 + this.sourceData.stride;
            }

            if (this.texture != null) {
               this.texture.uploadBytes(0, 0, 128, 128, 0, SceneHelper.buffer, GlLoader.renderPool, 128, (byte)120);
            } else {
               this.texture = this.pixelSource.createByteSprite(128, 128, false, 12413, SceneHelper.buffer, GlLoader.renderPool);
               this.texture.configure(true, false, false);
            }

            return;
         }

         if (ScratchPool.ints == null) {
            ScratchPool.ints = new int[16384];
         }

         int[] argb = ScratchPool.ints;

         for (int row = -128; row < 0; ++row) {
            for (int col = -128; col < 0; ++col) {
               if (pixels[pos] != 0) {
                  argb[out++] = 1140850688;
               }

               if (pixels[pos] == 0 || reentry) {
                  int neighbours = 0;
                  if (~pixels[pos - 1] != -1) {
                     ++neighbours;
                  }

                  if (~pixels[pos - -1] != -1) {
                     ++neighbours;
                  }

                  if (pixels[pos - stride] != 0) {
                     ++neighbours;
                  }

                  if (pixels[pos + stride] != 0) {
                     ++neighbours;
                  }

                  argb[out++] = neighbours * 17 << -1864621896;
               }

               ++pos;
            }

            pos += this.sourceData.stride - 128;
         }

         if (this.texture != null) {
            this.texture.uploadPixels(0, 0, 128, 0, 128, ScratchPool.ints, 98, 128);
         } else {
            this.texture = this.pixelSource.createSprite(false, 128, 128, ScratchPool.ints, false);
            this.texture.configure(true, false, false);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.A(" + offset + ')');
      }
   }

   static final boolean isDigitChar(int guard, char ch) {
      try {
         ++invocationsF;
         if(guard != -58) {
            initialized = false;
         }

         return ~ch <= -49 && ~ch >= -58;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.F(" + guard + ',' + ch + ')');
      }
   }

   final void updateLayer(int guard) {
      try {
         ++invocationsH;
         this.processFrame(this.buffer, this.count, 0);
         if(guard <= 24) {
            checkCombined(100, -28, -101);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.H(" + guard + ')');
      }
   }

   TileRenderer(RenderContext context, TileRenderer3 source, TerrainChunk chunk, int chunkX, int chunkY, int shift, int originX, int tileSize) {
      boolean reentry = client.reentryFlag != 0;
      this.lastHash = -1;
      this.dirty = true;

      try {
         this.tileSize = tileSize;
         this.pixelSource = context;
         this.originX = originX;
         this.sourceData = source;
         int size = 1 << shift;
         int total = 0;
         int baseX = chunkX << shift;
         int baseY = chunkY << shift;

         for(int row = 0; ~row > ~size; ++row) {
            int index = baseX + (baseY + row) * chunk.width;

            for(int col = 0; ~col > ~size; ++col) {
               short[] tile = chunk.tileFaceIndices[index++];
               if(tile != null) {
                  total += tile.length;
               }
            }
         }

         if(total > 0) {
            this.maxY = Integer.MIN_VALUE;
            this.minY = Integer.MAX_VALUE;
            this.buffer = this.pixelSource.createIndexBuffer(false, (byte)-102);
            this.buffer.allocate(-8165, total);

            for(int attempt = 0; attempt < 4; ++attempt) {
               Buffer mapped = this.buffer.lock(-116, true);
               if(mapped != null) {
                  Stream stream = this.pixelSource.openStream(0, mapped);
                  boolean streamFlag = Stream.b();
                  if(!streamFlag) {
                     for(int row = 0; row < size; ++row) {
                        int index = baseX + (row + baseY) * chunk.width;

                        for(int col = 0; col < size; ++col) {
                           short[] tile = chunk.tileFaceIndices[index++];
                           if(tile != null) {
                              for(int i = 0; i < tile.length; ++i) {
                                 int value = '\uffff' & tile[i];
                                 if(this.maxY < value) {
                                    this.maxY = value;
                                 }

                                 if(this.minY > value) {
                                    this.minY = value;
                                 }

                                 stream.e(value);
                              }
                           }
                        }
                     }
                  }

                  if(streamFlag || reentry) {
                     for(int row = 0; row < size; ++row) {
                        int index = baseX + (baseY + row) * chunk.width;

                        for(int col = 0; ~size < ~col; ++col) {
                           short[] tile = chunk.tileFaceIndices[index++];
                           if(tile != null) {
                              for(int i = 0; ~tile.length < ~i; ++i) {
                                 int value = '\uffff' & tile[i];
                                 if(this.maxY < value) {
                                    this.maxY = value;
                                 }

                                 if(~this.minY < ~value) {
                                    this.minY = value;
                                 }

                                 stream.a(value);
                              }
                           }
                        }
                     }
                  }

                  stream.a();
                  if(this.buffer.unlock(18579) && !reentry) {
                     break;
                  }
               }
            }

            this.count = total / 3;
         } else {
            this.texture = null;
            this.count = 0;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "db.<init>(" + (context != null?"{...}":"null") + ',' + (source != null?"{...}":"null") + ',' + (chunk != null?"{...}":"null") + ',' + chunkX + ',' + chunkY + ',' + shift + ',' + originX + ',' + tileSize + ')');
      }
   }

   static int defaultSize;
   private TileRenderer3 sourceData;

   static {
      initialized = false;
      defaultSize = 1400;
      lastIndex = -1;
   }
}
