/**
 * Poll counter of the login connection: LoginFlow counts its polls against a timeout and zeroes it on each new attempt.
 */
final class FrameClock {

	/**
	 * Static, so it starts at 0 even before the first attempt zeroes it.
	 */
	static int loginPolls;
}
