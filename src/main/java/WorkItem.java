/**
 * An item of the render workers' queues (PacketQueue): a scene entity to draw (SceneActor) or a
 * region job (RegionJob).
 */
abstract class WorkItem extends Node {

	/**
	 * Set for an item queued with PacketQueue.enqueueNotify: the worker attaches it to the scene
	 * instead of drawing it.
	 */
	boolean blocked;
}
