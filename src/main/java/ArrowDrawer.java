/**
 * The arrow component (TileRenderer.defaultSize): the hint arrow's edge sprite (MarkerSet.markers,
 * by its icon), centred in the component and turned towards the arrow's target as seen from the
 * local player, by the rule MinimapRenderer.drawMarker turns it on the minimap's edge.
 */
final class ArrowDrawer {

	/**
	 * Draws the arrow centred in the width by height component at (x, y): the first slot of arrows
	 * that shows an arrow names the target (an npc for type 1, a position for type 2, a player for
	 * type 10, found as ShaderCache.drawOverlay finds them for the minimap); nothing is drawn when
	 * no slot shows one, its target is gone or the local player stands on it. The sprite draws
	 * itself on the renderer that made it (renderer, the game's); flag is the caller's and is not
	 * used.
	 */
	static final void draw(int height, boolean flag, int y, RenderBase renderer, HintArrow[] arrows, int width,
			int x) {
		// Without a local player there is no point to measure from, so nothing is drawn.
		SceneEntity player = PlayerState.localPlayer;
		if (player == null || arrows == null) {
			return;
		}
		HintArrow arrow = null;
		// The loop stops at the first slot whose type is not 0, so later slots are never looked
		// at.
		for (int i = 0; i < arrows.length && arrow == null; i++) {
			if (arrows[i] != null && arrows[i].type != 0) {
				arrow = arrows[i];
			}
		}
		if (arrow == null) {
			return;
		}
		int targetX;
		int targetY;
		if (arrow.type == 1) {
			// The npc is looked up by index in the state cache; a null result means it is gone and
			// the arrow is skipped.
			HeightSource holder = (HeightSource) StateManager.stateCache.get(124, arrow.targetIndex);
			if (holder == null) {
				return;
			}
			targetX = holder.mobile.tileX;
			// The mobile's priority field serves as the second coordinate here, as it does for the
			// local player below.
			targetY = holder.mobile.priority;
		} else if (arrow.type == 10) {
			// Player targets are checked against the bounds of Deque.entries and for an empty slot
			// before use.
			if (arrow.targetIndex < 0 || arrow.targetIndex >= Deque.entries.length
					|| Deque.entries[arrow.targetIndex] == null) {
				return;
			}
			targetX = Deque.entries[arrow.targetIndex].tileX;
			targetY = Deque.entries[arrow.targetIndex].priority;
		} else if (arrow.type == 2) {
			targetX = arrow.targetX;
			targetY = arrow.targetY;
		} else {
			return;
		}
		// Offsets are in tiles from the local player to the target.
		int dx = targetX - player.tileX;
		int dy = targetY - player.priority;
		// Standing on the target gives no direction, so nothing is drawn.
		if (dx == 0 && dy == 0) {
			return;
		}
		if (MarkerSet.markers == null || arrow.iconId < 0 || arrow.iconId >= MarkerSet.markers.length
				|| MarkerSet.markers[arrow.iconId] == null) {
			return;
		}
		// The camera's 14-bit turn, with the minimap's offset outside camera mode 4 (as the
		// minimap's edge arrows); the direction is then the angle of the turned offset.
		int angle = (int) DigestUtil.cameraYaw;
		if (CameraState.cameraMode != 4) {
			angle += EntryList.minimapAngleOffset;
		}
		// Masking wraps the turn into 0..16383, e.g. 16000 + 1000 = 17000 becomes 616.
		angle &= 0x3fff;
		int sin = TrigTables.sinTable[angle];
		int cos = TrigTables.cosTable[angle];
		// Rotates the offset by the camera turn, shifting right 14 bits after each product to undo
		// the table scale, then takes the angle with atan2(y, x).
		double theta = Math.atan2((long) sin * dx + (long) dy * cos >> 14, (long) dx * cos - (long) sin * dy >> 14);
		// The sprite's centre is the component's centre, at scale 4096, and the angle becomes a
		// 65536-step turn, e.g. theta pi / 2 gives about -16383.
		MarkerSet.markers[arrow.iconId].drawRotated(x + width / 2.0F, y + height / 2.0F, 4096,
				(int) (65535.0 * (-theta / (2 * Math.PI))));
	}

	private ArrowDrawer() {
	}
}
