/*
 * Wraps one OpenGL buffer object for a fixed target, or native heap memory when the Canvas2
 * context lacks VBO support. glName tells which: -1 means not allocated, 0 means native fallback,
 * and a positive value is a GL name. setCapacity and uploadData grow the storage and keep
 * context.bufferBytes in step. mapBuffer and unmapBuffer bracket writes, choosing the shared
 * staging buffer, a MapBuffer or native memory and recording the choice in mapState, so each
 * successful map needs a matching unmap. deleteBuffer, also run from finalize, returns the name to
 * the context.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.MapBuffer;
import jaggl.OpenGL;

abstract class GlBuffer implements GpuBuffer {

    /**
     * Only grows storage: a smaller newSize keeps the current allocation and just lowers size. A
     * GL store is respecified with no data, so its old contents are lost.
     */
    void setCapacity(int check, int newSize) {
        try {
            if(check != -8165) {
                emptyBuffer = null;
            }

            if(this.capacity < newSize) {
                this.allocateName((byte) -109);
                if(this.glName > 0) {
                    OpenGL.glBindBufferARB(this.target, this.glName);
                    // 35040 is GL_STREAM_DRAW and 35044 is GL_STATIC_DRAW; dynamic picks the usage
                    // hint.
                    OpenGL.glBufferDataARBub(this.target, newSize, null, 0, this.dynamic?35040:35044);
                    // Adds only the growth, so going from 1024 to 4096 adds 3072.
                    this.context.bufferBytes += newSize - this.capacity;
                } else {
                    // Without VBOs the storage is a native heap block of newSize bytes obtained
                    // from the context.
                    this.nativeData = this.context.allocateHeap(false, 0, newSize);
                    if(client.reentryFlag != 0) {
                        OpenGL.glBindBufferARB(this.target, this.glName);
                        OpenGL.glBufferDataARBub(this.target, newSize, null, 0, this.dynamic?35040:35044);
                        this.context.bufferBytes += newSize - this.capacity;
                    }
                }

                this.capacity = newSize;
            }

            ++updateCount;
            this.size = newSize;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.C(" + check + ',' + newSize + ')');
        }
    }

    /**
     * Binds the GL name only when VBOs are supported. Any nonzero b then also maps with refresh,
     * which leaves an unmap pending for the caller.
     */
    final void bind(int b) {
        try {
            ++drawCount;
            if(this.context.vboSupported) {
                OpenGL.glBindBufferARB(this.target, this.glName);
            }

            if(b == 0) {
                return;
            }

            this.mapBuffer((byte) -3, (MapBuffer) null, true);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.Q(" + b + ')');
        }
    }

    /**
     * Returns the used byte count, which can be below the capacity after a shrinking setCapacity.
     */
    public int getSize(int a) {
        try {
            if(a >= -80) {
                this.uploadData((Source) null, -83, 3);
            }

            ++sizeCount;
            return this.size;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.A(" + a + ')');
        }
    }

    /**
     * Acts only while nothing is mapped. With refresh, the GL store is respecified with no data.
     * If the context's staging buffer then holds at least size bytes, that buffer is handed out
     * (state 1) and copied into the GL buffer at unmap. Otherwise the MapBuffer is tried (state
     * 2). Native fallback hands out the heap block directly (state 2). Every other outcome returns
     * null and leaves mapState at 0.
     */
    final Buffer mapBuffer(byte b, MapBuffer buffer, boolean refresh) {
        try {
            ++bindCount;
            if(this.mapState == 0) {
                this.allocateName((byte) -109);
                if(this.glName > 0) {
                    OpenGL.glBindBufferARB(this.target, this.glName);
                    if(refresh) {
                        OpenGL.glBufferDataARBub(this.target, this.capacity, null, 0, this.dynamic?35040:35044);
                        if(this.context.stagingBuffer.size >= this.size) {
                            this.mapState = 1;
                            return this.context.stagingBuffer;
                        }
                    }

                    // 35001 is GL_WRITE_ONLY.
                    if(!buffer.b() && buffer.a(this.target, this.size, 35001)) {
                        this.mapState = 2;
                        return buffer;
                    }
                } else {
                    this.mapState = 2;
                    return this.nativeData;
                }
            }

            if(b <= 36) {
                return null;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.O(" + b + ',' + (buffer != null?"{...}":"null") + ',' + refresh + ')');
        }

        return null;
    }

    /**
     * Releases the GL name when the object is collected; passing -21765 leaves flushed unchanged.
     */
    protected final void finalize() throws Throwable {
        try {
            this.deleteBuffer(-21765);
            ++finalizeCount;
            super.finalize();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.finalize(" + ')');
        }
    }

    static final void printError(String message, int check) {
        try {
            // The message passes through TileRenderer3.replaceAll with "\n" and "%0a" before it is
            // printed with an "Error: " prefix.
            System.out.println("Error: " + TileRenderer3.replaceAll("\n", "%0a", (byte) 22, message));
            ++errorCount;
            int guard = 79 % ((check - -11) / 56);
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Does nothing unless b is -109 and glName is still negative, so a name is made at most once
     * per allocation. With VBOs it generates and binds a GL name, read back from
     * UiComponent.intScratch[0]; without them it sets glName to 0 to mark native fallback.
     */
    private final void allocateName(byte b) {
        try {
            ++ensureCount;
            if(b != -109) {
                return;
            }

            if(this.glName < 0) {
                if(this.context.vboSupported) {
                    OpenGL.glGenBuffersARB(1, UiComponent.intScratch, 0);
                    this.glName = UiComponent.intScratch[0];
                    OpenGL.glBindBufferARB(this.target, this.glName);
                    return;
                }

                this.glName = 0;
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.R(" + b + ')');
        }
    }

    /**
     * Passes a positive name and the size to the context and resets glName to -1, so a later
     * allocateName makes a fresh name. nativeData isn't touched.
     */
    void deleteBuffer(int a) {
        try {
            if(this.glName > 0) {
                this.context.releaseBuffer(this.size, 12246, this.glName);
                this.glName = -1;
            }

            if(a != -21765) {
                flushed = false;
            }

            ++releaseCount;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.E(" + a + ')');
        }
    }

    final long getAddress(boolean b) {
        try {
            if(b) {
                this.mapBuffer((byte) 7, (MapBuffer) null, false);
            }

            ++mapCount;
            // Only the native fallback (glName 0) has a client-side address; every other glName
            // gives 0.
            return this.glName == 0?this.nativeData.getAddress():0L;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.P(" + b + ')');
        }
    }

    /**
     * For a GL buffer in state 2, the result comes from buffer.a(). State 1 and native memory
     * return success unchanged, as does the case where nothing was mapped. Every mapped case
     * resets mapState to 0.
     */
    final boolean unmapBuffer(MapBuffer buffer, boolean success) {
        try {
            ++unmapCount;
            boolean result = success;
            if(this.mapState != 0) {
                if(this.glName > 0) {
                    OpenGL.glBindBufferARB(this.target, this.glName);
                    if(this.mapState != 1) {
                        result = buffer.a();
                        if(client.reentryFlag != 0) {
                            OpenGL.glBufferSubDataARBa(this.target, 0, this.capacity, this.context.stagingBuffer.getAddress());
                        }
                    } else {
                        // State 1 wrote into the shared staging buffer, so the used size in bytes
                        // is copied from it into the GL buffer.
                        OpenGL.glBufferSubDataARBa(this.target, 0, this.size, this.context.stagingBuffer.getAddress());
                    }
                }

                this.mapState = 0;
            }

            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.T(" + (buffer != null?"{...}":"null") + ',' + success + ')');
        }
    }

    /**
     * Uploads size bytes from data's address. If capacity is too small, the store is respecified
     * with this data at the new size; otherwise the first size bytes are replaced in place. Either
     * way bufferBytes moves by size - this.size, so 100 to 300 adds 200. Native fallback has no
     * path here and ends in the exception.
     */
    final boolean uploadData(Source data, int check, int size) {
        int reentry = client.reentryFlag;
        try {
            int guard = 115 / ((check - 58) / 61);
            ++writeCount;
            if(this.capacity < size) {
                this.allocateName((byte) -109);
                if(this.glName <= 0) {
                    throw new RuntimeException("ARGH!");
                }

                OpenGL.glBindBufferARB(this.target, this.glName);
                OpenGL.glBufferDataARBa(this.target, size, data.getAddress(), this.dynamic?35040:35044);
                this.context.bufferBytes += size - this.size;
                this.capacity = size;
                if(reentry == 0) {
                    this.size = size;
                    return true;
                }
            }

            if(this.glName > 0) {
                OpenGL.glBindBufferARB(this.target, this.glName);
                OpenGL.glBufferSubDataARBa(this.target, 0, size, data.getAddress());
                this.context.bufferBytes += size - this.size;
                if(reentry == 0) {
                    this.size = size;
                    return true;
                }
            }

            throw new RuntimeException("ARGH!");
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.N(" + (data != null?"{...}":"null") + ',' + check + ',' + size + ')');
        }
    }

    /**
     * Every listed static is set to null whatever b is, because pool is set to null again
     * unconditionally.
     */
    public static void clearStatics(byte b) {
        try {
            if(b <= 121) {
                pool = null;
            }

            nameCache = null;
            emptyBuffer = null;
            dirtyRanges = null;
            lookupPool = null;
            pool = null;
            mappedPool = null;
            scratch = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.M(" + b + ')');
        }
    }

    /**
     * Starts unallocated (glName -1, capacity 0); no GL call is made until storage is needed.
     */
    GlBuffer(Canvas2 context, int target, boolean dynamic) {
        try {
            this.glName = -1;
            this.dynamic = dynamic;
            this.context = context;
            this.target = target;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ml.<init>(" + (context != null?"{...}":"null") + ',' + target + ',' + dynamic + ')');
        }
    }

    private NativeHeapBuffer nativeData;
    /**
     * Shared renderer context that supplies VBO support, the staging buffer, heap allocation and
     * the bufferBytes total.
     */
    Canvas2 context;
    /**
     * Bytes in use; capacity holds the bytes allocated and never shrinks.
     */
    private int size;
    private int target;
    private int capacity;
    private int glName = -1;
    private boolean dynamic;
    // 0 = not mapped, 1 = written through the shared staging buffer, 2 = mapped or native memory
    private int mapState = 0;
    static int writeCount;
    static int sizeCount;
    static int updateCount;
    static SceneHelper2 emptyBuffer = new SceneHelper2("", 16);
    static WidgetDefaults mappedPool = new WidgetDefaults(36, 7);
    static int[] nameCache = new int[25];
    static int lastName = -1;
    static WidgetDefaults lookupPool = new WidgetDefaults(45, 0);
    static ProfileCache pool = new ProfileCache(4);
    static int bindPending = 0;
    static int drawCount;
    static boolean scratch[];
    static boolean pending = false;
    static boolean flushed;
    /** Whether the window mode setting isn't 0 (SceneHelper2 sets it with the display mode). */
    static boolean enabled;
    static int bindCount;
    static int ensureCount;
    static int releaseCount;
    static boolean[][] dirtyRanges;
    static int mapCount;
    static int finalizeCount;
    static int errorCount;
    static int unmapCount;
}
