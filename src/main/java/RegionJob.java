/**
 * A region job of the render workers: each worker clears the tiles of the given plane level (1 to
 * 4) that fall in its share of the view.
 */
final class RegionJob extends WorkItem {

	/**
	 * Final and set once by the constructor, so a job's level never changes.
	 */
	final int level;

	RegionJob(int level) {
		this.level = level;
	}
}
