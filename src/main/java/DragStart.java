/**
 * The click on a component that holds its interface until the server answers (menu action 16):
 * Resampler.handleMenuAction sends it, then keeps the component in PacketHandler.pending until the
 * next sub-interface opens.
 */
final class DragStart {

	/**
	 * Outgoing packet of the click: the component id (int) and its slot (short), 6 bytes. The first
	 * commit holds no entry of this use that is the only fit for its size, so the opcode number, 140,
	 * is the project's own.
	 */
	static WidgetDefaults packet = new WidgetDefaults(140, 6);

	/** Sends the click on component componentId, slot slot (-1 for the component itself); guard is not used. */
	static final void begin(int componentId, byte guard, int slot) {
		// Builds and sends one fixed-size packet: a request is made from the shared packet
		// descriptor, the int id and the short slot are written in that order, then the request is
		// handed off for transfer.
		ViewFactory request = ResourceCache.buildRequest(packet, 0, GameStateHelper.cachedMenu);
		request.owner.writeInt(0, componentId);
		request.owner.writeShort(slot, -32466);
		// Both writes must come before this hand-off, since the transfer takes the request as
		// built.
		BufferTransfer.transferBuffer((byte) -100, request);
	}

	private DragStart() {
	}
}
