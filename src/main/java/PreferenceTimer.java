/**
 * When the preferences were last saved, and the y of the marked target point.
 */
final class PreferenceTimer {
	/** Clock time of the last preference save. */
	static long lastSaveTime;
	/**
	 * A static int that starts at 0; this class never changes it itself.
	 */
	static int targetY;
}
