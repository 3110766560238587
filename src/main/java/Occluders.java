/**
 * Number of the scene's light regions in Framebuffer.attachmentPool (EntityModel.markRegion adds
 * them, WorldInitializer empties the list when a scene is set up).
 */
final class Occluders {

	/**
	 * Kept apart from the list it counts, so the two must change together.
	 */
	static int count;
}
