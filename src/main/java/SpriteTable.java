/**
 * Wraps a BitDecoder array and carries static state set up in the static block, including a
 * ByteReader of 1350. resetState clears the pending song and archive and resets the playback
 * state, and clearCache drops the shared reader.
 */
final class SpriteTable extends TrigTables {

    BitDecoder[] entries2;
    public static void clearCache(byte code) {
        try {
            cache = null;
            if (code > 81) {
                return;
            }
            cache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vl.C(" + code + ')'));
        }
    }

    SpriteTable(BitDecoder[] entries) {
        try {
            this.entries2 = entries;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vl.<init>(" + (entries != null ? "{...}" : "null") + ')'));
        }
    }

    static int lastTag;

    /**
     * Sets the stage to 1 and the volume to 0, stores slot as the mirror count, and any tag other
     * than 3684 also sets lastTag to -55.
     */
    static final void resetState(int slot, int tag) {
        try {
            DeferredLoad.archive = null;
            callCount++;
            if (tag != 3684) {
                lastTag = -55;
            }
            MaskBuilder.songFile = -1;
            TransferState.stage = 1;
            ObjectLink.songLoops = false;
            TriangleRasterizer3.pendingFlag = -1;
            TransferData.song = null;
            SpriteSession.mirrorCount = slot;
            LayerState.songVolume = 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, ("vl.D(" + slot + ',' + tag + ')'));
        }
    }

    static long pendingSlot;
    static ByteReader cache;
    static int callCount;
    static int defaultLevel;
    static { pendingSlot = -1L;
	cache = new ByteReader(1350);
	defaultLevel = 1;
   	lastTag = -1; }
    /** Time of the last texture load. */
    static long lastId;
}
