/**
 * Count of the changed strings logged in ColorShader.changedStrings.
 */
final class StringChangeCounter {
	/**
	 * Starts at 0; every caller shares one value.
	 */
	static int count;
}
