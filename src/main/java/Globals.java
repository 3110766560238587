/**
 * The two float tables of the 16384 steps of a turn that AffineMatrix builds its rotations from.
 * AffineMatrix reads sineTable where a rotation's cosine goes and cosineTable where its sine goes
 * (setRotation(0), setScale(0) and setDepth(0) are the identity, and setFrom faces the camera along
 * its pitch and yaw), so sineTable holds the cosine and cosineTable the sine.
 */
final class Globals {

	static float[] sineTable = new float[16384];

	static float[] cosineTable = new float[16384];

	static {
		// One step is 2π/16384 radians, so step 4096 is a quarter turn: sineTable[4096] is about 0
		// and cosineTable[4096] is 1. Indexes must stay within 0..16383.
		for (int step = 0; step < 16384; step++) {
			double angle = step * (2.0 * Math.PI / 16384.0);
			sineTable[step] = (float) Math.cos(angle);
			cosineTable[step] = (float) Math.sin(angle);
		}
	}
}
