import java.awt.Canvas;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * Entry class for both start paths: init() when run as an applet and main() when run standalone.
 * Every method rethrows a RuntimeException through ErrorWrapper.wrap with a tag naming the method and
 * its arguments, so a failure report shows which call failed.
 */
public final class client extends GameApplet {
    /**
     * Call counters for methods of this class: jCallCount for handleJs5Connection, nameCheckCount
     * for isReservedName, connectResetCount for resetConnection, and so on down to initGameCount
     * for initGame. Most are raised once on each call. streamSetCount is raised only when
     * setStreamHandle stores its stream, and mainCount is raised even after main's own catch has
     * reported a failure.
     */
    static int jCallCount;
    static int nameCheckCount;
    static int connectResetCount;
    static int shutdownCount;
    static int closeCount;
    static int streamSetCount;
    static int initCount;
    static int inputCount;
    static int subsystemInitCount;
    static int mainCount;
    static int sessionClearCount;
    static int describeCount;
    static int frameCount;
    static int tickCount;
    static int renderCount;
    static int networkCount;
    static int initGameCount;
    /**
     * Counters that StateFlag.resetState zeroes with the other classes' counters.
     */
    static int umberBirchAltCount;
    static int novaBirchAltCount;
    static int groveBirchAltCount;
    static int pineBirchAltCount;
    static int oakBirchAltCount;
    static int irisBirchAltCount;
    static int yonderBirchCount;
    static int kelpBirchAltCount;
    static int jadeBirchAltCount;
    static int hazelBirchAltCount;
    static int xenonBirchCount;
    static int quartzBirchAltCount;
    static int fernBirchAltCount;
    static int mapleBirchAltCount;
    static int vineBirchAltCount;
    static int reedBirchAltCount;
    static int tundraBirchCount;
    static int limeBirchAltCount;
    static int sageBirchCount;
    /**
     * Set to null by runRender when keepCache is false, by isReservedName when reset is true, and
     * by resetAndRefresh. Nothing in this class reads the two entries.
     */
    static int[] sessionCache = new int[2];
    /**
     * Counts updateFrame calls, including those that return at once in resetMode 14.
     */
    static int frameUpdateCount;
    /**
     * Counts addCanvas calls, whether the canvas is taken over or added by the superclass.
     */
    static int canvasCount;
    /**
     * The Class of client, looked up by name through findClass the first time describeState needs
     * its class loader, and reused after that.
     */
    static Class clientClass;
    // While non-zero, loops skip their first bound check and several branches fall through.
    public static int reentryFlag;
    /**
     * The update-server connection: its stage (0 request, 1 poll, 2 handshake, 3 status, 4
     * checksums), the failure count already acted on, the calls left to wait before the next try,
     * the time the handshake was sent and the proxy text a failed socket request gave.
     */
    static int js5Stage;
    /**
     * handleJs5Connection compares this with ObjectDef.js5Session.errorCount. Only when the
     * session's count has risen past it does the code compute a new backoff and run the give-up
     * checks, so each failure is acted on once.
     */
    static int js5FailuresHandled;
    /**
     * Derived as 250 times (errorCount - 1), capped at 3000. One failure gives 0, so the retry
     * starts on the same call, two give 250, and thirteen or more give 3000. Each call of
     * handleJs5Connection while it is positive only counts it down by one.
     */
    static int js5Backoff;
    /**
     * Taken from Clock.getAdjustedTime just after the handshake is sent. Stage 3 gives up with
     * status 1001 once more than 30000 of the clock's units pass with nothing to read.
     */
    static long js5ConnectTime;
    /**
     * Set only when a connect request fails with a non-null result. The give-up text becomes
     * js5proxy_ plus the trimmed value, and stays js5connect while it is null.
     */
    static String js5Proxy;
    /**
     * Start settings (applet parameters objecttag, sitesettings_member, country and quiturl).
     */
    static boolean objectTag;
    /**
     * main sets both to true. init sets them to true only when sitesettings_member parses to 1 and
     * otherwise leaves them as they are.
     */
    static boolean memberSite;
    static boolean memberSettings;
    /**
     * main sets 0. init parses the country parameter, uses 0 when it is not a number, and leaves
     * the field as it is when the parameter is absent.
     */
    static int countryId;
    /**
     * Only init sets it, from the quiturl parameter; main leaves it as it is.
     */
    static String quitUrl;
    /**
     * Per tile of the map, the highest draw priority of the players and npcs on it and how many
     * share it (markOccupancy, refreshOccupancy); clearGrid zeroes the first.
     */
    static int[][] occupancyPriority = new int[256][256];
    /**
     * Both grids are indexed [x][z] in whole tiles, a position shifted right by 9, so each covers
     * a 256 by 256 tile area.
     */
    static int[][] occupancyCount = new int[256][256];
    /**
     * The world map component under the pointer, and its drag: 0 none, 1 pressed, 2 dragging. The
     * map shows mapScale pixels per two tiles around mapOriginX/mapOriginY; a drag started at
     * mapDragBaseX and moves mapDragScale pixels per two tiles.
     */
    static ObjectDef worldMapComponent;
    /**
     * processComponents sets 1 when the world map is clicked and 2 once the held pointer leaves
     * the press point. It returns to 0 when the button is released, or when the pointer is pressed
     * inside a click-blocking component. While it is non-zero, every component other than the
     * world map loses its hover, press and click for the frame.
     */
    static int mapDragState;
    /**
     * A world map click converts pixels from the map's centre into tiles as pixels * 2.0 /
     * mapScale. With mapScale 4, 20 pixels right of centre gives 10 tiles.
     */
    static double mapScale;
    static int mapOriginX;
    static int mapOriginY;
    static int mapDragBaseX;
    static double mapDragScale;
    /**
     * The tile the last world map click walks to.
     */
    static int destinationX;
    /**
     * Content types of the scene overlay and the compass components: two of the first commit's
     * content type constants that nothing else reads (OverlayTileSet.tableSize, 1405, and
     * PacketOpcode28.maxCount, 1407); which goes with which is the project's own.
     */
    static int sceneOverlayContentType = OverlayTileSet.tableSize;
    static int compassContentType = PacketOpcode28.maxCount;
    /**
     * The tile the camera looks at in camera mode 4, in 1/512 tile units.
     */
    static int cameraTargetX;
    static int cameraTargetZ;
    /**
     * Event counts of the last changes that the fifteenth, eighteenth and nineteenth handlers of
     * the components react to (compared with ObjectDef.eventCycle).
     */
    static int changeCycle15;
    static int changeCycle18;
    static int changeCycle19;
    /**
     * Seed of the random numbers, from the time of day in tenths of a minute.
     */
    static int timeSeed;
    /**
     * While set, renderFrame ages the caches every frame (DigestUtil.refreshAll).
     */
    static boolean refreshCaches;
    /**
     * Cleared when game 0 runs; nothing in the first commit reads it.
     */
    static boolean altGameFeature = true;
    /**
     * The file that keeps the machine's id (24 bytes).
     */
    static RandomAccessStore uidStore;
    /**
     * The loading text in the chosen language.
     */
    static String loadingText;
    /**
     * The player kit recolour targets (EntryNode.recolourTargets) and sources
     * (TileRenderer5.recolourSources) of games 3 and 1; those of games 0 and 2 are
     * Interpolator.recolourTable and FrameInterpolator.tables. The first commit holds no target
     * colours, so each part of each kind has none (the project's own): kit colours leave the parts
     * as modelled. Game 3 has no sources either, so it gets no kinds.
     */
    static short[][][] recolourTable2 = new short[0][][];
    static short[][] recolourShapes2;
    static short[][][] recolourTable3 = new short[4][5][0];
    /**
     * Keys and values that buildSortedIndex sorts together.
     */
    static int[] sortKeys = new int[2048];
    static int[] sortValues = new int[2048];

    /**
     * Builds the bracketed context text that the Recovered error reports append, in numbered
     * sections 1 to 16 joined by bars. Section 2 appears only with a local player, 15 only with a
     * NativeHeapCache, and 16 only for toolkit 2 when the library is found. Any Throwable while
     * building stops the text where it is, without the closing bracket, or leaves it null if the
     * first step failed.
     */
    final String describeState(int stateCode) {
        int debug = reentryFlag;
        try {
            describeCount++;
            String text = null;
            try {
                // Section 1 holds the region base tile and the map's size in tiles
                // (ByteCodec.poolSize by Bounds.height). clearGrid and the npc wandering use the
                // same size as their bounds.
                text = new StringBuffer("[1)").append(RegionBase.baseX).append(",").append(RegionBase.baseY).append(",").append(ByteCodec.poolSize).append(",").append(Bounds.height).append("|").toString();
                if (PlayerState.localPlayer != null) {
                    // Section 2 adds the local player's first path entry to the region base to
                    // give absolute tile coordinates; - -RegionBase.baseX is plain addition. A
                    // base of 3200 and a path x of 50 gives 3250.
                    text = new StringBuffer(String.valueOf(text)).append("2)").append(ClientState.plane).append(",").append(PlayerState.localPlayer.modelTimes[0] - -RegionBase.baseX).append(",").append(PlayerState.localPlayer.modelFlags[0] + RegionBase.baseY).append("|").toString();
                }
                // Sections 3 to 6 hold the toolkit and render mode preferences, the display mode
                // and the canvas width and height.
                text = new StringBuffer(String.valueOf(text)).append("3)").append(ColorTable.settings.toolkit.getValue(43)).append("|4)").append(ColorTable.settings.renderMode.getValue(43)).append("|5)").append(CameraPath.getDisplayMode(-15388)).append("|6)").append(LayerState.canvasWidth).append(",").append(CacheRegistry.canvasHeight).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("7)").append(ColorTable.settings.detailLevel.getValue(43)).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("8)").append(ColorTable.settings.shadowMode.getValue(43)).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("9)").append(ColorTable.settings.qualityLevel.getValue(43)).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("10)").append(ColorTable.settings.kernelSize.getValue(43)).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("11)").append(ColorTable.settings.glowBlend.getValue(43)).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("12)").append(ColorTable.settings.noiseLevel.getValue(43)).append("|").toString();
                // Sections 13 and 14 hold the memory figure (set to 64 by force64mb in initGame)
                // and SeededRandom.resetMode, the client state that updateFrame and renderFrame
                // branch on.
                text = new StringBuffer(String.valueOf(text)).append("13)").append(Constants.maxMemoryMb).append("|").toString();
                text = new StringBuffer(String.valueOf(text)).append("14)").append(SeededRandom.resetMode).toString();
                if (NativeHeapCache.current != null) {
                    text = new StringBuffer(String.valueOf(text)).append("|15)").append(NativeHeapCache.current.size).toString();
                }
                try {
                    // With toolkit 2 only, the code walks the native libraries that the client's
                    // class loader has loaded, through the JVM's private fields. It appends the
                    // handle of the library whose name contains sw3d.dll as hex. Each field's
                    // accessibility is switched back off after the read, and a runtime without
                    // these fields just skips the section.
                    if (ColorTable.settings.toolkit.getValue(43) == 2) {
                        Field field = Class.forName("java.lang.ClassLoader").getDeclaredField("nativeLibraries");
                        // setAccessible is looked up once on AccessibleObject, so this one Method
                        // can switch accessibility on or off for each Field passed as its target.
                        Method method = Class.forName("java.lang.reflect.AccessibleObject").getDeclaredMethod("setAccessible", new Class[] {Boolean.TYPE});
                        method.invoke(field, new Object[] {Boolean.TRUE});
                        Vector vector = (Vector) field.get((clientClass != null ? clientClass : (clientClass = findClass("client"))).getClassLoader());
                        // With reentryFlag zero, this is a plain loop over the library entries. A
                        // failure on one entry is swallowed, and the next entry is still tried.
                        for (int i = 0; debug != 0 && i == 0 || i < vector.size(); i++) {
                            try {
                                Object library = vector.elementAt(i);
                                Field nameField = library.getClass().getDeclaredField("name");
                                method.invoke(nameField, new Object[] {Boolean.TRUE});
                                try {
                                    String name = (String) nameField.get(library);
                                    if (name != null && name.indexOf("sw3d.dll") != -1) {
                                        Field handleField = library.getClass().getDeclaredField("handle");
                                        method.invoke(handleField, new Object[] {Boolean.TRUE});
                                        text = new StringBuffer(String.valueOf(text)).append("|16)").append(Long.toHexString(handleField.getLong(library))).toString();
                                        method.invoke(handleField, new Object[] {Boolean.FALSE});
                                    }
                                } catch (Throwable throwable) {
                                }
                                method.invoke(nameField, new Object[] {Boolean.FALSE});
                            } catch (Throwable throwable) {
                            }
                        }
                    }
                } catch (Throwable throwable) {
                }
                text = new StringBuffer(String.valueOf(text)).append("]").toString();
                // Each call shown in this class passes -31064, so building the report never runs a
                // frame update. Any other code runs updateFrame after the text is built.
                if (stateCode != -31064) {
                    updateFrame((byte) -17);
                }
            } catch (Throwable throwable) {
            }
            return text;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.H(" + stateCode + ')');
        }
    }

    /**
     * Drops the current update-server attempt. The stage goes back to 0, the request and stream
     * are cleared, the session's error count is raised and its status set to code. On its next
     * call, handleJs5Connection sees the higher count, computes the backoff and may give up. Codes
     * used here are 1000 (socket request failed), 1001 (no reply in time), 1002 (I/O error), or
     * the status byte the server sent.
     */
    private final void resetConnection(int i, int code) {
        try {
            js5Stage = 0;
            ObjectRenderer.js5Request = null;
            connectResetCount++;
            SpriteLoader.js5Stream = null;
            // The rise in errorCount is what handleJs5Connection compares with js5FailuresHandled.
            // Without it, a failure would start no backoff and no give-up check.
            ObjectDef.js5Session.errorCount++;
            if (i != 82) {
                pumpNetwork(-112);
            }
            // The give-up checks test this status: 6 after two failures, -1 after four, and 7 or 9
            // as a full server.
            ObjectDef.js5Session.status = code;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.EA(" + i + ',' + code + ')');
        }
    }

    /**
     * Stores the stream in GridSize.handle only when i is -1. Any other value returns before
     * storing or counting.
     */
    static final void setStreamHandle(ArchiveCache2 stream, int i) {
        try {
            if (i != -1) {
                return;
            }
            GridSize.handle = stream;
            streamSetCount++;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.W(" + (stream != null ? "{...}" : "null") + ',' + i + ')');
        }
    }

    /**
     * Standalone start. It expects six arguments: world, lobby and demo ids, mode, language and
     * game. A wrong count is reported through ClipBottom.reportBadArgument. Any Exception, including a non-numeric
     * id, goes to InterpolationTable.reportError.
     */
    public static final void main(String[] args) {
        int debug = reentryFlag;
        try {
            try {
                // The count check only reports. If ClipBottom.reportBadArgument returns, parsing
                // goes on, and a short array then fails at the first missing index and lands in
                // the catch below.
                if (args.length != 6) {
                    ClipBottom.reportBadArgument("Argument count", 2);
                }
                // Three endpoints are set up: world (Interpolator.serverConfig), lobby
                // (MapRegionLoader2.pendingUnit) and demo (SceneState4.pendingBlock). Only their
                // ids are set here; initGame fills in hosts and ports from them.
                Interpolator.serverConfig = new Cursor();
                Interpolator.serverConfig.worldId = Integer.parseInt(args[0]);
                MapRegionLoader2.pendingUnit = new Cursor();
                MapRegionLoader2.pendingUnit.worldId = Integer.parseInt(args[1]);
                SceneState4.pendingBlock = new Cursor();
                SceneState4.pendingBlock.worldId = Integer.parseInt(args[2]);
                // A standalone run always sets the environment to ScratchBuffer.local, whereas
                // init derives it from the modewhere parameter.
                FontConfigReader.glyphTable = ScratchBuffer.local;
                mode: {
                    if (args[3].equals("live")) {
                        // Mode "live" gives ModeController.state, "rc" GlyphCodec.rcKey and "wip"
                        // CacheManager2.currentState; anything else is reported as "modewhat".
                        TextureLoader3.sharedCache = ModeController.state;
                        if (debug == 0) {
                            break mode;
                        }
                    }
                    if (args[3].equals("rc")) {
                        TextureLoader3.sharedCache = GlyphCodec.rcKey;
                    } else {
                        if (args[3].equals("wip")) {
                            TextureLoader3.sharedCache = CacheManager2.currentState;
                            if (debug == 0) {
                                break mode;
                            }
                        }
                        ClipBottom.reportBadArgument("modewhat", 2);
                        if (debug != 0) {
                            TextureLoader3.sharedCache = GlyphCodec.rcKey;
                        }
                    }
                }
                LanguageConfig.languageId = ObjectDefinition.parseLanguageId(args[4], 0);
                language: {
                    // When ObjectDefinition.parseLanguageId returns -1, the name is matched instead: english
                    // gives 0 and german gives 1. Any other name is reported as "language".
                    if (LanguageConfig.languageId == -1) {
                        if (args[4].equals("english")) {
                            LanguageConfig.languageId = 0;
                            if (debug == 0) {
                                break language;
                            }
                        }
                        if (args[4].equals("german")) {
                            LanguageConfig.languageId = 1;
                        } else {
                            ClipBottom.reportBadArgument("language", 2);
                            if (debug != 0) {
                                LanguageConfig.languageId = 1;
                            }
                        }
                    }
                }
                // main fixes the settings that init reads from applet parameters: object tag and
                // JavaScript off, empty settings path, no extra text, user flow 0, world flags 0,
                // member settings on, affiliate 0, no sskey and country 0.
                objectTag = false;
                AdSettings.useJs = false;
                // game0 to game3 select HandleResource.currentGame. With reentryFlag zero, an
                // unknown name is reported and leaves currentGame as it was.
                game: {
                    if (args[5].equals("game0")) {
                        HandleResource.currentGame = SoundEffects.sharedDriver;
                        break game;
                    }
                    if (args[5].equals("game1")) {
                        HandleResource.currentGame = Flags3.game1;
                        if (debug == 0) {
                            break game;
                        }
                    }
                    if (!args[5].equals("game2")) {
                        if (!args[5].equals("game3")) {
                            ClipBottom.reportBadArgument("game", 2);
                            if (debug == 0) {
                                break game;
                            }
                        }
                        HandleResource.currentGame = Flags3.game3;
                        if (debug == 0) {
                            break game;
                        }
                    }
                    HandleResource.currentGame = Flags3.game2;
                    if (debug != 0) {
                        HandleResource.currentGame = SoundEffects.sharedDriver;
                    }
                }
                ResourceTracker.pathParam = "";
                // The colour scheme is the chosen game's level here, while init reads it from the
                // colourid parameter and range-checks it.
                ViewState.colourId = HandleResource.currentGame.level;
                Loader.optionalText = null;
                ScratchBuffer.fromBilling = false;
                MaskBuilder.extraValue = 0L;
                EntryKey.worldFlags = 0;
                TextureUtil.dirty = false;
                memberSite = true;
                memberSettings = true;
                SocketLoader.affiliate = 0;
                PacketQueue.label = null;
                countryId = 0;
                // The new instance is published in Animator2.instance before it starts, as init
                // publishes this.
                client gameClient = new client();
                Animator2.instance = gameClient;
                gameClient.a(false, 37, HandleResource.currentGame.name, 125, 645, 768, 32 + TextureLoader3.sharedCache.getLevel(-118), 1024);
                // Places the window 40 pixels from the screen's top-left corner, after the start
                // call has created GameApplet.frame.
                GameApplet.frame.setLocation(40, 40);
            } catch (Exception exception) {
                // Any Exception from parsing or start-up, including a non-numeric id, is reported
                // with a null message and main then returns normally.
                InterpolationTable.reportError(null, exception, true);
            }
            mainCount++;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.main(" + (args != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Fills the occupancy grids for one plane from every player and then every npc. Only mobiles
     * with drawPriority 0 or more that stand exactly centred count: an even size must sit on a
     * tile corner (low 9 position bits 0), and an odd size on a tile centre (low 9 bits 256). Each
     * covered tile keeps the highest priority and how many mobiles share it. clearGrid must run
     * first, because a tile's count is reset only when a higher priority replaces the old one.
     */
    static final void markOccupancy(int plane) {
        int count = ClientTables.playerCount;
        int[] indices = PlayerIndices.indices;
        for (int index = 0; index < count + CollisionRouteState.counter; index++) {
            Mobile mesh;
            // Indices below playerCount come from the player list, and the rest map into the npc
            // list at index - count. With 3 players, index 4 reads npc slot 1.
            if (index < count) {
                mesh = Deque.entries[indices[index]];
            } else {
                mesh = ((HeightSource) StateManager.stateCache.get(122, NpcList.indices[index - count])).mobile;
            }
            if (mesh.plane == plane && mesh.drawPriority >= 0) {
                int size = mesh.getSize(-12840);
                if ((size & 1) == 0 ? (mesh.tileX & 0x1ff) == 0 && (mesh.priority & 0x1ff) == 0
                        : (mesh.tileX & 0x1ff) == 256 && (mesh.priority & 0x1ff) == 256) {
                    if (size != 1) {
                        // Reaches 60 units past the footprint edge from the centre. Size 3 centred
                        // at x 1792 (tile 3) gives 572, so 1220>>9 to 2364>>9 covers tiles 2 to 4.
                        // Size 2 on the corner at 1536 gives 316, which covers tiles 2 and 3.
                        int halfSize = (size - 1) * 256 + 60;
                        int startX = mesh.tileX - halfSize >> 9;
                        int startZ = mesh.priority - halfSize >> 9;
                        int endX = mesh.tileX + halfSize >> 9;
                        int endZ = mesh.priority + halfSize >> 9;
                        for (int x = startX; x <= endX; x++) {
                            for (int z = startZ; z <= endZ; z++) {
                                // A higher priority takes the tile and restarts its count at 1. An
                                // equal one adds to the count, and a lower one leaves the tile
                                // alone.
                                if (mesh.drawPriority > occupancyPriority[x][z]) {
                                    occupancyPriority[x][z] = mesh.drawPriority;
                                    occupancyCount[x][z] = 1;
                                } else if (mesh.drawPriority == occupancyPriority[x][z]) {
                                    occupancyCount[x][z]++;
                                }
                            }
                        }
                        // Skips the single-tile update below, which is only for size 1.
                        continue;
                    }
                    int gridX = mesh.tileX >> 9;
                    int gridZ = mesh.priority >> 9;
                    if (mesh.drawPriority > occupancyPriority[gridX][gridZ]) {
                        occupancyPriority[gridX][gridZ] = mesh.drawPriority;
                        occupancyCount[gridX][gridZ] = 1;
                    } else if (mesh.drawPriority == occupancyPriority[gridX][gridZ]) {
                        occupancyCount[gridX][gridZ]++;
                    }
                }
            }
        }
    }

    /**
     * Returns the component's hidden flag. While ModelCache2.showAll is set, a component that has
     * override flags or is of type 0 returns false instead. processComponents handles a component
     * fully only when this returns false.
     */
    static final boolean isVisible(ObjectDef loc) {
        if (ModelCache2.showAll) {
            TransformFlags locConfig = getObjectState(loc);
            if (locConfig.flags != 0) {
                return false;
            }
            if (loc.type == 0) {
                return false;
            }
        }
        return loc.hidden;
    }

    /**
     * Clears the plane face caches, resets the map of each of the four planes, requests garbage
     * collection and clears every renderer cache. An i of -78 or more first calls isReservedName
     * with a null name, which only bumps its counter and returns false.
     */
    static final void stopServices(int i) {
        try {
            if (i >= -78) {
                isReservedName(null, false);
            }
            PlaneFaceBuilder.clearCaches();
            shutdownCount++;
            for (int plane = 0; plane < 4; plane++) {
                PlaneMaps.maps[plane].reset(-1);
            }
            System.gc();
            RenderSlot.renderer.clearAllCaches();
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.BA(" + i + ')');
        }
    }

    /**
     * Steps the update-server connection once per call. When the session's error count has risen,
     * it first sets the backoff and decides whether to give up. Giving up sets resetMode 14, which
     * stops updateFrame and renderFrame. Otherwise, once the backoff has counted down, it works
     * through js5Stage, and a stage that completes at once falls through to the next within the
     * same call. Any IOException resets the attempt with status 1002.
     */
    private final void handleJs5Connection(int i) {
        int debug = reentryFlag;
        try {
            jCallCount++;
            if (js5FailuresHandled < ObjectDef.js5Session.errorCount) {
                ByteCodec.pool.advance(374);
                js5Backoff = 50 * (ObjectDef.js5Session.errorCount - 1) * 5;
                if (js5Backoff > 3000) {
                    js5Backoff = 3000;
                }
                // Give-up rules, checked in order. Status 6 after two failures gives
                // js5connect_outofdate, and status -1 after four gives js5crc. After four, in
                // states where TextureLoader2.checkMode holds, status 7 or 9 gives
                // js5connect_full. Any other positive status gives js5connect, or js5proxy_ plus
                // the proxy text if there is one, and 0 or below gives js5io.
                if (ObjectDef.js5Session.errorCount >= 2 && ObjectDef.js5Session.status == 6) {
                    a("js5connect_outofdate", 1000);
                    SeededRandom.resetMode = 14;
                    return;
                }
                if (ObjectDef.js5Session.errorCount >= 4 && ObjectDef.js5Session.status == -1) {
                    a("js5crc", 1000);
                    SeededRandom.resetMode = 14;
                    return;
                }
                if (ObjectDef.js5Session.errorCount >= 4 && TextureLoader2.checkMode((byte) 62, SeededRandom.resetMode)) {
                    if (ObjectDef.js5Session.status == 7 || ObjectDef.js5Session.status == 9) {
                        a("js5connect_full", 1000);
                        if (debug == 0) {
                            SeededRandom.resetMode = 14;
                            return;
                        }
                    }
                    if (ObjectDef.js5Session.status > 0) {
                        if (js5Proxy == null) {
                            a("js5connect", 1000);
                            if (debug == 0) {
                                SeededRandom.resetMode = 14;
                                return;
                            }
                        }
                        a("js5proxy_" + js5Proxy.trim(), 1000);
                        if (debug != 0) {
                            a("js5io", 1000);
                        }
                    } else {
                        a("js5io", 1000);
                    }
                    SeededRandom.resetMode = 14;
                    return;
                }
            }
            // Recorded after the checks, so a failure that did not end in giving up is not counted
            // again on later calls.
            js5FailuresHandled = ObjectDef.js5Session.errorCount;
            // While backing off, each call only counts down and returns. A backoff of 250 means
            // 250 more calls pass before the next connect.
            if (js5Backoff > 0) {
                js5Backoff--;
                return;
            }
            // Only an i below -83 reaches the stages; pumpNetwork passes -111.
            if (i >= -83) {
                return;
            }
            try {
                if (js5Stage == 0) {
                    // Stage 0 starts a socket request through the world endpoint. In stage 1,
                    // status 1 means the open Socket is in result, and status 2 means failure,
                    // with any proxy text in result.
                    ObjectRenderer.js5Request = ByteCodec.pool.connect(GameApplet.signlink, (byte) -10);
                    js5Stage++;
                }
                if (js5Stage == 1) {
                    if (ObjectRenderer.js5Request.status == 2) {
                        if (ObjectRenderer.js5Request.result != null) {
                            js5Proxy = (String) ObjectRenderer.js5Request.result;
                        }
                        resetConnection(82, 1000);
                        return;
                    }
                    if (ObjectRenderer.js5Request.status == 1) {
                        js5Stage++;
                    }
                }
                // Stage 2 wraps the opened socket and sends the 5-byte handshake, one byte
                // followed by one int, as a single block.
                if (js5Stage == 2) {
                    SpriteLoader.js5Stream = new NetConnection((Socket) ObjectRenderer.js5Request.result, 25000);
                    ByteReader request = new ByteReader(5);
                    request.writeByte(CrcTables.cache15.getIndex(127), 31);
                    request.writeInt(-107, 645);
                    SpriteLoader.js5Stream.send(false, 5, request.data, 0);
                    js5Stage++;
                    js5ConnectTime = Clock.getAdjustedTime(false);
                }
                if (js5Stage == 3) {
                    // Stage 3 reads once data is available, or at once in states where checkMode
                    // holds. A read value of 0 means accepted. Any other value is the status
                    // passed to resetConnection, which the give-up checks then test.
                    if (!TextureLoader2.checkMode((byte) 76, SeededRandom.resetMode) && SpriteLoader.js5Stream.available((byte) 71) <= 0) {
                        // With nothing to read, the attempt fails with status 1001 after more than
                        // 30000 since the handshake.
                        if (Clock.getAdjustedTime(false) - js5ConnectTime > 30000L) {
                            resetConnection(82, 1001);
                            return;
                        }
                    } else {
                        int status = SpriteLoader.js5Stream.read(0);
                        if (status != 0) {
                            resetConnection(82, status);
                            return;
                        }
                        js5Stage++;
                    }
                }
                if (js5Stage == 4) {
                    // The session is attached with the negation of this test, so its flag is true
                    // only when resetMode is in none of the three state groups tested.
                    boolean loggedIn = TextureLoader2.checkMode((byte) 57, SeededRandom.resetMode) || ReaderState.isSpecialType((byte) 54, SeededRandom.resetMode)
                            || DisplayModes.isLarge(true, SeededRandom.resetMode);
                    // The reply holds one 4-byte checksum per TileSlots entry. For 10 entries, 40
                    // bytes are read into response.data, then read back in order with readInt and
                    // handed to the entries.
                    TileSlots[] checksums = TileSlots.getAll(1);
                    ByteReader response = new ByteReader(checksums.length * 4);
                    SpriteLoader.js5Stream.writeBytes(0, response.data, response.data.length, false);
                    for (int k = 0; debug != 0 && k == 0 || k < checksums.length; k++) {
                        checksums[k].setState(response.readInt(-16516), (byte) -108);
                    }
                    // After attach, the session holds the stream. The fields here are cleared and
                    // the stage returns to 0, so a later failure starts from a fresh socket
                    // request.
                    ObjectDef.js5Session.attach(SpriteLoader.js5Stream, (byte) 116, !loggedIn);
                    ObjectRenderer.js5Request = null;
                    SpriteLoader.js5Stream = null;
                    js5Stage = 0;
                }
            } catch (IOException ioexception) {
                resetConnection(82, 1002);
            }
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.V(" + i + ')');
        }
    }

    /**
     * Climbs getLevel(-107) parent levels through Components.get. Zero levels returns null, not
     * loc itself, and so does any missing ancestor.
     */
    static final ObjectDef resolveParent(ObjectDef loc) {
        int steps = getObjectState(loc).getLevel(-107);
        if (steps == 0) {
            return null;
        }
        // Each step replaces loc with its parent through parentId. With 2 steps, the result is the
        // grandparent.
        for (int step = 0; step < steps; step++) {
            loc = Components.get(loc.parentId, (byte) 114);
            if (loc == null) {
                return null;
            }
        }
        return loc;
    }

    /**
     * Handles one level of a component tree for input each frame. For each component whose
     * parentId matches, it computes the screen box and clip, and turns hover, press, click, wheel,
     * hotkey and change-counter input into UiComponent script events. It also handles the special
     * content types: scene, minimap, world map, compass and ResourceEntry.defaultCode. Type 0
     * containers recurse with their clip and scroll. processInputQueues later runs the events from
     * SineTable.renderer, NodeList.pool and SeededRandom.scratch.
     */
    static final void processComponents(ObjectDef[] components, int parentId, int clipLeft, int clipTop, int clipRight,
            int clipBottom, int offsetX, int offsetY, int screenX, int screenY, int pointerX, int pointerY) {
        for (int index = 0; index < components.length; index++) {
            ObjectDef component = components[index];
            if (component != null && component.parentId == parentId) {
                // offsetX and offsetY already hold each ancestor's position minus its scroll, so x
                // and y are screen positions.
                int x = component.x + offsetX;
                int y = component.y + offsetY;
                int left;
                int top;
                int right;
                int bottom;
                // Type 2 keeps the parent's clip unchanged. Every other type intersects its own
                // box with that clip.
                if (component.type == 2) {
                    left = clipLeft;
                    top = clipTop;
                    right = clipRight;
                    bottom = clipBottom;
                } else {
                    int endX = x + component.width;
                    int endY = y + component.height;
                    // Type 9 grows its box by one pixel each way, so a zero-width or zero-height
                    // line still has a one-pixel hit area.
                    if (component.type == 9) {
                        endX++;
                        endY++;
                    }
                    // Intersection example: a component at x 50 with width 100, inside a clip from
                    // 0 to 120, gives left 50 and right 120.
                    left = x > clipLeft ? x : clipLeft;
                    top = y > clipTop ? y : clipTop;
                    right = endX < clipRight ? endX : clipRight;
                    bottom = endY < clipBottom ? endY : clipBottom;
                }
                // A non-container without handlers or overrides gets only the alarm check, and
                // only when its clip is non-empty, provided it is not the drag parent and has
                // neither of the two content types BitFlags2.lastCode and
                // ResourceEntry.defaultCode.
                if (component.type != 0 && !component.hasHandlers && getObjectState(component).flags == 0 && component != ModelHolder.dragParent
                        && component.contentType != BitFlags2.lastCode && component.contentType != ResourceEntry.defaultCode) {
                    if (left < right && top < bottom) {
                        Tooltip.checkAlarm((byte) -80, component);
                    }
                } else if (!isVisible(component)) {
                    int mouseOffsetX = 0;
                    int mouseOffsetY = 0;
                    // With the overlay enabled, the live pointer and click positions below are
                    // shifted by these two offsets.
                    if (AbstractRenderer.overlayEnabled) {
                        mouseOffsetX = PacketHandler.pollState(0);
                        mouseOffsetY = MinimapRenderer.getModeValue(16383);
                    }
                    // When this component is ActiveTarget.current and ChatInputHandler.findWidget
                    // returns non-null for it, PacketQueue.ready is set and the component's screen
                    // x and y are stored.
                    if (component == ActiveTarget.current && ChatInputHandler.findWidget(-24216, ActiveTarget.current) != null) {
                        PacketQueue.ready = true;
                        TextureCube.cachedIndex = x;
                        ColorPalette2.activeIndex = y;
                    }
                    // A clickable component is handled even with an empty clip; any other needs a
                    // non-empty one.
                    if (component.clickable || left < right && top < bottom) {
                        // When the pointer is inside a click-blocking component, every pointer
                        // event on scratch (the ones built with visible set) is unlinked and its
                        // owner unhovered. Targeting and the map drag are then reset, and the
                        // frame queue is processed unless a menu is open.
                        if (component.blocksClicks && pointerX >= left && pointerY >= top && pointerX < right && pointerY < bottom) {
                            for (UiComponent event = (UiComponent) SeededRandom.scratch.popLast((byte) -86); event != null; event = (UiComponent) SeededRandom.scratch.advanceCursor(-36)) {
                                if (event.visible) {
                                    event.unlink((byte) 85);
                                    event.owner.hovered = false;
                                }
                            }
                            // The active target and drag parent are cleared only while
                            // EdgeDetectTextureOp.guardValue is 0.
                            if (EdgeDetectTextureOp.guardValue == 0) {
                                ActiveTarget.current = null;
                                ModelHolder.dragParent = null;
                            }
                            mapDragState = 0;
                            StateReset.flagSet = false;
                            ReferenceNode.sharedFlag = false;
                            if (!ModelConfig2.menuOpen) {
                                FrameQueue.processQueue(-15151);
                            }
                        }
                        // hovered tests the live pointer from ChunkReader2.sharedCache plus the
                        // overlay offsets. The blocking and menu checks instead use the pointerX
                        // and pointerY passed in.
                        boolean hovered = ChunkReader2.sharedCache.getX(0) + mouseOffsetX >= left && ChunkReader2.sharedCache.getY((byte) 127) + mouseOffsetY >= top
                                && ChunkReader2.sharedCache.getX(0) + mouseOffsetX < right && ChunkReader2.sharedCache.getY((byte) 119) + mouseOffsetY < bottom;
                        // Outside targeting mode, a hovered component with a hoverCursor of 0 or
                        // more sets the cursor. A click-blocking one without such a cursor resets
                        // it to -1.
                        if (!TargetMode.active && hovered) {
                            if (component.hoverCursor >= 0) {
                                HandleResource.useCursor = component.hoverCursor;
                            } else if (component.blocksClicks) {
                                HandleResource.useCursor = -1;
                            }
                        }
                        // Menu options get the pointer relative to the component's top-left; the
                        // call takes y before x.
                        if (!ModelConfig2.menuOpen && pointerX >= left && pointerY >= top && pointerX < right && pointerY < bottom) {
                            ComponentMenu.addOptions(component, pointerY - y, pointerX - x, true);
                        }
                        boolean pressed = ChunkReader2.sharedCache.isDown((byte) 127) && hovered;
                        boolean clicked = false;
                        // Only the last entry of NetClient.pendingQueue is tested, and only when
                        // its button is 0. It counts as a click when it falls inside the clip
                        // after the overlay shift.
                        EntryData click = (EntryData) NetClient.pendingQueue.popLast((byte) -86);
                        if (click != null && click.getButton((byte) -29) == 0 && click.getX(true) + mouseOffsetX >= left
                                && click.getY(0) + mouseOffsetY >= top && click.getX(true) + mouseOffsetX < right
                                && click.getY(0) + mouseOffsetY < bottom) {
                            clicked = true;
                        }
                        // Hotkeys are ignored while the console is open. Releasing a key clears
                        // its ready cycle, so the next press fires at once. A held key fires when
                        // there is no ready array or the client cycle has reached its entry.
                        if (component.hotkeyCodes != null && !ConsoleState.open) {
                            for (int key = 0; key < component.hotkeyCodes.length; key++) {
                                if (!Keyboard.instance.testState(101, component.hotkeyCodes[key])) {
                                    if (component.hotkeyReadyCycles != null) {
                                        component.hotkeyReadyCycles[key] = 0;
                                    }
                                } else if (component.hotkeyReadyCycles == null || Dialog.clientCycle >= component.hotkeyReadyCycles[key]) {
                                    byte modifiers = component.hotkeyModifiers[key];
                                    // Modifier bits: 1 needs key 82 held, 2 needs key 86, 4 needs
                                    // key 81, and 8 needs none of those three held, while 0 fires
                                    // regardless. For example, value 3 fires only with both 82 and
                                    // 86 held.
                                    if (modifiers == 0 || ((modifiers & 8) == 0
                                            || !Keyboard.instance.testState(101, 86) && !Keyboard.instance.testState(101, 82) && !Keyboard.instance.testState(101, 81))
                                            && ((modifiers & 2) == 0 || Keyboard.instance.testState(101, 86))
                                            && ((modifiers & 1) == 0 || Keyboard.instance.testState(101, 82))
                                            && ((modifiers & 4) == 0 || Keyboard.instance.testState(101, 81))) {
                                        // Keys 0 to 9 dispatch action key + 1, so key 0 gives
                                        // action 1. Key 10 enters targeting mode with the
                                        // component's override mode and hash. The use text falls
                                        // back to Null, and the label is the id followed by a
                                        // white colour tag.
                                        if (key < 10) {
                                            TextureData.dispatchAction(73, -1, component.uid, "", key + 1);
                                        } else if (key == 10) {
                                            TargetReset.cancel(-1);
                                            TransformFlags state = getObjectState(component);
                                            TargetMode.enter(state.mode, component, (byte) -44, state.getHash(-106));
                                            ChatMenu.useText = ModelBuilder2.getUseText(-18920, component);
                                            if (ChatMenu.useText == null) {
                                                ChatMenu.useText = "Null";
                                            }
                                            GlyphCodec.label = new StringBuffer(String.valueOf(component.id)).append("<col=ffffff>").toString();
                                        }
                                        // A non-zero hotkeyFlags entry lets the key fire again
                                        // after that many cycles: cycle 100 with delay 20 gives
                                        // 120. A delay of 0 parks the key at Integer.MAX_VALUE
                                        // until it is released.
                                        int delay = component.hotkeyFlags[key];
                                        if (component.hotkeyReadyCycles == null) {
                                            // The ready array is created on the first firing,
                                            // sized to match hotkeyCodes.
                                            component.hotkeyReadyCycles = new int[component.hotkeyCodes.length];
                                        }
                                        if (delay != 0) {
                                            component.hotkeyReadyCycles[key] = Dialog.clientCycle + delay;
                                        } else {
                                            component.hotkeyReadyCycles[key] = Integer.MAX_VALUE;
                                        }
                                    }
                                }
                            }
                        }
                        if (clicked) {
                            // The click position is passed relative to the component's top-left.
                            MapRegionLoader.startScene(-8674, mouseOffsetX + click.getX(true) - x, mouseOffsetY + click.getY(0) - y, component);
                        }
                        // While another component is being targeted, a hovered component whose
                        // override passes hasMaskBits becomes the drop target.
                        if (ActiveTarget.current != null && ActiveTarget.current != component && hovered && getObjectState(component).hasMaskBits((byte) 58)) {
                            Frame2.dropTarget = component;
                        }
                        // The drag parent's screen position is stored for the drag code.
                        if (component == ModelHolder.dragParent) {
                            CollisionRouteState.flagSet = true;
                            NamedEntry.emptyIndex = x;
                            Buffers.lowerBound = y;
                        }
                        // Script events and content-type handling are built only for components
                        // with handlers or a non-zero content type.
                        if (component.hasHandlers || component.contentType != 0) {
                            // A wheel turn over a hovered component queues its first handlers,
                            // with the rotation in offsetY.
                            if (hovered && SceneModel.wheelRotation != 0 && component.firstHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.visible = true;
                                event.owner = component;
                                event.offsetY = SceneModel.wheelRotation;
                                event.children = component.firstHandlers;
                                SeededRandom.scratch.insertAfter(event, 118);
                            }
                            // While targeting, while a menu is open, or while the world map is
                            // being dragged, the pointer states are cleared for every component
                            // except the world map. The counter-driven handlers below still run.
                            if (ActiveTarget.current != null || ModelConfig2.menuOpen || component.contentType != ModelCache2.worldMapContentType && mapDragState > 0) {
                                clicked = false;
                                pressed = false;
                                hovered = false;
                            }
                            if (component.contentType != 0) {
                                // The scene (WidgetPanel.buildCount) and the scene overlay both
                                // become the active widget and prepare the buffer at the
                                // component's height. Only the scene adds hover menu options and
                                // then skips the rest of the loop.
                                if (component.contentType == WidgetPanel.buildCount || component.contentType == sceneOverlayContentType) {
                                    ModelData2.activeWidget = component;
                                    if (BufferHolder.buffer != null) {
                                        BufferHolder.buffer.prepare(RenderSlot.renderer, 0, component.height);
                                    }
                                    if (component.contentType == WidgetPanel.buildCount) {
                                        if (!ModelConfig2.menuOpen && pointerX >= left && pointerY >= top && pointerX < right && pointerY < bottom) {
                                            TerrainShadeRenderer.addHoverMenuOptions(0, screenX, RenderSlot.renderer, screenY);
                                            // Each cached area containing the pointer
                                            // (pendingCount up to extra, slotX up to slotY, ends
                                            // excluded) processes the queue and adds menu options
                                            // for its state holder.
                                            for (BitFlags2 area = (BitFlags2) Dialog.itemCache.takeLast((byte) 96); area != null; area = (BitFlags2) Dialog.itemCache.nextCursor(0)) {
                                                if (pointerX >= area.pendingCount && pointerX < area.extra && pointerY >= area.slotX && pointerY < area.slotY) {
                                                    FrameQueue.processQueue(-15151);
                                                    NpcMenuBuilder.addMobileOptions(area.stateHolder, true);
                                                }
                                            }
                                        }
                                        continue;
                                    }
                                }
                                // Minimap: a pointer inside the component, in minimap state 0 or 3
                                // with no menu open, is mapped to a tile for the walk option. The
                                // pointer must fall inside its row's mask span (maskStarts and
                                // maskWidths), so only pixels within the drawn shape count.
                                if (component.contentType == BitFlags2.lastCode) {
                                    if (component.getContentSprite((byte) 39, RenderSlot.renderer) != null && (ClientState.minimapState == 0 || ClientState.minimapState == 3) && !ModelConfig2.menuOpen
                                            && pointerX >= left && pointerY >= top && pointerX < right && pointerY < bottom) {
                                        int localX = pointerX - x;
                                        int localY = pointerY - y;
                                        int rowStart = component.maskStarts[localY];
                                        if (localX >= rowStart && localX <= rowStart + component.maskWidths[localY]) {
                                            // Offsets are taken from the component's centre and
                                            // then rotated by the camera yaw, masked to 14 bits.
                                            // Outside camera mode 4, the minimap angle offset is
                                            // added to the yaw.
                                            int dx = localX - component.width / 2;
                                            int dy = localY - component.height / 2;
                                            int angle;
                                            if (CameraState.cameraMode == 4) {
                                                angle = (int) DigestUtil.cameraYaw & 0x3fff;
                                            } else {
                                                angle = (int) DigestUtil.cameraYaw + EntryList.minimapAngleOffset & 0x3fff;
                                            }
                                            int sin = TrigTables.sinTable[angle];
                                            int cos = TrigTables.cosTable[angle];
                                            if (CameraState.cameraMode != 4) {
                                                // Zoom scales both table values by (MinimapZoom.amount +
                                                // 256) / 256; amount 128 gives 1.5 times.
                                                sin = sin * (MinimapZoom.amount + 256) >> 8;
                                                cos = cos * (MinimapZoom.amount + 256) >> 8;
                                            }
                                            // The rotated offsets are in pixels. Shifting them
                                            // right by 2 below gives tiles, four pixels per tile,
                                            // so 20 pixels gives 5 tiles.
                                            int rotatedX = dy * sin + dx * cos >> 14;
                                            int rotatedY = dy * cos - dx * sin >> 14;
                                            int tileX;
                                            int tileY;
                                            // Camera mode 4 centres on cameraTargetX and
                                            // cameraTargetZ. Other modes centre on the local
                                            // player's lowest tile, its position minus half its
                                            // size beyond one tile.
                                            if (CameraState.cameraMode == 4) {
                                                tileX = (cameraTargetX >> 9) + (rotatedX >> 2);
                                                // Screen y grows downward while tile y grows the
                                                // other way, hence the subtraction.
                                                tileY = (cameraTargetZ >> 9) - (rotatedY >> 2);
                                            } else {
                                                int halfSize = (PlayerState.localPlayer.getSize(-12840) - 1) * 256;
                                                tileX = (PlayerState.localPlayer.tileX - halfSize >> 9) + (rotatedX >> 2);
                                                tileY = (PlayerState.localPlayer.priority - halfSize >> 9) - (rotatedY >> 2);
                                            }
                                            // In targeting mode with flag 0x40, the tile gets the
                                            // use option when the selected item's component still
                                            // exists. Otherwise targeting is cancelled. In both
                                            // cases no walk option is added.
                                            if (TargetMode.active && (TargetMode.flags & 0x40) != 0) {
                                                if (SceneRenderer4.getChildComponent(Rasterizer3.selectedComponentId, SelectedItem.slot, (byte) -42) != null) {
                                                    NodeQueue.addMenuEntry(component.targetSprite, true, ChatMenu.useText, 1L, 3, tileY, " ->",
                                                            (long) component.childIndex << 32 | component.uid, true, tileX, -1, HandleResource.useCursor, false);
                                                    continue;
                                                }
                                                TargetReset.cancel(-1);
                                                continue;
                                            }
                                            // Game 1 adds an extra walk option before the one
                                            // using ArchiveSource.walkHereText.
                                            if (HandleResource.currentGame == Flags3.game1) {
                                                NodeQueue.addMenuEntry(-1, true, MenuText.extraWalkText.get(LanguageConfig.languageId, (byte) 56), 1L, 9, tileY, "", 0L, true,
                                                        tileX, -1, -1, false);
                                            }
                                            NodeQueue.addMenuEntry(-1, true, ArchiveSource.walkHereText, 1L, 8, tileY, "", 0L, true, tileX, -1, SceneNode.walkCursor, false);
                                        }
                                    }
                                    continue;
                                }
                                if (component.contentType == ModelCache2.worldMapContentType) {
                                    // World map: its component is stored for the frame, and
                                    // hovering it sets StateReset.flagSet.
                                    worldMapComponent = component;
                                    if (hovered) {
                                        StateReset.flagSet = true;
                                    }
                                    if (clicked) {
                                        // Pixels from the map's centre become tiles at 2.0 /
                                        // mapScale, and y is negated so upward pixels give larger
                                        // tile y. With mapScale 4, 20 pixels up gives +10.
                                        int mapX = (int) ((mouseOffsetX + click.getX(true) - x - component.width / 2) * 2.0 / mapScale);
                                        int mapY = (int) -((mouseOffsetY + click.getY(0) - y - component.height / 2) * 2.0 / mapScale);
                                        int worldX = HorizontalScroll.packCount + mapX + mapOriginX;
                                        int worldY = VerticalScroll.hslCount + mapY + mapOriginY;
                                        RegionCache pathfinder = SettingsTable.getStream(false);
                                        // tryPlace fills target with the walk destination. Holding
                                        // key 82 with RegionLoaderX.level above 0 sends
                                        // FileStore.logTele for that tile instead, and does not
                                        // start a drag.
                                        if (pathfinder != null) {
                                            int[] target = new int[3];
                                            pathfinder.tryPlace(worldX, target, -1, worldY);
                                            if (target != null) {
                                                if (Keyboard.instance.testState(101, 82) && RegionLoaderX.level > 0) {
                                                    FileStore.logTele(target[0], target[1], -15913, target[2]);
                                                    continue;
                                                }
                                                ReferenceNode.sharedFlag = true;
                                                destinationX = target[0];
                                                ViewportSetup.destinationY = target[1];
                                                WorldTileState.destinationPlane = target[2];
                                            }
                                            // A click also starts a possible drag from the current
                                            // pointer, with OggSubtitleStream.loaded false until
                                            // the pointer actually moves.
                                            mapDragState = 1;
                                            OggSubtitleStream.loaded = false;
                                            Animator2.dragOffsetX = ChunkReader2.sharedCache.getX(0);
                                            ObjectDrawer.version = ChunkReader2.sharedCache.getY((byte) 115);
                                        }
                                        continue;
                                    }
                                    if (pressed && mapDragState > 0) {
                                        // The drag becomes real (state 2) only when the pointer
                                        // leaves the press point, and the map origin at that
                                        // moment becomes the base.
                                        if (mapDragState == 1 && (Animator2.dragOffsetX != ChunkReader2.sharedCache.getX(0) || ObjectDrawer.version != ChunkReader2.sharedCache.getY((byte) 114))) {
                                            mapDragBaseX = HorizontalScroll.packCount;
                                            TileDef.mapDragBaseY = VerticalScroll.hslCount;
                                            mapDragState = 2;
                                        }
                                        if (mapDragState == 2) {
                                            OggSubtitleStream.loaded = true;
                                            // The base moves by (press - now) * 2.0 /
                                            // mapDragScale. Dragging 40 pixels left with scale 4
                                            // moves the view x by +20 tiles; y uses the opposite
                                            // sign.
                                            SceneLoader2.resetState(mapDragBaseX + (int) ((Animator2.dragOffsetX - ChunkReader2.sharedCache.getX(0)) * 2.0 / mapDragScale), 0);
                                            OggStreamDecoder.applySetting(-97, TileDef.mapDragBaseY - (int) ((ObjectDrawer.version - ChunkReader2.sharedCache.getY((byte) 124)) * 2.0 / mapDragScale));
                                        }
                                        continue;
                                    }
                                    // Releasing a press that never became a drag reports the press
                                    // point through FlagHolder.reportClick. In the first branch,
                                    // this happens only when ClickState.hasClick holds.
                                    if (mapDragState > 0 && !OggSubtitleStream.loaded) {
                                        if (StreamSortUtil.alpha != 1 && !OptionState.isEnabled((byte) 100) || MenuState.overflowCount <= 2) {
                                            if (ClickState.hasClick(-9112)) {
                                                FlagHolder.reportClick((byte) 106, Animator2.dragOffsetX, ObjectDrawer.version);
                                            }
                                        } else {
                                            FlagHolder.reportClick((byte) 106, Animator2.dragOffsetX, ObjectDrawer.version);
                                        }
                                    }
                                    mapDragState = 0;
                                    continue;
                                }
                                // Compass: while it is pressed, the pointer's position within it,
                                // together with its size, sets the camera view.
                                if (component.contentType == compassContentType) {
                                    if (pressed) {
                                        TileRenderer.setCameraView(0, component.height, mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x, component.width,
                                                mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 124) - y);
                                    }
                                    continue;
                                }
                                // A ResourceEntry.defaultCode component passes its screen position
                                // to FrameState.setContext, which processInputQueues resets each
                                // tick.
                                if (component.contentType == ResourceEntry.defaultCode) {
                                    FrameState.setContext(y, x, 119, component);
                                    continue;
                                }
                            }
                            // Press handlers: the second fire on the click that makes the
                            // component active, the third on each frame while active and pressed,
                            // and the fourth on release, queued on NodeList.pool. The fifth fire
                            // on every pressed frame, whether active or not. Each gets the pointer
                            // relative to the component.
                            if (!component.active && clicked) {
                                component.active = true;
                                if (component.secondHandlers != null) {
                                    UiComponent event = new UiComponent();
                                    event.visible = true;
                                    event.owner = component;
                                    event.offsetX = mouseOffsetX + click.getX(true) - x;
                                    event.offsetY = mouseOffsetY + click.getY(0) - y;
                                    event.children = component.secondHandlers;
                                    SeededRandom.scratch.insertAfter(event, 121);
                                }
                            }
                            if (component.active && pressed && component.thirdHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.visible = true;
                                event.owner = component;
                                event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 117) - y;
                                event.children = component.thirdHandlers;
                                SeededRandom.scratch.insertAfter(event, 120);
                            }
                            if (component.active && !pressed) {
                                component.active = false;
                                if (component.fourthHandlers != null) {
                                    UiComponent event = new UiComponent();
                                    event.visible = true;
                                    event.owner = component;
                                    event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                    event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 115) - y;
                                    event.children = component.fourthHandlers;
                                    NodeList.pool.insertAfter(event, 99);
                                }
                            }
                            if (pressed && component.fifthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.visible = true;
                                event.owner = component;
                                event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 124) - y;
                                event.children = component.fifthHandlers;
                                SeededRandom.scratch.insertAfter(event, -106);
                            }
                            // Hover handlers: the sixth fire on entering, the seventh on every
                            // hovered frame, and the eighth on leaving, queued on NodeList.pool.
                            if (!component.hovered && hovered) {
                                component.hovered = true;
                                if (component.sixthHandlers != null) {
                                    UiComponent event = new UiComponent();
                                    event.visible = true;
                                    event.owner = component;
                                    event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                    event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 126) - y;
                                    event.children = component.sixthHandlers;
                                    SeededRandom.scratch.insertAfter(event, 101);
                                }
                            }
                            if (component.hovered && hovered && component.seventhHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.visible = true;
                                event.owner = component;
                                event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 116) - y;
                                event.children = component.seventhHandlers;
                                SeededRandom.scratch.insertAfter(event, 125);
                            }
                            if (component.hovered && !hovered) {
                                component.hovered = false;
                                if (component.eighthHandlers != null) {
                                    UiComponent event = new UiComponent();
                                    event.visible = true;
                                    event.owner = component;
                                    event.offsetX = mouseOffsetX + ChunkReader2.sharedCache.getX(0) - x;
                                    event.offsetY = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 114) - y;
                                    event.children = component.eighthHandlers;
                                    NodeList.pool.insertAfter(event, -52);
                                }
                            }
                            // The ninth handlers are queued every frame on SineTable.renderer, the
                            // first queue processInputQueues drains.
                            if (component.ninthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.ninthHandlers;
                                SineTable.renderer.insertAfter(event, 112);
                            }
                            // Ring scan. When VarpChangeCounter has passed this component's last
                            // seen value, the component fires once if any trigger id is among the
                            // changes since then, read from a 32-slot ring at tick & 0x1f. For
                            // example, seen 40 with counter 45 checks slots 8 to 12. More than 32
                            // changes, or no trigger list, fires without checking.
                            if (component.tenthHandlers != null && VarpChangeCounter.count > component.varpCycle) {
                                if (component.firstTriggers != null && VarpChangeCounter.count - component.varpCycle <= 32) {
                                    varbitScan: for (int tick = component.varpCycle; tick < VarpChangeCounter.count; tick++) {
                                        int changed = InputHandler.changedVarps[tick & 0x1f];
                                        for (int k = 0; k < component.firstTriggers.length; k++) {
                                            if (component.firstTriggers[k] == changed) {
                                                UiComponent event = new UiComponent();
                                                event.owner = component;
                                                event.children = component.tenthHandlers;
                                                SeededRandom.scratch.insertAfter(event, 100);
                                                break varbitScan;
                                            }
                                        }
                                    }
                                } else {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.children = component.tenthHandlers;
                                    SeededRandom.scratch.insertAfter(event, -59);
                                }
                                // The seen value advances whether or not the handler fired, so
                                // each change is considered only once.
                                component.varpCycle = VarpChangeCounter.count;
                            }
                            // The same ring scan for SceneActor.mode changes, with secondTriggers
                            // and the DigestUtil.scratchInts ring.
                            if (component.eleventhHandlers != null && SceneActor.mode > component.inventoryCycle) {
                                if (component.secondTriggers != null && SceneActor.mode - component.inventoryCycle <= 32) {
                                    inventoryScan: for (int tick = component.inventoryCycle; tick < SceneActor.mode; tick++) {
                                        int changed = DigestUtil.scratchInts[tick & 0x1f];
                                        for (int k = 0; k < component.secondTriggers.length; k++) {
                                            if (component.secondTriggers[k] == changed) {
                                                UiComponent event = new UiComponent();
                                                event.owner = component;
                                                event.children = component.eleventhHandlers;
                                                SeededRandom.scratch.insertAfter(event, 106);
                                                break inventoryScan;
                                            }
                                        }
                                    }
                                } else {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.children = component.eleventhHandlers;
                                    SeededRandom.scratch.insertAfter(event, -4);
                                }
                                component.inventoryCycle = SceneActor.mode;
                            }
                            // The same ring scan for ModelData3.counter changes, with
                            // thirdTriggers and the VersionTag.buffer ring.
                            if (component.twelfthHandlers != null && ModelData3.counter > component.statCycle) {
                                if (component.thirdTriggers != null && ModelData3.counter - component.statCycle <= 32) {
                                    statScan: for (int tick = component.statCycle; tick < ModelData3.counter; tick++) {
                                        int changed = VersionTag.buffer[tick & 0x1f];
                                        for (int k = 0; k < component.thirdTriggers.length; k++) {
                                            if (component.thirdTriggers[k] == changed) {
                                                UiComponent event = new UiComponent();
                                                event.owner = component;
                                                event.children = component.twelfthHandlers;
                                                SeededRandom.scratch.insertAfter(event, -77);
                                                break statScan;
                                            }
                                        }
                                    }
                                } else {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.children = component.twelfthHandlers;
                                    SeededRandom.scratch.insertAfter(event, 113);
                                }
                                component.statCycle = ModelData3.counter;
                            }
                            // The same ring scan for BlockCache.mode changes, with fourthTriggers
                            // and the ObjectDefinition.scratchBuffer ring.
                            if (component.thirteenthHandlers != null && BlockCache.mode > component.varcCycle) {
                                if (component.fourthTriggers != null && BlockCache.mode - component.varcCycle <= 32) {
                                    varcScan: for (int tick = component.varcCycle; tick < BlockCache.mode; tick++) {
                                        int changed = ObjectDefinition.scratchBuffer[tick & 0x1f];
                                        for (int k = 0; k < component.fourthTriggers.length; k++) {
                                            if (component.fourthTriggers[k] == changed) {
                                                UiComponent event = new UiComponent();
                                                event.owner = component;
                                                event.children = component.thirteenthHandlers;
                                                SeededRandom.scratch.insertAfter(event, -107);
                                                break varcScan;
                                            }
                                        }
                                    }
                                } else {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.children = component.thirteenthHandlers;
                                    SeededRandom.scratch.insertAfter(event, 104);
                                }
                                component.varcCycle = BlockCache.mode;
                            }
                            // The same ring scan for StringChangeCounter changes, with
                            // fifthTriggers and the ColorShader.changedStrings ring.
                            if (component.fourteenthHandlers != null && StringChangeCounter.count > component.varcStringCycle) {
                                if (component.fifthTriggers != null && StringChangeCounter.count - component.varcStringCycle <= 32) {
                                    stringScan: for (int tick = component.varcStringCycle; tick < StringChangeCounter.count; tick++) {
                                        int changed = ColorShader.changedStrings[tick & 0x1f];
                                        for (int k = 0; k < component.fifthTriggers.length; k++) {
                                            if (component.fifthTriggers[k] == changed) {
                                                UiComponent event = new UiComponent();
                                                event.owner = component;
                                                event.children = component.fourteenthHandlers;
                                                SeededRandom.scratch.insertAfter(event, -122);
                                                break stringScan;
                                            }
                                        }
                                    }
                                } else {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.children = component.fourteenthHandlers;
                                    SeededRandom.scratch.insertAfter(event, 100);
                                }
                                component.varcStringCycle = StringChangeCounter.count;
                            }
                            // Handlers fifteen to twenty-one fire when their own change stamp is
                            // newer than eventCycle. eventCycle is then set to
                            // OverlayTileSet.baseOffset, which processInputQueues raises once per
                            // call, so each stamp fires at most once per component.
                            if (changeCycle15 > component.eventCycle && component.fifteenthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.fifteenthHandlers;
                                SeededRandom.scratch.insertAfter(event, -100);
                            }
                            if (EnvelopeFilter.changeCycle > component.eventCycle && component.sixteenthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.sixteenthHandlers;
                                SeededRandom.scratch.insertAfter(event, 116);
                            }
                            if (ErrorWrapper.changeCycle > component.eventCycle && component.seventeenthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.seventeenthHandlers;
                                SeededRandom.scratch.insertAfter(event, -125);
                            }
                            if (changeCycle18 > component.eventCycle && component.eighteenthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.eighteenthHandlers;
                                SeededRandom.scratch.insertAfter(event, -5);
                            }
                            if (changeCycle19 > component.eventCycle && component.nineteenthHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.nineteenthHandlers;
                                SeededRandom.scratch.insertAfter(event, -104);
                            }
                            if (ChunkReader2.versionStamp > component.eventCycle && component.twentiethHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.twentiethHandlers;
                                SeededRandom.scratch.insertAfter(event, 104);
                            }
                            if (PlaneFaceBuilder.changeCycle > component.eventCycle && component.twentyFirstHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.twentyFirstHandlers;
                                SeededRandom.scratch.insertAfter(event, 119);
                            }
                            component.eventCycle = OverlayTileSet.baseOffset;
                            // Each typed key that updateFrame collected this frame (at most 128)
                            // queues the key handlers once, with its code and character.
                            if (component.keyHandlers != null) {
                                for (int k = 0; k < EdgeDetectTextureOp.counter; k++) {
                                    UiComponent event = new UiComponent();
                                    event.owner = component;
                                    event.keyCode = SpriteSlot.slots[k].getFlags(32262);
                                    event.keyChar = SpriteSlot.slots[k].getSymbol((byte) -79);
                                    event.children = component.keyHandlers;
                                    SeededRandom.scratch.insertAfter(event, -20);
                                }
                            }
                            if (SceneController.initialized && component.frameHandlers != null) {
                                UiComponent event = new UiComponent();
                                event.owner = component;
                                event.children = component.frameHandlers;
                                SeededRandom.scratch.insertAfter(event, -30);
                            }
                        }
                        // Type 5 with sizeFlags other than -1 prepares its fill for the renderer
                        // at its height.
                        if (component.type == 5 && component.sizeFlags != -1) {
                            component.getFill(458233568, ModelEntity2.sharedDispatcher, PreviewFactory.fills).prepare(RenderSlot.renderer, 0, component.height);
                        }
                        Tooltip.checkAlarm((byte) 105, component);
                        // A container recurses with the clip narrowed to itself and positions
                        // shifted by its scroll. It recurses first over the same array, for
                        // entries whose parentId is its uid, and then over its children array.
                        if (component.type == 0) {
                            processComponents(components, component.uid, left, top, right, bottom, x - component.scrollX,
                                    y - component.scrollY, screenX, screenY, pointerX, pointerY);
                            if (component.children != null) {
                                processComponents(component.children, component.uid, left, top, right, bottom, x - component.scrollX,
                                        y - component.scrollY, screenX, screenY, pointerX, pointerY);
                            }
                            // An active node keyed by the container's uid goes to
                            // GrowableStringArray.dispatch with the same clip and pointer. For
                            // game 0, hovering it with no menu and showAll off first processes the
                            // queue.
                            GameStateHelper node = (GameStateHelper) Context.activeNodes.get(85, component.uid);
                            if (node != null) {
                                if (HandleResource.currentGame == SoundEffects.sharedDriver && node.kind == 0 && !ModelConfig2.menuOpen && hovered && !ModelCache2.showAll) {
                                    FrameQueue.processQueue(-15151);
                                }
                                GrowableStringArray.dispatch(right, left, screenX, pointerY, x, pointerX, y, false, node.slotIndex, bottom, screenY, top);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One logic tick, which does nothing in resetMode 14. It advances Dialog.clientCycle, reseeds
     * the random source every 1000 cycles, samples byte counts every 50, and pumps the update
     * server. It then drains the keyboard and mouse into per-frame arrays and queues that
     * processComponents reads, runs the logic for the current resetMode, and draws the menu.
     */
    private final void updateFrame(byte i) {
        int debug = reentryFlag;
        try {
            frameUpdateCount++;
            if (SeededRandom.resetMode == 14) {
                return;
            }
            Dialog.clientCycle++;
            // Cycles 1, 1001, 2001 and so on reseed. The time 14:30:27 gives 14 * 600 + 10 * 30 +
            // 27 / 6 = 8704.
            if (Dialog.clientCycle % 1000 == 1) {
                Calendar calendar = new GregorianCalendar();
                timeSeed = calendar.get(11) * 600 + 10 * calendar.get(12) + calendar.get(13) / 6;
                TheoraDecoder.random.setSeed(timeSeed);
            }
            // Every 50 cycles the in and out byte counters are copied and zeroed, so the stats
            // hold bytes counted over the last 50 cycles.
            if (Dialog.clientCycle % 50 == 0) {
                InboundStats.bytesPerSecond = DisplayListHandle.bytesIn;
                DisplayListHandle.bytesIn = 0;
                OutboundStats.bytesPerSecond = ResourceCache5.bytesOut;
                ResourceCache5.bytesOut = 0;
            }
            // -76 keeps pumpNetwork from also rendering a frame from inside the update.
            pumpNetwork(-76);
            if (Scene.activeScene != null) {
                Scene.activeScene.releasePages(-123);
            }
            int divisorCheck = -119 % ((i - -58) / 39);
            TrigTables.advance((byte) 56);
            MapRegion.updateTimers(79);
            Keyboard.instance.setLevel(201);
            ChunkReader2.sharedCache.update(0);
            if (RenderSlot.renderer != null) {
                RenderSlot.renderer.updateAnimations((int) Clock.getAdjustedTime(false));
            }
            ScratchBuffer.handlePending(2);
            // Both key counters are reset before the queue is drained. Up to 128 typed keys (types
            // 2 and 3) go to SpriteSlot.slots and up to 75 type-0 events to KeyLog.events; any
            // beyond that are dropped.
            EntityUpdater.slotIndex = 0;
            EdgeDetectTextureOp.counter = 0;
            TimedNode keyEvent = Keyboard.instance.createStream(true);
            boolean skipCheck = debug != 0;
            while (skipCheck || keyEvent != null) {
                skipCheck = false;
                int type = keyEvent.getSize(15733);
                keys: {
                    if (type == 2 || type == 3) {
                        char c = keyEvent.getSymbol((byte) 86);
                        // A backquote, section sign or superscript two toggles the console when
                        // SceneController.meetsThreshold(1) holds. That key is not passed on as
                        // typed input.
                        if (SceneController.meetsThreshold(1) && (c == '`' || c == '\u00a7' || c == '\u00b2')) {
                            if (!ConsoleState.open) {
                                ConsoleState.open = true;
                                if (debug == 0) {
                                    break keys;
                                }
                            }
                            ConsoleState.open = false;
                            if (debug == 0) {
                                break keys;
                            }
                        }
                        if (EdgeDetectTextureOp.counter >= 128) {
                            break keys;
                        }
                        SpriteSlot.slots[EdgeDetectTextureOp.counter] = keyEvent;
                        EdgeDetectTextureOp.counter++;
                        if (debug == 0) {
                            break keys;
                        }
                    }
                    if (type == 0 && EntityUpdater.slotIndex < 75) {
                        KeyLog.events[EntityUpdater.slotIndex] = keyEvent;
                        EntityUpdater.slotIndex++;
                    }
                }
                keyEvent = Keyboard.instance.createStream(true);
            }
            // Wheel rotation is summed afresh each frame from the type-6 events.
            SceneModel.wheelRotation = 0;
            EntryData mouseEvent = ChunkReader2.sharedCache.getEntry(-7049);
            skipCheck = debug != 0;
            while (skipCheck || mouseEvent != null) {
                skipCheck = false;
                int type = mouseEvent.getButton((byte) -29);
                clicks: {
                    // Type -1 events go to BorderPainter.mouseEvents. Types accepted by
                    // ReaderState.isOptionCode go to NetClient.pendingQueue, which has one entry
                    // removed from its end whenever its size passes 10.
                    if (type == -1) {
                        BorderPainter.mouseEvents.insertAfter(mouseEvent, 4);
                        if (debug == 0) {
                            break clicks;
                        }
                    }
                    if (type != 6) {
                        if (ReaderState.isOptionCode((byte) 35, type)) {
                            NetClient.pendingQueue.insertAfter(mouseEvent, -42);
                            if (NetClient.pendingQueue.size(-34) > 10) {
                                NetClient.pendingQueue.removeLast((byte) -105);
                                if (debug != 0) {
                                    SceneModel.wheelRotation += mouseEvent.getWheelRotation(-122);
                                }
                            }
                        }
                    } else {
                        SceneModel.wheelRotation += mouseEvent.getWheelRotation(-122);
                    }
                }
                mouseEvent = ChunkReader2.sharedCache.getEntry(-7049);
            }
            if (ConsoleState.open) {
                ChatInputHandler.handleInput(12569);
            }
            // In states where TextureLoader2.checkMode holds, the loading screen updates and
            // buffers clear. Otherwise, a map-loading state loads its region.
            if (!TextureLoader2.checkMode((byte) 79, SeededRandom.resetMode)) {
                if (GameStates.isLoadingMap((byte) -101, SeededRandom.resetMode)) {
                    ReadablePacketLoader.loadMapRegion((byte) -7);
                    if (debug != 0) {
                        MapRegionLoader2.updateLoadingScreen(true);
                        SceneLoader2.clearBuffers((byte) -36);
                    }
                }
            } else {
                MapRegionLoader2.updateLoadingScreen(true);
                SceneLoader2.clearBuffers((byte) -36);
            }
            // Per-state logic, with reentryFlag zero. Large-display states that are not loading
            // run processInputQueues and the login connection, and state 12 runs only the login
            // connection. In-game states that are not loading run GameClient.updateGame. State 13
            // retries the login and logs out unless the result is -3, 2 or 15. Special types that
            // are not loading run the input queues, poll the socket and update the login.
            state: {
                if (!ReaderState.isSpecialType((byte) 54, SeededRandom.resetMode) || GameStates.isLoadingMap((byte) -101, SeededRandom.resetMode)) {
                    if (DisplayModes.isLarge(true, SeededRandom.resetMode) && !GameStates.isLoadingMap((byte) -87, SeededRandom.resetMode)) {
                        processInputQueues(-110);
                        LoginFlow.updateConnection(21);
                        if (debug == 0) {
                            break state;
                        }
                    }
                    if (SeededRandom.resetMode == 12) {
                        LoginFlow.updateConnection(21);
                        if (debug == 0) {
                            break state;
                        }
                    }
                    if (!GameStates.isInGame(SeededRandom.resetMode, (byte) 26) || GameStates.isLoadingMap((byte) -114, SeededRandom.resetMode)) {
                        if (SeededRandom.resetMode != 13) {
                            break state;
                        }
                        LoginFlow.updateConnection(21);
                        if (TimeFormatter.loginResult == -3 || TimeFormatter.loginResult == 2 || TimeFormatter.loginResult == 15) {
                            break state;
                        }
                        ModelBuilder2.logout(false, -119);
                        if (debug == 0) {
                            break state;
                        }
                    }
                    GameClient.updateGame(true);
                    if (debug != 0) {
                        processInputQueues(-106);
                        SocketLoader.pollConnection(19250);
                        LoginFlow.updateConnection(21);
                    }
                } else {
                    processInputQueues(-106);
                    SocketLoader.pollConnection(19250);
                    LoginFlow.updateConnection(21);
                }
            }
            // The menu is drawn, and one pending click is removed once every step of this tick has
            // been able to see it.
            ChatMenu.drawMenu(-102, RenderSlot.renderer);
            NetClient.pendingQueue.removeLast((byte) -88);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.DA(" + i + ')');
        }
    }

    /**
     * Draws one frame. It measures the time since the last frame, keeps the layout in step with
     * the window size, and draws the loading, connection-lost or state-10 screens. With redrawMode
     * 3 it outlines dirty rectangles, then presents the whole screen or only the dirty rectangles,
     * and sleeps by the queue setting. It does nothing in resetMode 14.
     */
    private final void renderFrame(byte i) {
        int debug = reentryFlag;
        try {
            renderCount++;
            if (SeededRandom.resetMode == 14) {
                return;
            }
            // The clock is divided by 1000000 before subtracting, and the result is used only by
            // CameraState.step in state 10.
            long elapsed = CachedSurface.currentTime((byte) 114) / 1000000L - RenderBase.lastFrameTime;
            RenderBase.lastFrameTime = CachedSurface.currentTime((byte) 103) / 1000000L;
            if (FrameStep.isDue(61)) {
                FrameStep.step.run();
            }
            if (GameStates.showsInterfaces(SeededRandom.resetMode, true)) {
                // While a resize is pending and its deadline has not passed, a software renderer
                // in a window-following mode lays out at once through layoutNow. Once the deadline
                // passes, updateView runs for any renderer.
                if (ClientState.lastUpdate == 0L || ClientState.lastUpdate >= Clock.getAdjustedTime(false)) {
                    if (!RenderSlot.renderer.isAccelerated() && NodeTable.enabled) {
                        layoutNow(true);
                        if (debug != 0) {
                            GlTexture4.updateView(false, true, CameraPath.getDisplayMode(-15388), GlBuffer.lastName, ModelCache2.fullScreenHeight);
                        }
                    }
                } else {
                    GlTexture4.updateView(false, true, CameraPath.getDisplayMode(-15388), GlBuffer.lastName, ModelCache2.fullScreenHeight);
                }
            }
            // The size is read from GameApplet.frame if present, else CacheManager.applet, else lv.c.
            if (DisplayFrameHolder.frame == null) {
                Component target;
                pick: {
                    if (GameApplet.frame != null) {
                        target = GameApplet.frame;
                        if (debug == 0) {
                            break pick;
                        }
                    }
                    if (CacheManager.applet == null) {
                        target = SelectionState.selected;
                        if (debug != 0) {
                            target = CacheManager.applet;
                        }
                    } else {
                        target = CacheManager.applet;
                    }
                }
                // The size taken is the inside of the window: an 800 by 600 frame with a 30-pixel
                // top inset and 4-pixel other insets gives 792 by 566.
                int width = target.getSize().width;
                int height = target.getSize().height;
                if (GameApplet.frame == target) {
                    Insets insets = GameApplet.frame.getInsets();
                    height -= insets.top + insets.bottom;
                    width -= insets.right + insets.left;
                }
                // Camera.l forces this path once even without a size change, and is cleared
                // first, so a layout that still waits for a group sets it again.
                if (SlotTable.resetTimer != width || height != NativeHeapCache.viewHeight || Camera.layoutRequested) {
                    Camera.layoutRequested = false;
                    // With a renderer that is not ready, only the remembered size is updated;
                    // otherwise the canvas is laid out.
                    if (RenderSlot.renderer == null || RenderSlot.renderer.isReady()) {
                        ResourceException.layoutCanvas(-1);
                        if (debug != 0) {
                            SlotTable.resetTimer = width;
                            NativeHeapCache.viewHeight = height;
                        }
                    } else {
                        SlotTable.resetTimer = width;
                        NativeHeapCache.viewHeight = height;
                    }
                    // Every detected change moves the deadline to 500 past now, so repeated
                    // changes keep postponing the full layout that the check above runs.
                    ClientState.lastUpdate = 500L + Clock.getAdjustedTime(false);
                }
            }
            // A separate display frame that has lost focus, in interface states, is switched back
            // to the window mode setting.
            if (DisplayFrameHolder.frame != null && !GameApplet.hasFocus && GameStates.showsInterfaces(SeededRandom.resetMode, true)) {
                GlTexture4.updateView(false, true, ColorTable.settings.windowMode.getValue(43), -1, -1);
            }
            boolean resized = false;
            // layoutChanged is read and cleared at once, so the screen borders repaint on one
            // frame only.
            if (ErrorWrapper.layoutChanged) {
                resized = true;
                ErrorWrapper.layoutChanged = false;
            }
            if (resized) {
                BorderPainter.paintScreenBorders(-32479);
            }
            if (RenderSlot.renderer != null && RenderSlot.renderer.isAccelerated() || CameraPath.getDisplayMode(-15388) != 1) {
                Tracker.enableAll(false);
            }
            draw: {
                if (!TextureLoader2.checkMode((byte) 92, SeededRandom.resetMode)) {
                    if (!SceneState3.isKnownMode(SeededRandom.resetMode, -123)) {
                        if (!GameStates.isLobbyScreen(SeededRandom.resetMode, -8)) {
                            if (GameStates.isLoadingMap((byte) -112, SeededRandom.resetMode)) {
                                // Map loading is shown in two halves. While spareValue is 1, the
                                // first half runs from 0 to 50 percent as ResourceCache4.sentinel
                                // counts down against SpriteTable.defaultLevel. Raising
                                // defaultLevel to sentinel keeps the figure from going negative.
                                // For example, 200 with 50 left gives 37 percent.
                                if (ParticleSprite.spareValue == 1) {
                                    if (SpriteTable.defaultLevel < ResourceCache4.sentinel) {
                                        SpriteTable.defaultLevel = ResourceCache4.sentinel;
                                    }
                                    int percent = 50 * (SpriteTable.defaultLevel - ResourceCache4.sentinel) / SpriteTable.defaultLevel;
                                    LoadingScreen.show(0, true, TextStrings.loading.get(LanguageConfig.languageId, (byte) 109) + "<br>(" + percent + "%)",
                                            RenderSlot.renderer, Context.loadedFont, Tracker.current);
                                    if (debug == 0) {
                                        break draw;
                                    }
                                }
                                // Any spareValue other than 1 or 2 shows the plain loading text
                                // without a percentage.
                                if (ParticleSprite.spareValue != 2) {
                                    LoadingScreen.show(0, true, TextStrings.loading.get(LanguageConfig.languageId, (byte) 112), RenderSlot.renderer, Context.loadedFont, Tracker.current);
                                    if (debug == 0) {
                                        break draw;
                                    }
                                }
                                if (PacketOpcode28.sentinel > CachedSurface.loadingMax) {
                                    CachedSurface.loadingMax = PacketOpcode28.sentinel;
                                }
                                // The second half adds the done share of CachedSurface.loadingMax
                                // to 50: max 80 with 20 left gives 50 + 60 * 50 / 80 = 87.
                                int percent = 50 + (CachedSurface.loadingMax - PacketOpcode28.sentinel) * 50 / CachedSurface.loadingMax;
                                LoadingScreen.show(0, true, TextStrings.loading.get(LanguageConfig.languageId, (byte) 115) + "<br>(" + percent + "%)",
                                        RenderSlot.renderer, Context.loadedFont, Tracker.current);
                                if (debug == 0) {
                                    break draw;
                                }
                            }
                            // State 10 steps the camera by the elapsed time and then calls
                            // ClanSettingsUpdater.saveAndClear.
                            if (SeededRandom.resetMode == 10) {
                                CameraState.step(elapsed);
                                ClanSettingsUpdater.saveAndClear(113);
                                if (debug == 0) {
                                    break draw;
                                }
                            }
                            // Only state 13 shows the connection-lost and reconnecting text; every
                            // other state here draws nothing.
                            if (SeededRandom.resetMode != 13) {
                                break draw;
                            }
                            LoadingScreen.show(0, false, TextStrings.connectionLost.get(LanguageConfig.languageId, (byte) 81) + "<br>" + TextStrings.reconnecting.get(LanguageConfig.languageId, (byte) 110),
                                    RenderSlot.renderer, Context.loadedFont, Tracker.current);
                            if (debug == 0) {
                                break draw;
                            }
                        }
                        ClanSettingsUpdater.saveAndClear(113);
                        if (debug == 0) {
                            break draw;
                        }
                    }
                    ClanSettingsUpdater.saveAndClear(122);
                    if (debug != 0) {
                        redrawLoadingScreen(resized);
                    }
                } else {
                    redrawLoadingScreen(resized);
                }
            }
            // Redraw mode 3 outlines each dirty rectangle in one of three colours, chosen by
            // whether its ModelLoader.flagsTable entry or its ComponentBase.flags mark is set.
            if (TheoraDecoder.redrawMode == 3) {
                for (int k = 0; debug != 0 && k == 0 || k < ModelLoader.boundsCount; k++) {
                    Rectangle rectangle = DirtyRects.rectangles[k];
                    outline: {
                        if (ModelLoader.flagsTable[k]) {
                            RenderSlot.renderer.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, -65281, 0);
                            if (debug == 0) {
                                break outline;
                            }
                        }
                        if (ComponentBase.flags[k]) {
                            RenderSlot.renderer.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, -65536, 0);
                            if (debug != 0) {
                                RenderSlot.renderer.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, -16711936, 0);
                            }
                        } else {
                            RenderSlot.renderer.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height, -16711936, 0);
                        }
                    }
                }
            }
            int divisorCheck = 70 / ((42 - i) / 35);
            if (ConsoleState.open) {
                DisplayMode.drawOverlay(RenderSlot.renderer, (byte) -16);
            }
            redraw: {
                full: {
                    // A full present is used unless this is a standalone run in an interface state
                    // with redrawMode 0, display mode 1 and no resize. In that case, only the
                    // marked rectangles below are pushed.
                    if (!GameApplet.signlink.standalone || !GameStates.showsInterfaces(SeededRandom.resetMode, true) || TheoraDecoder.redrawMode != 0 || CameraPath.getDisplayMode(-15388) != 1 || resized) {
                        if (!TextureLoader2.checkMode((byte) 115, SeededRandom.resetMode)) {
                            // A full present covers every rectangle, so all marks are cleared
                            // first.
                            for (int k = 0; debug != 0 && k == 0 || k < ModelLoader.boundsCount; k++) {
                                ComponentBase.flags[k] = false;
                            }
                            try {
                                if (!AbstractRenderer.overlayEnabled) {
                                    RenderSlot.renderer.present(false);
                                    if (debug != 0) {
                                        ResourceCache.applyTableMode(0);
                                    }
                                } else {
                                    ResourceCache.applyTableMode(0);
                                }
                            } catch (RenderException failure) {
                                // A failed full present is reported with the describeState text,
                                // and FileRequest.switchTo is then called.
                                InterpolationTable.reportError(failure.getMessage() + " (Recovered) " + describeState(-31064), failure, true);
                                FileRequest.switchTo(false, (byte) 92, 0);
                                if (debug != 0) {
                                    break full;
                                }
                            }
                        }
                        break redraw;
                    }
                }
                // only the dirty rectangles are pushed to the screen
                int count = 0;
                // Marked rectangles are copied into ColorPalette.clipRects and unmarked in the
                // same pass; count is how many were copied.
                for (int k = 0; debug != 0 && k == 0 || k < ModelLoader.boundsCount; k++) {
                    if (ComponentBase.flags[k]) {
                        ComponentBase.flags[k] = false;
                        ColorPalette.clipRects[count++] = DirtyRects.rectangles[k];
                    }
                }
                try {
                    if (AbstractRenderer.overlayEnabled) {
                        ResourceCache.presentRegions(-10901, ColorPalette.clipRects, count);
                        if (debug != 0) {
                            RenderSlot.renderer.presentRectangles(count, ColorPalette.clipRects, 14091);
                        }
                    } else {
                        RenderSlot.renderer.presentRectangles(count, ColorPalette.clipRects, 14091);
                    }
                } catch (RenderException failure) {
                }
            }
            PacketHandler.drainQueue(0);
            // The queue setting picks the pause after the frame: 0 gives 15, 1 gives 10, 2 gives
            // 5, 3 gives 2, and any other value none.
            int rate = ColorTable.settings.queueSetting.getValue(43);
            sleep: {
                if (rate == 0) {
                    ViewRenderState.advanceTime(15L, false);
                    if (debug == 0) {
                        break sleep;
                    }
                }
                if (rate == 1) {
                    ViewRenderState.advanceTime(10L, false);
                    if (debug == 0) {
                        break sleep;
                    }
                }
                if (rate != 2) {
                    if (rate == 3) {
                        ViewRenderState.advanceTime(2L, false);
                        if (debug != 0) {
                            ViewRenderState.advanceTime(5L, false);
                        }
                    }
                } else {
                    ViewRenderState.advanceTime(5L, false);
                }
            }
            if (refreshCaches) {
                DigestUtil.refreshAll(-48);
            }
            // The options preference is applied and pending scene objects flushed only when its
            // value is 1, the state is 3 and a frame index is set.
            if (ColorTable.settings.options.getValue(43) != 1 || SeededRandom.resetMode != 3 || ModelState2.frameIndex == -1) {
                return;
            }
            ColorTable.settings.apply(true, 0, ColorTable.settings.options);
            SceneObject2.flushPending(-2);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.LA(" + i + ')');
        }
    }

    /**
     * The first time, if CacheManager.applet has a "canvas" field, its canvas is taken over and the field
     * set to null so CacheManager.applet no longer holds it. If that is unavailable, fails, or is null, the
     * superclass adds its own.
     */
    final synchronized void addCanvas(byte i) {
        try {
            canvasCount++;
            // The takeover is tried only once, while canvasHandle is still null, and never in a
            // standalone run.
            if (CacheManager.applet != null && CharIndexTable.canvasHandle == null && !GameApplet.signlink.standalone) {
                try {
                    // The canvas field is read by name, so the superclass path is used when
                    // CacheManager.applet has no such field.
                    Field field = CacheManager.applet.getClass().getDeclaredField("canvas");
                    CharIndexTable.canvasHandle = (Canvas) field.get(CacheManager.applet);
                    field.set(CacheManager.applet, null);
                    if (CharIndexTable.canvasHandle != null) {
                        return;
                    }
                } catch (Exception exception) {
                }
            }
            super.addCanvas(i);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.R(" + i + ')');
        }
    }

    /**
     * Shuts the client down. In order, it saves dirty preferences, releases the renderer, the
     * separate display frame and ObjectRenderer.owner, and flushes the render pipeline. It then
     * closes the update-server session, stops the worker and the palette, and closes the file
     * stores initGame opened.
     */
    final void closeStreams(int i) {
        try {
            closeCount++;
            if (ClientFlags.preferencesDirty) {
                TextureLoader.loadArchive((byte) 87);
            }
            ScaledTexture.d(75);
            if (RenderSlot.renderer != null) {
                RenderSlot.renderer.release((byte) -84);
            }
            if (DisplayFrameHolder.frame != null) {
                FrameReleaser.release(DisplayFrameHolder.frame, GameApplet.signlink, -128);
                DisplayFrameHolder.frame = null;
            }
            if (ObjectRenderer.owner != null) {
                ObjectRenderer.owner.close(-34);
                ObjectRenderer.owner = null;
            }
            RenderState.flushPipeline((byte) -125);
            int divisorCheck = 98 / ((i - -54) / 53);
            ObjectDef.js5Session.close((byte) -127);
            GridSize.worker.stop((byte) -77);
            if (ColorTransformer.palette != null) {
                ColorTransformer.palette.stop((byte) 35);
                ColorTransformer.palette = null;
            }
            // Closes the stores initGame opened: the data file, the 37 index files, the master
            // index and the uid file, then the sort stream. An exception from any of them is
            // swallowed.
            try {
                NativeHeapCache.pool.close(-1);
                for (int archive = 0; archive < 37; archive++) {
                    TimerState.indexFiles[archive].close(-1);
                }
                Audio.pending.close(-1);
                uidStore.close(-1);
                StreamSortUtil.closeStream(true);
            } catch (Exception exception) {
            }
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.P(" + i + ')');
        }
    }

    /**
     * Lays the view out at once for a size change that still waits for its deadline
     * (ClientState.lastUpdate), as GlTexture4.updateView does once the deadline is past. renderFrame
     * runs it for the software renderer, whose buffers follow a new canvas size cheaply, while the
     * canvas follows the window's size (window modes 2 and 3, NodeTable.enabled). The flag is the
     * caller's.
     */
    static final void layoutNow(boolean flag) {
        if (ClientState.lastUpdate != 0L) {
            GlTexture4.updateView(false, true, CameraPath.getDisplayMode(-15388), GlBuffer.lastName, ModelCache2.fullScreenHeight);
        }
    }

    /**
     * The frame of the start-up loading states 0 to 2: the loading screen draws itself on its own
     * thread (GrowableStringArray.sharedBuffer, LoadingScreenSetup), so the frame only has it draw
     * the whole screen again once the window's size changed.
     */
    static final void redrawLoadingScreen(boolean resized) {
        FrameTicker ticker = GrowableStringArray.sharedBuffer;
        if (resized && ticker != null) {
            ticker.markDirty(41);
        }
    }

    /**
     * Zeroes occupancyPriority over the map's width and height only. occupancyCount is left as is,
     * because markOccupancy resets a tile's count to 1 whenever a higher priority replaces the
     * zero.
     */
    static final void clearGrid() {
        for (int i = 0; i < ByteCodec.poolSize; i++) {
            int[] row = occupancyPriority[i];
            for (int j = 0; j < Bounds.height; j++) {
                row[j] = 0;
            }
        }
    }

    /**
     * An override stored under the component key wins; otherwise the component's own actionMask is
     * returned.
     */
    static final TransformFlags getObjectState(ObjectDef loc) {
        // The key is (uid << 32) plus childIndex. uid 3 with childIndex 2 gives 0x300000002. A
        // negative childIndex borrows from the upper half: uid 5 with childIndex -1 gives 0x4FFFFFFFF.
        TransformFlags state = (TransformFlags) ViewRenderState.bufferCache.get(125, ((long) loc.uid << 32) + loc.childIndex);
        if (state != null) {
            return state;
        }
        return loc.actionMask;
    }

    /**
     * Lets the update-server session flush its pending work. Only when flushPending returns false
     * is the connection stepped. An i other than -76 also renders a frame first; updateFrame
     * passes -76.
     */
    private final void pumpNetwork(int i) {
        try {
            networkCount++;
            boolean busy = ObjectDef.js5Session.flushPending((byte) -52);
            if (i != -76) {
                renderFrame((byte) -107);
            }
            if (busy) {
                return;
            }
            // -111 passes the i below -83 check that gates handleJs5Connection's stages.
            handleJs5Connection(-111);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.QA(" + i + ')');
        }
    }

    /**
     * One-time setup. It chooses hosts and ports, creates input handlers on CharIndexTable.canvasHandle, and opens
     * the file store. Any i other than 40000 drops sessionCache.
     */
    final void initGame(int i) {
        int debug = reentryFlag;
        try {
            // With force64mb given to init, the memory figure that describeState reports becomes
            // 64.
            if (TextureUtil.dirty) {
                Constants.maxMemoryMb = 64;
            }
            initGameCount++;
            // A Frame is packed and disposed before the canvas is laid out and the worker and
            // session are created.
            Frame frame = new Frame("Game Window");
            frame.pack();
            frame.dispose();
            ResourceException.layoutCanvas(-1);
            GridSize.worker = new GridSize(GameApplet.signlink);
            ObjectDef.js5Session = new ProtocolSession();
            CacheManager2.initArrays(26883, new int[] {20, 260}, new int[] {1000, 100});
            if (i != 40000) {
                sessionCache = null;
            }
            // Outside the live environment, ReserveBlocks gets 50 empty block slots.
            if (DisplayListHandle.liveState != FontConfigReader.glyphTable) {
                ReserveBlocks.blocks = new byte[50][];
            }
            // The preferences in force: ColorTable.settings and Preferences.current hold the same object.
            ColorTable.settings = Preferences.current = Context.load(77);
            host: {
                // Live environment: the world host is the applet's code base, and ports are left
                // as they are. An unsupported environment that is not local sets nothing. A
                // supported one uses the code base host with ports 40000 and 50000 plus each id
                // for all three endpoints.
                if (FontConfigReader.glyphTable == DisplayListHandle.liveState) {
                    Interpolator.serverConfig.host = getCodeBase().getHost();
                    if (debug == 0) {
                        break host;
                    }
                }
                if (!ViewState.isSupported((byte) -104, FontConfigReader.glyphTable)) {
                    if (ScratchBuffer.local != FontConfigReader.glyphTable) {
                        break host;
                    }
                    // Local mode points all three endpoints at this machine. Ports are 40000 + id and
                    // 50000 + id: id 12 gives 40012 and 50012.
                    Interpolator.serverConfig.host = ScratchBuffer.localAddress();
                    MapRegionLoader2.pendingUnit.host = ScratchBuffer.localAddress();
                    Interpolator.serverConfig.port = 40000 + Interpolator.serverConfig.worldId;
                    SceneState4.pendingBlock.host = ScratchBuffer.localAddress();
                    MapRegionLoader2.pendingUnit.port = MapRegionLoader2.pendingUnit.worldId + 40000;
                    Interpolator.serverConfig.altPort = 50000 + Interpolator.serverConfig.worldId;
                    SceneState4.pendingBlock.port = 40000 + SceneState4.pendingBlock.worldId;
                    MapRegionLoader2.pendingUnit.altPort = MapRegionLoader2.pendingUnit.worldId + 50000;
                    SceneState4.pendingBlock.altPort = SceneState4.pendingBlock.worldId + 50000;
                    if (debug == 0) {
                        break host;
                    }
                }
                Interpolator.serverConfig.host = getCodeBase().getHost();
                Interpolator.serverConfig.port = 40000 + Interpolator.serverConfig.worldId;
                MapRegionLoader2.pendingUnit.port = 40000 + MapRegionLoader2.pendingUnit.worldId;
                Interpolator.serverConfig.altPort = Interpolator.serverConfig.worldId + 50000;
                SceneState4.pendingBlock.port = 40000 + SceneState4.pendingBlock.worldId;
                MapRegionLoader2.pendingUnit.altPort = 50000 + MapRegionLoader2.pendingUnit.worldId;
                SceneState4.pendingBlock.altPort = SceneState4.pendingBlock.worldId + 50000;
            }
            if (HandleResource.currentGame == SoundEffects.sharedDriver) {
                altGameFeature = false;
            }
            // The world endpoint becomes ByteCodec.pool, through which handleJs5Connection opens
            // its socket.
            ByteCodec.pool = Interpolator.serverConfig;
            // One 256-entry table is shared by four holders, so a write through any one of them is
            // seen by all.
            short[] shared = new short[256];
            ResourceCache.shortTable = shared;
            ObjectRenderer.recolourTable = shared;
            GeometryCache.lookupTable = shared;
            MapRegionLoader2.heightTable = shared;
            game: {
                // Game 1 uses ModelParser.keyTables with recolourTable3, sets the mask and key
                // constant, and turns PacketHandler.active on. Game 3 uses recolourTable2 and
                // recolourShapes2, and games 0 and 2 the Interpolator and FrameInterpolator
                // tables.
                if (HandleResource.currentGame != Flags3.game1) {
                    if (Flags3.game3 != HandleResource.currentGame) {
                        EntryNode.recolourTargets = Interpolator.recolourTable;
                        TileRenderer5.recolourSources = FrameInterpolator.tables;
                        if (debug == 0) {
                            break game;
                        }
                    }
                    EntryNode.recolourTargets = recolourTable2;
                    TileRenderer5.recolourSources = recolourShapes2;
                    if (debug == 0) {
                        break game;
                    }
                }
                TileRenderer5.recolourSources = ModelParser.keyTables;
                ResourceCache4.maskValue = 16777215;
                ChunkReader2.keyConstant = 0;
                EntryNode.recolourTargets = recolourTable3;
                PacketHandler.active = true;
            }
            try {
                // Without clipboard access, NodeQueue.clipboard stays as it was.
                NodeQueue.clipboard = Animator2.instance.getToolkit().getSystemClipboard();
            } catch (Exception exception) {
            }
            // The keyboard and mouse attach to CharIndexTable.canvasHandle, the canvas addCanvas
            // took over.
            Keyboard.instance = MiscUtil.create(true, CharIndexTable.canvasHandle);
            ChunkReader2.sharedCache = BlendTable.createRenderer((byte) -127, CharIndexTable.canvasHandle, true);
            try {
                // The file handles are wrapped once and then nulled in GameApplet.signlink, so only the hp
                // wrappers hold them. An IOException leaves all of them null.
                if (GameApplet.signlink.cacheData != null) {
                    NativeHeapCache.pool = new RandomAccessStore(GameApplet.signlink.cacheData, 5200, 0);
                    for (int archive = 0; archive < 37; archive++) {
                        TimerState.indexFiles[archive] = new RandomAccessStore(GameApplet.signlink.cacheIndices[archive], 6000, 0);
                    }
                    Audio.pending = new RandomAccessStore(GameApplet.signlink.masterIndex, 6000, 0);
                    Cache2.indexStore = new BlockCache(255, NativeHeapCache.pool, Audio.pending, 500000);
                    uidStore = new RandomAccessStore(GameApplet.signlink.uidFile, 24, 0);
                    GameApplet.signlink.uidFile = null;
                    GameApplet.signlink.cacheData = null;
                    GameApplet.signlink.masterIndex = null;
                    GameApplet.signlink.cacheIndices = null;
                }
            } catch (IOException ioexception) {
                NativeHeapCache.pool = null;
                Audio.pending = null;
                Cache2.indexStore = null;
                uidStore = null;
            }
            if (DisplayListHandle.liveState != FontConfigReader.glyphTable) {
                FrameState.enabled = true;
            }
            // The loading text is fixed once, in the language chosen at start.
            loadingText = TextStrings.loading.get(LanguageConfig.languageId, (byte) 73);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.M(" + i + ')');
        }
    }

    /**
     * Runs one updateFrame. With toolkit 2, the call is guarded: any Throwable except ThreadDeath
     * is reported with the describeState text, CacheLoader.recovered is set and
     * FileRequest.switchTo is called, so the loop carries on. Other toolkits let a failure
     * propagate.
     */
    final void runUpdate(byte i) {
        try {
            frameCount++;
            if (ColorTable.settings.toolkit.getValue(43) != 2) {
                updateFrame((byte) 66);
                if (reentryFlag == 0) {
                    int divisorCheck = 20 % ((-34 - i) / 62);
                    return;
                }
            }
            try {
                updateFrame((byte) 89);
            } catch (ThreadDeath threaddeath) {
                // ThreadDeath is rethrown so that stopping the thread still ends it.
                throw threaddeath;
            } catch (Throwable recoverable) {
                InterpolationTable.reportError(recoverable.getMessage() + " (Recovered) " + describeState(-31064), recoverable, true);
                CacheLoader.recovered = true;
                FileRequest.switchTo(false, (byte) -120, 0);
            }
            int divisorCheck = 20 % ((-34 - i) / 62);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.I(" + i + ')');
        }
    }

    /**
     * Runs one renderFrame, guarded with toolkit 2 in the same way as runUpdate. A keepCache of
     * false then also drops sessionCache.
     */
    final void runRender(boolean keepCache) {
        try {
            tickCount++;
            render: {
                if (ColorTable.settings.toolkit.getValue(43) != 2) {
                    renderFrame((byte) 109);
                    if (reentryFlag == 0) {
                        break render;
                    }
                }
                try {
                    renderFrame((byte) 89);
                } catch (ThreadDeath threaddeath) {
                    throw threaddeath;
                } catch (Throwable recoverable) {
                    InterpolationTable.reportError(recoverable.getMessage() + " (Recovered) " + describeState(-31064), recoverable, true);
                    CacheLoader.recovered = true;
                    FileRequest.switchTo(false, (byte) -47, 0);
                }
            }
            if (keepCache) {
                return;
            }
            sessionCache = null;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.K(" + keepCache + ')');
        }
    }

    /**
     * One game tick. In state 7 with no pause, it counts down GameStateHelper, processes the queue
     * and polls input. It then steps the npcs and the camera, and runs the three script queues
     * that processComponents fills, in a fixed order. Last come timers, saving dirty preferences
     * and friend notices, and in state 7 the keep-alive and output flush.
     */
    private final void processInputQueues(int i) {
        int debug = reentryFlag;
        try {
            inputCount++;
            if (SeededRandom.resetMode == 7 && ChatInputHandler.pauseTarget == 0) {
                // While the countdown is above 1, each tick stamps PlaneFaceBuilder.changeCycle
                // with the current baseOffset. Components compare that stamp with their eventCycle
                // to fire their twenty-first handlers.
                if (GameStateHelper.countdown > 1) {
                    PlaneFaceBuilder.changeCycle = OverlayTileSet.baseOffset;
                    GameStateHelper.countdown--;
                }
                if (!ModelConfig2.menuOpen) {
                    FrameQueue.processQueue(-15151);
                }
                // InputHandler.isReady is polled until it returns false, at most 100 times per
                // tick.
                for (int attempt = 0; attempt < 100; attempt++) {
                    if (!InputHandler.isReady((byte) 68) && debug == 0) {
                        break;
                    }
                }
            }
            CollisionMap.inputTicks++;
            // The drag state and FrameState context are reset to none each tick, and
            // processComponents sets the context again for a ResourceEntry.defaultCode component.
            DragState.set(null, -1, -117, -1);
            FrameState.setContext(-1, -1, 119, null);
            SceneRenderer5.renderMinimap(false);
            // baseOffset is the stamp processComponents stores in each component's eventCycle.
            OverlayTileSet.baseOffset++;
            for (int index = 0; debug != 0 && index == 0 || index < LightingMap2.lastIndex; index++) {
                RenderState3 npc = TrigTables.entries[index].mobile;
                if (npc != null) {
                    byte flags = npc.model.movementFlags;
                    // Only entries with movement bit 1 are updated. Bit 2 adds wandering: when
                    // idle (modeCount 0), with a 1 in 100 chance per tick, the entry picks a step
                    // of -5 to 5 on each axis from its first path tile.
                    if ((1 & flags) != 0) {
                        int size = npc.getSize(-12840);
                        if ((2 & flags) != 0 && npc.modeCount == 0 && Math.random() * 1000.0 < 10.0) {
                            int stepX = (int) Math.round(-5.0 + 10.0 * Math.random());
                            int stepY = (int) Math.round(10.0 * Math.random() - 5.0);
                            if (stepX != 0 || stepY != 0) {
                                int destX = npc.modelTimes[0] + stepX;
                                int destY = npc.modelFlags[0] + stepY;
                                // The destination is clamped into the map with room for the size:
                                // a map of 104 tiles and size 2 caps x and y at 101, and negative
                                // values become 0.
                                if (destX >= 0) {
                                    if (ByteCodec.poolSize + (-size - 1) < destX) {
                                        destX = ByteCodec.poolSize + (-size - 1);
                                        if (debug != 0) {
                                            destX = 0;
                                        }
                                    }
                                } else {
                                    destX = 0;
                                }
                                clampY: {
                                    if (destY < 0) {
                                        destY = 0;
                                        if (debug == 0) {
                                            break clampY;
                                        }
                                    }
                                    if (destY > -size + (Bounds.height - 1)) {
                                        destY = -size + (Bounds.height - 1);
                                    }
                                }
                                // findRoute writes the x steps into BaseRenderer2.scratch and the
                                // y steps into SceneState3.tempInts and returns how many there
                                // are; a result of 0 or less leaves the entry idle.
                                int steps = RenderState3.findRoute(-1, destX, 0, BaseRenderer2.scratch, destY, true, 0, npc.modelFlags[0], npc.modelTimes[0], PlaneMaps.maps[npc.plane],
                                        size, 0, SceneState3.tempInts, size, size);
                                if (steps > 0) {
                                    // At most 9 steps are kept, copied in reverse with mode 1
                                    // each: with 3 steps, path slots 0, 1 and 2 take route entries
                                    // 2, 1 and 0.
                                    if (steps > 9) {
                                        steps = 9;
                                    }
                                    for (int k = 0; k < steps; k++) {
                                        npc.modelTimes[k] = BaseRenderer2.scratch[-k + steps - 1];
                                        npc.modelFlags[k] = SceneState3.tempInts[-k + steps - 1];
                                        npc.modes[k] = 1;
                                    }
                                    npc.modeCount = steps;
                                }
                            }
                        }
                        // Every moving entry then steps along its path, updates its facing and
                        // animation, picks its sprite and overlay, and updates its sequences, in
                        // that order.
                        PathWalker.step(true, npc, (byte) -91);
                        int animation = EntitySync.updateFacing((byte) -126, npc);
                        MobileAnimator.update(npc, (byte) 111);
                        SessionSender.chooseSprite(false, GradientPalette.stepCount, animation, npc, StepResult.direction);
                        ShapeType.applyTileOverlay(StepResult.direction, true, npc);
                        DefinitionLoader.updateSequences(npc, -24118);
                    }
                }
            }
            // Without a pause and with SceneLoader2.timesA at 0, the camera follows. Mode 2 uses
            // WorldTileState.updateCamera, and the other modes interpolate.
            if (ChatInputHandler.pauseTarget == 0 && SceneLoader2.timesA == 0) {
                if (CameraState.cameraMode != 2) {
                    CameraInterpolator.interpolateCamera(false);
                    if (debug != 0) {
                        WorldTileState.updateCamera((byte) 85);
                    }
                } else {
                    WorldTileState.updateCamera((byte) 85);
                }
                // The region is recentred when either camera coordinate comes within 14 tiles of
                // the map edge: on a 104-tile map, below tile 14 or at 90 and above.
                if (ResourceLoader.pendingCheckCount >> 9 < 14 || ResourceLoader.pendingCheckCount >> 9 >= ByteCodec.poolSize - 14 || Node2.cameraZ >> 9 < 14 || Node2.cameraZ >> 9 >= Bounds.height - 14) {
                    RegionRecentre.recentre(false);
                }
            }
            // Three queues are drained in order: SineTable.renderer (ninth handlers), then
            // NodeList.pool (release and leave handlers), then SeededRandom.scratch (all other
            // events). An event whose component is a child no longer at its index in its parent is
            // dropped instead of run.
            while (true) {
                UiComponent event = (UiComponent) SineTable.renderer.removeLast((byte) -94);
                if (event == null) {
                    break;
                }
                ObjectDef component = event.owner;
                if (component.childIndex >= 0) {
                    ObjectDef parent = Components.get(component.parentId, (byte) 120);
                    if (parent == null || parent.children == null || parent.children.length <= component.childIndex
                            || component != parent.children[component.childIndex] && debug == 0) {
                        continue;
                    }
                }
                ScriptRunner.run(event);
                if (debug != 0) {
                    break;
                }
            }
            while (true) {
                UiComponent event = (UiComponent) NodeList.pool.removeLast((byte) -99);
                if (event == null) {
                    break;
                }
                ObjectDef component = event.owner;
                if (component.childIndex >= 0) {
                    ObjectDef parent = Components.get(component.parentId, (byte) 127);
                    if (parent == null || parent.children == null || component.childIndex >= parent.children.length
                            || component != parent.children[component.childIndex] && debug == 0) {
                        continue;
                    }
                }
                ScriptRunner.run(event);
                if (debug != 0) {
                    break;
                }
            }
            while (true) {
                UiComponent event = (UiComponent) SeededRandom.scratch.removeLast((byte) -108);
                if (event == null) {
                    break;
                }
                ObjectDef component = event.owner;
                if (component.childIndex >= 0) {
                    ObjectDef parent = Components.get(component.parentId, (byte) 121);
                    if (parent == null || parent.children == null || parent.children.length <= component.childIndex
                            || parent.children[component.childIndex] != component && debug == 0) {
                        continue;
                    }
                }
                ScriptRunner.run(event);
                if (debug != 0) {
                    break;
                }
            }
            if (ActiveTarget.current != null) {
                SequencePlayer.updateCamera(true);
            }
            // Every 1500 cycles a lobby keep-alive is sent.
            if (Dialog.clientCycle % 1500 == 0) {
                LobbyKeepAlive.send(2);
            }
            if (SeededRandom.resetMode == 7 && ChatInputHandler.pauseTarget == 0) {
                InterfaceUpdater.update(29448);
            }
            Timers.tick(5);
            // Dirty preferences are saved once the last save is more than 60000 older than the
            // clock.
            if (ClientFlags.preferencesDirty && PreferenceTimer.lastSaveTime < Clock.getAdjustedTime(false) + -60000L) {
                TextureLoader.loadArchive((byte) -127);
            }
            FriendStatus notice = (FriendStatus) LocLoader.lookupTable.takeLast((byte) 3);
            boolean skipCheck = debug != 0;
            // Friend notices whose timestamp is more than 5 behind the clock divided by 1000 are
            // printed as online (world above 0) or offline (world 0) and then unlinked. Newer
            // notices wait for a later tick.
            while (skipCheck || notice != null) {
                skipCheck = false;
                if (notice.timestamp < -5L + Clock.getAdjustedTime(false) / 1000L) {
                    if (notice.world > 0) {
                        NodeQueue.addMessage(0, String.valueOf(notice.name) + Messages.onlineSuffix.get(LanguageConfig.languageId, (byte) 67), -80, "", 5, "", "");
                    }
                    if (notice.world == 0) {
                        NodeQueue.addMessage(0, String.valueOf(notice.name) + Messages.offlineSuffix.get(LanguageConfig.languageId, (byte) 78), -80, "", 5, "", "");
                    }
                    notice.unlink(30305);
                }
                notice = (FriendStatus) LocLoader.lookupTable.nextCursor(0);
            }
            if (i >= -87) {
                closeStreams(-18);
            }
            // In state 7 with no pause, a missing ObjectRenderer.owner logs out. After more than
            // 50 idle ticks, a keep-alive packet is queued on each tick. The output is then
            // flushed, and an IOException logs out.
            if (SeededRandom.resetMode == 7 && ChatInputHandler.pauseTarget == 0) {
                if (ObjectRenderer.owner == null) {
                    ModelBuilder2.logout(false, 104);
                    return;
                }
                TickCounters.idleTicks++;
                if (TickCounters.idleTicks > 50) {
                    IdleStats.keepAliveCount++;
                    BufferTransfer.transferBuffer((byte) -100, ResourceCache.buildRequest(WidgetDefaults.keepAlive, 0, GameStateHelper.cachedMenu));
                }
                try {
                    NodeList.flushOutput((byte) 126);
                } catch (IOException ioexception) {
                    ModelBuilder2.logout(false, 93);
                }
            }
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.AA(" + i + ')');
        }
    }

    /**
     * Sets drawPriority for every player and npc, giving -1 to those without a model, hidden, not
     * shown or outside the map. Hint arrow targets are then raised by 2048. markOccupancy keeps
     * the highest priority per tile, so higher values win shared tiles.
     */
    static final void updateRenderPriorities() {
        int count = ClientTables.playerCount;
        int[] indices = PlayerIndices.indices;
        int detail = ColorTable.settings.detailSetting.getValue(43);
        // Crowded means more than 200 players at detail 1, or more than 50 at detail 0. Only
        // players with checkFlag take this value as their flag.
        boolean crowded = detail == 1 && count > 200 || detail == 0 && count > 50;
        for (int index = 0; index < count; index++) {
            SceneEntity player = Deque.entries[indices[index]];
            if (!player.hasModel((byte) 63)) {
                player.drawPriority = -1;
            } else if (player.hidden) {
                player.drawPriority = -1;
            } else {
                player.updateBounds(32082);
                if (player.baseX >= 0 && player.baseY >= 0 && player.maxIndex < ByteCodec.poolSize && player.mapLimit < Bounds.height) {
                    player.flagged = player.checkFlag ? crowded : false;
                    if (player == PlayerState.localPlayer) {
                        // The local player always gets Integer.MAX_VALUE, so it wins every tile it
                        // shares.
                        player.drawPriority = Integer.MAX_VALUE;
                    } else {
                        // Example: a non-silent player (1) in combat (2) of size 1 (16), neither
                        // pending nor enabled, with bindPending 0 (32 + 256), sums to 307 and is
                        // stored as 308.
                        int priority = 0;
                        if (!player.silent) {
                            priority++;
                        }
                        if (player.combatCycle > Dialog.clientCycle) {
                            priority += 2;
                        }
                        // The shift binds more loosely than the minus: (5 - size) << 2, so size 1
                        // adds 16, size 5 adds 0 and larger sizes subtract.
                        priority += 5 - player.getSize(-12840) << 2;
                        if (!player.pending && !player.enabled) {
                            if (GlBuffer.bindPending == 0) {
                                priority += 32;
                            } else {
                                priority += 128;
                            }
                            priority += 256;
                        } else {
                            priority += 512;
                        }
                        player.drawPriority = priority + 1;
                    }
                } else {
                    player.drawPriority = -1;
                }
            }
        }
        for (int index = 0; index < CollisionRouteState.counter; index++) {
            RenderState3 npc = ((HeightSource) StateManager.stateCache.get(93, NpcList.indices[index])).mobile;
            if (npc.isReady4((byte) 63) && npc.model.isShown(true, BitFlags2.lastCode)) {
                npc.updateBounds(32082);
                if (npc.baseX >= 0 && npc.baseY >= 0 && npc.maxIndex < ByteCodec.poolSize && npc.mapLimit < Bounds.height) {
                    // Example: a silent size-1 npc that is not low priority, with bindPending 0,
                    // neither on top nor below, sums to 16 + 128 + 256 = 400 and is stored as 401.
                    int priority = 0;
                    if (!npc.silent) {
                        priority++;
                    }
                    if (npc.combatCycle > Dialog.clientCycle) {
                        priority += 2;
                    }
                    priority += 5 - npc.getSize(-12840) << 2;
                    if (GlBuffer.bindPending == 0) {
                        if (npc.model.lowPriority) {
                            priority += 64;
                        } else {
                            priority += 128;
                        }
                    } else if (GlBuffer.bindPending == 1) {
                        if (npc.model.lowPriority) {
                            priority += 32;
                        } else {
                            priority += 64;
                        }
                    }
                    // drawnOnTop adds 1024, more than any other term here; drawnBelow adds
                    // nothing.
                    if (npc.model.drawnOnTop) {
                        priority += 1024;
                    } else if (!npc.model.drawnBelow) {
                        priority += 256;
                    }
                    npc.drawPriority = priority + 1;
                } else {
                    npc.drawPriority = -1;
                }
            } else {
                npc.drawPriority = -1;
            }
        }
        // Drawn hint arrow targets gain 2048. Type 1 points at an npc by index and type 10 at a
        // player.
        for (int index = 0; index < HintArrows.arrows.length; index++) {
            HintArrow hint = HintArrows.arrows[index];
            if (hint != null) {
                if (hint.type == 1) {
                    HeightSource holder = (HeightSource) StateManager.stateCache.get(126, hint.targetIndex);
                    if (holder != null) {
                        Mobile target = holder.mobile;
                        if (target.drawPriority >= 0) {
                            target.drawPriority += 2048;
                        }
                    }
                } else if (hint.type == 10) {
                    Mobile target = Deque.entries[hint.targetIndex];
                    // The local player is skipped, since adding 2048 to Integer.MAX_VALUE would
                    // wrap to a negative value.
                    if (target != null && target != PlayerState.localPlayer && target.drawPriority >= 0) {
                        target.drawPriority += 2048;
                    }
                }
            }
        }
    }

    /**
     * Pairs each silent npc that has a type id with the mobile that holds its tile
     * (Camera.findObjectAt). The pairs are then sorted by that mobile's key, so each stack's
     * entries lie together. Keys are the mobile's index plus 2048 for npcs, so players and npcs
     * share one key space. The first pair seen for an owner with a type id is preceded by the
     * owner paired with itself.
     */
    static final void buildSortedIndex() {
        BlockCache.dirtyLimit = 0;
        for (int i = 0; i < CollisionRouteState.counter; i++) {
            RenderState3 npc = ((HeightSource) StateManager.stateCache.get(119, NpcList.indices[i])).mobile;
            if (npc.silent && npc.getTypeId((byte) 88) != -1) {
                // Uses the same 252 reach as refreshOccupancy to find the lowest tile: size 1 at x
                // 1792 gives 1540 >> 9 = tile 3.
                int gridIndex = (npc.getSize(-12840) - 1) * 256 + 252;
                int indexX = npc.tileX - gridIndex >> 9;
                Mobile loc = Camera.findObjectAt(npc.priority - gridIndex >> 9, npc.plane, indexX, true);
                if (loc != null) {
                    int key = loc.index;
                    if (loc instanceof RenderState3) {
                        key += 2048;
                    }
                    // Each pair raises the owner's stackCount. refreshOccupancy resets that count,
                    // so the self pair is added once per pass.
                    if (loc.stackCount == 0 && loc.getTypeId((byte) 81) != -1) {
                        sortKeys[BlockCache.dirtyLimit] = key;
                        sortValues[BlockCache.dirtyLimit] = key;
                        BlockCache.dirtyLimit++;
                        loc.stackCount++;
                    }
                    sortKeys[BlockCache.dirtyLimit] = key;
                    sortValues[BlockCache.dirtyLimit] = npc.index + 2048;
                    BlockCache.dirtyLimit++;
                    loc.stackCount++;
                }
            }
        }
        SortHelper.quickSort(sortKeys, 90, 0, BlockCache.dirtyLimit - 1, sortValues);
    }

    /**
     * Matches the name, ignoring case, against both DefinitionReader.names and ViewState.labels
     * over the first NameListState.primaryCount entries. A null name returns false before the
     * reset, and a reset of true drops sessionCache.
     */
    static final boolean isReservedName(String name, boolean reset) {
        int debug = reentryFlag;
        try {
            nameCheckCount++;
            if (name == null) {
                return false;
            }
            if (reset) {
                sessionCache = null;
            }
            for (int i = 0; debug != 0 && i == 0 || i < NameListState.primaryCount; i++) {
                if (name.equalsIgnoreCase(DefinitionReader.names[i])) {
                    return true;
                }
                if (name.equalsIgnoreCase(ViewState.labels[i])) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.KA(" + (name != null ? "{...}" : "null") + ',' + reset + ')');
        }
    }

    /**
     * Drops sessionCache. Any mode other than 0 then calls refreshOccupancy with 119 as its plane
     * argument.
     */
    public static void resetAndRefresh(int mode) {
        try {
            sessionCache = null;
            if (mode == 0) {
                return;
            }
            refreshOccupancy(119);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.PA(" + mode + ')');
        }
    }

    /**
     * Clears ModelEntity2.sharedArray. An i other than 19898 also calls isReservedName with a null
     * name, which only counts the call.
     */
    static final void clearSessionState(int i) {
        try {
            ModelEntity2.sharedArray = null;
            if (i != 19898) {
                isReservedName(null, false);
            }
            sessionClearCount++;
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.CA(" + i + ')');
        }
    }

    /**
     * Runs after markOccupancy for the plane given as tileX. Each centred mobile that holds its
     * tiles is added to TileShapeTable at its ground height. Losers are marked silent, for
     * buildSortedIndex to stack under the winner, while off-centre or undrawn ones are left
     * unsilent. With LightingMap2.enabled, only players are considered.
     */
    static final void refreshOccupancy(int tileX) {
        int count = ClientTables.playerCount;
        int[] modelIndices = PlayerIndices.indices;
        int totalMeshes = LightingMap2.enabled ? count : count + CollisionRouteState.counter;
        for (int i = 0; i < totalMeshes; i++) {
            Mobile mesh;
            if (i < count) {
                mesh = Deque.entries[modelIndices[i]];
            } else {
                mesh = ((HeightSource) StateManager.stateCache.get(115, NpcList.indices[i - count])).mobile;
            }

            if (mesh.plane != tileX) {
                continue;
            }
            // stackCount is reset here, and buildSortedIndex counts it up again.
            mesh.stackCount = 0;
            if (mesh.drawPriority < 0) {
                mesh.silent = false;
                continue;
            }

            int meshSize = mesh.getSize(-12840);
            int baseFlags;
            if ((meshSize & 1) == 0) {
                baseFlags = ((mesh.tileX & 511) == 0 && (mesh.priority & 511) == 0) ? 1 : 0;
            } else {
                baseFlags = ((mesh.tileX & 511) == 256 && (mesh.priority & 511) == 256) ? 1 : 0;
            }
            if (baseFlags == 0) {
                mesh.silent = false;
                continue;
            }

            if (meshSize == 1) {
                int gridX = mesh.tileX >> 9;
                int gridZ = mesh.priority >> 9;
                // A single-tile mobile below the tile's best priority loses. Among equals, each
                // one decrements the count until only the last remains, so exactly one keeps the
                // tile: with 3 equals, the first two go silent and the third is added.
                if (mesh.drawPriority != occupancyPriority[gridX][gridZ]) {
                    mesh.silent = true;
                    continue;
                }
                if (occupancyCount[gridX][gridZ] > 1) {
                    occupancyCount[gridX][gridZ]--;
                    mesh.silent = true;
                    continue;
                }
            } else {
                // Reaches 252 past the footprint edge, where markOccupancy used 60; both cover the
                // same tiles for a centred mobile. If SceneHelper2.hasMatchingTile returns false,
                // the mobile gives up every tile, decrementing each count where its priority is
                // the best, and goes silent.
                int halfSize = 252 + (meshSize - 1) * 256;
                int startX = (mesh.tileX - halfSize) >> 9;
                int startZ = (mesh.priority - halfSize) >> 9;
                int endX = (mesh.tileX + halfSize) >> 9;
                int endZ = (mesh.priority + halfSize) >> 9;
                if (!SceneHelper2.hasMatchingTile(endX, mesh.drawPriority, 127, startX, endZ, startZ)) {
                    for (int x = startX; x <= endX; x++) {
                        for (int z = startZ; z <= endZ; z++) {
                            if (mesh.drawPriority == occupancyPriority[x][z]) {
                                occupancyCount[x][z]--;
                            }
                        }
                    }
                    mesh.silent = true;
                    continue;
                }
            }

            mesh.silent = false;
            // heading takes the ground height from GL.getTileHeight at the mobile's position and
            // plane before it is added.
            mesh.heading = GL.getTileHeight(mesh.priority, (byte) -127, mesh.tileX, mesh.plane);
            TileShapeTable.add(mesh, true);
        }
    }

    /**
     * Adds every drawn mobile that is not exactly centred on its tiles to TileShapeTable with its
     * ground height, on any plane. These are the mobiles markOccupancy and refreshOccupancy skip.
     */
    static final void updateLinkedNodes() {
        int count = ClientTables.playerCount;
        int[] indices = PlayerIndices.indices;
        int total = LightingMap2.enabled ? count : count + CollisionRouteState.counter;
        for (int index = 0; index < total; index++) {
            Mobile mesh;
            if (index < count) {
                mesh = Deque.entries[indices[index]];
            } else {
                mesh = ((HeightSource) StateManager.stateCache.get(85, NpcList.indices[index - count])).mobile;
            }
            if (mesh.drawPriority >= 0 && ((mesh.getSize(-12840) & 1) == 0 ? (mesh.tileX & 0x1ff) != 0 || (mesh.priority & 0x1ff) != 0
                    : (mesh.tileX & 0x1ff) != 256 || (mesh.priority & 0x1ff) != 256)) {
                mesh.heading = GL.getTileHeight(mesh.priority, (byte) -110, mesh.tileX, mesh.plane);
                TileShapeTable.add(mesh, true);
            }
        }
    }

    /**
     * Resets static state across a long list of classes, beginning with this class's sessionCache,
     * in the order written. z is passed through to the resets that take a flag, inverted for
     * TextureData and WidgetDefinitionLoader.
     */
    final void resetStatics(boolean z) {
        int debug = reentryFlag;
        try {
            subsystemInitCount++;
            resetAndRefresh(0);
            MiscUtil.releaseBuffer(-110);
            TextureCache.clearCache(0);
            TileSlots.clearAll(-63);
            TileDef.clearPending(70);
            ResourceCache.clearStatics((byte) -96);
            ListNode.clearNames((byte) 57);
            NodeQueue.resetQueue(-13971);
            GameApplet.c(10);
            AppletBase.clearCache((byte) 58);
            ModelHandle.resetState(5153);
            ScratchBuffer.releaseBuffer((byte) 120);
            Flags3.clearTables((byte) -94);
            Rasterizer.reset(93);
            SettingsTable.clearTarget(-121);
            ProtocolSession.reset((byte) 97);
            ResourceLoader.clearCache(2261);
            ArchiveCache2.releaseCache((byte) -126);
            BlockCache.resetBuffer(5);
            ProfileCache.reset(z);
            ResourceCache4.clearStatic(false);
            SpriteSlot.reset(-100);
            ObjectCache.clearTables((byte) -33);
            ResourceCache2.clearStatics(120);
            LocLoader.clearStatics(0);
            GameApplet.c(11);
            ResourceCache5.resetStatics(false);
            ModelLoader.clearStatics(-4353);
            TileLoader.clearSlot(-105);
            EntryCache.resetCaches(113);
            SeededRandom.reset(-370448894);
            BitStreamReader.clearSharedBuffer((byte) 90);
            PingWorker.clearHosts(true);
            MapRegion.reset(z);
            RegionCache.reset((byte) -72);
            NodeList.reset(-1);
            ObjectDef.clearLayers(false);
            SceneEntity.clearNames((byte) -119);
            Flags.resetKey(72);
            EntryList.reset((byte) 89);
            DigestUtil.resetBuffers(-4347);
            ViewFactory.release(z);
            Mobile.cleanup(true);
            StringHelper.reset(true);
            RenderState3.clearCache(false);
            GameStateHelper.resetState(false);
            TransformFlags.resetState(1);
            ReferenceNode.clearStatics(16777215);
            ArrayPool.unload((byte) 120);
            TextCodec.resetState(126);
            ModelCache2.clearStore((byte) -119);
            SceneState3.resetBuffers(123);
            NamedEntry.clearTables(28);
            ScanlineRenderer.clearRefs((byte) 76);
            SceneController.clearCaches((byte) -11);
            SceneLoader.clearState((byte) -88);
            BufferPool.clearBuffers(false);
            ModelBuilder4.clearShared(false);
            ModelBuffers.release(0);
            TextureLoader2.resetState(64);
            TileNeighbourLinker.resetTables((byte) -98);
            Model.clearCaches(73);
            WorldInitializer.clearConfig((byte) 127);
            TextureUtil.reset((byte) -97);
            ModelDefinition.clearStatics((byte) 103);
            ModelMesh.clearCaches(-48);
            TextureData.resetBuffers(!z);
            ModelData2.reset(true);
            DigestUtil.resetBuffers(-17319);
            TileRenderer2.clearBuffers(29784);
            ToggleWidget.clearRefs((byte) -59);
            WidgetDefaults.clearCaches(-20690);
            SceneLayer.clearCaches(89);
            SpriteLoader2.clearCache(47);
            WidgetDefinitionLoader.clearCaches(!z);
            CollisionRouteState.setFlagAndClear(3);
            ModeController.reset(0);
            ControlState.clearState(-119);
            ModeController2.clearCaches(113);
            EntityModel.resetStatics(125);
            ViewportSetup.clearCache((byte) -77);
            ActionQueue.flushQueues(74);
            Component2.clearRefs((byte) -59);
            Audio.reset(-127);
            CachedSurface.clearCache((byte) 118);
            EntryKey.releaseStatics(z);
            BitUtil2.reset(z);
            GlyphFont.clearCaches(false);
            EntityList.resetCache(-57);
            MidiPlayer.clearStatics((byte) 63);
            Resampler.unload(0);
            PlaneFaceBuilder.clearStatics(false);
            WidgetDefaults.clearCaches(2);
            SceneHelper2.reset(0);
            OggSubtitleStream.resetCurrent(false);
            OggDecoder.clearState((byte) 84);
            ChunkReader2.releaseStatics((byte) 48);
            TheoraDecoder.resetRandom((byte) -89);
            VorbisDecoder.clearCaches(-86);
            SampleMixer2.clearCache((byte) 85);
            ShapeType.clearReferences((byte) -58);
            ViewRenderState.clearCaches(110);
            HuffmanCodec.clearCaches((byte) 102);
            GeometryCache.reset(3);
            FrameSequence.clearRandomCache(-1);
            FrameRegistry.clearCaches(2);
            FrameTicker.clearArray(-3670);
            FlagCounter.clearCaches(-2280);
            StreamSortUtil.clearState(25584);
            SharedRefs.clearReferences(1);
            SceneUtil.reset((byte) 51);
            RenderUtil.releaseBuffers((byte) 101);
            PlayerRenderer.reset(-113);
            ClickZone.clearCache(0);
            RenderState2.clearCaches(111);
            ModelData3.resetStatics((byte) -86);
            NodeCursor.clearSlots(true);
            TriangleRasterizer.resetBuffer(-1);
            SceneState4.clearAll(14336);
            ResourceIndex.clearCaches(-31114);
            UiComponent.reset(0);
            ChatMenu.clearState(94);
            CanvasRendererBase.resetCanvas(z);
            DelayTimer.resetCache((byte) 42);
            ModelBuilder.clearPool(127);
            PacketQueue.reset((byte) -102);
            CameraInterpolator.clearBuffers((byte) -114);
            ParticleSprite.resetPalette((byte) 113);
            CacheLoader.clearCaches(1);
            NodeCache.clearAll(0);
            ObjectDefinition.resetBuffers(-9408);
            ObjectUtil.clearPending(127);
            SceneObject3.clearOwner(-25648);
            ViewportState2.clearSpriteCache(100);
            InterfaceHandler.clearState((byte) 86);
            CacheHolder.clearCaches((byte) -122);
            GameClient.reset((byte) -106);
            FontConfigReader.resetFonts(true);
            ReadablePacketLoader.unload(z);
            DefinitionReader.releaseAll(false);
            Camera.clearCaches(z);
            CacheLoader.recovered = false;
            ModelParser.clearTables(11209);
            SineTable.clearAll(true);
            CacheManager2.clearState(-65);
            SceneEffects.resetCaches((byte) 123);
            EntityDecoder.clearCache(4);
            RenderUtil2.reset((byte) 90);
            PacketSender.clearBuffers(115);
            BitFlags2.resetCaches(102);
            Projectile.clearCaches((byte) -107);
            ModelEntity2.clearStatics((byte) -23);
            SpritePlacer.resetPool(-29132);
            ClanSettingsUpdater.clearPalette(10);
            VideoAdHelper.clearAds(-128);
            ModelEntity.clearModelCache(3);
            SequencePlayer.clearStatics(-2834);
            WidgetView.reset(-1);
            VersionTag.reset(-53);
            WidgetGroup.resetStatics(false);
            SpriteSession.clearHandles((byte) 30);
            ViewState.clearState(-11745);
            TileModel.clearModelCache(109);
            Dialog.reset(false);
            TextBox.clearPending(-1);
            EntryLoader.resetTables(-86);
            OverlayTileSet.clearCache(16309);
            SettingsLoader.resetCaches((byte) -98);
            ReaderState.reset((byte) -54);
            BitFlags.clearCache(1);
            ByteCodec.resetPool(false);
            ValueHolder.clearCachedTask(23111);
            AbstractRenderer.reset(94);
            SceneObject.clearStatics(-106);
            Viewport.release(true);
            RenderCache.clearCaches(true);
            Tooltip.clearRequests(-125);
            NodeRing.clearClock((byte) 126);
            ExperienceTable.clearTables(z);
            SampleMixer.clearBuffers(-84);
            AnimSequence.clearCache(49);
            OggStreamDecoder.releaseAll((byte) 124);
            MinimapRenderer.reset(2);
            GlyphCodec.clearCaches(-8483);
            PacketHandler.resetBuffers(37);
            TextRenderer.reset((byte) -26);
            BorderPainter.releaseResources((byte) -128);
            ProgressBar.release(10);
            ProgressTracker.clearStatics(14);
            WidgetPanel.clearWidgetCache(63);
            GrowableStringArray.clearStatics(-1019);
            StateManager.reset(-5458);
            BlendTable.reset(-123);
            SpriteCache2.clearSprites(0);
            ObjectLink.resetFlags((byte) -127);
            PacketOpcode36.clearSelection((byte) 69);
            Renderer.releaseStatics(false);
            TextureLoader3.clearShared(-1);
            SlotManager.clearPending(4);
            ShaderCache.clearStatics(true);
            TerrainRenderer2.clearStatics((byte) 113);
            AffineMatrix.clearCaches(-80);
            Framebuffer.releaseStatics((byte) 38);
            GlTexture3.releaseStatics(26609);
            ColorTableBuilder.clearPalette((byte) -119);
            ScaledTexture.clearCachedImage((byte) 69);
            ByteWriter.resetStatics(99);
            DisplayMode.clearAll(-17);
            StateFlag.clearFields(-27785);
            SpriteCache.clearBuffers(64);
            BaseRenderer2.clearAll(-1);
            ReflectionUtil.unload(false);
            HandleResource.resetState((byte) 99);
            TrigTables.release((byte) -103);
            Tracker.resetState((byte) 5);
            RenderUtil3.releaseCaches(-2008870204);
            BitDecoder.clearTables((byte) 78);
            VertexBuffer.clearCaches((byte) 0);
            TileDecoder.clearMessage(1408597892);
            ToneSynthesizer.reset(-63);
            BoxBlurFilter.clearCache(0);
            PixelBlender.clearBuffers(261699916);
            ToneCurve.clearCaches(1);
            PackedFlagsTable.reset(-23103);
            GradientPalette.clearCaches(-127);
            RenderTable.clearStatics((byte) 45);
            SceneState2.clearCaches(-124);
            TerrainShadeRenderer.reset(true);
            SoundSynth.releaseFilter((byte) 124);
            CameraPath.resetCaches((byte) -17);
            ColorPalette.clearBuffers(95);
            SceneRenderer5.reset(false);
            FrameInterpolator.clearTables((byte) 58);
            LoginFlow.resetState(0);
            ColorTransformer.resetTables((byte) -123);
            SoundFilter.clearSoundCaches(24171);
            PacketOpcode28.clearTables(true);
            SceneLoader2.releaseCaches(false);
            ImageDecoder.resetBuffer((byte) -69);
            EdgeDetectTextureOp.clearStatics(52);
            RadixParser.clearBuffers(-46);
            Widget.clearBuffers((byte) -121);
            PixelRenderer.resetCache(-128);
            TileRenderer5.resetCache(-1);
            ShaderLoader.clearState(93);
            TerrainRenderer.clearCaches((byte) -102);
            HandleResource.resetState(26);
            Texture3D.clearLevels((byte) -88);
            RenderTarget2.releaseColors((byte) 109);
            OverlayRenderer.clearStatics(true);
            ModelState.clearCache(-128);
            TriangleRasterizer2.reset((byte) -1);
            TextureLoader.reset(false);
            DisplayListHandle.clear((byte) -125);
            VertexBuffer2.resetPool((byte) -128);
            SkyRenderer.resetStatics(10433);
            TexGenState.disposeStatics(-32644);
            EnvironmentMapEffect.clearStatics(0);
            RenderCache2.clearAll(20);
            ObjectRenderer.reset(-127);
            ModelConfig2.reset(-20912);
            TriangleRasterizer3.resetShared(-21864);
            SceneRenderer3.drawTiles2((byte) 114);
            ModelHolder.clearPending(-1);
            TerrainChunk.reset(0);
            TextureRenderer.clearScratch((byte) -94);
            TileRenderer3.releaseResources(-121);
            ModelBuilder2.resetStatics(14382);
            SceneManager.release((byte) -20);
            SceneRenderer4.reset(-1);
            SessionSender.clearSharedSource((byte) -126);
            MenuState.releaseStatics(6);
            GameState2.release((byte) 39);
            EnvelopeFilter.clearBuffers(127);
            Rasterizer3.clearTables(false);
            GlTexture.release((byte) -112);
            GlTexture2.clearCaches(-4828);
            GlTexture4.clearCache(-125);
            TextureCube.clear((byte) -19);
            Texture3D2.releaseStatics(false);
            SortHelper.unload(0);
            EntityUpdater.reset((byte) -128);
            GlBuffer.clearStatics((byte) 127);
            SpriteTable.clearCache((byte) 126);
            TableHolder.reset(3);
            TerrainModel.reset(27199);
            TileRenderer4.clearStatics(1);
            SceneHelper.clearSceneState((byte) 106);
            CrcTables.clearStatics((byte) -64);
            RenderEntry.clearCaches((byte) -125);
            TimeFormatter.clearTable(-48);
            IdleInputStream.reset(0);
            StubOutputStream.reset((byte) 60);
            SpriteBuilder.releaseKeys(16);
            DefCache.clearStatics(8192);
            SceneObject4.resetStatics((byte) 126);
            ActionHandler.releaseTable((byte) 109);
            Animator.clearCaches((byte) 59);
            MapRegionLoader2.releaseStatics(true);
            EntityReader.clearEntries(255);
            SceneFilter.unload(false);
            ConfigDefinition.clearStatics((byte) 14);
            FrameState.clearState((byte) -109);
            ResourceSlot.reset(9421);
            ViewState.clearState(21);
            Scene.reset((byte) 127);
            TimedNode.clearMasks(-30677);
            SharedRefs.clearReferences((byte) -62);
            NullOutputStream.reset(-125);
            DelayedInputStream.clearPending((byte) -120);
            FileStore.clearCache(true);
            EventRouter.clearCache(-2);
            CollisionMap.clearPending(15433);
            MapRegionLoader.releaseRegion((byte) -70);
            ObjectDrawer.clearTables(true);
            ShapeRenderer.reset(-11);
            SpriteCodec.releaseResources((byte) -121);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.L(" + z + ')');
        }
        if (GameApplet.M) {
            debug++;
            reentryFlag = debug;
        }
    }

    /**
     * Applet start. It returns at once when the first check returns false, then reads the applet
     * parameters into the same statics main sets. A missing or non-numeric worldid, lobbyid,
     * demoid, modewhere, modewhat, colourid or sitesettings_member fails in Integer.parseInt, and
     * the error is rethrown through ErrorWrapper.
     */
    public final void init() {
        int debug = reentryFlag;
        try {
            initCount++;
            if (!a((byte) 48)) {
                return;
            }
            Interpolator.serverConfig = new Cursor();
            Interpolator.serverConfig.worldId = Integer.parseInt(getParameter("worldid"));
            MapRegionLoader2.pendingUnit = new Cursor();
            MapRegionLoader2.pendingUnit.worldId = Integer.parseInt(getParameter("lobbyid"));
            MapRegionLoader2.pendingUnit.host = getParameter("lobbyaddress");
            SceneState4.pendingBlock = new Cursor();
            SceneState4.pendingBlock.worldId = Integer.parseInt(getParameter("demoid"));
            SceneState4.pendingBlock.host = getParameter("demoaddress");
            FontConfigReader.glyphTable = MemberRecord.findByHash(Integer.parseInt(getParameter("modewhere")), (byte) 94);
            where: {
                // A local modewhere becomes WidgetDefaults.localEnvironment. Any unsupported value
                // other than live becomes live.
                if (ScratchBuffer.local == FontConfigReader.glyphTable) {
                    FontConfigReader.glyphTable = WidgetDefaults.localEnvironment;
                    if (debug == 0) {
                        break where;
                    }
                }
                if (!ViewState.isSupported((byte) -104, FontConfigReader.glyphTable) && FontConfigReader.glyphTable != DisplayListHandle.liveState) {
                    FontConfigReader.glyphTable = DisplayListHandle.liveState;
                }
            }
            TextureLoader3.sharedCache = DisplayListHandle.findByLevel(Integer.parseInt(getParameter("modewhat")), 4975);
            // An unknown modewhat becomes ModeController.state, the same value main uses for "live".
            if (TextureLoader3.sharedCache != CacheManager2.currentState && TextureLoader3.sharedCache != GlyphCodec.rcKey
                    && ModeController.state != TextureLoader3.sharedCache) {
                TextureLoader3.sharedCache = ModeController.state;
            }
            // A missing or non-numeric lang gives language 0.
            try {
                LanguageConfig.languageId = Integer.parseInt(getParameter("lang"));
            } catch (Exception exception) {
                LanguageConfig.languageId = 0;
            }
            // objecttag, js and advert are on only for the exact text 1.
            String string = getParameter("objecttag");
            if (string == null || !string.equals("1")) {
                objectTag = false;
                if (debug != 0) {
                    objectTag = true;
                }
            } else {
                objectTag = true;
            }
            string = getParameter("js");
            if (string == null || !string.equals("1")) {
                AdSettings.useJs = false;
                if (debug != 0) {
                    AdSettings.useJs = true;
                }
            } else {
                AdSettings.useJs = true;
            }
            string = getParameter("advert");
            if (string != null && string.equals("1")) {
                AdSettings.enabled = true;
                if (debug != 0) {
                    AdSettings.enabled = false;
                }
            } else {
                AdSettings.enabled = false;
            }
            string = getParameter("game");
            // game values 0 to 3 select the game. Any other value, or none, leaves
            // HandleResource.currentGame as it was.
            game: {
                if (string != null) {
                    if (string.equals("0")) {
                        HandleResource.currentGame = SoundEffects.sharedDriver;
                        if (debug == 0) {
                            break game;
                        }
                    }
                    if (!string.equals("1")) {
                        if (!string.equals("2")) {
                            if (!string.equals("3")) {
                                break game;
                            }
                            HandleResource.currentGame = Flags3.game3;
                            if (debug == 0) {
                                break game;
                            }
                        }
                        HandleResource.currentGame = Flags3.game2;
                        if (debug != 0) {
                            HandleResource.currentGame = Flags3.game1;
                        }
                    } else {
                        HandleResource.currentGame = Flags3.game1;
                    }
                }
            }
            // A missing or non-numeric affid gives affiliate 0.
            try {
                SocketLoader.affiliate = Integer.parseInt(getParameter("affid"));
            } catch (Exception exception) {
                SocketLoader.affiliate = 0;
            }
            quitUrl = getParameter("quiturl");
            ResourceTracker.pathParam = getParameter("settings");
            if (ResourceTracker.pathParam == null) {
                ResourceTracker.pathParam = "";
            }
            // under is on only for the exact text 1.
            CollisionMap.active = "1".equals(getParameter("under"));
            string = getParameter("country");
            if (string != null) {
                try {
                    countryId = Integer.parseInt(string);
                } catch (Exception exception) {
                    countryId = 0;
                }
            }
            ViewState.colourId = Integer.parseInt(getParameter("colourid"));
            // A colourid outside the scheme table falls back to 0: with 4 schemes, 4 or -1 gives
            // 0.
            if (ViewState.colourId < 0 || ViewState.colourId >= ScaledTexture.colourSchemes.length) {
                ViewState.colourId = 0;
            }
            if (Integer.parseInt(getParameter("sitesettings_member")) == 1) {
                memberSite = true;
                memberSettings = true;
            }
            string = getParameter("frombilling");
            if (string != null && string.equals("true")) {
                ScratchBuffer.fromBilling = true;
            }
            PacketQueue.label = getParameter("sskey");
            // An sskey shorter than 2 characters is dropped.
            if (PacketQueue.label != null && PacketQueue.label.length() < 2) {
                PacketQueue.label = null;
            }
            string = getParameter("force64mb");
            if (string != null && string.equals("true")) {
                TextureUtil.dirty = true;
            }
            // Bad worldflags or userFlow numbers leave the earlier value in place.
            string = getParameter("worldflags");
            if (string != null) {
                try {
                    EntryKey.worldFlags = Integer.parseInt(string);
                } catch (Exception exception) {
                }
            }
            string = getParameter("userFlow");
            if (string != null) {
                try {
                    MaskBuilder.extraValue = Long.parseLong(string);
                } catch (NumberFormatException nfe) {
                }
            }
            Loader.optionalText = getParameter("additionalInfo");
            // additionalInfo longer than 50 characters is dropped.
            if (Loader.optionalText != null && Loader.optionalText.length() > 50) {
                Loader.optionalText = null;
            }
            Animator2.instance = this;
            // Window size by game: game 0 gets width 765 and limit 503, and game 1 gets 640 and
            // 480. Games 2 and 3 keep the values BaseRenderer.defaultWidth and NodeIterator.limit
            // already hold.
            if (HandleResource.currentGame != SoundEffects.sharedDriver) {
                if (HandleResource.currentGame == Flags3.game1) {
                    NodeIterator.limit = 480;
                    BaseRenderer.defaultWidth = 640;
                    if (debug != 0) {
                        BaseRenderer.defaultWidth = 765;
                        NodeIterator.limit = 503;
                    }
                }
            } else {
                BaseRenderer.defaultWidth = 765;
                NodeIterator.limit = 503;
            }
            a(37, BaseRenderer.defaultWidth, TextureLoader3.sharedCache.getLevel(-92) + 32, true, NodeIterator.limit, HandleResource.currentGame.name, 645);
        } catch (RuntimeException re) {
            throw ErrorWrapper.wrap(re, "client.init(" + ')');
        }
    }

    /**
     * Wraps Class.forName for the cached class lookup; a missing class becomes a
     * NoClassDefFoundError with the same message.
     */
    static Class findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
