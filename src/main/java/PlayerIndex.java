/**
 * The local player's index in the player list (Deque.entries): the game login response gives it
 * (LoginFlow), and the player update places the local player there (HuffmanCodec.readNewEntity).
 */
final class PlayerIndex {

	/**
	 * It is 0 until set, and PlayerUpdate.read lists slots from 1 up, never slot 0.
	 */
	static int local;
}
