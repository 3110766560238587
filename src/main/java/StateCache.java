/**
 * Tile row of the local player when the scene was last drawn with the default settings applied,
 * and the identity texture-stage matrix the cube map effect resets to.
 */
final class StateCache {
	/** -1 once the defaults ran for the current tile; renderScene compares it with the player's tile. */
	static int lastState = -1;
	/** The texture-stage matrix SessionSender puts back when it undoes its cube map set-up: the identity. */
	static TransformMatrix cache = new TransformMatrix();
}
