/** Times that gate chat and timed messages. */
final class PacketOpcode6 {
	/** The time before which no further chat message is sent. */
	static long nextChatTime;

	/** The time a timed message runs out. */
	static long deadline;
}
