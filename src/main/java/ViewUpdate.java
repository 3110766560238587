/**
 * Another name of Audio.cameraMoved; nothing uses this one.
 */
final class ViewUpdate {
	static boolean enabledT;
}
