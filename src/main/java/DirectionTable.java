/**
 * The yaw of each of the eight step directions, in the units of Mobile.yaw (16384 a full turn).
 * The directions are numbered as RenderState3.stepPath reads them: 0 north (z + 1), then clockwise,
 * 1 north-east, 2 east (x + 1), 3 south-east, 4 south, 5 south-west, 6 west, 7 north-west. A mobile
 * faces yaw atan2(-dx, -dz), as EntitySync turns mobiles toward their targets and
 * GradientPalette.updateSmoothing turns forced moves (north 8192, east 12288, south 0, west 4096).
 * SessionSender.chooseSprite compares the step's yaw with the mobile's own to pick a sideways or
 * backwards movement sequence.
 */
final class DirectionTable {

	/**
	 * Maps a direction index 0 to 7 to a yaw by lookup. Neighbouring entries step 2048, an eighth
	 * of 16384, so index 1, north-east, is 8192 + 2048 = 10240, and index 4, south, wraps from
	 * 16384 to 0.
	 */
	static int[] angles = { 8192, 10240, 12288, 14336, 0, 2048, 4096, 6144 };
}
