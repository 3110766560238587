package jaclib.memory;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A small working replacement for a block of native memory: the bytes live in a Java array, and
 * the block's address is a number that no other block shares.
 */
public class Buffer implements Source {

	/** The next free address; blocks are numbered as if they lay one after another. */
	private static final AtomicLong nextAddress = new AtomicLong(0x10000L);

	/** The block's bytes, written by {@link Stream}. */
	final byte[] data;

	/** The block's size in bytes (the GL toolkit checks that its staging block can hold a buffer). */
	public final int size;

	private final long address;

	protected Buffer(int size) {
		this.data = new byte[size];
		this.size = size;
		// Rounded up to 16 bytes so that each block starts aligned, like a native allocation.
		this.address = nextAddress.getAndAdd(Math.max(16L, (size + 15L) & ~15L));
	}

	/**
	 * The block's address. Only the renderer calls take it; there it names the block.
	 */
	public long getAddress() {
		return this.address;
	}
}
