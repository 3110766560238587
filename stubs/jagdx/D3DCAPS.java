package jagdx;

/**
 * A plain stand-in for the capabilities a Direct3D device reports: no Direct3D stands behind the
 * binding, so nothing fills it in. It holds only what the project reads: the vertex shader version
 * (major version in the high byte of the low 16 bits, minor in the low byte; 0x0101 is 1.1).
 */
public class D3DCAPS {

	/** The highest vertex shader version the device runs. */
	public int VertexShaderVersion;
}
