/** The occluders PlaneFaceBuilder.buildFaces makes from the walls and floors of the scene tiles. */
final class FaceStore {

	/**
	 * Null until buildFaces runs; FaceQueue.unusedCount says how many of its slots are filled.
	 */
	static Occluder[] sprites;
}
