/**
 * Holds two buffer sources and ready and closed flags for one selector, and offers static helpers
 * that load five shared archive resources and pick a level for a view distance. isPending is true
 * only while ready is set and closed is not, and release clears ready after freeing the primary
 * buffer. initSharedResources fills each missing resource when its file is available and reports
 * whether all of them were. findLevel walks a threshold table built from two shared int arrays.
 */
final class LevelSelector {
    
    static int initCount;
    BufferSource primaryBuffer;
    boolean closed;
    
    static int disposeCount;
    
    BufferSource secondaryBuffer;
    boolean ready;
    
    static int checkCount;
    
    /**
     * Releases primaryBuffer if present, then clears ready only when i is 60 or more; smaller
     * values leave ready as it was.
     */
    final void release(byte i) {
        try {
            if (primaryBuffer != null)
                primaryBuffer.release(-21765);
            disposeCount++;
            if (i < 60)
                return;
            ready = false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer()
                    .append("ada.D(").append(i).append(')').toString());
        }
    }
    
    /**
     * Any argument other than -124 answers false without looking at the flags.
     */
    final boolean isPending(byte i) {
        try {
            checkCount++;
            if (i != -124)
                return false;
            if (ready && !closed)
                return true;
            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer()
                    .append("ada.C(").append(i).append(')').toString());
        }
    }
    
    /**
     * Every i below 122 returns true at once and loads nothing. For each null resource, a file
     * that is available is loaded. A file that is not sets the result false and is loaded anyway
     * only when the reentry flag is set.
     */
    static final boolean initSharedResources(byte i) {
        boolean reentry = client.reentryFlag != 0;
        try {
            initCount++;
            if (i < 122)
                return true;
            boolean available = true;
            if (OggStreamDecoder.currentTrack == null) {
                if (!ArchiveStore.archive.isFileAvailable(FileIds.fileId, 9330)) {
                    available = false;
                    if (reentry)
                        OggStreamDecoder.currentTrack = (CacheEntry.loadEntry
                                (ArchiveStore.archive, FileIds.fileId));
                } else
                    OggStreamDecoder.currentTrack = (CacheEntry.loadEntry
                            (ArchiveStore.archive, FileIds.fileId));
            }
            if (ScaledTexture.cachedImage == null) {
                if (!ArchiveStore.archive.isFileAvailable(ViewportState.fileId, 9330)) {
                    available = false;
                    if (reentry)
                        ScaledTexture.cachedImage = (CacheEntry.loadEntry
                                (ArchiveStore.archive, ViewportState.fileId));
                } else
                    ScaledTexture.cachedImage = (CacheEntry.loadEntry
                            (ArchiveStore.archive, ViewportState.fileId));
            }
            if (FrameMessageType.cache == null) {
                if (!(ArchiveStore.archive.isFileAvailable
                        (ColorPalette.clipLimit, 9330))) {
                    available = false;
                    if (reentry)
                        FrameMessageType.cache = (CacheEntry.loadEntry
                                (ArchiveStore.archive, ColorPalette.clipLimit));
                } else
                    FrameMessageType.cache = (CacheEntry.loadEntry
                            (ArchiveStore.archive, ColorPalette.clipLimit));
            }
            // This resource is read from TileSlots.tileCache through ModelData3.loadModel, while
            // the other four are read from ArchiveStore.archive.
            if (Validator.cache == null) {
                if (!TileSlots.tileCache
                        .isFileAvailable(ChatMenu.drawCount, 9330)) {
                    available = false;
                    if (reentry)
                        Validator.cache
                                = (ModelData3.loadModel
                                (true, ChatMenu.drawCount,
                                        TileSlots.tileCache));
                } else
                    Validator.cache
                            = (ModelData3.loadModel
                            (true, ChatMenu.drawCount,
                                    TileSlots.tileCache));
            }
            if (ModelData2.modelCache == null) {
                if (!ArchiveStore.archive.isFileAvailable(ChatMenu.drawCount, 9330)) {
                    available = false;
                    // Because this is the last resource, returning here gives the same false
                    // result as falling through; only the load is skipped.
                    if (!reentry)
                        return available;
                }
                ModelData2.modelCache = (CacheEntry.loadModelEntry
                        (ArchiveStore.archive, ChatMenu.drawCount));
            }
            return available;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "ada.A(" + i + ')');
        }
    }
    
    /**
     * Returns the first index whose threshold scratchInts[index] + sharedIndices[index] exceeds
     * viewDistance, testing only the first counter - 1 entries and otherwise falling back to the
     * last level. Example: with counter 3 and thresholds 100 and 200, 150 gives 1 and 250 gives 2.
     * A counter of 0 or 1 yields counter - 1.
     */
    static final int findLevel(int viewDistance) {
        int levelIndex = -1;
        for (int index = 0; index < PacketSender.counter - 1; index++) {
            if (viewDistance
                < (RadixParser.scratchInts[index]
                   + DefCache.sharedIndices[index])) {
                levelIndex = index;
                break;
            }
        }
        if (levelIndex == -1)
            levelIndex = PacketSender.counter - 1;
        return levelIndex;
    }
    
    /**
     * Only closed is set here; ready starts false, so isPending answers false until ready is set.
     */
    LevelSelector(boolean closed) {
        try {
            this.closed = closed;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer().append("ada.<init>(").append(closed)
                            .append(')').toString());
        }
    }
}
