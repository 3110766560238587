/**
 * Number of entity links queued for OverlayRenderer.drawOverlays this frame.
 */
final class LinkQueue {

	/**
	 * Static, so one count is shared program-wide; starts at 0.
	 */
	static int count;
}
