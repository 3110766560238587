/*
 * Static helpers for the client's main view: cacheFile records a library file under a key,
 * packChars turns a string of 6-bit character indices into bytes, and renderScene draws one frame
 * of the world into a screen rectangle. renderScene reads and writes many static fields owned by
 * other classes. It sets the viewport, places the camera according to the camera mode, adds random
 * shake to the camera fields and clamps them, then pushes camera and projection to
 * RenderSlot.renderer and draws the background, the world and, in one reset mode, the overlays. It
 * restores the camera values saved before the shake, so shake offsets never build up across
 * frames.
 */
import java.io.File;

final class SceneRenderer2 {
   static int packCount = 0;
   static int fileCacheCount = 0;
   static int renderCount = 0;

   public SceneRenderer2() {
   }

   static final void cacheFile(String key, byte check, File file) {
      try {
         Config.libraryFiles.put(key, file);
         ++fileCacheCount;
         // Any check other than -30 also triggers a renderScene call with fixed arguments.
         if(check == -30) {
            return;
         }

         renderScene(-92, -97, 30, true, false, -109);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fea.A(" + (key != null?"{...}":"null") + ',' + check + ',' + (file != null?"{...}":"null") + ')');
      }
   }

   /**
    * Reads text in groups of four characters, each mapped to a 6-bit index by
    * EntryLoader.getCharIndex, and writes up to three bytes per group into out from offset onward;
    * it returns the number of bytes written, or 32 whenever check is not 126, and out must have
    * room for about three bytes per four characters.
    */
   static final int packChars(String text, byte[] out, int offset, byte check) {
      int loopFlag = client.reentryFlag;

      try {
         ++packCount;
         // Keeps the first output index so the return value can be the count of bytes written.
         int start = offset;
         int length = text.length();
         int pos = 0;

         // Turns each group of four 6-bit character indices into up to three bytes
         boolean checkBounds = loopFlag == 0;
         while(true) {
            if(checkBounds) {
               if(pos < length) {
                  checkBounds = false;
                  continue;
               }
            } else {
               int first = EntryLoader.getCharIndex(text.charAt(pos), 0);
               // A missing trailing character becomes -1; pos advances only after a full group, so
               // a partial group always ends the loop.
               int second = pos + 1 < length?EntryLoader.getCharIndex(text.charAt(pos + 1), 0):-1;
               // check ^ 126 is 0 exactly when check is 126, matching the 0 passed for the other
               // characters.
               int third = pos + 2 < length?EntryLoader.getCharIndex(text.charAt(pos + 2), check ^ 126):-1;
               int fourth = pos + 3 < length?EntryLoader.getCharIndex(text.charAt(pos + 3), 0):-1;
               // Java masks int shift counts to their low five bits, so these shifts are 2 and 4:
               // byte one is first << 2 with the top two bits of second, and indices 16, 20, 9, 3
               // give 65, 66 and 67 over the three bytes.
               out[offset++] = (byte)BitOps.or(first << -1350890462, second >>> 1875383396);
               // With reentryFlag zero, a missing third index stops after one byte and a missing
               // fourth after two.
               if(third != -1 || loopFlag != 0) {
                  out[offset++] = (byte)BitOps.or(BitMask.and(240, second << -1127565564), third >>> -958255582);
                  if(fourth != -1) {
                     // third << 6 masked with 192 puts third's low two bits on top, and fourth
                     // fills the low six.
                     out[offset++] = (byte)BitOps.or(fourth, BitMask.and(192, third << 16129254));
                     pos += 4;
                     checkBounds = true;
                     continue;
                  }
               }
            }

            break;
         }

         if(check != 126) {
            return 32;
         }

         return offset - start;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fea.B(" + (text != null?"{...}":"null") + ',' + (out != null?"{...}":"null") + ',' + offset + ',' + check + ')');
      }
   }

   /**
    * Draws the 3D scene into the given rectangle. It clears the rectangle instead when there is no
    * tile data or the local player lies outside the map.
    */
   static final void renderScene(int height, int y, int x, boolean keepState, boolean skipSprites, int width) {
      int loopFlag = client.reentryFlag;

      try {
         ++renderCount;
         if(TileFlags.flags == null) {
            RenderSlot.renderer.drawShape(height, y, width, x, -16777216, 1);
            return;
         }

         // The player must lie within 0 to 512 * ByteCodec.poolSize - 1 on tileX and 0 to 512 *
         // Bounds.height - 1 on priority; otherwise the code skips to the fill at the end.
         if(PlayerState.localPlayer.tileX >= 0 && PlayerState.localPlayer.tileX < 512 * ByteCodec.poolSize && PlayerState.localPlayer.priority >= 0 && Bounds.height * 512 > PlayerState.localPlayer.priority) {
            ++TransformFlags.profileIndex;
            // The shift counts mask to 9, so the tile is (coordinate - (size - 1) * 256) >> 9:
            // size 1 and tileX 1536 give 3, and size 2 and tileX 1792 also give 3; reaching the
            // destination clears it to -1.
            if(PlayerState.localPlayer != null && (PlayerState.localPlayer.tileX - (PlayerState.localPlayer.getSize(-12840) - 1) * 256 >> -560687319) == DestinationX.value && (PlayerState.localPlayer.priority - 256 * (PlayerState.localPlayer.getSize(-12840) - 1) >> 984249865) == DestinationY.value) {
               DestinationX.value = -1;
               DestinationY.value = -1;
               DefaultsTable.initDefaults(-128);
            }

            TriangleRasterizer3.processQueue(!keepState);
            if(!skipSprites) {
               TextureLoader2.processSprites((byte)-9);
            }

            Node.processQueue(-32217);
            ViewportState2.setViewport(y, true, 3777, height, x, width);
            // From here on the rectangle comes from static fields set up around setViewport, not
            // from the arguments.
            width = ViewportInfo.joinFlag;
            SceneState.pending = SceneState.current;
            y = Projector.viewX;
            x = InitState.viewportTop;
            height = Masks.viewWidth;
            cameraSetup: {
               // Only modes 1, 4 and 5 act: mode 1 follows the local player with the minimap angle
               // offset, mode 4 follows the focus target, mode 5 calls Limits.setLimit, and any
               // other mode leaves the camera alone.
               if(CameraState.cameraMode == 1) {
                  // Pitch starts at Rasterizer3.scale and is raised to at least offset >> 8 (the
                  // shift count masks to 8) and, when flag 4 is loaded, to shake amplitude 4 plus
                  // 128: scale 300 and offset 102400 give 400, and amplitude 350 then gives 478.
                  int pitch = (int)Rasterizer3.scale;
                  if(OffsetState.offset >> 493795336 > pitch) {
                     pitch = OffsetState.offset >> 1317362728;
                  }

                  if(LoadFlags.loadedFlags[4] && Buffers.shakeAmplitudes[4] + 128 > pitch) {
                     pitch = Buffers.shakeAmplitudes[4] + 128;
                  }

                  // The distance is (600 + 3 * (pitch >> 3)) << 2, so pitch 512 gives 3168. The
                  // yaw is (cameraYaw + EntryList.minimapAngleOffset) & 16383, which wraps into 0..16383.
                  CameraController.updateCamera(100, (600 + 3 * (pitch >> 1565022691)) << 106219010, pitch, (int)DigestUtil.cameraYaw + EntryList.minimapAngleOffset & 16383, ModeState.mode, DepthState.depthMode, height, GL.getTileHeight(PlayerState.localPlayer.priority, (byte)-71, PlayerState.localPlayer.tileX, ClientState.plane) - 200);
                  if(loopFlag == 0) {
                     break cameraSetup;
                  }
               }

               if(CameraState.cameraMode != 4) {
                  if(CameraState.cameraMode != 5) {
                     break cameraSetup;
                  }

                  Limits.setLimit(height, 16383);
                  if(loopFlag == 0) {
                     break cameraSetup;
                  }
               }

               // Mode 4 uses the same pitch and distance rules but centres on
               // LevelState.focusTargetX and SyncState.focusTargetZ and uses the yaw without the
               // minimap offset.
               int pitch = (int)Rasterizer3.scale;
               if(OffsetState.offset >> -591359928 > pitch) {
                  pitch = OffsetState.offset >> 1486197864;
               }

               if(LoadFlags.loadedFlags[4] && Buffers.shakeAmplitudes[4] + 128 > pitch) {
                  pitch = Buffers.shakeAmplitudes[4] + 128;
               }

               CameraController.updateCamera(100, (3 * (pitch >> -74319165) + 600) << 786963042, pitch, (int)DigestUtil.cameraYaw & 16383, ModeState.mode, DepthState.depthMode, height, GL.getTileHeight(SyncState.focusTargetZ, (byte)-43, LevelState.focusTargetX, ClientState.plane) - 200);
            }

            // These five fields are the ones the shake loop changes; they are put back after
            // drawing.
            int savedPending = ResourceLoader.pendingCheckCount;
            int savedCameraY = GraphicsHelper.cameraY;
            int savedAngleA = Node2.cameraZ;
            int savedAngleB = StreamTable.pitch;
            int savedAngleC = Camera.yaw;
            int axis = 0;

            // Randomly shakes each camera component whose flag is set; the saved values are restored after drawing
            boolean checkBounds = loopFlag == 0;
            while(true) {
               if(checkBounds) {
                  if(axis >= 5) {
                     break;
                  }

                  checkBounds = false;
               } else {
                  if(LoadFlags.loadedFlags[axis]) {
                     // The shake is a random value of roughly -r to r plus a sine term scaled by
                     // Buffers.shakeAmplitudes[axis], truncated toward zero.
                     int shake = (int)(-ShakeRange.ranges[axis] + Math.random() * (2 * ShakeRange.ranges[axis] + 1) + Math.sin(Timers.counters[axis] / 100.0D * ShakeWeights.weights[axis]) * Buffers.shakeAmplitudes[axis]);
                     // The cameraY, cameraZ and axis 0 offsets are shifted by 2 after masking, so
                     // they are four times the shake.
                     if(axis == 1) {
                        GraphicsHelper.cameraY += shake << 1651272258;
                     }

                     if(axis == 2) {
                        Node2.cameraZ += shake << -538387518;
                     }

                     if(axis == 3) {
                        // Masking with 16383 wraps yaw: 16380 plus 10 gives 6.
                        Camera.yaw = 16383 & Camera.yaw + shake;
                     }

                     if(axis == 4) {
                        StreamTable.pitch += shake;
                        // With reentryFlag zero, pitch is clamped to 1024..3072: 900 becomes 1024
                        // and 3100 becomes 3072.
                        if(StreamTable.pitch >= 1024) {
                           if(StreamTable.pitch > 3072) {
                              StreamTable.pitch = 3072;
                              if(loopFlag != 0) {
                                 StreamTable.pitch = 1024;
                              }
                           }
                        } else {
                           StreamTable.pitch = 1024;
                        }
                     }

                     if(axis == 0) {
                        ResourceLoader.pendingCheckCount += shake << -774542910;
                     }
                  }

                  ++axis;
                  checkBounds = true;
               }
            }

            // The shifts mask to 9, so the coordinate is clamped to 0 through poolSize * 512 - 1;
            // a poolSize of 4 gives 0..2047, the same bound checked at entry.
            if(ResourceLoader.pendingCheckCount < 0) {
               ResourceLoader.pendingCheckCount = 0;
            }

            if(ResourceLoader.pendingCheckCount > (ByteCodec.poolSize << 1107798025) - 1) {
               ResourceLoader.pendingCheckCount = (ByteCodec.poolSize << -1960918679) - 1;
            }

            if(Node2.cameraZ < 0) {
               Node2.cameraZ = 0;
            }

            // cameraZ is clamped the same way, to 0 through Bounds.height * 512 - 1.
            if(Node2.cameraZ > (Bounds.height << -1590463927) - 1) {
               Node2.cameraZ = (Bounds.height << 1540305609) - 1;
            }

            TerrainShadeRenderer.traceMinimapRoute(-28035);
            ScaledTexture.updateFocus((byte)111);
            RenderSlot.renderer.setClipRect(x, y, x + width, height + y);
            AbstractRenderer.applyViewport(true, (byte)125);
            backgroundSetup: {
               // Without the overlay the depth buffer is cleared, then the colour is cleared to
               // fogColour or, when BufferHolder.buffer exists, that buffer is drawn tiled; with
               // the overlay DepthApplier runs and ReadyState.isReady is set when
               // SceneState.pending changed since the previous frame.
               if(!AbstractRenderer.overlayEnabled) {
                  RenderSlot.renderer.clearDepthBuffer();
                  int depth = ViewportState.fogColour;
                  if(BufferHolder.buffer == null) {
                     RenderSlot.renderer.clear(depth);
                     if(loopFlag == 0) {
                        break backgroundSetup;
                     }
                  }

                  // drawDistance << 3 after masking, so eight times the setting.
                  BufferHolder.buffer.drawTiled(y, RenderSlot.renderer, depth, StreamTable.pitch, ViewSettings.drawDistance << 954827363, width, (byte)119, height, Camera.yaw, x);
                  if(loopFlag == 0) {
                     break backgroundSetup;
                  }
               }

               DepthApplier.apply(ViewportState.fogColour, 4);
               if(SceneState.pending != ValueCache.lastValue) {
                  ReadyState.isReady = true;
               }

               ValueCache.lastValue = SceneState.pending;
            }

            Viewport.updateAudio(-88);
            // Angles are negated and masked into 0..16383, so pitch 1024 is passed as 15360.
            CameraTable.cachedTable.setFrom(ResourceLoader.pendingCheckCount, GraphicsHelper.cameraY, Node2.cameraZ, -StreamTable.pitch & 16383, 16383 & -Camera.yaw, 16383 & -CameraController.cameraRoll);
            RenderSlot.renderer.setCamera(CameraTable.cachedTable);
            // The projection centre is the rectangle's midpoint and both scales are zoom << 1
            // after masking: x 0, width 512 and zoom 256 give centre 256 and scale 512.
            RenderSlot.renderer.setProjection(x + width / 2, y + height / 2, ZoomState.zoom << -1277964639, ZoomState.zoom << 1648397953);
            ReflectionUtil.recordProjection(x + width / 2, keepState, ZoomState.zoom << 1266322849, ZoomState.zoom << -1947032063, height / 2 + y);
            ViewState.applyParams(16383 & -Camera.yaw, ResourceLoader.pendingCheckCount, GraphicsHelper.cameraY, Node2.cameraZ, -StreamTable.pitch & 16383, -CameraController.cameraRoll & 16383, (byte)-85);
            // profileIndex goes up once per drawn frame, and the byte cast wraps it, so 128
            // becomes -128; other palette values fix the level at 1.
            byte level = Preferences.current.palette.getValue(43) == 2?(byte)TransformFlags.profileIndex:(byte)1;
            drawWorld: {
               // Both drawing paths get the player tile coordinates shifted by 9 and plane + 1;
               // the second passes -1 instead of the pending scene when FlagState.pending is
               // false.
               if(AbstractRenderer.overlayEnabled) {
                  SceneObject3.setLighting(16383 & -CameraController.cameraRoll, 16383 & -Camera.yaw, 16384, -StreamTable.pitch & 16383);
                  ClientUtil.drawScene(Preferences.current.lookup.getValue(43) == 0, SceneState.pending, true, TempBuffers.ints, PacketQueue.scratch, ResourceLoader.pendingCheckCount, PlayerState.localPlayer.priority >> 1022462569, PlayerState.localPlayer.tileX >> -760920983, WorkArrays.values, 0, 1 + PlayerState.localPlayer.plane, IndexState.tempIndices, Buffers.maxSize, level, ScratchArrays.data, Node2.cameraZ, DefCache.sharedTiles, GraphicsHelper.cameraY);
                  if(loopFlag == 0) {
                     break drawWorld;
                  }
               }

               ParticleSprite.renderScene(Buffers.maxSize, ResourceLoader.pendingCheckCount, GraphicsHelper.cameraY, Node2.cameraZ, DefCache.sharedTiles, IndexState.tempIndices, TempBuffers.ints, ScratchArrays.data, WorkArrays.values, PacketQueue.scratch, 1 + PlayerState.localPlayer.plane, level, PlayerState.localPlayer.tileX >> 1936603561, PlayerState.localPlayer.priority >> -1091985399, Preferences.current.lookup.getValue(43) == 0, true, !FlagState.pending?-1:SceneState.pending, 0, false);
            }

            Viewport.updateAudio(-64);
            // Only reset mode 10 draws the info panel, overlays, entity labels and minimap into
            // the rectangle.
            if(SeededRandom.resetMode == 10) {
               InfoPanel.drawPanel(256, y, width, 256, 1, x, height);
               OverlayRenderer.drawOverlays(width, 256, y, height, x, 256, (byte)68);
               BitStreamReader.drawEntityLabels(-30529, height, 256, y, x, 256, width);
               Minimap.drawMinimap(y, -8, height, width, x);
            }

            SequencePlayer.flushTiles();
            // Restoring after the draw undoes the shake, so the next frame starts from unshaken
            // values.
            Camera.yaw = savedAngleC;
            Node2.cameraZ = savedAngleA;
            StreamTable.pitch = savedAngleB;
            ResourceLoader.pendingCheckCount = savedPending;
            GraphicsHelper.cameraY = savedCameraY;
            // The update flag clears once the update-server session has no request pending; while
            // it stays set, the scene is covered by the fill and a message.
            if(UpdateState.needsUpdate && ObjectDef.js5Session.pendingCount((byte)5) == 0) {
               UpdateState.needsUpdate = false;
            }

            if(UpdateState.needsUpdate) {
               RenderSlot.renderer.drawShape(height, y, width, x, -16777216, 1);
               LoadingScreen.show(0, false, TextStrings.loading.get(LanguageConfig.languageId, (byte)67), RenderSlot.renderer, Context.loadedFont, Tracker.current);
            }

            // The earlier call passed true; this one uses keepState.
            AbstractRenderer.applyViewport(keepState, (byte)-22);
            return;
         }

         RenderSlot.renderer.drawShape(height, y, width, x, -16777216, 1);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fea.C(" + height + ',' + y + ',' + x + ',' + keepState + ',' + skipSprites + ',' + width + ')');
      }
   }
}
