/**
 * A session object the logout drops (ModelBuilder2.logout). Nothing in the first commit sets or
 * reads it.
 */
final class AudioSource {

	/** Nothing in the first commit sets or reads it; ModelBuilder2.logout clears it. */
	static Object source;

	/**
	 * Never instantiated; only the static field is used.
	 */
	private AudioSource() {
	}
}
