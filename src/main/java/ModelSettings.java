/**
 * The function mask handed to RenderBase.createModel for interface component models; the
 * model-detail update (BitFlags.updateFlags) sets it through MinimapRenderer.setFocus, which drops
 * the component models built under the old one (ModelState.modelCache).
 */
final class ModelSettings {
	/**
	 * Starts at 0, a mask with no bits set, until MinimapRenderer.setFocus stores another.
	 */
	static int shadingFlags;
}
