/**
 * Texture stage 2 of the OpenGL toolkit's stage manager (SlotManager): a plain stage, part of the
 * OpenGL renderer stand-in (the first commit does not give this stage's effect, and nothing shows
 * what it draws with the shared animated texture set it is made with), that draws with the texture
 * it is handed on unit 0 and the default combiner. Stage 7 (GlRenderer2) is the same plain stage.
 */
class PassStage extends BaseState {

	/**
	 * Only the renderer goes to BaseState; this stage keeps no resources, so PlainStage can pass
	 * null.
	 */
	PassStage(GlRenderer renderer, StageResources resources) {
		super(renderer);
	}

	/** The plain stage needs nothing beyond the renderer, so it is always available. */
	final boolean renderFrame(boolean flag) {
		return true;
	}

	/** Starts on unit 0 with the default combiner. */
	final void beginPass(boolean force, boolean clear) {
		// Unit 0 is made current first, so the combiner call that follows acts on it.
		this.renderer.setActiveTexture(0, 0);
		this.renderer.setCombiner(0, 1);
	}

	/** Leaves unit 0 current, as the other stages expect. */
	final void endPass(int guard) {
		this.renderer.setActiveTexture(0, 0);
	}

	/** Binds the texture asked for on unit 0. */
	final void onLayerChange(ActorPool texture, int guard, int mode) {
		// Unit 0 is selected before binding, so the texture lands there whatever unit was left
		// current before.
		this.renderer.setActiveTexture(0, 0);
		this.renderer.setTexture((byte) 0, texture);
	}

	/** The plain stage has no pass parameters; the texture bound in onLayerChange stays. */
	final void applyPass(int order, int limit, int guard) {
		// Selects unit 0 again on each call, so a pass leaves unit 0 current whatever ran before
		// it.
		this.renderer.setActiveTexture(0, 0);
	}

	/** The plain stage keeps no per-draw state; unit 0 stays current. */
	final void updateCounter(boolean force, int guard) {
		this.renderer.setActiveTexture(0, 0);
	}
}
