/**
 * Sine and cosine in floating point for the 16384 steps of a turn, which AffineMatrix builds its
 * rotations from.
 */
final class Globals {

	static float[] sineTable = new float[16384];

	static float[] cosineTable = new float[16384];

	static {
		for (int step = 0; step < 16384; step++) {
			double angle = step * (2.0 * Math.PI / 16384.0);
			sineTable[step] = (float) Math.sin(angle);
			cosineTable[step] = (float) Math.cos(angle);
		}
	}
}
