/**
 * A model placed with its sun glows, as ModelLoader.buildModel makes it from a model entry and the
 * glow configs it lists: the entry's indices, the glows, and the id, flags and variant it was asked
 * for. The class also holds camera statics the files keep under this name, beside the counters
 * StateFlag resets. (ShaderCache's use of the name for a sprite is another class, left to its part.)
 */
final class ModelInstance {
	/** Tile row of the camera focus, as GlyphCodec.moveCamera last set it (SceneState.focusTileX is its column). */
	static int tileY;
	/**
	 * Counters zeroed by StateFlag, kept beside hazelValue.
	 */
	static int duneCount;
	static int oakCount;
	static int hazelValue;

	/**
	 * The constructor sets these fields once and nothing here changes them afterwards.
	 */
	int secondaryIndex;
	SunGlow[] glows;
	int sourceIndex;
	int instanceId;
	int flags;
	int variant;

	/**
	 * Stores the arguments as given, with no checks. glows keeps the array passed in rather than a
	 * copy, and null stays null.
	 */
	ModelInstance(int secondaryIndex, SunGlow[] glows, int sourceIndex, int instanceId, int flags, int variant) {
		this.secondaryIndex = secondaryIndex;
		this.glows = glows;
		this.sourceIndex = sourceIndex;
		this.instanceId = instanceId;
		this.flags = flags;
		this.variant = variant;
	}
}
