/**
 * The level of the loaded scene the fog area starts at.
 */
final class FogArea {

	/**
	 * The lowest level an object of the loaded scene stands on (clamped below LevelLimit.value),
	 * or 0 when the fog setting isn't 0.
	 */
	static int level;

	private FogArea() {
	}

	/** Sets level; a map load (ReadablePacketLoader.loadMapRegion) calls it once the scene is built. */
	static final void setLevel(int level) {
		// Stores the value as given, with no clamping, so the level must arrive already within
		// range.
		FogArea.level = level;
	}
}
