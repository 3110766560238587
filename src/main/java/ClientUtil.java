/**
 * The scene draw of the window mode that centres the game frame (AbstractRenderer.overlayEnabled):
 * SceneRenderer2 calls it where it otherwise calls ParticleSprite.renderScene.
 */
final class ClientUtil {

	/**
	 * Reorders arguments and does no work of its own: drawScene takes the scene values in the
	 * window mode's order and passes them to ParticleSprite.renderScene in that method's order. It
	 * always passes false as the final flag. The class keeps no state and has no instances.
	 */
	private ClientUtil() {
	}

	/**
	 * ParticleSprite.renderScene under the window mode's argument order: the same values, with the
	 * occlusion limit always the scene's pending value (limit) and no extra pass.
	 */
	static final void drawScene(boolean flag, int limit, boolean cullFlag, int[] indexList, int[] entityBuffer, int x,
			int spareB, int spareA, int[] auxBuffer, int detail, int layer, int[] values, int pass, byte mode,
			int[] colorBuffer, int z, byte[][][] tileData, int state) {
		ParticleSprite.renderScene(pass, x, state, z, tileData, values, indexList, colorBuffer, auxBuffer, entityBuffer,
				layer, mode, spareA, spareB, flag, cullFlag, limit, detail, false);
	}
}
