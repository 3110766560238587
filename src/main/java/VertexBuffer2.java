/*
 * Wraps one OpenGL buffer object created through jaggl. Each constructor generates a name, binds
 * it through the subclass's bind, and loads the initial data either from a byte array or from a
 * native jaclib Buffer address, adding the size to the owner's bufferBytes. upload rewrites the
 * existing store with glBufferSubDataARB when the new data fits, and otherwise reallocates, moving
 * the owner's total by the difference. On garbage collection, finalize hands the size and name
 * back through the owner's freeBuffer. The dynamic flag chooses the usage hint for every
 * allocation.
 */
import jaclib.memory.Buffer;

import jaggl.OpenGL;

/**
 * OpenGL buffer object wrapper. Holds the buffer name, its size and keeps
 * the owner's byte total up to date.
 */
abstract class VertexBuffer2 {

    private int bufferId;
    static int finalizeCount;
    static int bindCount;
    /**
     * True selects the stream usage hint (35040), false the static one (35044).
     */
    private boolean dynamic;

    int glName;
    GlRenderer owner;
    /**
     * Bytes currently allocated for this buffer, matching the share already added to
     * owner.bufferBytes.
     */
    private int size;
    static long bytesAllocated = 0L;
    abstract void bind(int context);

    final void upload(int context, byte[] data, int size) {
        try {
            bindCount++;
            // With context 0 this binds with 32503, the same value the constructors pass.
            bind(32503 ^ context);
            // ~a <= ~b means a >= b, so the branch runs when the new data fits the current
            // allocation. Example: stored size 100 and upload 60 write in place and keep size 100.
            // An upload of 150 reallocates, adds 50 to the owner's total and sets size to 150.
            if (~this.size <= ~size) {
                OpenGL.glBufferSubDataARBub(this.bufferId, 0, size, data, 0);
                // When client.reentryFlag is nonzero, the store is also reallocated to exactly the
                // new size after the partial write, and the total is adjusted as in the else
                // branch.
                if (client.reentryFlag != 0) {
                    OpenGL.glBufferDataARBub(this.bufferId, size, data, 0, !this.dynamic ? 35044 : 35040);
                    this.owner.bufferBytes += size - this.size;
                    this.size = size;
                }
            } else {
                OpenGL.glBufferDataARBub(this.bufferId, size, data, 0, !this.dynamic ? 35044 : 35040);
                this.owner.bufferBytes += size - this.size;
                this.size = size;
            }
            if (context != 0) {
                this.bufferId = 19;
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pk.K(" + context + ',' + (data != null ? "{...}" : "null") + ',' + size + ')');
        }
    }

    /**
     * Runs when the object is collected and passes the recorded size and name to the owner.
     */
    protected final void finalize() throws Throwable {
        try {
            finalizeCount++;
            owner.freeBuffer(size, (byte) -33, glName);
            super.finalize();
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pk.finalize(" + ')');
        }
    }

    public static void resetPool(byte b) {
        try {
            pool = null;
            int i = -81 % ((-38 - b) / 34);
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pk.J(" + b + ')');
        }
    }

    static ModelCache3 pool;

    VertexBuffer2(GlRenderer glRenderer, int gl, byte[] data, int size, boolean dynamic) {
        try {
            this.size = size;
            this.owner = glRenderer;
            this.bufferId = gl;
            this.dynamic = dynamic;
            // The generated name lands in the shared RenderState.buffer array and is copied into
            // glName straight away.
            OpenGL.glGenBuffersARB(1, RenderState.buffer, 0);
            this.glName = RenderState.buffer[0];
            bind(32503);
            // 35044 is GL_STATIC_DRAW, 35040 GL_STREAM_DRAW
            OpenGL.glBufferDataARBub(gl, this.size, data, 0, !this.dynamic ? 35044 : 35040);
            // The initial size is counted once here. Later uploads only add the difference.
            this.owner.bufferBytes += this.size;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pk.<init>(" + (glRenderer != null ? "{...}" : "null") + ',' + gl + ',' + (data != null ? "{...}" : "null") + ',' + size + ',' + dynamic + ')');
        }
    }

    VertexBuffer2(GlRenderer glRenderer, int gl, Buffer buffer, int size, boolean dynamic) {
        try {
            this.dynamic = dynamic;
            this.size = size;
            this.bufferId = gl;
            this.owner = glRenderer;
            OpenGL.glGenBuffersARB(1, RenderState.buffer, 0);
            this.glName = RenderState.buffer[0];
            this.bind(32503);
            OpenGL.glBufferDataARBa(gl, this.size, buffer.getAddress(), !this.dynamic ? 35044 : 35040);
            this.owner.bufferBytes += this.size;
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pk.<init>(" + (glRenderer != null ? "{...}" : "null") + ',' + gl + ',' + (buffer != null ? "{...}" : "null") + ',' + size + ',' + dynamic + ')');
        }
    }

}
