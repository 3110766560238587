/**
 * Tile x of the walk destination flag.
 */
final class DestinationX {

	/** Local tile x of the destination; 0 when no destination is set. */
	static int value;

	private DestinationX() {
	}
}
