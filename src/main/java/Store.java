/**
 * The scene renderers (PlayerRenderers) handed out for the frame being drawn. Unless the store
 * owns them, ParticleSprite disposes of them once the frame is drawn.
 */
final class Store {

	/** Whether the renderers belong to the store and are kept after the frame. */
	boolean owner;

	/** The renderers handed out. */
	NodeList list = new NodeList();

	Store(boolean owner) {
		this.owner = owner;
	}

	/** Forgets every renderer handed out (when the scene is torn down). */
	final void reset(int guard) {
		// guard is not read, and owner keeps its value after the list is emptied.
		list.clear(true);
	}
}
