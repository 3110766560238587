/**
 * The map element markers shown on the minimap.
 */
final class MapMarkers {

	/** EntryIndex nodes, each holding the index of a map element in MapElements.current. */
	static Deque queue = new Deque();

	/**
	 * Only a holder: the queue is static, so no instance is ever needed.
	 */
	private MapMarkers() {
	}
}
