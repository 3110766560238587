/** Number of parsers filed in ParserSlots.parsers. */
final class ParserCounter {
	/**
	 * Starts at 0, as a static int does; this class only holds it.
	 */
	static int count;
}
