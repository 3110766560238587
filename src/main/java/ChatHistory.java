/** When the chat messages (Component2.blockPool) last changed. */
final class ChatHistory {
	/** The game cycle (TickCounters.cycle) at which SpriteCache2.insertRecord last added a message. */
	static int lastChangeTick;
}
