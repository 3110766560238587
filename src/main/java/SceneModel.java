/**
 * A placed scene object whose Model is built from the ModelDefinition of modelId, with sprite
 * tables chosen by kind and by whether the object is static. The constructor builds the model once
 * and keeps its Loader2 in pendingModel, which addLighting or removeLighting consume on first use.
 * getRenderable reuses the stored model when it already has the requested flags, and otherwise
 * builds a temporary one. createRenderable, canPlace and createAnimation set the renderer's
 * rasterizer from tileX, heading and priority before using the model. propagateToNeighbours walks
 * the tiles around a footprint on two levels and calls applyEffect between the target and each
 * flipped neighbour.
 */
final class SceneModel extends TileModel2 implements Interactive {
   /** A camera parameter of the scene view, as ViewState.applyParams sets it (TerrainShadeRenderer passes it to setCamera). */
   static int uiXOffset;
   static int renderCount;

   static int flagCount;
   static int idCount;
   static int visibleCount;
   private boolean translucent;
   static int lookupCount;
   static int loadCount;
   static int flagCheckCount;
   static int locCount;
   /**
    * Built lazily by createAnimation and reused until applyDelta clears it with a check other than
    * -13127.
    */
   private ClickZone cachedMesh;
   /**
    * Kept narrowed to a byte; getKind returns it and buildModel passes it to buildCachedModel.
    */
   private byte shapeType;
   static int setCount;
   static int queryCount;
   static int hideCount;
   /**
    * Null when buildModel produced nothing; the methods that read it check for null and fall back
    * to 0, false or null.
    */
   Model renderable;
   /**
    * Set only for accelerated renderers and non-static objects whose definition has an outline,
    * while the outline mode setting is non-zero.
    */
   private boolean hasOutline;
   /**
    * Signed byte copy of the constructor's alpha, so an alpha of 200 is stored and returned by
    * getFlags as -56.
    */
   private byte alpha;

   static int resolveCount;

   static int showCount;

   static int testCount;
   static int opcodeCount;

   /**
    * Reported by isReady, and propagateToNeighbours pairs only actors for which it is true. When
    * it is set, the model is built with bit 0x10000 in its flags, which applyDelta clears again.
    */
   private boolean flipped;

   static int updateCount;

   static int tickCount;
   /**
    * Loader2 from the constructor's build; addLighting or removeLighting hands it out once and
    * then nulls it.
    */
   private Loader2 pendingModel;

   static int lateCount;
   static int pickCount;
   static int countCount;
   /**
    * Definition id kept in a short. Readers mask it with 0xffff, so id 65535, stored as -1, reads
    * back as 65535.
    */
   private short modelId;

   static int checkCount;

   static int depthCount;

   static int refreshCount;

   /**
    * Selects the RenderCache2.sprites table in buildModel and rules out outline and translucency.
    */
   private boolean isStatic;

   final boolean isReady(byte check) {
      try {
         if(check != -34) {
            this.alpha = -11;
         }

         ++flagCheckCount;
         return this.flipped;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.HA(" + check + ')');
      }
   }

   public final int getFlags(int check) {
      try {
         ++queryCount;
         if(check != 21215) {
            propagateToNeighbours((SceneActor)null, 25, -35, 90, 92, -121);
         }

         return this.alpha;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.NA(" + check + ')');
      }
   }

   /**
    * Draws this model against the other actor's model when both exist. The other actor must be a
    * SceneModel or StaticObjectModel; any other type, or a missing model on either side, does
    * nothing.
    */
   final void applyEffect(int heightOffset, SceneActor other, byte check, int offsetX, int offsetY, RenderBase renderer, boolean firstPlane) {
      try {
         if(check != -103) {
            // isAttackable(68) divides by (68 + 34) / 59 = 1, so this call does not throw.
            this.isAttackable(68);
         }

         ++renderCount;
         if(other instanceof SceneModel) {
            SceneModel otherModel = (SceneModel)other;
            if(this.renderable != null && otherModel.renderable != null) {
               this.renderable.drawSprite(otherModel.renderable, offsetX, heightOffset, offsetY, firstPlane);
            }

         } else {
            if(other instanceof StaticObjectModel) {
               StaticObjectModel location = (StaticObjectModel)other;
               if(this.renderable != null && location.model != null) {
                  this.renderable.drawSprite(location.model, offsetX, heightOffset, offsetY, firstPlane);
               }
            }

         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.TA(" + heightOffset + ',' + (other != null ? "{...}" : "null") + ',' + check + ',' + offsetX + ',' + offsetY + ',' + (renderer != null?"{...}":"null") + ',' + firstPlane + ')');
      }
   }

   /**
    * Returns the model's depth, or 0 when there is no model; reset only overwrites the setCount
    * counter.
    */
   final int pollState(boolean reset) {
      try {
         if(reset) {
            setCount = 109;
         }

         ++countCount;
         return this.renderable == null?0:this.renderable.getDepth();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.O(" + reset + ')');
      }
   }

   /**
    * Reads file fileId of group groupId from the archive and wraps the bytes in a GlyphFont; a
    * file the archive cannot supply gives null.
    */
   static final GlyphFont loadModelData(ArchiveCache2 archive, int fileId, int groupId, int check) {
      try {
         ++loadCount;
         byte[] data = archive.getFileDataByIndex(groupId, -18047, fileId);
         if(check != 0) {
            propagateToNeighbours((SceneActor)null, 76, -115, 94, -105, -58);
         }

         return data == null?null:new GlyphFont(data);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.G(" + (archive != null ? "{...}" : "null") + ',' + fileId + ',' + groupId + ',' + check + ')');
      }
   }

   final boolean isAttackable(int check) {
      try {
         ++checkCount;
         // (check + 34) / 59 is zero for checks from -92 to 24, so those checks throw
         // ArithmeticException.
         int guard = -119 % ((check - -34) / 59);

         return this.renderable == null?false:this.renderable.isLoaded();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.M(" + check + ')');
      }
   }

   final boolean isBlocked(int check) {
      try {
         ++visibleCount;
         if(check > -70) {
            this.createRenderable((RenderBase)null, (byte)36);
         }

         // True when there is no model, or when the model reports itself as not visible.
         return this.renderable != null?!this.renderable.isVisible():true;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.S(" + check + ')');
      }
   }

   /**
    * Builds the model immediately; if buildModel returns null, the object keeps no model and no
    * pending loader.
    */
   SceneModel(RenderBase renderer, ModelDefinition definition, int plane, int collisionPlane, int tileX, int height, int priority, boolean isStatic, int shapeType, int alpha, boolean flipped) {
      // The TileModel2 base gets tileX, height, priority, both planes and the
      // SceneState2.lookupTable entry for this shape and alpha.
      super(tileX, height, priority, plane, collisionPlane, SceneState2.lookupTable(shapeType, alpha, (byte)-19));
      try {
         this.alpha = (byte)alpha;
         this.tileX = tileX;
         this.isStatic = isStatic;
         this.modelId = (short)definition.id;
         // ~interactive != -1 means interactive is non-zero; static objects are never translucent.
         this.translucent = ~definition.interactive != -1 && !isStatic;
         this.flipped = flipped;
         this.shapeType = (byte)shapeType;
         this.priority = priority;
         this.hasOutline = renderer.isAccelerated() && definition.hasOutline && !this.isStatic && ~ColorTable.settings.outlineMode.getValue(43) != -1;
         int flags = 2048;
         if(this.flipped) {
            flags |= '\uffff' + 1;
         }

         MaskBuilder built = this.buildModel(this.hasOutline, flags, renderer, (byte)-123);
         if(built == null) {
            ;
         } else {
            this.renderable = built.painter;
            this.pendingModel = built.loader;
            if(this.flipped) {
               // A flipped model is replaced by a child created with the same flags.
               this.renderable = this.renderable.createChild((byte)0, flags, false);
            }

         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (definition != null ? "{...}" : "null") + ',' + plane + ',' + collisionPlane + ',' + tileX + ',' + height + ',' + priority + ',' + isStatic + ',' + shapeType + ',' + alpha + ',' + flipped + ')');
      }
   }

   /**
    * Returns the stored model when renderer.missingFlags reports none of the flags missing from
    * it. Otherwise it builds a non-outlined model with those flags and returns it without storing
    * it, so such calls build again each time. A mode other than 0 returns null on that path.
    */
   private final Model getRenderable(RenderBase renderer, int flags, int mode) {
      try {
         ++lookupCount;
         if(this.renderable != null && renderer.missingFlags(this.renderable.getOffsetX(), flags) == 0) {
            return this.renderable;
         } else {
            MaskBuilder built = this.buildModel(false, flags, renderer, (byte)-124);
            return mode != 0?null:(built != null?built.painter:null);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.E(" + (renderer != null?"{...}":"null") + ',' + flags + ',' + mode + ')');
      }
   }

   /**
    * Only checks below -17 act. The pending loader is taken and cleared so it is placed once. If
    * there is none and the object has an outline, a fresh outlined model with flags 262144
    * (0x40000) is built just for its loader. The loader goes to FootprintPlacer.place with kind,
    * tileX and priority.
    */
   public final void addLighting(RenderBase renderer, byte check) {
      try {
         if(check >= -17) {
            return;
         }

         ++updateCount;
         Loader2 loader = null;
         if(this.pendingModel == null && this.hasOutline) {
            MaskBuilder built = this.buildModel(true, 262144, renderer, (byte)-124);
            loader = built == null?null:built.loader;
         } else {
            loader = this.pendingModel;
            this.pendingModel = null;
         }

         if(loader != null) {
            FootprintPlacer.place(loader, super.kind, super.tileX, super.priority, null);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.PA(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * Checks above -121 return null; the callers here pass -123, -124 and -128. Looks up the
    * definition of modelId and asks it for a cached model with two sprite tables chosen by kind.
    */
   private final MaskBuilder buildModel(boolean outline, int flags, RenderBase renderer, byte check) {
      int reentry = client.reentryFlag;

      try {
         ++resolveCount;
         if(check > -121) {
            return null;
         } else {
            ModelDefinition definition = VertexBuffer2.pool.get(0, this.modelId & '\uffff');
            GL primaryShape;
            GL secondaryShape;
            if(this.isStatic) {
               // Static objects use RenderCache2.sprites[kind], with spriteTable[0] as the second
               // table.
               primaryShape = RenderCache2.sprites[super.kind];
               secondaryShape = SpriteCache2.spriteTable[0];
               if(reentry == 0) {
                  return definition.buildCachedModel(this.tileX, secondaryShape, this.shapeType, flags, outline, renderer, (byte)-59, primaryShape, null, super.heading, this.alpha, super.priority);
               }
            }

            // Other objects use spriteTable[kind] and spriteTable[kind + 1], so kind 1 uses
            // entries 1 and 2. Kinds 3 and up get no second table, so kind 3 uses entry 3 alone.
            // With the reentry flag set, static objects fall through to this path, and kinds 3 and
            // up also take spriteTable[kind + 1].
            primaryShape = SpriteCache2.spriteTable[super.kind];
            if(super.kind >= 3) {
               secondaryShape = null;
               if(reentry != 0) {
                  secondaryShape = SpriteCache2.spriteTable[super.kind - -1];
               }
            } else {
               secondaryShape = SpriteCache2.spriteTable[super.kind - -1];
            }

            return definition.buildCachedModel(this.tileX, secondaryShape, this.shapeType, flags, outline, renderer, (byte)-59, primaryShape, null, super.heading, this.alpha, super.priority);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.F(" + outline + ',' + flags + ',' + (renderer != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   public final boolean hasLighting(byte check) {
      try {
         // (check + 41) / 60 is zero for checks from -100 to 18, so those checks throw
         // ArithmeticException.
         int guard = -108 / ((check - -41) / 60);
         ++flagCount;
         return this.hasOutline;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.SA(" + check + ')');
      }
   }

   /**
    * Chooses the loader as addLighting does, including clearing pendingModel, but hands it to
    * Tooltip.drawLayers. With neither a pending loader nor an outline, nothing is passed on.
    */
   public final void removeLighting(RenderBase renderer, byte check) {
      try {
         ++refreshCount;
         Loader2 loader = null;
         if(this.pendingModel == null && this.hasOutline) {
            MaskBuilder built = this.buildModel(true, 262144, renderer, (byte)-128);
            loader = built == null?null:built.loader;
         } else {
            loader = this.pendingModel;
            this.pendingModel = null;
         }

         if(loader != null) {
            Tooltip.drawLayers(loader, super.kind, super.tileX, super.priority, null);
         }

         // Checks above 68 stop here; getId(65) only returns 55 and changes nothing.
         if(check > 68) {
            return;
         } else {
            this.getId(65);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.LA(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * With check 53 it only counts the call; any other check also calls isBlocked(-17) and discards
    * the result.
    */
   final void attach(RenderBase renderer, byte check) {
      try {
         ++lateCount;
         if(check == 53) {
            ;
         } else {
            this.isBlocked(-17);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.QA(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * Clears flipped, and clears bit 0x10000 of the value read through getOffsetX, the bit the
    * constructor sets for flipped objects.
    */
   final void applyDelta(int check) {
      try {
         this.flipped = false;
         ++hideCount;
         if(this.renderable != null) {
            this.renderable.setSpeed(this.renderable.getOffsetX() & ~0x10000);
         }

         if(check == -13127) {
            ;
         } else {
            this.cachedMesh = null;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.KA(" + check + ')');
      }
   }

   /**
    * Null when there is no model. Otherwise it takes a one-entry PlayerRenderer from
    * ResourceSlot.acquire with this object's translucency, and attaches the model to its first
    * entity. While GlBuffer.pending is set it uses attachModelWith and ClipState.current, and
    * otherwise attachModelAt.
    */
   final PlayerRenderer createRenderable(RenderBase renderer, byte check) {
      try {
         ++pickCount;
         if(this.renderable == null) {
            return null;
         } else {
            if(check != 115) {
               this.applyEffect(-37, (SceneActor)null, (byte)34, 6, 90, (RenderBase)null, false);
            }

            Rasterizer target = renderer.getRasterizer();
            // The rasterizer is set from tileX, heading and priority before attaching; canPlace
            // does the same before its test.
            target.plotPixel(super.tileX, super.heading, super.priority);
            PlayerRenderer frame = ResourceSlot.acquire(1, (byte)-126, this.translucent);
            if(!GlBuffer.pending) {
               this.renderable.attachModelAt(target, frame.entities[0], 0);
               if(client.reentryFlag == 0) {
                  return frame;
               }
            }

            this.renderable.attachModelWith(target, frame.entities[0], ClipState.current, 0);
            return frame;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.JA(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * Checks of -35 and above return null. The snapshot uses the model from getRenderable with
    * flags 0 and is built once; a null snapshot is built again on the next call.
    */
   final ClickZone createAnimation(RenderBase renderer, byte check) {
      try {
         if(check >= -35) {
            return null;
         } else {
            if(this.cachedMesh == null) {
               this.cachedMesh = TriangleRasterizer3.createSnapshot(this.getRenderable(renderer, 0, 0), super.priority, super.tileX, super.heading, -126);
            }

            ++locCount;
            return this.cachedMesh;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.UA(" + (renderer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   public final int getKind(int check) {
      try {
         ++opcodeCount;
         // Any check other than 29244 returns -30 instead of the shape type.
         return check != 29244?-30:this.shapeType;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.OA(" + check + ')');
      }
   }

   /**
    * Disposes the model if there is one. A false visible also calls isReady(123), which sets alpha
    * to -11 because 123 is not -34.
    */
   public final void release(boolean visible) {
      try {
         ++showCount;
         if(!visible) {
            this.isReady((byte)123);
         }

         if(this.renderable == null) {
            ;
         } else {
            this.renderable.dispose();
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.GA(" + visible + ')');
      }
   }

   /**
    * Any check other than 5875 returns 55 instead of the id.
    */
   public final int getId(int check) {
      try {
         if(check != 5875) {
            return 55;
         } else {
            ++idCount;
            return this.modelId & '\uffff';
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.WA(" + check + ')');
      }
   }

   /**
    * Scans tiles around a footprint of width by length tiles at (baseX, baseY) on levels plane and
    * plane + 1. It skips a level equal to MenuState.planeCount, and tiles beyond
    * ViewState.pendingIndex columns or SceneBounds.columns rows. For each flipped primary,
    * secondary or entry actor it finds, it calls target.applyEffect with the height difference and
    * the x and y offsets. target must therefore be non-null whenever such an actor exists.
    */
   static final void propagateToNeighbours(SceneActor target, int plane, int baseX, int baseY, int width, int length) {
      boolean firstPlane = true;
      int startX = baseX;
      int endX = baseX + width;
      int startY = baseY - 1;
      int endY = baseY + length;

      for(int level = plane; level <= plane + 1; ++level) {
         if(level != MenuState.planeCount) {
            for(int x = startX; x <= endX; ++x) {
               if(x >= 0 && x < ViewState.pendingIndex) {
                  for(int y = startY; y <= endY; ++y) {
                     // On the first level, the footprint and tile (baseX, baseY - 1) are skipped.
                     // With base (10, 20) and size 1 by 1, x runs 10..11 and y runs 19..21, and
                     // only (10, 21), (11, 19), (11, 20) and (11, 21) pass. The next level starts
                     // one column left and takes all nine tiles of x 9..11.
                     if(y >= 0 && y < SceneBounds.columns && (!firstPlane || x >= endX || y >= endY || y < baseY && x != baseX)) {
                        SceneTile tile = SceneTiles.tiles[level][x][y];
                        if(tile != null) {
                           // The mean of this tile's four corner heights minus the mean of the
                           // base tile's four corners on plane, each mean truncated by integer
                           // division.
                           int heightOffset = (TileRenderer4.cachedSprites[level].getHeight(y, x, (byte)-76) + TileRenderer4.cachedSprites[level].getHeight(y, x + 1, (byte)-4) + TileRenderer4.cachedSprites[level].getHeight(y + 1, x, (byte)-73) + TileRenderer4.cachedSprites[level].getHeight(y + 1, x + 1, (byte)-89)) / 4 - (TileRenderer4.cachedSprites[plane].getHeight(baseY, baseX, (byte)-18) + TileRenderer4.cachedSprites[plane].getHeight(baseY, baseX + 1, (byte)-9) + TileRenderer4.cachedSprites[plane].getHeight(baseY + 1, baseX, (byte)-13) + TileRenderer4.cachedSprites[plane].getHeight(baseY + 1, baseX + 1, (byte)-93)) / 4;
                           SceneActor primary = tile.primary;
                           SceneActor secondary = tile.secondary;
                           if(primary != null && primary.isReady((byte)-34)) {
                              // The x offset grows by xCallCount for each column from baseX and is
                              // shifted by halfTileSize times (1 - width), which is zero for a
                              // one-tile-wide footprint; y works the same way with length.
                              target.applyEffect(heightOffset, primary, (byte)-103, CanvasRendererBase.xCallCount * (x - baseX) + ColourLayerImpl.halfTileSize * (1 - width), CanvasRendererBase.xCallCount * (y - baseY) + (1 - length) * ColourLayerImpl.halfTileSize, TerrainRenderer.toolkit, firstPlane);
                           }

                           if(secondary != null && secondary.isReady((byte)-34)) {
                              target.applyEffect(heightOffset, secondary, (byte)-103, CanvasRendererBase.xCallCount * (x - baseX) + ColourLayerImpl.halfTileSize * (1 - width), CanvasRendererBase.xCallCount * (y - baseY) + ColourLayerImpl.halfTileSize * (1 - length), TerrainRenderer.toolkit, firstPlane);
                           }

                           for(EntryNode entry = tile.entries; entry != null; entry = entry.next) {
                              LabelOverlay overlay = entry.entity;
                              // An entry spanning several tiles passes only at its base column or
                              // the first scanned column, and at its base row or the first scanned
                              // row. An entry whose base lies left of or above the scan is
                              // therefore still picked up at the edge of the scan.
                              if(overlay != null && overlay.isReady((byte)-34) && (x == overlay.baseX || x == startX) && (y == overlay.baseY || y == startY)) {
                                 // Entry size in tiles from its inclusive bounds; for example,
                                 // baseX 4 and maxIndex 5 give 2.
                                 int spanX = overlay.maxIndex - overlay.baseX + 1;
                                 int spanY = overlay.mapLimit - overlay.baseY + 1;
                                 target.applyEffect(heightOffset, overlay, (byte)-103, (overlay.baseX - baseX) * CanvasRendererBase.xCallCount + ColourLayerImpl.halfTileSize * (spanX - width), CanvasRendererBase.xCallCount * (overlay.baseY - baseY) + (spanY - length) * ColourLayerImpl.halfTileSize, TerrainRenderer.toolkit, firstPlane);
                              }
                           }
                        }
                     }
                  }
               }
            }

            // After a processed level, the scan widens one column to the left and stops excluding
            // the footprint.
            --startX;
            firstPlane = false;
         }
      }

   }

   /**
    * Returns the model's rotation, or 0 without a model. A check other than 115 goes through
    * isReady(30), which sets alpha to -11.
    */
   final int getCategory(byte check) {
      try {
         if(check != 115) {
            this.isReady((byte)30);
         }

         ++depthCount;
         return this.renderable == null?0:this.renderable.getRotation();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.D(" + check + ')');
      }
   }

   /**
    * Only check 6238 runs the test. It takes the model with flags 131072 (0x20000) from
    * getRenderable and tests the point (pointX, pointY) against it. While GlBuffer.pending is set
    * it uses isInView with ClipState.current, and otherwise tryDraw. It returns false when no
    * model is available.
    */
   final boolean canPlace(int pointX, RenderBase renderer, int check, int pointY) {
      try {
         ++testCount;
         if(check != 6238) {
            return false;
         } else {
            Model model = this.getRenderable(renderer, 131072, 0);
            if(model != null) {
               Rasterizer target = renderer.getRasterizer();
               target.plotPixel(super.tileX, super.heading, super.priority);
               if(GlBuffer.pending) {
                  return model.isInView(pointX, pointY, target, false, 0, ClipState.current);
               }

               return model.tryDraw(pointX, pointY, target, false, 0);
            } else {
               return false;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mda.VA(" + pointX + ',' + (renderer != null?"{...}":"null") + ',' + check + ',' + pointY + ')');
      }
   }
   /** Eye z of the camera transform. */
   static int eyeZ;

    /** Mouse wheel rotation of this tick, summed by client.updateFrame; ChatInputHandler scrolls the chat by it. */
    static int wheelRotation;
}
