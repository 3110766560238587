/**
 * The cache's index files: client.initGame wraps each of the 37 archive index files the platform
 * opened, NodeCache.createSlot hands one to the BlockCache of its archive, and client.closeStreams
 * closes them.
 */
final class TimerState {

	/** The index file of each archive, by archive id; null before the cache is opened. */
	static RandomAccessStore[] indexFiles = new RandomAccessStore[37];

	/**
	 * Spare hover boxes (BitFlags2) for reuse: LoginFlow.queueEvent returns up to 20 here
	 * (OnDemandLoader.poolSize counts them), SpawnMessageType.obtain takes them.
	 */
	static NodeList pool = new NodeList();

	/** Zeroed with the other login-step counters when the client state changes (ViewportState2.apply). */
	static int elapsed;

	/** The value DefinitionLoader.applyState was last handed as timerValue. */
	static int value;
}
