/**
 * The key events of this tick, in the order they came; JsonBuffer.keyEventCount of them are set.
 */
final class KeyLog {
	static TimedNode[] events = new TimedNode[128];
}
