/**
 * Holds the zone message of id 0 (the one that changes the model of a location and recolours it,
 * of variable size), the camera height offset of the fixed camera and one of the loading-screen
 * sprites that LevelSelector loads.
 */
final class FrameMessageType {

	/** The zone message of id 0; -1 marks its variable size. */
	static StringHelper FrameMessageType = new StringHelper(0, -1);

	/** Height above the ground that the fixed camera (GlyphCodec.moveCamera) looks from. */
	static int heightOffset;

	/** A sprite of the loading screen, loaded once by LevelSelector.initSharedResources. */
	static CacheEntry cache;

	/** A reference DefinitionLoader.applyState drops with the other pending ones (nothing else names it). */
	static Object current;

	/**
	 * The step GroundBatch.sendAccountPacket takes once an account of a player under 13 is asked
	 * for and the under-13 flag (CollisionMap.active, else read from the page's "under" parameter)
	 * is set: it would bring what depends on the flag up to date. Nothing in the first commit reads
	 * the flag, so there is nothing to update yet, and the step does nothing; sendAccountPacket
	 * itself has no caller but GroundBatch.reset's guard branch. The guard is the caller's.
	 */
	static final void refresh(byte guard) {
	}
}
