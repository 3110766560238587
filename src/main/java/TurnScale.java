/**
 * Share of the remaining turn, in thousandths, the camera takes each step towards its look-at point.
 */
final class TurnScale {

	/**
	 * In thousandths, so 500 takes half of the remaining turn each step.
	 */
	static int factor;
}
