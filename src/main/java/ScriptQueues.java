/**
 * The first of the three queues of script runs that each world tick drains.
 */
final class ScriptQueues {
	static Deque primaryEvents = new Deque();
}
