/**
 * Selected map element category (lastIndex), current selection and selected index; -1 when none.
 */
final class Selection {

	static int lastIndex = -1;
	static int current = -1;
	static int index = -1;
}
