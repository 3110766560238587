/**
 * The axes of the texture space of a cylinder, box or sphere mapping (SceneEntity.computeBounds): a
 * mapped texture of a mesh gives, beside its scales, a direction (the three values the model keeps
 * in faceColorA, faceColorB and faceColorC for these types) and a turn (faceShade, 256 to a full
 * turn). The first commit does not hold the computation, so this is its plainest form: w runs
 * along the direction, u and v across it, turned about w by the turn, and each axis is divided by
 * its scale, so that one texture repeat spans one scale (as the renderer's UV step reads the
 * rows).
 */
final class TextureMapping {

	private TextureMapping() {
	}

	/**
	 * The nine floats u, v and w (three each) of the space with direction (x, y, z), turn angle (0 to
	 * 255) and scales uScale, vScale and wScale. A zero direction gives zero axes. guard is the
	 * caller's and is not used.
	 */
	static final float[] compute(int x, float wScale, int y, byte guard, float uScale, float vScale, int angle, int z) {
		float wx = x;
		float wy = y;
		float wz = z;
		float wl = length(wx, wy, wz);
		wx /= wl;
		wy /= wl;
		wz /= wl;
		// A reference axis across w: y (up) unless w runs closest to y, then x.
		float rx = 0.0F;
		float ry = 1.0F;
		// The test is strict on both sides: on a tie y stays the reference, which is still not
		// parallel to w, so u stays non-zero.
		if (Math.abs(wy) > Math.abs(wx) && Math.abs(wy) > Math.abs(wz)) {
			rx = 1.0F;
			ry = 0.0F;
		}
		// u = r x w, v = w x u
		float ux = ry * wz;
		float uy = -rx * wz;
		float uz = rx * wy - ry * wx;
		float ul = length(ux, uy, uz);
		ux /= ul;
		uy /= ul;
		uz /= ul;
		float vx = wy * uz - wz * uy;
		float vy = wz * ux - wx * uz;
		float vz = wx * uy - wy * ux;
		// E.g. angle 64 is a quarter turn (64 * 2π / 256 = π/2): the turned u becomes the old v,
		// and the turned v becomes minus the old u.
		double turn = angle * Math.PI * 2.0 / 256.0;
		float cos = (float) Math.cos(turn);
		float sin = (float) Math.sin(turn);
		return new float[] {
			(ux * cos + vx * sin) / uScale, (uy * cos + vy * sin) / uScale, (uz * cos + vz * sin) / uScale,
			(vx * cos - ux * sin) / vScale, (vy * cos - uy * sin) / vScale, (vz * cos - uz * sin) / vScale,
			wx / wScale, wy / wScale, wz / wScale
		};
	}

	/** The length of a vector, or 1 for a zero vector so that dividing by it leaves the vector zero. */
	private static float length(float x, float y, float z) {
		float length = (float) Math.sqrt(x * x + y * y + z * z);
		return length == 0.0F ? 1.0F : length;
	}
}
