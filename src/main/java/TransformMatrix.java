/**
 * A 3D affine transform of the hardware toolkits: the model, view, camera and texture matrices
 * RenderContext hands out, and the vertex and texture matrices of the GL sprite draws. It is kept
 * as three rows of four floats, output = row . (x, y, z, 1): the a row gives x, the b row y and the
 * depth row z. Of the view matrix, ModelBuilder5 reads the a and b rows as the axes of its camera-
 * facing squares and the depth row to sort faces by depth. A new matrix is the identity. Arguments
 * named guard are the callers' opaque checks and are not used.
 */
final class TransformMatrix {

	/** The a row: x' = ax x + ay y + az z + aOffset. */
	float ax = 1.0F;
	/**
	 * The off-diagonal terms and offsets default to 0, so together with the three 1.0 entries a
	 * new matrix is the identity.
	 */
	float ay;
	float az;
	float aOffset;
	/** The b row: y' = bx x + by y + bz z + bOffset. */
	float bx;
	float by = 1.0F;
	float bz;
	float bOffset;
	/** The depth row: z' = depthX x + depthY y + depthZ z + depthOffset. */
	float depthX;
	float depthY;
	float depthZ = 1.0F;
	float depthOffset;
	/** The texture-coordinate flags the matrix was last enabled with (LightingRenderer: 1024). */
	int flags;

	/** Makes this the scale by x, y and z. */
	final void scale(float x, float y, float z, byte guard) {
		// setLinear also zeroes the offsets, so an earlier move is dropped; scale(2, 2, 2) sends
		// (1, 1, 1) to (2, 2, 2).
		setLinear(x, 0.0F, 0.0F, 0.0F, y, 0.0F, 0.0F, 0.0F, z);
	}

	/**
	 * Makes this the linear map of rows (ax, ay, az), (bx, by, bz) and (depthX, depthY, depthZ),
	 * with no move: the sprite draws give the two edge vectors of a parallelogram as the first two
	 * columns, TerrainChunk the identity.
	 */
	final void setAffine(float depthZ, float ax, float ay, float az, float bz, float bx, float depthX, int guard, float depthY,
			float by) {
		// The parameters arrive in a different order from the rows; this call puts each one into
		// its row and clears the offsets.
		setLinear(ax, ay, az, bx, by, bz, depthX, depthY, depthZ);
	}

	/** Makes this the move by x, y and z. */
	final void setTranslation(int x, int y, int z) {
		// The identity comes first, then the offsets, so the result is a pure move.
		setLinear(1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F);
		this.aOffset = x;
		this.bOffset = y;
		this.depthOffset = z;
	}

	/** Follows this transform with a move by x, y and z. */
	final void translate(int x, int y, int z) {
		// Note the argument order of translateFloat: x, z, guard, y.
		translateFloat(x, z, 0, y);
	}

	/** Follows this transform with a move by x, y and z. */
	final void translateFloat(float x, float z, int guard, float y) {
		// Adding only to the offsets applies the move after the existing transform: the identity
		// followed by translate(5, 0, 0) sends (1, 0, 0) to (6, 0, 0).
		this.aOffset += x;
		this.bOffset += y;
		this.depthOffset += z;
	}

	/** Follows this transform with a scale by x, y and z. */
	final void multiplyScale(float x, float y, int guard, float z) {
		// Scaling whole rows, offsets included, scales the output after the existing transform;
		// scaling the input first would scale columns instead.
		this.ax *= x;
		this.ay *= x;
		this.az *= x;
		this.aOffset *= x;
		this.bx *= y;
		this.by *= y;
		this.bz *= y;
		this.bOffset *= y;
		this.depthX *= z;
		this.depthY *= z;
		this.depthZ *= z;
		this.depthOffset *= z;
	}

	/** Makes this a copy of source. */
	final void set(TransformMatrix source) {
		// Copies all twelve terms; flags is not copied.
		this.ax = source.ax;
		this.ay = source.ay;
		this.az = source.az;
		this.aOffset = source.aOffset;
		this.bx = source.bx;
		this.by = source.by;
		this.bz = source.bz;
		this.bOffset = source.bOffset;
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
		// Row-major, to fit the one-row-per-register layout.
		return toArray(output, true);
	}

	/** Writes the matrix as 16 floats into output and returns it: row by row, or column by column. */
	final float[] toArray(float[] output, boolean rowMajor) {
		// The bottom row (0, 0, 0, 1) makes this a full 4x4 affine matrix.
		float[] values = { ax, ay, az, aOffset, bx, by, bz, bOffset, depthX, depthY, depthZ, depthOffset, 0.0F, 0.0F, 0.0F,
				1.0F };
		for (int i = 0; i < 16; i++) {
			// In column order, slot i reads values[(i % 4) * 4 + i / 4], the transpose: i = 1
			// takes values[4] (bx), and i = 12 takes aOffset.
			output[i] = rowMajor ? values[i] : values[(i & 3) * 4 + (i >> 2)];
		}
		return output;
	}

	/** Turns the direction (x, y, z) by the matrix (no move) into output[0..2]; output[3] is 0. */
	final void transformDirection(float y, int guard, float z, float[] output, float x) {
		// The offsets are left out, so a direction is turned and scaled but never moved.
		output[0] = ax * x + ay * y + az * z;
		output[1] = bx * x + by * y + bz * z;
		output[2] = depthX * x + depthY * y + depthZ * z;
		// w = 0 marks the result as a direction.
		output[3] = 0.0F;
	}

	/**
	 * Carries the plane normal . p + distance = 0 through the matrix into output: the turned
	 * normal in output[0..2] and the distance, less the normal's dot with the move, in output[3].
	 */
	final void setUniform(float[] output, float normalY, int distance, float normalX, float normalZ, byte guard) {
		// Argument order of transformDirection: y, guard, z, output, x.
		transformDirection(normalY, 0, normalZ, output, normalX);
		// This is exact when the linear part is a rotation. Example: the identity moved by (0, 0,
		// 5) and the plane z - 3 = 0 (normal (0, 0, 1), distance -3) give -3 - 5 = -8, the plane z
		// = 8.
		output[3] = distance - (output[0] * aOffset + output[1] * bOffset + output[2] * depthOffset);
	}

	/**
	 * Sets the linear part and always clears all three offsets; every setter above goes through
	 * it.
	 */
	private void setLinear(float ax, float ay, float az, float bx, float by, float bz, float depthX, float depthY,
			float depthZ) {
		this.ax = ax;
		this.ay = ay;
		this.az = az;
		this.aOffset = 0.0F;
		this.bx = bx;
		this.by = by;
		this.bz = bz;
		this.bOffset = 0.0F;
		this.depthX = depthX;
		this.depthY = depthY;
		this.depthZ = depthZ;
		this.depthOffset = 0.0F;
	}
}
