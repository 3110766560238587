/** While set, the selection target is kept: hover changes neither clear nor replace it. */
final class SelectionLock {
	/**
	 * False by default, so hover may change the target at start.
	 */
	static boolean locked;
}
