package jagdx;

import jaclib.memory.Buffer;

/**
 * A plain stand-in for the Direct3D binding's index buffer: no Direct3D stands behind it, so
 * locking fails.
 */
public class IDirect3DIndexBuffer {

	/**
	 * Would lock size bytes from offset into lockBuffer; answers D3DERR_INVALIDCALL.
	 */
	public int Lock(int offset, int size, int flags, Buffer lockBuffer) {
		return pda.INVALID_CALL;
	}

	public int Unlock() {
		return pda.INVALID_CALL;
	}

	/**
	 * Releases the buffer; the stand-in holds nothing.
	 */
	public void a(boolean release) {
	}
}
