/**
 * Loads definitions by id from configArchive and keeps them, with models and sprites, in three LRU
 * caches. Each cache is touched only while holding its own monitor.
 */
final class DefinitionCacheLoader {
    Flags3 game;

    /**
     * Runs updateAll on the definition, model and sprite caches in turn, each under its own
     * monitor; only the setMembers step nests locks.
     */
    final void clearCaches(int check) {
        try {
            synchronized (definitionCache) {
                definitionCache.updateAll(-128);
            }
            // The counter rises only after the definition cache is updated, so a throw there
            // leaves it unchanged.
            clearCachesCalls++;
            synchronized (modelCache) {
                modelCache.updateAll(-127);
            }
            synchronized (spriteCache) {
                spriteCache.updateAll(-127);
                // setMembers can run here with spriteCache held, and it then locks definitionCache
                // and modelCache inside it. Code holding either of those must not wait on
                // spriteCache.
                if (check != -12) {
                    // setMembers(101, true) returns at once when members is already true;
                    // otherwise it sets the flag and clears all three caches.
                    setMembers((byte) 101, true);
                }
            }
            return;
        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown through ErrorWrapper.wrap with a tag naming the
            // method and its arguments, such as kia.H(-12); every method here does the same.
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.H(").append(check).append(')').toString());
        }
    }

    /**
     * Unlike clearCaches, nothing here calls back into setMembers, so each cache monitor is held
     * alone.
     */
    final void cleanCaches(int check, int maxAge) {
        try {
            cleanCachesCalls++;
            synchronized (definitionCache) {
                // maxAge goes unchanged to all three caches, and only one lock is held at a time.
                definitionCache.flushEntries(false, maxAge);
            }
            synchronized (modelCache) {
                if (check != -11153) {
                    junkState = -80;
                }
                modelCache.flushEntries(false, maxAge);
            }
            synchronized (spriteCache) {
                spriteCache.flushEntries(false, maxAge);
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.D(").append(check).append(',').append(maxAge).append(')').toString());
        }
    }

    final void setMembers(byte check, boolean members) {
        try {
            setMembersCalls++;
            // An unchanged flag returns early, so soft references are cleared only on an actual
            // change.
            if (members == this.members) {
                return;
            }
            // The flag changes first, then clearAllSoftReferences takes the three cache monitors
            // one at a time.
            this.members = members;
            int junk = -119 % ((-25 - check) / 44);
            // -110 is below -26, so this clear leaves modelArchive set.
            clearAllSoftReferences(-110);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.A(").append(check).append(',').append(members).append(')').toString());
        }
    }

    static int junkState = 0;
    /**
     * Static table that clearStatics(true) sets to null.
     */
    static int[] sharedTable;
    /**
     * getDefinition reads definition files from it while holding its monitor, so those reads run
     * one at a time.
     */
    private ArchiveCache2 configArchive;
    static int getDefinitionCalls;

    /**
     * Looks id up in VertexBuffer2.pool and asks checkFaceTypes about the remapped slot; slots
     * outside 5..8 and 11 pass through unchanged, so slot 3 checks 3.
     */
    static final boolean isSlotSupported(int id, int check, int slot) {
        try {
            isSlotSupportedCalls++;
            // Slot 11 is queried as 10 and slots 5..8 as 4. For example, slot 7 checks slot 4.
            if (~slot == -12) {
                slot = 10;
            }
            ModelDefinition type = VertexBuffer2.pool.get(0, id);
            if (slot >= 5 && slot <= 8) {
                slot = 4;
            }
            if (check < 9) {
                sharedTable = null;
            }
            return type.checkFaceTypes(slot, -4);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("kia.B(").append(id).append(',').append(check).append(',').append(slot).append(')')
                    .toString());
        }
    }

    /**
     * The model lock and then the sprite lock are taken one after the other, never both at once.
     */
    final void clearModelCaches(byte check) {
        try {
            synchronized (modelCache) {
                // Only the model and sprite caches are affected here, and cached definitions
                // survive.
                modelCache.clearAll(-11294);
            }
            clearModelCachesCalls++;
            synchronized (spriteCache) {
                spriteCache.clearAll(-11294);
            }
            if (check < -87) {
                return;
            }
            modelCache = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.I(").append(check).append(')').toString());
        }
    }

    final void setQuality(int quality, int check) {
        try {
            setQualityCalls++;
            // The quality is stored before the caches are emptied.
            this.quality = quality;
            // Drops soft references for models and sprites only, so definitions stay cached across
            // a quality change.
            synchronized (modelCache) {
                // With check 0 this passes -11294, the same value the sprite clear below uses.
                modelCache.clearAll(check - 11294);
            }
            if (check != 0) {
                configArchive = null;
            }
            synchronized (spriteCache) {
                spriteCache.clearAll(-11294);
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.G(").append(quality).append(',').append(check).append(')').toString());
        }
    }

    /**
     * Clears definitions, models and sprites in that order. When setMembers calls this from inside
     * clearCaches, the thread already holds the sprite monitor; Java monitors are reentrant, so
     * taking it again here does not block.
     */
    final void clearAllSoftReferences(int check) {
        try {
            if (check >= -26) {
                modelArchive = null;
            }
            synchronized (definitionCache) {
                // Unlike setQuality, this also drops soft references in the definition cache.
                definitionCache.clearAll(-11294);
            }
            clearAllSoftReferencesCalls++;
            synchronized (modelCache) {
                modelCache.clearAll(-11294);
            }
            synchronized (spriteCache) {
                spriteCache.clearAll(-11294);
            }
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.C(").append(check).append(')').toString());
        }
    }

    /**
     * Returns the cached definition for id. On a miss it reads file FileKeys.fileOf(id) of group
     * GroupKeys.groupOf(id), decodes it, post-decodes it and caches it.
     */
    final Definition getDefinition(int id, int check) {
        try {
            DefinitionCacheLoader.getDefinitionCalls++;
            Definition cached;
            synchronized (definitionCache) {
                // Lookup and insertion are separate lock sections. Two threads missing the same id
                // can both decode it, and the later put stays cached.
                cached = (Definition) definitionCache.get((byte) 120, id);
            }
            if (cached != null) {
                return cached;
            }
            byte[] data;
            // Needs configArchive to be non-null, because synchronizing on null throws
            // NullPointerException.
            synchronized (configArchive) {
                // The archive lock is held only for the read, not while decoding.
                data = configArchive.getFile(GroupKeys.groupOf(id, -16), -18047, FileKeys.fileOf((byte) -58, id));
            }
            if (check != 0) {
                setMembers((byte) 17, true);
            }
            Definition definition = new Definition();
            definition.loader = this;
            definition.id = id;
            // An id with no file still yields a default definition that is post-decoded and
            // cached, so a definition is always returned.
            if (data != null) {
                definition.decode(new ByteReader(data), (byte) 112);
            }
            // For a missing file, postDecode gives params an empty DefinitionLoader, so callers
            // never find params null.
            definition.postDecode((byte) 20);
            synchronized (definitionCache) {
                // The put follows decoding, so the cache only ever holds finished definitions.
                definitionCache.put(id, 16337, definition);
            }
            return definition;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.F(").append(id).append(',').append(check).append(')').toString());
        }
    }

    /**
     * With true it drops sharedTable; with false it returns without touching anything.
     */
    public static void clearStatics(boolean clear) {
        try {
            if (!clear) {
                return;
            }
            sharedTable = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("kia.E(").append(clear).append(')').toString());
        }
    }

    /**
     * Capacities passed to each ProfileCache are 64 for definitions, 50 for models and 5 for sprites.
     */
    private ProfileCache definitionCache = new ProfileCache(64);
    /**
     * Counts cleanCaches calls, raised before any cache is flushed.
     */
    static int cleanCachesCalls;
    static int extraCounter;
    /**
     * Starts as the constructor's value; setMembers replaces it and, on a change, clears all three
     * caches.
     */
    boolean members;
    static int setMembersCalls;
    static int clearCachesCalls;
    static int isSlotSupportedCalls;
    static int setQualityCalls;
    static int clearModelCachesCalls;
    ArchiveCache2 modelArchive;
    static int clearAllSoftReferencesCalls;
    /**
     * Package-private, unlike definitionCache, so other classes in the package can reach it
     * directly.
     */
    ProfileCache modelCache = new ProfileCache(50);
    ProfileCache spriteCache = new ProfileCache(5);
    /**
     * Last value given to setQuality; 0 until then.
     */
    int quality;

    /**
     * Keeps the game, the archives and the members flag; language is not stored.
     */
    DefinitionCacheLoader(Flags3 game, int language, boolean members, ArchiveCache2 configArchive, ArchiveCache2 modelArchive) {
        try {
            this.game = game;
            this.configArchive = configArchive;
            this.members = members;
            this.modelArchive = modelArchive;
            // A null archive still gives a loader, and only the probe of the last group's file
            // count is skipped.
            if (this.configArchive == null) {
                return;
            }
            // getIndexSize(true) - 1 is the last group, so an index of 10 groups probes group 9;
            // the count returned is not kept.
            int lastGroup = this.configArchive.getIndexSize(true) - 1;
            this.configArchive.getFileCount(lastGroup, (byte) 122);
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("kia.<init>(").append(game != null ? "{...}" : "null").append(',').append(language)
                    .append(',').append(members).append(',').append(configArchive != null ? "{...}" : "null").append(',')
                    .append(modelArchive != null ? "{...}" : "null").append(')').toString());
        }
    }
}
