/**
 * Render mode of the default view that NodeCursor.loadScene restores.
 */
final class IdleMode {

	static int mode;
}
