/**
 * Which world map elements are drawn (NodeCache.dispatchEntries draws the names of those that are).
 */
final class ObjectFilter {

	/**
	 * True when the element's definition has its conditions met: the varbit or varp values it
	 * names, read from the client's variables (BitFlags2.mediaCache), lie in its ranges. The guard
	 * is unused.
	 */
	static final boolean isDrawable(SceneObjectDef definition, int guard) {
		// The client's own variable store is always the one consulted; the caller cannot pass
		// another.
		return definition.meetsConditions(112, BitFlags2.mediaCache);
	}
}
