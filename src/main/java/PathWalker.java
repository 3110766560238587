/**
 * Walks a mobile along its queued steps, one cycle at a time. The queue holds the tiles in
 * Mobile.modelTimes (x) and modelFlags (z) with the newest at index 0; the mobile stands on the tile
 * at index modeCount and heads for the one at modeCount - 1. modes holds each step's move kind
 * (0, 1 walk or 2 run, as the update blocks push them), which picks the speed and, through
 * StepResult.direction, the movement sequence set SessionSender.chooseSprite uses.
 */
final class PathWalker {

	/** Fine units (512 a tile) a walking mobile moves in a cycle: a tile in 32 cycles. */
	static final int WALK_SPEED = 16;

	/**
	 * Moves the mobile toward the next queued tile. Leaves the step's direction in
	 * GradientPalette.stepCount (numbered as DirectionTable: 0 north, z + 1, then clockwise) and
	 * its move kind in StepResult.direction, -1 when the mobile has no step to take. A mobile
	 * with more than two steps queued moves at twice its speed, so that it catches up. The flag
	 * and the guard are the callers' and not read.
	 */
	static final void step(boolean flag, Mobile mobile, byte guard) {
		// No queued step: direction 0 and kind -1 tell callers the mobile stands.
		if (mobile.modeCount == 0) {
			GradientPalette.stepCount = 0;
			StepResult.direction = -1;
			return;
		}
		int next = mobile.modeCount - 1;
		// A mobile of size n spans n tiles, and this offset centres it: size 1 adds 256, half a
		// tile; size 2 adds 512.
		int offset = 256 * mobile.getSize(-12840);
		int targetX = 512 * mobile.modelTimes[next] + offset;
		int targetZ = 512 * mobile.modelFlags[next] + offset;
		int kind = mobile.modes[next];
		// Kind 2 gives 32 a cycle, kind 0 gives 8 and kind 1 keeps 16. A backlog doubles that
		// again, so a run with three steps queued moves 64.
		int speed = WALK_SPEED;
		if (kind == 2) {
			speed *= 2;
		} else if (kind == 0) {
			speed /= 2;
		}
		if (mobile.modeCount > 2) {
			speed *= 2;
		}
		int dx = targetX - mobile.tileX;
		int dz = targetZ - mobile.priority;
		int direction = directionOf(dx, dz);
		if (direction != -1) {
			mobile.faceAngle(DirectionTable.angles[direction], -1);
		}
		// Clamped per axis, so the mobile never passes the target; dx 20 at speed 16 moves 16 now
		// and 4 on the next cycle.
		mobile.tileX += Math.max(-speed, Math.min(speed, dx));
		mobile.priority += Math.max(-speed, Math.min(speed, dz));
		// Only an exact arrival pops the step; modelMode, when above 0, counts down with it.
		if (mobile.tileX == targetX && mobile.priority == targetZ) {
			mobile.modeCount--;
			if (mobile.modelMode > 0) {
				mobile.modelMode--;
			}
		}
		// A cycle with no movement still reports direction 0, while the kind stays that of the
		// step.
		GradientPalette.stepCount = direction == -1 ? 0 : direction;
		StepResult.direction = kind;
	}

	/**
	 * The DirectionTable number of a move by dx, dz (fine units), -1 for no move.
	 */
	static final int directionOf(int dx, int dz) {
		// The sign of dz picks the row and the sign of dx the column; dx 5 with dz -3 gives 3.
		if (dz > 0) {
			return dx > 0 ? 1 : dx < 0 ? 7 : 0;
		}
		if (dz < 0) {
			return dx > 0 ? 3 : dx < 0 ? 5 : 4;
		}
		return dx > 0 ? 2 : dx < 0 ? 6 : -1;
	}
}
