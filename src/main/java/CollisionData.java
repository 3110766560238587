/**
 * Holds the table whose size in bytes CollisionMap.getDataSize reports (two bytes an entry: a short
 * table). Nothing in the first commit fills it, so the size stays 0; getDataSize is only reached on
 * its callers' guard paths.
 */
final class CollisionData {

	/** The table, or null while there is none. */
	static short[] table;

	/**
	 * A static holder for one short table, null until another class assigns it; the private
	 * constructor prevents instances.
	 */
	private CollisionData() {
	}
}
