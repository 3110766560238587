/**
 * Base of the GL effects (SkyRenderer, TexGenState): the renderer they set state on. Also holds the
 * projected screen point that the overlays draw at, and statics of the loaders.
 */
abstract class BaseState {

	/**
	 * Screen point (x, y) and depth that the last projection wrote (the renderer's projectPoint
	 * writes all three); x is -1 when the point was off the map or behind the camera.
	 */
	static int[] position = new int[3];
	/** Screen origin (x, y) of the inventory grid TextureLoader3 draws. */
	static int[] origin = new int[2];
	/** The output resampler of the sound system. */
	static Resampler outputResampler;
	/** The archive NativeHandle.initRenderState is given as its base archive. */
	static ArchiveCache2 archive;
	/** The archive whose load progress PlayerRenderer reports. */
	static ArchiveCache2 entry;
	/** The config GeometryCache resolves entries of through RenderState3.pendingRm. */
	static Config config;
	/** The interface components, by id. */
	static CacheManager components;
	static int option7Count;

	/**
	 * Set once by the constructor; subclasses set their state on this renderer.
	 */
	GlRenderer renderer;

	/**
	 * The renderer is stored as given, not checked; one instance keeps its renderer for life.
	 */
	BaseState(GlRenderer renderer) {
		this.renderer = renderer;
	}

	/** Whether the stage can run on this renderer (its resources loaded); SlotManager falls back to another stage when not. */
	abstract boolean renderFrame(boolean flag);

	/** Sets the renderer up for the stage as it becomes current; force marks a forced selection. */
	abstract void beginPass(boolean force, boolean clear);

	/** Takes the stage's state off the renderer as another stage becomes current. */
	abstract void endPass(int guard);

	/** Called on the current stage when a draw asks for another stage with the given texture. */
	abstract void onLayerChange(ActorPool texture, int guard, int mode);

	/** Passes the draw's order and limit (the pass parameters) to the current stage. */
	abstract void applyPass(int order, int limit, int guard);

	/** Refreshes the stage's per-draw state; force as in beginPass. */
	abstract void updateCounter(boolean force, int guard);
}
