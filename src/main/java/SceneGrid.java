/**
 * The corner test of the occlusion pass: an occluder is usable only when each of its corners lies
 * in front of the camera.
 */
final class SceneGrid {

	/** Nearest view depth, in scene units, at which a corner still counts as in front. */
	private static final int NEAR_DEPTH = 50;

	/**
	 * Whether corner number corner of the occluder lies in front of the camera (CameraPosX/Y/Z),
	 * turned by the camera yaw (Camera.yaw) and pitch (StreamTable.pitch).
	 */
	static boolean testCorner(int guard, int corner, Occluder occluder) {
		// Offsets from the camera to the corner on each axis, held as floats so the table products
		// below stay in float arithmetic; guard is not read.
		float dx = occluder.xs[corner] - CameraPosX.value;
		float dy = occluder.ys[corner] - CameraPosY.value;
		float dz = occluder.zs[corner] - CameraPosZ.value;
		// Both angles are masked to 0..16383, the index range used on the trig tables; each
		// division by 16384 undoes the table scale.
		int yaw = Camera.yaw & 0x3fff;
		int pitch = StreamTable.pitch & 0x3fff;
		// The yaw turn gives the forward distance in the ground plane; the pitch step then tilts
		// it with the vertical offset.
		float depth = (dz * TrigTables.cosTable[yaw] + dx * TrigTables.sinTable[yaw]) / 16384.0F;
		depth = (depth * TrigTables.cosTable[pitch] + dy * TrigTables.sinTable[pitch]) / 16384.0F;
		// A corner at depth 49.9 fails and one at 50 passes.
		return depth >= NEAR_DEPTH;
	}
}
