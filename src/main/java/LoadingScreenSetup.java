/**
 * Puts up the loading screen: a FrameTicker (GrowableStringArray.sharedBuffer) that draws the
 * screen on a thread of its own until MapRegionLoader2 or a change of game state stops it with
 * setActive(true). It starts on its DefaultLoadingScreen; the screens of the cache go to it later
 * from PreloadQueue.
 */
final class LoadingScreenSetup {

	/** Creates the ticker and starts its thread. The guard is not used. */
	static final void init(int guard) {
		// The ticker is published to sharedBuffer before its thread starts, so other code can
		// reach it from the outset.
		FrameTicker ticker = new FrameTicker();
		GrowableStringArray.sharedBuffer = ticker;
		Thread thread = new Thread(ticker, "loading screen");
		// A daemon thread does not keep the JVM alive once the other threads end.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Never instantiated; only init is used.
	 */
	private LoadingScreenSetup() {
	}
}
