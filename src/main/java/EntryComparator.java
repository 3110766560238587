/**
 * Orders the entries of the world list (CacheHolder.entries, NamedEntry) for Texture3D.quickSort:
 * by a first column and, where that ties, by a second, each up or down. The first commit does not
 * number the columns, so the numbering is the project's own: 0 the world id, 1 the player count
 * (refCount), 2 the category, 3 the label, 4 the name; any other column ties.
 */
final class EntryComparator {

	/**
	 * Negative when a sorts before b, positive when after, 0 when they tie on both columns. guard is
	 * the callers' and is not used.
	 */
	static final int compare(NamedEntry a, NamedEntry b, int guard, int firstColumn, boolean firstAscending,
			int secondColumn, boolean secondAscending) {
		// The first column decides unless it ties, and its sign is flipped for a descending sort.
		int order = compare(a, b, firstColumn);
		if (order != 0) {
			return firstAscending ? order : -order;
		}
		// For example, two worlds with 50 players each, sorted by count and then by id ascending:
		// ids 3 and 7 give -1, so world 3 comes first.
		order = compare(a, b, secondColumn);
		return secondAscending ? order : -order;
	}

	/** a against b on one column, ascending. */
	private static int compare(NamedEntry a, NamedEntry b, int column) {
		switch (column) {
		case 0:
			// Values are compared directly rather than subtracted, so large or negative values
			// can't overflow the sign.
			return a.id < b.id ? -1 : a.id == b.id ? 0 : 1;
		case 1:
			return a.refCount < b.refCount ? -1 : a.refCount == b.refCount ? 0 : 1;
		case 2:
			return a.category < b.category ? -1 : a.category == b.category ? 0 : 1;
		case 3:
			return compareText(a.label, b.label);
		case 4:
			return compareText(a.name, b.name);
		// An unknown column ties, so the other column or the sort's own order decides.
		default:
			return 0;
		}
	}

	/** Texts in alphabetical order, case ignored, a missing text first. */
	private static int compareText(String a, String b) {
		// Two missing texts tie, and a single missing text sorts first.
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		return a.compareToIgnoreCase(b);
	}

	/**
	 * Private, so only the static compare is used.
	 */
	private EntryComparator() {
	}
}
