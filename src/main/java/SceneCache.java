/**
 * Holds the list of interface objects that ProtocolSession.isReachable walks, and the scene count
 * that TriangleRasterizer3 copies from Camera.
 */
final class SceneCache {

	static Deque cache = new Deque();
	static int count;
	/** A value StateReset.resetScene drops on teardown (its type is not shown: nothing reads it). */
	static Object current;
}
