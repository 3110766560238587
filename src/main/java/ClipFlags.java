/**
 * Set to clip each interface component's contents to its bounds.
 */
final class ClipFlags {

	/**
	 * A static flag, false until another class sets it.
	 */
	static boolean clipContents;
}
