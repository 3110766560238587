/**
 * Whether the client information block went to the server in this session.
 */
final class ClientInfoState {
	/**
	 * A session flag that starts false; other classes set it and read it.
	 */
	static boolean infoSent;
}
