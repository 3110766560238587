/** Text that starts the "Use item ->" menu line. */
final class UseText {
	static String prefix;
}
