/**
 * Camera statics the files keep under this name, beside the counters StateFlag resets. (The model
 * instance that ModelLoader builds and ShaderCache draws is another use of the name, left to their
 * parts.)
 */
final class ModelInstance {
	/** Tile row of the camera focus, as GlyphCodec.applyLayout last set it (CameraFocus.setCount is its column). */
	static int tileY;
	/** Tile row the fixed camera is put at when the scene is reset (RegionBase.setCount is its column). */
	static int baseY;
	static int duneCount;
	static int oakCount;
	static int hazelValue;
}
