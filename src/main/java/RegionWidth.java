/**
 * Width of the region that ReflectionUtil.setRegion records.
 */
final class RegionWidth {
	static int value;
}
