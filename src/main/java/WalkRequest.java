/**
 * The walk packet of a "walk here" (menu action 8): the world tile to walk to and whether the
 * control key runs (is held). A walk clicked on the minimap (kind 1) has its own entry, 13 bytes
 * longer: Resampler.handleMenuAction appends the minimap's angle, zoom and the player's position.
 * No first-commit entry matches either, so their opcode numbers are the project's own.
 */
final class WalkRequest {

	/**
	 * Entry of the scene walk, 5 bytes: the two coordinate shorts and the run byte that create
	 * writes.
	 */
	static WidgetDefaults scenePacket = new WidgetDefaults(177, 5);
	/**
	 * Entry of the minimap walk, 18 bytes: the same 5 bytes plus the 13 that are appended after
	 * create returns.
	 */
	static WidgetDefaults minimapPacket = new WidgetDefaults(178, 18);

	/**
	 * A walk packet to local tile (tileX, tileY), ready for the minimap fields when kind is 1;
	 * the guard is unused.
	 */
	static final ViewFactory create(int tileY, int guard, int tileX, int kind) {
		// Any kind other than 1 takes the scene entry.
		ViewFactory packet = ResourceCache.buildRequest(kind == 1 ? minimapPacket : scenePacket, 0,
				GameStateHelper.cachedMenu);
		// The local tile is turned into a world tile by adding the region base; for example, tileX
		// 10 with baseX 3200 writes 3210.
		packet.owner.writeShort(tileX + RegionBase.baseX, -32466);
		packet.owner.writeShort(tileY + RegionBase.baseY, -32466);
		// The run flag is 1 when the keyboard test passes and 0 otherwise.
		packet.owner.writeByte(Keyboard.instance.testState(101, 82) ? 1 : 0, 117);
		// The packet is returned unsent, so a kind 1 caller can still append its minimap fields.
		return packet;
	}
}
