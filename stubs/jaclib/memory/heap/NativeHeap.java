package jaclib.memory.heap;

/**
 * A small working replacement for a native heap of a fixed capacity: it hands out blocks on Java
 * arrays, each of at most the capacity, until it is released.
 */
public class NativeHeap {

	private final int capacity;
	private boolean released;

	public NativeHeap(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * Hands out a block of size bytes. The flag asks for cleared memory, which a new Java array
	 * always is.
	 */
	public synchronized NativeHeapBuffer a(int size, boolean clear) {
		if (this.released)
			throw new IllegalStateException("heap released");
		if (size < 0 || size > this.capacity)
			throw new OutOfMemoryError(size + " of " + this.capacity);
		return new NativeHeapBuffer(size);
	}

	/**
	 * Releases the heap: it hands out no more blocks.
	 */
	public synchronized void b() {
		this.released = true;
	}
}
