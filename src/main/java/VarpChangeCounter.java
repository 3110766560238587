/**
 * Count of the changed variables logged in InputHandler.changedVarps.
 */
final class VarpChangeCounter {
	/**
	 * A static int, so it is 0 until the change-logging code sets it.
	 */
	static int count;
}
