/**
 * Controls when Linkable items get w called. At depth zero w(false) runs at once; above zero,
 * items wait in pending until release brings depth to its target, and drain then calls w(true) on
 * each. While paused, submissions are dropped. Every method synchronizes on the class.
 */
final class RequestQueue {

    private static int depth = 0;
    private static boolean paused = false;
    private static Deque pending;

    static final synchronized void setPaused(boolean value, int check) {
        try {
            paused = value;
            int guard = -100 / ((-54 - check) / 53);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    static final synchronized void drain(int check) {
        try {
            while(true) {
                QueueNode node = (QueueNode)pending.removeLast((byte)-122);
                if(node == null) {
                    if(-111 % ((check - 68) / 47) == 0) {
                        ;
                    }
                    break;
                }

                node.item.w(true);
                // Each node is unlinked after its item runs.
                node.unlink((byte)80);
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    static final synchronized void submit(byte check, Linkable item) {
        try {
            // Any check other than -4 raises depth first, so the item itself is queued rather than
            // run.
            if(check != -4) {
                acquire((byte)98);
            }

            if(paused) return;

            if(depth > 0) {
                QueueNode node = new QueueNode();
                node.item = item;
                pending.insertAfter(node, (byte)115);
            } else {
                item.w(false);
            }
        } catch (RuntimeException e) {
            throw e;
        }
    }

    static final synchronized void acquire(byte check) {
        try {
            int guard = 15 % ((check - 59) / 42);
            ++depth;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    static final synchronized void release(int target) {
        try {
            --depth;
            // Example: release(0) after a single acquire drains; nested acquires keep items queued
            // until the last release.
            if(depth != target) return;
            drain(124);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    static {
        pending = new Deque();
    }
}
