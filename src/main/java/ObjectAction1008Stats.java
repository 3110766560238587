/**
 * Counter of the object action 1008 requests.
 */
final class ObjectAction1008Stats {

	/**
	 * A plain static int, zero at class load, with no synchronisation around its updates.
	 */
	static int count;
}
