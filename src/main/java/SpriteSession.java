/**
 * Extends BaseRenderable with a per-instance variant number and hosts static helpers that release
 * shared handles and reset session counters. The constructor forwards its first fifteen arguments
 * to the superclass and keeps the last as variant. clearHandles drops sharedBuffer and
 * pendingQueue on every call but drops stateTable only for mode 30, so getState and resetSession,
 * which pass other modes, leave stateTable in place.
 */
final class SpriteSession extends BaseRenderable {

    SpriteSession(SceneUtil filterSet, Surface sourceSurface, int numFrames, int startIdx, int srcX, int srcY,
                  int scaleW, int scaleH, int scaleFlags, int transparentColor, int colorTableSize, int variantCount,
                  int yOffset, int firstFontSize, int fontStep, int currentVariant) {
        super(filterSet, sourceSurface, numFrames, startIdx, srcX, srcY, scaleW, scaleH, scaleFlags, transparentColor, colorTableSize,
                variantCount, yOffset, firstFontSize, fontStep);
        try {
            // Assigned only after the superclass constructor has run, so variant is still 0 while
            // that constructor executes.
            variant = currentVariant;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("ar.<init>(")).append(filterSet != null ? "{...}" : "null").append(',').append(sourceSurface != null ? "{...}" : "null").append(',').append(numFrames).append(',').append(startIdx).append(',').append(srcX).append(',').append(srcY).append(',').append(scaleW).append(',').append(scaleH).append(',').append(scaleFlags).append(',').append(transparentColor).append(',').append(colorTableSize).append(',').append(variantCount).append(',').append(yOffset).append(',').append(firstFontSize).append(',').append(fontStep).append(',').append(currentVariant).append(')').toString());
        }
    }

    public final VersionTag getState(byte mode) {
        try {
            // Any mode other than 41 also releases sharedBuffer and pendingQueue; the returned
            // value is ResourceLoader.cacheDefaults for every mode.
            if (mode != 41)
                clearHandles((byte) -38);
            frameCount++;
            return ResourceLoader.cacheDefaults;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("ar.E(")).append(mode).append(')').toString());
        }
    }

    static final void resetSession(int startIdx, boolean ascending, int endIdx, boolean nullOut, boolean clearQueue) {
        try {
            // The sort gets the last index of CacheHolder.entries along with the caller's bounds
            // and flags; the cached overlay state and dispatch total are reset only after it.
            Texture3D.quickSort(endIdx, ascending, CacheHolder.entries.length - 1, startIdx, clearQueue, 3317, 0);
            drawSpriteAtCalls++;
            OverlayRenderer.cachedState = null;
            if (nullOut)
                clearHandles((byte) 102);
            EventRouter.dispatchTotal = 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("ar.B(")).append(startIdx).append(',').append(ascending).append(',').append(endIdx).append(',').append(nullOut).append(',').append(clearQueue).append(')').toString());
        }
    }

    public static void clearHandles(byte mode) {
        try {
            sharedBuffer = null;
            pendingQueue = null;
            // Only mode 30 reaches the stateTable release; e.g. mode 102 clears two references and
            // keeps stateTable.
            if (mode != 30)
                return;
            stateTable = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("ar.C(")).append(mode).append(')').toString());
        }
    }

    /**
     * Per-instance value taken from the constructor's last argument.
     */
    int variant;
    static VersionTag sharedBuffer = new VersionTag(3, 2);
    static WidgetDefaults stateTable = new WidgetDefaults(57, 3);
    /**
     * Counts getState calls.
     */
    static int frameCount;
    /**
     * Counts resetSession calls.
     */
    static int drawSpriteAtCalls;
    static int spareCount;
    static WidgetDefaults pendingQueue = new WidgetDefaults(30, -1);
    static int mirrorCount;
    static int extraCount;
    /** Top of the minimap view box. */
    static int viewY;
}
