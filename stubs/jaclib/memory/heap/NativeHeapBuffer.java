package jaclib.memory.heap;

import jaclib.memory.Buffer;

/**
 * A small working replacement for a block that a {@link NativeHeap} hands out: a {@link Buffer}
 * of the size asked for.
 */
public class NativeHeapBuffer extends Buffer {

	NativeHeapBuffer(int size) {
		super(size);
	}
}
