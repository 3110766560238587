/**
 * Counter of the player action 44 requests.
 */
final class PlayerAction44Stats {

	/**
	 * Static, so it starts at 0, and nothing in this class resets it.
	 */
	static int count;
}
