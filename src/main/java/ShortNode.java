/**
 * A short value stored in a node table (a cached vertex index of TerrainChunk).
 */
final class ShortNode extends Node {

	/** The stored value. */
	short value;

	/**
	 * Stores the short as given, so values above 32767 cannot be held.
	 */
	ShortNode(short value) {
		this.value = value;
	}
}
