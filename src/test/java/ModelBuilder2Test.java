/*
 * Builds an in-game state by hand (a map archive, a player, an npc, a root interface with a
 * minimap and a pending hover menu), then logs out. After the logout it checks that the client
 * went back to state 3 and dropped each of these. A console "directlogin" line then logs in again,
 * and the test checks that the map archive comes back. The same root message then rebuilds the
 * minimap, and a click on it offers the walk option. clickMinimap queues a left press, runs the
 * minimap step and clears the queue before reading the newest menu row.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Canvas;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

/**
 * The logout: from the game (state 10) the client returns to the login screen (state 3) and lets
 * the map archive go; a login typed in the console afterwards takes it up again for its region,
 * and its root's minimap, loaded again, takes clicks.
 */
class ModelBuilder2Test {
	/** The game's root, interface 1: a 100 by 100 minimap at (200, 100) shaped by sprite 40. */
	private static byte[] root() {
		// The buffer has 74 bytes. The written fields are -1, 5, the last code, x 200, y 100,
		// width 100 and height 100, then -1 at offset 16 and sprite 40 at offset 19; all other
		// bytes stay zero.
		ByteBuffer minimap = ByteBuffer.allocate(74);
		minimap.put((byte) -1).put((byte) 5).putShort((short) BitFlags2.lastCode).putShort((short) 200).putShort((short) 100);
		minimap.putShort((short) 100).putShort((short) 100).putShort(16, (short) -1).putInt(19, 40);
		return minimap.array();
	}

	/** A left click on the minimap at (x, y), in a tick's interface step; the options it offers. */
	private static SceneObject4 clickMinimap(int x, int y) {
		NetClient.pendingQueue.insertAfter(new EntryData(SoftRenderer.PRESS_LEFT, x, y, 0L), -42);
		SceneRenderer5.renderMinimap(false);
		// The tick's end takes the click from the queue.
		NetClient.pendingQueue.clearAll(20134);
		// The newest menu row sits just before the head.
		return (SceneObject4) TileRenderer4.cache.head.previous;
	}

	@Test
	void logsOutToTheLoginScreenAndLogsInAgain() throws Exception {
		// The reset mode is saved so finally can put it back for other tests.
		int resetMode = SeededRandom.resetMode;
		ArchiveCache2 maps = TestArchive.of(0, new byte[] {0});
		try {
			// Both fields hold the maps. The test later expects the archive to be null after the
			// logout and the same maps after the login again.
			ObjectDefinition2.entry = ObjectDefinition2.archive = maps;
			SeededRandom.resetMode = 10;
			// The scene's arrays, as the game's region load set them up.
			MapSize.currentIndex = -1;
			MapRegionLoader2.loadMapData(0, -2);
			EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
			ColorTable.settings = Preferences.current = new Context(null);
			ObjectDef.js5Session = new ProtocolSession();
			// A player in view, as the player update listed it.
			Deque.entries[1] = new SceneEntity();
			PlayerIndices.indices[0] = 1;
			ClientTables.playerCount = 1;
			// And an npc, as the npc update listed it.
			CollisionRouteState.counter = 1;
			LightingMap2.lastIndex = 1;
			// The game's root, as its root message set it, and a click that built its minimap's shape.
			Framebuffer.lastResult = TestArchive.of(1, root());
			Archives.sprites = TestArchive.of(40, ClanSettingsUpdaterTest.shape(100));
			RenderSlot.renderer = SoftwareToolkitFactory.create(new GraphicsContext(null, null), new Canvas(), (byte) 0, 64, 48);
			ChunkReader2.sharedCache = BlendTable.createRenderer((byte) -127, new Canvas(), true);
			LayerState.canvasWidth = 765;
			CacheRegistry.canvasHeight = 503;
			GlBuffer.scratch = new boolean[2];
			NodeCache.slots = new ObjectDef[2][];
			ChatState.chatSlots = new ObjectDef[2][];
			PlayerState.localPlayer = new SceneEntity();
			InputHandlerTest.deliver(21, new byte[] {0, 1});
			// The point (250, 150) lies inside the minimap, which spans 200 to 300 across and 100
			// to 200 down.
			clickMinimap(250, 150);
			// And its hover options ("Walk here", "Cancel"), as the last game tick left them.
			MenuState.overflowCount = 2;
			ModelBuilder2.logout(false, -91);
			assertEquals(3, SeededRandom.resetMode);
			assertNull(ObjectDefinition2.archive);
			// The title's frames draw no player the logout let go.
			assertEquals(0, ClientTables.playerCount);
			assertEquals(0, CollisionRouteState.counter);
			assertEquals(0, LightingMap2.lastIndex);
			// The title's reset lets the game's root go; the title has none of its own.
			assertEquals(-1, ModelState2.frameIndex);
			assertNull(NodeCache.slots[1]);
			// Nor is the game's mouse-over text drawn there.
			assertEquals(0, MenuState.overflowCount);
			// Runs a title frame over the cleared state, so nothing the logout released is drawn.
			client.updateRenderPriorities();

			ModelLoader.label = "directlogin user secret";
			LogHistory.handleLine(false, 0);
			// A pauseTarget of 1 shows that the console line started the login.
			assertEquals(1, ChatInputHandler.pauseTarget);
			assertSame(maps, ObjectDefinition2.archive);

			// The second login's root: its minimap, loaded again, builds its own shape, and a click
			// on it walks.
			InputHandlerTest.deliver(21, new byte[] {0, 1});
			// The point (258, 150) is still inside the minimap, so the rebuilt shape takes the
			// click.
			assertEquals(ArchiveSource.walkHereText, clickMinimap(258, 150).name);
		} finally {
			// The renderer is released first, then every static set above is reset, because the
			// other tests share them.
			RenderSlot.renderer.release((byte) -90);
			RenderSlot.renderer = null;
			Framebuffer.lastResult = null;
			Archives.sprites = null;
			ChunkReader2.sharedCache = null;
			ChatState.chatSlots = null;
			PlayerState.localPlayer = null;
			ContextMenu.close(false);
			ByteCodec.releaseAll(false);
			SeededRandom.resetMode = resetMode;
			ChatInputHandler.pauseTarget = 0;
			ObjectDefinition2.entry = ObjectDefinition2.archive = null;
			EquipmentLayout.current = null;
			ColorTable.settings = Preferences.current = null;
			ObjectDef.js5Session = null;
			ClientTables.playerCount = 0;
			CollisionRouteState.counter = 0;
			LightingMap2.lastIndex = 0;
			ModelState2.frameIndex = -1;
			GlBuffer.scratch = null;
			NodeCache.slots = null;
		}
	}
}
