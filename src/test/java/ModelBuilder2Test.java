import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/**
 * The logout: from the game (state 10) the client returns to the login screen (state 3) and lets
 * the map archive go; a login typed in the console afterwards takes it up again for its region.
 */
class ModelBuilder2Test {
	@Test
	void logsOutToTheLoginScreenAndLogsInAgain() throws Exception {
		int resetMode = SeededRandom.resetMode;
		ArchiveCache2 maps = TestArchive.of(0, new byte[] {0});
		try {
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
			// The game's root, as its root message set it.
			GlBuffer.scratch = new boolean[2];
			NodeCache.slots = new ObjectDef[2][];
			GlBuffer.scratch[1] = true;
			NodeCache.slots[1] = new ObjectDef[0];
			ModelState2.frameIndex = 1;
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
			client.updateRenderPriorities();

			ModelLoader.label = "directlogin user secret";
			LogHistory.handleLine(false, 0);
			assertEquals(1, ChatInputHandler.pauseTarget);
			assertSame(maps, ObjectDefinition2.archive);
		} finally {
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
