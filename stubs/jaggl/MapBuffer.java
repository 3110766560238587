package jaggl;

import jaclib.memory.Buffer;

/**
 * A plain stand-in for the OpenGL binding's mapping of a GL buffer object into client memory:
 * with no GL behind {@link OpenGL} there is no buffer to map, so mapping fails and callers write
 * through their other path.
 */
public class MapBuffer extends Buffer {

	public MapBuffer() {
		super(0);
	}

	/**
	 * Whether a mapping is open; none ever is.
	 */
	public boolean b() {
		return false;
	}

	/**
	 * Would map size bytes of the buffer bound to target with the given access; fails.
	 */
	public boolean a(int target, int size, int access) {
		return false;
	}

	/**
	 * Would end the open mapping; there is none, so it fails.
	 */
	public boolean a() {
		return false;
	}
}
