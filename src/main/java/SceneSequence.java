/**
 * Holds call counters that StateFlag.resetState zeroes.
 */
final class SceneSequence {

	/**
	 * Five counters starting at 0; resetState returns each one to 0.
	 */
	static int elmCount;
	static int fernCount;
	static int amberCount;
	static int cedarCount;
	static int duneCount;
}
