/**
 * The first slot of AffineMatrix.sprites that PacketOpcode28.buildTextWithImages may fill with inline images (the slots below it hold the fixed chat icons).
 */
final class SpriteSlots {

	/**
	 * Shared static int; slots from this index up may be overwritten.
	 */
	static int firstFree;
}
