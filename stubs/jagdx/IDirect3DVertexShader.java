package jagdx;

/**
 * A plain stand-in for the Direct3D binding's vertex shader: no Direct3D stands behind it, and
 * the stand-in {@link IDirect3DDevice} makes none.
 */
public class IDirect3DVertexShader {
}
