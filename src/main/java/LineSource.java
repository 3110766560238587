/**
 * Picks the axis a box-mapped face is projected along: the one its normal points most along.
 */
final class LineSource {

	/** 0 when x (the last argument) is largest in size, 1 for y, 2 for z (the second). */
	static int dominantAxis(int guard, float z, float y, float x) {
		float ax = Math.abs(x);
		float ay = Math.abs(y);
		float az = Math.abs(z);
		if (ax >= ay && ax >= az) {
			return 0;
		}
		return ay >= az ? 1 : 2;
	}
}
