/**
 * Reads a fixed header record from a ByteReader and offers bit tests on its version byte. It also
 * has static helpers: digest hashes a byte range into a new 64-byte array, refreshAll calls a
 * prune-style method on a long list of shared caches, and resetBuffers drops scratchInts and, for
 * most arguments, runs refreshAll. The instance fields are set only by the reading constructor
 * within this class. Static counters record calls, and each method wraps any RuntimeException with
 * ErrorWrapper.
 */
final class DigestUtil {
    static int[] scratchInts = new int[32];
    /** The camera yaw, in 1/16384 turns: the arrow keys turn it, the camera, minimap and compass read it. */
    static float cameraYaw = 0.0F;
    private byte version;
    int mode;
    int width;
    int height;
    int depth;
    int extraBits;

    final int checkFlags(int a1) {
        try {
            // Only an a1 of 0 tests the flag; any other value returns -37 without counting.
            // Example: version 0x0B has bit 8 set and returns 1, while version 0x03 returns 0.
            if (a1 != 0)
               return -37;
            checkCount++;
            if ((8 & version) != 8)
               return 0;
            else
               return 1;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.B(" + a1 + ')');
        }
    }

    public static void resetBuffers(int a1) {
        try {
            scratchInts = null;
            if (a1 != -4347) {
               // Here refreshAll gets -40, which is at least -41, so lastIndex becomes -67.
               refreshAll(-40);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.A(" + a1 + ')');
        }
    }

    final int maskedVersion(boolean a1) {
        try {
            // False returns 67. True returns the low three bits of version, so 0x0B gives 3 and a
            // negative byte such as -1 gives 7.
            if (!a1)
               return 67;
            ++readCount;
            return 7 & version;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.E(" + a1 + ')');
        }
    }

    static final void refreshAll(int a1) {
        try {
            callCount++;
            // Each call below passes 5, except SceneLayer.setAll and RegionCache.resetMask, which
            // take 50.
            ObjectCatalog.floorDefinitions.setEntry(5, false);
            ItemCatalog.definitionCache.clearCaches(73, 5);
            NpcCatalog.prune(5);
            VertexBuffer2.pool.softInvalidate(5, 64);
            ObjectCatalog.definitionCache.cleanCaches(-11153, 5);
            DefCache.effects.prune(-102, 5);
            TypeLoaders.npcTypes.prune(-56, 5);
            // This is set between the prunes; any a1 of -41 or higher writes -67.
            if (a1 >= -41)
               lastIndex = -67;
            MapFunctions.loader.prune(5, -83);
            KitCatalog.definitionCache.removeEntry(26735, 5);
            ConfigTables.settingDefinitions.storeEntry(16, 5);
            SceneGraphNode.textImageDrawables.flushEntries(false, 5);
            RenderDefs.loader.saveEntry((byte)109, 5);
            RenderTable.font.flush(1850939296, 5);
            SoundCatalog.soundCache.evictCaches(5, 34);
            SceneHelper.scene.prune(5, -22933);
            QuestCatalog.definitionCache.flushEntries(-12837, 5);
            EnumCatalog.definitionCache.touch(5, 24814);
            StructCatalog.definitionCache.removeEntry(5, -1);
            DefinitionIndex.params.prune(5, (byte)121);
            WidgetCatalog.definitionCache.removeEntry(5, -1);
            ByteWriter.pendingData.prune(5, 256);
            TileRegistry.hitSplatTypes.evict((byte)-116, 5);
            LightingRenderer.trimCaches(5, (byte)-95);
            SceneLayer.setAll(50, false);
            RegionCache.resetMask(12800, 50);
            MemberRecord.clearTable(37, 5);
            ShadowLoader.prune(5, -7266);
            KitResources.kits.setLimits(false, 5);
            ModelState.modelCache.flushEntries(false, 5);
            DefCache.effects.modelCache.flushEntries(false, 5);
            VertexBuffer2.pool.largeCache.flushEntries(false, 5);
            Projectile.pool.flushEntries(false, 5);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.D(" + a1 + ')');
        }
    }

    static int lastIndex = -1;
    static int readCount;

    public DigestUtil() {}

    static int checkCount;

    static final byte[] digest(byte[] a1, boolean a2, int a3, int a4) {
        int i = client.reentryFlag;
        try {
            hashCount++;
            byte[] buf;
            // With a positive offset the slice is copied first; otherwise the input is hashed as is.
            copy: {
                // Copies a3 bytes from a1 starting at a4, so a1 must hold at least a4 + a3 bytes.
                // The gate alternates the bound test and the copy. With client.reentryFlag zero
                // the bound is tested first, which makes this an ordinary loop.
                if (a4 > 0) {
                    buf = new byte[a3];
                    int i1 = 0;
                    boolean gate = i != 0;
                    if (gate)
                       gate = false;
                    else
                       gate = true;
                    for (;;) {
                        if (gate) {
                            if (i1 >= a3) {
                                if (i != 0)
                                   break;
                                break copy;
                            }
                            gate = false;
                        } else {
                            buf[i1] = a1[i1 + a4];
                            ++i1;
                            gate = true;
                        }
                    }
                }
                buf = a1;
            }
            HashState hasher = new HashState();
            hasher.reset((byte)103);
            // The length is given in bits, so an a3 of 10 bytes is hashed as 80 bits. With an a4
            // of zero or less, buf is a1 itself, and a3 counts bytes from its start.
            hasher.update(a2, (long) (8 * a3), buf);
            // The digest goes into a new 64-byte array, not into the input.
            buf = new byte[64];
            hasher.finish(false, 0, buf);
            return buf;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.C(" + (a1 != null ? "{...}" : "null") + ',' + a2 + ',' + a3 + ',' + a4 + ')');
        }
    }

    static int hashCount;

    DigestUtil(ByteReader a1) {
        try {
            // Fields are read in stream order: a signed byte, an unsigned short, then four ints.
            // Reordering these reads shifts every later field.
            version = a1.readByte(true);
            mode = a1.readUnsignedShort((byte)118);
            width = a1.readInt(-16516);
            height = a1.readInt(-16516);
            depth = a1.readInt(-16516);
            extraBits = a1.readInt(-16516);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "kp.<init>(" + (a1 != null ? "{...}" : "null") + ')');
        }
    }

    static int callCount;
    /** Random offset that the statics reset picks. */
    static int amberOffset;
    static int kelpCount;
}
