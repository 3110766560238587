/**
 * Box texture mapping of MeshModel: a face takes the texture projected along the texture-space
 * axis (see TextureSpaces) its normal points most along.
 */
final class BoxMapper {

	/**
	 * Writes the texture coordinates of the point (x, y, z) into out[0] (u) and out[1] (v). axis
	 * (0, 1 or 2 for u, v or w) is the projection axis and the other two coordinates, turned by
	 * the offset turn and moved by offsetU and offsetV, give u and v; direction bit 0 swaps them.
	 * The guard argument is unused.
	 */
	static void map(int centerY, int x, int centerX, int axis, int y, float offsetV, float[] axes, byte direction, int z, float offsetU, float turn, int centerZ, byte guard, float[] out) {
		float dx = x - centerX;
		float dy = y - centerY;
		float dz = z - centerZ;
		float u = dx * axes[0] + dy * axes[1] + dz * axes[2];
		float v = dx * axes[3] + dy * axes[4] + dz * axes[5];
		float w = dx * axes[6] + dy * axes[7] + dz * axes[8];
		float s;
		float t;
		if (axis == 0) {
			s = w;
			t = v;
		} else if (axis == 1) {
			s = u;
			t = w;
		} else {
			s = u;
			t = v;
		}
		double angle = turn * Math.PI * 2.0;
		float cos = (float) Math.cos(angle);
		float sin = (float) Math.sin(angle);
		float first = s * cos - t * sin + 0.5F + offsetU;
		float second = s * sin + t * cos + 0.5F + offsetV;
		if ((direction & 1) == 0) {
			out[0] = first;
			out[1] = second;
		} else {
			out[0] = second;
			out[1] = first;
		}
	}

	private BoxMapper() {
	}
}
