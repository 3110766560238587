/**
 * Settings of the scene view: whether projections use the view scale, and the draw distance.
 */
final class ViewSettings {

	/** Whether projections use the fixed scale ViewScale.size (Model.renderPolygon, and the pointer pick of TerrainShadeRenderer). */
	static boolean scaledProjection;

	/** The draw distance in tiles (SceneRenderer2 hands it to the sky box scaled). */
	static int drawDistance;
}
