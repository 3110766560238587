/**
 * The load request in progress, if any: while it is set (or LoadQueue.size is non-zero)
 * ByteWriter.updateStatus leaves the menu action to the next tick (GL.selectedEntry).
 */
final class LoadRequest {

	static Object active;
}
