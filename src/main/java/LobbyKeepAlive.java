/**
 * The lobby's keep-alive: client.processInputQueues sends it on every 1500th tick (30 seconds at
 * 50 ticks a second) while the lobby's connection (ObjectRenderer.owner) is open, so that a player
 * who stays in the lobby without doing anything keeps the connection. It is the empty packet the
 * game's tick sends to keep its connection (WidgetDefaults.keepAlive, GameClient.updateGame).
 */
final class LobbyKeepAlive {

	/**
	 * Never instantiated; only send is used.
	 */
	private LobbyKeepAlive() {
	}

	/** Queues the keep-alive when connected; the guard is the caller's. */
	static final void send(int guard) {
		// Returns before counting, so keepAliveCount grows only for packets actually queued.
		if (ObjectRenderer.owner == null) {
			return;
		}
		IdleStats.keepAliveCount++;
		// Builds the request from the same WidgetDefaults.keepAlive packet the game's tick uses;
		// the other arguments pass as they stand.
		BufferTransfer.transferBuffer((byte) -100, ResourceCache.buildRequest(WidgetDefaults.keepAlive, 0, GameStateHelper.cachedMenu));
	}
}
