/**
 * Frame sets (the frame base of an animation frame) of the current frame of each kit part that ModelBuilder4 animates on its own, by part; null where none.
 */
final class PartFrameSets {

	/**
	 * Fourteen slots by kit part, all null at start, so no part has a frame set until one is
	 * stored.
	 */
	static TextureLoader2[] current = new TextureLoader2[14];
}
