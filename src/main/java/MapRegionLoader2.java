/**
 * Handles a map-region message along with the map-size and loading-screen state around it.
 * dispatch reads plane, originX, originY and level from a ByteReader, and process later hands
 * those four values to Cache2.setBits, so dispatch has to run before process. loadMapData
 * reallocates the shared tile, flag and zone grids for a chosen map size. updateLoadingScreen
 * advances the loading screen's text and percentage on each call and hands finished preload items
 * on in order.
 */
final class MapRegionLoader2 extends ActionHandler {
    private int originX;
    private int originY;
    static int loadCount;
    static int drawCount;
    private int level;
    static short[] heightTable;
    static int frameCount;
    static int buildCount;
    static ResourceHandle activeHandle;
    /**
     * Stays -1 until dispatch reads the plane.
     */
    private int plane = -1;
    /** The address of the update server that SocketLoader connects to. */
    static Cursor pendingUnit;
    /** A palette StateFlag shares with CircuitQuay, RenderBase and BgGeometry. */
    static short[] reedPalette;
    static int teakCount;
    static int sageCount;
    static int oakCount;

    public static void releaseStatics(boolean guard) {
        try {
            if (!guard) {
                releaseStatics(false);
            }
            heightTable = null;
            activeHandle = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mv.C(" + guard + ')');
        }
    }

    @Override
    final void process(Cache2 cache, int guard) {
        try {
            cache.setBits(this.level, (byte) -96, this.plane, this.originX, this.originY);
            ++drawCount;
            // Any guard other than -29265 sets level to 40 after the call, so only later calls see
            // the changed level.
            if (guard != -29265) {
                this.level = 40;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mv.D(" + (cache != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    static final void loadMapData(int sizeIndex, int guard) {
        int flag = client.reentryFlag;
        try {
            ++buildCount;
            // Asking for the current size returns at once and keeps the grids; any other size
            // replaces every grid with new, empty arrays.
            if (sizeIndex == MapSize.currentIndex) {
                return;
            }
            // Width and height both come from one table entry, so the map is square.
            ByteCodec.poolSize = Bounds.height = MapSizes.tiles[sizeIndex];
            PlaneFaceBuilder.clearCaches();
            // Zones cover 8 tiles per cell: a 104-tile map gives 13 by 13 zones on each of 4
            // planes.
            SceneArea.zones = new int[4][ByteCodec.poolSize >> 3][Bounds.height >> 3];
            if (guard != -2) {
                activeHandle = null;
            }
            TileHeights.grid = new int[ByteCodec.poolSize][Bounds.height];
            GridBuffers.grid = new int[ByteCodec.poolSize][Bounds.height];
            // a nonzero client flag runs the first pass before the bound check
            boolean unchecked = flag != 0;
            for (int z = 0; unchecked || z < 4; ++z) {
                unchecked = false;
                PlaneMaps.maps[z] = TileShapeTable.createGrid(Bounds.height, ByteCodec.poolSize, 116);
            }
            TileFlags.flags = new byte[4][ByteCodec.poolSize][Bounds.height];
            SpriteCodec.allocateVolume(4, ByteCodec.poolSize, (byte) -60, Bounds.height);
            RegionGrid.setup(Bounds.height >> 3, ModelLoader.store, 1, ByteCodec.poolSize >> 3);
            // Recorded last, so a runtime exception during allocation leaves the old index and the
            // next call rebuilds everything.
            MapSize.currentIndex = sizeIndex;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mv.E(" + sizeIndex + ',' + guard + ')');
        }
    }

    @Override
    final void dispatch(byte guard, ByteReader reader) {
        try {
            // Fields are read in wire order: an unsigned short plane, an int originX,
            // then two unsigned bytes. Reordering these reads shifts every later field.
            this.plane = reader.readUnsignedShort((byte) 63);
            ++loadCount;
            if (guard != 110) {
                loadMapData(-56, 120);
            }

            this.originX = reader.readInt(-16516);
            this.originY = reader.readUnsignedByte((byte) 64);
            this.level = reader.readUnsignedByte((byte) 64);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mv.A(" + guard + ',' + (reader != null ? "{...}" : "null") + ')');
        }
    }

    static final void updateLoadingScreen(boolean guard) {
        int flag = client.reentryFlag;
        try {
            ++frameCount;
            // The stage list, the first stage and the first timer mark are created on the first
            // call.
            if (LoadingFlow.stages == null) {
                LoadingFlow.stages = LoadingStage.createAll((byte) -23);
                LoadProgress.currentStage = LoadingFlow.stages[0];
                LoadScreenData.stageMark = StageTimer.capture(false);
            }
            if (GrowableStringArray.sharedBuffer == null) {
                LoadingScreenSetup.init(96);
            }
            LoadingStage previous = LoadProgress.currentStage;
            if (!guard) {
                activeHandle = null;
            }
            // This call may move LoadProgress.currentStage, and comparing with previous, taken
            // before it, detects that; the returned progress scales the stage's percentage span
            // below.
            int progress = ColorTable.updateLoading(0);
            status: {
                if (previous != LoadProgress.currentStage) {
                    // On reaching FINISHED the loading screen is activated and released, the game
                    // state becomes 3, and no text is set.
                    if (LoadProgress.currentStage == LoadingStage.FINISHED) {
                        Context.benchmark();
                        GrowableStringArray.sharedBuffer.setActive(true);
                        GrowableStringArray.sharedBuffer = null;
                        ViewportState2.setGameState(3, -11239);
                        if (flag == 0) {
                            break status;
                        }
                    }
                    // On any other stage change the finished stage's done text and end percent are
                    // shown, and the timer mark is reset only if either stage interpolates.
                    LoadMessage.text = previous.doneText.get(LanguageConfig.languageId, (byte) 77);
                    LoadMeter.percent = previous.endPercent;
                    if (LoadProgress.currentStage.showsPercent) {
                        LoadMessage.text = LoadMessage.text + previous.endPercent + "%";
                    }
                    if (!LoadProgress.currentStage.interpolated && !previous.interpolated) {
                        break status;
                    }
                    LoadScreenData.stageMark = StageTimer.capture(false);
                    if (flag == 0) {
                        break status;
                    }
                }
                LoadMessage.text = LoadProgress.currentStage.activeText.get(LanguageConfig.languageId, (byte) 127);
                if (LoadProgress.currentStage.interpolated) {
                    // For example, start 20, end 60 and progress 50 give 20 + 40 * 50 / 100 = 40.
                    LoadMeter.percent = LoadProgress.currentStage.startPercent
                            + (LoadProgress.currentStage.endPercent - LoadProgress.currentStage.startPercent) * progress / 100;
                }
                if (LoadProgress.currentStage.showsPercent) {
                    LoadMessage.text = LoadMessage.text + LoadMeter.percent + "%";
                }
            }
            // After FINISHED the buffer is already null, so no state is pushed on that call.
            if (GrowableStringArray.sharedBuffer != null) {
                GrowableStringArray.sharedBuffer.setState((byte) -127, LoadMeter.percent, LoadMessage.text, LoadScreenData.stageMark,
                        LoadProgress.currentStage);
                if (PreloadQueue.items != null) {
                    // a nonzero client flag runs the first pass before the bound check
                    boolean unchecked = flag != 0;
                    for (int slot = 1 + PreloadCursor.index; unchecked || slot < PreloadQueue.items.length; ++slot) {
                        unchecked = false;
                        // Only the slot right after the cursor qualifies; since the cursor
                        // advances inside the loop, several finished items can be handed over in
                        // one call.
                        if (PreloadQueue.items[slot].getProgress(-125) >= 100 && PreloadCursor.index == slot - 1
                                && PreloadGate.level >= 1 && GrowableStringArray.sharedBuffer.isFlagSet((byte) -100)) {
                            try {
                                PreloadQueue.items[slot].updateChildren(11133);
                            } catch (Exception e) {
                                // A failure in updateChildren drops the whole queue and ends this
                                // call.
                                PreloadQueue.items = null;
                                return;
                            }
                            GrowableStringArray.sharedBuffer.setSource(-116, PreloadQueue.items[slot]);
                            ++PreloadCursor.index;
                            // With 3 items, the cursor reaching 2 wraps to 0 when the config
                            // repeats, or to -1 otherwise; the next scan then starts at slot 1 or
                            // slot 0.
                            if (PreloadCursor.index >= PreloadQueue.items.length - 1 && PreloadQueue.items.length > 1) {
                                PreloadCursor.index = PreloadSettings.config.repeats((byte) -66) ? 0 : -1;
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mv.B(" + guard + ')');
        }
    }

    /**
     * Ends a login that failed: the target code that the game state set for it
     * (SpriteCacheLoader.pendingState) is dropped, and a failed reconnect (game state 13) logs the
     * player out, since the session it was to resume is gone. The flag is not used.
     */
    static final void dispatchTarget(boolean flag) {
        SpriteCacheLoader.pendingState = -1;
        if (SeededRandom.resetMode == 13) {
            ModelBuilder2.logout(false, -91);
        }
    }
}
