/** Another name of CollisionRouteState.counter (the npcs in NpcList.indices); nothing uses this one. */
final class ByteBuffer2Count {
	static int count;
}
