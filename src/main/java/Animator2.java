/**
 * The running client instance, and the pointer offset inside the component being dragged.
 */
final class Animator2 {
	/** The client instance, set when it starts (client.main or client.init). */
	static client h;
	/**
	 * Horizontal offset of the pointer inside the dragged component when the drag started;
	 * ObjectDrawer.version holds the vertical one.
	 */
	static int dragOffsetX;
}
