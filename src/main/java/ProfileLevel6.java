/**
 * A full-screen display mode the platform reports (SceneLoader2.loadDisplayModes keeps the usable
 * ones); the class also holds statics other classes hang on this name.
 */
final class ProfileLevel6 {

	/**
	 * Width and height as the platform reports them; both are 0 until set, because the class has
	 * no constructor.
	 */
	int width;
	int height;
	/** The colour depth in bits; 0 when the platform doesn't tell. */
	int priority;

	/** One of the shader profiles TransformFlags.selectProfile picks by version. */
	static ActiveBuffer level;
	/** The archive NativeHandle.initRenderState is given first. */
	static ArchiveCache2 archive;
	/** The profile value DefinitionLoader.applyState sets. */
	static int value;
}
