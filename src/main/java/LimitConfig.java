/** A limit DefinitionLoader.applyState copies in with the other shared statics (nothing in the first commit reads it back). */
final class LimitConfig {
	/**
	 * Starts at 0 on class load until applyState copies a value in.
	 */
	static int limit;
}
