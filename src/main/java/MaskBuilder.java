/**
 * A built location model: the model that draws it and the loader of its shadow and lighting
 * layers, as a location definition builds them together. The class also holds statics of the
 * scene and of the song switch.
 */
final class MaskBuilder {
	/** The model that draws the location. */
	Model painter;
	/** The shadow and lighting layers drawn with it, or null. */
	Loader2 loader;

	/** Plane the local player stands on, the one drawn when only one is. */
	static int state;
	/** Id of the song that was last queued; -1 once the song stops. */
	static int lastIndex = -1;
	/** Time sent with the display packet. */
	static int lastTimestamp;
	/** Outgoing opcode of the message that EntryLoader sends. */
	static WidgetDefaults filterState;
	/** Extra value written into the login block. */
	static long extraValue;
	static int birchCount;
	static int duneCount;
	static int cedarCount;

	/** Drops the shared references when the client resets its statics. */
	public static void reset(int unused) {
		filterState = null;
	}
}
