/*
 * Keeps a NodeCache object behind a SoftReference so the collector may reclaim it when memory is
 * short. produce returns the object, or null once the reference has been cleared, and isReady
 * always answers true.
 */
import java.lang.ref.SoftReference;

/**
 * A NodeCache entry whose object is held through a soft reference, so the collector may drop it;
 * what NodeCache.evictExpired turns an aged ObjectLink into (ResourcePool.convert). It answers
 * isReady true, so the cache drops it once its object is gone.
 */
final class SoftObjectLink extends AbstractRenderer {

	private final SoftReference<Object> reference;

	SoftObjectLink(CacheKey source, Object object, int levelIndex) {
		super(source, levelIndex);
		reference = new SoftReference<Object>(object);
	}

	final Object produce(byte check) {
		// Null once the collector has cleared the reference.
		return reference.get();
	}

	final boolean isReady(byte check) {
		return true;
	}
}
