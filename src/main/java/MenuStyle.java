/**
 * Look of the right-click menu: the transparency of the row highlight, and the extended frame with a taller title bar.
 */
final class MenuStyle {

	/** Subtracted from 255 to give the alpha of the row highlight; 0 draws it opaque. */
	static int transparency;

	/** Whether the menu frame has the taller title bar (4 px more). */
	static boolean extended;
}
