/**
 * The archive of ChatMenu definitions that ModelState reads, its groups named by the numeric key
 * (id << 10 | level).
 */
final class Stores {

	/**
	 * Null until assigned. Group keys pack the level into the low 10 bits: id 3 at level 2 is
	 * 3074.
	 */
	static ArchiveCache2 store;
}
