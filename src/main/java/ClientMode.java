/**
 * The client mode.
 */
final class ClientMode {

	static int current;
}
