/**
 * Starts a login: it hands the account name and password to the login block that LoginFlow sends and
 * puts LoginFlow.updateConnection back at its first step, which opens the connection.
 */
final class AppletLauncher {

	/**
	 * Starts a login as user with password (a session login passes an empty user and the token as the
	 * password). attempts is the number of connection attempts already made, 0 for a new login;
	 * session is not used.
	 */
	static final void launch(String user, int attempts, String password, boolean session) {
		// The user and password sit in shared statics until the login block is built from them, so
		// they must be set before the connection step runs.
		Constants.accountText = user;
		CharIndexTable.password = password;
		// Carries the caller's attempt count over; a new login passes 0 and starts the count
		// afresh.
		AppletBase.pendingCount = attempts;
		// The poll counter restarts at zero for every login, including a retry.
		FrameClock.loginPolls = 0;
		// The result of the login is open until SessionReset.run records the reply.
		TimeFormatter.loginResult = -3;
		// Setting this back to 1 is what restarts the connection step, so it comes after the
		// credentials above.
		ChatInputHandler.pauseTarget = 1;
		// The map archive, which a logout lets go (ModelBuilder2.logout), is taken up again for the
		// region that the login's reply loads.
		ObjectDefinition2.archive = ObjectDefinition2.entry;
	}
}
