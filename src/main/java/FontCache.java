/**
 * The plain font the debug overlay text is drawn with.
 */
final class FontCache {

	static BaseRenderer plain;
}
