/**
 * Holds the background SceneRenderer2 draws behind the scene (unless the scene is drawn over the
 * interface, AbstractRenderer.overlayEnabled): a tiled texture fill (Preview, as a type 5
 * component's texture graphic), scrolled by the camera's pitch and yaw. While it is null the view
 * is cleared to the fog colour instead. The map data's opcode-128 block (MapRegion.decodeTiles: the
 * texture id and the three values of the fill's key) sets it when ShaderLoader.loadMapModels loads an
 * instanced map, through the component fills' factory (PreviewFactory.fills).
 */
final class BufferHolder {

	/** The background fill, or null for the fog colour. */
	static Preview buffer;
}
