/**
 * An effector of a drawn model as its particle node (ScrollableNode) keeps it: the model's
 * Attachment, the effector type (a ModelParser), and where the effector stands and which way it
 * points as of the last placing of the model. The node's particles are pulled or pushed by it
 * (Particle.update). An effector of a global type (yOffset 1) is also registered by its type id
 * in StreamHolder.registry, so that every emitter listing that type feels it.
 */
final class ListNodeEntry extends ListNode {

	/** The model's effector this entry follows. */
	Attachment source;
	/** The effector type. */
	ModelParser definition;
	/** World position of the effector vertex. */
	int posX;
	/**
	 * y and z of the same point, written together with posX by refresh.
	 */
	int posY;
	int posZ;
	/** x and z of the type's direction, turned as the model is; y is not turned. */
	int dirX;
	/**
	 * Replaced together with dirX on every refresh.
	 */
	int dirZ;

	/**
	 * The node argument is not kept here; everything the entry holds comes from source.
	 */
	ListNodeEntry(Attachment source, ScrollableNode node) {
		this.source = source;
		// definition has to be set before the refresh below, which reads the type's direction from
		// it; 84 is passed as it stands.
		this.definition = source.getConfig(84);
		// Fills position and direction at once, so a new entry holds values before the model is
		// placed again.
		refresh(12524);
	}

	/**
	 * Takes over the position MeshModel.applyState wrote into the attachment (or the one it was
	 * copied from) and turns the direction by the transform the model was placed with. The guard
	 * argument is unused.
	 */
	final void refresh(int guard) {
		// Falls back to source itself when it is not linked to a copy.
		Attachment placed = source.linked != null ? source.linked : source;
		posX = placed.x;
		posY = placed.y;
		posZ = placed.z;
		// With no transform the type's direction is used as it stands.
		if (source.transform == null) {
			dirX = definition.minX;
			dirZ = definition.minZ;
		} else {
			// A fresh array on each refresh; y goes in as 0 and the turned y is dropped, so only
			// the horizontal heading is kept.
			int[] turned = new int[3];
			source.transform.drawSpan(definition.minX, 0, definition.minZ, turned);
			dirX = turned[0];
			dirZ = turned[2];
		}
	}
}
