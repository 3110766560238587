/**
 * Counter of the player action 52 requests.
 */
final class PlayerAction52Stats {

	/**
	 * Static, so it starts at 0, and nothing in this class resets it.
	 */
	static int count;
}
