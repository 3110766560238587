/**
 * Scratch int array shared by the entry list decoder.
 */
final class ScratchArrays {

	/**
	 * Null until first assigned, as a static with no initializer.
	 */
	static int[] data;
}
