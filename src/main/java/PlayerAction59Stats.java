/**
 * Counter of the player action 59 requests.
 */
final class PlayerAction59Stats {

	/**
	 * Static, so it starts at 0, and nothing in this class resets it.
	 */
	static int count;
}
