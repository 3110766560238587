/**
 * The lights the renderer draws the scene with.
 */
final class Lights {

	/**
	 * Private and empty; the class only offers the static clear.
	 */
	private Lights() {
	}

	/**
	 * Takes the lights of the last scene off the renderer (RenderSlot.renderer.setLights with none),
	 * as a map load builds the new scene; the scene draw gives each entity its lights again
	 * (SceneEntity.renderEntity). The guard is not used.
	 */
	static final void clear(byte guard) {
		// Passes count 0 with a null array; RenderSlot.renderer must already be set, or this
		// throws NullPointerException.
		RenderSlot.renderer.setLights(0, (Camera2[]) null);
	}
}
