/**
 * Decodes a zero-terminated opcode stream into one glyph-like record (character, graphic id,
 * width, height) and, through its static methods, loads the map scene for the current set of
 * regions. loadMapRegion is meant to be called repeatedly: it fetches whatever region files are
 * still missing, stops with LoadState.status 1 until all are present, validates object data
 * (status 2 on failure), then builds the main scene and an optional one-plane secondary scene,
 * sets the game state and finishes through processPending(64). decode, processPending,
 * decodeOpcode and render can each trigger a full load depending on their check or flag arguments.
 * The static counters, loadFinished and pendingTask are shared by all of these.
 */
final class ReadablePacketLoader {
   /**
    * Set only by opcode 2, from an unsigned 16-bit value (0 to 65535).
    */
   int graphicId;
   /**
    * Set by opcode 1, and also by opcode 2 when client.reentryFlag is non-zero.
    */
   char character;
   int width;
   /**
    * Incremented once per loadMapRegion call, including calls that return early.
    */
   static int loadStep;
   int height;
   /**
    * Incremented once per processPending call, whether or not it triggered a reload.
    */
   static int initCount;

   /**
    * Reads opcodes one unsigned byte at a time until a 0 byte, passing each to decodeOpcode with
    * skipReload true so that no map load happens mid-stream. A non-zero client.reentryFlag ends
    * the loop after the first opcode. Any check other than 27941 then calls processPending(83),
    * which does a full loadMapRegion because 83 is not 64.
    */
   final void decode(ByteReader buffer, int check) {
      try {
         ++readOpsCount;

         int opcode;
         while((opcode = buffer.readUnsignedByte((byte)64)) != 0) {
            this.decodeOpcode(true, opcode, buffer);
            if(client.reentryFlag != 0) {
               break;
            }
         }

         if(27941 != check) {
            processPending(83);
         }
      } catch (RuntimeException ex) {
         // The wrapped message records the method and its arguments, showing the buffer only as
         // present or null.
         throw ErrorWrapper.wrap(ex, "fv.B(" + (buffer != null?"{...}":"null") + ',' + check + ')');
      }
   }

   /**
    * Each call resets MissingFiles.count and retries only the slots that are still null, so files
    * fetched on earlier calls are kept and the load completes on a later call once the archive can
    * supply everything.
    */
   static final void loadMapRegion(byte check) {
      try {
         ++loadStep;
         ProgressTracker.pollConnection(false, 0);
         MissingFiles.count = 0;
         boolean allLoaded = true;

         // fetch the files of every region, counting those that are not available yet
         for(int region = 0; region < SceneState4.tileData.length; ++region) {
            if(ModelNameSet.mapFileIds[region] != -1 && SceneState4.tileData[region] == null) {
               // A null result means the file is not yet available; the slot stays null and is
               // retried on the next call.
               SceneState4.tileData[region] = ObjectDefinition2.archive.getFile(ModelNameSet.mapFileIds[region], -18047, 0);
               if(SceneState4.tileData[region] == null) {
                  allLoaded = false;
                  ++MissingFiles.count;
               }
            }

            if(DelayedInputStream.pendingIds[region] != -1 && LocLoader.byteCache[region] == null) {
               // Object files are fetched with the region's key from BitDecoder.tables, unlike the
               // plain getFile calls for terrain.
               LocLoader.byteCache[region] = ObjectDefinition2.archive.getEncryptedFile(BitDecoder.tables[region], DelayedInputStream.pendingIds[region], (byte)104, 0);
               if(LocLoader.byteCache[region] == null) {
                  ++MissingFiles.count;
                  allLoaded = false;
               }
            }

            if(ModelTextureNames.secondaryMapFileIds[region] != -1 && Rasterizer3.tables[region] == null) {
               Rasterizer3.tables[region] = ObjectDefinition2.archive.getFile(ModelTextureNames.secondaryMapFileIds[region], -18047, 0);
               if(Rasterizer3.tables[region] == null) {
                  allLoaded = false;
                  ++MissingFiles.count;
               }
            }

            if(TextureNames.secondaryLandFileIds[region] != -1 && SpriteCache.cachedBytes[region] == null) {
               SpriteCache.cachedBytes[region] = ObjectDefinition2.archive.getFile(TextureNames.secondaryLandFileIds[region], BitOps.combine(check, 18040), 0);
               if(SpriteCache.cachedBytes[region] == null) {
                  allLoaded = false;
                  ++MissingFiles.count;
               }
            }

            // The null test on MinimapRenderer.lookupTable comes first because that id set may be absent. The
            // index test would throw without it.
            if(MinimapRenderer.lookupTable != null && ClanSettingsUpdater.palette[region] == null && MinimapRenderer.lookupTable[region] != -1) {
               ClanSettingsUpdater.palette[region] = ObjectDefinition2.archive.getEncryptedFile(BitDecoder.tables[region], MinimapRenderer.lookupTable[region], (byte)-99, 0);
               if(ClanSettingsUpdater.palette[region] == null) {
                  ++MissingFiles.count;
                  allLoaded = false;
               }
            }
         }

         // Static elements are optional: with no current world, or no group named after the world
         // plus "_staticelements", an empty MapElements is used; a group that exists but is not
         // ready counts as one more missing file.
         if(MapElements.current == null) {
            if(WorldInfo.current == null || !ObjectDefinition2.archive.hasGroupNamed(-5252, WorldInfo.current.name + "_staticelements")) {
               MapElements.current = new MapElements();
            } else if(!ObjectDefinition2.archive.isNamedGroupReady(WorldInfo.current.name + "_staticelements", (byte)-87)) {
               ++MissingFiles.count;
               allLoaded = false;
            } else {
               MapElements.current = ElementSetLoader.load(MapFunctions.loader, ObjectDefinition2.archive, 1, WorldInfo.current.name + "_staticelements");
            }
         }

         // Status 1 tells the caller the load is incomplete; nothing has been built yet, so
         // calling again is enough.
         if(!allLoaded) {
            LoadState.status = 1;
            return;
         }

         boolean valid = true;
         SceneProgress.index = 0;

         for(int region = 0; region < SceneState4.tileData.length; ++region) {
            byte[] objects = LocLoader.byteCache[region];
            if(objects != null) {
               // The region id packs region X in the bits above the low 8 and region Y in the low
               // 8 bits, so each times 64 gives an absolute tile, made scene-relative by the base.
               // Example: id 12850 (0x3232) gives X 50, so x = 3200 - RegionBase.baseX.
               int x = (FaceKeys.regionIds[region] >> 8) * 64 - RegionBase.baseX;
               int y = (FaceKeys.regionIds[region] & 255) * 64 - RegionBase.baseY;
               // In any load stage other than 0 the check uses a fixed offset of 10,10 instead of
               // the region's position.
               if(RegionState.loadStage != 0) {
                  x = 10;
                  y = 10;
               }

               // The &= does not short-circuit, so every region is still checked after one fails.
               valid &= MapValidator.check(x, (byte)40, ByteCodec.poolSize, y, Bounds.height, objects);
            }

            objects = SpriteCache.cachedBytes[region];
            if(objects != null) {
               int x = -RegionBase.baseX + (FaceKeys.regionIds[region] >> 8) * 64;
               int y = (255 & FaceKeys.regionIds[region]) * 64 - RegionBase.baseY;
               if(RegionState.loadStage != 0) {
                  x = 10;
                  y = 10;
               }

               valid &= MapValidator.check(x, (byte)40, ByteCodec.poolSize, y, Bounds.height, objects);
            }
         }

         if(!valid) {
            LoadState.status = 2;
            return;
         }

         // ~status != -1 holds whenever status is not 0, so a 100% loading screen is shown only if
         // an earlier pass had left a non-zero status.
         if(~LoadState.status != -1) {
            LoadingScreen.show(0, true, TextStrings.loading.get(LanguageConfig.languageId, (byte)94) + "<br>" + '(' + 100 + '%' + ')', RenderSlot.renderer, Context.loadedFont, Tracker.current);
         }

         SceneCache.clear(check - 102);
         ProgressTimer.update((byte)50);
         PlaneFaceBuilder.clearCaches();
         boolean hasSecondary = false;
         // The secondary scene is built only when the renderer is shadowed, water detail is 2 (~v
         // == -3), and at least one region has secondary terrain or secondary object data.
         if(RenderSlot.renderer.isShadowed() && ~ColorTable.settings.waterDetail.getValue(43) == -3) {
            for(int region = 0; region < SceneState4.tileData.length; ++region) {
               if(SpriteCache.cachedBytes[region] != null || Rasterizer3.tables[region] != null) {
                  hasSecondary = true;
                  break;
               }
            }
         }

         int sceneSize;
         // Draw distance 1 (~v == -2) takes the size from StateFlag.codeTable; any other value, or
         // a non-zero reentry flag, uses NativeHeapCache.sizes.
         if(~ColorTable.settings.drawDistance.getValue(43) == -2) {
            sceneSize = StateFlag.codeTable[MapSize.currentIndex];
            if(client.reentryFlag != 0) {
               sceneSize = NativeHeapCache.sizes[MapSize.currentIndex];
            }
         } else {
            sceneSize = NativeHeapCache.sizes[MapSize.currentIndex];
         }

         if(RenderSlot.renderer.isBlocked()) {
            ++sceneSize;
         }

         // The last argument is true when the renderer's mode is above 0 (~m < -1).
         WorldInitializer.initWorld(RenderSlot.renderer, SceneConfig.workerCount, 9, 4, ByteCodec.poolSize, Bounds.height, sceneSize, hasSecondary, ~RenderSlot.renderer.getRenderMode() < -1);
         SceneFlags.apply(SceneMode.value);
         // Scene mode 0 always clears the skybox; other modes take it from FlagCounter.cache
         // unless the reentry flag is set.
         if(~SceneMode.value != -1) {
            Skybox.set(FlagCounter.cache.sky);
            if(client.reentryFlag != 0) {
               Skybox.set(null);
            }
         } else {
            Skybox.set(null);
         }

         // pendingTask survives only when check is -7.
         if(check != -7) {
            pendingTask = null;
         }

         for(int plane = 0; plane < 4; ++plane) {
            PlaneMaps.maps[plane].reset(-1);
         }

         RenderUtil.resetTiles(89);
         ObjectCache.clear(-1, false);
         ModelCache.clear((byte)-48);
         SceneState.ready = false;
         // The minimap of the new scene is drawn afresh (Model.checkInput).
         SceneState.lastIndex = -1;
         SelectionCache.entry = null;
         SceneCache.clear(-72);
         // Requests a collection after the scene and model caches above have been emptied, before
         // the new scene is allocated.
         System.gc();
         ProgressTracker.pollConnection(true, 0);
         RequestQueue.drain(10);
         TextureSetting.value = ColorTable.settings.textures.getValue(43);
         TextureOptions.enabled = TextureSetting.value != 0;
         // The 96 MB threshold here is the complement of the LowMemory test further down (fewer
         // than 96 MB).
         HighMemory.enabled = Constants.maxMemoryMb >= 96;
         WaterMode.enabled = ColorTable.settings.waterDetail.getValue(43) == 2;
         Shadows.enabled = ColorTable.settings.shadows.getValue(43) == 1;
         // Fog setting 1 yields -1; any other setting uses Fog.defaultValue.
         FogColour.value = ColorTable.settings.fog.getValue(43) == 1?-1:Fog.defaultValue;
         Lighting.enabled = ColorTable.settings.lighting.getValue(43) == 1;
         GroundDecor.enabled = ColorTable.settings.groundDecorations.getValue(43) == 1;
         // The main region holds 4 planes; the secondary one built below holds 1.
         Scene.main = new MapRegion(4, ByteCodec.poolSize, Bounds.height, false);
         // Load stage 0 decodes terrain with TerrainDecoder; any other stage uses
         // ShaderLoader.loadMapModels instead.
         if(RegionState.loadStage == 0) {
            TerrainDecoder.decode((byte) - 122, SceneState4.tileData, Scene.main);
            if(client.reentryFlag != 0) {
               ShaderLoader.loadMapModels(Scene.main, SceneState4.tileData, (byte)34);
            }
         } else {
            ShaderLoader.loadMapModels(Scene.main, SceneState4.tileData, (byte)34);
         }

         // Both dimensions are passed divided by 16.
         MapTiles.applyTileData(0, Bounds.height >> 4, ByteCodec.poolSize >> 4);
         Lights.clear((byte) - 65);
         if(hasSecondary) {
            SocketLoader.useFontSet(true);
            WorldScene.secondary = new MapRegion(1, ByteCodec.poolSize, Bounds.height, true);
            if(RegionState.loadStage == 0) {
               TerrainDecoder.decode((byte)107, Rasterizer3.tables, WorldScene.secondary);
               ProgressTracker.pollConnection(true, check ^ -7);
               if(client.reentryFlag != 0) {
                  ShaderLoader.loadMapModels(WorldScene.secondary, Rasterizer3.tables, (byte)34);
                  ProgressTracker.pollConnection(true, check + 7);
               }
            } else {
               ShaderLoader.loadMapModels(WorldScene.secondary, Rasterizer3.tables, (byte)34);
               ProgressTracker.pollConnection(true, check + 7);
            }

            // The secondary scene takes its base heights from plane 0 of the main scene, so the
            // main terrain must be decoded first.
            WorldScene.secondary.addHeights(Scene.main.tileHeights[0], (byte) - 45, 0);
            WorldScene.secondary.renderPlanes(null, null, false, RenderSlot.renderer);
            SocketLoader.useFontSet(false);
         }

         // The main planes receive the secondary heights only when a secondary scene was built.
         Scene.main.renderPlanes(!hasSecondary?null:WorldScene.secondary.tileHeights, PlaneMaps.maps, false, RenderSlot.renderer);
         // ~stage == -1 means stage 0: object data is drawn from the main object files and then
         // from the optional id set; other stages decode objects with InstanceObjectDecoder.
         if(~RegionState.loadStage == -1) {
            ProgressTracker.pollConnection(true, 0);
            FrameTicker.drawTiles(-61, Scene.main, LocLoader.byteCache);
            if(ClanSettingsUpdater.palette != null) {
               FrameTicker.drawTiles(-61, Scene.main, ClanSettingsUpdater.palette);
               if(client.reentryFlag != 0) {
                  ProgressTracker.pollConnection(true, 0);
                  InstanceObjectDecoder.decode(LocLoader.byteCache, Scene.main, check + -94);
               }
            }
         } else {
            ProgressTracker.pollConnection(true, 0);
            InstanceObjectDecoder.decode(LocLoader.byteCache, Scene.main, -94 + check);
         }

         ProgressTimer.update((byte)50);
         // ~mb > -97 holds when maxMemoryMb is below 96.
         if(~Constants.maxMemoryMb > -97) {
            LowMemory.apply(-81);
         }

         ProgressTracker.pollConnection(true, check ^ -7);
         Scene.main.render(check ^ 0x7955, RenderSlot.renderer, hasSecondary?RenderCache2.sprites[0]:null, null);
         Scene.main.clearTileFlags(false, (byte)21, RenderSlot.renderer);
         ProgressTracker.pollConnection(true, 0);
         if(hasSecondary) {
            SocketLoader.useFontSet(true);
            ProgressTracker.pollConnection(true, 0);
            if(~RegionState.loadStage != -1) {
               InstanceObjectDecoder.decode(SpriteCache.cachedBytes, WorldScene.secondary, 89);
               if(client.reentryFlag != 0) {
                  FrameTicker.drawTiles(-112, WorldScene.secondary, SpriteCache.cachedBytes);
               }
            } else {
               FrameTicker.drawTiles(-112, WorldScene.secondary, SpriteCache.cachedBytes);
            }

            ProgressTimer.update((byte)50);
            ProgressTracker.pollConnection(true, 0);
            WorldScene.secondary.render(-31060, RenderSlot.renderer, null, SpriteCache2.spriteTable[0]);
            WorldScene.secondary.clearTileFlags(true, (byte)21, RenderSlot.renderer);
            ProgressTracker.pollConnection(true, 0);
            SocketLoader.useFontSet(false);
         }

         client.clearSessionState(19898);
         // Clamps the lowest plane into [limit - 1, limit]. Example with LevelLimit 3: lowestPlane
         // 0 is raised to 2, 3 stays 3, 5 is cut to 3.
         int level = Scene.main.lowestPlane;
         if(level > LevelLimit.value) {
            level = LevelLimit.value;
         }

         if(~(LevelLimit.value - 1) < ~level) {
            level = -1 + LevelLimit.value;
         }

         // Fog setting 0 (~v == -1) uses the clamped level; otherwise, or with the reentry flag,
         // the fog level is 0.
         if(~ColorTable.settings.fog.getValue(43) == -1) {
            FogArea.setLevel(level);
            if(client.reentryFlag != 0) {
               FogArea.setLevel(0);
            }
         } else {
            FogArea.setLevel(0);
         }

         for(int plane = 0; plane < 4; ++plane) {
            for(int x = 0; x < ByteCodec.poolSize; ++x) {
               for(int y = 0; y < Bounds.height; ++y) {
                  // Arguments go in the order plane, y, x.
                  TileFlags.reset(plane, y, x, -1);
               }
            }
         }

         SceneObjects.finish(-126);
         SceneCache.clear(check - 121);
         SoundQueue.size = 0;
         ProgressTimer.update((byte)50);
         EntityUpdater.update((byte) 121);
         // Only with an owner and reset mode 11 is this request sent, and it is counted in
         // Packets.sentCount.
         if(ObjectRenderer.owner != null && SeededRandom.resetMode == 11) {
            ++Packets.sentCount;
            ViewFactory packet = ResourceCache.buildRequest(SceneCoords.loadedPacket, 0, GameStateHelper.cachedMenu);
            packet.owner.writeInt(-57, 1057001181);
            BufferTransfer.transferBuffer((byte)-100, packet);
         }

         if(RegionState.loadStage == 0) {
            // Bounds are in the archive's region units: the center minus or plus a sixteenth of
            // the scene size, divided by 8. Example: poolSize 104 and center 3222 give (3216)/8 =
            // 402 and (3228)/8 = 403.
            int minX = (RegionCenterX.value - (ByteCodec.poolSize >> 4)) / 8;
            int maxX = (RegionCenterX.value + (ByteCodec.poolSize >> 4)) / 8;
            int minY = (RegionCenterY.value - (Bounds.height >> 4)) / 8;
            int maxY = (RegionCenterY.value + (Bounds.height >> 4)) / 8;

            // release the files of the regions bordering the loaded area
            for(int regionX = minX - 1; regionX <= 1 + maxX; ++regionX) {
               // ~regionY >= ~(1 + maxY) means regionY <= maxY + 1, so the loops cover a border
               // one unit wider than the bounds on each side.
               for(int regionY = minY - 1; ~regionY >= ~(1 + maxY); ++regionY) {
                  // ~maxX > ~regionX means regionX > maxX; only the outer ring passes, never the
                  // loaded area itself.
                  if(regionX < minX || ~maxX > ~regionX || regionY < minY || regionY > maxY) {
                     ObjectDefinition2.archive.requestGroupByName("m" + regionX + "_" + regionY, -16298);
                     ObjectDefinition2.archive.requestGroupByName("l" + regionX + "_" + regionY, -16298);
                  }
               }
            }
         }

         // Reset mode 4 sets game state 3, mode 8 sets 7, and every other mode sets 10 and, with
         // an owner, reports the region as loaded.
         if(SeededRandom.resetMode == 4) {
            ViewportState2.setGameState(3, -11239);
         } else if(SeededRandom.resetMode == 8) {
            ViewportState2.setGameState(7, check ^ 11232);
         } else {
            ViewportState2.setGameState(10, -11239);
            if(ObjectRenderer.owner != null) {
               BufferTransfer.transferBuffer((byte)-100, ResourceCache.buildRequest(PacketTypes.regionLoaded, 0, GameStateHelper.cachedMenu));
               if(client.reentryFlag != 0) {
                  ViewportState2.setGameState(3, -11239);
               }
            }
         }

         MusicPlayer.update(14265);
         SceneCache.clear(-94);
         SceneLoader2.clearBuffers((byte)-36);
         loadFinished = true;
         // The scene is covered until the update server has answered what the new map asked for
         // (SceneRenderer2.renderScene).
         UpdateState.needsUpdate = true;
         // With the map in place, the ticks without data count afresh and the music waiting for
         // the map starts.
         processPending(64);
         // Logs the time since LoadTimer.startTime once, then clears the flag so later loads are
         // not timed.
         if(Debug.timing) {
            NodeRing.logLine((byte)88, "Took: " + (-LoadTimer.startTime + Clock.getAdjustedTime(false)) + "ms");
            Debug.timing = false;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "fv.C(" + check + ')');
      }
   }

   /**
    * Opcode 1 reads one byte as the character; opcode 2 (~opcode == -3) reads a 16-bit graphic id,
    * then width and height as unsigned bytes. Other opcodes read no bytes here. With skipReload
    * false the whole map load runs after the field is set.
    */
   private final void decodeOpcode(boolean skipReload, int opcode, ByteReader buffer) {
      try {
         ++readPackets;
         if(opcode == 1) {
            this.character = Base.decodeChar(true, buffer.readByte(true));
         } else if(~opcode == -3) {
            this.graphicId = buffer.readUnsignedShort((byte)50);
            this.width = buffer.readUnsignedByte((byte)64);
            this.height = buffer.readUnsignedByte((byte)64);
            if(client.reentryFlag != 0) {
               this.character = Base.decodeChar(true, buffer.readByte(true));
            }
         }

         if(!skipReload) {
            loadMapRegion((byte)-38);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "fv.D(" + skipReload + ',' + opcode + ',' + (buffer != null?"{...}":"null") + ')');
      }
   }

   /**
    * Resets input, runs a full loadMapRegion unless check is 64, then starts any pending music.
    * loadMapRegion itself ends with processPending(64), so that path never reloads recursively.
    */
   static final void processPending(int check) {
      try {
         InputHandler.reset((byte)-78, false);
         if(check != 64) {
            loadMapRegion((byte)-30);
         }

         ++initCount;
         // Together the two tests mean id > 0: an id of 0 is neither played nor cleared, and -1
         // marks nothing pending.
         if(~PendingMusic.id <= -1 && ~PendingMusic.id != -1) {
            Music.play(false, (byte)-61, PendingMusic.id);
            // Cleared so the same track is started only once.
            PendingMusic.id = -1;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "fv.A(" + check + ')');
      }
   }

   /**
    * Replaced by null in unload and in loadMapRegion unless that call's check is -7.
    */
   static ProfileCache pendingTask = new ProfileCache(30, 3);
   /**
    * Starts true and is set true again at the end of every completed load.
    */
   static boolean loadFinished = true;
   static int readPackets;
   static int readOpsCount;

   /**
    * Always drops pendingTask; loadFinished is reset to true only when keepState is false.
    */
   public static void unload(boolean keepState) {
      try {
         pendingTask = null;
         if(!keepState) {
            loadFinished = true;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "fv.F(" + keepState + ')');
      }
   }

   /**
    * Draws the menu hook when a menu is open, otherwise the tooltip (plus the hook when the
    * reentry flag is set). Any check above -8 also runs a full loadMapRegion.
    */
   static final void render(byte check, RenderBase toolkit) {
      try {
         if(ModelConfig2.menuOpen) {
            TerrainChunk.renderHook(toolkit, (byte) - 122);
         } else {
            GameState2.drawTooltip(toolkit, 0);
            if(client.reentryFlag != 0) {
               TerrainChunk.renderHook(toolkit, (byte) - 122);
            }
         }

         if(check > -8) {
            loadMapRegion((byte)9);
         }

         ++applyCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "fv.E(" + check + ',' + (toolkit != null?"{...}":"null") + ')');
      }
   }

   /**
    * Incremented once per render call.
    */
   static int applyCount;
   /** Set when the scene's entity lists change (walls, decorations and locs added or moved). */
   static boolean isReady;

   public ReadablePacketLoader() {}
}
