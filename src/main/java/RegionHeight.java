/**
 * Vertical scale of the 3D view's projection that ReflectionUtil.setRegion records;
 * TerrainShadeRenderer.addHoverMenuOptions picks with it.
 */
final class RegionHeight {
	static int value;
}
