/**
 * Keyed states that the server sets during a session.
 */
final class StateStore {

	/** The states by key; emptied on logout. */
	static NodeRing2 stateCache = new NodeRing2(16);

	private StateStore() {
	}
}
