/**
 * Outgoing packet entries of the region load and the display. No declared entry of the first commit
 * that nothing reads fits them by size, so their opcode numbers are the project's own (205 and 206,
 * unused by any other entry); the sizes are what their writers show.
 */
final class PacketTypes {

	/** Sent empty once the loaded region is in place (ReadablePacketLoader). */
	static WidgetDefaults regionLoaded = new WidgetDefaults(205, 0);
	/** One int: the display value ViewRenderState.notifyServer sends through ServerConnection.queue. */
	static WidgetDefaults displayUpdate = new WidgetDefaults(206, 4);
}
