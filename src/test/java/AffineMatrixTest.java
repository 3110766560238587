/*
 * Checks that the camera matrix built from CameraController's placement maps the focus point to
 * the centre of the view at the expected depth, for pitches 1024, 2048 and 3072 and yaws stepping
 * by 2730 around the circle. A second point, one tile farther along the view direction, must come
 * out deeper and above the centre. updateCamera has to run before each matrix is built, because
 * setFrom reads the camera position and angles that it leaves in static fields.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The scene camera's matrix: CameraController.updateCamera places the camera behind and above the
 * focus at a pitch and yaw, and SceneRenderer2 builds the matrix from that place with the negated
 * angles. The focus must then lie in front of the camera, at the middle of the view.
 */
class AffineMatrixTest {

	@Test
	void theCameraMatrixFacesTheFocusAtEveryPitchAndYaw() {
		int focusX = 26624;
		int focusY = -800;
		int focusZ = 30000;
		int[] out = new int[3];
		for (int pitch = 1024; pitch <= 3072; pitch += 1024) {
			// Yaws 0, 2730 and on up to 16380, seven in all, each below 16384.
			for (int yaw = 0; yaw < 16384; yaw += 2730) {
				CameraController.updateCamera(100, 3168, pitch, yaw, focusZ, focusX, 434, focusY);
				AffineMatrix matrix = new AffineMatrix();
				// The angles are negated and masked to 0 through 16383, so the matrix turns the
				// world the opposite way to the camera.
				matrix.setFrom(ResourceLoader.pendingCheckCount, GraphicsHelper.cameraY, Node2.cameraZ,
						-StreamTable.pitch & 16383, 16383 & -Camera.yaw, 16383 & -CameraController.cameraRoll);
				matrix.drawTexturedSpan(focusX, focusY, focusZ, out);
				String at = "pitch " + pitch + ", yaw " + yaw;
				// 3168 scaled by the zoom 320 / 256 is the distance to the focus.
				assertEquals(3960, out[2], 2, at);
				assertEquals(0, out[0], 2, at);
				assertEquals(0, out[1], 2, at);
				// A point a tile beyond the focus, seen from above, lies deeper and higher on screen.
				int aheadX = focusX - (512 * TrigTables.sinTable[yaw] >> 14);
				int aheadZ = focusZ + (512 * TrigTables.cosTable[yaw] >> 14);
				matrix.drawTexturedSpan(aheadX, focusY, aheadZ, out);
				assertTrue(out[2] > 3960 && out[1] < 0 && Math.abs(out[0]) <= 2, at);
			}
		}
	}
}
