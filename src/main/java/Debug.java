/**
 * Holds whether the next map load prints the time it took.
 */
final class Debug {

	/**
	 * Starts false, so map loads print no time until set.
	 */
	static boolean timing;
}
