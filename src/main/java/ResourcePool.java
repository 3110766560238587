/**
 * Makes the softly held form of a cache entry.
 */
final class ResourcePool {

	/** A soft holder of entry's value with the same size. */
	final ReferenceNode wrapEntry(ReferenceNode entry, byte guard) {
		return new SoftValueHolder(entry.getItem(6), entry.size);
	}
}
