/**
 * Light pitch SceneObject3.setLighting last computed the direction for.
 */
final class PitchCache {

	/**
	 * Starts at 0, as a static int does, until setLighting stores a pitch.
	 */
	static int clearRefs;
}
