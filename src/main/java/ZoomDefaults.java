/**
 * Camera zoom of game views 434 pixels wide or wider.
 */
final class ZoomDefaults {

	/**
	 * 320 against the narrow view's 256 makes a zoom 1.25 times larger.
	 */
	static int maxZoom = 320;
}
