/**
 * Account name of the login that ViewportState2.setGameState starts: the first argument of
 * AppletLauncher.launch, which the login block sends as Constants.accountText.
 */
final class LaunchTarget {

	static String target;
}
