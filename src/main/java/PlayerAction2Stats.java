/**
 * Counter of the player action 2 requests.
 */
final class PlayerAction2Stats {

	/**
	 * Static, so it starts at 0, and nothing in this class resets it.
	 */
	static int count;
}
