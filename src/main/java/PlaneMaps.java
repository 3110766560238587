/**
 * The collision maps of the four planes of the loaded map.
 */
final class PlaneMaps {
	static CollisionMap[] maps = new CollisionMap[4];
}
