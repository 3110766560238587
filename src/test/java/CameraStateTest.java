/*
 * Drives the camera from held arrow keys in one JUnit test. It swaps its own KeyboardListener into
 * Keyboard.instance and feeds it key events. It then calls CameraState.readKeys and
 * CameraState.step and checks the shared static velocities, yaw, scale and focus target. Every
 * static it touches is restored or reset in the finally block, because other tests read the same
 * globals.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/**
 * The camera's steps: a held arrow key read by the world tick pushes the camera's velocity, and the
 * play frame's camera step turns the camera by it over the frame's time and aims the following
 * camera's focus at the local player.
 */
class CameraStateTest {

	@Test
	void heldArrowKeysTurnTheCameraOncePerTick() {
		Canvas canvas = new Canvas();
		KeyboardListener keys = new KeyboardListener(canvas, false);
		MiscUtil saved = Keyboard.instance;
		SceneEntity savedPlayer = PlayerState.localPlayer;
		int savedMode = CameraState.cameraMode;
		Keyboard.instance = keys;
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		// In camera mode 1 the focus target must copy tileX and priority, as the asserts on
		// focusTargetX and focusTargetZ check.
		PlayerState.localPlayer.tileX = 5376;
		PlayerState.localPlayer.priority = 6400;
		DigestUtil.cameraYaw = 100.0F;
		Rasterizer3.scale = 2048.0F;
		try {
			keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
			CameraState.readKeys();
			CameraState.readKeys();
			// Once a tick: the second read pushes nothing more, so each velocity is half its aim.
			assertEquals(12.0F, DragVelocity.amount);
			assertEquals(6.0F, ScrollVelocity.amount);
			assertTrue(Audio.cameraMoved);

			CameraState.cameraMode = 1;
			CameraState.step(100L);
			// 100 ms at 12 turns the yaw by 100 * 12 / 40 * 8 = 240, and at 6 the pitch by 120.
			assertEquals(340.0F, DigestUtil.cameraYaw);
			// 2048 + 120 = 2168.
			assertEquals(2168.0F, Rasterizer3.scale);
			assertEquals(5376, LevelState.focusTargetX);
			assertEquals(6400, SyncState.focusTargetZ);

			keys.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED));
			keys.keyReleased(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
			keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_RIGHT, KeyEvent.CHAR_UNDEFINED));
			// The push flags are cleared by hand so the next readKeys counts as a new tick; left
			// set, the once-a-tick rule would push nothing.
			DragInput.pushed = false;
			ScrollInput.pushed = false;
			CameraState.readKeys();
			// Left took the drag from 0 to 12, half of an aim of 24; right now takes it halfway
			// from 12 to -24: (12 - 24) / 2 = -6.
			assertEquals(-6.0F, DragVelocity.amount);
			// With no vertical key held, the scroll velocity keeps its 6.
			assertEquals(6.0F, ScrollVelocity.amount);
		} finally {
			// The listener is detached and the saved globals are put back even when an assert
			// fails.
			keys.detach((byte) 0);
			EquipmentLayout.current = null;
			Keyboard.instance = saved;
			PlayerState.localPlayer = savedPlayer;
			CameraState.cameraMode = savedMode;
			DragVelocity.amount = 0.0F;
			ScrollVelocity.amount = 0.0F;
			DragInput.pushed = false;
			ScrollInput.pushed = false;
			Audio.cameraMoved = false;
			DigestUtil.cameraYaw = 0.0F;
			Rasterizer3.scale = 1024.0F;
		}
	}
}
