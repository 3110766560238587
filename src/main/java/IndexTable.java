/**
 * Number of arrays held in each byte-array pool of BufferSizes.sizes.
 */
final class IndexTable {

	/**
	 * Null until set; entry i goes with pool i of BufferSizes.sizes.
	 */
	static int[] poolCounts;
}
