/**
 * Server time that the login reply sends, in milliseconds.
 */
final class ServerTime {
	static long time;
}
