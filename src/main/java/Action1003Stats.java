/**
 * Counter of the action 1003 requests.
 */
final class Action1003Stats {

	static int count;
}
