/**
 * Target code of the login that ViewportState2.setGameState starts on entering states 6, 9 and 13; it
 * becomes SpriteCacheLoader.pendingState.
 */
final class AppletFrame {

	static int instance;
}
