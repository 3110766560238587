import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The frame of play as client.renderFrame draws it (saveAndClear): a region the map region message
 * names is loaded from the maps archive and built, and the root interface's scene component draws
 * its terrain, lit, into the viewport on the software renderer, with the overlays of the players
 * in view; a component's own content is drawn in the frame after the root is set and again only
 * when its redraw slot is asked for, which also marks the slot's rectangle to be pushed to the
 * canvas.
 */
class ClanSettingsUpdaterTest {
	private static final int WIDTH = 200;
	private static final int HEIGHT = 120;
	private static final int ROOT = 5;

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
		for (int tile = 0; tile < 4 * 64 * 64; tile++) {
			if (tile < 64 * 64) {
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
		out.write(0);
		out.write(colours.length);
		out.write(colours.length);
		for (int colour : colours) {
			out.write(colour >> 16);
			out.write(colour >> 8);
			out.write(colour);
		}
		for (int frame = 0; frame < colours.length; frame++) {
			for (int value : new int[] {0, 0, 6, 3, 0, 0}) {
				out.write(value >> 8);
				out.write(value);
			}
			out.write(0);
			for (int pixel = 0; pixel < 18; pixel++) {
				out.write(frame + 1);
			}
		}
		return out.toByteArray();
	}

	private static int pixel(int x, int y) {
		return RenderSlot.renderer.readPixels(x, y, 1, 1)[0] & 0xffffff;
	}

	/**
	 * Loads the region of m50_50 through the map region message and the map load, puts the local
	 * player on its tile (26, 32) with a fixed camera 2000 above it looking down, and sets the root
	 * interface to a scene component over the whole canvas and the given components.
	 */
	@BeforeEach
	void loadRegion() throws Exception {
		RenderSlot.renderer = SoftwareToolkitFactory.create(new GraphicsContext(null, null), new Canvas(), (byte) 0, HEIGHT, WIDTH);
		BaseRenderer2.sharedSource = EdgeDetectTextureOp.createClock((byte) 3);
		ColorTable.settings = Preferences.current = new Context(null);
		// Floor 1 (definition 0 of config group 1): the colour 0x20a020.
		RenderTable.font = new ObjectCache(null, 0, TestArchive.of(1, new byte[] {1, 0x20, (byte) 0xa0, 0x20, 0}));
		ObjectCatalog.modelCache = new SpriteSlot(null, 0, TestArchive.of(4, new byte[] {0}));
		RenderDefs.loader = new ResourceCache4(null, 0, TestArchive.of(32, new byte[] {0}), null);
		ObjectDefinition2.archive = TestArchive.named(0, "m50_50", terrain());
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		MapElements.current = new MapElements();
		CollisionRouteState.counter = 0;
		ClientTables.playerCount = 0;
		SeededRandom.resetMode = 10;

		// The map region message: no flag, size 0 (104 tiles), centre zone (406, 406), four keys.
		byte[] region = new byte[6 + 4 * 16];
		region[2] = region[4] = (byte) (406 >> 8);
		region[3] = region[5] = (byte) 406;
		System.arraycopy(region, 0, DefinitionReader.objectCache.data, 0, region.length);
		DefinitionReader.objectCache.position = 0;
		FrameSequence.size = region.length;
		MapRegionLoader.loadMapRegion(100);
		assertEquals(11, SeededRandom.resetMode);
		ReadablePacketLoader.loadMapRegion((byte) -7);
		assertEquals(10, SeededRandom.resetMode);

		PlayerState.localPlayer.tileX = 26 * 512 + 256;
		PlayerState.localPlayer.priority = 32 * 512 + 256;
		UpdateState.needsUpdate = false;
		CameraState.cameraMode = 2;
		ResourceLoader.pendingCheckCount = 26 * 512;
		Node2.cameraZ = 32 * 512;
		GraphicsHelper.maskCount = -2000;
		StreamTable.pitch = 8192;
		Camera.sceneCount = 0;
		CameraController.resetFlag = 0;
		LabelOverlay.setupViewport(-78);
		CollisionMap.pending = new GlyphFont(new byte[2 + 256 + 5]);
		PacketQueue.init(null, TestArchive.of(ROOT, new byte[] {0}), (byte) -48, null, null);
		LayerState.canvasWidth = WIDTH;
		CacheRegistry.canvasHeight = HEIGHT;
	}

	/** Sets the root interface: a scene component over the whole canvas, then the given ones. */
	private static void setRoot(ObjectDef... components) {
		ObjectDef scene = new ObjectDef();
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
		GlBuffer.scratch[ROOT] = true;
		ModelState2.frameIndex = ROOT;
		Frame2.update(116, false);
		Tracker.enableAll(false);
	}

	@AfterEach
	void restore() {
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
	}

	@Test
	void drawsTheLoadedRegionsTerrainIntoTheViewportAndRedrawsAComponentWhenAsked() {
		ObjectDef box = new ObjectDef();
		box.type = 3;
		box.filled = true;
		box.color = 0xff0000;
		box.baseX = 10;
		box.baseY = 10;
		box.rawWidth = 20;
		box.rawHeight = 20;
		setRoot(box);

		RenderSlot.renderer.clear(0);
		ClanSettingsUpdater.saveAndClear(113);
		int ground = pixel(WIDTH / 2, HEIGHT / 2);
		assertTrue((ground >> 8 & 0xff) > (ground >> 16 & 0xff) && (ground >> 8 & 0xff) > (ground & 0xff), Integer.toHexString(ground));
		assertEquals(0xff0000, pixel(15, 15));

		// The second frame draws the slots the root change asked for and marks them to be pushed.
		RenderSlot.renderer.clear(0);
		ClanSettingsUpdater.saveAndClear(113);
		assertEquals(0xff0000, pixel(15, 15));
		assertTrue(ComponentBase.flags[1]);
		ComponentBase.flags[0] = ComponentBase.flags[1] = false;

		// Nothing asks for the box's slot: the scene is drawn again over it, the box is not.
		RenderSlot.renderer.clear(0);
		ClanSettingsUpdater.saveAndClear(113);
		assertEquals(ground, pixel(15, 15));
		assertFalse(ComponentBase.flags[1]);

		// A menu closed over the box asks for its slot again.
		BlockCache.markRegionDirty(12, 4, (byte) -81, 4, 12);
		ClanSettingsUpdater.saveAndClear(113);
		assertEquals(0xff0000, pixel(15, 15));
		assertTrue(ComponentBase.flags[1]);
	}

	@Test
	void drawsTheHealthBarOfAPlayerInViewFromTheLoadedSpriteSets() throws Exception {
		int[] groups = new int[16];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = 20 + i;
		}
		// Every set's frame 0 red and frame 1 blue: the health bar's back and front.
		Archives.sprites = TestArchive.ofGroups(groups, spriteSet(0xff0000, 0x0000ff, 0xffff00, 0xffff00, 0xffff00, 0xffff00,
				0xffff00, 0xffff00));
		ColorTable.loadSpriteSets(RenderSlot.renderer);
		Deque.entries[3] = PlayerState.localPlayer;
		PlayerIndices.indices[0] = 3;
		ClientTables.playerCount = 1;
		PlayerState.localPlayer.combatCycle = Dialog.maxSize + 100;
		PlayerState.localPlayer.barValue = 128;
		setRoot();

		ClanSettingsUpdater.saveAndClear(113);
		int[] pixels = RenderSlot.renderer.readPixels(0, 0, WIDTH, HEIGHT);
		int front = -1;
		int back = -1;
		for (int i = 0; i < pixels.length; i++) {
			if ((pixels[i] & 0xffffff) == 0x0000ff && front < 0) {
				front = i;
			}
			if ((pixels[i] & 0xffffff) == 0xff0000 && back < 0) {
				back = i;
			}
		}
		assertTrue(front >= 0 && back == front + 3, front + " " + back);
	}
}
