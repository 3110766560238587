/**
 * The root interface of the game screen.
 */
final class WindowState {

	/** Id of the interface drawn over the whole game screen; -1 while none is open. */
	static int rootInterface = -1;

	private WindowState() {
	}
}
