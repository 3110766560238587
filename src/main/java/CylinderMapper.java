/**
 * Cylinder texture mapping of MeshModel: the texture wraps around the v axis of the texture space
 * (see TextureSpaces) and runs along it.
 */
final class CylinderMapper {

	/**
	 * Writes the texture coordinates of the point (x, y, z) into out[0] (u) and out[1] (v). The
	 * angle around the axis, in turns plus the offset turn, times period gives the wrapping
	 * coordinate; the distance along the axis gives the other. direction bit 0 puts the wrapping
	 * coordinate in v instead of u, and bit 1 turns the other way. The guard argument is unused.
	 */
	static void map(int y, int guard, float[] axes, int x, byte direction, float turn, float period, float[] out, int centerY, int centerZ, int z, int centerX) {
		float dx = x - centerX;
		float dy = y - centerY;
		float dz = z - centerZ;
		float u = dx * axes[0] + dy * axes[1] + dz * axes[2];
		float v = dx * axes[3] + dy * axes[4] + dz * axes[5];
		float w = dx * axes[6] + dy * axes[7] + dz * axes[8];
		float angle = (float) (Math.atan2(u, w) / (Math.PI * 2.0));
		if ((direction & 2) != 0) {
			angle = -angle;
		}
		float around = (angle + 0.5F + turn) * period;
		float along = v + 0.5F;
		if ((direction & 1) == 0) {
			out[0] = around;
			out[1] = along;
		} else {
			out[0] = along;
			out[1] = around;
		}
	}

	private CylinderMapper() {
	}
}
