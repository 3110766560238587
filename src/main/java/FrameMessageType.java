/**
 * Holds the zone message of id 0 (the one that changes the model of a location and recolours it,
 * of variable size), the camera height offset of the fixed camera and one of the loading-screen
 * sprites that LevelSelector loads.
 */
final class FrameMessageType {

	/** The zone message of id 0; -1 marks its variable size. */
	static StringHelper FrameMessageType = new StringHelper(0, -1);

	/** Height above the ground that the fixed camera (GlyphCodec.applyLayout) looks from. */
	static int heightOffset;

	/** A sprite of the loading screen, loaded once by LevelSelector.initSharedResources. */
	static CacheEntry cache;

	/** A reference DefinitionLoader.applyState drops with the other pending ones (nothing else names it). */
	static Object current;
}
