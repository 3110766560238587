/**
 * What raises an item pile from below besides a raised object (ModelEntity.createRenderable): a
 * location on the pile's tile whose definition holds items up, and the height of its model's top
 * above the ground, in the scene's height units (positive upward).
 */
final class BoundaryObject {

	/** How far the location's model reaches above the ground. */
	final int height;

	/**
	 * The height is stored as given; BoundaryLookup passes the negated model top, so a taller
	 * model gives a larger value.
	 */
	BoundaryObject(int height) {
		this.height = height;
	}
}
