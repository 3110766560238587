/**
 * Column sums of the underlay shade inside the sliding blend window; reallocated with the other column
 * sums whenever the ground width changes.
 */
final class ShadeSums {

	/**
	 * Null until the first ground width allocates it.
	 */
	static int[] scratchBuffer;
}
