/**
 * A 3D affine transform of the hardware toolkits: the model, view, camera and texture matrices
 * RenderContext hands out, and the vertex and texture matrices of the GL sprite draws. It is kept
 * as three rows of four floats, output = row . (x, y, z, 1); the third row is the depth row, which
 * ModelBuilder5 reads to sort faces by depth. A new matrix is the identity. Arguments named guard
 * are the callers' opaque checks and are not used.
 */
final class TransformMatrix {

	/** The x row: x' = m00 x + m01 y + m02 z + m03. */
	float m00 = 1.0F;
	float m01;
	float m02;
	float m03;
	/** The y row: y' = m10 x + m11 y + m12 z + m13. */
	float m10;
	float m11 = 1.0F;
	float m12;
	float m13;
	/** The depth row: z' = depthX x + depthY y + depthZ z + depthOffset. */
	float depthX;
	float depthY;
	float depthZ = 1.0F;
	float depthOffset;
	/** The texture-coordinate flags the matrix was last enabled with (LightingRenderer: 1024). */
	int flags;

	/** Makes this the scale by x, y and z. */
	final void scale(float x, float y, float z, byte guard) {
		setLinear(x, 0.0F, 0.0F, 0.0F, y, 0.0F, 0.0F, 0.0F, z);
	}

	/**
	 * Makes this the linear map whose x and y rows are (m00, m01, m02) and (m10, m11, m12) and
	 * whose depth row is (depthX, depthY, m22), with no translation: the sprite draws give the
	 * two edge vectors of a parallelogram as the first two columns.
	 */
	final void setAffine(float m22, float m00, float m01, float m02, float m12, float m10, float depthX, int guard, float depthY,
			float m11) {
		setLinear(m00, m01, m02, m10, m11, m12, depthX, depthY, m22);
	}

	/** Makes this the move by x, y and z. */
	final void setTranslation(int x, int y, int z) {
		setLinear(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
		this.m03 = x;
		this.m13 = y;
		this.depthOffset = z;
	}

	/** Follows this transform with a move by x, y and z. */
	final void translate(int x, int y, int z) {
		translateFloat(x, z, 0, y);
	}

	/** Follows this transform with a move by x, y and z. */
	final void translateFloat(float x, float z, int guard, float y) {
		this.m03 += x;
		this.m13 += y;
		this.depthOffset += z;
	}

	/** Follows this transform with a scale by x, y and z. */
	final void multiplyScale(float x, float y, int guard, float z) {
		this.m00 *= x;
		this.m01 *= x;
		this.m02 *= x;
		this.m03 *= x;
		this.m10 *= y;
		this.m11 *= y;
		this.m12 *= y;
		this.m13 *= y;
		this.depthX *= z;
		this.depthY *= z;
		this.depthZ *= z;
		this.depthOffset *= z;
	}

	/** Makes this a copy of source. */
	final void set(TransformMatrix source) {
		this.m00 = source.m00;
		this.m01 = source.m01;
		this.m02 = source.m02;
		this.m03 = source.m03;
		this.m10 = source.m10;
		this.m11 = source.m11;
		this.m12 = source.m12;
		this.m13 = source.m13;
		this.depthX = source.depthX;
		this.depthY = source.depthY;
		this.depthZ = source.depthZ;
		this.depthOffset = source.depthOffset;
	}

	/** Makes this a copy of source. */
	final void copyFrom(byte guard, TransformMatrix source) {
		set(source);
	}

	/** Keeps the texture-coordinate flags the matrix is used with. */
	final void enable(int flags) {
		this.flags = flags;
	}

	/**
	 * Writes the matrix as 16 floats, row by row, into output and returns it: the three rows,
	 * then (0, 0, 0, 1). The vertex shaders take their matrices so, one row a register.
	 */
	final float[] copyTo(float[] output, int guard) {
		return toArray(output, true);
	}

	/** Writes the matrix as 16 floats into output and returns it: row by row, or column by column. */
	final float[] toArray(float[] output, boolean rowMajor) {
		float[] values = { m00, m01, m02, m03, m10, m11, m12, m13, depthX, depthY, depthZ, depthOffset, 0.0F, 0.0F, 0.0F,
				1.0F };
		for (int i = 0; i < 16; i++) {
			output[i] = rowMajor ? values[i] : values[(i & 3) * 4 + (i >> 2)];
		}
		return output;
	}

	/** Turns the direction (x, y, z) by the matrix (no move) into output[0..2]; output[3] is 0. */
	final void transformDirection(float y, int guard, float z, float[] output, float x) {
		output[0] = m00 * x + m01 * y + m02 * z;
		output[1] = m10 * x + m11 * y + m12 * z;
		output[2] = depthX * x + depthY * y + depthZ * z;
		output[3] = 0.0F;
	}

	/**
	 * Carries the plane normal . p + distance = 0 through the matrix into output: the turned
	 * normal in output[0..2] and the distance, less the normal's dot with the move, in output[3].
	 */
	final void setUniform(float[] output, float normalY, int distance, float normalX, float normalZ, byte guard) {
		transformDirection(normalY, 0, normalZ, output, normalX);
		output[3] = distance - (output[0] * m03 + output[1] * m13 + output[2] * depthOffset);
	}

	private void setLinear(float m00, float m01, float m02, float m10, float m11, float m12, float depthX, float depthY,
			float depthZ) {
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m03 = 0.0F;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m13 = 0.0F;
		this.depthX = depthX;
		this.depthY = depthY;
		this.depthZ = depthZ;
		this.depthOffset = 0.0F;
	}
}
