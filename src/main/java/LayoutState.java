/**
 * Holds the detail mask that SpriteCacheLoader.applyState last received: the features the npc
 * models are built with (NpcType).
 */
final class LayoutState {

    /**
     * Starts at 0, an empty mask, until applyState stores one.
     */
    static int npcFunctionMask;
}
