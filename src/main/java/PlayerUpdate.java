/**
 * State of the player update packet.
 */
final class PlayerUpdate {

	/** Players handled by the update in progress; cleared on logout. */
	static int counter;

	private PlayerUpdate() {
	}
}
