/**
 * Scratch int array shared by the entry list decoder.
 */
final class TempBuffers {

	/**
	 * Null until assigned; every use of the decoder shares one array.
	 */
	static int[] ints;
}
