/**
 * Whether the last model, sprite or font an interface component asked for is still loading:
 * cleared when the request starts and set where a load comes back empty, so the caller can tell a
 * missing resource from "nothing to show".
 */
final class ReferenceCache {
	/**
	 * Only the most recent request is reflected, because each new request overwrites the flag.
	 */
	static boolean ready;
}
