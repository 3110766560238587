/**
 * Set to report interface components whose model, sprite or font is missing.
 */
final class DebugOptions {

	static boolean reportMissing;
}
