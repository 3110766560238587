/*
 * Keeps a small integer state in the inherited value field and, through statics, runs a one-byte
 * connection handshake and queues sounds. pollConnection is meant to be called repeatedly:
 * SceneLoader2.connectStage moves from 0 (idle) to 1 (open), 2 (wait for the socket), 4 (wait for
 * the reply byte) and back to 0. ObjectRenderer.owner and TerrainChunk.socketRequest carry the
 * stream and the pending request between calls. The outcome lands in FileStore.sentinel as the
 * reply byte 0 to 255, -4 after repeated I/O failures or -5 after repeated timeouts.
 */
import java.io.IOException;
import java.net.Socket;

/**
 * Subclass of Base whose state field drives getState, setState and update. The static
 * callsX fields only count calls.
 */
final class SocketLoader extends Base {

    /**
     * Returns the stored state only for check 43; any other check returns -85 without counting the
     * call.
     */
    final int getState(int check) {
        try {
            if (check != 43) {
                return -85;
            }
            ++callsA;
            return super.value;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.A(" + check + ')');
        }
    }

    SocketLoader(int state, Context context) {
        super(state, context);
    }

    /**
     * The state is stored whatever check is; the call is counted only when check is -7 or lower.
     */
    final void setState(int state, byte check) {
        try {
            super.value = state;
            if (check > -7) {
                return;
            }
            ++callsC;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.C(" + state + ',' + check + ')');
        }
    }

    /**
     * Advances the connection: stage 1 opens the socket, stage 2 waits for it,
     * stage 4 reads the one-byte reply into the result.
     */
    static final void pollConnection(int check) {
        try {
            callsB++;
            // Nothing happens while the stage is 0.
            if (SceneLoader2.connectStage != 0) {
                try {
                    poll: {
                        ++ClassLoaderHelper.connectTicks;
                        // ~ticks < -2001 means ticks > 2000, so the timeout fires on the 2001st
                        // call since the last reset and closes any open stream first.
                        if (~ClassLoaderHelper.connectTicks < -2001) {
                            if (ObjectRenderer.owner != null) {
                                ObjectRenderer.owner.close(-126);
                                ObjectRenderer.owner = null;
                            }

                            // While fewer than two attempts are used, the handshake restarts at
                            // stage 1 with the tick count reset; a nonzero reentryFlag abandons
                            // the restart with result -5.
                            if (InputState.connectAttempts < 2) {
                                MapRegionLoader2.pendingUnit.advance(374);
                                ++InputState.connectAttempts;
                                SceneLoader2.connectStage = 1;
                                ClassLoaderHelper.connectTicks = 0;
                                if (client.reentryFlag != 0) {
                                    FileStore.sentinel = -5;
                                    SceneLoader2.connectStage = 0;
                                    return;
                                }
                            } else {
                                SceneLoader2.connectStage = 0;
                                FileStore.sentinel = -5;
                                return;
                            }
                        }

                        // Stage 1 issues the connect request and falls straight into the stage 2
                        // check in the same call.
                        if (SceneLoader2.connectStage == 1) {
                            TerrainChunk.socketRequest = MapRegionLoader2.pendingUnit.connect(GameApplet.signlink, (byte) -10);
                            SceneLoader2.connectStage = 2;
                        }

                        // ~stage == -3 means stage 2: request status 2 becomes an IOException
                        // handled below, any status other than 1 keeps waiting, and status 1 wraps
                        // the socket in a stream, flushes output and moves to stage 4.
                        if (~SceneLoader2.connectStage == -3) {
                            if (TerrainChunk.socketRequest.status == 2) {
                                throw new IOException();
                            }

                            if (~TerrainChunk.socketRequest.status != -2) {
                                break poll;
                            }

                            ObjectRenderer.owner = WidgetState.createStream(-25141, 15000, (Socket) TerrainChunk.socketRequest.result);
                            TerrainChunk.socketRequest = null;
                            NodeList.flushOutput((byte) 127);
                            SceneLoader2.connectStage = 4;
                        }

                        // Unless check is 19250 the call ends here, so stage 4 is serviced only by
                        // calls with that value.
                        if (check != 19250) {
                            return;
                        }

                        // ~stage != -5 means the stage is not 4; the reply is read only after
                        // isAvailable reports one byte.
                        if (~SceneLoader2.connectStage != -5) {
                            break poll;
                        }

                        if (!ObjectRenderer.owner.isAvailable((byte) 77, 1)) {
                            break poll;
                        }

                        ObjectRenderer.owner.read((byte) -74, 1, DefinitionReader.objectCache.data, 0);
                        // & 255 stores the byte unsigned, so a reply of -56 as a byte is stored as
                        // 200; the stream is then closed and the stage returns to idle.
                        FileStore.sentinel = DefinitionReader.objectCache.data[0] & 255;
                        SceneLoader2.connectStage = 0;
                        ObjectRenderer.owner.close(-100);
                        ObjectRenderer.owner = null;
                    }

                } catch (IOException ioEx) {
                    if (ObjectRenderer.owner != null) {
                        ObjectRenderer.owner.close(-66);
                        ObjectRenderer.owner = null;
                    }

                    if (InputState.connectAttempts < 2) {
                        MapRegionLoader2.pendingUnit.advance(374);
                        ++InputState.connectAttempts;
                        SceneLoader2.connectStage = 1;
                        ClassLoaderHelper.connectTicks = 0;
                    } else {
                        SceneLoader2.connectStage = 0;
                        FileStore.sentinel = -4;
                    }
                }
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.B(" + check + ')');
        }
    }

    static final ResourceEntry getCachedEntry(int index, byte check) {
        try {
            ++callsD;
            // ~index > -101 means index < 100, so only indices 0 to 99 reach blockPool; any other
            // index gives null.
            if (index >= 0 && ~index > -101) {
                // Requires (check + 41) / 50 to be nonzero: check from -90 to 8 raises
                // ArithmeticException, rethrown wrapped below, while -100 gives -59 / 50 = -1 and
                // passes.
                int unused = -78 / ((check - -41) / 50);
                return Component2.blockPool[index];
            } else {
                return null;
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.D(" + index + ',' + check + ')');
        }
    }

    final int getDefault(int check) {
        try {
            // A check of -14 or higher also drops cacheStore; update passes -105, so its call
            // keeps it. The result is 1 in every case.
            if (check >= -14) {
                cacheStore = null;
            }

            ++callsF;
            return 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.F(" + check + ')');
        }
    }

    SocketLoader(Context context) {
        super(context);
    }

    static final void useFontSet(boolean primary) {
        if (primary) {
            SceneTiles.tiles = NodeIterator.tiles;
            TileRenderer4.cachedSprites = RenderCache2.sprites;
        } else {
            SceneTiles.tiles = SceneObjects.grid;
            TileRenderer4.cachedSprites = SpriteCache2.spriteTable;
        }

        // tileCount follows the length of whichever tile table was just chosen.
        MenuState.tileCount = SceneTiles.tiles.length;
    }

    public static void clearStore(int check) {
        try {
            if (check != -20690) {
                clearStore(-66);
            }

            cacheStore = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.O(" + check + ')');
        }
    }

    static final int toSevenBit(int value, int check) {
        try {
            ++callsH;
            // Requires (check - 85) / 37 to be nonzero, so check must be below 49 or above 121;
            // the result keeps the low seven bits, e.g. 200 becomes 72.
            int unused = 35 / ((check - 85) / 37);
            return value & 127;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.H(" + value + ',' + check + ')');
        }
    }

    final void update(int check) {
        try {
            ++callsI;
            // ~value != -1 means value != 0, so only values other than 0 and 1 are replaced, and
            // getDefault(-105) sets them to 1 while keeping cacheStore.
            if (super.value != 1 && ~super.value != -1) {
                super.value = this.getDefault(-105);
            }

            // Requires (-58 - check) / 48 to be nonzero, so check from -105 to -11 raises
            // ArithmeticException, rethrown wrapped, after the state change above has already been
            // made.
            int unused = 100 / ((-58 - check) / 48);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.I(" + check + ')');
        }
    }

    static final void queueDraw(int rate, int loops, int soundId, int volume, boolean secondary, int delay, boolean keepFonts) {
        try {
            ++callsG;
            // When secondary is set, primary's state is checked, and otherwise secondary's.
            // Nothing is queued if that state or loops is 0, if soundId is -1, or once all 50 slots
            // are used.
            if (~(secondary ? ColorTable.settings.voiceVolume.getValue(43) : ColorTable.settings.effectVolume.getValue(43)) != -1 && ~loops != -1 && SoundQueue.size < 50 && ~soundId != 0) {
                // The slot is filled before size is incremented, so size counts the used slots;
                // secondary sounds get type byte 3 and the others 2.
                QueuedSounds.sounds[SoundQueue.size++] = new AreaSound(secondary ? (byte) 3 : (byte) 2, soundId, loops, delay, volume, 0, rate, null);
            }

            // Unless keepFonts is set, the second table set is switched in, whether or not a sound
            // was queued.
            if (!keepFonts) {
                useFontSet(false);
            }

        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.G(" + rate + ',' + loops + ',' + soundId + ',' + volume + ',' + secondary + ',' + delay + ',' + keepFonts + ')');
        }
    }

    final int setPendingCode(int value, byte check) {
        try {
            ++callsE;
            // value is ignored; any check other than 69 sets pendingCode to -88, and the result is
            // 1 either way.
            if (check != 69) {
                pendingCode = -88;
            }

            return 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hf.E(" + value + ',' + check + ')');
        }
    }

    static int lastResult = 0;
    static boolean busy;
    static ScratchBuffer cacheStore = new ScratchBuffer("WTWIP", "office", "_wip", 3);
    static int pendingCode;
    static int callsI;
    static int callsH;
    static int callsG;
    static int callsF;
    static int callsE;
    static int callsD;
    static int callsC;
    static int callsB;
    static int callsA;

    /** The affiliate id the client was started with (the affid parameter); login and the links send it. */
    static int affiliate;
    /** The camera pitch TerrainShadeRenderer places its transform with. */
    static int eyePitch;
    /** The last param ViewState.applyParams was given. */
    static int lastReason;
}
