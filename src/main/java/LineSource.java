/**
 * Picks the axis a box-mapped face is projected along: the one its normal points most along; and
 * tells the menu action codes that act on an npc.
 */
final class LineSource {

	/** 0 when x (the last argument) is largest in size, 1 for y, 2 for z (the second). */
	static int dominantAxis(int guard, float z, float y, float x) {
		// Only magnitudes count, so a normal pointing either way along an axis picks that axis.
		float ax = Math.abs(x);
		float ay = Math.abs(y);
		float az = Math.abs(z);
		// Ties go to x over y and z, then to y over z: (x 1, y -1, z 0.5) gives 0.
		if (ax >= ay && ax >= az) {
			return 0;
		}
		return ay >= az ? 1 : 2;
	}

	/**
	 * Whether a menu entry's action code is one of the npc actions, whose entries Resampler.handleMenuAction
	 * resolves through StateManager.stateCache: 13, 20, 22, 45, 50, 58 and the examine code 1009.
	 */
	static boolean containsGroup(int guard, int code) {
		// The guard is not read; every other code, negative ones included, gives false.
		return code == 13 || code == 20 || code == 22 || code == 45 || code == 50 || code == 58 || code == 1009;
	}
}
