/**
 * The registry of the loading-screen element kinds: the version tag of each kind, in kind order,
 * that a loading-screen archive must list to be read (FrameSequence compares the versions it
 * stores with these). A kind whose tag is unset (dropped by its holder's unload, or none made) is
 * left out.
 */
final class VersionRegistry {

	private VersionRegistry() {
	}

	/** The tags of kinds 0 to 9 that are set, in kind order; the guard is the caller's. */
	static final VersionTag[] getVersions(byte guard) {
		// The array is rebuilt on every call, so it reads the holders' current tags; kind 8 is
		// always null, so at most nine tags come back.
		VersionTag[] byKind = { RenderSlot.outputB, ResourceTracker.lookup, SequencePlayer.statics,
				SpriteSession.sharedBuffer, RenderSlot.outputA, ElementTags.dialogTag, TagDefaults.defaultTag,
				GameState2.lookupTable, null, ResourceLoader.cacheDefaults };
		// The first pass only counts, so the result is exactly as long as the set tags; one unset
		// kind besides kind 8 gives a length of 8.
		int count = 0;
		for (int kind = 0; kind < byKind.length; kind++) {
			if (byKind[kind] != null) {
				count++;
			}
		}
		VersionTag[] tags = new VersionTag[count];
		// count is reused as the write position for the second pass.
		count = 0;
		for (int kind = 0; kind < byKind.length; kind++) {
			if (byKind[kind] != null) {
				tags[count++] = byKind[kind];
			}
		}
		return tags;
	}
}
