/**
 * Makes the softly held form of a cache entry.
 */
final class ResourcePool {

	/** A soft holder of entry's value with the same size. */
	final ReferenceNode wrapEntry(ReferenceNode entry, byte guard) {
		// The new holder keeps the value only softly, so the garbage collector may reclaim it;
		// size is carried over so the cache's accounting for the entry stays the same.
		return new SoftValueHolder(entry.getItem(6), entry.size);
	}

	/** The same for a NodeCache entry: a soft holder of node's object with the same source and weight. */
	final AbstractRenderer convert(AbstractRenderer node, int guard) {
		// The source and levelIndex are carried over so the entry is still found and weighed as
		// before.
		return new SoftObjectLink(node.source, node.produce((byte) -8), node.levelIndex);
	}
}
