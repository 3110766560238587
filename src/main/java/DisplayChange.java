/**
 * A display size that has been laid out but that the game canvas hasn't taken yet (ClickZone lays
 * the canvas out without resizing it while a full-screen frame or a renderer reset is pending). It
 * waits in DisplayQueue.pending, and the root interface is laid out at its size
 * (SceneRenderer5.renderMinimap) until the canvas is resized.
 */
final class DisplayChange extends Node {

	/** The width and height the layout has been given, in pixels. */
	private final int width;
	/**
	 * An immutable size record: the constructor stores width and height once, and the two getters
	 * return them unchanged. Being a Node, it can be linked into the pending deque and read from
	 * its head.
	 */
	private final int height;

	DisplayChange(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** The pending width; the guard is the callers' and not used. */
	final int getModeWidth(int guard) {
		return this.width;
	}

	/** The pending height; the guard is the callers' and not used. */
	final int getModeHeight(boolean guard) {
		return this.height;
	}
}
