/**
 * Sphere texture mapping of MeshModel: longitude and latitude about the texture space's centre
 * (see TextureSpaces), one texture across the sphere.
 */
final class SphereMapper {

	/**
	 * Writes the texture coordinates of the point (x, y, z) into out[0] (u) and out[1] (v): the
	 * longitude around the v axis in turns plus the offset turn, and the latitude from -1/2 to 1/2
	 * shifted to 0..1. direction bit 0 swaps them, so the wrapping longitude is in v, and bit 1
	 * turns the other way. The guard argument is unused.
	 */
	static void map(int y, float turn, int centerZ, int z, float[] out, int centerY, int centerX, float[] axes, byte direction, int x, int guard) {
		float dx = x - centerX;
		float dy = y - centerY;
		float dz = z - centerZ;
		float u = dx * axes[0] + dy * axes[1] + dz * axes[2];
		float v = dx * axes[3] + dy * axes[4] + dz * axes[5];
		float w = dx * axes[6] + dy * axes[7] + dz * axes[8];
		float longitude = (float) (Math.atan2(u, w) / (Math.PI * 2.0));
		if ((direction & 2) != 0) {
			longitude = -longitude;
		}
		float latitude = (float) (Math.atan2(v, Math.sqrt(u * u + w * w)) / Math.PI);
		float around = longitude + 0.5F + turn;
		float along = latitude + 0.5F;
		if ((direction & 1) == 0) {
			out[0] = around;
			out[1] = along;
		} else {
			out[0] = along;
			out[1] = around;
		}
	}

	private SphereMapper() {
	}
}
