/**
 * A session object the logout drops (ModelBuilder2.logout). Nothing in the first commit sets or
 * reads it.
 */
final class ObjectPlacement {

	/** Nothing in the first commit sets or reads it; ModelBuilder2.logout clears it. */
	static Object pending;

	/**
	 * Private, so the class is never instantiated and pending is reached only as a static field.
	 */
	private ObjectPlacement() {
	}
}
