/**
 * A list of key/value pairs read from a sample bank's files; count is how many are filled.
 */
final class IndexList {

	int count;
	int[] keys;
	int[] values;

	IndexList(int size) {
		// count starts equal to size, so every entry counts as filled; keys and values start at
		// zero.
		count = size;
		keys = new int[size];
		values = new int[size];
	}
}
