/** Offsets of the tooltip and projection centre. */
final class AnimationSpawner {
	/** Screen x of the scene component last drawn (SceneDrawer), where the mouse-over text starts. */
	static int offsetX;

	/** Horizontal projection centre of the 3D view. */
	static int centerX;

	/**
	 * Starts animation animationId (-1: the location's own, from its definition) on the animated
	 * location in slot layer (MapRegion.createLoc's shapes) of tile (x, y) on plane: the location
	 * animation zone message (RenderUtil3). As EventRouter.handleEvent does, the edge tiles are
	 * skipped and only the animated location kinds are reached; type, rotation and flag are the
	 * message's other fields, not used.
	 */
	static final void spawn(int type, int rotation, int x, int plane, boolean flag, int y, int layer, int animationId) {
		// Keeps a one-tile border: with ByteCodec.poolSize 104, x must lie in 1..102. y is bounded
		// by Bounds.height the same way, and nothing happens without a scene.
		if (x < 1 || y < 1 || x > ByteCodec.poolSize - 2 || y > Bounds.height - 2 || Scene.main == null) {
			return;
		}
		Interactive target = Scene.main.createLoc(x, 7, y, layer, plane);
		SequencePlayer player = null;
		// Each animated kind keeps its player in a different field. Any other result, null
		// included, leaves player null and the message is dropped.
		if (target instanceof WidgetView) {
			player = ((WidgetView) target).widget;
		} else if (target instanceof DynamicGroundDecoration) {
			player = ((DynamicGroundDecoration) target).player;
		} else if (target instanceof SceneObject2) {
			player = ((SceneObject2) target).renderer;
		}
		if (player != null) {
			// Restarts with 0 as the second argument; an animationId of -1 reaches the player
			// unchanged.
			player.restart(animationId, 0);
		}
	}
}
