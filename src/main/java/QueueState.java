/**
 * How many entries QueueStore.entries holds.
 */
final class QueueState {

	static int count;
}
