/**
 * The group of a definition id in an archive that keeps 256 definitions to a group (the loc
 * definitions of ModelCache3).
 */
final class GroupKeys {

	static final int groupOf(int id, int unused) {
		// The shift is unsigned: id 515 gives group 2, and -1 gives 16777215.
		return id >>> 8;
	}
}
