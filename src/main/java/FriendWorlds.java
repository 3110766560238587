/**
 * The world each friend is logged in to.
 */
final class FriendWorlds {

	/** World of each friend by list position; 0 while the friend is offline. */
	static int[] worlds = new int[200];

	/**
	 * Private, so the array is only shared statically and no instance is made.
	 */
	private FriendWorlds() {
	}
}
