/**
 * Counter of the action 1003 requests.
 */
final class WaterCache {

	/**
	 * A running total that starts at 0 when the class loads.
	 */
	static int action1003Count;
}
