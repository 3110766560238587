/**
 * Settings of the scene view: whether projections use the view scale, and the draw distance.
 */
final class ViewSettings {

	/** Whether Model.renderPolygon projects with ViewScale.factor. */
	static boolean scaledProjection;

	/** The draw distance in tiles (SceneRenderer2 hands it to the sky box scaled). */
	static int drawDistance;
}
