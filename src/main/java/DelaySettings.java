/**
 * A delay that CharIndexTable.resetGlobals sets back to 0.
 */
final class DelaySettings {

	/**
	 * A single static int, zero by default until code assigns it.
	 */
	static int defaultDelay;
}
