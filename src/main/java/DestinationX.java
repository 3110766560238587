/**
 * Tile x of the walk destination flag.
 */
final class DestinationX {

	/**
	 * Local tile x of the destination; 0 until a walk sets one, -1 once the player has reached it
	 * (SceneRenderer2.renderScene).
	 */
	static int value;

	/**
	 * A static-only holder for one coordinate; the private constructor keeps it from being
	 * instantiated.
	 */
	private DestinationX() {
	}
}
