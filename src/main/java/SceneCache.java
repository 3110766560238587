/**
 * Holds the list of interface objects that ProtocolSession.isReachable walks, and the scene count
 * that TriangleRasterizer3 copies from Camera.
 */
final class SceneCache {

	static Deque cache = new Deque();
	static int count;
}
