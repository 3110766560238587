/*
 * Three tests of toolkit changes on a machine with no OpenGL. In the first, an explicit switch
 * falls back to software and saves 0 over a saved 1. In the second, a failing tick is survived
 * under toolkit 2 but not under toolkit 0. In the third, a play frame is drawn again on the
 * renderer the recovery makes. recover builds a client through Unsafe so that no applet set-up
 * runs. The tests share many statics, and each test saves them first and puts them back in
 * finally.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The toolkit switch: a hardware toolkit that can't be made on this machine (no OpenGL here)
 * leaves the software one in use, and the preferences keep that choice and save it (the
 * record's first value is the toolkit).
 */
class ToolkitSwitchTest {
	@Test
	void fallsBackToTheSoftwareToolkitAndKeepsIt(@TempDir File home) throws Exception {
		String userHome = System.getProperty("user.home");
		Platform signlink = GameApplet.signlink;
		Context settings = ColorTable.settings;
		try {
			// The home directory points at the temp folder only while Platform is built, and the
			// record read below lies under it, in .toolkittest/cache0.
			System.setProperty("user.home", home.getPath());
			GameApplet.signlink = new Platform(0, "toolkittest", 0);
			System.setProperty("user.home", userHome);
			ColorTable.settings = new Context(null);
			// Chooses toolkit 1, so that the saved record first holds 1 and the switch has a value
			// to overwrite.
			ColorTable.settings.apply(false, 1, ColorTable.settings.toolkit);
			// Writes the preferences out, so that the record exists before the switch.
			SceneObject2.flushPending(-2);
			File record = new File(home, ".toolkittest/cache0/preferences.dat");
			// Byte 2 of the record holds the toolkit value, 1 at this point.
			assertEquals(1, Files.readAllBytes(record.toPath())[2]);
			CharIndexTable.canvasHandle = new Canvas();
			CharIndexTable.canvasHandle.setSize(64, 48);
			ModelEntity2.sharedDispatcher = new GraphicsContext(null, null);

			FileRequest.switchTo(false, (byte) 0, 1);
			assertTrue(RenderSlot.renderer instanceof SoftwareRenderer, String.valueOf(RenderSlot.renderer));
			// Both the live setting and the saved byte are back at 0, the software toolkit.
			assertEquals(0, ColorTable.settings.toolkit.getValue(0));
			assertEquals(0, Files.readAllBytes(record.toPath())[2]);
		} finally {
			System.setProperty("user.home", userHome);
			GameApplet.signlink = signlink;
			ColorTable.settings = settings;
			RenderSlot.renderer = null;
			CharIndexTable.canvasHandle = null;
			ModelEntity2.sharedDispatcher = null;
		}
	}

	/**
	 * Runs a tick that fails under toolkit 2, as no update-server session stands, on the game
	 * thread's client (the applet's own set-up needs a screen, and the tick uses none of it); its
	 * recovery makes a software renderer on a canvas of width by height. Returns the client.
	 */
	private static client recover(int width, int height) throws Exception {
		// allocateInstance makes a client without running its constructor or field initialisers,
		// so every field starts at its default.
		java.lang.reflect.Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object allocator = unsafe.get(null);
		client game = (client) allocator.getClass().getMethod("allocateInstance", Class.class).invoke(allocator, client.class);
		Constants.maxMemoryMb = 256;
		ObjectDef.js5Session = null;
		CharIndexTable.canvasHandle = new Canvas();
		CharIndexTable.canvasHandle.setSize(width, height);
		ModelEntity2.sharedDispatcher = new GraphicsContext(null, null);
		// Reset so that the assertion after the tick sees only this tick's recovery.
		CacheLoader.recovered = false;
		// Toolkit 2 is the one under which a failed tick recovers instead of throwing.
		ColorTable.settings.apply(true, 2, ColorTable.settings.toolkit);
		game.runUpdate((byte) 100);
		assertTrue(CacheLoader.recovered);
		return game;
	}

	/**
	 * Under the toolkit that draws on its own thread (2) a tick that fails is reported and the
	 * client goes on with a new software renderer (client.runUpdate's recovery); under any other
	 * toolkit the failure ends the loop. The tick here fails because no update-server session
	 * stands.
	 */
	@Test
	void recoversAFailedTickUnderToolkitTwo() throws Exception {
		Context settings = ColorTable.settings;
		ProtocolSession session = ObjectDef.js5Session;
		int heap = Constants.maxMemoryMb;
		try {
			ColorTable.settings = new Context(null);
			client game = recover(64, 48);
			assertTrue(RenderSlot.renderer instanceof SoftwareRenderer, String.valueOf(RenderSlot.renderer));

			// Same failing tick with the session still null, but under toolkit 0 the exception
			// escapes runUpdate.
			ColorTable.settings.apply(true, 0, ColorTable.settings.toolkit);
			assertThrows(RuntimeException.class, () -> game.runUpdate((byte) 100));
		} finally {
			ColorTable.settings = settings;
			ObjectDef.js5Session = session;
			Constants.maxMemoryMb = heap;
			CacheLoader.recovered = false;
			RenderSlot.renderer = null;
			CharIndexTable.canvasHandle = null;
			ModelEntity2.sharedDispatcher = null;
		}
	}

	/**
	 * In play, the recovery's switch drops what the root's components and the definition loaders
	 * cached for the renderer it releases and loads the map again, so that the frames after it draw
	 * the minimap, the compass and the local player (in the form of npc 1, as
	 * ClanSettingsUpdaterTest draws it) on the new renderer, which takes the freed slot again.
	 */
	@Test
	void drawsThePlayerTheMinimapAndTheCompassAgainAfterTheRecovery() throws Exception {
		ClanSettingsUpdaterTest play = new ClanSettingsUpdaterTest();
		// Loads the region that ClanSettingsUpdaterTest plays in; play.restore() in finally undoes
		// it.
		play.loadRegion();
		ProtocolSession session = ObjectDef.js5Session;
		int heap = Constants.maxMemoryMb;
		// Copied because every slot is marked used before the recovery and must be put back
		// afterwards.
		boolean[] slots = ToolkitSlots.used.clone();
		try {
			// The sixteen sprite sets (groups 20 to 35, one white pixel each), which the switch makes
			// again, and group 40, the components' 60 by 60 shape.
			int[] groups = new int[17];
			byte[][] files = new byte[17][];
			for (int i = 0; i < 17; i++) {
				groups[i] = i < 16 ? 20 + i : 40;
				files[i] = ClanSettingsUpdaterTest.shape(i < 16 ? 1 : 60);
			}
			Archives.sprites = TestArchive.ofGroups(groups, files);
			// Loads the sixteen sprite sets onto the renderer in use before the recovery.
			ColorTable.loadSpriteSets(RenderSlot.renderer);
			ConfigStore.config = TestArchive.of(36, new byte[] {0});
			MapFunctions.loader = new MapFunctions(ConfigStore.config, 36, Archives.sprites);
			ObjectDef minimap = new ObjectDef();
			ObjectDef compass = new ObjectDef();
			for (ObjectDef component : new ObjectDef[] {minimap, compass}) {
				component.type = 5;
				component.spriteId = 40;
				component.baseY = 10;
				component.rawWidth = component.rawHeight = 60;
			}
			minimap.contentType = BitFlags2.lastCode;
			// With their 60 by 60 size, baseX and baseY place the minimap at x 130 to 189 and the
			// compass at x 10 to 69, both at y 10 to 69.
			minimap.baseX = 130;
			compass.contentType = client.compassContentType;
			compass.baseX = 10;
			// The definition loaders, as the config stage of the load makes them (ColorTable.loadConfig).
			VertexBuffer2.pool = new ModelCache3(null, 0, false, null, null);
			ModelCache.definitions = new LocLoader(null, 0, false, null, null, null);
			ObjectCatalog.definitionCache = new DefinitionCacheLoader(null, 0, false, null, null);
			DefCache.effects = new SpotAnimationLoader(null, null, 0, 0);
			TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(0, new byte[] {0}, TerrainShadeRendererTest.guide()),
					TestArchive.of(1, ClanSettingsUpdaterTest.level()));
			PlayerState.localPlayer.model = new ModelBuilder4();
			PlayerState.localPlayer.model.linkedId = 1;
			// The player list holds one entry, index 0, which points at slot 3 of Deque.entries,
			// where the local player sits.
			Deque.entries[3] = PlayerState.localPlayer;
			PlayerIndices.indices[0] = 3;
			ClientTables.playerCount = 1;
			ClanSettingsUpdaterTest.setRoot(minimap, compass);
			ClanSettingsUpdater.saveAndClear(113);
			ClanSettingsUpdater.saveAndClear(113);
			// The pixel's green byte (bits 8 to 15) must be under 0x40, that is dark, as the
			// player's model draws.
			assertTrue((RenderSlot.renderer.readPixels(128, 40, 1, 1)[0] >> 8 & 0xff) < 0x40);
			// Kept to check that the new renderer takes the same slot.
			int slot = RenderSlot.renderer.slotIndex;

			// As in the client, where the renderer is the only one, the new renderer takes the slot
			// the old one frees.
			java.util.Arrays.fill(ToolkitSlots.used, true);
			recover(200, 120);
			assertEquals(slot, RenderSlot.renderer.slotIndex);
			// The next tick loads the map again for the new renderer, and the frames after it draw
			// the minimap, the (white) compass and the player's (dark) model there.
			assertEquals(11, SeededRandom.resetMode);
			ReadablePacketLoader.loadMapRegion((byte) -7);
			UpdateState.needsUpdate = false;
			// Cleared to 0 so that any pixel read below was drawn by the frames after the
			// recovery.
			RenderSlot.renderer.clear(0);
			ClanSettingsUpdater.saveAndClear(113);
			ClanSettingsUpdater.saveAndClear(113);
			// (40, 40) lies inside the compass, so the pixel must be the compass's white.
			assertEquals(0xffffff, RenderSlot.renderer.readPixels(40, 40, 1, 1)[0] & 0xffffff);
			assertTrue((RenderSlot.renderer.readPixels(128, 40, 1, 1)[0] >> 8 & 0xff) < 0x40);
		} finally {
			ToolkitSlots.used = slots;
			play.restore();
			VertexBuffer2.pool = null;
			ObjectCatalog.definitionCache = null;
			DefCache.effects = null;
			ByteCodec.releaseAll(false);
			ObjectDef.js5Session = session;
			Constants.maxMemoryMb = heap;
			CacheLoader.recovered = false;
			CharIndexTable.canvasHandle = null;
			ModelEntity2.sharedDispatcher = null;
		}
	}
}
