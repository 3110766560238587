/**
 * Number of arrays held in each byte-array pool of BufferSizes.sizes.
 */
final class PoolCounts {

	static int[] counts;
}
