/*
 * Streams a file made of many blocks fetched from an ArchiveCache2: an index entry at baseIndex is
 * read once into blockOffsets, one value per entry, listing the ids of the blocks. Those blocks
 * are then copied in order into the caller's arrays. readInput drives the work and calls
 * prefetchBlocks, which keeps up to ten upcoming blocks in blockCache. pendingBuffer holds the
 * block being consumed across calls, and blockCount counts blocks fully consumed. The static
 * addWall is separate: it stores a pair of actors on a scene tile and links each into a render
 * list.
 */
import java.io.IOException;

final class ChunkReader2 extends OggDecoder {
    private ByteReader pendingBuffer;
    static WidgetDefaults scratchBufferA;
    private byte[][] blockCache;
    private int baseIndex;
    private ByteReader reader;
    static WidgetDefaults scratchBufferB;
    private ArchiveCache2 source;
    private int blockCount;
    private int[] blockOffsets;
    static int readCalls;
    static int[] scratchInts;
    static Acceptor sharedCache;
    static int versionStamp;
    static int keyConstant;
    static int fillCalls;
    static int spareCount;
    static int defaultCount;

    /**
     * Fills data from offset onward with the next block bytes. It returns 0 while the index entry
     * is not yet loaded, -1 once every listed block has been consumed, and otherwise the position
     * reached or data.length. A block larger than the room left stays partly pending for the next
     * call.
     */
    final int readInput(int offset, byte[] data) throws IOException {
        try {
            ++readCalls;
            if (this.blockOffsets == null) {
                // Until the index loads nothing is touched, so a later call retries the whole
                // setup; blockOffsets stays null until then.
                if (!this.source.isFileLoaded(this.baseIndex, 0, offset + 1)) {
                    return 0;
                }
                final byte[] block = this.source.getFileDataByIndex(this.baseIndex, -18047 + offset, 0);
                if (block == null) {
                    throw new IllegalStateException("");
                }
                // The shared reader parses the index block first and is pointed at the caller's
                // array only afterwards.
                this.reader.data = block;
                this.reader.position = 0;
                // two bytes per block offset entry
                final int entries = this.reader.data.length >> 1;
                this.blockOffsets = new int[entries];
                int idx = 0;
                while (entries > idx) {
                    this.blockOffsets[idx] = this.reader.readValue((byte)13);
                    ++idx;
                }
            }
            // blockCount only grows, so once it reaches the number of entries every later call
            // returns -1.
            if (this.blockCount >= this.blockOffsets.length) {
                return -1;
            }
            // The argument is -82, which passes the below -13 check in
            // prefetchBlocks.
            this.prefetchBlocks(-82);
            // From here the reader wraps the caller's array, so its position is the write cursor
            // and data.length is the limit.
            this.reader.position = offset;
            this.reader.data = data;
            while (this.reader.position < this.reader.data.length) {
                if (this.pendingBuffer.data == null) {
                    // Slot 0 always holds the block at index blockCount; if it has not arrived,
                    // the call returns the partial position and the caller can retry.
                    if (this.blockCache[0] == null) {
                        this.reader.data = null;
                        return this.reader.position;
                    }
                    this.pendingBuffer.data = this.blockCache[0];
                }
                // For example, with 100 bytes of room and a 60-byte block pending from position 0,
                // the whole block fits. With only 40 bytes of room, the else branch fills the 40
                // and the block stays pending.
                final int remaining = this.reader.data.length - this.reader.position;
                final int pending = -this.pendingBuffer.position + this.pendingBuffer.data.length;
                if (pending <= remaining) {
                    this.reader.readInto(this.pendingBuffer.data, pending, this.pendingBuffer.position, true);
                    this.pendingBuffer.position = 0;
                    this.pendingBuffer.data = null;
                    ++this.blockCount;
                    // shift the cached blocks down by one slot
                    int i = 0;
                    while (i < 9) {
                        this.blockCache[i] = this.blockCache[i + 1];
                        i++;
                    }
                    // Clearing the freed last slot lets prefetchBlocks fetch the block that now
                    // falls in that window.
                    this.blockCache[9] = null;
                    if (this.blockOffsets.length <= this.blockCount) {
                        this.reader.data = null;
                        return this.reader.position;
                    }
                }
                else {
                    // Only part of the pending block fits, so the array is filled to its end and
                    // the block is kept for the next call.
                    this.pendingBuffer.writeInto(this.reader.position, 125, this.reader.data, remaining);
                    this.reader.data = null;
                    return data.length;
                }
            }
            this.reader.data = null;
            return data.length;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vaa.A(" + offset + ',' + ((data != null) ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the static scratch buffers and the shared Acceptor so they can be collected.
     */
    public static void releaseStatics(final byte guard) {
        try {
            ChunkReader2.scratchBufferA = null;
            ChunkReader2.scratchInts = null;
            if (guard != 48) {
                releaseStatics((byte)-51);
            }
            ChunkReader2.scratchBufferB = null;
            ChunkReader2.sharedCache = null;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vaa.D(" + guard + ')');
        }
    }

    /**
     * Fills empty blockCache slots with blocks the source reports as loaded, looking ahead from
     * blockCount. Slot i maps to blockOffsets[blockCount + i], the same mapping readInput keeps
     * when it shifts the cache.
     */
    final void prefetchBlocks(final int guard) {
        try {
            ++ChunkReader2.fillCalls;
            if (guard >= -13 || this.blockOffsets == null) {
                return;
            }
            int slot = 0;
            // For example, with blockCount 5 and 8 entries, only slots 0 to 2 are checked, because
            // no block exists past the last entry.
            while (slot < 10 && slot + this.blockCount < this.blockOffsets.length) {
                if (this.blockCache[slot] == null && this.source.isFileLoaded(this.blockOffsets[this.blockCount - -slot], 0, 1)) {
                    this.blockCache[slot] = this.source.getFileDataByIndex(this.blockOffsets[slot + this.blockCount], -18047, 0);
                }
                ++slot;
            }
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vaa.C(" + guard + ')');
        }
    }

    /**
     * blockCache has ten slots, matching the ten-slot bounds in prefetchBlocks and the shift in
     * readInput.
     */
    ChunkReader2(final int size, final ArchiveCache2 source, final int baseIndex) {
        super(size);
        this.blockCache = new byte[10][];
        this.pendingBuffer = new ByteReader(null);
        this.reader = new ByteReader(null);
        try {
            this.source = source;
            this.baseIndex = baseIndex;
        }
        catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "vaa.<init>(" + size + ',' + ((source != null) ? "{...}" : "null") + ',' + baseIndex + ')');
        }
    }

    /**
     * Stores model and secondary on the tile at plane, x, y and does nothing when there is no
     * tile. Each actor is pushed onto the head of one of three linked lists, with parent pointing
     * to the previous head.
     */
    static final void addWall(final int plane, final int x, final int y, final SceneActor model, final SceneActor secondary) {
        final SceneTile tile = SceneObject.getTile(plane, x, y);
        if (tile != null) {
            tile.primary = model;
            tile.secondary = secondary;
            // List index is 1 while the current levels are RenderCache2.sprites, otherwise 0.
            final int overlayLayerPopulate = (TileRenderer4.cachedSprites == RenderCache2.sprites) ? 1 : 0;
            // Blocked and attackable actors go to StreamSortUtil.entries, blocked others go to
            // RenderCache2.entities and set ReadablePacketLoader.isReady, and the rest go to
            // StaticEntities.heads.
            if (model.isBlocked(-85)) {
                if (model.isAttackable(-103)) {
                    model.parent = StreamSortUtil.entries[overlayLayerPopulate];
                    StreamSortUtil.entries[overlayLayerPopulate] = model;
                }
                else {
                    model.parent = RenderCache2.entities[overlayLayerPopulate];
                    RenderCache2.entities[overlayLayerPopulate] = model;
                    ReadablePacketLoader.isReady = true;
                }
            }
            else {
                model.parent = StaticEntities.heads[overlayLayerPopulate];
                StaticEntities.heads[overlayLayerPopulate] = model;
            }
            // secondary is optional; when it is null only model is linked.
            if (secondary == null) {
                return;
            }
            if (secondary.isBlocked(-88)) {
                if (secondary.isAttackable(-122)) {
                    secondary.parent = StreamSortUtil.entries[overlayLayerPopulate];
                    StreamSortUtil.entries[overlayLayerPopulate] = secondary;
                }
                else {
                    secondary.parent = RenderCache2.entities[overlayLayerPopulate];
                    RenderCache2.entities[overlayLayerPopulate] = secondary;
                    ReadablePacketLoader.isReady = true;
                }
            }
            else {
                secondary.parent = StaticEntities.heads[overlayLayerPopulate];
                StaticEntities.heads[overlayLayerPopulate] = secondary;
            }
        }
    }

    static {
        ChunkReader2.scratchBufferA = new WidgetDefaults(57, -2);
        ChunkReader2.scratchBufferB = new WidgetDefaults(0, 3);
        ChunkReader2.versionStamp = 328;
        ChunkReader2.keyConstant = 13156520;
        ChunkReader2.defaultCount = 0;
        // The array length works out to 14.
        ChunkReader2.scratchInts = new int[-78 + 92];
    }
}
