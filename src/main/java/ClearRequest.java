/**
 * Counters of the tile action 11 and player action 15 requests, and the clear value DefinitionLoader.applyState sets.
 */
final class ClearRequest {

	/**
	 * Plain static counters and a value, all starting at zero; nothing here changes them.
	 */
	static int tileAction11Count;
	static int playerAction15Count;
	static int value;
}
