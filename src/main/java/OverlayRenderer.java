/**
 * Holds the base type for a render pass tied to a GlRenderer, whose lifecycle steps are left
 * abstract, plus two static routines that draw the 2D overlay above the scene. drawOverlays walks
 * every player index and then every NPC entry. For each entry that passes its visibility test it
 * stacks a fill bar, a countdown bar, icons, hint markers and timed splat badges upward from its
 * screen point, and queues its overhead text into the ArrayPool arrays. After the entities it
 * draws the queued links and then the queued text, moving each label up until it clears earlier
 * ones. openSubMenu measures a group's entries and stores a clamped position and size for a
 * submenu.
 */
abstract class OverlayRenderer extends Node {

   /**
    * Returns false whenever check is non-zero. Only check 0 reads the active field.
    */
   final boolean isVisible(int check) {
      try {
         if(check != 0) {
            return false;
         }

         flagCount++;
         return this.active;
      } catch (RuntimeException e) {
         // Any runtime failure is rethrown through ErrorWrapper.wrap with a tag string holding the
         // argument values, so the failing call and its inputs travel with the exception. Every
         // method in this class wraps its body the same way.
         throw ErrorWrapper.wrap(e, "ov.M(" + check + ')');
      }
   }

   /**
    * Always returns false. When check is -116 or more, it also runs resize with fixed
    * arguments first.
    */
   final boolean needsDepthTexture(int check) {
      try {
         if(check >= -116) {
            this.resize(-40, -87, (byte)23);
         }

         skipCount++;
         return false;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.P(" + check + ')');
      }
   }

   /**
    * Read only through isVisible(0); nothing in this class writes it.
    */
   boolean active;
   /**
    * Set by the constructor and set to null by getPassCount when its check is above -48; nothing
    * else here assigns it.
    */
   GlRenderer owner;
   /**
    * Shared by all instances. clearStatics(true) sets it to null, and nothing in this class
    * creates a new one afterwards.
    */
   static TransformFlags emptyEntry = new TransformFlags(0, -1);
   /**
    * Set to null by clearStatics, and by drawOverlays whenever its key is not 68; no method here
    * assigns it a value.
    */
   static RenderSnapshot cachedState = null;
   /**
    * Call counters, one per method: renderCount for drawOverlays, initCount for getPassCount,
    * probeCount for getPrecision, pollCount for openSubMenu (counted even when no menu is open),
    * flagCount for isVisible(0) and skipCount for needsDepthTexture. Nothing in this class reads
    * them.
    */
   static int renderCount;
   static int initCount;
   static int probeCount;
   static int pollCount;
   static int flagCount;
   static int skipCount;

   /**
    * The only call to this in the class comes from needsDepthTexture, with the fixed values -40,
    * -87 and 23.
    */
   abstract void resize(int width, int height, byte check);

   /**
    * This hook and the other abstract ones below have no caller in this class; what they must do
    * is set by the subclasses.
    */
   abstract void endPass(int offset, int check);

   /**
    * Always returns 1, whatever the check. A check above -48, such as 0, also sets owner to null,
    * so the pass keeps no link to its GlRenderer after that.
    */
   final int getPassCount(byte check) {
      try {
         if(check > -48) {
            this.owner = null;
         }

         initCount++;
         return 1;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.Q(" + check + ')');
      }
   }

   abstract void bindPass(GlTexture3 color, GlTexture3 depth, int check, int offset);

   /**
    * Returns 0 and counts the call. The method is not final, so a subclass may override it to
    * report something else.
    */
   int getPrecision(byte check) {
      try {
         int unused = -108 % ((check - 9) / 43);
         probeCount++;
         return 0;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.F(" + check + ')');
      }
   }

   abstract boolean isEnabled(boolean check);

   abstract void destroy(int check);

   /**
    * cachedState is always dropped. emptyEntry is dropped only when clearEntry is true, and since
    * it is a static set once at class load, it stays null for every instance from then on.
    */
   public static void clearStatics(boolean clearEntry) {
      try {
         cachedState = null;
         if(!clearEntry) {
            return;
         }

         emptyEntry = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.N(" + clearEntry + ')');
      }
   }

   /**
    * Keeps the GlRenderer this pass belongs to. On failure the tag prints {...} instead of the
    * renderer itself, showing only whether it was null.
    */
   OverlayRenderer(GlRenderer owner) {
      try {
         this.owner = owner;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.<init>(" + (owner != null?"{...}":"null") + ')');
      }
   }

   abstract boolean initialize(int check);

   /**
    * Draws, in this order, each visible entity's overhead stack, then the queued links, then the
    * queued text labels. Labels are gathered into the ArrayPool arrays during the entity pass, so
    * all of them are drawn after every bar and icon. x, y, width and height give the viewport, and
    * each temporary clip is reset to x, y, x + width, y + height. projectionX and projectionY go
    * to every placement call. key is normally 68; any other value clears cachedState and changes
    * derived arguments such as key + 44.
    */
   static final void drawOverlays(int width, int projectionX, int y, int height, int x, int projectionY, byte key) {
      // Read once per call. When it is nonzero, each loop below runs its body before its first
      // exit test, and the branches guarded by reentry take their alternate paths.
      int reentry = client.reentryFlag;

      try {
         renderCount++;
         if(key != 68) {
            OverlayRenderer.cachedState = null;
         }

         int playerCount = ClientTables.playerCount;
         int[] playerIndices = PlayerIndices.indices;
         // Resetting slotCount empties the label queue from the last call before new labels are
         // added; slotCount is the fill count of all the ArrayPool label arrays.
         HandleResource.slotCount = 0;
         int index = 0;
         // Every loop here is driven by a flag: nonzero means the exit test runs next, zero means
         // the body runs next. Starting at 1 makes the loop test first, so an empty range runs no
         // body.
         int checkEntities = reentry != 0 ? 0 : 1;

         while(true) {
            if(checkEntities != 0) {
               // Indexes 0 to playerCount - 1 are players, taken through playerIndices. The next
               // CollisionRouteState.counter indexes are entries from stateCache. The loop ends once both ranges
               // are done.
               if(CollisionRouteState.counter + playerCount <= index) {
                  // all entities done: draw the queued links between them
                  int link = 0;
                  int checkLinks = reentry != 0 ? 0 : 1;

                  while(true) {
                     if(checkLinks != 0) {
                        // Links are handled once the entity range is done, and labels only once
                        // every link is drawn.
                        if(link >= LinkQueue.count) {
                           // then the queued overhead labels, pushed up until they no longer overlap
                           int lineHeight = CollisionMap.pending.baseOffset - (-CollisionMap.pending.lineOffset - 2);
                           int slot = 0;
                           int checkSlot = reentry != 0 ? 0 : 1;

                           // The first pass tests slot against slotCount before any label is
                           // placed, so an empty queue returns at once.
                           nextLabel:
                           while(true) {
                              if(checkSlot == 0) {
                                 // keys, sizes and types hold each label's screen x, screen y and
                                 // half text width, as queued in the entity pass.
                                 int labelX = ArrayPool.keys[slot];
                                 int labelY = ArrayPool.sizes[slot];
                                 int halfWidth = ArrayPool.types[slot];
                                 // moved starts at 1 to force at least one scan of the earlier
                                 // labels. The scan repeats until a full pass moves nothing. A
                                 // label only ever moves up, so the repeats end.
                                 int moved = 1;
                                 int checkMoved = reentry != 0 ? 0 : 1;

                                 while(true) {
                                    if(checkMoved != 0) {
                                       if(moved == 0) {
                                          // Storing the settled y lets every later label test
                                          // against this label's final place, not its queued one.
                                          ArrayPool.sizes[slot] = labelY;
                                          String text = ArrayPool.names[slot];
                                          // The box starts as left = x + labelX, right = left +
                                          // textWidth, top = y + labelY - baseOffset and bottom =
                                          // y + labelY + lineOffset. Each effect below shifts or
                                          // widens it to match what it draws.
                                          int textWidth = CollisionMap.pending.measureText((byte)-69, text);
                                          int left = x - -labelX;
                                          int top = y + (labelY + -CollisionMap.pending.baseOffset);
                                          int right = left - -textWidth;
                                          int bottom = labelY + y - -CollisionMap.pending.lineOffset;
                                          // ~textEffectMode == -1 means textEffectMode is 0. Only
                                          // then are colours and effects applied; otherwise every
                                          // label is drawn centred in opaque yellow (-256 is
                                          // 0xFFFFFF00 as ARGB), and its box is shifted left by
                                          // half the text width.
                                          if(~FaceKeys.textEffectMode == -1) {
                                             // The default is 0xFFFF00. ~flags > -7 means a flag
                                             // below 6, which indexes ChatColors.colors directly.
                                             // Flags 6 to 8 blink between two colours on a 20-tick
                                             // cycle of profileIndex, switching every 10 ticks.
                                             int color = 16776960;
                                             if(~ArrayPool.flags[slot] > -7) {
                                                color = ChatColors.colors[ArrayPool.flags[slot]];
                                             }

                                             if(~ArrayPool.flags[slot] == -7) {
                                                // Example for flag 6: profileIndex 23 gives 23 % 20
                                                // = 3, below 10, so red 0xFF0000; at profileIndex 34
                                                // it gives 14 and yellow 0xFFFF00.
                                                color = TransformFlags.profileIndex % 20 >= 10 ? 16776960 : 16711680;
                                             }

                                             // Flag 7 blinks between 0x00FFFF and 0x0000FF, and
                                             // flag 8 between 0x80FF80 and 0x00B000, on the same
                                             // 10-tick halves as flag 6.
                                             if(ArrayPool.flags[slot] == 7) {
                                                color = TransformFlags.profileIndex % 20 >= 10 ? 65535 : 255;
                                             }

                                             if(ArrayPool.flags[slot] == 8) {
                                                color = TransformFlags.profileIndex % 20 >= 10 ? 8454016 : 45056;
                                             }

                                             cycleNine: {
                                                if(ArrayPool.flags[slot] == 9) {
                                                   // phase = 150 - indexes[slot], so it grows as
                                                   // indexes[slot] shrinks. Below 50, green rises 5 per
                                                   // tick from red toward yellow (1280 is 5 in the
                                                   // green byte). From 50 to 99, red falls 5 per tick
                                                   // (327680 is 5 in the red byte). From 100 to 149,
                                                   // blue rises 5 per tick from green. Example: indexes
                                                   // 140 gives phase 10 and 0xFF0000 + 12800 =
                                                   // 0xFF3200.
                                                   int phase = 150 + -ArrayPool.indexes[slot];
                                                   if(phase < 50) {
                                                      color = 16711680 + phase * 1280;
                                                      if(reentry == 0) {
                                                         // With reentry zero the first range that matches
                                                         // sets the colour and ends the block.
                                                         break cycleNine;
                                                      }
                                                   }

                                                   if(phase < 100) {
                                                      color = -(327680 * (-50 + phase)) + 16776960;
                                                      if(reentry == 0) {
                                                         break cycleNine;
                                                      }
                                                   }

                                                   if(~phase > -151) {
                                                      color = 65280 + 5 * (-100 + phase);
                                                   }
                                                }
                                             }

                                             cycleTen: {
                                                if(~ArrayPool.flags[slot] == -11) {
                                                   // Below 50, blue rises 5 per tick from red. From 50
                                                   // to 99, red falls 5 per tick from 0xFF00FF. From
                                                   // 100 to 149, red rises and blue falls 5 per tick
                                                   // each, starting at 0x0000FF. At 150 or more the
                                                   // colour set earlier stays. Example: phase 60 gives
                                                   // 0xFF00FF - 10 * 327680 = 0xCD00FF.
                                                   int phase = 150 - ArrayPool.indexes[slot];
                                                   if(~phase <= -51) {
                                                      if(phase >= 100) {
                                                         if(phase >= 150) {
                                                            break cycleTen;
                                                         }

                                                         color = phase * 327680 - 32768000 + (255 + -((phase - 100) * 5));
                                                         if(reentry == 0) {
                                                            break cycleTen;
                                                         }
                                                      }

                                                      color = 16711935 - (-16384000 + 327680 * phase);
                                                      if(reentry != 0) {
                                                         color = 5 * phase + 16711680;
                                                      }
                                                   } else {
                                                      color = 5 * phase + 16711680;
                                                   }
                                                }
                                             }

                                             cycleEleven: {
                                                if(ArrayPool.flags[slot] == 11) {
                                                   // 327685 is 5 in both the red and blue bytes. Below
                                                   // 50, red and blue fall 5 per tick from white. From
                                                   // 50 to 99, they rise again from green 0x00FF00.
                                                   // From 100 to 149, only red falls from white.
                                                   // Example: phase 10 gives 0xFFFFFF - 3276850 =
                                                   // 0xCDFFCD.
                                                   int phase = -ArrayPool.indexes[slot] + 150;
                                                   if(~phase <= -51) {
                                                      if(~phase > -101) {
                                                         color = 65280 - -(327685 * (-50 + phase));
                                                         if(reentry == 0) {
                                                            break cycleEleven;
                                                         }
                                                      }

                                                      if(~phase > -151) {
                                                         color = -(327680 * (-100 + phase)) + 16777215;
                                                         if(reentry != 0) {
                                                            color = -(phase * 327685) + 16777215;
                                                         }
                                                      }
                                                   } else {
                                                      color = -(phase * 327685) + 16777215;
                                                   }
                                                }
                                             }

                                             // The alpha byte is forced to opaque for every
                                             // effect.
                                             int argb = color | 0xff000000;
                                             // values[slot] picks the text effect. Each centred
                                             // draw moves left and right back by half the text
                                             // width, which keeps the box on the drawn text. Java
                                             // keeps only the low five bits of an int shift count,
                                             // and here they are 1, so every one of these shifts
                                             // halves.
                                             if(ArrayPool.values[slot] == 0) {
                                                GlTexture2.cachedBuffer.drawCentered(argb, text, -16777216, -81, y - -labelY, x + labelX);
                                                right -= textWidth >> 1031997025;
                                                left -= textWidth >> -441976959;
                                             }

                                             if(ArrayPool.values[slot] == 1) {
                                                // The wave effect is driven by profileIndex, and the
                                                // box is padded 5 pixels above and below for it.
                                                GlTexture2.cachedBuffer.drawWave(104, labelX + x, TransformFlags.profileIndex, text, -16777216, argb, labelY + y);
                                                left -= textWidth >> -118195391;
                                                right -= textWidth >> 1587091841;
                                                bottom += 5;
                                                top -= 5;
                                             }

                                             if(ArrayPool.values[slot] == 2) {
                                                bottom += 5;
                                                top -= 5;
                                                // Padded 5 pixels on every side. left moves by half
                                                // the width plus 5 and right by half the width minus
                                                // 5, so right ends 5 pixels past the centred text.
                                                left -= 5 + (textWidth >> 1481833153);
                                                right -= (textWidth >> 1505535425) - 5;
                                                GlTexture2.cachedBuffer.drawWaveAlt(text, -16777216, -1, labelX + x, TransformFlags.profileIndex, labelY + y, argb);
                                             }

                                             // ~values == -4 means effect 3: shaking text driven
                                             // by 150 - indexes[slot], with the box padded 7
                                             // pixels above and below.
                                             if(~ArrayPool.values[slot] == -4) {
                                                right -= textWidth >> -999911487;
                                                top -= 7;
                                                GlTexture2.cachedBuffer.drawShake(argb, -ArrayPool.indexes[slot] + 150, labelX + x, TransformFlags.profileIndex, 2, -16777216, y + labelY, text);
                                                left -= textWidth >> -1215993183;
                                                bottom += 7;
                                             }

                                             if(ArrayPool.values[slot] == 4) {
                                                // scroll grows from 0 to textWidth + 100 as
                                                // indexes[slot] falls from 150 to 0. The text is
                                                // clipped to a 100-pixel window centred on the label
                                                // and drawn at centre + 50 - scroll, so it enters at
                                                // the window's right edge and leaves past its left.
                                                // Example: indexes 75 and textWidth 50 give scroll
                                                // 75 and text starting at labelX + x - 25.
                                                int scroll = (-ArrayPool.indexes[slot] + 150) * (100 + CollisionMap.pending.measureText((byte)-69, text)) / 150;
                                                RenderSlot.renderer.setClipRect(labelX + (x - 50), y, 50 + (labelX + x), height + y);
                                                right += 50 + -scroll;
                                                left += -scroll + 50;
                                                GlTexture2.cachedBuffer.drawLabel(argb, 50 + labelX + x + -scroll, y - -labelY, text, -16777216, true);
                                                RenderSlot.renderer.setClipRect(x, y, width + x, height + y);
                                             }

                                             if(ArrayPool.values[slot] == 5) {
                                                // For the first 25 ticks slide runs from -25 to -1,
                                                // lifting the text; after 125 it grows from 1,
                                                // lowering it; in between it is 0. A clip to one
                                                // text line (fontHeight + 1 above labelY, 5 below)
                                                // hides what lies outside. Example: elapsed 10 gives
                                                // slide -15.
                                                int elapsed = -ArrayPool.indexes[slot] + 150;
                                                int slide = 0;

                                                slideOffset: {
                                                   if(elapsed < 25) {
                                                      slide = -25 + elapsed;
                                                      if(reentry == 0) {
                                                         break slideOffset;
                                                      }
                                                   }

                                                   if(elapsed > 125) {
                                                      slide = elapsed - 125;
                                                   }
                                                }

                                                int fontHeight = CollisionMap.pending.baseOffset - -CollisionMap.pending.lineOffset;
                                                RenderSlot.renderer.setClipRect(x, y + labelY + (-fontHeight - 1), x + width, 5 + y - -labelY);
                                                right -= textWidth >> 367007745;
                                                left -= textWidth >> 1121880161;
                                                bottom += slide;
                                                GlTexture2.cachedBuffer.drawCentered(argb, text, -16777216, 118, slide + labelY + y, labelX + x);
                                                top += slide;
                                                RenderSlot.renderer.setClipRect(x, y, width + x, height + y);
                                                if(reentry != 0) {
                                                   left -= textWidth >> 469850433;
                                                   GlTexture2.cachedBuffer.drawCentered(-256, text, -16777216, 122, labelY + y, labelX + x);
                                                   right -= textWidth >> 200631617;
                                                }
                                             }
                                          } else {
                                             left -= textWidth >> 469850433;
                                             GlTexture2.cachedBuffer.drawCentered(-256, text, -16777216, 122, labelY + y, labelX + x);
                                             right -= textWidth >> 200631617;
                                          }

                                          // The label's box goes to RegionCache.fillRegion in the
                                          // order top, right + 1, a constant, left, bottom + 1,
                                          // the same layout every other fillRegion call here uses.
                                          RegionCache.fillRegion(top, right - -1, 8963, left, 1 + bottom);
                                          slot++;
                                          checkSlot = 1;
                                          continue nextLabel;
                                       }

                                       checkMoved = 0;
                                       continue;
                                    }

                                    moved = 0;
                                    int other = 0;
                                    int checkOther = reentry != 0 ? 0 : 1;

                                    while(true) {
                                       if(checkOther != 0) {
                                          // ~slot >= ~other means other >= slot, so each label is
                                          // compared only with labels queued before it.
                                          if(~slot >= ~other) {
                                             checkMoved = 1;
                                             break;
                                          }

                                          checkOther = 0;
                                          continue;
                                       }

                                       // The labels overlap when they are within lineHeight + 2
                                       // vertically and their half-width spans cross horizontally.
                                       // Only a label lying below the other's raised line moves,
                                       // up to exactly lineHeight above the other. Example:
                                       // lineHeight 17, other at y 100, this at 110 with crossing
                                       // spans: 112 > 83, 93 < 102 and 110 > 83, so it moves to
                                       // 83.
                                       if(labelY + 2 > ArrayPool.sizes[other] - lineHeight && -lineHeight + labelY < ArrayPool.sizes[other] - -2
                                             && ArrayPool.types[other] + ArrayPool.keys[other] > labelX + -halfWidth
                                             && ~(ArrayPool.keys[other] + -ArrayPool.types[other]) > ~(halfWidth + labelX)
                                             && labelY > -lineHeight + ArrayPool.sizes[other]) {
                                          labelY = -lineHeight + ArrayPool.sizes[other];
                                          moved = 1;
                                       }

                                       other++;
                                       checkOther = 1;
                                    }
                                 }
                              }

                              // ~slot <= ~slotCount means slot >= slotCount: every queued label is
                              // drawn. This return is the only way the method ends without an
                              // exception.
                              if(~slot <= ~HandleResource.slotCount) {
                                 return;
                              }

                              checkSlot = 0;
                           }
                        }

                        checkLinks = 0;
                     } else {
                        // Ids of 2048 and up read the stateCache entry at id - 2048, while lower
                        // ids index Deque.entries directly. Example: 2050 reads stateCache entry
                        // 2.
                        int sourceId = CachedItem.sortKey[link];
                        Mobile source;
                        if(sourceId >= 2048) {
                           source = ((HeightSource)StateManager.stateCache.get(109, sourceId - 2048)).mobile;
                           if(reentry != 0) {
                              source = Deque.entries[sourceId];
                           }
                        } else {
                           source = Deque.entries[sourceId];
                        }

                        int targetId = ModelNameSet.linkTargetIds[link];
                        Mobile target;
                        // ~targetId <= -2049 means targetId >= 2048, the same split as for the
                        // source.
                        if(~targetId <= -2049) {
                           target = ((HeightSource)StateManager.stateCache.get(118, -2048 + targetId)).mobile;
                           if(reentry != 0) {
                              target = Deque.entries[targetId];
                           }
                        } else {
                           target = Deque.entries[targetId];
                        }

                        // Each drawn link pre-decrements source.linkIconsLeft. A source linked
                        // several times loses one per link, on every call.
                        TextureLoader3.drawSlot(--source.linkIconsLeft, projectionX, -20586, projectionY, width, y, source, target, x, height);
                        link++;
                        checkLinks = 1;
                     }
                  }
               }

               checkEntities = 0;
            } else {
               // definition is set only for entries at or past playerCount; for players it stays
               // null.
               NpcType definition = null;

               nextEntity: {
                  Mobile entity;
                  if(~index <= ~playerCount) {
                     // NPC entries map through NpcList.indices to their stateCache entry; the key
                     // argument is key + 44, which is 112 for the usual key 68.
                     entity = ((HeightSource)StateManager.stateCache.get(key + 44, NpcList.indices[index - playerCount])).mobile;
                     definition = ((RenderState3)entity).model;
                     // A definition with transforms is replaced by its transformed form. A null
                     // result skips the entity entirely, so nothing is drawn or queued for it in
                     // this call.
                     if(definition.transforms != null) {
                        definition = definition.transform(BitFlags2.mediaCache, key - 69);
                        if(definition == null) {
                           break nextEntity;
                        }
                     }
                  } else {
                     entity = Deque.entries[playerIndices[index]];
                  }

                  // ~renderIndex <= -1 means renderIndex >= 0. The entity must also match
                  // profileIndex through lastUpdateCycle (drawn this frame), or be on the local player's plane.
                  if(~entity.renderIndex <= -1 && (entity.lastUpdateCycle == TransformFlags.profileIndex || ~entity.plane == ~PlayerState.localPlayer.plane)) {
                     // Places the entity at its tile height, with half the viewport width and
                     // height (shift count 1). Everything drawn for it below reads its screen
                     // point from BaseState.position, and a negative x skips all of it.
                     ActionQueue.submitCommand((byte)-73, entity.getTileHeight(key + 58), projectionX, projectionY, entity, height >> -295233215, width >> 51637121);
                     if(BaseState.position[0] >= 0) {
                        // queue the overhead label; it is drawn after all entities
                        if(entity.overheadText != null
                              && (~playerCount >= ~index || WidgetGroup.taskCount == 0 || WidgetGroup.taskCount == 3 || WidgetGroup.taskCount == 1 && IdleInputStream.containsIgnoreCase(-45, ((SceneEntity)entity).displayName))
                              && ArrayPool.capacity > HandleResource.slotCount) {
                           // A label is queued for any NPC entry, but for a player only when
                           // taskCount is 0 or 3, or when it is 1 and the displayName check
                           // passes. Once slotCount reaches ArrayPool.capacity, further labels are
                           // dropped for this call. types gets half the text width, the span the
                           // overlap test uses.
                           ArrayPool.types[HandleResource.slotCount] = CollisionMap.pending.measureText((byte)-69, entity.overheadText) / 2;
                           ArrayPool.keys[HandleResource.slotCount] = BaseState.position[0];
                           ArrayPool.sizes[HandleResource.slotCount] = BaseState.position[1];
                           ArrayPool.flags[HandleResource.slotCount] = entity.textColor;
                           ArrayPool.values[HandleResource.slotCount] = entity.textEffect;
                           ArrayPool.indexes[HandleResource.slotCount] = entity.textDuration;
                           ArrayPool.names[HandleResource.slotCount] = entity.overheadText;
                           HandleResource.slotCount++;
                        }

                        // drawY starts at the entity's screen y and moves up past each piece
                        // drawn, so the bars and icons stack upward.
                        int drawY = y + BaseState.position[1];
                        // The bar shows while clampMin is ahead of clientCycle. Applying a health
                        // value below sets clampMin to clientCycle + 300, so each hit keeps the bar up
                        // for 300 more ticks.
                        if(!entity.silent && ~Dialog.clientCycle > ~entity.combatCycle) {
                           // barIndex picks the frame of the sprite set that fills the bar: 1
                           // normally, 2 for a player whose pending flag is set.
                           int barIndex = 1;
                           int barSprite;

                           pickBar: {
                              if(playerCount > index) {
                                 SceneEntity player = Deque.entries[playerIndices[index]];
                                 barSprite = entity.getDefinition(-1).healthBarSprite;
                                 if(!player.pending) {
                                    break pickBar;
                                 }

                                 barIndex = 2;
                                 if(reentry == 0) {
                                    break pickBar;
                                 }
                              }

                              // NPC entries take their definition's bar sprite, falling back to
                              // the entity's own definition when that is -1.
                              barSprite = definition.healthBarSprite;
                              if(barSprite == -1) {
                                 barSprite = entity.getDefinition(-1).healthBarSprite;
                              }
                           }

                           // The defaults are used unless a sprite set loads with at least two
                           // frames. Loaded sets are cached in DrawableCache by sprite id, so each
                           // is built once. When loadEntries returns null nothing is cached, and
                           // the load is tried again on the next call.
                           Drawable[] bars = ImageHolder.defaults;
                           if(barSprite != -1) {
                              Drawable[] loaded = (Drawable[])DrawableCache.drawables.get((byte)125, barSprite);
                              if(loaded == null) {
                                 CacheEntry[] entries = CacheEntry.loadEntries(ProfileLevel4.store, barSprite, 0);
                                 if(entries != null) {
                                    loaded = new Drawable[entries.length];
                                    int n = 0;
                                    int checkN = reentry != 0 ? 0 : 1;

                                    while(true) {
                                       if(checkN != 0) {
                                          if(n >= entries.length) {
                                             DrawableCache.drawables.put(barSprite, 16337, loaded);
                                             break;
                                          }

                                          checkN = 0;
                                       } else {
                                          loaded[n] = RenderSlot.renderer.createDrawable(entries[n], true);
                                          n++;
                                          checkN = 1;
                                       }
                                    }
                                 }
                              }

                              if(loaded != null && loaded.length >= 2) {
                                 bars = loaded;
                              }
                           }

                           // If the set has no frame at barIndex, frame 1 is used.
                           if(barIndex >= bars.length) {
                              barIndex = 1;
                           }

                           Drawable barBack = bars[0];
                           Drawable barFront = bars[barIndex];
                           // The step is the taller of the font's base offset and the bar. The
                           // else branch steps by the default bar's height, so the stack keeps
                           // room for a bar even when none is shown.
                           drawY -= Math.max(CollisionMap.pending.baseOffset, barBack.getHeight());
                           int barX = x + (BaseState.position[0] + -(barBack.getWidth() >> -1096049503));
                           // fill scales barValue, 0 to 255, to the bar's width, and any value
                           // above 0 shows at least 2 pixels. Example: width 30 and barValue 10
                           // give 300 / 255 = 1, which is raised to 2.
                           int fill = barBack.getWidth() * entity.barValue / 255;
                           int barHeight = barBack.getHeight();
                           if(~entity.barValue < -1 && fill < 2) {
                              fill = 2;
                           }

                           // The back frame is drawn whole, the front frame through a clip fill
                           // pixels wide, and then the viewport clip is restored.
                           barBack.draw(barX, drawY);
                           RenderSlot.renderer.setClipRect(barX, drawY, fill + barX, drawY + barHeight);
                           barFront.draw(barX, drawY);
                           RenderSlot.renderer.setClipRect(x, y, x - -width, height + y);
                           RegionCache.fillRegion(drawY, barBack.getPaddedWidth() + barX, 8963, barX, drawY + barHeight);
                           if(reentry != 0) {
                              drawY -= Math.max(CollisionMap.pending.baseOffset, ImageHolder.defaults[0].getHeight());
                           }
                        } else {
                           drawY -= Math.max(CollisionMap.pending.baseOffset, ImageHolder.defaults[0].getHeight());
                        }

                        drawY -= 2;

                        overheadIcons: {
                           if(!entity.silent) {
                              // The countdown bar shows while clientCycle is below timerEndCycle,
                              // unless the entity is silent.
                              if(~Dialog.clientCycle > ~entity.timerEndCycle) {
                                 // The default frames are SpriteBank 0 and 1, or 2 and 3 when
                                 // timerAlternate is set.
                                 Drawable timerBack = SpriteBank.sprites[!entity.timerAlternate ? 0 : 2];
                                 Drawable timerFront = SpriteBank.sprites[!entity.timerAlternate ? 1 : 3];
                                 int iconSprite;
                                 // RenderState3 entries use definition.timerSprite, falling back
                                 // to the entity's own definition when it is -1. Other entries use
                                 // the entity's definition directly.
                                 if(entity instanceof RenderState3) {
                                    iconSprite = definition.timerSprite;
                                    if(iconSprite == -1) {
                                       iconSprite = entity.getDefinition(-1).timerSprite;
                                       if(reentry != 0) {
                                          iconSprite = entity.getDefinition(-1).timerSprite;
                                       }
                                    }
                                 } else {
                                    iconSprite = entity.getDefinition(-1).timerSprite;
                                 }

                                 // ~iconSprite != 0 means iconSprite is not -1. Loaded sets are
                                 // cached in IconCache and replace the defaults only when they
                                 // hold exactly four frames (~length == -5), picked by
                                 // timerAlternate like the SpriteBank ones.
                                 if(~iconSprite != 0) {
                                    Drawable[] loaded = (Drawable[])IconCache.icons.get((byte)121, iconSprite);
                                    if(loaded == null) {
                                       CacheEntry[] entries = CacheEntry.loadEntries(ProfileLevel4.store, iconSprite, 0);
                                       if(entries != null) {
                                          loaded = new Drawable[entries.length];
                                          int n = 0;
                                          int checkN = reentry != 0 ? 0 : 1;

                                          while(true) {
                                             if(checkN != 0) {
                                                if(n >= entries.length) {
                                                   IconCache.icons.put(iconSprite, 16337, loaded);
                                                   break;
                                                }

                                                checkN = 0;
                                             } else {
                                                loaded[n] = RenderSlot.renderer.createDrawable(entries[n], true);
                                                n++;
                                                checkN = 1;
                                             }
                                          }
                                       }
                                    }

                                    if(loaded != null && ~loaded.length == -5) {
                                       timerBack = loaded[!entity.timerAlternate ? 0 : 2];
                                       timerFront = loaded[entity.timerAlternate ? 3 : 1];
                                    }
                                 }

                                 // While remaining is above timerDelay, fill grows in steps of
                                 // timerStep out of timerLength; after that the bar is full.
                                 // Example: timerLength 100, timerStep 10, timerDelay 0 and
                                 // remaining 35 give (100 - 35) / 10 * 10 = 60, so fill is 60% of
                                 // the width. A timerStep of 0 gives fill 0.
                                 int remaining = -Dialog.clientCycle + entity.timerEndCycle;
                                 int fill;
                                 if(~entity.timerDelay > ~remaining) {
                                    int elapsed = remaining - entity.timerDelay;
                                    fill = (~entity.timerStep == -1 ? 0 : entity.timerStep * ((entity.timerLength + -elapsed) / entity.timerStep)) * timerBack.getWidth() / entity.timerLength;
                                    if(reentry != 0) {
                                       fill = timerBack.getWidth();
                                    }
                                 } else {
                                    fill = timerBack.getWidth();
                                 }

                                 int timerHeight = timerBack.getHeight();
                                 drawY -= timerHeight;
                                 // The countdown bar is centred on the screen x, like the fill
                                 // bar, with its front frame clipped to fill pixels.
                                 int timerX = BaseState.position[0] + x + -(timerBack.getWidth() >> 203967713);
                                 timerBack.draw(timerX, drawY);
                                 RenderSlot.renderer.setClipRect(timerX, drawY, fill + timerX, timerHeight + drawY);
                                 timerFront.draw(timerX, drawY);
                                 RenderSlot.renderer.setClipRect(x, y, x + width, height + y);
                                 // key + 8895 is 8963 for the usual key 68, the constant the other
                                 // fillRegion calls pass; key ^ 0x2347 below also gives 8963 for
                                 // that key.
                                 RegionCache.fillRegion(drawY, timerBack.getPaddedWidth() + timerX, key + 8895, timerX, drawY + timerHeight);
                                 drawY -= 2;
                              }

                              // NPC entries draw at most one icon, from definition.overheadIcon. A
                              // value outside 0 to icons.length - 1 ends the icon block. Each icon
                              // takes 25 pixels of height plus a 2-pixel gap.
                              if(~index <= ~playerCount) {
                                 if(~definition.overheadIcon > -1 || OverheadSprites.icons.length <= definition.overheadIcon) {
                                    break overheadIcons;
                                 }

                                 Drawable icon = OverheadSprites.icons[definition.overheadIcon];
                                 drawY -= 25;
                                 icon.draw(BaseState.position[0] + (x - (icon.getWidth() >> 203137249)), drawY);
                                 RegionCache.fillRegion(drawY, BaseState.position[0] + x + -(icon.getWidth() >> -323837119) + icon.getPaddedWidth(), key ^ 0x2347, BaseState.position[0] + (x - (icon.getWidth() >> 1441676161)), drawY + icon.getPaddedHeight());
                                 drawY -= 2;
                                 if(reentry == 0) {
                                    break overheadIcons;
                                 }
                              }

                              // With reentry zero only player entries reach this cast. A player
                              // can show an appearance icon and a second icon from
                              // OverheadSprites, each placed 12 pixels left of the screen x.
                              SceneEntity player = (SceneEntity)entity;
                              if(player.appearanceValue != -1) {
                                 drawY -= 25;
                                 Drawable icon = WidgetDefinitionLoader.widgets[player.appearanceValue];
                                 icon.draw(-12 + (x + BaseState.position[0]), drawY);
                                 RegionCache.fillRegion(drawY, -12 + BaseState.position[0] + (x - -icon.getPaddedWidth()), key ^ 0x2347, -12 + (BaseState.position[0] + x), drawY + icon.getPaddedHeight());
                                 drawY -= 2;
                              }

                              // ~flags != 0 means flags is not -1.
                              if(~player.flags != 0) {
                                 drawY -= 25;
                                 Drawable icon = OverheadSprites.icons[player.flags];
                                 icon.draw(BaseState.position[0] + x - 12, drawY);
                                 RegionCache.fillRegion(drawY, BaseState.position[0] + x - 12 - -icon.getPaddedWidth(), 8963, -12 + (BaseState.position[0] + x), drawY - -icon.getPaddedHeight());
                                 drawY -= 2;
                              }
                           }
                        }

                        markers: {
                           // Entries that are not SceneEntity look for type 1 hint arrows whose
                           // target is this NPC's id. After the scan, drawY rises past the tallest
                           // match plus 2, and the break skips the player scan below.
                           if(!(entity instanceof SceneEntity)) {
                              int maxHeight = 0;
                              HintArrow[] markerList = HintArrows.arrows;
                              int m = 0;
                              int checkM = reentry != 0 ? 0 : 1;

                              while(true) {
                                 if(checkM != 0) {
                                    if(~m <= ~markerList.length) {
                                       if(maxHeight > 0) {
                                          drawY -= 2 + maxHeight;
                                          if(reentry != 0) {
                                             break;
                                          }
                                       }

                                       break markers;
                                    }

                                    checkM = 0;
                                 } else {
                                    HintArrow marker = markerList[m];
                                    if(marker != null && marker.type == 1 && ~marker.targetIndex == ~NpcList.indices[-playerCount + index]) {
                                       Drawable sprite = Texture3D.levels[marker.iconId];
                                       if(maxHeight < sprite.getHeight()) {
                                          maxHeight = sprite.getHeight();
                                       }

                                       // blinks on and off every 10 ticks
                                       if(Dialog.clientCycle % 20 < 10) {
                                          sprite.draw(-12 + BaseState.position[0] + x, drawY + -sprite.getHeight());
                                          RegionCache.fillRegion(-sprite.getHeight() + drawY, -12 + (BaseState.position[0] + x) - -sprite.getPaddedWidth(), 8963, BaseState.position[0] + (x - 12), drawY + -sprite.getHeight() - -sprite.getPaddedHeight());
                                       }
                                    }

                                    m++;
                                    checkM = 1;
                                 }
                              }
                           }

                           // SceneEntity entries match type 10 arrows against the player's index
                           // into Deque.entries, and draw them on every frame without blinking.
                           if(index >= 0) {
                              int maxHeight = 0;
                              HintArrow[] markerList = HintArrows.arrows;
                              int m = 0;
                              int checkM = reentry != 0 ? 0 : 1;

                              while(true) {
                                 if(checkM != 0) {
                                    if(markerList.length <= m) {
                                       if(maxHeight > 0) {
                                          int raisedY = drawY - (2 + maxHeight);
                                       }

                                       break;
                                    }

                                    checkM = 0;
                                 } else {
                                    HintArrow marker = markerList[m];
                                    if(marker != null && marker.type == 10 && marker.targetIndex == playerIndices[index]) {
                                       Drawable sprite = Texture3D.levels[marker.iconId];
                                       if(sprite.getHeight() > maxHeight) {
                                          maxHeight = sprite.getHeight();
                                       }

                                       sprite.draw(-12 + x + BaseState.position[0], -sprite.getHeight() + drawY);
                                       RegionCache.fillRegion(drawY - sprite.getHeight(), -12 + BaseState.position[0] + (x + sprite.getPaddedWidth()), key ^ 0x2347, x + BaseState.position[0] - 12, drawY - (sprite.getHeight() - sprite.getPaddedHeight()));
                                    }

                                    m++;
                                    checkM = 1;
                                 }
                              }
                           }
                        }

                        int splat = 0;
                        int checkSplat = reentry != 0 ? 0 : 1;

                        while(true) {
                           if(checkSplat != 0) {
                              // Audio.slotCount splat slots are checked on every entity.
                              if(~splat <= ~Audio.slotCount) {
                                 break;
                              }

                              checkSplat = 0;
                           } else {
                              // A slot with a negative type and an end cycle of 0 or more only
                              // carries a bar value: it skips the type lookup and keeps duration
                              // 0. A negative type with a negative end cycle is skipped, and so is
                              // a typed slot whose end cycle is at or before clientCycle.
                              int splatTime = entity.slotEndCycles[splat];
                              int splatType = entity.slotTypes[splat];
                              TileDef type = null;
                              int duration = 0;

                              nextSplat: {
                                 resolveType: {
                                    if(~splatType > -1) {
                                       if(~splatTime <= -1) {
                                          break resolveType;
                                       }

                                       if(reentry == 0) {
                                          break nextSplat;
                                       }
                                    }

                                    if(~splatTime >= ~Dialog.clientCycle) {
                                       break nextSplat;
                                    }

                                    type = TileRegistry.hitSplatTypes.getTileDef(entity.slotTypes[splat], key ^ 0x72);
                                    // duration is the type's typeCode, which is also the divisor
                                    // for the badge's motion and fade below.
                                    duration = type.typeCode;
                                 }

                                 int secondaryType = entity.slotColours[splat];
                                 TileDef secondary = null;
                                 // A second badge is looked up only for a colour id of 0 or more.
                                 if(~secondaryType <= -1) {
                                    secondary = TileRegistry.hitSplatTypes.getTileDef(secondaryType, -101);
                                 }

                                 // The slot becomes active once clientCycle reaches splatTime -
                                 // duration. It stays active until splatTime.
                                 if(~(splatTime - duration) >= ~Dialog.clientCycle) {
                                    // slotSecondary holds a pending bar value. It is set to -1
                                    // once applied, so each value is applied once. With duration
                                    // 0, a value-only slot applies when clientCycle reaches its
                                    // end cycle.
                                    int health = entity.slotSecondary[splat];
                                    if(~health <= -1) {
                                       entity.combatCycle = 300 + Dialog.clientCycle;
                                       entity.barValue = health;
                                       entity.slotSecondary[splat] = -1;
                                    }

                                    // A slot with no type is cleared by setting its end cycle to
                                    // -1, and it draws nothing.
                                    if(type == null) {
                                       entity.slotEndCycles[splat] = -1;
                                       if(reentry == 0) {
                                          break nextSplat;
                                       }
                                    }

                                    // Places the entity again, at half its tile height, then
                                    // shifts the point by this slot's entries in the two offset
                                    // tables.
                                    ActionQueue.submitCommand((byte)-73, entity.getTileHeight(117) / 2, projectionX, projectionY, entity, height >> -1114202879, width >> -1828996159);
                                    if(~BaseState.position[0] < 0) {
                                       BaseState.position[0] += NullOutputStream.hitSplatOffsetsX[splat];
                                       BaseState.position[1] += PackedFlagsTable.hitSplatOffsetsY[splat];
                                       int leftWidth = 0;
                                       int middleWidth = 0;
                                       int iconWidth = 0;
                                       int rightWidth = 0;
                                       int leftOffset = 0;
                                       int middleOffset = 0;
                                       int iconOffset = 0;
                                       int rightOffset = 0;
                                       Drawable secLeft = null;
                                       Drawable secMiddle = null;
                                       Drawable secIcon = null;
                                       Drawable secRight = null;
                                       int secLeftWidth = 0;
                                       int secMiddleWidth = 0;
                                       int secIconWidth = 0;
                                       int secRightWidth = 0;
                                       int secLeftOffset = 0;
                                       int secMiddleOffset = 0;
                                       int secIconOffset = 0;
                                       int secRightOffset = 0;
                                       // spriteHeight ends as the height of the tallest of up to
                                       // eight pieces. Each fillBounds writes into the shared
                                       // BufferPool.cache, and element 0 is read straight away as
                                       // that piece's x offset, before the next piece overwrites
                                       // it.
                                       int spriteHeight = 0;
                                       // The pieces are used as: lookupTertiary for the left cap,
                                       // lookupSecondary for the tiled middle, lookupQuaternary
                                       // for the icon and lookupPrimary for the right cap. Each
                                       // may be null, and then it takes no width and is not drawn.
                                       Drawable left = type.lookupTertiary(-86, RenderSlot.renderer);
                                       if(left != null) {
                                          leftWidth = left.getWidth();
                                          int h = left.getHeight();
                                          if(~spriteHeight > ~h) {
                                             spriteHeight = h;
                                          }

                                          left.fillBounds(BufferPool.cache);
                                          leftOffset = BufferPool.cache[0];
                                       }

                                       Drawable middle = type.lookupSecondary(RenderSlot.renderer, -1);
                                       if(middle != null) {
                                          middleWidth = middle.getWidth();
                                          int h = middle.getHeight();
                                          if(~h < ~spriteHeight) {
                                             spriteHeight = h;
                                          }

                                          middle.fillBounds(BufferPool.cache);
                                          middleOffset = BufferPool.cache[0];
                                       }

                                       Drawable icon = type.lookupQuaternary(RenderSlot.renderer, -110);
                                       if(icon != null) {
                                          iconWidth = icon.getWidth();
                                          int h = icon.getHeight();
                                          icon.fillBounds(BufferPool.cache);
                                          if(spriteHeight < h) {
                                             spriteHeight = h;
                                          }

                                          iconOffset = BufferPool.cache[0];
                                       }

                                       Drawable right = type.lookupPrimary(RenderSlot.renderer, -1);
                                       if(right != null) {
                                          rightWidth = right.getWidth();
                                          int h = right.getHeight();
                                          if(~h < ~spriteHeight) {
                                             spriteHeight = h;
                                          }

                                          right.fillBounds(BufferPool.cache);
                                          rightOffset = BufferPool.cache[0];
                                       }

                                       if(secondary != null) {
                                          secLeft = secondary.lookupTertiary(64, RenderSlot.renderer);
                                          if(secLeft != null) {
                                             secLeftWidth = secLeft.getWidth();
                                             int h = secLeft.getHeight();
                                             secLeft.fillBounds(BufferPool.cache);
                                             if(~spriteHeight > ~h) {
                                                spriteHeight = h;
                                             }

                                             secLeftOffset = BufferPool.cache[0];
                                          }

                                          secMiddle = secondary.lookupSecondary(RenderSlot.renderer, -1);
                                          if(secMiddle != null) {
                                             secMiddleWidth = secMiddle.getWidth();
                                             int h = secMiddle.getHeight();
                                             secMiddle.fillBounds(BufferPool.cache);
                                             if(~h < ~spriteHeight) {
                                                spriteHeight = h;
                                             }

                                             secMiddleOffset = BufferPool.cache[0];
                                          }

                                          secIcon = secondary.lookupQuaternary(RenderSlot.renderer, -124);
                                          if(secIcon != null) {
                                             secIconWidth = secIcon.getWidth();
                                             int h = secIcon.getHeight();
                                             if(~spriteHeight > ~h) {
                                                spriteHeight = h;
                                             }

                                             secIcon.fillBounds(BufferPool.cache);
                                             secIconOffset = BufferPool.cache[0];
                                          }

                                          secRight = secondary.lookupPrimary(RenderSlot.renderer, -1);
                                          if(secRight != null) {
                                             secRightWidth = secRight.getWidth();
                                             int h = secRight.getHeight();
                                             secRight.fillBounds(BufferPool.cache);
                                             if(~h < ~spriteHeight) {
                                                spriteHeight = h;
                                             }

                                             secRightOffset = BufferPool.cache[0];
                                          }
                                       }

                                       // Both badges start with the default font and metrics. A
                                       // colorOffset of 0 or more swaps in a loaded pair, but only
                                       // when both the renderer and its metrics load, so the two
                                       // are always replaced together.
                                       BaseRenderer font = SharedHolder.defaultFont;
                                       BaseRenderer secFont = SharedHolder.defaultFont;
                                       GlyphFont metrics = LoginFlow.assetCache;
                                       GlyphFont secMetrics = LoginFlow.assetCache;
                                       int fontId = type.colorOffset;
                                       if(~fontId <= -1) {
                                          BaseRenderer loadedFont = RendererFactory.createRenderer(RenderSlot.renderer, true, key - 157, fontId);
                                          GlyphFont loadedMetrics = FaceKeys.loadFont(43, fontId, RenderSlot.renderer);
                                          if(loadedFont != null && loadedMetrics != null) {
                                             font = loadedFont;
                                             metrics = loadedMetrics;
                                          }
                                       }

                                       if(secondary != null) {
                                          int secFontId = secondary.colorOffset;
                                          if(~secFontId <= -1) {
                                             BaseRenderer loadedFont = RendererFactory.createRenderer(RenderSlot.renderer, true, -92, secFontId);
                                             GlyphFont loadedMetrics = FaceKeys.loadFont(key ^ 0x53, secFontId, RenderSlot.renderer);
                                             if(loadedFont != null && loadedMetrics != null) {
                                                secMetrics = loadedMetrics;
                                                secFont = loadedFont;
                                             }
                                          }
                                       }

                                       String secText = null;
                                       String text = type.expandPlaceholder(entity.slotValues[splat], -8);
                                       int secTextWidth = 0;
                                       int textWidth = metrics.measureText((byte)-69, text);
                                       if(secondary != null) {
                                          secText = secondary.expandPlaceholder(entity.slotExtras[splat], -8);
                                          secTextWidth = secMetrics.measureText((byte)-69, secText);
                                       }

                                       // One more tile than textWidth / middleWidth, enough to
                                       // cover the text. Example: text 23 pixels wide and middle
                                       // 10 give 3 tiles, 30 pixels, and textX sits (30 - 23) / 2
                                       // = 3 pixels into them.
                                       int middleCount = 0;
                                       if(middleWidth > 0) {
                                          middleCount = 1 + textWidth / middleWidth;
                                       }

                                       int secMiddleCount = 0;
                                       if(secondary != null && secMiddleWidth > 0) {
                                          secMiddleCount = secTextWidth / secMiddleWidth - -1;
                                       }

                                       // lay out the pieces from left to right
                                       int totalWidth = 0;
                                       // The row is laid out from 0: left cap, a 2-pixel gap,
                                       // icon, then the middle tiles with the text centred on them
                                       // (or the bare text when there is no middle), then right
                                       // cap. A second badge follows after another 2-pixel gap,
                                       // laid out the same way.
                                       int leftX = totalWidth;
                                       if(~leftWidth < -1) {
                                          totalWidth += leftWidth;
                                       }

                                       totalWidth += 2;
                                       int iconX = totalWidth;
                                       if(~iconWidth < -1) {
                                          totalWidth += iconWidth;
                                       }

                                       int middleX = totalWidth;
                                       int textX = totalWidth;
                                       if(middleWidth > 0) {
                                          int tiledWidth = middleCount * middleWidth;
                                          totalWidth += tiledWidth;
                                          textX += (tiledWidth + -textWidth) / 2;
                                          if(reentry != 0) {
                                             totalWidth += textWidth;
                                          }
                                       } else {
                                          totalWidth += textWidth;
                                       }

                                       int rightX = totalWidth;
                                       if(rightWidth > 0) {
                                          totalWidth += rightWidth;
                                       }

                                       int secLeftX = 0;
                                       int secIconX = 0;
                                       int secMiddleX = 0;
                                       int secRightX = 0;
                                       int secTextX = 0;
                                       if(secondary != null) {
                                          totalWidth += 2;
                                          secLeftX = totalWidth;
                                          if(secLeftWidth > 0) {
                                             totalWidth += secLeftWidth;
                                          }

                                          totalWidth += 2;
                                          secIconX = totalWidth;
                                          if(~secIconWidth < -1) {
                                             totalWidth += secIconWidth;
                                          }

                                          secMiddleX = totalWidth;
                                          secTextX = totalWidth;
                                          int tiledWidth;
                                          // ~secMiddleWidth >= -1 means secMiddleWidth is 0 or
                                          // less, so there is no middle and the bare text width is
                                          // used.
                                          if(~secMiddleWidth >= -1) {
                                             totalWidth += secTextWidth;
                                             if(reentry != 0) {
                                                tiledWidth = secMiddleCount * secMiddleWidth;
                                                totalWidth += tiledWidth;
                                                secTextX += (tiledWidth - secTextWidth) / 2;
                                             }
                                          } else {
                                             tiledWidth = secMiddleCount * secMiddleWidth;
                                             totalWidth += tiledWidth;
                                             secTextX += (tiledWidth - secTextWidth) / 2;
                                          }

                                          secRightX = totalWidth;
                                          if(secRightWidth > 0) {
                                             totalWidth += secRightWidth;
                                          }
                                       }

                                       // While a badge is active, remaining lies between 1 and
                                       // typeCode. offsetX drifts from 0 at the start to sizeValue
                                       // at the end, and offsetY from 0 to -subIndex. Example:
                                       // typeCode 70, sizeValue 20 and remaining 35 give offsetX
                                       // 20 - 10 = 10.
                                       int remaining = entity.slotEndCycles[splat] + -Dialog.clientCycle;
                                       int offsetX = type.sizeValue + -(type.sizeValue * remaining / type.typeCode);
                                       int offsetY = -type.subIndex - -(remaining * type.subIndex / type.typeCode);
                                       // Centres the whole row half of totalWidth (shift count 1)
                                       // left of the screen x. The top sits 12 pixels above the
                                       // screen y plus offsetY, and the text baseline is 15 + mode
                                       // below the top.
                                       int drawX = offsetX + BaseState.position[0] + (x - (totalWidth >> -2017657247));
                                       int drawTop = -12 + BaseState.position[1] + (y - -offsetY);
                                       int top = drawTop;
                                       int bottom = drawTop - -spriteHeight;
                                       int textY = 15 + drawTop + type.mode;
                                       // top and bottom grow to take in both text lines, measured
                                       // with the metrics that draw them, so the region passed at
                                       // the end covers sprites and text.
                                       int textTop = textY - metrics.baseOffset;
                                       if(textTop < top) {
                                          top = textTop;
                                       }

                                       int textBottom = textY - -metrics.lineOffset;
                                       if(textBottom > bottom) {
                                          bottom = textBottom;
                                       }

                                       int secTextY = 0;
                                       if(secondary != null) {
                                          secTextY = secondary.mode + drawTop + 15;
                                          int secTop = -secMetrics.baseOffset + secTextY;
                                          int secBottom = secTextY + secMetrics.lineOffset;
                                          if(secTop < top) {
                                             top = secTop;
                                          }

                                          if(~bottom > ~secBottom) {
                                             bottom = secBottom;
                                          }
                                       }

                                       // fade-out alpha; 255 or more means fully opaque
                                       int alpha = 255;
                                       if(type.sequenceIndex >= 0) {
                                          // The shift count's low five bits are 8, so this is
                                          // remaining * 256 / (typeCode - sequenceIndex), and the
                                          // badge fades over its last typeCode - sequenceIndex
                                          // ticks. Example: typeCode 70, sequenceIndex 50 and
                                          // remaining 10 give 2560 / 20 = 128; a remaining of 20
                                          // or more gives 256 or above and draws opaque.
                                          alpha = (remaining << -801468408) / (type.typeCode - type.sequenceIndex);
                                       }

                                       drawSplat: {
                                          // An alpha below 0, or 255 and up, draws plainly, and 0
                                          // to 254 uses the tinted path. With reentry zero the
                                          // plain path ends with a break, so the tinted copy is
                                          // not drawn as well.
                                          if(~alpha > -1 || ~alpha <= -256) {
                                             if(left != null) {
                                                left.draw(leftX + (drawX + -leftOffset), drawTop);
                                             }

                                             if(icon != null) {
                                                icon.draw(iconX + (drawX - iconOffset), drawTop);
                                             }

                                             if(middle != null) {
                                                int tile = 0;
                                                int checkTile = reentry != 0 ? 0 : 1;

                                                while(true) {
                                                   if(checkTile != 0) {
                                                      // ~middleCount >= ~tile means tile >= middleCount.
                                                      if(~middleCount >= ~tile) {
                                                         break;
                                                      }

                                                      checkTile = 0;
                                                   } else {
                                                      middle.draw(tile * middleWidth + (middleX + drawX - middleOffset), drawTop);
                                                      tile++;
                                                      checkTile = 1;
                                                   }
                                                }
                                             }

                                             if(right != null) {
                                                right.draw(drawX - -rightX - rightOffset, drawTop);
                                             }

                                             // The text uses the type's defaultColor with the
                                             // alpha byte forced opaque.
                                             font.drawLabel(type.defaultColor | 0xff000000, textX + drawX, textY, text, 0, true);
                                             if(secondary == null) {
                                                break drawSplat;
                                             }

                                             if(secLeft != null) {
                                                secLeft.draw(secLeftX + (drawX - secLeftOffset), drawTop);
                                             }

                                             if(secIcon != null) {
                                                secIcon.draw(drawX - -secIconX - secIconOffset, drawTop);
                                             }

                                             if(secMiddle != null) {
                                                int tile = 0;
                                                int checkTile = reentry != 0 ? 0 : 1;

                                                while(true) {
                                                   if(checkTile != 0) {
                                                      if(secMiddleCount <= tile) {
                                                         break;
                                                      }

                                                      checkTile = 0;
                                                   } else {
                                                      secMiddle.draw(tile * secMiddleWidth + (-secMiddleOffset + (drawX + secMiddleX)), drawTop);
                                                      tile++;
                                                      checkTile = 1;
                                                   }
                                                }
                                             }

                                             if(secRight != null) {
                                                secRight.draw(secRightX + drawX - secRightOffset, drawTop);
                                             }

                                             secFont.drawLabel(secondary.defaultColor | 0xff000000, drawX - -secTextX, secTextY, secText, 0, true);
                                             if(reentry == 0) {
                                                break drawSplat;
                                             }
                                          }

                                          // The shift count's low five bits are 24, which moves
                                          // alpha into the top byte. tint is white with that
                                          // alpha, and both texts keep their colours under the
                                          // same alpha. Example: alpha 128 gives tint 0x80FFFFFF.
                                          int alphaBits = alpha << -1673584200;
                                          int tint = 0xffffff | alphaBits;
                                          if(left != null) {
                                             left.drawTinted(drawX - (-leftX + leftOffset), drawTop, 0, tint, 1);
                                          }

                                          if(icon != null) {
                                             icon.drawTinted(drawX + iconX + -iconOffset, drawTop, 0, tint, 1);
                                          }

                                          if(middle != null) {
                                             int tile = 0;
                                             int checkTile = reentry != 0 ? 0 : 1;

                                             while(true) {
                                                if(checkTile != 0) {
                                                   if(~middleCount >= ~tile) {
                                                      break;
                                                   }

                                                   checkTile = 0;
                                                } else {
                                                   middle.drawTinted(tile * middleWidth + middleX + (drawX - middleOffset), drawTop, 0, tint, 1);
                                                   tile++;
                                                   checkTile = 1;
                                                }
                                             }
                                          }

                                          if(right != null) {
                                             right.drawTinted(-rightOffset + drawX + rightX, drawTop, 0, tint, 1);
                                          }

                                          font.drawLabel(type.defaultColor | alphaBits, drawX - -textX, textY, text, 0, true);
                                          if(secondary != null) {
                                             if(secLeft != null) {
                                                secLeft.drawTinted(-secLeftOffset + (secLeftX + drawX), drawTop, 0, tint, 1);
                                             }

                                             if(secIcon != null) {
                                                secIcon.drawTinted(-secIconOffset + (secIconX + drawX), drawTop, 0, tint, 1);
                                             }

                                             if(secMiddle != null) {
                                                int tile = 0;
                                                int checkTile = reentry != 0 ? 0 : 1;

                                                while(true) {
                                                   if(checkTile != 0) {
                                                      if(secMiddleCount <= tile) {
                                                         break;
                                                      }

                                                      checkTile = 0;
                                                   } else {
                                                      secMiddle.drawTinted(secMiddleWidth * tile + (secMiddleX + drawX + -secMiddleOffset), drawTop, 0, tint, 1);
                                                      tile++;
                                                      checkTile = 1;
                                                   }
                                                }
                                             }

                                             if(secRight != null) {
                                                secRight.drawTinted(-secRightOffset + (drawX - -secRightX), drawTop, 0, tint, 1);
                                             }

                                             secFont.drawLabel(secondary.defaultColor | alphaBits, secTextX + drawX, secTextY, secText, 0, true);
                                          }
                                       }

                                       // The row's full box, from drawX to drawX + totalWidth and
                                       // from top to bottom + 1, goes to fillRegion.
                                       RegionCache.fillRegion(top, totalWidth + drawX, 8963, drawX, bottom - -1);
                                    }
                                 }
                              }

                              splat++;
                              checkSplat = 1;
                           }
                        }
                     }
                  }
               }

               // The next index, and after the last NPC entry the range test above moves on to the
               // links.
               index++;
               checkEntities = 1;
            }
         }
      } catch (RuntimeException e) {
         // The tag lists every argument in order.
         throw ErrorWrapper.wrap(e, "ov.O(" + width + ',' + projectionX + ',' + y + ',' + height + ',' + x + ',' + projectionY + ',' + key + ')');
      }
   }

   /**
    * Does nothing unless a menu is open. Otherwise it measures the widest entry in group.nodes,
    * sizes and places the submenu beside the open menu, and stores its x, y, width, height and
    * group in shared statics.
    */
   static final void openSubMenu(int check, int anchorY, int ignored, DefCache group) {
      int reentry = client.reentryFlag;

      try {
         pollCount++;
         if(!ModelConfig2.menuOpen) {
            return;
         }

         int maxWidth = 0;
         // Walks the list from takeFirst through popNode until null, keeping the widest
         // MenuMetrics.entryWidth. An empty group leaves maxWidth at 0 before padding.
         SceneObject4 entry = (SceneObject4)group.nodes.takeFirst((byte)-13);
         int checkEntry = reentry != 0 ? 0 : 1;

         while(true) {
            if(checkEntry != 0) {
               if(entry == null) {
                  // 8 pixels of padding go on the widest entry.
                  maxWidth += 8;
                  // The stored height is 16 per entry plus 22, or plus 26 in the extended style,
                  // while the height used for placement is 16 per entry plus 21. Example: 3
                  // entries give 70 or 74 stored and 69 for placement.
                  SubmenuMetrics.height = group.pendingCount * 16 + (MenuStyle.extended ? 26 : 22);
                  int menuHeight = 21 + 16 * group.pendingCount;
                  // Starts at MenuPosition.x + MenuState.width. Example of the flip below: x 400,
                  // width 120, maxWidth 150 and canvasWidth 600 give 520 + 150 > 600, so menuX
                  // becomes 250.
                  int menuX = MenuPosition.x - -MenuState.width;
                  // open to the left when it would run off the right edge
                  if(~(menuX + maxWidth) < ~LayerState.canvasWidth) {
                     menuX = -maxWidth + MenuPosition.x;
                  }

                  // The clamp to 0 comes after the flip, so a submenu wider than the room on both
                  // sides sits at x 0.
                  if(~menuX > -1) {
                     menuX = 0;
                  }

                  // This is anchorY - 18, or anchorY - 20 in the extended style. The bottom clamp
                  // runs before the top clamp, so a menu taller than the canvas starts at 0.
                  // Example: anchorY 480, canvasHeight 500 and 3 entries give 462 + 69 > 500, so
                  // menuY becomes 431.
                  int menuY = 13 + (anchorY - (MenuStyle.extended ? 33 : 31));
                  if(menuHeight + menuY > CacheRegistry.canvasHeight) {
                     menuY = CacheRegistry.canvasHeight + -menuHeight;
                  }

                  SubmenuLayout.x = menuX;
                  if(menuY < 0) {
                     menuY = 0;
                  }

                  SubmenuOrigin.y = menuY;
                  FlagCounter.pending = group;
                  SubmenuSize.width = maxWidth;
                  int unused = 19 % ((-61 - check) / 42);
                  return;
               }

               checkEntry = 0;
            } else {
               int entryWidth = MenuMetrics.entryWidth(-128, entry);
               if(~maxWidth > ~entryWidth) {
                  maxWidth = entryWidth;
               }

               entry = (SceneObject4)group.nodes.popNode((byte)97);
               checkEntry = 1;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "ov.L(" + check + ',' + anchorY + ',' + ignored + ',' + (group != null?"{...}":"null") + ')');
      }
   }

}
