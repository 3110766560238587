/**
 * Session key that the login reply sends; TileDef.hostLookup is looked up by it.
 */
final class SessionInfo {
	/**
	 * Starts at 0 until a login reply writes it.
	 */
	static int value;
}
