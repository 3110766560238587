/**
 * The MIDI player NativeHandle.initRenderState is given (ViewportSetup reads its master volume),
 * and the depth bucket bits of ModelBuilder5's triangle sort.
 */
final class ModelConfig3 {

	/**
	 * Null until NativeHandle.initRenderState hands over a player; no default is set here.
	 */
	static MidiPlayer player;

	/**
	 * Bits of bucket index a wide depth span is shifted down to in ModelBuilder5: (1 << 10) + 2
	 * buckets is the most that fits its 1600.
	 */
	static int depthShift = 10;
}
