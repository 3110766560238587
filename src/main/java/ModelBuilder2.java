/**
 * Holds six texture ids and builds one cube map from them on demand, alongside static client
 * helpers that share only static tables with it. The constructor stores the ids; getCubemap copies
 * them into OpcodeTable.faceIds as faces 0 to 5, checks that each texture is loaded, loads all six
 * at the largest face size and keeps the result. logout tears down session state across many other
 * classes, and unsignedShift serves LocLoader's archive lookups.
 */
final class ModelBuilder2 extends ReflectionUtil {
   private int plane;
   static int[] sharedInts;
   static int defaultStep;
   private int kind;
   /**
    * Null until a getCubemap call finds all six textures loaded; after that it is returned as is.
    */
   private Cubemap cachedResult;
   static byte stateFlag2;
   static WidgetDefaults cacheTable;
   static WidgetDefaults widgetDefaults;
   /**
    * Nulled by resetStatics, and by getAll when i is not 3.
    */
   static boolean[][] flagTable;
   static int callCountB;
   private int variant;
   private int baseX;
   static int callCountD;
   static int callCountE;
   private RenderContext owner;
   private int rotation;
   private int baseY;
   static int callCountP;
   static int callCountQ;
   static int callCountV;
   static int callCountZ;

   public static void resetStatics(int i) {
      try {
         sharedInts = null;
         widgetDefaults = null;
         // Any i other than 14382 also sets stateFlag2 to 7.
         if(i != 14382) {
            stateFlag2 = 7;
         }

         flagTable = null;
         cacheTable = null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.F(" + i + ')');
      }
   }

   static final boolean checkMask(int value, int mask, int check) {
      try {
         ++callCountB;
         if(check != 32) {
            cacheTable = null;
         }

         // The non-short-circuit & always runs both checks, and the result is true only when both
         // are.
         return ModelMesh.isClipped(mask, value, 256) & GlProgramLoader.canUse(value, -76, mask);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.G(" + value + ',' + mask + ',' + check + ')');
      }
   }

   /**
    * Clears the scene, lists, social state and render caches, then sets game state 12 when
    * switching world or 3 otherwise.
    */
   static final void logout(boolean switchingWorld, int dummy) {
      try {
         ++callCountZ;
         if(ObjectRenderer.owner != null) {
            ObjectRenderer.owner.close(-110);
            ObjectRenderer.owner = null;
         }

         ChatInputHandler.pauseTarget = 0;
         // Throws by dividing by zero for dummy in -61..15; getCubemap's -73 gives -50 / 39 = -1
         // and passes.
         int guard = 44 % ((dummy + 23) / 39);
         SceneState.reset((byte)50);
         RegionLoader.clear();

         // Four map planes, reset one by one.
         for(int channel = 0; channel < 4; ++channel) {
            PlaneMaps.maps[channel].reset(-1);
         }

         InterfaceManager.resetAll((byte)118, false);
         // Run after the scene and region data above are released, so their memory can be
         // reclaimed at once.
         System.gc();
         SpriteTable.resetState(2, 3684);
         MinimapState.visible = false;
         Camera.targetIndex = -1;
         MiscUtil.clearCache(true);
         MusicPlayer.stop(-1, true);
         HintArrows.clear();
         FlashingTab.index = 0;
         SoundQueue.size = 0;
         ProjectileList.count = 0;
         SpotAnimList.count = 0;
         ObjectList.count = 0;

         for(int index = 0; NpcList.listCache.length > index; ++index) {
            NpcList.listCache[index] = null;
         }

         FrameRegistry.cache.clearRing(30407);

         // Clears entries 0..2047 of Deque.entries.
         for(int index = 0; index < 2048; ++index) {
            Deque.entries[index] = null;
         }

         ClientTables.playerCount = 0;
         StateManager.stateCache.clearRing(30407);
         LightingMap2.lastIndex = 0;
         CollisionRouteState.counter = 0;
         NodeStore.pending.clearRing(30407);
         FriendList.reset(false);
         IgnoreList.entryCount = 0;
         ClanChat.leave((byte)-74);
         MouseRecorder.cleanup(64);
         ContextMenu.close(false);
         RenderBuffers.cachedBuffer = null;
         RenderBuffers.spriteCache = null;
         ObjectDefinition2.archive = null;
         ObjectPlacement.pending = null;
         AudioSource.source = null;
         RenderBase.lastFrameTime = 0L;
         if(!switchingWorld) {
            ViewportState2.setGameState(3, -11239);

            // Any Throwable from the bridge call is swallowed, so it cannot stop the logout.
            try {
               BridgeAd.call(CacheManager.applet, 3860, "loggedout");
            } catch (Throwable throwable) {
               ;
            }

            return;
         }

         // A world switch skips the bridge notice and goes straight to state 12.
         ViewportState2.setGameState(12, -11239);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.I(" + switchingWorld + ',' + dummy + ')');
      }
   }

   /**
    * A new 12-entry array is built on every call, so callers may change it without touching
    * CrcTables.
    */
   static final WidgetDefaults[] getAll(int i) {
      try {
         ++callCountD;
         if(i != 3) {
            flagTable = null;
         }

         // Order is fixed: cache14 to cache19, then 22 to 24, then 26 to 28.
         return new WidgetDefaults[]{CrcTables.cache14, CrcTables.cache15, CrcTables.cache16, CrcTables.cache17, CrcTables.cache18, CrcTables.cache19, CrcTables.cache22, CrcTables.cache23, CrcTables.cache24, CrcTables.cache26, CrcTables.cache27, CrcTables.cache28};
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.O(" + i + ')');
      }
   }

   /**
    * With more than one processor setting 4 applies, else 2 (as Component2.getDefault). The
    * division throws when b is in -47..63.
    */
   static final void updateDisplayMode(byte b) {
      try {
         int guard = -108 / ((b - 8) / 56);
         ++callCountP;
         if(ColorTable.settings.getEnvironment((byte)124).count((byte)-128) > 1) {
            ColorTable.settings.apply(true, 4, ColorTable.settings.displayMode);
            return;
         }

         ColorTable.settings.apply(true, 2, ColorTable.settings.displayMode);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.H(" + b + ')');
      }
   }

   /**
    * Returns the component's use text, "Hidden-use" when debugging, or null.
    */
   static final String getUseText(int check, ObjectDef component) {
      try {
         ++callCountQ;
         // A zero state hash means no use text at all, whatever optionText holds.
         if(client.getObjectState(component).getHash(-112) == 0) {
            return null;
         }

         // Blank text such as "   " trims to length 0 and falls through to the debug check.
         if(component.optionText != null && component.optionText.trim().length() != 0) {
            // Non-blank text is returned only when check is -18920.
            if(check != -18920) {
               return null;
            }

            return component.optionText;
         }

         if(DebugFlags.showHidden) {
            return "Hidden-use";
         }

         return null;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.P(" + check + ',' + (component != null?"{...}":"null") + ')');
      }
   }

   final Cubemap getCubemap(byte b) {
      try {
         ++callCountE;
         // A b of -13 or more runs a full logout before the cube map is built.
         if(b >= -13) {
            logout(false, -73);
         }

         if(this.cachedResult == null) {
            OpcodeTable.faceIds[5] = this.rotation;
            OpcodeTable.faceIds[2] = this.plane;
            OpcodeTable.faceIds[0] = this.baseX;
            OpcodeTable.faceIds[1] = this.baseY;
            OpcodeTable.faceIds[3] = this.variant;
            GraphicsContext graphics = this.owner.graphics;
            OpcodeTable.faceIds[4] = this.kind;
            boolean animated = false;
            int size = 0;

            int face;
            for(face = 0; face < 6; ++face) {
               // Any face not yet loaded returns null without caching, so the next call tries
               // again.
               if(!graphics.isLoaded(29302, OpcodeTable.faceIds[face])) {
                  return null;
               }

               TextureDef info = graphics.getInfo(OpcodeTable.faceIds[face], -77);
               // Faces are 64 or 128 wide; sizes 64, 64 and 128 give a cube of 128, and every face
               // is then loaded at 128.
               int faceSize = info.smallSize?64:128;
               // One face with sizeFlags above 0 marks the whole cube animated.
               if(info.sizeFlags > 0) {
                  animated = true;
               }

               if(faceSize > size) {
                  size = faceSize;
               }
            }

            for(face = 0; face < 6; ++face) {
               // CubeFaces.faces is static scratch space, overwritten on each build before
               // createCubemap reads it.
               CubeFaces.faces[face] = graphics.loadPixels(-81, size, size, false, OpcodeTable.faceIds[face], 1.0F);
            }

            this.cachedResult = this.owner.createCubemap(size, CubeFaces.faces, animated, (byte)-94);
         }

         return this.cachedResult;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.A(" + b + ')');
      }
   }

   static final int unsignedShift(int i, int value) {
      try {
         if(i != 25083) {
            // Any i other than 25083 calls itself again first with 84.
            unsignedShift(84, 102);
         }

         ++callCountV;
         // Java uses only the low five bits of an int shift count, so this is value >>> 8, e.g.
         // 0x1234 gives 0x12.
         return value >>> 206648360;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.N(" + i + ',' + value + ')');
      }
   }

   /**
    * The six ints become face ids: baseX, baseY, plane, variant, kind, rot for faces 0 to 5.
    */
   ModelBuilder2(RenderContext ctx, int baseX, int baseY, int plane, int variant, int kind, int rot) {
      try {
         this.variant = variant;
         this.baseX = baseX;
         this.baseY = baseY;
         this.plane = plane;
         this.owner = ctx;
         this.kind = kind;
         this.rotation = rot;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kl.<init>(" + (ctx != null?"{...}":"null") + ',' + baseX + ',' + baseY + ',' + plane + ',' + variant + ',' + kind + ',' + rot + ')');
      }
   }

   static {
      sharedInts = new int[64];
      cacheTable = new WidgetDefaults(32, -1);
      // Fifteen rows of thirteen flags each.
      flagTable = new boolean[][]{new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false}, new boolean[]{false, false, true, true, true, true, true, false, false, false, false, false, true}, new boolean[]{true, true, true, true, true, true, false, false, false, false, false, false, false}, new boolean[]{true, true, true, false, false, true, true, true, false, false, false, false, false}, new boolean[]{true, false, false, false, false, true, true, true, false, false, false, false, false}, new boolean[]{false, false, true, true, true, true, false, false, false, false, false, false, false}, new boolean[]{false, true, true, true, true, true, false, false, false, false, false, false, true}, new boolean[]{false, true, true, true, true, true, true, true, false, false, false, false, true}, new boolean[]{true, true, false, false, false, false, false, true, false, false, false, false, false}, new boolean[]{true, true, true, true, true, false, false, false, true, true, false, false, false}, new boolean[]{true, false, false, false, true, true, true, true, true, true, false, false, false}, new boolean[]{true, false, true, true, true, true, true, true, false, false, true, true, false}, new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true}, new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false}, new boolean[]{true, true, true, true, true, true, true, true, true, true, true, true, true}};
      defaultStep = 1;
      widgetDefaults = new WidgetDefaults(0, 6);
   }
}
