/**
 * Lobby flag that the lobby login reply sends.
 */
final class LobbyFlags {
	/**
	 * false until a lobby login reply sets it.
	 */
	static boolean flag;
}
