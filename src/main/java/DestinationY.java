/**
 * Tile y of the walk destination flag.
 */
final class DestinationY {

	/** Local tile y of the destination. */
	static int value;

	/**
	 * Static-only holder; the private constructor blocks instances, pairing with DestinationX.
	 */
	private DestinationY() {
	}
}
