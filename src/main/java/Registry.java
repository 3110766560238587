/**
 * Resolves interface ids to their components (the loaded interface groups, NodeCache.slots), as
 * Components.get does for one component: TriangleRasterizer.readRecord resolves the interface ids
 * it reads against instance.
 */
final class Registry {

	/**
	 * The one shared instance; lookup reads only statics, so every caller gets the same answers
	 * from it.
	 */
	static Registry instance = new Registry();

	/**
	 * The components of interface id, loading its group first (EntityModel.loadSection, the section
	 * Components.get passes); null while the group isn't ready. The guard is the caller's.
	 */
	final ObjectDef[] lookup(int id, int guard) {
		// loadSection must answer true before slots[id] is read; otherwise null stands for not
		// ready.
		if (!EntityModel.loadSection(9, id)) {
			return null;
		}
		return NodeCache.slots[id];
	}
}
