/*
 * Holds a cached value softly, so the garbage collector may reclaim it when memory runs short.
 * getItem returns the value, or null once it has been collected, and isActive always answers true.
 */
import java.lang.ref.SoftReference;

/**
 * A cache entry whose value is held through a soft reference, so the collector may drop it; what
 * ProfileCache turns an entry into once it has aged (ResourcePool.wrapEntry).
 */
final class SoftValueHolder extends ReferenceNode {

	private SoftReference<Object> reference;

	SoftValueHolder(Object value, int size) {
		super(size);
		reference = new SoftReference<Object>(value);
	}

	Object getItem(int guard) {
		return reference.get();
	}

	boolean isActive(int guard) {
		return true;
	}
}
