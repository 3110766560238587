/**
 * Session key that the login reply sends; TileDef.entry is looked up by it.
 */
final class SessionInfo {
	static int value;
}
