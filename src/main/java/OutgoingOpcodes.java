/**
 * Outgoing packet entries of the friends and ignore list edits. No declared entry of the first
 * commit that nothing reads fits them by size, so their opcode numbers are the project's own (202 to
 * 204, unused by any other entry); the sizes are what their writers show: -1, a byte of length
 * before the payload.
 */
final class OutgoingOpcodes {

	/** A value byte and a name (RenderBase.sendStringPacket in SceneModel.2). */
	static WidgetDefaults stringPacket = new WidgetDefaults(202, -1);
	/** A name removed from the list (Mobile). */
	static WidgetDefaults removeEntry = new WidgetDefaults(203, -1);
	/** A name added to the list and a flag byte (ScaledTexture). */
	static WidgetDefaults addName = new WidgetDefaults(204, -1);
}
