/** Mode that the loading screen compares with the interaction mode. */
final class ModeHolder {
	static int resetMode;
}
