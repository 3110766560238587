/**
 * The progress of the loading stages that ScaledTexture.drawFrame hands the window background.
 */
final class LoadingProgress {

	/**
	 * Never instantiated; only the static method is used.
	 */
	private LoadingProgress() {
	}

	/** The percent of the current loading stage (LoadMeter.percent). The guard is not used. */
	static final int current(int guard) {
		// Reads the shared percent without changing it.
		return LoadMeter.percent;
	}
}
