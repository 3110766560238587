/**
 * Set once FontConfigReader.clearFontFlag has moved the view ratio; later calls leave it alone.
 */
final class ViewFlags {
	static boolean dirty;
}
