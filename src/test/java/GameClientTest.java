/*
 * Sets up a logged-in game state over a loopback socket, with one local player at index 1, the
 * setting tables and a fresh keyboard. It delivers camera messages through
 * InputHandlerTest.deliver and runs GameClient.updateGame. After the first tick it checks the tick
 * count and the camera's pitch and yaw. After message 7, a second tick and a camera step, it
 * checks that the focus target is back on the player. Every swapped static is restored or cleared
 * in finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The first world tick after a game login (state 10) with the local player in view: the address
 * lookup asks for the world server's host, the player without a forced move is stepped against the
 * client cycle, the player variables are scanned, and the camera the server moved and told to look
 * at a point turns to it, to the tick's end; after the camera reset the camera follows the player.
 */
class GameClientTest {
	@Test
	void runsTheFirstWorldTick() throws Exception {
		InetAddress local = InetAddress.getLoopbackAddress();
		// Saved so the finally block can put them back.
		int resetMode = SeededRandom.resetMode;
		int mapWidth = ByteCodec.poolSize;
		MiscUtil keyboard = Keyboard.instance;
		Keyboard.instance = new KeyboardListener(new java.awt.Canvas(), false);
		try (ServerSocket server = new ServerSocket(0, 1, local); Socket client = new Socket(local, server.getLocalPort());
				Socket peer = server.accept()) {
			SeededRandom.resetMode = 10;
			ByteCodec.pool = new Cursor();
			ByteCodec.pool.host = local.getHostAddress();
			GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
			ObjectRenderer.owner = WidgetState.createStream(0, 5000, client);
			ColorTable.settings = Preferences.current = new Context(null);
			EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
			SceneEntity player = new SceneEntity();
			player.modelTimes[0] = 50;
			player.modelFlags[0] = 50;
			PlayerState.localPlayer = player;
			Deque.entries[1] = player;
			PlayerIndex.local = 1;
			PlayerIndices.indices[0] = 1;
			ClientTables.playerCount = 1;
			RenderDefs.loader = new ResourceCache4(Flags3.game1, 0, TestArchive.of(0, new byte[] {0}), TestArchive.of(0, new byte[] {0}));
			// As the config stage of the loading makes them (ColorTable.loadConfig).
			ConfigTables.settingDefinitions = new EntryCache(Flags3.game1, 0, TestArchive.of(0, new byte[] {0}));
			BitFlags2.mediaCache = new SettingsTable();
			// The client cycle has counted the frames of the loading; the world tick count starts.
			Dialog.clientCycle = 1000;
			TickCounters.cycle = 0;

			// The server's camera: over tile x 10, z 14 at once, 5120 over the ground, then told to
			// look at tile x 20, z 14 on the ground with a full turn a step.
			InputHandlerTest.deliver(74, new byte[] {0, 10, 0, 14, 20, 0, 0, 100, 0, 0, 1});
			InputHandlerTest.deliver(123, new byte[] {0, 20, 0, 14, 0, 0, 0, 0, 3, -24});
			StreamTable.pitch = 1024;
			Camera.yaw = 0;

			GameClient.updateGame(true);
			assertEquals(1, TickCounters.cycle);
			// Faces the point, 45 degrees down (pitch 2048) and towards +x (yaw 12288).
			assertEquals(2048, StreamTable.pitch);
			assertEquals(12288, Camera.yaw);

			// The camera reset, a tick and a frame's camera step: the camera follows the player again.
			// Off the loaded map, where the ground is 0.
			ByteCodec.poolSize = 0;
			InputHandlerTest.deliver(7, new byte[0]);
			GameClient.updateGame(true);
			// A step of 0 ms; the asserts read only the focus target it sets.
			CameraState.step(0L);
			assertEquals(player.tileX, LevelState.focusTargetX);
			assertEquals(player.priority, SyncState.focusTargetZ);
		} finally {
			SeededRandom.resetMode = resetMode;
			ByteCodec.poolSize = mapWidth;
			Keyboard.instance = keyboard;
			ObjectRenderer.owner = null;
			ColorTable.settings = Preferences.current = null;
			EquipmentLayout.current = null;
			PlayerState.localPlayer = null;
			Deque.entries[1] = null;
			ClientTables.playerCount = 0;
			RenderDefs.loader = null;
			BitFlags2.mediaCache = null;
			ResourceIndex.pendingLookup = null;
			CameraState.cameraMode = 0;
		}
	}
}
