/**
 * The game connection seen as a queue of outgoing packets that carry one int: queue builds the
 * packet of an entry (ResourceCache.buildRequest), writes the int and hands it to the connection
 * (BufferTransfer.transferBuffer), as the other senders do in line.
 */
final class ServerConnection {

	/** The connection the client sends on. */
	static ServerConnection current = new ServerConnection();

	/** Sends the packet of entry with value as its int; index is passed on to buildRequest. */
	final void queue(WidgetDefaults entry, int value, int index) {
		// buildRequest gets the entry, the caller's index and GameStateHelper.cachedMenu, and
		// returns the packet to fill.
		ViewFactory packet = ResourceCache.buildRequest(entry, index, GameStateHelper.cachedMenu);
		// The value is written into the packet's owner buffer, with 112 passed to writeInt as is.
		packet.owner.writeInt(112, value);
		// The packet is handed on only after its int is written, so this order must stay.
		BufferTransfer.transferBuffer((byte) -100, packet);
	}
}
