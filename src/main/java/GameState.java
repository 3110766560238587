/**
 * States of the game and of the scene that several parts test.
 */
final class GameState {
	/** The render mode that Widget.setRenderMode writes into all its holders. */
	static int renderMode;
	/** Count of the entries ScrollableNode registered; at most 32. */
	static int registeredCount;
	/** While set, NodeQueue adds no menu entries and draws no message sheet. */
	static boolean suspended;
	/** Next pooled CacheHolder entry that NamedEntry hands out. */
	static int poolIndex;
	/** The state ProtocolSession clears when it drops its requests. */
	static int state;
	/** The stage that TileRenderer5 compares with 1. */
	static int stage;
}
