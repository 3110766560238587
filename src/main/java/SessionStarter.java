/**
 * Starts the game session once the login succeeded, before its first packet is read: the counts
 * of ticks without server data and without a packet sent begin again, so the world tick neither
 * drops the new connection nor sends a keep-alive at once.
 */
final class SessionStarter {

	/** Starts the session. The guard is not used. */
	static final void start(byte guard) {
		ConnectionTimer.ticksSinceData = 0;
		TickCounters.idleTicks = 0;
	}

	private SessionStarter() {
	}
}
