/**
 * Builds rows of hashed noise values for a texture filter, traces a stepped line of tiles between
 * the camera and a target, and turns the pointer position into menu entries for the scene.
 * getMonoRow fills a cached row from noise(), an integer hash of a per-row seed and a per-column
 * offset; reset clears the shared cachedBuffer and can run traceMinimapRoute. traceMinimapRoute
 * stamps a byte into DefCache.sharedTiles, then looks for a tile with bit 4 set in
 * LocLoader.modelBytes and hands the first one it finds to RouteFinder.walkTo. addHoverMenuOptions
 * unprojects the pointer to a ground tile for a walk or use entry, then probes each scene entry
 * under the pointer and adds entries for mobiles, ground items and locs, stamping lastMenuTick
 * with TickCounters.cycle so no mobile is listed twice in one cycle. The methods share state
 * through static fields of many classes, and a nonzero client.reentryFlag changes several branches
 * as well as loop bounds.
 */
final class TerrainShadeRenderer extends BaseFilter {
   /**
    * Counts calls to getMonoRow; it is incremented before any work, so a call that throws is still
    * counted.
    */
   static int shadeCalls = 0;
   /**
    * Counts calls to addHoverMenuOptions, including calls that return early for a negative pointer
    * or an empty region.
    */
   static int drawCalls = 0;

   public TerrainShadeRenderer() {
      super(0, true);
   }

   /**
    * Returns the row array from rowCache for the given row. Its first TextureDims.width entries
    * are recomputed only when rowCache.dirty is set; otherwise the cached values come back
    * unchanged. Each value is noise(seed, columnOffsets[column]) % 4096, with the seed read from
    * GlTexture3.pixelBuffer[row]. noise yields -4095 to 4096, so stored values lie in -4095 to
    * 4095, with 4096 wrapping to 0.
    */
   final int[] getMonoRow(boolean check, int row) {
      boolean flagged = client.reentryFlag != 0;

      try {
         ++shadeCalls;
         int[] values = rowCache.getRow(0, row);
         if(!check) {
            // The result is discarded and the call is made only for its side effects: -124 is not
            // Integer.MAX_VALUE, so noise nulls cachedBuffer, and it also bumps noiseCalls.
            this.noise(25, -128, -124);
         }

         // A clean row skips the fill, and the caller gets whatever values the cache already
         // holds.
         if(rowCache.dirty) {
            int seed = GlTexture3.pixelBuffer[row];
            // while the debug flag is set, the first pass of a loop skips its bound check
            boolean skipCheck = flagged;

            // ~column > ~TextureDims.width is column < width, because ~n equals -n - 1 and
            // negating flips the comparison; for a width of 128, columns 0 to 127 are written.
            for(int column = 0; skipCheck || ~column > ~TextureDims.width; ++column) {
               skipCheck = false;
               // Passing Integer.MAX_VALUE as the check keeps noise from clearing cachedBuffer on
               // every column.
               values[column] = this.noise(seed, TextureDims.columnOffsets[column], Integer.MAX_VALUE) % 4096;
            }
         }

         return values;
      } catch (RuntimeException exception) {
         // Any runtime failure is rethrown wrapped with a tag holding a method label and the
         // call's arguments, so the report shows which row failed; the other methods wrap their
         // failures the same way.
         throw ErrorWrapper.wrap(exception, new StringBuffer("iha.B(" + check + ',' + row + ')').toString());
      }
   }

   /**
    * Shared static instance created when the class loads. reset nulls it, and so does noise when
    * its check is not Integer.MAX_VALUE; nothing in this class assigns it again.
    */
   static WidgetDefaults cachedBuffer = new WidgetDefaults(24, -2);

   /**
    * Drops cachedBuffer. A quick reset stops there, while a full reset also runs traceMinimapRoute
    * with key -28035, the value that method compares key against before calling itself.
    */
   public static void reset(boolean quick) {
      try {
         cachedBuffer = null;
         if(!quick) {
            traceMinimapRoute(-28035);
         }

      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer("iha.E(" + quick + ')').toString());
      }
   }

   /**
    * Integer lattice hash of (x, y), mapped to the range -4095 to 4096. The multiplications
    * overflow and wrap as Java int arithmetic does, and the mask keeps 31 bits, so value lies
    * between 0 and 2147483647. Dividing by 262144 gives 0 to 8191, which is then subtracted from
    * 4096. For example, value 0 returns 4096 and value 2147483647 returns 4096 - 8191 = -4095. The
    * check argument only decides whether cachedBuffer is cleared and plays no part in the result.
    */
   private final int noise(int x, int y, int check) {
      try {
         if(check != Integer.MAX_VALUE) {
            cachedBuffer = null;
         }

         ++noiseCalls;
         // hash-based lattice noise
         int hash = x * 57 + y;
         // Shift binds tighter than XOR, so this is (hash << 1) ^ hash; for example, hash 57 gives
         // 114 ^ 57 = 75.
         hash = hash << 1 ^ hash;
         // Subtracting -789221 adds 789221. & binds looser than +, so the mask applies to the
         // whole wrapped sum and clears its sign bit.
         int value = (hash * hash * 15731 - -789221) * hash + 1376312589 & 2147483647;
         return -(value / 262144) + 4096;
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer("iha.A(" + x + ',' + y + ',' + check + ')').toString());
      }
   }

   /**
    * Counts calls to traceMinimapRoute; it is incremented before the routeMode test, so calls that
    * return at once are counted too.
    */
   static int routeCalls = 0;

   /**
    * Does nothing unless routeMode.getValue(43) is 2, since ~v != -3 tests v != 2. Otherwise it
    * writes a byte mark down one column of DefCache.sharedTiles on all four levels, stops on plane
    * 3, and resets the two-slot range tables. It then checks, in order, the camera tile in one
    * camera case, the target tile, and each tile on a stepped line from the camera tile toward the
    * target for bit 4 in LocLoader.modelBytes. A hit on the line goes to RouteFinder.walkTo and
    * ends the call.
    */
   static final void traceMinimapRoute(int key) {
      boolean flagged = client.reentryFlag != 0;

      try {
         ++routeCalls;
         if(~ColorTable.settings.routeMode.getValue(43) != -3) {
            return;
         } else {
            // (profileIndex - 4) & 255 keeps the low eight bits before the cast; for example,
            // profileIndex 2 gives -2 & 255 = 254, stored as the byte -2.
            byte mark = (byte)(TransformFlags.profileIndex - 4 & 255);
            // The column is profileIndex modulo poolSize. Java's % keeps the dividend's sign, so
            // the index is valid only for a non-negative profileIndex, and a poolSize of 0 throws
            // ArithmeticException.
            int column = TransformFlags.profileIndex % ByteCodec.poolSize;
            boolean skipCheck = flagged;

            for(int level = 0; skipCheck || level < 4; ++level) {
               skipCheck = false;
               boolean skipRowCheck = flagged;

               // ~row > ~Bounds.height is row < Bounds.height, so every row of the chosen column
               // is overwritten on each level.
               for(int row = 0; skipRowCheck || ~row > ~Bounds.height; ++row) {
                  skipRowCheck = false;
                  DefCache.sharedTiles[level][column][row] = mark;
               }
            }

            // On plane 3 the marks stay in place, but no range reset or tile search happens.
            if(ClientState.plane == 3) {
               return;
            }

            skipCheck = flagged;

            // Each slot's maximum is seeded at -1000000 and its minimum at 1000000, so any value
            // between them is larger than the stored maximum and smaller than the stored minimum.
            for(int index = 0; skipCheck || index < 2; ++index) {
               skipCheck = false;
               RangeMaxima.values[index] = -1000000;
               RangeMinima.values[index] = 1000000;
               RangeStarts.values[index] = 0;
               RangeLimits.values[index] = 1000000;
               RangeTotals.values[index] = 0;
            }

            if(key != -28035) {
               traceMinimapRoute(84);
            }

            // The target defaults to the local player's fine position, with tileX used as x and
            // priority as y; both are in the units that are shifted by 9 below.
            int targetX = PlayerState.localPlayer.tileX;
            int targetY = PlayerState.localPlayer.priority;
            // ~lookAtX == 0 means lookAtX is -1. In that case only the camera's own tile is tried.
            // It goes to walkTo when its height minus GraphicsHelper.cameraY is below 3200 and it
            // has bit 4 set, and the method returns whether or not it did.
            if(CameraState.cameraMode != 1 && ~Resampler.lookAtX == 0) {
               // Java uses only the low five bits of an int shift count, so each of these large
               // shift amounts is a shift by 9, turning fine units into tile indices; the same
               // holds for every such shift in this method.
               if(~(GL.getTileHeight(Node2.cameraZ, (byte)-123, ResourceLoader.pendingCheckCount, ClientState.plane) + -GraphicsHelper.cameraY) > -3201 && (LocLoader.modelBytes[ClientState.plane][ResourceLoader.pendingCheckCount >> 1387022697][Node2.cameraZ >> -801715575] & 4) != 0) {
                  // walkTo takes the y tile as its first argument and the x tile as its last, the
                  // order every call in this method keeps.
                  RouteFinder.walkTo(Node2.cameraZ >> -1934719351, 1, false, 126, SceneTiles.collisionMaps, ResourceLoader.pendingCheckCount >> 859604105);
                  return;
               }

               return;
            }

            // ~mode != -2 tests mode != 1. Reaching here with any mode other than 1 means lookAtX
            // was not -1, so the look-at point replaces the player as the target.
            if(~CameraState.cameraMode != -2) {
               targetY = TextFormatter.lookAtZ;
               targetX = Resampler.lookAtX;
            }

            // A target tile with bit 4 set is passed to walkTo but, unlike the hits on the line
            // below, does not end the call, so the line search still runs.
            if((4 & LocLoader.modelBytes[ClientState.plane][targetX >> 196394281][targetY >> 2125785577]) != 0) {
               RouteFinder.walkTo(targetY >> -1277048183, 0, false, key + 28155, SceneTiles.collisionMaps, targetX >> -1933356855);
            }

            // ~pitch > -2561 tests pitch < 2560; at a higher pitch no line is traced and the
            // method ends without reporting anything.
            if(~StreamTable.pitch > -2561) {
               int fromX = ResourceLoader.pendingCheckCount >> -1330777367;
               int fromY = Node2.cameraZ >> 313632041;
               int toX = targetX >> 1415724361;
               int toY = targetY >> 2145756073;
               // When not flagged, both deltas are absolute distances: toX 10 with fromX 14 gives
               // 14 - 10 = 4, and toX 14 with fromX 10 also gives 4.
               int deltaX = toX <= fromX?(flagged?-fromX + toX:-toX + fromX):-fromX + toX;
               int deltaY = fromY >= toY?(flagged?-fromY + toY:-toY + fromY):-fromY + toY;
               // With non-negative deltas the lower bounds always hold, so the real tests are that
               // the two tiles differ and that each distance stays below poolSize or
               // Bounds.height. When camera and target share a tile, no line is traced and an RC
               // error is reported instead.
               if((deltaX != 0 || deltaY != 0) && -ByteCodec.poolSize < deltaX && ByteCodec.poolSize > deltaX && deltaY > -Bounds.height && ~deltaY > ~Bounds.height) {
                  // ~deltaX < ~deltaY is deltaX > deltaY. In that case the line advances one x
                  // tile per step with y following; otherwise it advances one y tile per step. The
                  // larger delta is then positive, so neither slope division divides by zero.
                  if(~deltaX < ~deltaY) {
                     // The slope is 16.16 fixed point: deltaY 1 over deltaX 4 gives 65536 / 4 =
                     // 16384 per x step.
                     int step = (deltaY << 16) / deltaX;
                     // Starting at half a tile (32768) rounds y to the nearest tile. For deltaX 4
                     // and deltaY 1 the fraction runs 49152, 65536 (y steps and it drops to 0),
                     // 16384, 32768, so y moves once, after the second x step.
                     int fraction = 32768;
                     boolean skipStepCheck = flagged;

                     while(skipStepCheck || toX != fromX) {
                        skipStepCheck = false;
                        if(~toX < ~fromX) {
                           ++fromX;
                           if(flagged && ~fromX < ~toX) {
                              --fromX;
                           }
                        } else if(~fromX < ~toX) {
                           --fromX;
                        }

                        // ~(b & 4) != -1 is (b & 4) != 0. Tiles are tested only after a step, so
                        // the starting camera tile is never tested on the line.
                        if(~(LocLoader.modelBytes[ClientState.plane][fromX][fromY] & 4) != -1) {
                           RouteFinder.walkTo(fromY, 1, false, key + 28151, SceneTiles.collisionMaps, fromX);
                           return;
                        }

                        fraction += step;
                        // ~fraction <= -65537 is fraction >= 65536, meaning one whole tile of y
                        // has built up.
                        if(~fraction <= -65537) {
                           if(fromY < toY) {
                              ++fromY;
                              if(flagged && ~fromY < ~toY) {
                                 --fromY;
                              }
                           } else if(~fromY < ~toY) {
                              --fromY;
                           }

                           // The slope step is below 65536 whenever deltaY < deltaX, so taking off
                           // one tile keeps the fraction under 65536, and the tile just reached is
                           // tested at once.
                           fraction -= 65536;
                           if((4 & LocLoader.modelBytes[ClientState.plane][fromX][fromY]) != 0) {
                              RouteFinder.walkTo(fromY, 1, false, 117, SceneTiles.collisionMaps, fromX);
                              return;
                           }
                        }
                     }

                     return;
                  }

                  // Mirror of the branch above with the axes swapped: y advances one tile per step
                  // and x follows through the same 16.16 fraction. For deltaY 3 and deltaX 3 the
                  // step is 65536, so the fraction goes 32768 to 98304, x moves, and it drops back
                  // to 32768 on every step.
                  int step = (deltaX << 16) / deltaY;
                  int fraction = 32768;
                  boolean skipStepCheck = flagged;

                  while(skipStepCheck || toY != fromY) {
                     skipStepCheck = false;
                     // ~toY >= ~fromY is toY <= fromY, so y moves down toward the target in this
                     // branch and up only in the else branch.
                     if(~toY >= ~fromY) {
                        if(~fromY < ~toY) {
                           --fromY;
                           if(flagged) {
                              ++fromY;
                           }
                        }
                     } else {
                        ++fromY;
                     }

                     if((LocLoader.modelBytes[ClientState.plane][fromX][fromY] & 4) != 0) {
                        RouteFinder.walkTo(fromY, 1, false, key ^ 0xffff9205, SceneTiles.collisionMaps, fromX);
                        return;
                     }

                     fraction += step;
                     if(fraction >= 65536) {
                        if(toX > fromX) {
                           ++fromX;
                           if(flagged && ~fromX < ~toX) {
                              --fromX;
                           }
                        } else if(~fromX < ~toX) {
                           --fromX;
                        }

                        fraction -= 65536;
                        if(~(LocLoader.modelBytes[ClientState.plane][fromX][fromY] & 4) != -1) {
                           RouteFinder.walkTo(fromY, 1, false, 119, SceneTiles.collisionMaps, fromX);
                           return;
                        }
                     }
                  }

                  return;
               }

               // Reached when the two tiles coincide or a distance is out of range; the message
               // carries both tiles and the region base.
               InterpolationTable.reportError(new StringBuffer("RC: " + fromX + "," + fromY + " " + toX + "," + toY + " " + RegionBase.baseX + "," + RegionBase.baseY).toString(), null, true);
               return;
            }

         }
      } catch (RuntimeException exception) {
         throw ErrorWrapper.wrap(exception, new StringBuffer("iha.G(" + key + ')').toString());
      }
   }

   /**
    * Counts calls to noise, including the discarded call getMonoRow makes when its check argument
    * is false.
    */
   static int noiseCalls = 0;

   /**
    * Adds menu entries for whatever is under the pointer: first a walk or use entry for the ground
    * tile the pointer ray meets, then entries for each mobile, ground item and loc whose scene
    * entry the probe hits. In split view it runs over up to two layers with per-layer pointer
    * offsets; otherwise it sets up a sub-viewport from the Region values. applyViewport(true) is
    * called before the ground test and applyViewport(false) after the layer loop. key is also the
    * first layer index, so only a key of 0 includes layer 0.
    */
   static final void addHoverMenuOptions(int key, int mouseX, RenderBase renderer, int mouseY) {
      boolean flagged = client.reentryFlag != 0;

      try {
         ++drawCalls;
         // ~mouseX > -1 is mouseX < 0, and ~RegionWidth.value == -1 is a width of 0, so a pointer
         // off the canvas or an empty region adds nothing.
         if(~mouseX > -1 || ~mouseY > -1 || ~RegionWidth.value == -1 || RegionHeight.value == 0) {
            return;
         }

         Rasterizer transform;
         int viewportY;
         int viewportX;
         int viewportHeight;
         int viewportWidth;
         int pointerX;
         int pointerY;
         viewportSetup: {
            // Split view takes its camera and projection from the renderer and shifts the pointer
            // by the offsets for the non-primary layer (mouseX - -a adds a). When not flagged it
            // then leaves the block, so the Region setup below runs only without split view.
            if(AbstractRenderer.splitView) {
               NodeCursor.loadScene(false, (byte)77);
               transform = renderer.getCamera();
               int[] viewport = renderer.getProjection();
               viewportY = viewport[1];
               viewportX = viewport[0];
               viewportHeight = viewport[3];
               viewportWidth = viewport[2];
               pointerX = mouseX - -PacketOpcode30.getOffsetX((byte)60, false);
               pointerY = mouseY - -VertexBuffer.getDisplayMode((byte)56, false);
               if(!flagged) {
                  break viewportSetup;
               }
            }

            // Without split view, the sub-viewport and projection come from the Region values, a
            // new transform built from the global camera position and angles becomes the
            // renderer's camera, and the pointer is used unshifted.
            renderer.beginSubViewport(RegionY.value, RegionX.value, RegionWidth.value, RegionHeight.value);
            viewportY = RegionX.value;
            viewportX = RegionY.value;
            viewportWidth = RegionWidth.value;
            viewportHeight = RegionHeight.value;
            renderer.setProjection(RegionY.value, RegionX.value, RegionWidth.value, RegionHeight.value);
            transform = renderer.createTransform();
            transform.setFrom(ParticleSprite.cameraX, StreamHolder.param, SceneModel.uiXOffset, SocketLoader.lastReason, AppletBase.cameraYaw, TextBox.cameraRoll);
            pointerX = mouseX;
            renderer.setCamera(transform);
            pointerY = mouseY;
         }

         // A size of 0 is raised to 1 because the projection below divides by both viewport
         // dimensions.
         if(~viewportWidth == -1) {
            viewportWidth = 1;
         }

         if(~viewportHeight == -1) {
            viewportHeight = 1;
         }

         AbstractRenderer.applyViewport(true, (byte)-65);
         walkOptions: {
            // Ground entries need cachedSprites and either no active target mode or a target mode
            // whose flags include 64.
            if(TileRenderer4.cachedSprites != null && (!TargetMode.active || ~(TargetMode.flags & 64) != -1)) {
               int tileX = -1;
               int tileY = -1;
               int near = renderer.getNearLimit();
               int far = renderer.getViewDepth();
               int farY;
               int nearY;
               int farX;
               int nearX;
               projection: {
                  // Scaled projection gives the pointer the same x and y at both depths. Otherwise
                  // x and y grow in proportion to depth: viewportX 0, width 512, pointer x 256,
                  // near 50 and far 3500 give nearX 25 and farX 1750.
                  if(ViewSettings.scaledProjection) {
                     nearY = farY = ViewScale.size * (-viewportY + pointerY) / viewportHeight;
                     nearX = farX = (pointerX + -viewportX) * ViewScale.size / viewportWidth;
                     if(!flagged) {
                        break projection;
                     }
                  }

                  farX = (-viewportX + pointerX) * far / viewportWidth;
                  nearX = near * (pointerX - viewportX) / viewportWidth;
                  nearY = near * (pointerY + -viewportY) / viewportHeight;
                  farY = (-viewportY + pointerY) * far / viewportHeight;
               }

               // Each point goes through transform.apply, and the code then reads the transformed
               // coordinates back from the same arrays.
               int[] nearPoint = new int[]{nearX, nearY, near};
               transform.apply(nearPoint);
               int[] farPoint = new int[]{farX, farY, far};
               transform.apply(farPoint);
               // A fraction above 0 means the segment meets the ground. The hit point is near +
               // fraction * (far - near), computed in float and truncated toward zero.
               float fraction = TileLoader.findDistance(farPoint[0], 4, farPoint[2], nearPoint[2], 0, nearPoint[1], farPoint[1], nearPoint[0]);
               if(fraction > 0.0F) {
                  int deltaX = farPoint[0] - nearPoint[0];
                  int deltaZ = farPoint[2] - nearPoint[2];
                  int groundX = (int)((float)nearPoint[0] + fraction * (float)deltaX);
                  int groundZ = (int)((float)nearPoint[2] + fraction * (float)deltaZ);
                  // With shift counts reduced to five bits this is (groundX + ((size - 1) << 8))
                  // >> 9: it adds half a tile for each size step above 1, then converts to a tile.
                  // For size 1, groundX 1300 gives 1300 >> 9 = 2; for size 2 it gives 1556 >> 9 =
                  // 3.
                  tileX = groundX + (-1 + PlayerState.localPlayer.getSize(key - 12840) << -1774141048) >> 1961030025;
                  tileY = groundZ + (PlayerState.localPlayer.getSize(-12840) - 1 << -991792504) >> 1380041257;
                  int plane = PlayerState.localPlayer.plane;
                  if(plane < 3 && (LocLoader.modelBytes[1][groundX >> -2033019639][groundZ >> -392247863] & 2) != 0) {
                     ++plane;
                  }
               }

               // ~tileY != 0 is tileY != -1. Both coordinates stay -1 when the ray misses the
               // ground, and then no tile entry is added.
               if(tileX != -1 && ~tileY != 0) {
                  // Given the outer test, this holds only when target mode is inactive, and the
                  // tile then gets walk entries (opcode 8, plus opcode 9 for game1). With target
                  // mode active and flag 64 set, the tile gets a use entry instead.
                  if(!TargetMode.active || ~(64 & TargetMode.flags) == -1) {
                     if(HandleResource.currentGame == Flags3.game1) {
                        NodeQueue.addMenuEntry(-1, true, MenuText.extraWalkText.get(LanguageConfig.languageId, (byte)87), 0L, 9, tileY, "", tileX << 1517548320 | tileY, true, tileX, -1, -1, false);
                     }

                     // walkOptionCount counts only the walk-here entry, not the extra game1 entry.
                     ++ViewScale.walkOptionCount;
                     NodeQueue.addMenuEntry(-1, true, ArchiveSource.walkHereText, 0L, 8, tileY, "", tileY | tileX << -505626400, true, tileX, -1, SceneNode.walkCursor, false);
                     if(!flagged) {
                        break walkOptions;
                     }
                  }

                  // When the selected component cannot be found, target mode is cancelled instead
                  // of offering use on the tile.
                  if(ComponentLookup.find(Rasterizer3.selectedComponentId, SelectedItem.slot, (byte)-42) != null) {
                     NodeQueue.addMenuEntry(-1, true, ChatMenu.useText, 0L, 3, tileY, " ->", tileY | tileX << 1875337792, true, tileX, -1, HandleResource.useCursor, false);
                     if(flagged) {
                        TargetReset.cancel(-1);
                     }
                  } else {
                     TargetReset.cancel(-1);
                  }
               }
            }
         }

         // Split view restores the view before the per-layer pass, which loads each layer again.
         if(AbstractRenderer.splitView) {
            CanvasRendererBase.resetView(key + 21072);
         }

         boolean skipLayerCheck = flagged;

         // Split view visits layers key to 1, plain view key to 0. Layer 0 is primary and reads
         // SortHelper.sharedFlags; any other layer reads EntityModel.sharedBuffer.
         for(int layer = key; skipLayerCheck || layer < (AbstractRenderer.splitView?2:1); ++layer) {
            skipLayerCheck = false;
            boolean primary = layer == 0;
            Store scene = !primary?EntityModel.sharedBuffer:SortHelper.sharedFlags;
            int hoverX = mouseX;
            int hoverY = mouseY;
            // Each split layer shifts the hover point by its own offsets, kept apart from mouseX
            // and mouseY so the next layer starts again from the raw pointer.
            if(AbstractRenderer.splitView) {
               NodeCursor.loadScene(primary, (byte)77);
               hoverX += PacketOpcode30.getOffsetX((byte)60, primary);
               hoverY += VertexBuffer.getDisplayMode((byte)56, primary);
            }

            NodeList entries = scene.list;
            // Entries are walked from takeLast onward through nextCursor, and the loop ends when
            // the cursor returns null.
            PlayerRenderer entry = (PlayerRenderer)entries.takeLast((byte)87);
            boolean skipEntryCheck = flagged;

            while(skipEntryCheck || entry != null) {
               skipEntryCheck = false;
               entityOptions: {
                  // An entry counts only if it is on the local player's plane, unless allPlanes is
                  // set, and only if probe reports a hit at the hover point.
                  if((ComponentBase.allPlanes || entry.entity.plane == PlayerState.localPlayer.plane) && entry.probe(hoverX, hoverY, (byte)106, renderer)) {
                     int extraX = 0;
                     int extraY = 0;
                     int entityX;
                     int entityY;
                     // Label overlays carry their own base tile; every other entity is converted
                     // from fine units by a shift of 9.
                     if(entry.entity instanceof LabelOverlay) {
                        entityX = ((LabelOverlay)entry.entity).baseX;
                        entityY = ((LabelOverlay)entry.entity).baseY;
                        if(flagged) {
                           entityX = entry.entity.tileX >> -1260145079;
                           entityY = entry.entity.priority >> -1264784951;
                        }
                     } else {
                        entityX = entry.entity.tileX >> -1260145079;
                        entityY = entry.entity.priority >> -1264784951;
                     }

                     if(entry.entity instanceof SceneEntity) {
                        SceneEntity npc = (SceneEntity)entry.entity;
                        int size = npc.getSize(-12840);
                        // Entities stacked on this one are gathered only when it sits exactly on
                        // the grid. An even size needs both fine coordinates at a multiple of 512,
                        // and an odd size needs both at 256 past one; for example, size 3 at x
                        // 1792 qualifies because 1792 & 511 is 256.
                        if((1 & size) == 0 && 0 == (511 & npc.tileX) && ~(511 & npc.priority) == -1 || ~(1 & size) == -2 && (npc.tileX & 511) == 256 && (511 & npc.priority) == 256) {
                           // minX and minY are the fine coordinates of the footprint's low corner,
                           // (size - 1) half tiles back; size 3 at 1792 gives 1792 - 512 = 1280.
                           int minX = npc.tileX + -(npc.getSize(-12840) - 1 << -2002464280);
                           int minY = npc.priority - (-1 + npc.getSize(key ^ 0xffffcdd8) << 982131656);
                           boolean skipPlayerCheck = flagged;

                           // Mobiles from stateCache whose footprint fits inside this one get
                           // their options first and are stamped with the current cycle, so they
                           // are not listed again in this cycle.
                           for(int index = 0; skipPlayerCheck || CollisionRouteState.counter > index; ++index) {
                              skipPlayerCheck = false;
                              HeightSource node = (HeightSource)StateManager.stateCache.get(key ^ 0x59, NpcList.indices[index]);
                              if(node != null) {
                                 RenderState3 player = node.mobile;
                                 if(player.lastMenuTick != TickCounters.cycle && (player.active || flagged)) {
                                    int otherX = -(player.model.size - 1 << 44247848) + player.tileX;
                                    int otherY = player.priority - (-1 + player.model.size << -362783480);
                                    // A footprint fits when its low corner is at or past minX and
                                    // its size is at most the tiles left to the far edge. For minX
                                    // 1280 and size 3, another entity at 2304 gives (2304 - 1280)
                                    // >> 9 = 2, and 3 - 2 = 1 covers a size of 1.
                                    if(minX <= otherX && player.model.size <= -(otherX - minX >> 720673065) + npc.getSize(key ^ 0xffffcdd8) && ~minY >= ~otherY && ~player.model.size >= ~(-(-minY + otherY >> -411621175) + npc.getSize(-12840))) {
                                       NpcMenuBuilder.addNpcOptions(player, false, entry.entity.plane != PlayerState.localPlayer.plane);
                                       player.lastMenuTick = TickCounters.cycle;
                                    }
                                 }
                              }
                           }

                           int npcCount = ClientTables.playerCount;
                           int[] npcIndices = PlayerIndices.indices;
                           boolean skipNpcCheck = flagged;

                           // Same containment test over the entries indexed through PlayerIndices,
                           // leaving out this entity itself.
                           for(int npcIndex = 0; skipNpcCheck || npcIndex < npcCount; ++npcIndex) {
                              skipNpcCheck = false;
                              SceneEntity other = Deque.entries[npcIndices[npcIndex]];
                              if(other != null && ~other.lastMenuTick != ~TickCounters.cycle && other != npc && (other.active || flagged)) {
                                 int otherX = other.tileX + -(-1 + other.getSize(-12840) << 55151336);
                                 int otherY = other.priority + -(other.getSize(key - 12840) - 1 << 354118472);
                                 if(~minX >= ~otherX && ~other.getSize(-12840) >= ~(npc.getSize(-12840) + -(otherX + -minX >> -620481463)) && ~otherY <= ~minY && ~other.getSize(-12840) >= ~(-(-minY + otherY >> -1474458359) + npc.getSize(-12840))) {
                                    NpcMenuBuilder.addOptions(other, -71, entry.entity.plane != PlayerState.localPlayer.plane);
                                    other.lastMenuTick = TickCounters.cycle;
                                 }
                              }
                           }
                        }

                        // When a containing entity's pass has already listed this one in the
                        // current cycle, its options are not added a second time.
                        if(npc.lastMenuTick == TickCounters.cycle) {
                           break entityOptions;
                        }

                        NpcMenuBuilder.addOptions(npc, key + 125, entry.entity.plane != PlayerState.localPlayer.plane);
                        npc.lastMenuTick = TickCounters.cycle;
                     }

                     // Same gathering as above, measured by model.size; an entity without a model
                     // gets no entries in this branch.
                     if(entry.entity instanceof RenderState3) {
                        RenderState3 player = (RenderState3)entry.entity;
                        if(player.model != null) {
                           if(~(player.model.size & 1) == -1 && ~(511 & player.tileX) == -1 && ~(511 & player.priority) == -1 || (1 & player.model.size) == 1 && (511 & player.tileX) == 256 && (511 & player.priority) == 256) {
                              int minX = -(-1 + player.model.size << -1310532920) + player.tileX;
                              int minY = -(player.model.size - 1 << 1780591176) + player.priority;
                              boolean skipPlayerCheck = flagged;

                              for(int index = 0; skipPlayerCheck || ~CollisionRouteState.counter < ~index; ++index) {
                                 skipPlayerCheck = false;
                                 HeightSource node = (HeightSource)StateManager.stateCache.get(85, NpcList.indices[index]);
                                 if(node != null) {
                                    RenderState3 other = node.mobile;
                                    if(other.lastMenuTick != TickCounters.cycle && player != other && (other.active || flagged)) {
                                       int otherX = other.tileX + -(other.model.size - 1 << 353814120);
                                       int otherY = -(-1 + other.model.size << -1594228728) + other.priority;
                                       if(otherX >= minX && other.model.size <= -(otherX - minX >> -837500023) + player.model.size && ~minY >= ~otherY && player.model.size + -(-minY + otherY >> -1945586103) >= other.model.size) {
                                          NpcMenuBuilder.addNpcOptions(other, false, ~entry.entity.plane != ~PlayerState.localPlayer.plane);
                                          other.lastMenuTick = TickCounters.cycle;
                                       }
                                    }
                                 }
                              }

                              int npcCount = ClientTables.playerCount;
                              int[] npcIndices = PlayerIndices.indices;
                              boolean skipNpcCheck = flagged;

                              for(int npcIndex = 0; skipNpcCheck || ~npcIndex > ~npcCount; ++npcIndex) {
                                 skipNpcCheck = false;
                                 SceneEntity npc = Deque.entries[npcIndices[npcIndex]];
                                 if(npc != null && ~npc.lastMenuTick != ~TickCounters.cycle && (npc.active || flagged)) {
                                    int otherX = npc.tileX + -(-1 + npc.getSize(key - 12840) << 697772232);
                                    int otherY = npc.priority - (npc.getSize(-12840) - 1 << -1530022040);
                                    if(~minX >= ~otherX && npc.getSize(-12840) <= -(-minX + otherX >> 1082263113) + player.model.size && ~minY >= ~otherY && ~npc.getSize(-12840) >= ~(player.model.size + -(-minY + otherY >> -9851991))) {
                                       NpcMenuBuilder.addOptions(npc, key ^ 0x5e, PlayerState.localPlayer.plane != entry.entity.plane);
                                       npc.lastMenuTick = TickCounters.cycle;
                                    }
                                 }
                              }
                           }

                           // ~cycle == ~lastMenuTick is plain equality.
                           if(~TickCounters.cycle == ~player.lastMenuTick) {
                              break entityOptions;
                           }

                           NpcMenuBuilder.addNpcOptions(player, false, PlayerState.localPlayer.plane != entry.entity.plane);
                           player.lastMenuTick = TickCounters.cycle;
                        }
                     }

                     // Ground items are looked up by world tile. The shift counts reduce to 28 and
                     // 14, so the key is plane << 28 | worldY << 14 | worldX.
                     if(entry.entity instanceof ModelEntity) {
                        int worldX = entityX + RegionBase.baseX;
                        int worldY = entityY + RegionBase.baseY;
                        SpritePlacer pile = (SpritePlacer)FrameRegistry.cache.get(key ^ 0x6a, entry.entity.plane << -1868591460 | worldY << -1205304178 | worldX);
                        if(pile != null) {
                           int itemIndex = 0;
                           // itemIndex numbers the pile's items in iteration order, starting at 0,
                           // and is passed with each of their entries.
                           ItemEntity item = (ItemEntity)pile.buffer.popLast((byte) -86);
                           boolean skipItemCheck = flagged;

                           while(skipItemCheck || item != null) {
                              skipItemCheck = false;
                              NpcDefinition definition = ModelCache.definitions.loadLocDefinition(item.id, 25928);
                              if(TargetMode.active && ~PlayerState.localPlayer.plane == ~entry.entity.plane) {
                                 // ~selectedParam == 0 tests selectedParam == -1, in which case no
                                 // param is read. With flag 1 set, an item then qualifies for use,
                                 // and with a param it qualifies only if its value for that param
                                 // differs from param.count.
                                 DefinitionReader param = ~Cache.selectedParam == 0?null:DefinitionIndex.params.get(Cache.selectedParam, key);
                                 if((TargetMode.flags & 1) != 0 && (param == null || definition.getIntParam(param.count, Cache.selectedParam, (byte)109) != param.count)) {
                                    ++ItemUseStats.count;
                                    NodeQueue.addMenuEntry(-1, true, ChatMenu.useText, item.id, 49, entityY, new StringBuffer(String.valueOf(GlyphCodec.label)).append(" -> <col=ff9040>").append(definition.name).toString(), itemIndex, false, entityX, -1, HandleResource.useCursor, false);
                                 }
                              }

                              if(entry.entity.plane == PlayerState.localPlayer.plane) {
                                 String[] actions = definition.optionNames;
                                 boolean skipActionCheck = flagged;

                                 // Options run from slot 4 down to 0, so entries are added in that
                                 // order. Slots 0 to 4 map to opcodes 11, 51, 18, 23 and 12, and a
                                 // null array or a null name skips the slot.
                                 for(int option = 4; skipActionCheck || option >= 0; --option) {
                                    skipActionCheck = false;
                                    if(actions != null && actions[option] != null) {
                                       int opcode = 0;
                                       int cursor = DefaultCursor.id;
                                       if(~option == -1) {
                                          opcode = 11;
                                       }

                                       if(~option == -2) {
                                          opcode = 51;
                                       }

                                       if(~option == -3) {
                                          opcode = 18;
                                       }

                                       if(~option == -4) {
                                          opcode = 23;
                                       }

                                       if(~option == -5) {
                                          opcode = 12;
                                       }

                                       if(~option == ~definition.optionSlotA) {
                                          cursor = definition.optionValueA;
                                       }

                                       // Because this is checked after optionSlotA, optionValueB wins
                                       // when both name this slot.
                                       if(~option == ~definition.optionSlotB) {
                                          cursor = definition.optionValueB;
                                       }

                                       NodeQueue.addMenuEntry(-1, true, actions[option], item.id, opcode, entityY, new StringBuffer("<col=ff9040>").append(definition.name).toString(), itemIndex, false, entityX, -1, cursor, false);
                                       ++SceneManager.itemOptionCount;
                                    }
                                 }
                              }

                              // Examine is added for every item on any plane; its last argument is
                              // true when the pile's plane differs from the player's.
                              NodeQueue.addMenuEntry(-1, true, MenuText.examineText.get(LanguageConfig.languageId, (byte)83), item.id, 1003, entityY, new StringBuffer("<col=ff9040>").append(definition.name).toString(), itemIndex, false, entityX, -1, ExamineCursor.id, ~PlayerState.localPlayer.plane != ~entry.entity.plane);
                              ++ItemMenuStats.examineCount;
                              ++itemIndex;
                              // advanceCursor moves to the next item in the pile, and a null
                              // result ends the pile.
                              item = (ItemEntity)pile.buffer.advanceCursor(-107);
                           }
                        }
                     }

                     if(entry.entity instanceof Interactive) {
                        Interactive loc = (Interactive)entry.entity;
                        // A loc with transformIds is swapped for its child definition, which can
                        // come back null; a null definition adds no entries.
                        ModelDefinition definition = VertexBuffer2.pool.get(key, loc.getId(5875));
                        if(definition.transformIds != null) {
                           definition = definition.getChildModel(BitFlags2.mediaCache, -1);
                        }

                        if(definition != null) {
                           if(TargetMode.active && PlayerState.localPlayer.plane == entry.entity.plane) {
                              // The use entry follows the same param rule as items but is gated on
                              // flag 4 instead of flag 1.
                              DefinitionReader param = Cache.selectedParam == -1?null:DefinitionIndex.params.get(Cache.selectedParam, 0);
                              if((TargetMode.flags & 4) != 0 && (param == null || ~definition.getMappedValue((byte)103, param.count, Cache.selectedParam) != ~param.count)) {
                                 ++ArchiveSource2.locUseCount;
                                 NodeQueue.addMenuEntry(-1, true, ChatMenu.useText, FrameState.packKey(entityX, loc, entityY, (byte)120), 4, entityY, new StringBuffer(String.valueOf(GlyphCodec.label)).append(" -> <col=00ffff>").append(definition.displayName).toString(), loc.hashCode(), false, entityX, key - 1, HandleResource.useCursor, false);
                              }
                           }

                           if(~entry.entity.plane == ~PlayerState.localPlayer.plane) {
                              String[] actions = definition.labels;
                              if(actions != null) {
                                 boolean skipActionCheck = flagged;

                                 // Slots 0 to 4 map to opcodes 25, 53, 6, 60 and 1008. The cursor
                                 // defaults to DefaultCursor.id and is replaced when the slot
                                 // equals vertexCount or secondaryCursorOption; the second test
                                 // wins when both match.
                                 for(int option = 4; skipActionCheck || option >= 0; --option) {
                                    skipActionCheck = false;
                                    if(actions[option] != null) {
                                       int opcode = 0;
                                       if(option == 0) {
                                          opcode = 25;
                                       }

                                       int cursor = DefaultCursor.id;
                                       if(option == 1) {
                                          opcode = 53;
                                       }

                                       if(option == 2) {
                                          opcode = 6;
                                       }

                                       if(~option == -4) {
                                          opcode = 60;
                                       }

                                       if(option == 4) {
                                          opcode = 1008;
                                       }

                                       if(option == definition.vertexCount) {
                                          cursor = definition.faceCount;
                                       }

                                       if(option == definition.secondaryCursorOption) {
                                          cursor = definition.secondaryCursor;
                                       }

                                       NodeQueue.addMenuEntry(-1, true, actions[option], FrameState.packKey(entityX, loc, entityY, (byte)123), opcode, entityY, new StringBuffer("<col=00ffff>").append(definition.displayName).toString(), loc.hashCode(), false, entityX, -1, cursor, false);
                                       ++LocOptionStats.count;
                                    }
                                 }
                              }

                              // Unlike the item examine entry, this one sits inside the same-plane
                              // test, so a loc on another plane gets no entries and this last
                              // argument is always false here.
                              NodeQueue.addMenuEntry(-1, true, MenuText.examineText.get(LanguageConfig.languageId, (byte)58), definition.id, 1012, entityY, new StringBuffer("<col=00ffff>").append(definition.displayName).toString(), loc.hashCode(), false, entityX, -1, ExamineCursor.id, ~entry.entity.plane != ~PlayerState.localPlayer.plane);
                              ++SoundSynth.examineCount;
                           }
                        }
                     }
                  }
               }

               entry = (PlayerRenderer)entries.nextCursor(key);
            }

            // Each split layer's view is reset after its entries have been probed.
            if(AbstractRenderer.splitView) {
               CanvasRendererBase.resetView(21072);
            }
         }

         // Undoes the applyViewport(true) call made before the ground test.
         AbstractRenderer.applyViewport(false, (byte)127);
      } catch (RuntimeException exception) {
         // The renderer appears in the tag only as {...} or null.
         throw ErrorWrapper.wrap(exception, new StringBuffer("iha.H(" + key + ',' + mouseX + ',' + (renderer != null?"{...}":"null") + ',' + mouseY + ')').toString());
      }
   }
}
