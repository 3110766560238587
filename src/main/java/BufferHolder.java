/**
 * Holds the background SceneRenderer2 draws behind the scene (unless the scene is drawn over the
 * interface, AbstractRenderer.overlayEnabled): a tiled texture fill (Preview, as a type 5
 * component's texture graphic), scrolled by the camera's pitch and yaw. While it is null the view
 * is cleared to the fog colour instead. The first commit shows
 * no code that picks the background texture, so nothing sets it yet.
 */
final class BufferHolder {

	/** The background fill, or null for the fog colour. */
	static Preview buffer;
}
