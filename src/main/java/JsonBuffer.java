/**
 * Count of the key events in KeyLog waiting to be sent.
 */
final class JsonBuffer {
	static int keyEventCount;
}
