/**
 * Resets and rebuilds client scene state, answers small status queries and keeps a per-instance
 * byte buffer. reloadScene can close every active helper node and reload the title root frame. It
 * then resets the local scene: it clears the input text, reloads the default zone, places a new
 * local player at the map centre, sets the camera and refreshes the map. sendRequest unpacks
 * PipeBuffer.data and decodes it as an image, reporting failure as false; clearCaches drops the
 * tile data and scene cache before it may call sendRequest.
 */
final class SceneController extends CanvasRendererBase {
   public SceneController() {
   }

   public static void clearCaches(byte b) {
      try {
         tileData = null;
         sceneCache = null;
         if(b == -11) {
            return;
         }

         // Any b other than -11 calls sendRequest with 93, which sets statusCode to -8 and unpacks
         // with 93 ^ 103 = 58.
         sendRequest((byte)93);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.E(" + b + ')');
      }
   }

   final int computeOffset(int i) {
      try {
         if(i > -29) {
            // Values above -29 return -94 without counting. Otherwise the result is 0 while
            // running and 100 when not.
            return -94;
         }

         ++indexCount;
         return running?0:100;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.D(" + i + ')');
      }
   }

   static final void reloadScene(boolean reset, int check) {
      // The flag is read before any work, so the camera choice below sees its value at entry.
      int flag = client.reentryFlag;
      try {
         if(reset) {
            if(~ModelState2.frameIndex != 0) {
               Components.unload(ModelState2.frameIndex, -1);
            }

            for(GameStateHelper helper = (GameStateHelper)Context.activeNodes.firstNode((byte)-124); helper != null; helper = (GameStateHelper)Context.activeNodes.pollNext(true)) {
               if(!helper.isComplete(3)) {
                  // An incomplete helper makes the walk restart from the ring's first node, and
                  // that node is closed instead; an empty ring ends the loop.
                  helper = (GameStateHelper)Context.activeNodes.firstNode((byte)-120);
                  if(helper == null) {
                     break;
                  }
               }

               GameStateHelper.close(helper, true, 75, false);
            }

            ModelState2.frameIndex = -1;
            Context.activeNodes = new NodeRing2(8);
            StateReset.resetScene(1);
            ModelState2.frameIndex = RenderTarget2.titleRoot;
            Frame2.update(116, false);
            Tracker.enableAll(false);
            FrameLoader.load(ModelState2.frameIndex);
         }

         ++stateCount;
         // Only check 50 runs the scene reset below. MapUpdater.refresh then receives 50 - 132 =
         // -82.
         if(check != 50) {
            return;
         }

         ObjectUtil.initialized = false;
         CharIndexTable.pendingText = "";
         Constants.message = "";
         RenderSettings.reset(false);
         Selection.current = -1;
         ZoneLoader.load(ZoneData.defaultZone, (byte)-29);
         PlayerState.localPlayer = new SceneEntity();
         // The player starts at half the map size times 512; for example, poolSize 104 gives tileX
         // 26624 and modelTimes[0] 52.
         PlayerState.localPlayer.tileX = ByteCodec.poolSize * 512 / 2;
         PlayerState.localPlayer.priority = Bounds.height * 512 / 2;
         PlayerState.localPlayer.modelTimes[0] = ByteCodec.poolSize / 2;
         PlayerState.localPlayer.modelFlags[0] = Bounds.height / 2;
         Node2.cameraZ = 0;
         ResourceLoader.pendingCheckCount = 0;
         // Outside mode 2 the camera is interpolated and the focus tile is used only when flag is
         // nonzero; mode 2 always takes the focus tile.
         if(CameraState.cameraMode != 2) {
            CameraInterpolator.interpolateCamera(false);
            if(flag != 0) {
               Node2.cameraZ = SceneState.focusTileX << -1503999671;
               ResourceLoader.pendingCheckCount = ModelInstance.tileY << 368244585;
            }
         } else {
            Node2.cameraZ = SceneState.focusTileX << -1503999671;
            ResourceLoader.pendingCheckCount = ModelInstance.tileY << 368244585;
         }

         MapUpdater.refresh(check - 132);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.J(" + reset + ',' + check + ')');
      }
   }

   static final boolean isInRange(int i, int iStart) {
      try {
         if(i != -14916) {
            return true;
         } else {
            ++checkCount2;
            // Only i = -14916 applies the bounds, 4 to 8 inclusive, so 9 gives false; any other i
            // returns true.
            return iStart >= 4 && iStart <= 8;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.I(" + i + ',' + iStart + ')');
      }
   }

   final byte[] readBytes(byte b) {
      try {
         if(b != 90) {
            statusCode = -75;
         }

         ++dataCount;
         if(running) {
            // While running it throws, wrapped by ErrorWrapper; otherwise it returns the field
            // array itself.
            throw new RuntimeException();
         } else {
            return this.bufferData;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.A(" + b + ')');
      }
   }

   static final boolean sendRequest(byte b) {
      try {
         if(b != 81) {
            statusCode = -8;
         }

         ++inputCount;

         try {
            // With b 81 the unpack key is 81 ^ 103 = 54. Any Exception from unpacking or decoding
            // returns false.
            RenderState2.decodeImage((byte)78, (new DataUnpacker()).unpack(PipeBuffer.data, b ^ 103));
            return true;
         } catch (Exception exception) {
            return false;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.C(" + b + ')');
      }
   }

   static final boolean meetsThreshold(int threshold) {
      try {
         ++pollCount;
         return threshold <= SeededRandom.resetMode;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "ao.B(" + threshold + ')');
      }
   }

   byte[] bufferData;
   int position;
   static int idleCount;
   static int statusCode;
   static int inputCount;
   static int indexCount;
   static int stateCount;
   BlockCache renderer;
   static int dataCount;
   static byte[][] tileData = new byte[50][];
   static boolean paused2 = false;
   static WidgetDefaults sceneCache = new WidgetDefaults(85, 1);
   static int pollCount;
   static int checkCount2;
   static boolean initialized = false;
   /** Sprite group of the minimap dots (MinimapSprites.dots). */
   static int minimapDotGroupId;
}
