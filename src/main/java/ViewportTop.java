/**
 * Top of the game viewport that the scene is drawn into (ViewportState2.setViewport sets it).
 */
final class ViewportTop {
	static int y;
}
