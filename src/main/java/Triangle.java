/**
 * A particle as the renderers draw it: position in 20.12 fixed point, colour (ARGB), size,
 * texture (-1 for a plain disc) and the scaled flag. Particles of one texture and flag are drawn
 * in one batch.
 */
class Triangle extends ListNode {

	/** Particle sizes are clamped to this (Dialog.clientCycle). */
	static int sizeLimit;

	/**
	 * 20.12 fixed point: 4096 is one unit, so 6144 is 1.5.
	 */
	int posX;

	/**
	 * Same 20.12 scale as posX.
	 */
	int posY;

	int posZ;

	/** ARGB colour. */
	int color;

	/**
	 * Held within Triangle.sizeLimit, which Dialog.clientCycle applies.
	 */
	int size;

	/** Texture the particle is drawn with, or -1 for none. */
	int textureId;

	boolean scaled;

	/** Order of the particle among those of its emitter. */
	int zOrder;
}
