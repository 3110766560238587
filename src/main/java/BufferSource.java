import jaclib.memory.Buffer;
import jaclib.memory.Source;

/**
 * A vertex buffer of a hardware renderer, filled either by locking it and writing into the
 * returned memory or by uploading a source: VertexBuffer for OpenGL, VertexBufferWrapper for
 * Direct3D.
 */
interface BufferSource {

	/**
	 * Makes the buffer hold at least length bytes of the given usage (stride); a guard other than
	 * -32754 makes no buffer. Returns whether the buffer exists.
	 */
	boolean allocate(int length, int guard, int usage);

	/**
	 * Maps the buffer for writing and returns its memory, or null when it can't be locked.
	 * discard lets the driver drop the old contents; unlockFirst ends an earlier lock first.
	 */
	Buffer lock(boolean discard, boolean unlockFirst);

	/** Ends the lock; the guard is 6544. Returns whether it succeeded. */
	boolean unlock(int guard);

	/** Replaces the contents with length bytes of source; reset drops the old buffer first. */
	boolean upload(boolean reset, int usage, Source source, int length);

	/** Frees the buffer; the guard is -21765. */
	void release(int guard);
}
