/**
 * Horizontal centre of the 3D view's projection that ReflectionUtil.setRegion records
 * (SceneRenderer2 passes x + width / 2 as its y); TerrainShadeRenderer.addHoverMenuOptions picks
 * with it.
 */
final class RegionY {
	static int value;
}
