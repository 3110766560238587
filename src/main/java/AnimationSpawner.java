/** Offsets of the tooltip and projection centre. */
final class AnimationSpawner {
	/** Horizontal offset of the hover tooltip text from the menu origin. */
	static int offsetX;

	/** Horizontal projection centre of the 3D view. */
	static int centerX;
}
