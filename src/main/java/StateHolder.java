/** A shared reference GlLoader.resetState clears with the other cached statics (its type is not shown: nothing in the first commit sets or reads it otherwise). */
final class StateHolder {
	/**
	 * Typed as Object and shared; null again after each resetState.
	 */
	static Object state;
}
