/**
 * Holds call counters that StateFlag.resetState zeroes, and the queue it empties with them.
 */
final class GateLink {

	/**
	 * Sixteen static int counters, each 0 after class initialisation; the queue below is built at
	 * that same moment, once, and one copy is shared by every user.
	 */
	static int oakCount;
	static int cedarCount;
	static int deltaCount;
	static int zenithCount;
	static int summitCount;
	static int limeCount;
	static int birchBirchCount;
	static int mapleCount;
	static int yewCount;
	static int prairieCount;
	static int knollCount;
	static int ridgeCount;
	static int elmCount;
	static int emberCount;
	static int willowCount;
	static int irisCount;
	/** A queue of nodes that StateFlag.resetState empties on shutdown. */
	static Deque amberBirchQueue = new Deque();
}
