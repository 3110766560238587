/**
 * Cosine of 256 steps of a full turn, times 4096 (HuffmanCodec.initTrigTables builds it beside the sine
 * table Model.sine).
 */
final class TrigLookup {

	/**
	 * 256 steps to a turn, so index 64 is a quarter turn, where the cosine is 0.
	 */
	static int[] lookup;
}
