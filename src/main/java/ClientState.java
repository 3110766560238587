/**
 * Client statics of the zone messages and the minimap: the current plane, the minimap state and
 * others.
 */
final class ClientState {
	/** The plane the local player is on; zone messages place their objects there. */
	static int planeTick;
	/** The minimap state: 2 and 5 draw only its mask. */
	static int loadState;
	/** The state that TileRenderer compares with 4. */
	static int state;
	/** Clock time of the last update; GlTexture4 clears it. */
	static long lastUpdate;
	/** Cleared by SceneObject2.clearAll before the trackers are disabled. */
	static boolean running;
}
