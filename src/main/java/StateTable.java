/**
 * The game states of the start-up and login screens (0, 1 and 2), entering which resets the login
 * progress and keeps unpacked archive data (discard policy 1).
 */
final class StateTable {

	/**
	 * True for states 0, 1 and 2; guard is not used.
	 */
	static final boolean isKnownState(byte guard, int state) {
		// Any other value, negatives included, gives false: state 3 is not one of these screens.
		return state == 0 || state == 1 || state == 2;
	}
}
