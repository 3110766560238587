/**
 * Which destination flag sprite the minimap shows.
 */
final class FlagStyle {

	/** True for the alternate flag (FlagSprites.sprites[1]). */
	static boolean alternate;

	/**
	 * No instances are made; the class only carries its static flag.
	 */
	private FlagStyle() {
	}
}
