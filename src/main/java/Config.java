/*
 * Defines the phrase-part value types as constant objects that carry four fixed numbers. Alongside
 * them sit statics: a table from native library names to their stored files, and a call counter.
 */
import java.util.Hashtable;

/**
 * A value type of the dynamic parts of a phrase (AnimationFrames): its id, how many sub-ids a part
 * of this type carries (partCount), how many bytes its value takes in a received phrase (receivedSize: 1, 2
 * or 4; AnimationFrames.buildText reads it with ByteReader.readSizedValue) and in a sent one (valueSize; 0
 * when the sender gives no value, AnimationFrames.readEntries). The types are constants of the code (GameClient.config,
 * SceneLayer.defaultConfig ...), which callers also tell apart by identity
 * (GeometryCache.resolveEntry); EntryDefs finds one by id. Statics the files hang on this name:
 * libraryFiles maps a native library name to the File that SceneRenderer2.cacheFile stored for it
 * (GlTexture4.loadNativeLibrary loads from there).
 */
final class Config {

	/** The values the constant was made with, in order. */
	final int id, partCount, receivedSize, valueSize;

	/**
	 * The fields are final and taken as given; nothing checks receivedSize against 1, 2 or 4.
	 */
	Config(int id, int partCount, int receivedSize, int valueSize) {
		this.id = id;
		this.partCount = partCount;
		this.receivedSize = receivedSize;
		this.valueSize = valueSize;
	}

	/**
	 * A raw Hashtable: its keys and values are untyped here.
	 */
	static Hashtable libraryFiles = new Hashtable();
	// Call counter StateFlag zeroes.
	static int duneCount;
}
