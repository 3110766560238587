/**
 * Vertical centre of the 3D view's projection that ReflectionUtil.setRegion records
 * (SceneRenderer2 passes y + height / 2 as its x); TerrainShadeRenderer.addHoverMenuOptions picks
 * with it.
 */
final class RegionX {
	static int value;
}
