/**
 * Reads keyed int and string parameters from a ByteReader and runs a per-tick animation step for a
 * Mobile. readDefinitionBlocks walks opcodes up to a zero byte and passes each to readDefinitions,
 * which for opcode 249 fills definitionTable with EntryIndex or RenderCache nodes. findInt and
 * findString look those nodes up and return the caller's default when the table or key is missing.
 * updateSequences does not touch that table: it advances a Mobile's target sequence, waypoint
 * effects, main animation and slot animations with one shared tick-and-loop rule, and reports
 * frame changes to SortHelper.enqueueSprite. applyState writes its arguments into static fields of
 * other classes before setting WidgetDefaults.ready. Each of the six methods counts its calls in
 * its own static counter and rethrows runtime failures through ErrorWrapper.wrap with its
 * arguments in the message.
 */
final class DefinitionLoader extends ListNode {
   static int callCountA;
   static int callCountF;
   static int unusedCounter;
   static int callCountE;
   static int callCountD;
   static int callCountC;
   static int callCountB;
   /**
    * Maps a key read by readMedium to an EntryIndex node (int value) or a RenderCache node (string
    * value); it stays null until readDefinitions first sees opcode 249, so both lookups return
    * their default before then.
    */
   private NodeRing2 definitionTable;

   /**
    * Returns the string stored under key, or defaultValue when there is no table or no entry for
    * key. The key must hold a string entry: an int entry fails the RenderCache cast, and the
    * ClassCastException comes back wrapped by ErrorWrapper.
    */
   final String findString(int check, int key, String defaultValue) {
      try {
         ++callCountF;
         RenderCache entry;
         if (this.definitionTable == null) {
            return defaultValue;
         } else {
            if (check != 0) {
               updateSequences((Mobile) null, -121);
            }

            entry = (RenderCache)this.definitionTable.get(120, key);
            return entry == null ? defaultValue : entry.name;
         }
      } catch (RuntimeException ex) {
         // The wrapped message lists each argument, with object arguments shown only as "{...}" or
         // "null".
         throw ErrorWrapper.wrap(ex, "hu.F(" + check + ',' + key + ',' + (defaultValue != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Copies its arguments into static fields of other classes and clears FrameMessageType.current,
    * TrackState.currentTrack and FrameUpdate.pending before the shared setup below runs.
    */
   static final void applyState(int clipLimit, int viewportValue, int clearValue, int spareCount, int loadCount, Surface surface, int timerValue, int profileValue, int limit, int check, int drawCount, SceneUtil listener) {
      try {
         ++callCountC;
         LimitConfig.limit = limit;
         if (check != -23247) {
            applyState(123, 35, -54, 63, 117, (Surface) null, 120, -5, -74, -4, -60, (SceneUtil) null);
         }

         VideoAdHelper.adListener = listener;
         ChatMenu.drawCount = drawCount;
         FrameMessageType.current = null;
         StreamBuffers.loadCount = loadCount;
         MenuState.spareCount = spareCount;
         TrackState.currentTrack = null;
         ViewportState.fileId = viewportValue;
         FrameUpdate.pending = null;
         ProfileLevel6.value = profileValue;
         ClearRequest.value = clearValue;
         SceneObject4.pending = surface;
         ColorPalette.clipLimit = clipLimit;
         TimerState.value = timerValue;
         // Runs after every field above is assigned; if it throws, WidgetDefaults.ready keeps its
         // old value, because the flag is set only on the next line.
         LevelSelector.initSharedResources((byte)124);
         WidgetDefaults.ready = true;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hu.C(" + clipLimit + ',' + viewportValue + ',' + clearValue + ',' + spareCount + ',' + loadCount + ',' + (surface != null ? "{...}" : "null") + ',' + timerValue + ',' + profileValue + ',' + limit + ',' + check + ',' + drawCount + ',' + (listener != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Same lookup as findString for int entries: defaultValue when there is no table or no entry,
    * and a string entry under key fails the EntryIndex cast.
    */
   final int findInt(int defaultValue, int check, int key) {
      try {
         ++callCountA;
         if (this.definitionTable == null) {
            return defaultValue;
         } else {
            EntryIndex entry = (EntryIndex)this.definitionTable.get(99, key);
            if (entry == null) {
               return defaultValue;
            }

            if (check > -79) {
               this.definitionTable = null;
            }

            return entry.value;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hu.A(" + defaultValue + ',' + check + ',' + key + ')');
      }
   }

   /**
    * Runs one tick for mobile in up to five phases: its target sequence (targetSlot), then, only
    * when check is -24118, its waypoints, the replay rule for its main animation, the main
    * animation itself and its slots. Every phase advances frames the same way: a tick counter
    * grows by one per call, and once it exceeds frameDurations of the current frame the frame
    * moves on and the counter returns to 1, so a duration of 3 holds a frame for three calls.
    * Frame changes go to SortHelper.enqueueSprite unless mobile.silent is set.
    */
   static final void updateSequences(Mobile mobile, int check) {
      // With reentryFlag zero, each "if (flag == 0) break/continue" below ends its step; with it
      // nonzero the code falls through into the following step, and both loops make a first pass
      // even on an empty array.
      int flag = client.reentryFlag;

      try {
         ++callCountE;
         primary: {
            // ~x != 0 holds exactly when x != -1; -1 is the "no target sequence" value this method
            // writes.
            if (~mobile.targetSlot != 0) {
               AnimationSequence sequence = CacheRegistry.sequences.get(mobile.targetSlot, 0);
               // A missing sequence, or one without frames, drops the target and clears wasMoving,
               // so no new target is chained.
               if (sequence == null || sequence.frames == null) {
                  mobile.targetSlot = -1;
                  mobile.wasMoving = false;
                  if (flag == 0) {
                     break primary;
                  }
               }

               ++mobile.waitTicks;
               // Reads as pendingCount < frames.length and frameDurations[pendingCount] <
               // waitTicks, since ~ on both sides reverses each comparison.
               if (~mobile.pendingCount > ~sequence.frames.length && ~sequence.frameDurations[mobile.pendingCount] > ~mobile.waitTicks) {
                  mobile.waitTicks = 1;
                  ++mobile.pendingCount;
                  ++mobile.lastSlot;
                  if (!mobile.silent) {
                     SortHelper.enqueueSprite(mobile, sequence, -29701, mobile.pendingCount);
                  }
               }

               // pendingCount >= frames.length: the sequence has ended, so both counters restart
               // at frame 0.
               if (~mobile.pendingCount <= ~sequence.frames.length) {
                  mobile.pendingCount = 0;
                  mobile.waitTicks = 0;
                  // While wasMoving is set, a new target comes from the mobile's render definition
                  // through pickRandom; -1 ends the chain, and any other id loads that sequence,
                  // whose frame 0 is reported below.
                  if (mobile.wasMoving) {
                     mobile.targetSlot = mobile.getRenderDef(-1).pickRandom(91);
                     if (~mobile.targetSlot == 0) {
                        mobile.wasMoving = false;
                        if (flag == 0) {
                           break primary;
                        }
                     }

                     sequence = CacheRegistry.sequences.get(mobile.targetSlot, check + 24118);
                  }

                  if (!mobile.silent) {
                     SortHelper.enqueueSprite(mobile, sequence, -29701, mobile.pendingCount);
                  }
               }

               // lastSlot is the frame after pendingCount and wraps to 0 past the end; with 5
               // frames and pendingCount 4 it becomes 5, then 0.
               mobile.lastSlot = mobile.pendingCount + 1;
               // Checked again because the chaining step above may have replaced the sequence.
               if (sequence.frames == null) {
                  mobile.targetSlot = -1;
                  mobile.wasMoving = false;
                  if (flag == 0) {
                     break primary;
                  }
               }

               if (~mobile.lastSlot <= ~sequence.frames.length) {
                  mobile.lastSlot = 0;
               }
            }
         }

         // Only check -24118 reaches the waypoint, animation and slot phases; any other value ends
         // the call after the target sequence.
         if (check != -24118) {
            return;
         }

         // with the flag set, the first entry is handled before the bound is checked
         for(int index = 0; index < mobile.waypoints.length || flag != 0 && index == 0; ++index) {
            // effectId -1 marks an inactive waypoint. ~a >= ~b means startCycle <= Dialog.clientCycle.
            if (mobile.waypoints[index].effectId != -1 && ~mobile.waypoints[index].startCycle >= ~Dialog.clientCycle) {
               // The effect's secondaryId names its sequence; -1 means none, and the waypoint is
               // then switched off in the final else.
               ObjectDefinition definition = DefCache.effects.get(mobile.waypoints[index].effectId, 64);
               int sequenceId = definition.secondaryId;
               if (~sequenceId != 0) {
                  AnimationSequence sequence = CacheRegistry.sequences.get(sequenceId, 0);
                  restart: {
                     // Applies only to solid definitions, under the condition modelMode > 0,
                     // moveStartCycle <= clientCycle and moveEndCycle < clientCycle (a forced move under way). Replay mode 1 postpones
                     // the waypoint by pushing its cooldown past clientCycle. Mode 3 (~x != -4 tests x
                     // != 3) deactivates it.
                     if (definition.isSolid) {
                        if (~sequence.replayMode != -4) {
                           if (sequence.replayMode != 1 || ~mobile.modelMode >= -1 || ~mobile.moveStartCycle < ~Dialog.clientCycle || Dialog.clientCycle <= mobile.moveEndCycle) {
                              break restart;
                           }

                           mobile.waypoints[index].startCycle = 1 + Dialog.clientCycle;
                           if (flag == 0) {
                              continue;
                           }
                        }

                        if (mobile.modelMode > 0 && Dialog.clientCycle >= mobile.moveStartCycle && mobile.moveEndCycle < Dialog.clientCycle) {
                           mobile.waypoints[index].effectId = -1;
                           if (flag == 0) {
                              continue;
                           }
                        }
                     }
                  }

                  if (sequence != null && sequence.frames != null) {
                     // A negative frame means the waypoint has not shown a frame yet; it starts at
                     // 0 and frame 0 is reported once.
                     if (mobile.waypoints[index].frame < 0) {
                        mobile.waypoints[index].frame = 0;
                        if (!mobile.silent) {
                           SortHelper.enqueueSprite(mobile, sequence, -29701, 0);
                        }
                     }

                     ++mobile.waypoints[index].frameCycle;
                     if (mobile.waypoints[index].frame < sequence.frames.length && sequence.frameDurations[mobile.waypoints[index].frame] < mobile.waypoints[index].frameCycle) {
                        mobile.waypoints[index].frameCycle = 1;
                        ++mobile.waypoints[index].frame;
                        if (!mobile.silent) {
                           SortHelper.enqueueSprite(mobile, sequence, check ^ 10801, mobile.waypoints[index].frame);
                        }
                     }

                     frameWrap: {
                        // True once frame has passed the last frame. A non-solid waypoint
                        // ends there. A solid one rewinds by loopOffset, so with 10 frames and
                        // loopOffset 4, index 10 becomes 6. It stops once loopCount reaches
                        // maxLoops or the rewound index is out of range.
                        if (~sequence.frames.length >= ~mobile.waypoints[index].frame) {
                           if (!definition.isSolid) {
                              mobile.waypoints[index].effectId = -1;
                              if (flag == 0) {
                                 break frameWrap;
                              }
                           }

                           mobile.waypoints[index].frame -= sequence.loopOffset;
                           ++mobile.waypoints[index].loopCount;
                           if (~sequence.maxLoops < ~mobile.waypoints[index].loopCount) {
                              // Reads as frame >= 0 and frame < frames.length: only a rewound
                              // index inside the sequence is reported; any other index switches
                              // the waypoint off.
                              if (~mobile.waypoints[index].frame <= -1 && ~mobile.waypoints[index].frame > ~sequence.frames.length) {
                                 if (mobile.silent) {
                                    break frameWrap;
                                 }

                                 SortHelper.enqueueSprite(mobile, sequence, check ^ 10801, mobile.waypoints[index].frame);
                                 if (flag == 0) {
                                    break frameWrap;
                                 }
                              }

                              mobile.waypoints[index].effectId = -1;
                              if (flag != 0) {
                                 mobile.waypoints[index].effectId = -1;
                              }
                           } else {
                              mobile.waypoints[index].effectId = -1;
                           }
                        }
                     }

                     // nextFrame is the index after frame, with the same wrap rules: kept if
                     // inside the sequence, -1 for non-solid waypoints, and for solid ones rewound
                     // by loopOffset unless loopCount + 1 has reached maxLoops or the result is
                     // out of range. With 10 frames, frame 9 and loopOffset 4, nextFrame goes from
                     // 10 to 6.
                     mobile.waypoints[index].nextFrame = 1 + mobile.waypoints[index].frame;
                     if (sequence.frames.length > mobile.waypoints[index].nextFrame) {
                        continue;
                     }

                     if (!definition.isSolid) {
                        mobile.waypoints[index].nextFrame = -1;
                        if (flag == 0) {
                           continue;
                        }
                     }

                     mobile.waypoints[index].nextFrame -= sequence.loopOffset;
                     if (sequence.maxLoops <= mobile.waypoints[index].loopCount + 1) {
                        mobile.waypoints[index].nextFrame = -1;
                        if (flag == 0) {
                           continue;
                        }
                     }

                     if (~mobile.waypoints[index].nextFrame <= -1 && sequence.frames.length > mobile.waypoints[index].nextFrame) {
                        continue;
                     }

                     mobile.waypoints[index].nextFrame = -1;
                     if (flag == 0) {
                        continue;
                     }
                  }

                  // With flag zero this is reached only when the sequence or its frames are
                  // missing, because every path through the block above ends in continue.
                  mobile.waypoints[index].effectId = -1;
                  if (flag != 0) {
                     mobile.waypoints[index].effectId = -1;
                  }
               } else {
                  mobile.waypoints[index].effectId = -1;
               }
            }
         }

         delay: {
            // Runs for a main animation whose labelX is at most 1. During a forced move (modelMode
            // > 0, moveStartCycle <= clientCycle, moveEndCycle < clientCycle), replayMode 1 sets
            // labelX to 2, and replayMode 3 clears the animation together with pathSlotIds.
            if (mobile.animationId != -1 && mobile.labelX <= 1) {
               AnimationSequence sequence = CacheRegistry.sequences.get(mobile.animationId, 0);
               if (sequence.replayMode != 3) {
                  if (sequence.replayMode != 1 || mobile.modelMode <= 0 || ~mobile.moveStartCycle < ~Dialog.clientCycle || mobile.moveEndCycle >= Dialog.clientCycle) {
                     break delay;
                  }

                  // With the decrement at the end of this call, labelX 2 drops to 1 now and,
                  // unless it is set to 2 again, to 0 on the next call; the animation phase needs
                  // labelX == 0, so it skips this call and the next one.
                  mobile.labelX = 2;
                  if (flag == 0) {
                     break delay;
                  }
               }

               if (mobile.modelMode > 0 && ~mobile.moveStartCycle >= ~Dialog.clientCycle && mobile.moveEndCycle < Dialog.clientCycle) {
                  mobile.animationId = -1;
                  mobile.pathSlotIds = null;
               }
            }
         }

         animation: {
            // Advances the main animation with animationFrameTicks and animationFrame; each wrap
            // past the last frame adds one to animationLoops and rewinds the frame by loopOffset.
            if (mobile.animationId != -1 && mobile.labelX == 0) {
               AnimationSequence sequence = CacheRegistry.sequences.get(mobile.animationId, check ^ 0xffffa1ca);
               if (sequence != null && sequence.frames != null) {
                  ++mobile.animationFrameTicks;
                  if (sequence.frames.length > mobile.animationFrame && ~sequence.frameDurations[mobile.animationFrame] > ~mobile.animationFrameTicks) {
                     mobile.animationFrameTicks = 1;
                     ++mobile.animationFrame;
                     if (!mobile.silent) {
                        SortHelper.enqueueSprite(mobile, sequence, -29701, mobile.animationFrame);
                     }
                  }

                  loopWrap: {
                     if (sequence.frames.length <= mobile.animationFrame) {
                        ++mobile.animationLoops;
                        mobile.animationFrame -= sequence.loopOffset;
                        // The animation ends, clearing pathSlotIds with it, when animationLoops
                        // reaches maxLoops or when the rewound frame falls outside 0 to
                        // frames.length - 1.
                        if (sequence.maxLoops <= mobile.animationLoops) {
                           mobile.animationId = -1;
                           mobile.pathSlotIds = null;
                           if (flag == 0) {
                              break loopWrap;
                           }
                        }

                        // ~frame > -1 means frame < 0; ~frame <= ~length means frame >= length.
                        if (~mobile.animationFrame > -1 || ~mobile.animationFrame <= ~sequence.frames.length) {
                           mobile.pathSlotIds = null;
                           mobile.animationId = -1;
                           if (flag == 0) {
                              break loopWrap;
                           }
                        }

                        if (!mobile.silent) {
                           SortHelper.enqueueSprite(mobile, sequence, -29701, mobile.animationFrame);
                        }
                     }
                  }

                  // frame - -1 is frame + 1; the next frame follows the same rewind-or-end rule as
                  // the wrap above and is -1 when there is none.
                  mobile.animationNextFrame = mobile.animationFrame - -1;
                  if (mobile.animationNextFrame >= sequence.frames.length) {
                     mobile.animationNextFrame -= sequence.loopOffset;
                     if (sequence.maxLoops <= mobile.animationLoops + 1) {
                        mobile.animationNextFrame = -1;
                        if (flag == 0) {
                           break animation;
                        }
                     }

                     if (~mobile.animationNextFrame > -1 || mobile.animationNextFrame >= sequence.frames.length) {
                        mobile.animationNextFrame = -1;
                        if (flag != 0) {
                           mobile.animationId = -1;
                           mobile.pathSlotIds = null;
                        }
                     }
                  }
               } else {
                  mobile.animationId = -1;
                  mobile.pathSlotIds = null;
               }
            }
         }

         // Counts labelX down once per call, after the phases that read it.
         if (mobile.labelX > 0) {
            --mobile.labelX;
         }

         // Slot animations use slot fields as counters: flags holds the sequence id, rotation the
         // tick count, tileY the frame, height the loop count and tileX the next frame.
         for(int slotIndex = 0; slotIndex < mobile.slots.length || flag != 0 && slotIndex == 0; ++slotIndex) {
            TileNeighbourLinker slot = mobile.slots[slotIndex];
            if (slot != null) {
               // textureId > 0 is a countdown: the slot waits one call per unit before it
               // animates.
               if (~slot.textureId < -1) {
                  --slot.textureId;
                  if (flag == 0) {
                     continue;
                  }
               }

               AnimationSequence sequence = CacheRegistry.sequences.get(slot.flags, check + 24118);
               // A slot whose sequence is missing or has no frames is removed from mobile.slots.
               if (sequence == null || sequence.frames == null) {
                  mobile.slots[slotIndex] = null;
                  if (flag == 0) {
                     continue;
                  }
               }

               ++slot.rotation;
               if (slot.tileY < sequence.frames.length && sequence.frameDurations[slot.tileY] < slot.rotation) {
                  ++slot.tileY;
                  slot.rotation = 1;
                  if (!mobile.silent) {
                     SortHelper.enqueueSprite(mobile, sequence, -29701, slot.tileY);
                  }
               }

               slotWrap: {
                  if (slot.tileY >= sequence.frames.length) {
                     slot.tileY -= sequence.loopOffset;
                     ++slot.height;
                     // Another loop is allowed while height < maxLoops; the rewound frame is
                     // reported only if it lies in 0 to frames.length - 1, and otherwise the slot
                     // is removed.
                     if (~slot.height > ~sequence.maxLoops) {
                        if (slot.tileY >= 0 && ~sequence.frames.length < ~slot.tileY) {
                           if (mobile.silent) {
                              break slotWrap;
                           }

                           SortHelper.enqueueSprite(mobile, sequence, check ^ 10801, slot.tileY);
                           if (flag == 0) {
                              break slotWrap;
                           }
                        }

                        mobile.slots[slotIndex] = null;
                        if (flag != 0) {
                           mobile.slots[slotIndex] = null;
                        }
                     } else {
                        // maxLoops has been reached, so the slot is removed.
                        mobile.slots[slotIndex] = null;
                     }
                  }
               }

               // tileX is the following frame; past the end it is rewound by loopOffset, and it
               // becomes -1 if the next loop would reach maxLoops or if the rewound value is out
               // of range.
               slot.tileX = slot.tileY + 1;
               if (~slot.tileX <= ~sequence.frames.length) {
                  slot.tileX -= sequence.loopOffset;
                  if (~(slot.height + 1) > ~sequence.maxLoops) {
                     if (slot.tileX < 0 || ~sequence.frames.length >= ~slot.tileX) {
                        slot.tileX = -1;
                        if (flag != 0) {
                           slot.tileX = -1;
                        }
                     }
                  } else {
                     slot.tileX = -1;
                  }
               }
            }
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hu.E(" + (mobile != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   /**
    * Only opcode 249 (~opcode == -250) carries data: a count byte, then count entries, each a type
    * byte, a key from readMedium and a value; any other opcode reads nothing. readDefinitionBlocks
    * always passes -20 as check.
    */
   private final void readDefinitions(ByteReader reader, byte check, int opcode) {
      int flag = client.reentryFlag;

      try {
         if (check != -20) {
            this.readDefinitionBlocks((ByteReader)null, (byte)76);
         }

         if (~opcode == -250) {
            int count = reader.readUnsignedByte((byte)64);
            if (this.definitionTable == null) {
               // Created once, sized by SoundFilter.nextPowerOfTwo from the first block's count;
               // later blocks add to the same table.
               int capacity = SoundFilter.nextPowerOfTwo(23714, count);
               this.definitionTable = new NodeRing2(capacity);
            }

            for(int index = 0; index < count || flag != 0 && index == 0; ++index) {
               // Type byte 1 selects a string value and every other byte selects an int, so a type
               // byte 1, a key and a string produce a RenderCache entry.
               int isString = ~reader.readUnsignedByte((byte)64) == -2 ? 1 : 0;
               int key = reader.readMedium(false);
               Node entry;
               select: {
                  if (isString == 0) {
                     entry = new EntryIndex(reader.readInt(check - 16496));
                     if (flag == 0) {
                        break select;
                     }
                  }

                  entry = new RenderCache(reader.readString(check - 44));
               }

               // findInt and findString later fetch the entry by this same key.
               this.definitionTable.insertAfter(4070, key, entry);
            }
         }

         ++callCountD;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hu.D(" + (reader != null ? "{...}" : "null") + ',' + check + ',' + opcode + ')');
      }
   }

   /**
    * Reads opcodes until a zero byte and hands each to readDefinitions, which consumes that
    * opcode's payload from the same reader, so the reader must sit at the first opcode.
    */
   final void readDefinitionBlocks(ByteReader reader, byte check) {
      int flag = client.reentryFlag;

      try {
         do {
            int opcode = reader.readUnsignedByte((byte)64);
            if (opcode == 0) {
               break;
            }

            this.readDefinitions(reader, (byte)-20, opcode);
         } while (flag == 0);

         ++callCountB;
         byte numerator = 24;
         // check must keep (64 - check) / 52 nonzero, so check <= 12 or check >= 116; otherwise
         // the division throws ArithmeticException, which is wrapped like any other runtime
         // failure. A check of 0 gives 64 / 52 = 1.
         int divisor = (64 - check) / 52;
         int unused = numerator / divisor;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hu.B(" + (reader != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   public DefinitionLoader() {
   }
}
