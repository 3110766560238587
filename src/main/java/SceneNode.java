/**
 * Placement and text settings of a loading-screen part: alignment, position, size, and the font,
 * colour and offset of its text. The statics are shared slot state.
 */
class SceneNode implements StateProvider {

    /**
     * Stores the placement and text settings. On a RuntimeException it rethrows through
     * ErrorWrapper.wrap with the arguments, showing the two alignment objects only as {...} or
     * null.
     */
    SceneNode(SceneUtil horizontalAlign, Surface verticalAlign, int x, int y, int width, int height, int textOffsetY, int fontId, int textColour) {
        try {
            this.x = x;
            this.textColour = textColour;
            this.y = y;
            this.fontId = fontId;
            this.verticalAlign = verticalAlign;
            this.textOffsetY = textOffsetY;
            this.height = height;
            this.horizontalAlign = horizontalAlign;
            this.width = width;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cd.<init>(" + (horizontalAlign != null ? "{...}" : "null") + ',' + (verticalAlign != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + width + ',' + height + ',' + textOffsetY + ',' + fontId + ',' + textColour + ')');
        }
    }

    /**
     * Always returns null and counts the call in callCount. Any guard other than 41 also drops
     * gameStore.
     */
    public VersionTag getState(byte guard) {
        try {
            callCount++;
            if (guard != 41) {
                gameStore = null;
            }
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cd.E(" + guard + ')');
        }
    }

    /**
     * Drops slotBuffer, pendingTask and gameStore whatever the guard is.
     */
    public static void releaseAll(byte guard) {
        try {
            slotBuffer = null;
            pendingTask = null;
            if (guard <= 51) {
                gameStore = null;
            }
            gameStore = null;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cd.A(" + guard + ')');
        }
    }

    static {
        // Slot state starts with a five-entry buffer, slotCount at 0 and currentSlot at -1.
        gameStore = new Flags3("game4", 3);
        slotBuffer = new int[5];
        slotCount = 0;
        currentSlot = -1;
    }

    SceneUtil horizontalAlign;
    Surface verticalAlign;
    int y;
    int fontId;
    int textColour;
    int x;
    int textOffsetY;
    int width;
    int height;
    /**
     * Number of getState calls.
     */
    static int callCount;
    static int slotCount;
    static int currentSlot;
    static ArchiveCache2 pendingTask;
    static int slotBuffer[];
    static Flags3 gameStore;
    /** Set when the nodes must be refreshed. */
    static int refreshFlag;
    /** Cursor of the walk-here menu entry. */
    static int walkCursor = -1;
}
