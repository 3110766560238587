/**
 * Abstract base for list-linked render nodes that pair a source CacheKey with a level index;
 * subclasses supply produce and isReady. The static applyViewport sets the renderer's depth range
 * from view metrics. The static reset drops the shared buffer and shift table, then reapplies that
 * range. Runtime failures are rethrown through ErrorWrapper, tagged with a short method name and
 * the arguments.
 */
abstract class AbstractRenderer extends ListNode {

    static boolean forcedFlag = false;
    static boolean overlayEnabled = false;
    int levelIndex;
    CacheKey source;

    AbstractRenderer(CacheKey source, int levelIndex) {
        try {
            this.levelIndex = levelIndex;
            this.source = source;
        } catch (RuntimeException e) {
            // The context string shows only whether source is null, never its contents.
            throw ErrorWrapper.wrap(e, "qo.<init>(" + (source != null?"{...}":"null") + ',' + levelIndex + ')');
        }
    }

    abstract Object produce(byte check);

    abstract boolean isReady(byte check);

    static final void applyViewport(boolean doubled, byte check) {
        try {
            ++AbstractRenderer.applyCalls;
            int size = ViewMetrics.flagCount;
            int offset = ViewportConfig.range;
            int guard = -35 / ((65 - check) / 58);
            // Doubling happens only when DisplayFlags.pending is also set. Size 100 becomes 200
            // and the offset becomes -200, replacing ViewportConfig.range.
            if(doubled && DisplayFlags.pending) {
                size <<= 1;
                offset = -size;
            }

            RenderSlot.renderer.setDepthRange(offset, size);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qo.E(" + doubled + ',' + check + ')');
        }
    }

    public static void reset(int check) {
        try {
            sharedBuffer = null;
            shifts = null;
            // A check of 94 clears the statics without touching the depth range.
            if(check == 94) {
                return;
            }

            applyViewport(true, (byte) -92);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qo.F(" + check + ')');
        }
    }

    static int renderCount = 0;
    static int spareIndex = 0;
    static float scale;
    static WidgetDefaults sharedBuffer = new WidgetDefaults(94, 7);
    static int applyCalls;
    static int[] shifts = new int[]{16, 32, 64, 128};
    /** Set while the interface draw outlines each component's bounds. */
    static boolean showBounds;
    /** Set while the scene is drawn in two layers. */
    static boolean splitView;
    /** Set from the login reply. */
    static boolean active;
}
