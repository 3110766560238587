import java.util.Hashtable;

/**
 * Statics the files hang on this name: libraryFiles maps a native library name to the File that
 * SceneRenderer2.cacheFile stored for it (GlTexture4.loadNativeLibrary loads from there).
 */
final class Config {

	static Hashtable libraryFiles = new Hashtable();
	// Call counter StateFlag zeroes.
	static int duneCount;
}
