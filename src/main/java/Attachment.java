/**
 * An effector of a model: one vertex that pulls or pushes the particles near it, of the effector
 * type id (its definition, a ModelParser). ModelMesh decodes and merges them, MeshModel writes the
 * vertex's position into x, y and z each time the model is placed, and ScrollableNode keeps an
 * entry for each effector of a drawn model.
 */
final class Attachment {

	/** The effector type, the id of its definition. */
	int id;
	/** The vertex the effector sits on. */
	int vertex;
	/** The effector this one was copied from; MeshModel then moves that one instead. */
	Attachment linked;
	/** The transform the model was last placed with. */
	Rasterizer transform;
	int x;
	int y;
	int z;

	/** The archive id of a sprite group the client loads at start-up (BufferPool, FlagCounter). */
	static int archiveEntry;

	/**
	 * A new effector has no link or transform, and its position stays 0 until it is placed.
	 */
	Attachment(int id, int vertex) {
		this.id = id;
		this.vertex = vertex;
	}

	/**
	 * A copy of this effector on another vertex, as ModelMesh makes when it merges meshes. The
	 * guard argument is unused.
	 */
	final Attachment withVertex(int vertex, int guard) {
		// Only the type is copied onto the new vertex; the link, the transform and the position
		// are not.
		return new Attachment(id, vertex);
	}

	/**
	 * The definition of this effector's type. The guard argument is unused.
	 */
	final ModelParser getConfig(int guard) {
		// Looks the definition up by the type id each time; the guard plays no part.
		return NativeHeapCache.loadImage(id, false);
	}

	/**
	 * Drops the packets still queued for the server and clears their byte count, so a new login
	 * or a resumed session starts with an empty output queue; the dropped packets go back to the
	 * pool as NodeList.flushOutput returns sent ones. The guard argument is unused.
	 */
	static void clearOutputQueue(byte guard) {
		// Takes packets from the tail until the queue is empty; each one frees its data and then
		// goes back to the pool through register.
		for (ViewFactory packet = (ViewFactory) WidgetDefinitionLoader.bufferPool.removeLast((byte) -86); packet != null; packet = (ViewFactory) WidgetDefinitionLoader.bufferPool.removeLast((byte) -86)) {
			packet.owner.releaseData(-1);
			packet.register(9);
		}
		// The byte count is cleared only after the loop, once the queue really is empty.
		NullableHolder.stateCode = 0;
	}
}
