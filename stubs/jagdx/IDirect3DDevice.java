package jagdx;

/**
 * A plain stand-in for the Direct3D binding's device: no Direct3D stands behind it, so it makes
 * no buffers or shaders (null) and sets no shader constants.
 */
public class IDirect3DDevice {

	/**
	 * Would make an index buffer of size bytes in the given format and pool; makes none.
	 */
	public IDirect3DIndexBuffer a(int size, int usage, int format, int pool, IDirect3DIndexBuffer old) {
		return null;
	}

	/**
	 * Would make a vertex buffer of size bytes with the given vertex format and pool; makes none.
	 */
	public IDirect3DVertexBuffer a(int size, int usage, int vertexFormat, int pool, IDirect3DVertexBuffer old) {
		return null;
	}

	/**
	 * Would make a vertex shader from its compiled code; makes none.
	 */
	public IDirect3DVertexShader b(byte[] code) {
		return null;
	}

	/**
	 * Would set one four-float vertex shader constant register; answers D3DERR_INVALIDCALL.
	 */
	public int a(int register, float x, float y, float z, float w) {
		// Direct3D itself answers D3D_OK for a register in range, while this stub fails every
		// call.
		return pda.INVALID_CALL;
	}

	/**
	 * Would set the four registers from register on to the 16 floats of a matrix; answers
	 * D3DERR_INVALIDCALL.
	 */
	public int a(int register, float[] matrix) {
		return pda.INVALID_CALL;
	}

	/**
	 * Would set count four-float registers from register on; answers D3DERR_INVALIDCALL.
	 */
	public int SetVertexShaderConstantF(int register, float[] values, int count) {
		return pda.INVALID_CALL;
	}
}
