/**
 * Tells a sub-interface that it has just been opened (ResourceCache6.createState).
 */
final class SlotNotifier {

	/**
	 * Only static members here; the private constructor stops instances.
	 */
	private SlotNotifier() {
	}

	/**
	 * Queues the opened interface's components the event 1 that createState then queues the root
	 * interface's (SessionSender.queueMessage with its guard -13540), once the interface is loaded.
	 */
	static final void notifySlot(int slot) {
		// queueMessage takes the guard first, then the opened interface's slot, then event code 1.
		SessionSender.queueMessage(-13540, slot, 1);
	}
}
