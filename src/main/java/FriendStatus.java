/**
 * A friend's log-in or log-out notice.
 */
final class FriendStatus extends Node {
	/** The world the friend logged in to; 0 for logged out. */
	int world;
	/**
	 * An instance field, so null until set.
	 */
	String name;
	/** Clock time of the change in seconds; the notice shows 5 seconds later. */
	int timestamp;
}
