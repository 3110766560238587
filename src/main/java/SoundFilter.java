/**
 * Does two jobs. updateSoundEffect drives one ambient emitter per call: the distance outside its
 * bounds sets a volume, and the direction against Camera.yaw sets a pan. It also keeps a looping
 * source and randomly timed one-shot sources on the emitter, all mixed through
 * OverlayTileSet.cachedBuffer. The instance side generates patterns: decodeField reads
 * sectionCount, rateScale and mode, postDecode(-8) builds the section bounds, and getMonoRow fills
 * each row with 4096 or 0 according to where a row or column coordinate falls inside its section.
 */
final class SoundFilter extends BaseFilter {
   static int updateCount = 0;
   static int readCount = 0;
   static ArchiveCache2 archive;
   static boolean[][] volumeMap = (boolean[][])null;

   /**
    * Acts only when arg0 is 24171, and then drops the archive and volumeMap references.
    */
   public static void clearSoundCaches(int arg0) {
      try {
         if(arg0 != 24171) {
            return;
         }

         archive = null;
         volumeMap = (boolean[][])null;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "to.G(" + arg0 + ')');
      }
   }

   static final void updateSoundEffect(int arg0, int arg1, SceneObject3 arg2, int arg3, int arg4, int arg5) {
      int var6 = client.reentryFlag;

      try {
         ++updateCount;
         // A frameIndex of -1 means there is no looping sound. With no one-shot ids either, there
         // is nothing to do.
         if(~arg2.frameIndex == 0 && arg2.soundIds == null) {
            return;
         }

         // distance of the point outside the emitter's area
         int var7 = 0;
         // The shift count reduces to 8, so this is scale times the ambient volume setting,
         // divided by 256.
         int var8 = arg2.scale * ColorTable.settings.ambientVolume.getValue(43) >> 1943566088;
         if(arg4 > arg2.maxX) {
            var7 += arg4 - arg2.maxX;
         } else if(arg4 < arg2.minX) {
            var7 += arg2.minX - arg4;
            if(var6 != 0) {
               var7 += arg4 - arg2.maxX;
            }
         }

         // The y test uses the bounds the other way round: a point above minY or below maxY adds
         // its excess.
         if(arg1 > arg2.minY) {
            var7 += arg1 - arg2.minY;
         } else if(arg2.maxY > arg1) {
            var7 += arg2.maxY - arg1;
            if(var6 != 0) {
               var7 += arg1 - arg2.minY;
            }
         }

         if(arg3 != 24828) {
            nextPowerOfTwo(20, -81);
         }

         // The complement test means pitchB < var7 - 256. Being too far, a zero pitchB, a muted
         // ambient volume or a tag other than arg0 releases both sources from the mixer and clears
         // their fields, so a later call starts afresh.
         if(arg2.pitchB == 0 || ~arg2.pitchB > ~(-256 + var7) || ColorTable.settings.ambientVolume.getValue(43) == 0 || arg2.tag != arg0) {
            if(arg2.activeSource != null) {
               OverlayTileSet.cachedBuffer.release(arg2.activeSource);
               arg2.bank = null;
               arg2.activeSource = null;
               arg2.samples = null;
            }

            if(arg2.queuedSource != null) {
               OverlayTileSet.cachedBuffer.release(arg2.queuedSource);
               arg2.queuedSource = null;
               arg2.queuedSamples = null;
               arg2.queuedBank = null;
            }

            return;
         }

         // The first 256 units of distance are free: 300 becomes 44, and 100 becomes 0.
         var7 -= 256;
         if(var7 < 0) {
            var7 = 0;
         }

         int var10 = -arg2.offsetY + arg2.pitchB;
         if(var10 < 0) {
            var10 = arg2.pitchB;
         }

         int var11 = var8;
         int var12 = var7 - arg2.offsetY;
         if(var12 > 0 && ~var10 < -1) {
            // Linear falloff: var8 200, pitchB 1000, offsetY 200 and var7 600 give var10 800,
            // var12 400 and a volume of 200*400/800 = 100. A var7 up to offsetY keeps full volume.
            var11 = var8 * (var10 - var12) / var10;
         }

         PlayerState.localPlayer.getSize(-12840);
         // pan from the direction of the emitter relative to the camera
         int var13 = 8192;
         int var14 = -arg4 + (arg2.maxX + arg2.minX) / 2;
         int var15 = -arg1 + (arg2.minY + arg2.maxY) / 2;
         if(var14 != 0 || var15 != 0) {
            // The mask wraps the angle sum into 0..16383, and the check below folds anything over
            // 8192 back, so 10000 becomes 6384.
            int var16 = 0x3fff & -4096 + -Camera.yaw + -(int)(Math.atan2((double)var14, (double)var15) * 2607.5945876176133D);
            if(var16 > 8192) {
               var16 = 16384 - var16;
            }

            int var17;
            label135: {
               // var17 widens with distance. It is 8192 when var7 <= 0, 8192 + 2*var7 below 4096
               // (so 1000 gives 10192), and 16384 beyond that.
               if(~var7 >= -1) {
                  var17 = 8192;
                  if(var6 == 0) {
                     break label135;
                  }
               }

               if(~var7 > -4097) {
                  var17 = var7 * 8192 / 4096 + 8192;
                  if(var6 != 0) {
                     var17 = 16384;
                  }
               } else {
                  var17 = 16384;
               }
            }

            // The shift count reduces to 1. With var17 at 8192 the pan is var16 + 4096, within
            // 4096..12288; with 16384 it is 2*var16, spanning 0..16384.
            var13 = var16 * var17 / 8192 - -(16384 + -var17 >> 1795425313);
         }

         label169: {
            if(arg2.activeSource != null) {
               arg2.activeSource.setVolume(var11);
               arg2.activeSource.setPan(var13);
               if(var6 == 0) {
                  break label169;
               }
            }

            if(~arg2.frameIndex <= -1) {
               int var18 = arg2.alpha == 256 && arg2.scaleY == 256 ? 256 : Index.computeScale(2, arg2.alpha, arg2.scaleY);
               if(arg2.flipped2) {
                  if(arg2.bank == null) {
                     arg2.bank = SoundBank.loadBank(archive, arg2.frameIndex);
                  }

                  // A missing bank or missing samples start nothing this call. The cached fields
                  // let a later call resume where this one stopped.
                  if(arg2.bank == null) {
                     break label169;
                  }

                  if(arg2.samples == null) {
                     arg2.samples = arg2.bank.getSamples(new int[]{22050});
                  }

                  if(arg2.samples == null) {
                     break label169;
                  }

                  // The shift count reduces to 6, so the volume passed is var11 * 64. The source
                  // loops with count -1 and is remembered as activeSource.
                  SoundSource var23 = SoundSource.create(arg2.samples, var18, var11 << -1196589018, var13);
                  var23.setLoopCount(-1);
                  OverlayTileSet.cachedBuffer.addNode(var23);
                  arg2.activeSource = var23;
                  if(var6 == 0) {
                     break label169;
                  }
               }

               // Without flipped2, nothing is cached on the emitter when the load returns null, so
               // the lookup repeats on each call.
               SampleBank var24 = SampleBank.load(TileRenderer2.uiRef, arg2.frameIndex, 0);
               if(var24 != null) {
                  SoundSource var25 = SoundSource.create(var24.toSound().samplesFor(BaseState.outputResampler), var18, var11 << -1595885338, var13);
                  var25.setLoopCount(-1);
                  OverlayTileSet.cachedBuffer.addNode(var25);
                  arg2.activeSource = var25;
               }
            }
         }

         // A queued one-shot is only given the new volume and pan. Once isActive(3) is false, its
         // fields are cleared so a later call can schedule the next one. No new one-shot starts
         // during this call.
         if(arg2.queuedSource != null) {
            arg2.queuedSource.setVolume(var11);
            arg2.queuedSource.setPan(var13);
            if(!arg2.queuedSource.isActive(3)) {
               arg2.queuedBank = null;
               arg2.queuedSource = null;
               arg2.queuedSamples = null;
               return;
            }

            return;
         }

         // delay counts down by arg5 only while soundIds is set. A one-shot is chosen once delay
         // reaches 0 or below.
         if(arg2.soundIds != null && (arg2.delay -= arg5) <= 0) {
            // The rate is 256 when both bounds are 256; otherwise it is random, so scaleY 200 and
            // alpha 300 give a value in 200..299.
            int var26 = ~arg2.alpha == -257 && arg2.scaleY == 256 ? 256 : (int)(Math.random() * (double)(-arg2.scaleY + arg2.alpha)) - -arg2.scaleY;
            if(arg2.flipped) {
               if(arg2.queuedBank == null) {
                  // The id is picked once and kept through queuedBank. If the samples are not
                  // ready, the method returns with delay still at or below 0, so the next call
                  // retries.
                  int var28 = (int)(Math.random() * (double)arg2.soundIds.length);
                  arg2.queuedBank = SoundBank.loadBank(archive, arg2.soundIds[var28]);
               }

               if(arg2.queuedBank != null) {
                  if(arg2.queuedSamples == null) {
                     arg2.queuedSamples = arg2.queuedBank.getSamples(new int[]{22050});
                  }

                  if(arg2.queuedSamples != null) {
                     SoundSource var27 = SoundSource.create(arg2.queuedSamples, var26, var11 << -1926269434, var13);
                     var27.setLoopCount(0);
                     OverlayTileSet.cachedBuffer.addNode(var27);
                     arg2.queuedSource = var27;
                     // The next gap is random, from rotation up to but not including slot.
                     arg2.delay = (int)(Math.random() * (double)(-arg2.rotation + arg2.slot)) + arg2.rotation;
                     return;
                  }
               }

               return;
            }

            // This path draws a fresh random id on every attempt, because nothing is cached.
            int var29 = (int)(Math.random() * (double)arg2.soundIds.length);
            SampleBank var30 = SampleBank.load(TileRenderer2.uiRef, arg2.soundIds[var29], 0);
            if(var30 != null) {
               SoundSource var34 = SoundSource.create(var30.toSound().samplesFor(BaseState.outputResampler), var26, var11 << 165472134, var13);
               var34.setLoopCount(0);
               OverlayTileSet.cachedBuffer.addNode(var34);
               arg2.queuedSource = var34;
               arg2.delay = arg2.rotation - -(int)((double)(-arg2.rotation + arg2.slot) * Math.random());
               return;
            }
         }
      } catch (RuntimeException var35) {
         throw ErrorWrapper.wrap(var35, "to.E(" + arg0 + ',' + arg1 + ',' + (arg2 != null?"{...}":"null") + ',' + arg3 + ',' + arg4 + ',' + arg5 + ')');
      }
   }

   final void decodeField(int arg0, ByteReader arg1, boolean arg2) {
      int var3 = client.reentryFlag;

      try {
         int var4 = arg0;
         label43: {
            label42: {
               // Opcode 0 reads sectionCount as an unsigned byte, 1 reads rateScale as an unsigned
               // short, and 2 reads mode as an unsigned byte; other opcodes read nothing.
               // sectionCount and rateScale take effect only when buildTable next runs.
               if(~var4 != -1) {
                  if(~var4 == -2) {
                     break label42;
                  }

                  if(~var4 != -3) {
                     break label43;
                  }

                  if(var3 == 0) {
                     this.mode = arg1.readUnsignedByte((byte)64);
                     break label43;
                  }
               }

               this.sectionCount = arg1.readUnsignedByte((byte)64);
               if(var3 == 0) {
                  break label43;
               }
            }

            this.rateScale = arg1.readUnsignedShort((byte)6);
            if(var3 != 0) {
               this.mode = arg1.readUnsignedByte((byte)64);
            }
         }

         if(!arg2) {
            ++readCount;
         }

      } catch (RuntimeException var5) {
         throw ErrorWrapper.wrap(var5, "to.C(" + arg0 + ',' + (arg1 != null?"{...}":"null") + ',' + arg2 + ')');
      }
   }

   private int sectionCount = 10;
   private int[] highBounds;
   static int powerCount = 0;
   private int[] lowBounds;
   private int mode = 0;

   /**
    * Rounds arg1 up to a power of two: 20 becomes 19, spreads to 31 and returns 32, while 16 stays
    * 16 and 0 gives 0. Any arg0 other than 23714 also clears volumeMap.
    */
   static final int nextPowerOfTwo(int arg0, int arg1) {
      try {
         --arg1;
         ++powerCount;
         if(arg0 != 23714) {
            volumeMap = (boolean[][])null;
         }

         // spread the highest set bit downwards, then round up
         arg1 |= arg1 >>> 1798717921;
         arg1 |= arg1 >>> 699828770;
         arg1 |= arg1 >>> -374886972;
         arg1 |= arg1 >>> -2117285720;
         arg1 |= arg1 >>> -1117490096;
         return arg1 + 1;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "to.H(" + arg0 + ',' + arg1 + ')');
      }
   }

   static int clearCount = 0;
   static int tableBuildCount = 0;

   /**
    * Builds the table only when arg0 is -8. This must run after decoding and before getMonoRow,
    * which reads the bounds.
    */
   final void postDecode(int arg0) {
      try {
         ++rebuildCount;
         if(arg0 == -8) {
            this.buildTable((byte)-78);
         }
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "to.F(" + arg0 + ')');
      }
   }

   static int sampleCount = 0;

   /**
    * Returns row arg1 from rowCache, refilling it only when the cache marks it dirty. The walk
    * below follows the case where client.reentryFlag is 0.
    */
   final int[] getMonoRow(boolean arg0, int arg1) {
      int var2 = client.reentryFlag;

      try {
         ++sampleCount;
         int[] var3 = this.rowCache.getRow(0, arg1);
         if(!arg0) {
            this.postDecode(90);
         }

         if(this.rowCache.dirty) {
            int var4 = TextureDims.rowOffsets[arg1];
            // Mode 0 gives the whole row one value. It finds the section holding var4, then uses
            // 4096 if var4 is below that section's lowBounds end and 0 otherwise. With the
            // defaults, row 500 lies in 409..818 and below 613, so it gets 4096; row 700 gets 0.
            if(this.mode == 0) {
               int var5 = 0;
               int var6 = 0;
               int var7;
               if(var2 != 0) {
                  var7 = 0;
               } else {
                  var7 = 1;
               }

               while(true) {
                  if(var7 == 0) {
                     if(this.highBounds[var6] > var4 || var4 >= this.highBounds[1 + var6]) {
                        ++var6;
                        var7 = 1;
                        continue;
                     }

                     if(~var4 > ~this.lowBounds[var6]) {
                        var5 = 4096;
                        if(var2 != 0) {
                           ++var6;
                           var7 = 1;
                           continue;
                        }
                     }
                  } else if(this.sectionCount > var6) {
                     var7 = 0;
                     continue;
                  }

                  ArrayUtil.fillInts(var3, 0, TextureDims.width, var5);
                  if(var2 != 0) {
                     break;
                  }

                  return var3;
               }
            }

            int var9 = 0;
            int var11;
            if(var2 != 0) {
               var11 = 0;
            } else {
               var11 = 1;
            }

            while(true) {
               if(var11 == 0) {
                  int var12 = 0;
                  int var13 = 0;
                  // Other modes work per column: mode 1 tests the column coordinate, modes 2 and 3
                  // test a diagonal mix of row and column, and any other mode tests coordinate 0.
                  int var8 = TextureDims.columnOffsets[var9];
                  int var14 = this.mode;
                  label3: {
                     label4: {
                        if(var14 != 1) {
                           if(var14 == 2) {
                              break label4;
                           }

                           if(~var14 != -4) {
                              break label3;
                           }

                           if(var2 == 0) {
                              // The shift count is 1, giving (column - row)/2 + 2048, so row 1024
                              // and column 3072 give 3072.
                              var12 = (-var4 + var8 >> -782457663) + 2048;
                              break label3;
                           }
                        }

                        var12 = var8;
                        if(var2 == 0) {
                           break label3;
                        }
                     }

                     // The shift count is 1, giving (row + column - 4096)/2 + 2048, so row 1024
                     // and column 3072 give 2048.
                     var12 = 2048 + (var4 - 4096 + var8 >> -614969983);
                     if(var2 != 0) {
                        var12 = (-var4 + var8 >> -782457663) + 2048;
                     }
                  }

                  int var15 = 0;
                  int var10;
                  if(var2 != 0) {
                     var10 = 0;
                  } else {
                     var10 = 1;
                  }

                  while(true) {
                     if(var10 == 0) {
                        // This is the same test as mode 0, applied per pixel. A coordinate inside
                        // a section but below its lowBounds end gives 4096; anything else gives 0.
                        if(~var12 <= ~this.highBounds[var15] && this.highBounds[1 + var15] > var12) {
                           if(this.lowBounds[var15] <= var12) {
                              break;
                           }

                           var13 = 4096;
                           if(var2 == 0) {
                              break;
                           }
                        }

                        ++var15;
                        var10 = 1;
                        continue;
                     }

                     if(~this.sectionCount >= ~var15) {
                        break;
                     }

                     var10 = 0;
                  }

                  var3[var9] = var13;
                  ++var9;
                  var11 = 1;
                  continue;
               }

               if(var9 >= TextureDims.width) {
                  return var3;
               }

               var11 = 0;
            }
         } else {
            return var3;
         }
      } catch (RuntimeException var16) {
         throw ErrorWrapper.wrap(var16, "to.B(" + arg0 + ',' + arg1 + ')');
      }
   }

   public SoundFilter() {
      super(0, true);
   }

   static int rebuildCount = 0;
   private int rateScale = 2048;

   // splits 0..4096 into equal sections, each with a threshold scaled by rateScale
   private final void buildTable(byte arg0) {
      int var1 = client.reentryFlag;

      try {
         ++tableBuildCount;
         // highBounds[i] holds the start of section i, and lowBounds[i] holds the end of its
         // leading part; one extra slot closes the table.
         this.highBounds = new int[this.sectionCount + 1];
         this.lowBounds = new int[this.sectionCount + 1];
         int var2 = 0;
         // A sectionCount of 0 throws ArithmeticException here, which the catch wraps.
         int var3 = 4096 / this.sectionCount;
         // The shift count reduces to 12, so var4 = var3 * rateScale / 4096. The defaults 10 and
         // 2048 give var3 409 and var4 204, so the starts are 0, 409 ... 3681 and the ends are
         // 204, 613 ... 3885.
         int var4 = var3 * this.rateScale >> 1306706252;
         int var5 = 0;
         int var6;
         if(var1 != 0) {
            var6 = 0;
         } else {
            var6 = 1;
         }

         while(true) {
            if(var6 != 0) {
               if(~var5 <= ~this.sectionCount) {
                  if(arg0 > -71) {
                     this.lowBounds = (int[])null;
                  }

                  // The last section therefore ends at 4096 and absorbs the remainder of the
                  // division, giving 3681..4096 with the defaults.
                  this.highBounds[this.sectionCount] = 4096;
                  this.lowBounds[this.sectionCount] = 4096 + this.lowBounds[0];
                  return;
               }

               var6 = 0;
            } else {
               this.highBounds[var5] = var2;
               this.lowBounds[var5] = var2 - -var4;
               var2 += var3;
               ++var5;
               var6 = 1;
            }
         }
      } catch (RuntimeException var8) {
         throw ErrorWrapper.wrap(var8, "to.A(" + arg0 + ')');
      }
   }
}
