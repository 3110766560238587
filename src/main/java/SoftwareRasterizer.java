/**
 * Route finder result: the tile where the last search stopped.
 */
final class SoftwareRasterizer {
	/** Local x of the end tile that ObjectRenderer.findPath leaves for RenderState3.findRoute. */
	static int routeEndX;
	/** Local z of the end tile that ObjectRenderer.findPath leaves for RenderState3.findRoute. */
	static int routeEndZ;
}
