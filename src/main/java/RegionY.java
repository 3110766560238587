/**
 * Top edge of the region that ReflectionUtil.setRegion records.
 */
final class RegionY {
	static int value;
}
