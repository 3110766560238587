/**
 * Base of the GL effects (SkyRenderer, TexGenState): the renderer they set state on. Also holds the
 * projected screen point that the overlays draw at, and statics of the loaders.
 */
abstract class BaseState {

	/**
	 * Screen point (x, y) that the last projection wrote; x is -1 when the point was off the map or
	 * behind the camera.
	 */
	static int[] position = new int[2];
	/** Screen origin (x, y) of the inventory grid TextureLoader3 draws. */
	static int[] origin = new int[2];
	/** The output resampler of the sound system. */
	static Resampler defaultState;
	/** The archive NativeHandle.initRenderState is given as its base archive. */
	static ArchiveCache2 archive;
	/** The archive whose load progress PlayerRenderer reports. */
	static ArchiveCache2 entry;
	/** The config GeometryCache resolves entries of through RenderState3.pendingRm. */
	static Config config;
	/** The interface components, by id. */
	static CacheManager components;
	static int option7Count;

	GlRenderer renderer;

	BaseState(GlRenderer renderer) {
		this.renderer = renderer;
	}
}
