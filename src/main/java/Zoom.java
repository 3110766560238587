/**
 * Horizontal zoom of the scene projection: screen x is centerX + extraCount * x / depth.
 */
final class Zoom {
	static int extraCount;
}
