/*
 * Links scene entries into definition objects keyed by the entry's time stamp, creating and
 * caching a definition when no matching one exists, and also carries static setting and release
 * helpers. loadEntry first queues the entry in TileRenderer4.cache and makes it the hover target.
 * It then resolves the entry's DefCache through RadixParser.cache, falling back to Model.cacheB
 * and finally to a new DefCache. As an OggStreamHandler, stop and decodePacket only count calls
 * and clear currentState unless given their marker values.
 */
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

final class OggStreamDecoder extends OggStreamHandler {
    static WidgetDefaults currentState = new WidgetDefaults(67, -1);
    static CacheEntry            currentTrack;
    static int                   sampleBuffer[] = new int[2048];
    static ProfileCache npcModelCache     = new ProfileCache(128, 4);
    static int                   flagCount;
    static int decodeCount;
    static int                   handleCount;
    static int                   trackCount;

    OggStreamDecoder(OggStreamState state) {
        super(state);
    }

    /**
     * Looks up (or creates) the definition for the entry's tag and links the entry into it.
     */
    static final void loadEntry(SceneObject4 entry, byte __unused) {
        // client.reentryFlag is read before the try block; when it is 0, the chain walk below
        // begins by testing def for null.
        int changed = client.reentryFlag;

        try {
            decodeCount++;
            if (__unused != -15) {
                loadEntry((SceneObject4) null, (byte) 67);
            }

            if (entry == null) {
                return;
            }

            TileRenderer4.cache.insertAfter(entry, 118);
            MenuState.overflowCount++;
            // The newest entry is the top row, the one the mouse-over text names.
            HoverState.target = entry;
            DefCache def = null;
            // Locked entries and entries with an empty tag get a fresh definition that is neither
            // looked up in nor stored in RadixParser.cache.
            if (entry.locked || "".equals(entry.tag)) {
                def = new DefCache(entry.tag);
                DisplayMode.createCount++;
            } else {
                long timeStamp = entry.timeStamp;
                // With __unused at -15, the expression __unused ^ 0xffffff82 is 115.
                def = (DefCache) RadixParser.cache.get(__unused ^ 0xffffff82, timeStamp);

                // Walks the chain for this key until an entry with the same tag is found.
                int nullCheck;
                if (changed != 0) {
                    nullCheck = 0;
                } else {
                    nullCheck = 1;
                }
                while (true) {
                    // When nullCheck is 1, def is tested for null before its name is compared. A
                    // null def leaves the loop for the fallback below, and a matching name breaks
                    // out with def kept.
                    if (nullCheck != 0) {
                        if (def != null) {
                            nullCheck = 0;
                            continue;
                        }
                    } else if (!def.name.equals(entry.tag)) {
                        def = (DefCache) RadixParser.cache.nextNode(94);
                        nullCheck = 1;
                        continue;
                    }

                    // When the chain has no match, Model.cacheB is tried under the same time
                    // stamp, and its entry is accepted only if the name matches; otherwise a new
                    // definition is made. Either way, the result is stored in RadixParser.cache so
                    // the next lookup for this key finds it.
                    if (def == null) {
                        def = (DefCache) Model.cacheB.get((byte) 109, timeStamp);
                        if (def != null && !def.name.equals(entry.tag)) {
                            def = null;
                        }

                        if (def == null) {
                            def = new DefCache(entry.tag);
                        }

                        RadixParser.cache.insertAfter(4070, timeStamp, def);
                        DisplayMode.createCount++;
                    }
                    break;
                }
            }

            // When insertNode returns false, the definition's linked entries are not updated.
            if (!def.insertNode((byte) -59, entry)) {
                return;
            }
            TextureUtil.updateLinkedEntries(def, (byte) 124);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ega.C(" + (entry != null ? "{...}" : "null") + ',' + __unused + ')');
        }
    }

    static final void applySetting(int __unused, int __unused_flag) {
        try {
            trackCount++;
            GlRenderer2.lastSlot = -1;
            // Any __unused of -35 or above stops after resetting lastSlot; only lower values store
            // the flag in hslCount and clamp the scroll offsets.
            if (__unused >= -35) {
                return;
            }

            VerticalScroll.hslCount = __unused_flag;
            GlRenderer2.lastSlot = -1;
            ResourceException.clampScrollOffsets(1);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ega.D(" + __unused + ',' + __unused_flag + ')');
        }
    }

    /**
     * Releases all the held static references of this class.
     */
    public static void releaseAll(byte __unused) {
        try {
            // The divisor (60 - __unused) / 62 is 0 for __unused from -1 to 121, so the
            // ArithmeticException is wrapped and none of the fields below are cleared. For -2 the
            // divisor is 1 and the release proceeds.
            int releasing = 35 % ((60 - __unused) / 62);
            sampleBuffer = null;
            currentState = null;
            currentTrack = null;
            npcModelCache = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ega.A(" + __unused + ')');
        }
    }

    final void stop(int fill) {
        try {
            flagCount++;
            // A fill of -1 leaves currentState in place; any other value clears it.
            if (fill == -1) {
                return;
            }

            currentState = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ega.B(" + fill + ')');
        }
    }

    final void decodePacket(OggPacket packet, byte fill) {
        try {
            handleCount++;
            // The packet is not read here; a fill of -23 leaves currentState in place, and any
            // other value clears it.
            if (fill == -23) {
                return;
            }

            currentState = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ega.E(" + (packet != null ? "{...}" : "null") + ',' + fill + ')');
        }
    }
}
