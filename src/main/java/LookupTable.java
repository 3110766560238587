/**
 * A table of size int entries, each with the given number of columns.
 */
final class LookupTable {

	/**
	 * Every entry starts at 0.
	 */
	int[][] entries;

	LookupTable(int size) {
		// With no column count each entry has one column.
		this(size, 1);
	}

	LookupTable(int size, int columns) {
		entries = new int[size][columns];
	}
}
