/**
 * A timed entry of an EventQueue: the queue keeps these in ascending order of remaining, and when
 * a node comes due it asks computeDelay for the samples until the next time, or a negative value
 * to finish it.
 */
abstract class MixNode extends Node {

	/** Samples left until this node is due, measured from the queue's last rebase. */
	int remaining;

	/** Handles the node coming due; returns the samples until it is due again, or -1 when done. */
	abstract int computeDelay(EventQueue queue);

	/** Releases what the node holds once the queue has finished it. */
	abstract void clear();
}
