/**
 * What the arrow component (TileRenderer.defaultSize) points at.
 */
final class ArrowState {

	/**
	 * The hint arrow slots the arrow component follows: the same array as HintArrows.arrows, so it
	 * points at whatever target the server's hint arrows name; ArrowDrawer takes the first slot
	 * that shows an arrow.
	 */
	static HintArrow[] target = HintArrows.arrows;

	/**
	 * Never instantiated; the static field copies the array reference once, when the class
	 * initializes, so reassigning HintArrows.arrows later is not followed.
	 */
	private ArrowState() {
	}
}
