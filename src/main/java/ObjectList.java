/**
 * The dynamic scene objects spawned by the server.
 */
final class ObjectList {

	/** Number of spawned objects. */
	static int count;

	/**
	 * Private, so the class is never instantiated and count is reached only statically.
	 */
	private ObjectList() {
	}
}
