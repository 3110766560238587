/**
 * Statics the files hang on this name: targetY is the pointer row the menu is built for, color the
 * tooltip text colour, selected and selectedIndex the selected entry (-1 for none).
 */
final class TextFormatter {

	static int targetY;
	static int color;
	static int selected = -1;
	static int selectedIndex = -1;
}
