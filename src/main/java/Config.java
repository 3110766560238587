import java.util.Hashtable;

/**
 * A constant made from four ints (GameClient.config, SceneLayer.defaultConfig ...), which callers
 * tell apart by identity (GeometryCache.resolveEntry). Statics the files hang on this name:
 * libraryFiles maps a native library name to the File that SceneRenderer2.cacheFile stored for it
 * (GlTexture4.loadNativeLibrary loads from there).
 */
final class Config {

	/** The four values the constant was made with, in order. */
	final int id, second, third, fourth;

	Config(int id, int second, int third, int fourth) {
		this.id = id;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	static Hashtable libraryFiles = new Hashtable();
	// Call counter StateFlag zeroes.
	static int duneCount;
}
