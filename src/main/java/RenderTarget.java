/**
 * What a toolkit draws into instead of the screen, or binds as a texture: the offscreen targets
 * RenderBase.createRenderTarget makes for setRenderTarget (GlRenderer's sprite target, the software
 * renderer's pixel buffer) and the hardware toolkit's textures (GlTexture2) that the effects
 * (BaseRenderer2.draw) bind.
 */
interface RenderTarget {

	/**
	 * Puts the width by height area at (srcX, srcY) of an offscreen target onto the toolkit's
	 * current surface at (x, y): its pixels when colour is set and its depths when depth is set, so
	 * that what is drawn after it is depth-tested against it. SceneRenderer3.drawTiles puts the cells
	 * of the view's grid of targets (render mode 1) on the screen so. Only the offscreen targets of
	 * createRenderTarget can be drawn; a texture target (GlTexture2, Cubemap, TextureHandle) cannot.
	 */
	default void drawRegion(int srcX, int srcY, int width, int height, int x, int y, boolean colour, boolean depth) {
		// Texture targets inherit this default and fail at once, while the offscreen targets
		// override drawRegion; callers such as SceneRenderer3.drawTiles must pass only offscreen
		// targets, since this unchecked exception is not caught here.
		throw new UnsupportedOperationException("not an offscreen target");
	}
}
