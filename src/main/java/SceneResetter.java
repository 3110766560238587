/**
 * Drops what SceneHelper2.initWorld makes for a scene, the tile height grid and the occluder lists,
 * when PlaneFaceBuilder.clearCaches tears the scene down.
 */
final class SceneResetter {

	/** guard is not used. */
	static final void resetScene(int guard) {
		// Nulled so the dropped height grid can be garbage collected.
		Tables.grid = null;
		BaseFilter.shapes = null;
		// ShapeQueue.size counts BaseFilter.shapes, so it goes to 0 together with the array it
		// counts.
		ShapeQueue.size = 0;
		FaceStore.sprites = null;
		FaceQueue.unusedCount = 0;
		ShaderLoader.models = null;
		ActiveOccluders.list = null;
	}
}
