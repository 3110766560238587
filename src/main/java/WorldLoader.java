/**
 * The last step of a pending login (GameClient's tick, PendingLogin.request at LoginStage 3): the
 * login goes on into the world.
 */
final class WorldLoader {

	private WorldLoader() {
	}

	/**
	 * Drops the pending request and starts the game login with the account the login screen took
	 * (Constants.accountText, CharIndexTable.password) as AppletLauncher.launch starts any login: the
	 * connection steps of LoginFlow.updateConnection from the first. session is handed on.
	 */
	static final void continueLogin(boolean session) {
		// The request is cleared first, so this pending step does not run again on the next tick.
		PendingLogin.request = null;
		// accountText and password are read at this moment, so the login uses what the screen
		// holds now.
		AppletLauncher.launch(Constants.accountText, 0, CharIndexTable.password, session);
	}
}
