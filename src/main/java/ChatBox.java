/**
 * Adds the client's own messages to the chat box.
 */
final class ChatBox {

	/**
	 * Adds text as a message of the given chat type, with no sender, clan or prefix. guard is not
	 * used.
	 */
	static final void addMessage(int guard, int type, String text) {
		// Empty strings fill the three name arguments, so the message shows with no sender;
		// NodeQueue does the adding.
		NodeQueue.addMessage(type, text, -126, "", 0, "", "");
	}
}
