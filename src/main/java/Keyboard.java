/**
 * The keyboard of the game canvas.
 */
final class Keyboard {
	/** The keyboard the client reads keys from; testState(101, code) tells whether a key is held. */
	static MiscUtil instance;
}
