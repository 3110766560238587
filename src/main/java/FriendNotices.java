/**
 * Friend log-in and log-out notices waiting to be shown in the chat box.
 */
final class FriendNotices {
	static Deque queue = new Deque();
}
