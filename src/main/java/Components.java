/**
 * Looks up interface components by their packed id: the interface in the high 16 bits, the
 * component in the low 16.
 */
final class Components {
	/**
	 * The component with packed id, loading its interface first when needed; null when the interface
	 * isn't ready yet or has no such component.
	 */
	static final ObjectDef get(int id, byte guard) {
		// Id 0x00120005 gives interface 18 (0x12) and component 5.
		int index = id >> 16;
		int child = id & 0xffff;
		// A missing interface, one too short, or a null entry triggers a load; if loadSection
		// reports false, the interface is not ready and null is returned.
		if (NodeCache.slots[index] == null || NodeCache.slots[index].length <= child
				|| NodeCache.slots[index][child] == null) {
			// 9 is the section that loadSection accepts.
			if (!EntityModel.loadSection(9, index)) {
				return null;
			}
		}
		// The slot is read again after the load, since loadSection may have filled it, and
		// bounds-checked again, since the loaded interface may still lack the child.
		ObjectDef[] components = NodeCache.slots[index];
		if (components == null || components.length <= child) {
			return null;
		}
		return components[child];
	}

	/**
	 * Drops the loaded components of interface index, so that get loads them again when next asked
	 * for (an interface that closes), and what the components cached (ByteCodec.releaseAll), so that
	 * the new ones build their own. The guard is not used.
	 */
	static final void unload(int index, int guard) {
		NodeCache.slots[index] = null;
		ByteCodec.releaseAll(false);
		GlBuffer.scratch[index] = false;
	}
}
