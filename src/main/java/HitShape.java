/**
 * An area of the screen that picks an entity: PlayerRenderer tests the pointer against its shapes,
 * each scaled by the scene's shift.
 */
abstract class HitShape extends ListNode {
	/** How far from its outline a point still counts as inside. */
	int radius;

	/** Whether the point (x, y) lies inside the shape. */
	abstract boolean contains(int x, int y);
}
