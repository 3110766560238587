/**
 * Holds the tick count of the update-server connection attempt that SocketLoader.pollConnection
 * drives: an attempt that takes more than 2000 polls is closed and retried or given up.
 */
final class ClassLoaderHelper {

	/** Polls since the current connection attempt began; a new request or retry sets it to 0. */
	static int connectTicks;
}
