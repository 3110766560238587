/**
 * The reader of the server's packets during play, and the log of the player variables that they
 * changed.
 */
final class InputHandler {
	/** The last 32 player variables the server changed, indexed by VarpChangeCounter modulo 32. */
	static int[] changedVarps = new int[32];
}
