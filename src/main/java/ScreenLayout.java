/** Layout limits of the screen. */
final class ScreenLayout {
	/** Narrowest width that a resized component is laid out at. */
	static int minimumWidth;
}
