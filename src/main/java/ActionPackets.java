/**
 * Counter of the object action 25 requests.
 */
final class ActionPackets {

	static int objectAction25Count;
}
