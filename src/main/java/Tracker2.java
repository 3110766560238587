/**
 * Difference between the server time of the login reply and the local clock.
 */
final class Tracker2 {
	/**
	 * Zero until set, which leaves the local clock uncorrected.
	 */
	static long offset;
}
