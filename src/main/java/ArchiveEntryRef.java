/**
 * Group id, in the sprite archive, of the sprite set that BufferPool.loadModelSets loads into
 * ShapeType.models (FlagCounter.countFlags counts it as loaded). Nothing in the first commit sets it.
 */
final class ArchiveEntryRef {
	/**
	 * Static default is 0, the group id used while nothing assigns another.
	 */
	static int entry;

	/**
	 * Never instantiated; only the static field is used.
	 */
	private ArchiveEntryRef() {
	}
}
