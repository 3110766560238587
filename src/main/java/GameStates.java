/**
 * Tests of the game state (SeededRandom.resetMode) that client's tick and frame branch on, beside
 * the first commit's own: the start-up loading states 0 to 2 (TextureLoader2.checkMode), the login
 * screen 3 to 6 (ReaderState.isSpecialType; 3, 5 and 6 draw it, SceneState3.isKnownMode) and the
 * lobby 7 to 9 (DisplayModes.isLarge). The others are the game, 10; its map loading states, 4 at the
 * login screen, 8 in the lobby and 11 in the game (ReadablePacketLoader.loadMapRegion loads the map in
 * exactly these three); the world switch, 12; the lost connection, 13; and the error, 14. The guard
 * arguments are the callers' and are not used.
 */
final class GameStates {

	/**
	 * No instances: every member is a static test.
	 */
	private GameStates() {
	}

	/** Whether state loads a map (4, 8 or 11): the tick then runs the map loading, the frame shows its progress. */
	static final boolean isLoadingMap(byte guard, int state) {
		// Exact matches only, so 10, the plain game state, gives false and 11 gives true.
		return state == 4 || state == 8 || state == 11;
	}

	/** Whether state is in the game (10, or 11 while the game loads its map). */
	static final boolean isInGame(int state, byte guard) {
		// State 11 passes both this test and isLoadingMap, so callers that check both see the game
		// loading its map.
		return state == 10 || state == 11;
	}

	/** Whether state shows the lobby's interfaces (7, or its fallback 9): the lobby states that load no map. */
	static final boolean isLobbyScreen(int state, int guard) {
		// Whatever DisplayModes.isLarge returns for 8, the isLoadingMap term rejects it, leaving
		// the lobby states that load nothing.
		return DisplayModes.isLarge(true, state) && !isLoadingMap((byte) 0, state);
	}

	/**
	 * Whether state shows a screen of interfaces (the login screen 3, 5 and 6, the lobby 7 and 9, the
	 * game 10), whose layout follows the window's size and which may be presented by dirty rectangles.
	 */
	static final boolean showsInterfaces(int state, boolean guard) {
		// Any one of the three tests is enough; 10 is matched directly, and 8 and 11 fail the last
		// two terms.
		return SceneState3.isKnownMode(state, -123) || isLobbyScreen(state, 0) || state == 10;
	}
}
