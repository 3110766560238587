/**
 * The local player: the player entity the client controls.
 */
final class PlayerState {

	/** The local player's entity, or null before the first player update places it. */
	static SceneEntity localPlayer;
	/** The local player's display name, copied when its appearance is decoded. */
	static String localName;

	/**
	 * Private and empty, so the holder is never instantiated; both statics start as null until the
	 * player update and the appearance decode set them.
	 */
	private PlayerState() {
	}
}
