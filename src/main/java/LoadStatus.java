/**
 * The loading status: current is the stage ResourceCache4.getStatus reports, and ready is set
 * once loading has finished.
 */
final class LoadStatus {

	/**
	 * 0 and false until the loading code sets them.
	 */
	static int current;
	static boolean ready;
}
