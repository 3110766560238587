/**
 * Password of the login that ViewportState2.setGameState starts: the third argument of
 * AppletLauncher.launch, which the login block sends as CharIndexTable.text.
 */
final class LaunchParams {

	static String codeBase;
}
