/**
 * Builds GameClient objects for ids in archive group 4 of an ArchiveCache2 and keeps them in a
 * 64-entry ProfileCache. loadEntry first looks the id up; on a miss it reads the file, decodes and
 * processes a new object, then stores it. Each table access holds the table's lock, and each
 * archive read holds the source's lock. The other instance methods flush, age or clear that table,
 * while reset nulls the static slots and buffer.
 */
final class SpriteSlot {

    int size = 0;
    private ProfileCache table = new ProfileCache(64);
    static WidgetDefaults buffer = new WidgetDefaults(68, -2);
    private ArchiveCache2 source;
    static boolean dirty = false;
    int refCount = 0;
    static int callsSet = 0;
    static int callsEvict = 0;
    static int headerTileSpriteId = 0;
    static StreamHandle[] slots = new StreamHandle[128];
    static int callsClearAll = 0;
    static int callsPut = 0;

    /**
     * Passes id and flag straight to flushEntries; clearTable calls this with 48 and true.
     */
    final void setEntry(int id, boolean flag) {
        try {
            callsSet++;
            synchronized (table) {
                table.flushEntries(flag, id);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.B(").append(id).append(',').append(flag).append(')').toString());
        }
    }

    public static void reset(int i) {
        try {
            // The division runs first, so for i from -30 to 42 it throws and neither field is
            // cleared.
            int ignored = 117 / ((i - 6) / 37);
            slots = null;
            buffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.A(").append(i).append(')').toString());
        }
    }

    final void evict(byte i) {
        try {
            synchronized (table) {
                // Only an i of -111 or below reaches updateAll and the counter.
                if (i >= -110) return;
                table.updateAll(-128);
            }
            callsEvict++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.D(").append(i).append(')').toString());
        }
    }

    final GameClient loadEntry(int id, byte guard) {
        try {
            callsPut++;
            GameClient cached;
            synchronized (table) {
                cached = (GameClient) table.get((byte) 122, id);
            }
            // This runs after the lookup but before a cached hit is returned, so a guard from -119
            // to -25 throws even on a hit.
            int ignored = -19 % ((guard - -72) / 48);
            if (cached != null) return cached;
            byte[] data;
            synchronized (source) {
                data = source.getFileDataByIndex(4, -18047, id);
            }
            // A missing file still yields an object: it skips readOpcodes but is still processed
            // and cached.
            GameClient created = new GameClient();
            created.panel = this;
            created.mask = id;
            if (data != null) created.readOpcodes(new ByteReader(data), true);
            created.process(false);
            synchronized (table) {
                table.put(id, 16337, created);
            }
            return created;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.E(").append(id).append(',').append(guard).append(')').toString());
        }
    }

    final void clearTable(byte i) {
        try {
            synchronized (table) {
                table.clearAll(-11294);
            }
            callsClearAll++;
            // Any i up to 83 also flushes entry 48 with flag true.
            if (i <= 83) setEntry(48, true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.C(").append(i).append(')').toString());
        }
    }

    SpriteSlot(Flags3 flags3, int i, ArchiveCache2 loader) {
        try {
            source = loader;
            // source must be non-null, since getFileCount is called on it; flags3 and i appear
            // only in the error text.
            size = source.getFileCount(4, (byte) 102);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("bm.<init>(").append(flags3 != null ? "{...}" : "null").append(',').append(i).append(',').append(loader != null ? "{...}" : "null").append(')').toString());
        }
    }

    /** The pointer row at the last mouse event GameClient handled. */
    static int lastMouseY;
}
