/**
 * The camera mode, and the camera's steps of a world tick (the arrow keys) and of a play frame.
 */
final class CameraState {
	/**
	 * 1 follows the local player, 2 looks at a set point, 4 is fixed and 5 follows the scripted path
	 * (CameraInterpolator). The game session starts with 1 (SessionStarter), in the project's own
	 * choice; the camera reset message puts it back to 1 (SceneFilter.resetState).
	 */
	static int cameraMode;
	static int spareCounter;
	static int value;

	/**
	 * The arrow keys of a world tick (GameClient.updateGame), once a tick each: held left and right
	 * turn the yaw velocity DragVelocity toward 24 and -24, up and down the pitch velocity
	 * ScrollVelocity toward 12 and -12, and mark the camera moved for its report.
	 * NullOutputStream.shutdown and FontConfigReader.clearFontFlag are the first commit's turns left
	 * and up.
	 */
	static void readKeys() {
		// Key 96 changes no velocity here; its turn is done by NullOutputStream.shutdown, called
		// on every tick the key tests true.
		if (Keyboard.instance.testState(101, 96)) {
			NullOutputStream.shutdown((byte) 0);
		}
		// This runs only while DragInput.pushed is false and then sets it, so a second call before
		// something clears the flag adds nothing more.
		if (Keyboard.instance.testState(101, 97) && !DragInput.pushed) {
			// Halves the gap to -24 on each step: from 0 the velocity goes to -12, then -18, then
			// -21.
			DragVelocity.amount += (-24.0F - DragVelocity.amount) / 2.0F;
			Audio.cameraMoved = true;
			DragInput.pushed = true;
		}
		if (Keyboard.instance.testState(101, 98)) {
			FontConfigReader.clearFontFlag(0);
		}
		if (Keyboard.instance.testState(101, 99) && !ScrollInput.pushed) {
			// The same halving toward -12: from 0 it goes to -6, then -9, then -10.5.
			ScrollVelocity.amount += (-12.0F - ScrollVelocity.amount) / 2.0F;
			Audio.cameraMoved = true;
			ScrollInput.pushed = true;
		}
	}

	/**
	 * The camera step of a play frame (client.renderFrame in state 10): the following camera aims
	 * its focus at the local player, then RenderBase.advanceTimers eases the focus toward its aim
	 * and turns the yaw and pitch by their velocities over elapsedMs.
	 */
	static void step(long elapsedMs) {
		// Only mode 1 re-aims at the player; other modes keep the target they set, but their
		// timers still advance below.
		if (cameraMode == 1) {
			LevelState.focusTargetX = PlayerState.localPlayer.tileX;
			SyncState.focusTargetZ = PlayerState.localPlayer.priority;
		}
		// Runs in every mode and after the aim, so the easing uses this frame's target.
		RenderBase.advanceTimers(elapsedMs, (byte) -108);
	}
}
