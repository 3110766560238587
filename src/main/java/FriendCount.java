/**
 * Size of the friends list.
 */
final class FriendCount {

	/** Number of names on the friends list. */
	static int value;

	/**
	 * Private, so the class only holds the static count and has no instances.
	 */
	private FriendCount() {
	}
}
