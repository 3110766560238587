/**
 * Counter of the object action 60 requests.
 */
final class ObjectAction60Stats {

	/**
	 * A plain static int, zero at class load, with no synchronisation around its updates.
	 */
	static int count;
}
