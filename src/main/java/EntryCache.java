/*
 * Caches decoded ConfigEntry objects by key in front of an ArchiveCache2. fetchEntry looks in a
 * 64-slot ProfileCache under that cache's lock. On a miss it reads the file under the source's
 * lock, decodes it and stores the result. storeEntry, clearEntries and evict flush, update or
 * clear the same cache under the same lock. Static helpers draw a shape with a clip-bounds fast
 * path and test bit masks. resetCaches drops the shared statics.
 */
import java.util.Calendar;
import java.util.TimeZone;

final class EntryCache {

    /**
     * Flushes the cache for key. Any check other than 16 also sets the shared GMT calendar to null
     * as a side effect.
     */
    final void storeEntry(int check, int key) {
        try {
            ++cycleCount;
            synchronized(this.entries) {
                if(check != 16) {
                    zoneCalendar = null;
                }

                this.entries.flushEntries(false, key);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.D(" + check + ',' + key + ')');
        }
    }

    public static void resetCaches(int check) {
        try {
            lruTable = null;
            worker = null;
            zoneCalendar = null;
            int guard = -128 / ((-4 - check) / 61);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.A(" + check + ')');
        }
    }

    final void clearEntries(int check) {
        try {
            ++flushCount;
            synchronized(this.entries) {
                this.entries.updateAll(-127);
            }

            int guard = 24 % ((check - 4) / 48);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.F(" + check + ')');
        }
    }

    final ConfigEntry fetchEntry(byte check, int key) {
        try {
            ++fetchCount;
            ConfigEntry entry;
            synchronized(this.entries) {
                entry = (ConfigEntry)this.entries.get((byte) 102, key);
            }

            if(entry != null) {
                return entry;
            } else {
                byte[] data;
                synchronized(this.source) {
                    data = this.source.getFileDataByIndex(16, -18047, key);
                }

                entry = new ConfigEntry();
                // Every check above -92 runs storeEntry(-95, -65), which also sets zoneCalendar to
                // null, since -95 isn't 16.
                if(check > -92) {
                    this.storeEntry(-95, -65);
                }

                // A missing file still yields an undecoded, default ConfigEntry, and that default
                // is cached too. Later fetches of this key then skip the archive.
                if(data != null) {
                    entry.decode(false, new ByteReader(data));
                }

                synchronized(this.entries) {
                    this.entries.put(key, 16337, entry);
                    return entry;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.G(" + check + ',' + key + ')');
        }
    }

    static final void drawTile(int x, int y, int width, int dst, int stride, int src) {
        try {
            ++tileCount;
            // When y equals stride, only a circle outline is drawn, and flags is left as it was.
            if(y == stride) {
                RenderUtil3.drawCircleOutline(x, y, 0, dst, width);
                return;
            }

            // the fast path is only taken when the whole shape lies inside the clip bounds
            if(ClipBounds.left <= -y + width && ClipBounds.right >= y + width && x - stride >= ClipBounds.top && ClipBounds.bottom >= x + stride) {
                FastEllipse.drawUnclipped(stride, x, y, 5124, dst, width);
                // A nonzero client.reentryFlag draws the shape a second time through the clipped
                // routine.
                if(client.reentryFlag != 0) {
                    IdleInputStream.drawCircle(y, dst, width, x, (byte) -121, stride);
                }
            } else {
                IdleInputStream.drawCircle(y, dst, width, x, (byte) -121, stride);
            }

            // A src of 64 returns before flags is written; any other value sets flags to 16.
            if(src == 64) {
                return;
            }

            flags = 16;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.E(" + x + ',' + y + ',' + width + ',' + dst + ',' + stride + ',' + src + ')');
        }
    }

    static final boolean isMasked(int value, int unused, byte check) {
        try {
            if(check != 104) {
                return true;
            } else {
                ++maskCount;
                // True when both 0x200 and 0x20 (together 544) are set, or when either 0x10 or 0x8
                // (together 24) is set. For example, 0x220 gives true and 0x200 alone gives false.
                // Any check other than 104 returns true without testing.
                return (544 & value) == 544 | 0 != (24 & value);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.B(" + value + ',' + unused + ',' + check + ')');
        }
    }

    final void evict(int check) {
        try {
            synchronized(this.entries) {
                this.entries.clearAll(19757 + check);
            }

            ++clearCount;
            // Only check -31051 skips the follow-up storeEntry; in that case clearAll receives
            // 19757 - 31051 = -11294.
            if(check == -31051) {
                return;
            }

            this.storeEntry(-41, 101);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.C(" + check + ')');
        }
    }

    /**
     * stringTable and tilex are used only in the error message.
     */
    EntryCache(Flags3 stringTable, int tilex, ArchiveCache2 cache) {
        try {
            this.source = cache;
            // Without a source the size is 0; otherwise it is the archive's file count.
            if(this.source == null) {
                this.size = 0;
            } else {
                this.size = this.source.getFileCount(16, (byte) 81);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ms.<init>(" + (stringTable != null?"{...}":"null") + ',' + tilex + ',' + (cache != null?"{...}":"null") + ')');
        }
    }

    static int clearCount;
    static int maskCount;
    /**
     * Every method that touches this cache does so inside synchronized(entries).
     */
    private ProfileCache entries = new ProfileCache(64);
    static int flushCount;
    int size;
    private ArchiveCache2 source;
    static short flags = 1;
    static Calendar zoneCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    static int fetchCount;
    static WidgetDefaults lruTable = new WidgetDefaults(92, 4);
    static Thread worker;
    static int cycleCount;
    static int tileCount;
}
