/** Holder: the stage preset TileRenderer3 applies after it scales and moves its texture matrix: the identity, as the other stage presets (PresetSets.defaultSet). */
final class BufferSlot {
	/**
	 * One instance, made at class load and never replaced here.
	 */
	static TransformMatrix indices = new TransformMatrix();
}
