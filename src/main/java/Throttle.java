/**
 * Whether a song change is still fading in (ViewportSetup.setViewport deferred it over steps and
 * set TransferState.stage): ResourceCache5.tryLogin keeps the song a jingle interrupts only
 * when a song plays outright.
 */
final class Throttle {

	/**
	 * Private, so the class is only a holder of its static test.
	 */
	private Throttle() {
	}

	/** True while a deferred song change is pending. The guard is unused (21573). */
	static final boolean isActive(int guard) {
		// Any non-zero stage counts, whatever its value; only stage 0 reads as idle.
		return TransferState.stage != 0;
	}
}
