/**
 * Yaw offset of the following camera.
 */
final class StateParams {
	static int stateFlag;
}
