/*
 * Defines an abstract list node that keeps a size set by its constructor, plus static state shared
 * by all instances: a four-entry colour table, a six-slot int array, a call counter, a flag and an
 * index. refreshShared asks SharedHandler.instance to update and counts the calls. clearStatics
 * drops the colour table and the int array.
 */
import java.awt.Color;

abstract class ReferenceNode extends ListNode {
    static Color[] loadingBarColours;

    /** The cached object, or null once a softly held one has been collected. */
    abstract Object getItem(int guard);

    static final void refreshShared(boolean guard) {
        try {
            refreshCount++;
            SharedHandler.instance.updateAll(30407);
            // With guard true the method returns after a single update.
            if (guard) {
                return;
            }
            refreshShared(false);
            return;
        } catch (RuntimeException e) {
            // The exception is rethrown through ErrorWrapper.wrap with a tag that holds the
            // argument, as in every method of this class.
            throw ErrorWrapper.wrap(e, new StringBuffer("jt.D(").append(guard).append(')').toString());
        }
    }

    public static void clearStatics(int guard) {
        try {
            // After this, both arrays read as null until something assigns them again, because the
            // static initialiser does not run a second time.
            loadingBarColours = null;
            sharedValues = null;
            if (guard == 16777215) {
                return;
            }
            sharedValues = null;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("jt.B(").append(guard).append(')').toString());
        }
    }

    /** True when the object is held through a soft reference. */
    abstract boolean isActive(int guard);

    static int[] sharedValues = new int[6];
    static int refreshCount;
    static boolean sharedFlag;
    static int sharedIndex;
    int size;

    static {
        loadingBarColours = new Color[]{new Color(9179409), new Color(16777215), new Color(16726277), new Color(16726277)};
        sharedFlag = false;
        sharedIndex = -1;
    }

    ReferenceNode(int size) {
        try {
            this.size = size;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("jt.<init>(").append(size).append(')').toString());
        }
    }
}
