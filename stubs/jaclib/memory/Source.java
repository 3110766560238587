package jaclib.memory;

/**
 * A small working replacement for the native memory library's source of bytes: anything that
 * can hand its block's address to a renderer call.
 */
public interface Source {

	/**
	 * The address that names this block; see {@link Buffer#getAddress()}.
	 */
	long getAddress();
}
