/*
 * Sets up a 200 by 120 software renderer, a region built from hand-written archives and a root
 * interface. It then runs ClanSettingsUpdater.saveAndClear as one frame and reads pixels back to
 * check what that frame drew. The fields capture every shared static a test replaces. restore puts
 * them back and clears the caches and tables the frame filled, so each test starts from the same
 * globals. loadRegion runs before setRoot, because the root's scene component draws the region the
 * map load built. Where the first frame only builds state, a test runs a second frame and checks
 * that one.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The frame of play as client.renderFrame draws it (saveAndClear): a region the map region message
 * names is loaded from the maps archive and built, and the root interface's scene component draws
 * its terrain, lit, into the viewport on the software renderer, with the overlays of the players
 * in view and the minimap; a component's own content is drawn in the frame after the root is set
 * and again only when its redraw slot is asked for, which also marks the slot's rectangle to be
 * pushed to the canvas; each frame hands the scene's light to the renderer.
 */
class ClanSettingsUpdaterTest {
	private static final int WIDTH = 200;
	private static final int HEIGHT = 120;
	/**
	 * Interface id of the root; component uids carry it in their top 16 bits.
	 */
	private static final int ROOT = 5;

	/**
	 * JUnit makes a new instance for each test, so these initialisers capture the globals before
	 * loadRegion replaces them.
	 */
	private final RenderBase renderer = RenderSlot.renderer;
	private final Context settings = ColorTable.settings;
	private final Context preferences = Preferences.current;
	private final SceneEntity localPlayer = PlayerState.localPlayer;
	private final ArchiveCache2 maps = ObjectDefinition2.archive;
	private final ArchiveCache2 sprites = Archives.sprites;
	private final int state = SeededRandom.resetMode;
	private final int cameraMode = CameraState.cameraMode;

	/** The terrain file of a region: every tile of plane 0 flat with floor 1, the planes above empty. */
	private static byte[] terrain() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Four planes of 64 by 64 tiles, stored plane by plane, so the first 4096 tiles are plane
		// 0.
		for (int tile = 0; tile < 4 * 64 * 64; tile++) {
			if (tile < 64 * 64) {
				// A plane-0 tile writes these three bytes; tiles of the other planes write a
				// single 0.
				out.write(82);
				out.write(1);
				out.write(1);
			} else {
				out.write(0);
			}
		}
		return out.toByteArray();
	}

	/** A sprite file of one 6 by 3 frame of each colour. */
	private static byte[] spriteSet(int... colours) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Layout: a 0 byte, the frame count, then the palette size, both colours.length here,
		// followed by one 3-byte RGB palette entry per colour.
		out.write(0);
		out.write(colours.length);
		out.write(colours.length);
		for (int colour : colours) {
			// write keeps only the low 8 bits, so these three calls emit red, green and blue in
			// turn; 0xff0000 gives 255, 0, 0.
			out.write(colour >> 16);
			out.write(colour >> 8);
			out.write(colour);
		}
		for (int frame = 0; frame < colours.length; frame++) {
			// Six 16-bit big-endian values per frame, including the 6 by 3 size.
			for (int value : new int[] {0, 0, 6, 3, 0, 0}) {
				out.write(value >> 8);
				out.write(value);
			}
			out.write(0);
			// All 18 pixels of frame i use palette index i + 1, so each frame is painted in its
			// own colour alone.
			for (int pixel = 0; pixel < 18; pixel++) {
				out.write(frame + 1);
			}
		}
		return out.toByteArray();
	}

	private static int pixel(int x, int y) {
		// Masks off the top byte so comparisons see only the RGB colour.
		return RenderSlot.renderer.readPixels(x, y, 1, 1)[0] & 0xffffff;
	}

	/**
	 * Loads the region of m50_50 through the map region message and the map load, puts the local
	 * player on its tile (26, 32) with a fixed camera 2000 above it looking down, and sets the root
	 * interface to a scene component over the whole canvas and the given components.
	 */
	@BeforeEach
	void loadRegion() throws Exception {
		// The size arguments go in the order this factory takes them, height before width.
		RenderSlot.renderer = SoftwareToolkitFactory.create(new GraphicsContext(null, null), new Canvas(), (byte) 0, HEIGHT, WIDTH);
		BaseRenderer2.sharedSource = EdgeDetectTextureOp.createClock((byte) 3);
		ColorTable.settings = Preferences.current = new Context(null);
		// Floor 1 (definition 0 of config group 1): the colour 0x20a020.
		RenderTable.font = new ObjectCache(null, 0, TestArchive.of(1, new byte[] {1, 0x20, (byte) 0xa0, 0x20, 0}));
		ObjectCatalog.floorDefinitions = new SpriteSlot(null, 0, TestArchive.of(4, new byte[] {0}));
		RenderDefs.loader = new ResourceCache4(null, 0, TestArchive.of(32, new byte[] {0}), null);
		// The maps archive holds the terrain file under the name m50_50.
		ObjectDefinition2.archive = TestArchive.named(0, "m50_50", terrain());
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		MapElements.current = new MapElements();
		CollisionRouteState.counter = 0;
		ClientTables.playerCount = 0;
		// The map region message moves this to 11 and the map load back to 10, as the asserts
		// below check.
		SeededRandom.resetMode = 10;

		// The map region message: no flag, size 0 (104 tiles), centre zone (406, 407), four keys.
		byte[] region = new byte[6 + 4 * 16];
		// Each zone coordinate is big-endian: 406 is 0x196, so bytes 2 and 3 are 1 and 150; 407 is
		// 0x197, so bytes 4 and 5 are 1 and 151.
		region[2] = region[4] = (byte) (406 >> 8);
		region[3] = (byte) 406;
		region[5] = (byte) 407;
		// The message is placed where a packet read would leave it: in the shared inbound buffer
		// at position 0, with FrameSequence.size as its length.
		System.arraycopy(region, 0, DefinitionReader.objectCache.data, 0, region.length);
		DefinitionReader.objectCache.position = 0;
		FrameSequence.size = region.length;
		MapRegionLoader.loadMapRegion(100);
		assertEquals(11, SeededRandom.resetMode);
		ReadablePacketLoader.loadMapRegion((byte) -7);
		assertEquals(10, SeededRandom.resetMode);

		// Tiles are 512 units wide: 26 * 512 + 256 = 13568 is the middle of tile 26, and 16640 the
		// middle of tile 32.
		PlayerState.localPlayer.tileX = 26 * 512 + 256;
		PlayerState.localPlayer.priority = 32 * 512 + 256;
		UpdateState.needsUpdate = false;
		CameraState.cameraMode = 2;
		// The camera stands on the tile corner (13312, 16384), half a tile from the player in both
		// x and z.
		ResourceLoader.pendingCheckCount = 26 * 512;
		Node2.cameraZ = 32 * 512;
		GraphicsHelper.cameraY = -2000;
		StreamTable.pitch = 4096;
		Camera.yaw = 0;
		CameraController.cameraRoll = 0;
		LabelOverlay.setupViewport(-78);
		// An all-zero font in the plain 263-byte layout that GlyphFontTest builds.
		CollisionMap.pending = new GlyphFont(new byte[2 + 256 + 5]);
		PacketQueue.init(null, TestArchive.of(ROOT, new byte[] {0}), (byte) -48, null, null);
		LayerState.canvasWidth = WIDTH;
		CacheRegistry.canvasHeight = HEIGHT;
	}

	/** Sets the root interface: a scene component over the whole canvas, then the given ones. */
	static void setRoot(ObjectDef... components) {
		ObjectDef scene = new ObjectDef();
		// With ROOT 5, the scene's uid is 5 << 16 = 327680 and the first extra component's is
		// 327681.
		scene.uid = ROOT << 16;
		scene.contentType = WidgetPanel.buildCount;
		scene.rawWidth = WIDTH;
		scene.rawHeight = HEIGHT;
		NodeCache.slots[ROOT] = new ObjectDef[1 + components.length];
		NodeCache.slots[ROOT][0] = scene;
		for (int i = 0; i < components.length; i++) {
			components[i].uid = (ROOT << 16) + 1 + i;
			NodeCache.slots[ROOT][1 + i] = components[i];
		}
		// Marks interface ROOT as loaded and makes it the frame's root before the update and
		// enableAll run over it.
		GlBuffer.scratch[ROOT] = true;
		ModelState2.frameIndex = ROOT;
		Frame2.update(116, false);
		Tracker.enableAll(false);
	}

	@AfterEach
	void restore() {
		// The test's renderer is released before the field goes back to the saved one.
		RenderSlot.renderer.release((byte) -90);
		RenderSlot.renderer = renderer;
		ColorTable.settings = settings;
		Preferences.current = preferences;
		PlayerState.localPlayer = localPlayer;
		ObjectDefinition2.archive = maps;
		Archives.sprites = sprites;
		SeededRandom.resetMode = state;
		CameraState.cameraMode = cameraMode;
		ModelState2.frameIndex = -1;
		TileFlags.flags = null;
		EquipmentLayout.current = null;
		CollisionMap.pending = null;
		MapElements.current = null;
		RenderDefs.loader = null;
		MapSize.currentIndex = -1;
		CollisionRouteState.counter = 0;
		ClientTables.playerCount = 0;
		Deque.entries[3] = null;
		ImageHolder.defaults = null;
		MinimapSprites.dots = new Drawable[8];
		FlagSprites.sprites = new Drawable[2];
		FrameRegistry.cache.clearRing(30407);
		DestinationX.value = 0;
		DestinationY.value = 0;
		ConfigStore.config = null;
		MapFunctions.loader = null;
		MinimapView.target = null;
		Scene.main = null;
		TypeLoaders.npcTypes = null;
		NpcType.models.clearAll(-11294);
		ModelCache.definitions = null;
	}

	@Test
	void drawsTheLoadedRegionsTerrainIntoTheViewportAndRedrawsAComponentWhenAsked() {
		ObjectDef box = new ObjectDef();
		// A filled red square covering (10, 10) to (30, 30), so pixel (15, 15) lies inside it.
		box.type = 3;
		box.filled = true;
		box.color = 0xff0000;
		box.baseX = 10;
		box.baseY = 10;
		box.rawWidth = 20;
		box.rawHeight = 20;
		setRoot(box);

		// Cleared to black so every pixel read afterwards was drawn by this frame.
		RenderSlot.renderer.clear(0);
		ClanSettingsUpdater.saveAndClear(113);
		int ground = pixel(WIDTH / 2, HEIGHT / 2);
		// The lit floor colour 0x20a020 must stay mostly green: its green channel above both red
		// and blue.
		assertTrue((ground >> 8 & 0xff) > (ground >> 16 & 0xff) && (ground >> 8 & 0xff) > (ground & 0xff), Integer.toHexString(ground));
		assertEquals(0xff0000, pixel(15, 15));

		// Once the slots the root change asked for are drawn and pushed (the canvas update clears
		// the push marks), nothing asks for the box's slot: the scene is drawn again over it, the
		// box is not.
		ClanSettingsUpdater.saveAndClear(113);
		// Both push marks are cleared so flags[1] afterwards shows only what the next frame marked
		// for the box.
		ComponentBase.flags[0] = ComponentBase.flags[1] = false;
		RenderSlot.renderer.clear(0);
		ClanSettingsUpdater.saveAndClear(113);
		// The scene was drawn over the box and the box was not, so (15, 15) shows ground.
		assertEquals(ground, pixel(15, 15));
		assertFalse(ComponentBase.flags[1]);

		// A menu closed over the box asks for its slot again.
		BlockCache.markRegionDirty(12, 4, (byte) -81, 4, 12);
		ClanSettingsUpdater.saveAndClear(113);
		assertEquals(0xff0000, pixel(15, 15));
		assertTrue(ComponentBase.flags[1]);
	}

	/**
	 * Each frame's scene draw runs the environment step (ScaledTexture.updateFocus), which hands the
	 * scene's light intensity to the renderer before the models are lit.
	 */
	@Test
	void handsTheScenesLightIntensityToTheRendererEachFrame() {
		setRoot();
		SoftwareRenderer software = (SoftwareRenderer) RenderSlot.renderer;
		software.setSun(0, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F);
		IntensityFade.current = 0.75F;
		try {
			ClanSettingsUpdater.saveAndClear(113);
			// 0.75 * 65535 = 49151.25, which the cast truncates to 49151.
			assertEquals((int) (0.75F * 65535.0F), software.ambientIntensity);
		} finally {
			IntensityFade.current = 1.0F;
		}
	}

	@Test
	void drawsAPlayersHealthBarAndTheMinimapsItemDotAndFlagFromTheLoadedSpriteSets() throws Exception {
		// The sixteen sprite groups: every set's frame 0 red and frame 1 blue (the health bar's back
		// and front), but the minimap flags' (group 26) frame 0 magenta and the minimap dots' (group
		// 28) frame 0 cyan; group 40 is the minimap's 60 by 60 shape.
		int[] groups = new int[17];
		byte[][] files = new byte[17][];
		for (int i = 0; i < 16; i++) {
			// File index is group - 20, as the lookups at 26 - 20 and 28 - 20 below rely on.
			groups[i] = 20 + i;
			files[i] = spriteSet(0xff0000, 0x0000ff, 0xffff00, 0xffff00, 0xffff00, 0xffff00, 0xffff00, 0xffff00);
		}
		files[26 - 20] = spriteSet(0xff00ff, 0xff00ff);
		files[28 - 20] = spriteSet(0x00ffff, 0x00ffff, 0x00ffff, 0x00ffff, 0x00ffff, 0x00ffff, 0x00ffff, 0x00ffff);
		groups[16] = 40;
		files[16] = shape(60);
		Archives.sprites = TestArchive.ofGroups(groups, files);
		ColorTable.loadSpriteSets(RenderSlot.renderer);
		ConfigStore.config = TestArchive.of(36, new byte[] {0});
		MapFunctions.loader = new MapFunctions(ConfigStore.config, 36, Archives.sprites);

		// The player, on plane 1, in view and hit: half its health left.
		PlayerState.localPlayer.plane = 1;
		Deque.entries[3] = PlayerState.localPlayer;
		PlayerIndices.indices[0] = 3;
		ClientTables.playerCount = 1;
		// The combat cycle is set 100 ahead of the client cycle.
		PlayerState.localPlayer.combatCycle = Dialog.clientCycle + 100;
		PlayerState.localPlayer.barValue = 128;
		// An item pile two tiles west of the player on its plane, the walk flag two tiles east.
		FrameRegistry.cache.insertAfter(4070, 1L << 28 | (long) (RegionBase.baseY + 32) << 14 | RegionBase.baseX + 24,
				new SpritePlacer());
		// Tile 28 is two tiles east of the player's tile 26, on the same row 32.
		DestinationX.value = 28;
		DestinationY.value = 32;
		ObjectDef minimap = new ObjectDef();
		minimap.type = 5;
		minimap.contentType = BitFlags2.lastCode;
		minimap.spriteId = 40;
		minimap.baseX = 130;
		minimap.baseY = 10;
		minimap.rawWidth = 60;
		minimap.rawHeight = 60;
		setRoot(minimap);

		// The first frame builds the minimap's image, which clears the canvas and asks for a full
		// redraw; the second draws everything.
		ClanSettingsUpdater.saveAndClear(113);
		ClanSettingsUpdater.saveAndClear(113);
		int[] pixels = RenderSlot.renderer.readPixels(0, 0, WIDTH, HEIGHT);
		// Found in row order, so the blue front is the first bar pixel, and the red back must
		// begin 3 pixels later on the same row.
		int front = find(pixels, 0x0000ff, 0, 0, WIDTH, HEIGHT);
		int back = find(pixels, 0xff0000, 0, 0, WIDTH, HEIGHT);
		assertTrue(front >= 0 && back == front + 3, front + " " + back);
		int dot = find(pixels, 0x00ffff, 130, 10, 60, 60);
		int flag = find(pixels, 0xff00ff, 130, 10, 60, 60);
		// Column = index % WIDTH. The minimap spans columns 130 to 189 with its centre at 160, so
		// a west dot lands left of 160 and an east flag right of it.
		assertTrue(dot >= 0 && dot % WIDTH < 160 && flag % WIDTH > 160, dot % WIDTH + " " + flag % WIDTH);
	}

	/**
	 * The local player (here in the form of npc 1, whose model is a level triangle 400 above its
	 * feet) is drawn in the view: once its model was drawn, it is drawn after the terrain, which
	 * would otherwise paint over it, as the local player's models write no depth; and it is drawn
	 * turned by its yaw. A ground item's pile (ModelEntity) drawn in the same frame leaves the
	 * renderer's view as it was, so the scene after it is still drawn.
	 */
	@Test
	void drawsTheLocalPlayerOverTheTerrainTurnedByItsYaw() throws Exception {
		TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(0, new byte[] {0}, TerrainShadeRendererTest.guide()),
				TestArchive.of(1, level()));
		PlayerState.localPlayer.model = new ModelBuilder4();
		PlayerState.localPlayer.model.linkedId = 1;
		Deque.entries[3] = PlayerState.localPlayer;
		PlayerIndices.indices[0] = 3;
		ClientTables.playerCount = 1;
		// The health bar's sprite, whose height the player's overlay keeps free.
		ImageHolder.defaults = new Drawable[] {RenderSlot.renderer.copyRegion(0, 0, 1, 1, false)};
		setRoot();

		ClanSettingsUpdater.saveAndClear(113);
		ClanSettingsUpdater.saveAndClear(113);
		int ground = pixel(5, 5);
		// The triangle's broad end, right of and above the centre (the camera stands half a tile off
		// the player), keeps the model's dark colour over the green ground.
		int player = pixel(128, 40);
		// Dark green marks the model and bright green the floor.
		assertTrue((player >> 8 & 0xff) < 0x40 && (ground >> 8 & 0xff) > 0xc0, Integer.toHexString(player));

		// Turned half round, the triangle points the other way from the player's feet.
		PlayerState.localPlayer.yaw.position = 8192;
		ClanSettingsUpdater.saveAndClear(113);
		assertTrue((pixel(128, 40) >> 8 & 0xff) > 0xc0, Integer.toHexString(pixel(128, 40)));
		assertTrue((pixel(128, 24) >> 8 & 0xff) < 0x40, Integer.toHexString(pixel(128, 24)));

		// Item 0 (the triangle) dropped two tiles west of the player (zone base 13, zone message 44
		// kind 7: the item, no excluded player, amount 1, tile 0, 0 of the zone) in this region,
		// whose base x and y differ: its pile is drawn, and after it the terrain and the player.
		ModelCache.definitions = new LocLoader(null, 0, false, null, TestArchive.of(0, new byte[] {1, 0, 1, 0}),
				TestArchive.of(1, level()));
		InputHandlerTest.deliver(13, new byte[] {24, 32});
		InputHandlerTest.deliver(44, new byte[] {7, 0, 0, 127, (byte) 255, 0, (byte) 129, (byte) 128});
		ClanSettingsUpdater.saveAndClear(113);
		// The pile two tiles west of the player draws dark at (12, 40); the later reads show the
		// terrain and the player still drawn.
		assertTrue((pixel(12, 40) >> 8 & 0xff) < 0x40, Integer.toHexString(pixel(12, 40)));
		assertTrue((pixel(5, 5) >> 8 & 0xff) > 0xc0, Integer.toHexString(pixel(5, 5)));
		assertTrue((pixel(128, 24) >> 8 & 0xff) < 0x40, Integer.toHexString(pixel(128, 24)));
	}

	/**
	 * The one-triangle model of TerrainShadeRendererTest laid level: the vertices (25, -100, 0),
	 * (-25, -100, 0) and (0, -100, -100), at a quarter scale.
	 */
	static byte[] level() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {7, 7, 7, 1, 64, 65, 65, 0, 0});
		out.write(new byte[] {64 + 25, 64 - 50, 64 + 25});
		out.write(new byte[] {(byte) 0xbf, (byte) 0x9c, 64, 64});
		out.write(new byte[] {64, 64, (byte) 0xbf, (byte) 0x9c});
		out.write(new byte[] {0, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 3, 0, 4, 0, 3, 0, 3});
		return bytes.toByteArray();
	}

	/** A sprite file of one frame, size by size, of one colour: a component's shape. */
	static byte[] shape(int size) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(1);
		out.write(1);
		out.write(0xff);
		out.write(0xff);
		out.write(0xff);
		for (int value : new int[] {0, 0, size, size, 0, 0}) {
			out.write(value >> 8);
			out.write(value);
		}
		out.write(0);
		for (int pixel = 0; pixel < size * size; pixel++) {
			out.write(1);
		}
		return out.toByteArray();
	}

	/** The index of the first pixel of colour in the rectangle (x, y, width, height), or -1. */
	private static int find(int[] pixels, int colour, int x, int y, int width, int height) {
		for (int row = y; row < y + height; row++) {
			for (int column = x; column < x + width; column++) {
				if ((pixels[row * WIDTH + column] & 0xffffff) == colour) {
					return row * WIDTH + column;
				}
			}
		}
		return -1;
	}
}
