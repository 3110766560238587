/**
 * The server environments that the modewhere parameter chooses among (MemberRecord.findByHash
 * picks one by its id).
 */
final class NormalY {

	/** Every environment, in the order of their ids (0 to 5); guard is not used. */
	static final ScratchBuffer[] getAll(byte guard) {
		return new ScratchBuffer[] {DisplayListHandle.liveState, FlagCounter.officeResource, WorldInitializer.config,
				SocketLoader.cacheStore, ScratchBuffer.local, TileRenderer3.archive};
	}
}
