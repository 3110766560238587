/**
 * Debug switches: strictChecks validates archive indices, enabled turns on debug output.
 */
final class DebugConfig {

	/**
	 * Both flags start false, so checks and output are off by default.
	 */
	static boolean strictChecks;
	static boolean enabled;
}
