/**
 * The plain click on a component (menu action 57), for a component whose click the server handles.
 */
final class WidgetActions {

	/**
	 * Outgoing packet of the click: the component's uid (int) and its child index (short), 6 bytes.
	 * The first commit holds no entry of this use that is the only fit for its size, so the opcode
	 * number, 164, is the project's own.
	 */
	static WidgetDefaults packet = new WidgetDefaults(164, 6);

	/** Sends the click on widget; guard is the caller's and is not used. */
	static final void click(int guard, ObjectDef widget) {
		// The entry's 6 bytes are exactly the int uid and the short child index that are written
		// next.
		ViewFactory request = ResourceCache.buildRequest(packet, 0, GameStateHelper.cachedMenu);
		// uid goes before childIndex; swapping them would change the packet's layout.
		request.owner.writeInt(0, widget.uid);
		request.owner.writeShort(widget.childIndex, -32466);
		// The request is handed on here, so unlike WalkRequest.create, the caller has nothing left
		// to append.
		BufferTransfer.transferBuffer((byte) -100, request);
	}

	private WidgetActions() {
	}
}
