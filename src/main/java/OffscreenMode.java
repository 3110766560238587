/**
 * Whether the scene is being drawn off-screen (the minimap or a snapshot): Model.renderPolygon restores the renderer state after projecting then.
 */
final class OffscreenMode {

	/**
	 * False by default, so on-screen drawing skips the state restore in renderPolygon.
	 */
	static boolean enabled;
}
