/**
 * Height of the full-screen frame that layoutCanvas last made, to tell whether it must be made
 * anew.
 */
final class ErrorStats {
	static int errorCount;
}
