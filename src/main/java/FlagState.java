/**
 * Whether the scene draw passes the pending scene value.
 */
final class FlagState {
	/**
	 * Starts false, so the pending value is not passed until this is set.
	 */
	static boolean pending;
}
