/**
 * Caches decoded ModelData3 entries by id in a ProfileCache and fills misses from archive 32 of an
 * ArchiveCache2 store. Every access to entryCache and to the store happens under that object's own
 * lock, with decoding done outside both. Static methods clear the shared ModelCache.models and
 * SettingsLoader.holder caches and decode a packet that rebuilds GroupRegistry.groups and the
 * ModelBuilder.pool of named entries.
 */
final class ResourceCache4 {
    /**
     * Returns the cached entry when there is one; otherwise reads the file, builds a ModelData3
     * owned by this cache and caches it. A missing file still yields and caches an undecoded
     * entry, so later lookups of that id return it without reading the store again.
     */
    final ModelData3 loadEntry(int id, byte check) {
        try {
            ++findCalls;
            ModelData3 entry = null;
            ProfileCache table = this.entryCache;
            synchronized (table) {
                entry = (ModelData3) this.entryCache.get((byte) 99, id);
            }
            if (entry != null) {
                return entry;
            }
            byte[] data = null;
            ArchiveCache2 archive = this.store;
            synchronized (archive) {
                // With check -41 the second argument is -18047.
                data = this.store.getFileDataByIndex(32, check - 18006, id);
            }
            entry = new ModelData3();
            entry.owner = this;
            if (data != null) {
                entry.decode((byte) 120, new ByteReader(data));
            }
            table = this.entryCache;
            synchronized (table) {
                // With check -41, check ^ 0xffffc006 is 16337.
                this.entryCache.put(id, check ^ 0xffffc006, entry);
            }
            // Any check other than -41 also nulls the static sharedBuffer.
            if (check != -41) {
                sharedBuffer = null;
            }
            return entry;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.B(" + id + ',' + check + ')');
        }
    }

    /**
     * Clears ModelCache.models and then SettingsLoader.holder, each under its own lock; any check
     * other than 2 sets maskValue to -5.
     */
    static final void clearCaches(int check) {
        try {
            ++resetCalls;
            synchronized (ModelCache.models) {
                ModelCache.models.clearAll(-128);
            }
            synchronized (SettingsLoader.holder) {
                SettingsLoader.holder.clearAll(-127);
                if (check != 2) {
                    maskValue = -5;
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.A(" + check + ')');
        }
    }

    final void trimCache(byte check) {
        try {
            ++trimCalls;
            ProfileCache table = this.entryCache;
            synchronized (table) {
                // clearCaches runs while the table lock is held, so the locks are taken in the
                // order entryCache, ModelCache.models, SettingsLoader.holder. Code taking them in
                // another order can deadlock against this.
                if (check <= 48) {
                    ResourceCache4.clearCaches(120);
                }
                this.entryCache.clearAll(-11294);
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.E(" + check + ')');
        }
    }

    /**
     * A true skip does nothing; otherwise both static shared objects are dropped.
     */
    public static void clearStatic(boolean skip) {
        try {
            if (skip) {
                return;
            }
            sharedBuffer = null;
            sharedTable = null;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.H(" + skip + ')');
        }
    }

    /**
     * Only a check of 109 flushes the entry for id; other values return without counting the call.
     */
    final void saveEntry(byte check, int id) {
        try {
            if (check != 109) {
                return;
            }
            ProfileCache table = this.entryCache;
            synchronized (table) {
                this.entryCache.flushEntries(false, id);
            }
            ++removeCalls;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.D(" + check + ',' + id + ')');
        }
    }

    /**
     * Runs updateAll on the entry table under its lock; any check other than 54 then also clears
     * the shared caches, here after the table lock is released, unlike trimCache.
     */
    final void clearEntries(int check) {
        try {
            ProfileCache table = this.entryCache;
            synchronized (table) {
                this.entryCache.updateAll(-128);
            }
            ++clearCalls;
            if (check == 54) {
                return;
            }
            ResourceCache4.clearCaches(84);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.F(" + check + ')');
        }
    }

    /**
     * Returns LoadStatus.current; a true flag also sets sentinel to -12.
     */
    static final int getStatus(boolean flag) {
        try {
            if (flag) {
                sentinel = -12;
            }
            ++getCalls;
            return LoadStatus.current;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.G(" + flag + ')');
        }
    }

    ResourceCache4(Flags3 flags, int index, ArchiveCache2 archiveStore, ArchiveCache2 archiveLoader) {
        try {
            this.store = archiveStore;
            // The file count of archive 32 is requested and discarded; a null archiveStore fails
            // here and is rewrapped by the catch.
            this.store.getFileCount(32, (byte) 112);
            this.loader = archiveLoader;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.<init>(" + (flags != null ? "{...}" : "null") + ',' + index + ',' + (archiveStore != null ? "{...}" : "null") + ',' + (archiveLoader != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads a group count and replaces GroupRegistry.groups with an array of that size before
     * looking at check, so any check but 16 leaves that array all null; only 16 decodes the rest
     * of the packet.
     */
    static final void decodeFrames(int check, ByteReader packet) {
        try {
            ++decodeCalls;
            int groupCount = packet.readShortValue(-32768);
            GroupRegistry.groups = new EntryGroup[groupCount];
            switch (check) {
                default: {
                    return;
                }
                case 16: {
                    int index = 0;
                    while (~index > ~groupCount) {
                        GroupRegistry.groups[index] = new EntryGroup();
                        // Each group is a slot value followed by a name string.
                        GroupRegistry.groups[index].slot = packet.readShortValue(-32768);
                        GroupRegistry.groups[index].name = packet.readString((byte) -105);
                        ++index;
                    }
                    // lightLevel and flagValue bound the pool's id range, and total is the number
                    // of records that follow.
                    SceneRenderer.lightLevel = packet.readShortValue(-32768);
                    NodeIterator.flagValue = packet.readShortValue(-32768);
                    RecordCount.total = packet.readShortValue(-32768);
                    // The pool spans lightLevel to flagValue inclusive; e.g. 10 and 14 give 5
                    // slots.
                    ModelBuilder.pool = new NamedEntry[-SceneRenderer.lightLevel + NodeIterator.flagValue + 1];
                    index = 0;
                    while (~RecordCount.total < ~index) {
                        int slot = packet.readShortValue(-32768);
                        // The slot read is relative to lightLevel and indexes the pool directly; a
                        // slot outside 0 to flagValue - lightLevel throws
                        // ArrayIndexOutOfBoundsException, rewrapped by the catch, and a repeated
                        // slot overwrites the earlier entry.
                        NamedEntry entry = ModelBuilder.pool[slot] = new NamedEntry();
                        entry.category = packet.readUnsignedByte((byte) 64);
                        entry.value = packet.readInt(-16516);
                        // id is lightLevel plus slot; slot 3 with lightLevel 10 gives 13.
                        entry.id = SceneRenderer.lightLevel - -slot;
                        entry.name = packet.readString((byte) 27);
                        entry.label = packet.readString((byte) -100);
                        ++index;
                    }
                    TextEntry.unusedCount = packet.readInt(-16516);
                    // Set only after the whole packet has been read, so a failure partway leaves
                    // it as it was.
                    MathUtil.spritesLoaded = true;
                }
            }
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mba.C(" + check + ',' + (packet != null ? "{...}" : "null") + ')');
        }
    }

    static int removeCalls;
    static int findCalls;
    /**
     * 0xFFFFFF until a clearCaches call with a check other than 2 sets it to -5.
     */
    static int maskValue = 16777215;
    private ArchiveCache2 store;
    static LookupTable sharedTable;
    static int clearCalls;
    static int trimCalls;
    static int getCalls;
    ArchiveCache2 loader;
    /**
     * Created with 64; it also serves as the lock for every access to itself.
     */
    private ProfileCache entryCache = new ProfileCache(64);
    static int spareCount;
    static int idleCount;
    static int resetCalls;
    static int decodeCalls;
    static WidgetDefaults sharedBuffer;
    static {
        new TextEntry("", 73);
        sharedTable = new LookupTable(16);
        sharedBuffer = new WidgetDefaults(54, 2);
    }

    static int sentinel = 0;
}
