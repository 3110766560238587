/**
 * Plane faces queued for building, at most 50.
 */
final class QueueStore {

	static PlaneFaceBuilder[] entries = new PlaneFaceBuilder[50];
}
