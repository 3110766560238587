/**
 * The reply byte the server sent to a reconnect.
 */
final class ResponseHolder {
	/**
	 * Keeps the last reconnect's reply until another reconnect overwrites it.
	 */
	static int value;
}
