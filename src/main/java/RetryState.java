/**
 * Login attempts made since a login screen state was entered.
 */
final class RetryState {

	/**
	 * A plain static int that starts at 0; no upper bound is checked here.
	 */
	static int attempts;
}
