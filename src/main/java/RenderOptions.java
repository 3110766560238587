/**
 * Scene placement options. While occludersOnly is set, MapRegion.placeObject skips walls of an
 * occlusion type other than 1 and decorations that occlude nothing; nothing in the first commit
 * sets it.
 */
final class RenderOptions {

	/** Place only the occluding walls and decorations (MapRegion.placeObject). */
	static boolean occludersOnly;
}
