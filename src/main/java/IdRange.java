/**
 * The highest id of the named entries.
 */
final class IdRange {

	static int max;
}
