/**
 * RGB colour of the menu entry texts.
 */
final class MenuTextColor {

	static int value = 0xffffff;
}
