/**
 * Fixed part of each step of the camera's turn towards its look-at point.
 */
final class TurnSpeed {

	/**
	 * Zero until assigned, which leaves only the TurnScale share.
	 */
	static int base;
}
