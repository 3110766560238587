/**
 * Holds static call counters, a shared WidgetDefaults state, and three helpers: reset clears that
 * state, bitCount counts set bits, and applyState copies its arguments into static fields of other
 * classes and clears TransferData.song. Each helper rethrows a RuntimeException wrapped with a tag
 * listing its arguments.
 */
abstract class BitUtil2 extends Node {

    static int           popCalls;
    static int           count;
    static int           updateCalls;
    static WidgetDefaults state = new WidgetDefaults(89, 15);

    public BitUtil2() {
    }

   	public static void reset(boolean _ex) {
   		try {
   			state         = null;
   			// The state ends up null whatever _ex is, because the return only skips a second
   			// identical assignment.
   			if (_ex) {
   				return;
   			}
   			state         = null;
   		}catch (RuntimeException runtimeexception) {
   			throw ErrorWrapper.wrap(runtimeexception, "za.B(" + _ex + ')');
   		}
   	}

    static final int bitCount(int minuend, int bits) {
        try {
            // Guard check: divides by zero for values from -20 to 72
            int guard = -77 / ((26 - minuend) / 47);
            popCalls++;
            // Each 2-bit pair becomes its own set-bit count, e.g. 0xFF - 0x55 = 0xAA, so every
            // pair holds 2.
            bits = bits - ((bits & 0xAAAAAAAA) >>> 1);
            bits = (bits & 0x33333333) + ((bits >>> 2) & 0x33333333);
            // Addition binds before the mask, so nibble sums merge into bytes: 0x44 + 0x04 = 0x48,
            // masked to 0x08.
            bits = bits + (bits >>> 4) & 0xF0F0F0F;
            bits += bits >>> 8;
            bits += bits >>> 16;
            // Shifted adds gather all byte sums into the low byte (at most 32), and the mask drops
            // higher partial sums, so 0xFF yields 8.
            return bits & 0xFF;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "za.A(" + minuend + ',' + bits + ')');
        }
    }

    static final void applyState(boolean isReady, int contentHash, int config, ArchiveCache2 archive, int pendingFlag, int pendingState, int sampleCount) {
        try {
            TriangleRasterizer3.pendingFlag = pendingFlag;
            DeferredLoad.archive = archive;
            TransferState.stage = sampleCount;
            ObjectLink.songLoops = isReady;
            LayerState.songVolume = pendingState;
            updateCalls++;
            SpriteSession.mirrorCount = config;
            MaskBuilder.songFile = contentHash;
            // The song reference is cleared after the new settings are stored.
            TransferData.song = null;
            return;
        }
        catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "za.C(" + isReady + ',' + contentHash + ',' + config + ',' + (archive != null ? "{...}" : "null") + ',' + pendingFlag + ',' + pendingState + ',' + sampleCount + ')');
        }
    }
    /** Bottom edge of the view clip that refreshDisplay hands to the toolkit. */
    static int mask;
}
