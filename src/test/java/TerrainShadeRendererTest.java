/*
 * Loads npc type 1 through ResourceCache3 from two test archives, one holding its definition and
 * one its model. It draws the npc into SortHelper.sharedFlags.list at fine (256, 2816), as the
 * scene draw would, and records the same camera and projection in the renderer and in
 * ReflectionUtil. addHoverMenuOptions is then asked for the options under the pointer, and the
 * menu is read from TileRenderer4.cache. The finally block clears the list, the menu and every
 * static set here.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The right-click options of the 3D view (addHoverMenuOptions): an npc drawn under the pointer is
 * picked with the projection the scene was drawn with, and its definition's options are offered.
 */
class TerrainShadeRendererTest {
	/**
	 * A one-triangle model in the older layout (ModelMesh), which is stored at a quarter scale: 200
	 * wide and 400 high as loaded, standing on y 0.
	 */
	private static byte[] triangle() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The same header as SoftwareRendererTest's triangle: vertex flags, index type, index
		// deltas 0, +1, +1, and colour 0.
		out.write(new byte[] {7, 7, 7, 1, 64, 65, 65, 0, 0});
		// The vertices (-25, 0), (25, 0) and (0, -100) as deltas, each a signed smart.
		out.write(new byte[] {64 - 25, 64 + 50, 64 - 25});
		// The third y delta, -100, is outside the one-byte range of -64 to 63, so it takes the
		// two-byte form 0xbf 0x9c.
		out.write(new byte[] {64, 64, (byte) 0xbf, (byte) 0x9c});
		out.write(new byte[] {64, 64, 64});
		// The second data length is 4, not 3, because the y deltas took four bytes.
		out.write(new byte[] {0, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 3, 0, 4, 0, 3, 0, 3});
		return bytes.toByteArray();
	}

	/** An npc definition (NpcType's layout) of model 1, size 1, picked by its bounds. */
	static byte[] guide() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {1, 0, 1, 0});
		out.writeBytes("Guide\0");
		out.write(new byte[] {1, 0, 0, 1, 3});
		out.write(new byte[] {0, 0, -1, -1, 0, 0, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0});
		out.write(new byte[] {-1, -1, -1, -1, -1, -1});
		// One option follows, "Talk-to", the name the first menu entry shows.
		out.writeByte(1);
		out.writeBytes("Talk-to\0");
		return bytes.toByteArray();
	}

	@Test
	void offersTheOptionsOfTheNpcDrawnUnderThePointer() throws Exception {
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 400, 300);
		RenderSlot.renderer = renderer;
		ByteCodec.initPool((byte) -121);
		ColorTable.settings = Preferences.current = new Context(null);
		SceneObject4.sceneCount = 9;
		// No region is loaded, so the ground the npc stands on is at height 0.
		int mapWidth = ByteCodec.poolSize;
		ByteCodec.poolSize = 0;
		SceneTiles.tiles = new SceneTile[1][1][8];
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		ViewportConfig.range = 50;
		ViewMetrics.flagCount = 5000;
		TypeLoaders.npcTypes = new ResourceCache3(TestArchive.of(0, new byte[] {0}, guide()), TestArchive.of(1, triangle()));
		RenderState3 npc = new RenderState3();
		npc.index = 7;
		// getResource(1, 0) reads the guide() bytes, the second entry of the definition archive;
		// their model 1 is the triangle in the model archive's group 1.
		npc.model = TypeLoaders.npcTypes.getResource(1, 0);
		npc.tileX = 256;
		// 5 × 512 + 256 = 2816, the middle of tile 5, which with the camera at the origin is the
		// npc's depth.
		npc.priority = 5 * 512 + 256;
		TickCounters.cycle = 1;
		try {
			// The scene draw (SceneRenderer2): the view's camera and projection, both recorded for
			// the pick, and the npc drawn into the list of what lies on screen.
			AbstractRenderer.applyViewport(false, (byte) -65);
			AffineMatrix camera = (AffineMatrix) renderer.createTransform();
			camera.setFrom(0, 0, 0, 0, 0, 0);
			renderer.setCamera(camera);
			// Centre (200, 150) with both scales 600. The same values go to ReflectionUtil next,
			// so the pick projects as the draw did.
			renderer.setProjection(200, 150, 600, 600);
			ReflectionUtil.recordProjection(200, false, 600, 600, 150);
			ViewState.applyParams(0, 0, 0, 0, 0, 0, (byte) -85);
			PlayerRenderer drawn = npc.createRenderable(renderer, (byte) 115);
			drawn.entity = npc;
			// The renderable is linked back to its npc and put first in the list of what lies on
			// screen, where the pick looks.
			SortHelper.sharedFlags.list.insertFirst((byte) 31, drawn);
			// The viewport the draw recorded (ViewportState2).
			Masks.viewWidth = 300;
			ViewportInfo.joinFlag = 400;

			// The triangle's middle, 256 right and 205 up at depth 2816, is 55 pixels right of the
			// centre and 44 above it.
			TerrainShadeRenderer.addHoverMenuOptions(0, 254, renderer, 106);
			// The definition's option first, then its examine entry.
			assertEquals(2, MenuState.overflowCount);
			SceneObject4 entry = (SceneObject4) TileRenderer4.cache.head.next;
			assertEquals("Talk-to", entry.name);
			assertEquals(20, entry.groupId);
			// The entry's serial is the npc's index, 7, set above.
			assertEquals(7L, entry.serial);
			assertEquals(1009, ((SceneObject4) HoverState.target).groupId);
		} finally {
			SortHelper.sharedFlags.list.clear(true);
			TileRenderer4.cache.clearAll(20134);
			MenuState.overflowCount = 0;
			HoverState.target = null;
			renderer.release((byte) -90);
			RenderSlot.renderer = null;
			ColorTable.settings = Preferences.current = null;
			SceneObject4.sceneCount = 0;
			ByteCodec.poolSize = mapWidth;
			SceneTiles.tiles = null;
			PlayerState.localPlayer = null;
			EquipmentLayout.current = null;
			TypeLoaders.npcTypes = null;
			TickCounters.cycle = 0;
			Masks.viewWidth = ViewportInfo.joinFlag = 0;
			ViewportConfig.range = ViewMetrics.flagCount = 0;
		}
	}
}
