/**
 * Maps the part ids in slots to an assembled, cached Model, and adds static helpers for drawing a
 * clipped outline, laying out child widgets and pruning a cache list. loadModel can remap the
 * slots through a loaded entry's bones and folds animation frame needs into a flag word. It keys
 * the result with computeHash and reuses a Model from GroundBatch.packetPool when that model's
 * flags suffice; otherwise it builds one from each part's mesh, offsets and recolours, then caches
 * it. An animation frame is applied to a child of the cached model, and every method rethrows a
 * RuntimeException through ErrorWrapper.wrap with a short code and its arguments.
 */
final class SlotTable extends Node {
   /**
    * Part ids, where -1 marks an empty slot that loadModel skips, so the default holds one empty
    * part.
    */
   int[] slots = new int[]{-1};
   static int fillCount = 0;
   static int drawCount = 0;
   static int lookupCount = 0;
   static int findCount = 0;
   static int iterationCount = 0;
   static int resetTimer = 0;
   static int cleanupCount = 0;

   public static void reset(int var0) {
      try {
         // config is cleared on every call, and only a var0 of -76 or more also sets resetTimer to
         // 46.
         config = null;
         if(var0 < -76) {
            return;
         }

         resetTimer = 46;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gd.F(" + var0 + ')');
      }
   }

   /**
    * Builds a CRC-style 64-bit key that starts from all ones; each input byte shifts the value
    * right eight bits and xors in the table entry picked by the low byte of the value xor that
    * byte, with no final inversion.
    */
   private final long computeHash(int var1, byte var2, int[] var3, int[] var4, boolean var5) {
      boolean var17 = client.reentryFlag != 0;

      try {
         ++drawCount;
         long[] var6 = CrcTables.crcTable;
         long var7 = -1L;
         // Bits 8 to 15 of var1 go in first and its low byte on the next step, so var1 0x1234
         // feeds 0x12 and then 0x34.
         var7 = var7 >>> 8 ^ var6[(int)(255L & (var7 ^ (long)(var1 >> 8)))];
         // loadModel passes -23, which keeps slots; any other value sets slots to null.
         if(var2 != -23) {
            this.slots = null;
         }

         var7 = var7 >>> 8 ^ var6[(int)(var7 ^ (long)var1) & 255];
         int var9 = 0;
         // with the flag set, the first pass runs the body before testing the bound
         boolean var10 = !var17;

         while(true) {
            if(var10 && var3.length <= var9) {
               break;
            }

            var10 = true;
            // Each part id is fed high byte first, so 0x01020304 contributes 01, 02, 03 and 04 in
            // that order.
            long var12 = var7 >>> 8 ^ var6[(int)(var7 ^ (long)(var3[var9] >> 24)) & 255];
            long var14 = var12 >>> 8 ^ var6[(int)(var12 ^ (long)(var3[var9] >> 16)) & 255];
            long var16 = var14 >>> 8 ^ var6[(int)((long)(var3[var9] >> 8) ^ var14) & 255];
            var7 = var16 >>> 8 ^ var6[(int)(var16 ^ (long)var3[var9]) & 255];
            ++var9;
         }

         if(var4 != null) {
            var9 = 0;
            var10 = !var17;

            while(true) {
               // ~var9 <= -6 means var9 >= 5, so exactly the first five recolour indices are fed,
               // one low byte each, and var4 must hold at least five entries.
               if(var10 && ~var9 <= -6) {
                  break;
               }

               var10 = true;
               var7 = var6[(int)(255L & (var7 ^ (long)var4[var9]))] ^ var7 >>> 8;
               ++var9;
            }
         }

         // The boolean adds a last byte of 1 or 0, so the same parts with a different var5 yield a
         // different key.
         return var7 >>> 8 ^ var6[(int)((long)(!var5?0:1) ^ var7) & 255];
      } catch (RuntimeException var19) {
         throw ErrorWrapper.wrap(var19, "gd.E(" + var1 + ',' + var2 + ',' + (var3 != null?"{...}":"null") + ',' + (var4 != null?"{...}":"null") + ',' + var5 + ')');
      }
   }
   static WidgetDefaults config = new WidgetDefaults(36, -1);

   /**
    * Draws the outline of a rectangle in colour var0 into the ViewportSetup.cache rows, with x
    * edges var5 and var2 and rows var3 to var4 inclusive, clipped to ClipBounds; a true var1 also
    * clears config.
    */
   static final void fillRegion(int var0, boolean var1, int var2, int var3, int var4, int var5) {
      boolean var26 = client.reentryFlag != 0;

      try {
         label145: {
            // ~a <= ~b is a >= b, so the whole outline is skipped unless rows var3 to var4 overlap
            // top to bottom.
            if(~ClipBounds.bottom <= ~var3 && ~var4 <= ~ClipBounds.top) {
               boolean var6;
               label141: {
                  // var6 ends true only when var5 lay within left to right without clamping; a
                  // clamped edge is off-screen, so its column is not drawn, though the clamped x
                  // still bounds the horizontal rows.
                  if(var5 < ClipBounds.left) {
                     var6 = false;
                     var5 = ClipBounds.left;
                     if(!var26) {
                        break label141;
                     }
                  }

                  if(ClipBounds.right < var5) {
                     var5 = ClipBounds.right;
                     var6 = false;
                     if(var26) {
                        var6 = true;
                     }
                  } else {
                     var6 = true;
                  }
               }

               boolean var8;
               label134: {
                  // The same test for var2 sets var8: left <= var2 <= right keeps the edge,
                  // otherwise var2 moves to the nearer bound and its column is skipped.
                  if(~ClipBounds.left >= ~var2) {
                     if(~ClipBounds.right > ~var2) {
                        var8 = false;
                        var2 = ClipBounds.right;
                        if(!var26) {
                           break label134;
                        }
                     }

                     var8 = true;
                     if(var26) {
                        var8 = false;
                        var2 = ClipBounds.left;
                     }
                  } else {
                     var8 = false;
                     var2 = ClipBounds.left;
                  }
               }

               // A top row above the clip is moved to top but not drawn; a visible one is filled
               // and var3 steps past it, so the columns don't write that row again.
               if(~var3 > ~ClipBounds.top) {
                  var3 = ClipBounds.top;
                  if(var26) {
                     Blitter.fillRow(var0, var5, var2, -22816, ViewportSetup.cache[var3++]);
                  }
               } else {
                  Blitter.fillRow(var0, var5, var2, -22816, ViewportSetup.cache[var3++]);
               }

               // The bottom row works the same way with var4 stepping up; for example rows 10 to
               // 20 fully in bounds fill rows 10 and 20, and the columns then cover 11 to 19.
               if(~ClipBounds.bottom > ~var4) {
                  var4 = ClipBounds.bottom;
                  if(var26) {
                     Blitter.fillRow(var0, var5, var2, -22816, ViewportSetup.cache[var4--]);
                  }
               } else {
                  Blitter.fillRow(var0, var5, var2, -22816, ViewportSetup.cache[var4--]);
               }

               label120: {
                  // When only one edge is visible, only that column is written, and the loop stops
                  // once var9 passes var4.
                  if(!var6 || !var8) {
                     if(var6) {
                        int var9 = var3;
                        boolean var10 = !var26;

                        while(true) {
                           if(var10 && ~var4 > ~var9) {
                              if(var26) {
                                 break;
                              }

                              break label145;
                           }

                           var10 = true;
                           ViewportSetup.cache[var9][var5] = var0;
                           ++var9;
                        }
                     }

                     if(var8) {
                        int var9 = var3;
                        boolean var10 = !var26;

                        while(true) {
                           if(var10 && var9 > var4) {
                              if(var26) {
                                 break label120;
                              }

                              break;
                           }

                           var10 = true;
                           ViewportSetup.cache[var9][var2] = var0;
                           ++var9;
                        }
                     }

                     break label145;
                  }
               }

               // With both edges visible, each row between the horizontal lines gets both columns
               // set in a single pass.
               int var9 = var3;
               boolean var10 = !var26;

               while(true) {
                  if(var10 && ~var4 > ~var9) {
                     break;
                  }

                  var10 = true;
                  int[] var11 = ViewportSetup.cache[var9];
                  var11[var2] = var0;
                  var11[var5] = var0;
                  ++var9;
               }
            }
         }

         if(var1) {
            config = null;
         }

         ++fillCount;
      } catch (RuntimeException var17) {
         throw ErrorWrapper.wrap(var17, "gd.C(" + var0 + ',' + var1 + ',' + var2 + ',' + var3 + ',' + var4 + ',' + var5 + ')');
      }
   }
   int[] singleSlot = new int[1];

   /**
    * Returns the model for the slot parts, or null while any part's definition is not ready. var8
    * selects an entry whose bones remap slots and whose vertexLabels offset each part; var1
    * animates with frame indices var10 and var5, var9's indices pick recolours, and var6 seeds the
    * flag word.
    */
   final Model loadModel(AnimationSequence var1, boolean var2, int var3, RenderBase var4, int var5, int var6, int var7, int var8, ModelBuilder4 var9, int var10) {
      boolean var102 = client.reentryFlag != 0;

      try {
         ++findCount;
         Model var12 = null;
         int var13 = var6;
         ModelData3 var14 = null;
         if(var8 != -1) {
            var14 = RenderDefs.loader.loadEntry(var8, (byte)-41);
         }

         int[] var15 = this.slots;
         // Each bone index picks a slot and out-of-range bones give -1, so slots {7, 9} with bones
         // {1, 5, 0} give {9, -1, 7}.
         if(var14 != null && var14.bones != null) {
            var15 = new int[var14.bones.length];
            int var16 = 0;
            boolean var11 = !var102;

            while(true) {
               if(var11 && ~var16 <= ~var14.bones.length) {
                  break;
               }

               var11 = true;
               int var17 = var14.bones[var16];
               if(~var17 > -1 || var17 >= this.slots.length) {
                  var15[var16] = -1;
                  if(var102) {
                     var15[var16] = this.slots[var17];
                  }
               } else {
                  var15[var16] = this.slots[var17];
               }

               ++var16;
            }
         }

         boolean var62 = false;
         boolean var18 = false;
         boolean var19 = false;
         boolean var20 = false;
         TextureLoader2 var22 = null;
         int var23 = -1;
         int var24 = -1;
         int var25 = 0;
         TextureLoader2 var27 = null;
         if(var1 != null) {
            // A frame word packs the frame-set id in its high 16 bits and the frame in its low 16,
            // so 0x00030005 is set 3, frame 5.
            int var28 = var1.frames[var10];
            var13 |= 32;
            int var29 = var28 >>> 16;
            var22 = CacheRegistry.sequences.getFrameSet((byte)113, var29);
            var23 = '\uffff' & var28;
            if(var22 != null) {
               var18 |= var22.requiresOpaque(var23, -3);
               var62 |= var22.requiresTransparency(var23, -3);
               var20 |= var22.usesUvs(var23, (byte)-101);
               var19 |= var1.stretches;
            }

            // The next frame var5 joins only for tweened sequences or while Acceptor.dirty is set,
            // and only when var5 is not -1 and lies within frames; its needs are or-ed into the
            // same flags, and var25 takes var10's duration.
            if((var1.tweened || Acceptor.dirty) && ~var5 != 0 && var1.frames.length > var5) {
               int var30 = var1.frames[var5];
               var25 = var1.frameDurations[var10];
               int var31 = var30 >>> 16;
               var24 = '\uffff' & var30;
               // Frames from the same set reuse var22 instead of a second lookup.
               if(~var29 == ~var31) {
                  var27 = var22;
               } else {
                  var27 = CacheRegistry.sequences.getFrameSet((byte)117, var31);
               }

               if(var27 != null) {
                  var18 |= var27.requiresOpaque(var24, var3 - 3);
                  var62 |= var27.requiresTransparency(var24, -3);
                  var20 |= var27.usesUvs(var24, (byte)98);
               }
            }

            // Each need becomes a flag bit on top of 32 for any animation: opaque 128,
            // transparency 256, stretch 512 and UVs 1024.
            if(var18) {
               var13 |= 128;
            }

            if(var62) {
               var13 |= 256;
            }

            if(var19) {
               var13 |= 512;
            }

            if(var20) {
               var13 |= 1024;
            }
         }

         // The key covers the entry id, the final part list, the recolour indices and var2, but
         // not the animation flags, which are checked against the cached model next.
         long var63 = this.computeHash(var8, (byte)-23, var15, var9 != null?var9.indices:null, var2);
         if(GroundBatch.packetPool != null) {
            var12 = (Model)GroundBatch.packetPool.get((byte)126, var63);
         }

         // ~x != -1 is x != 0, so a cached model is rebuilt when var4.missingFlags reports flags
         // it lacks, and the rebuild requests the merged flags.
         if(var12 == null || ~var4.missingFlags(var12.getOffsetX(), var13) != -1) {
            if(var12 != null) {
               var13 = var4.mergeFlags(var13, var12.getOffsetX());
            }

            int var32 = var13;
            boolean var33 = false;
            int var34 = 0;
            boolean var103 = !var102;

            while(true) {
               if(var103 && ~var15.length >= ~var34) {
                  break;
               }

               var103 = true;
               // Every part is checked before any is assembled; one unready part returns null with
               // nothing built or cached, so the call can be repeated later.
               if(~var15[var34] != 0 && !ModelCache.definitions.loadLocDefinition(var15[var34], 25928).isReady(var2, (byte)-37, null)) {
                  var33 = true;
               }

               ++var34;
            }

            if(var33) {
               return null;
            }

            ModelMesh[] var35 = new ModelMesh[var15.length];
            int var36 = 0;
            var103 = !var102;

            while(true) {
               if(var103 && ~var15.length >= ~var36) {
                  break;
               }

               var103 = true;
               if(~var15[var36] != 0) {
                  var35[var36] = ModelCache.definitions.loadLocDefinition(var15[var36], 25928).assembleModel(XorHelper.xor(var3, 0), var2, null);
               }

               ++var36;
            }

            // Row i of vertexLabels applies to part i: entries 0 to 2 are the translation and 3 to
            // 5 the rotation, each applied only when one of its entries is nonzero, rotation
            // first.
            if(var14 != null && var14.vertexLabels != null) {
               var36 = 0;
               var103 = !var102;

               while(true) {
                  if(var103 && ~var36 <= ~var14.vertexLabels.length) {
                     break;
                  }

                  var103 = true;
                  if(var14.vertexLabels[var36] != null && (var35[var36] != null || var102)) {
                     int var37 = var14.vertexLabels[var36][0];
                     int var38 = var14.vertexLabels[var36][1];
                     int var39 = var14.vertexLabels[var36][2];
                     int var40 = var14.vertexLabels[var36][3];
                     int var41 = var14.vertexLabels[var36][4];
                     int var42 = var14.vertexLabels[var36][5];
                     if(~var40 != -1 || ~var41 != -1 || var42 != 0) {
                        var35[var36].rotate(var42, var41, var40, 1);
                     }

                     if(~var37 != -1 || var38 != 0 || ~var39 != -1) {
                        var35[var36].translate(0, var39, var38, var37);
                     }
                  }

                  ++var36;
               }
            }

            // The parts merge into one mesh, and bit 16384 is requested only when recolours
            // follow.
            ModelMesh var109 = new ModelMesh(var35, var35.length);
            if(var9 != null) {
               var32 |= 16384;
            }

            var12 = var4.createModel(var109, var32, MinimapRenderer.modelFunctionMask, 64, 850);
            if(var9 != null) {
               var36 = 0;
               var103 = !var102;

               // For each of five channels and each target table,
               // TileRenderer5.recolourSources[set][channel] is replaced by the target chosen by
               // var9.indices[channel], skipping indices past that table's end.
               while(true) {
                  if(var103 && ~var36 <= -6) {
                     break;
                  }

                  var103 = true;
                  int var38 = 0;
                  boolean var105 = !var102;

                  while(true) {
                     if(var105 && ~EntryNode.recolourTargets.length >= ~var38) {
                        break;
                     }

                     var105 = true;
                     if(var9.indices[var36] < EntryNode.recolourTargets[var38][var36].length) {
                        var12.replaceColor(TileRenderer5.recolourSources[var38][var36], EntryNode.recolourTargets[var38][var36][var9.indices[var36]]);
                     }

                     ++var38;
                  }

                  ++var36;
               }
            }

            // Built models are stored only when the pool exists; otherwise each call builds the
            // model again.
            if(GroundBatch.packetPool != null) {
               var12.setSpeed(var13);
               GroundBatch.packetPool.put(var63, 16337, var12);
            }
         }

         // The frame is drawn on a child from createChild, leaving the pooled model unanimated for
         // the next caller.
         if(var1 != null && var22 != null) {
            Model var104 = var12.createChild((byte)1, var13, true);
            var104.drawModelPart(var3, var23, var25, var24, var27, var1.stretches, var7 - 1, var22, 10);
            return var104;
         }

         return var12;
      } catch (RuntimeException var60) {
         throw ErrorWrapper.wrap(var60, "gd.A(" + (var1 != null?"{...}":"null") + ',' + var2 + ',' + var3 + ',' + (var4 != null?"{...}":"null") + ',' + var5 + ',' + var6 + ',' + var7 + ',' + var8 + ',' + (var9 != null?"{...}":"null") + ',' + var10 + ')');
      }
   }
   public SlotTable() {
   }

   /**
    * Lays out each widget in var0 whose parentId equals var4, clamps its scroll offsets and draws
    * widgets of type 0 through PlayerRenderer.drawEntity.
    */
   static final void updateObjects(ObjectDef[] var0, boolean var1, byte var2, int var3, int var4, int var5) {
      boolean var18 = client.reentryFlag != 0;

      try {
         ++iterationCount;

         int var6 = 0;
         boolean var8 = !var18;

         while(true) {
            if(var8 && var6 >= var0.length) {
               break;
            }

            var8 = true;
            ObjectDef var7 = var0[var6];
            if(var7 != null && ~var4 == ~var7.parentId) {
               Scene.layoutWidget(var1, var5, var3, var7, -109);
               LoginFlow.layoutWidget(61, var5, var7, var3);
               // The maximum is applied before the zero floor, so content narrower than the widget
               // ends at 0: scrollWidth 100 and width 120 give a maximum of -20, then 0.
               if(~(var7.scrollWidth + -var7.width) > ~var7.scrollX) {
                  var7.scrollX = var7.scrollWidth + -var7.width;
               }

               if(~var7.scrollY < ~(var7.scrollHeight - var7.height)) {
                  var7.scrollY = var7.scrollHeight - var7.height;
               }

               if(var7.scrollX < 0) {
                  var7.scrollX = 0;
               }

               if(~var7.scrollY > -1) {
                  var7.scrollY = 0;
               }

               // ~type == -1 means type 0.
               if(~var7.type == -1) {
                  PlayerRenderer.drawEntity(var1, var7, -1);
               }
            }

            ++var6;
         }

         // Unless var2 is -79, resetTimer becomes 106 after the loop.
         if(var2 == -79) {
            return;
         }

         resetTimer = 106;
      } catch (RuntimeException var10) {
         throw ErrorWrapper.wrap(var10, "gd.B(" + (var0 != null?"{...}":"null") + ',' + var1 + ',' + var2 + ',' + var3 + ',' + var4 + ',' + var5 + ')');
      }
   }

   /**
    * Walks TileRenderer4.cache from popLast through advanceCursor and unlinks each SceneObject4
    * whose groupId matches code 17; any nonzero var0 returns at once without counting.
    */
   static final void processPending(int var0) {
      boolean var14 = client.reentryFlag != 0;

      try {
         if(var0 != 0) {
            return;
         }

         SceneObject4 var1 = (SceneObject4)TileRenderer4.cache.popLast((byte)-86);
         boolean var2 = !var14;

         while(true) {
            if(var2 && var1 == null) {
               break;
            }

            var2 = true;
            if(TileRenderer.matchesCode(var1.groupId, 17)) {
               EntryKey.unlinkNode(var1, 7);
            }

            var1 = (SceneObject4)TileRenderer4.cache.advanceCursor(-17);
         }

         ++cleanupCount;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "gd.D(" + var0 + ')');
      }
   }
}
