/**
 * Holds the detail mask that SpriteCacheLoader.applyState last received.
 */
final class LayoutState {

    static int layoutCount;
}
