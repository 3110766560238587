/** Resolves the text of an entry from its keys under a config; GeometryCache implements it. */
interface SceneNode2 {
	/** The text for key under config, or null when none applies. */
	String resolveEntry(int[] keys, long key, Config config, int salt);
}
