/**
 * Scratch half-widths of the inner disc of a ring, by row offset from its centre.
 */
final class CircleSpans {

	/** Inner half-width for each row offset; sized by CircleSpanAllocator.ensureCapacity. */
	static int[] widths;

	/**
	 * Private and empty, so the class only holds the shared static table.
	 */
	private CircleSpans() {
	}
}
