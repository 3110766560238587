/**
 * Caches Camera entries decoded from file group 35 of an archive. loadEntry checks a 64-slot
 * ProfileCache; on a miss it reads the file bytes, decodes them into a new Camera, applies
 * defaults and stores the result. clearCache, flushEntries and cleanup work on the same cache
 * under its lock. Cache access always locks the cache object and archive reads lock the archive,
 * and the two locks are never held together. Static helpers sit beside this: tryLogin plays a song
 * scaled by the music-volume setting, and insertLink splices a ListNode after an anchor.
 */
final class ResourceCache5 {

    //////////////////////
    // FIELDS
    //////////////////////
    /**
     * Incremented by <b>clearCache</b>.
     */
    static int clearCount;
    /**
     * Incremented by <b>loadEntry</b>.
     */
    static int loadCount;
    /**
     * Incremented by insertLink.
     */
    static int linkCount;
    /**
     * Incremented by flushEntries, only on calls whose first argument is -12837.
     */
    static int removeCount;
    /**
     * Incremented by tryLogin on every call, before any early return.
     */
    static int lockCount;
    /**
     * The synthesizer of the song a jingle interrupted (tryLogin keeps it), so that the song can go
     * on after the jingle; dropped when another song is asked for (SelectionState.updateSelection).
     */
    static MidiPlayer savedSong;
    static StringHelper queue = new StringHelper(4, 7);
    static boolean ready = false;
    static Tracker pending = new Tracker(2);
    private ArchiveCache2 archive;
    static int cleanupCount;
    private ProfileCache cache = new ProfileCache(64);

    //////////////////////
    // METHODS
    //////////////////////

    final void clearCache(final byte unused) {
        try {

            // A first argument of at most 40 first flushes with amount 72. The 80 passed on is not
            // -12837, so that flush leaves removeCount alone.
            if (unused <= 40) {
                this.flushEntries(80, 72);
            }

            ++ResourceCache5.clearCount;

            // updateAll runs under the same lock that loadEntry holds for its get and put.
            synchronized (this.cache) {
                this.cache.updateAll(-127);
            }

            return;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.D(" + unused + ')'));
        }
    }

    final void flushEntries(final int unused, final int amount) {
        try {
            synchronized (this.cache) {
                this.cache.flushEntries(false, amount);
            }

            // The flush above happens on every call; only the counter depends on this value.
            if (unused != -12837) {
                return;
            }

            ResourceCache5.removeCount++;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.F(" + unused + ',' + amount + ')'));
        }
    }

    static final void tryLogin(int x, final int y, final int z, final int unused) {
        try {
            ResourceCache5.lockCount++;
            // This division throws ArithmeticException, which the catch wraps, whenever (8 - y) /
            // 48 is zero. That is the case for y from -39 to 55, and then nothing below runs.
            final int check = 3 % ((8 - y) / 48);
            // Java uses only the low five bits of an int shift count, so this is a shift by 8. For
            // example, x = 255 with a volume of 128 gives 32640 >> 8 = 127.
            x = x * ColorTable.settings.musicVolume.getValue(43) >> 1034713896;
            // Returns when the scaled volume is zero, or when z is -1, since ~z == 0 holds only
            // for z == -1.
            if (~x == -1 || ~z == 0) {
                return;
            }

            // The current synthesizer is saved only while LoginState.busy is unset, so a second
            // call before busy is cleared keeps the first saved song.
            if (!LoginState.busy && SelectionTarget.current != -1 && TheoraDecoder.isSupported(-3610) && !Throttle.isActive(21573)) {
                savedSong = MusicPlayer.midi;
                GlyphFont.sendMessage(true, true, ActionHandler.copyState(-110, savedSong));
            }

            MusicPlayer.play(0, DefinitionReader.pendingLoader, false, 11889, x, z);
            // play can leave MusicPlayer.midi null, hence the check before setting the channel
            // volume.
            if (MusicPlayer.midi != null) MusicPlayer.midi.setChannelVolume(-1, 16, 255);

            LoginState.busy = true;

        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.C(" + x + ',' + y + ',' + z + ',' + unused + ')'));
        }
    }

    /**
     * Clears the cache.
     */
    final void cleanup(final byte sanity) {
        try {
            ResourceCache5.cleanupCount++;
            synchronized (this.cache) {
                this.cache.clearAll(-11294);
                // This runs inside the cache lock; any sanity other than -54 also drops the static
                // pending Tracker.
                if (sanity != -54) {
                    ResourceCache5.pending = null;
                }
            }
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.B(" + sanity + ')'));
        }
    }

    ResourceCache5(final Flags3 unused, final int ignored, final ArchiveCache2 file) {
        try {
            this.archive = file;
            if (this.archive == null) {
                return;
            }
            this.archive.getFileCount(35, (byte) 81);
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.<init>(" + (unused != null ? "{...}" : "null") + ',' + ignored + ',' + (file != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Loads and caches Camera instances from an archive.
     *
     * @param entryIndex - the camera index to load.
     * @param unused
     * @return
     */
    final Camera loadEntry(final int entryIndex, final byte unused) {
        try {
            ResourceCache5.loadCount++;


            Camera entry;

            // 1. Attempt to load the camera entry from the cache.
            synchronized (this.cache) {
                // The cache lock is released before the archive is read, so two threads missing on
                // the same index can both decode it and both put.
                entry = (Camera) this.cache.get((byte) 116, entryIndex);
            }
            if (entry != null) {
                return entry;
            }

            // 2. If an entry does not exist, load one from the archive.
            byte[] bytes;
            synchronized (this.archive) {
                bytes = this.archive.getFileDataByIndex(35, -18047, entryIndex);
            }

            // 3. Create a new Camera and, optionally, decode.
            entry = new Camera();
            // Missing file data still yields a Camera holding only the values from applyDefaults,
            // and it is cached like a decoded one.
            if (bytes != null) {
                entry.decode(1, new ByteReader(bytes));
            }

            // 4. Apply default values before caching.
            entry.applyDefaults(75);

            // 5. Finally, store the entry in the cache and return.
            synchronized (this.cache) {
                // The catch wraps an ArithmeticException here when (-93 - unused) / 33 is zero,
                // which is the case for unused from -125 to -61. In that case the new camera is
                // neither cached nor returned.
                final int check = 64 / ((-93 - unused) / 33) ;
                this.cache.put(entryIndex, 16337, entry);
            }

            return entry;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.E(" + entryIndex + ',' + unused + ')'));
        }
    }

    /**
     * <b>insertLink</b>
     *
     * @param unused
     * @param anchor
     * @param node
     */
    static final void insertLink(final int unused, final ListNode anchor, final ListNode node) {
        try {
            // A node that is still linked elsewhere is detached first. With unused at -30251, the
            // argument passed is 1.
            if (node.prev != null) {
                node.unlinkSecondary(unused + 30252);
            }
            if (unused != -30251) {
                ResourceCache5.queue = null;
            }
            ResourceCache5.linkCount++;
            // anchor.next is read before the next lines overwrite it. With anchor A followed by B,
            // node ends up between A and B.
            node.next = anchor.next;
            node.prev = anchor;
            node.prev.next = node;
            node.next.prev = node;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuilder().append("rc.G(").append(unused).append(',').append((anchor != null ? "{...}" : "null")).append(',').append((node != null ? "{...}" : "null")).append(')').toString());
        }
    }

    public static void resetStatics(final boolean unused) {
        try {
            // true recurses once with false, and both paths end by nulling queue and pending.
            if (unused) {
                ResourceCache5.resetStatics(false);
            }
            ResourceCache5.queue = null;
            ResourceCache5.pending = null;
        } catch (final RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("rc.A(" + unused + ')'));
        }
    }

    /** Bytes sent since the last count; every 50 ticks client.updateFrame moves it to OutboundStats.bytesPerSecond. */
    static int bytesOut;
}
