/**
 * Left edge of the region that ReflectionUtil.setRegion records.
 */
final class RegionX {
	static int value;
}
