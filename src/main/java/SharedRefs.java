/**
 * Holds five shared static references, with initial values for config and pattern; clearReferences
 * sets every one of them to null, and its argument i does not change that.
 */
final class SharedRefs {
	public static void clearReferences(int i) {
		try {
			dataSource = null;
			if (i != 1) {
				uiComponent = null;
			}
			pattern = null;
			uiComponent = null;
			handler = null;
			config = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gh.A(" + i + ')'));
		}
	}

	static Config config = new Config(11, 0, 1, 2);
	static int[] pattern = {1, 4, 1, 2};
	static Drawable handler;
	static ShapeType dataSource;
	static ArchiveCache2 uiComponent;
}
