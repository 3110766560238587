package jagdx;

import jaclib.memory.Buffer;
import jaclib.memory.Source;

/**
 * A plain stand-in for the Direct3D binding's vertex buffer: no Direct3D stands behind it, so
 * locking and uploading fail.
 */
public class IDirect3DVertexBuffer {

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
	 * Would copy length bytes of source, from sourceOffset, to offset in the buffer; fails.
	 */
	public boolean a(Source source, int sourceOffset, int offset, int length, int flags) {
		return false;
	}

	/**
	 * Releases the buffer; the stand-in holds nothing.
	 */
	public void a(boolean release) {
	}
}
