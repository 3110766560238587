/**
 * Synchronised queue of entries with a pending count; a registered monitor
 * is notified after every insert.
 */
final class PacketQueue {

    /**
     * Stores the indexes in shared statics and sizes NodeCache.slots, ChatState.chatSlots and
     * GlBuffer.scratch to one entry per slot of indexCache. Framebuffer.lastResult must be assigned
     * before the three arrays are sized from it.
     */
    static final void init(ArchiveCache2 stateSlots, ArchiveCache2 indexCache, byte cache, ArchiveCache2 definitionCache, ArchiveCache2 resourceCache) {
        // The definitionCache argument is never read. Any cache value other than -48 first runs
        // reset, which clears buffer, scratch, cache and label.
        try {
            Context.stateIndex = stateSlots;
            if (cache != -48) {
                reset((byte) 89);
            }
            TerrainLoader.resourceIndex = resourceCache;
            Framebuffer.lastResult = indexCache;
            mapCount++;
            // The three arrays share one length. The two ObjectDef tables get only their outer
            // dimension, and every row starts null.
            NodeCache.slots = new ObjectDef[Framebuffer.lastResult.getIndexSize(true)][];
            ChatState.chatSlots = new ObjectDef[Framebuffer.lastResult.getIndexSize(true)][];
            GlBuffer.scratch = new boolean[Framebuffer.lastResult.getIndexSize(true)];
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.F(" + (stateSlots != null ? "{...}" : "null") + ',' + (indexCache != null ? "{...}" : "null") + ',' + cache + ',' + (definitionCache != null ? "{...}" : "null") + ',' + (resourceCache != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the references held by the four shared statics so they can be collected.
     */
    public static void reset(byte b) {
        try {
            buffer = null;
            int i = 47 % ((-34 - b) / 59);
            scratch = null;
            cache = null;
            label = null;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.A(" + b + ')');
        }
    }

    /**
     * Inserts at the head of the list and increments pending inside the same queue lock, so isIdle
     * never sees the count out of step with the list. The listener is notified after the queue
     * lock is released. notify must be called while holding the listener's own monitor, or Java
     * throws IllegalMonitorStateException.
     */
    final void enqueueJob(WorkItem renderable, int ttl) {
        try {
            jobCount++;
            synchronized (queue) {
                queue.insertFirst((byte) 31, renderable);
                if (ttl != 0) {
                    enqueueJob((WorkItem) null, -64);
                }
                ++pending;
            }
            if (listener != null) {
                synchronized (listener) {
                    listener.notify();
                }
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.E(" + (renderable != null ? "{...}" : "null") + ',' + ttl + ')');
        }
    }

    /**
     * Reads the volatile pending without taking the queue lock and reports idle only at 0. Any
     * flags other than 32767 first take an entry from the queue.
     */
    final boolean isIdle(int flags) {
        try {
            idleCheckCount++;
            if (flags != 32767) {
                take(19);
            }
            if (pending != 0) {
                return false;
            }
            return true;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.D(" + flags + ')');
        }
    }

    /**
     * Entries inserted minus entries taken. It changes only inside synchronized(queue), and is
     * volatile so isIdle can read it without the lock.
     */
    private volatile int pending;

    /**
     * The object whose monitor the enqueue methods notify after each insert. A thread waiting on
     * it wakes when work arrives.
     */
    final void setListener(byte chunkSize, Object l) {
        try {
            int _chunkSize = -62 % ((chunkSize - 41) / 57);
            listener = l;
            listenerCount++;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.C(" + chunkSize + ',' + (l != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Same insert-and-notify path as enqueue, except the entry is marked blocked rather than
     * unblocked.
     */
    final void enqueueNotify(WorkItem p, byte b) {
        try {
            flagCount++;
            p.blocked = true;
            int v = -63 / ((b - -79) / 40);
            synchronized (queue) {
                queue.insertFirst((byte) 31, p);
                ++pending;
            }
            if (listener != null) {
                synchronized (listener) {
                    listener.notify();
                }
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.G(" + (p != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    /**
     * Inserts go to the head and this removes from the tail, so entries come out oldest first. The
     * entry is unlinked and pending is decremented under the same lock that guarded the insert.
     * This method does not wait for an entry to arrive.
     */
    final WorkItem take(int timeoutSec) {
        try {
            lookupCount++;
            WorkItem from = null;

            synchronized (queue) {
                from = (WorkItem) queue.takeLast((byte) 40);
                from.unlink(30305);
                if (timeoutSec != 32767) {
                    enqueueNotify((WorkItem) null, (byte) -29);
                }
                --pending;
            }
            return from;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.H(" + timeoutSec + ')');
        }
    }

    /**
     * Clears the blocked flag before inserting, then follows the same locking and notify order as
     * enqueueJob.
     */
    final void enqueue(WorkItem p2, int b) {
        try {
            enqueueCount++;
            if (b >= -96) {
                queue = null;
            }
            p2.blocked = false;
            synchronized (queue) {
                queue.insertFirst((byte) 31, p2);
                ++pending;
            }
            if (listener != null) {
                synchronized (listener) {
                    listener.notify();
                }
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.B(" + (p2 != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    /**
     * Null until setListener runs, and the enqueue methods skip notification while it is null.
     */
    private Object listener;
    String name;
    private NodeList queue = new NodeList();
    static int enqueueCount;
    static int flagCount;
    static int lookupCount;
    static int idleCheckCount;
    static int listenerCount;
    static int mapCount;
    /**
     * Equals the argument isIdle and take compare against before skipping their extra step.
     */
    static short limit = 32767;
    static int[] scratch = new int[2];
    static boolean ready = false;
    static BaseRenderer cache;
    static int jobCount;
    static int[] buffer;
    /**
     * The session key the page passed (parameter sskey), null when shorter than two characters:
     * RenderState2.handleLogin decodes a token and a timestamp from it.
     */
    static String label = null;

    static {
        label = null;
    }

    /**
     * Stores the name and nothing else. The queue list is created by its field initializer.
     */
    PacketQueue(String name) {
        try {
            this.name = name;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pj.<init>(" + (name != null ? "{...}" : "null") + ')');
        }

    }
}
