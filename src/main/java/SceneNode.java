/**
 * Holds a surface plus placement values for its owner; the static block sets up the shared slot
 * buffer and the store that releaseAll and resolve drop.
 */
class SceneNode implements VersionTagSource {

    SceneNode(SceneUtil owner, Surface model, int indexH, int depthD, int offsetC, int slotE, int sizeG, int widthA, int heightB) {
        try {
            this.indexH = indexH;
            this.heightB = heightB;
            this.depthD = depthD;
            this.widthA = widthA;
            this.model = model;
            this.sizeG = sizeG;
            this.slotE = slotE;
            this.owner = owner;
            this.offsetC = offsetC;
            return;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cd.<init>(" + (owner != null ? "{...}" : "null") + ',' + (model != null ? "{...}" : "null") + ',' + indexH + ',' + depthD + ',' + offsetC + ',' + slotE + ',' + sizeG + ',' + widthA + ',' + heightB + ')');
        }
    }

    /**
     * Always returns null. Every call bumps callCount, and any guard other than 41 also drops the
     * shared gameStore.
     */
    public VersionTag resolve(byte guard) {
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
     * Afterwards slotBuffer, pendingTask and gameStore are all null whatever the guard, so none
     * may be used again until it is set anew.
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
        gameStore = new Flags3("game4", 3);
        slotBuffer = new int[5];
        slotCount = 0;
        currentSlot = -1;
    }

    SceneUtil owner;
    Surface model;
    int depthD;
    int widthA;
    int heightB;
    int indexH;
    int sizeG;
    int offsetC;
    int slotE;
    static int callCount;
    static int slotCount;
    static int currentSlot;
    static ArchiveCache2 pendingTask;
    static int slotBuffer[];
    static Flags3 gameStore;

}
