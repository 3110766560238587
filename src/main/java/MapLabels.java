/**
 * Map labels in view, as the debug overlay shows it.
 */
final class MapLabels {

	/**
	 * Starts at zero until a count of labels in view is stored.
	 */
	static int activeCount;
}
