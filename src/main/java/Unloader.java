/**
 * The pass over the root interface before each frame is drawn (ClanSettingsUpdater's frame draw
 * through TextureCube.releaseTexture, for a loaded group): every component under the parent moves
 * its animation on to the current tick (InterfaceUpdater.animate), and a container's components,
 * dynamic children and open sub-interface (Context.activeNodes by the container's uid) are passed
 * over the same way.
 */
final class Unloader {

	/**
	 * Passes over the components of parentId in components (-1 for the group's top level); guard is
	 * the caller's and is not used.
	 */
	static final void unload(int parentId, byte guard, ObjectDef[] components) {
		// Each call scans the whole array and picks only the components whose parentId matches.
		for (int index = 0; index < components.length; index++) {
			ObjectDef component = components[index];
			// Null slots are skipped.
			if (component == null || component.parentId != parentId) {
				continue;
			}
			// Type 0 is a container, and only containers are walked into.
			if (component.type == 0) {
				// Skips a container listed as its own parent, which would otherwise recurse
				// without end.
				if (component.uid != parentId) {
					unload(component.uid, guard, components);
				}
				if (component.children != null) {
					// Dynamic children are searched with the container's uid as their parent.
					unload(component.uid, guard, component.children);
				}
				// The open sub-interface is looked up by the container's uid; null means none is
				// open.
				GameStateHelper sub = (GameStateHelper) Context.activeNodes.get(92, component.uid);
				if (sub != null) {
					TextureCube.releaseTexture(-8163, sub.slotIndex);
				}
			}
			// Every matching component, container or not, is animated after its children have been
			// passed over.
			InterfaceUpdater.animate(component);
		}
	}

	private Unloader() {
	}
}
