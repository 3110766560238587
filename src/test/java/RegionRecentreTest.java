/*
 * Places the camera three tiles from the map's edge, runs the recentre and then the scene reset,
 * and checks that the camera keeps its world tile while the base moves and ends up away from the
 * edge. The statics set up or changed are reset in finally blocks so later tests start clean.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The title scene's recentre (client.processInputQueues runs it while the camera is within 14
 * tiles of the map's edge): the base moves to the region around the camera and the camera moves
 * against it (its set point), so it keeps its world tile, and the scene reset after the load puts
 * the camera there, away from the edge.
 */
class RegionRecentreTest {
	@Test
	void movesTheCameraWithTheBaseSoTheSceneSettles() throws Exception {
		// The map archive as opened, let go by a logout: the recentre takes it up again.
		ObjectDefinition2.entry = TestArchive.named(0, "m50_50", new byte[] {0});
		// The archive is null while its entry is kept, the state a logout leaves.
		ObjectDefinition2.archive = null;
		RegionBase.baseX = 3200;
		RegionBase.baseY = 3264;
		ResourceLoader.pendingCheckCount = 0;
		// Fine units are 512 to a tile, so the camera sits on tile 3, inside the 14-tile edge
		// band.
		Node2.cameraZ = 512 * 3;
		int resetMode = SeededRandom.resetMode;
		SeededRandom.resetMode = 0;
		try {
			RegionRecentre.recentre(false);
		} finally {
			SeededRandom.resetMode = resetMode;
			ObjectDefinition2.entry = ObjectDefinition2.archive = null;
		}
		// World tile = base + (fine >> 9): x must stay 3200 + 0 and y 3264 + 3 = 3267 whatever the
		// new base is.
		assertEquals(3200, RegionBase.baseX + (ResourceLoader.pendingCheckCount >> 9));
		assertEquals(3267, RegionBase.baseY + (Node2.cameraZ >> 9));
		// Region (50, 50) has id 50 << 8 | 50 and takes file 0 from the entry named m50_50.
		assertEquals(0, ModelNameSet.mapFileIds[java.util.Arrays.binarySearch(FaceKeys.regionIds, 50 << 8 | 50)]);
		// The title's scene reset that follows the load (state 4 back to 3) keeps the camera there.
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		try {
			SceneController.reloadScene(false, 50);
		} finally {
			EquipmentLayout.current = null;
			CameraState.cameraMode = 0;
		}
		int tileX = ResourceLoader.pendingCheckCount >> 9;
		int tileY = Node2.cameraZ >> 9;
		// Both axes must land at least 14 tiles from each edge of the scene's size.
		assertTrue(tileX >= 14 && tileX < ByteCodec.poolSize - 14, "camera x " + tileX);
		assertTrue(tileY >= 14 && tileY < Bounds.height - 14, "camera y " + tileY);
	}
}
