/**
 * The local clock that the login reply's server time is compared with, and a flag of the reply.
 */
final class AppletClock {
	/**
	 * Wall-clock milliseconds since the epoch, so the value jumps if the system clock is changed;
	 * guard is ignored.
	 */
	static boolean flag;

	/**
	 * The local clock time in milliseconds.
	 */
	static final long now(boolean guard) {
		return System.currentTimeMillis();
	}
}
