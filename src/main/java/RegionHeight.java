/**
 * Height of the region that ReflectionUtil.setRegion records.
 */
final class RegionHeight {
	static int value;
}
