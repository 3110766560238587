/**
 * Looks up an interface component by its packed id and, for a dynamic child, its slot in the
 * component's children (the selected spell or item's component, TerrainShadeRenderer).
 */
final class ComponentLookup {

	/**
	 * The component with packed id (Components.get), or its child in slot when slot is not -1; null
	 * when either is missing.
	 */
	static final ObjectDef find(int id, int slot, byte guard) {
		ObjectDef component = Components.get(id, guard);
		// Slot -1 asks for the component itself, and a missing component comes back as null either
		// way.
		if (slot == -1 || component == null) {
			return component;
		}
		// A component without children, or a slot outside them, gives null rather than an index
		// error.
		if (component.children == null || slot < 0 || slot >= component.children.length) {
			return null;
		}
		return component.children[slot];
	}
}
