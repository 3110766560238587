/**
 * How the scene is rendered off screen (ImageDecoder.updateSprites): 0 into one render target the
 * size of the view (SceneTargets.main), 1 into a grid of targets, one per view grid cell
 * (TargetGrid.targets, which SceneRenderer3.drawTiles draws scrolled). Nothing in the first commit
 * sets it, so the scene keeps its single target.
 */
final class RenderMode {

	/** 0 for the single target, 1 for the grid. */
	static int targetLayout;

	/**
	 * Only static state is held and no instance is made; targetLayout starts at 0, so the scene
	 * uses the single target by default.
	 */
	private RenderMode() {
	}
}
