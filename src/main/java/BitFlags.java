/**
 * Builds a flag mask from value 43 of two settings stores and hands it to a chain of renderer and
 * cache consumers, counting each build in updateCount. clearCache drops the static buffers array,
 * and xor returns the bitwise exclusive-or of two longs.
 */
final class BitFlags {
    static byte[][]  buffers     = new byte[250][];
    /**
     * Per-class method invocation counter.
     */
    static int       updateCount;

    public static void clearCache(int check) {
        try {
            buffers = null;
            if (check != 1) {
                clearCache(-91);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eh.C(" + check + ')');
        }
    }

    /**
     * Builds the flag mask from the two stores and passes it to each consumer.
     */
    static final void updateFlags(byte check) {
        try {
            updateCount++;
            int mask = 0;
            // ~v == -2 holds only when v is 1; the five bits 1, 2, 4, 16 and 32 then give a mask
            // of 55.
            if (~ColorTable.settings.primaryStore.getValue(43) == -2) {
                mask = mask | 1 | 16 | 32 | 2 | 4;
            }
            // ~v == -1 holds only when v is 0, which adds bit 64; with both conditions true the
            // mask is 119.
            if (~ColorTable.settings.secondaryStore.getValue(43) == -1) {
                mask |= 64;
            }
            MinimapRenderer.setFocus(4096, mask);
            VertexBuffer2.pool.record(mask, -103);
            if (check != 22) {
                clearCache(125);
            }
            ModelCache.definitions.setPendingValue(mask, 4);
            // check ^ 0x16 is 0 when check is 22, the same value that skips clearCache above.
            ObjectCatalog.definitionCache.setQuality(mask, check ^ 0x16);
            DefCache.effects.setMask(mask, 21439);
            TileRenderer4.applyConfig(-96, mask);
            FlagSink.applyState(mask, (byte) -75);
            ObjectUtil.flushAll(mask, (byte) 111);
            SpriteCacheLoader.applyState(mask, 128);
            GameClient.handleState(11);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eh.A(" + check + ')');
        }
    }

    static long xor(long a, long b) {
        try {
            return a ^ b;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "eh.B(" + a + ',' + b + ')');
        }
    }
}
