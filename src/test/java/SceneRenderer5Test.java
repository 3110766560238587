/*
 * Drives the tick's interface step. tick installs the given components as root interface 5 on a
 * 765 by 503 canvas, queues one left click and calls renderMinimap. reset empties every queue and
 * static the step leaves behind. After a tick the newest menu entry is
 * TileRenderer4.cache.head.previous. Sending it takes a second left click through
 * MenuClick.process, after which the packet is popped from WidgetDefinitionLoader.bufferPool; its
 * body is the bytes just before request.index.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Canvas;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The interface step of the tick (renderMinimap walks the root interface, laid out at the canvas
 * size): the root is clipped to the canvas and a click queued this tick is the pointer, so a
 * clicked button, decoded from its definition, gets its click event, is the one under the pointer
 * and offers its option, which the left click sends; a click on the minimap offers a walk to the tile
 * the click points at from the local player's tile, and a click on the 3D view offers a walk to
 * the ground tile under it, which the left click sends.
 */
class SceneRenderer5Test {
	/**
	 * The root interface id. A component's uid is ROOT << 16 | child, so child 0 is 0x50000, which
	 * the button's packet carries as the bytes 0, 5, 0, 0.
	 */
	private static final int ROOT = 5;

	/**
	 * Sets the raw position and size directly, with no decode, for components whose definition
	 * does not matter.
	 */
	private static ObjectDef component(int child, int x, int y, int width, int height) {
		ObjectDef component = new ObjectDef();
		component.uid = ROOT << 16 | child;
		component.parentId = -1;
		component.baseX = x;
		component.baseY = y;
		component.rawWidth = width;
		component.rawHeight = height;
		return component;
	}

	/**
	 * Child 0: a filled box at x, y, 40 by 20, decoded from its definition in the older layout
	 * (version 255), clickable, with the option "Press" and a click handler (the second list).
	 */
	private static ObjectDef button(int x, int y) {
		ByteBuffer data = ByteBuffer.allocate(128);
		data.put((byte) 255).put((byte) 3).putShort((short) 0).putShort((short) x).putShort((short) y);
		data.putShort((short) 40).putShort((short) 20).putInt(0).putShort((short) 0xffff).put((byte) 1);
		data.putInt(0x5a4a30).put((byte) 1).put((byte) 0);
		data.put(new byte[] {0, 0, 1 << 1, 0}).put("button\0".getBytes()).put((byte) 1).put("Press\0".getBytes());
		data.put(new byte[] {0, 0, 0, 0, 0}).put((byte) 0).put(new byte[] {1, 1}).put("clicked\0".getBytes());
		ObjectDef component = new ObjectDef();
		// The uid is set by hand before decode, and the first method expects it back as the first
		// four bytes of the packet body.
		component.uid = ROOT << 16;
		component.decode(100, new ByteReader(data.array()));
		return component;
	}

	/** Runs the tick's interface step with root holding components and one left click at x, y. */
	private static void tick(int x, int y, ObjectDef... components) {
		// A new mouse on its own canvas, so no pointer or button state from an earlier method
		// carries over.
		ChunkReader2.sharedCache = BlendTable.createRenderer((byte) -127, new Canvas(), true);
		LayerState.canvasWidth = 765;
		CacheRegistry.canvasHeight = 503;
		GlBuffer.scratch = new boolean[ROOT + 1];
		GlBuffer.scratch[ROOT] = true;
		// Components are looked up by interface id, so these arrays only need to reach index ROOT;
		// chatSlots is sized alike and left empty.
		NodeCache.slots = new ObjectDef[ROOT + 1][];
		NodeCache.slots[ROOT] = components;
		ChatState.chatSlots = new ObjectDef[ROOT + 1][];
		// Names ROOT as the interface the step walks; reset puts back -1.
		ModelState2.frameIndex = ROOT;
		Frame2.update(116, false);
		// The click is queued before the step so that the step takes it as this tick's pointer.
		NetClient.pendingQueue.insertAfter(new EntryData(SoftRenderer.PRESS_LEFT, x, y, 0L), -42);
		SceneRenderer5.renderMinimap(false);
	}

	private static void reset() {
		// Empties each queue so the next method starts with no pending clicks, click events or
		// menu entries.
		NetClient.pendingQueue.clearAll(20134);
		SeededRandom.scratch.clearAll(20134);
		TileRenderer4.cache.clearAll(20134);
		MenuState.overflowCount = 0;
		ModelState2.frameIndex = -1;
		GlBuffer.scratch = null;
		NodeCache.slots = null;
		ChatState.chatSlots = null;
		ChunkReader2.sharedCache = null;
		HoverState.widget = null;
		PlayerState.localPlayer = null;
	}

	@Test
	void aClickOnAButtonReachesItAndItsOptionSendsItsPacket() {
		ObjectDef button = button(100, 50);
		// resetMode is a shared static, saved here and put back in finally.
		int mode = SeededRandom.resetMode;
		SeededRandom.resetMode = 10;
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		Attachment.clearOutputQueue((byte) 0);
		try {
			// The click at (110, 60) lands 10 right of and 10 below the button's corner at (100,
			// 50), which are the offsets its click event carries.
			tick(110, 60, button);
			assertSame(button, HoverState.widget);
			// The click event is the last one queued in SeededRandom.scratch.
			UiComponent event = (UiComponent) SeededRandom.scratch.popLast((byte) -86);
			assertSame(button, event.owner);
			assertEquals(10, event.offsetX);
			assertEquals(10, event.offsetY);
			// Entries are appended, so the one added last, the button's option, is head.previous.
			SceneObject4 press = (SceneObject4) TileRenderer4.cache.head.previous;
			assertEquals("Press", press.name);

			// A second left click at the same spot makes MenuClick.process take the top entry.
			NetClient.pendingQueue.insertAfter(new EntryData(SoftRenderer.PRESS_LEFT, 110, 60, 0L), -42);
			MenuClick.process((EntryData) NetClient.pendingQueue.popLast((byte) -86));
			ViewFactory request = (ViewFactory) WidgetDefinitionLoader.bufferPool.popLast((byte) -86);
			assertSame(GraphicsHelper.textureCache, request.slot);
			// The body is the final eight bytes written before the buffer's current index.
			byte[] body = Arrays.copyOfRange(request.owner.data, request.index - 8, request.index);
			// The component's id, then no item (65535, its low byte plus 128 first) and no slot.
			assertArrayEquals(new byte[] {0, ROOT, 0, 0, 127, -1, -1, -1}, body);
		} finally {
			// Empties the output queue, closes the menu and drains TextBox's queue, so no packet
			// or menu reaches the next method.
			Attachment.clearOutputQueue((byte) 0);
			ContextMenu.close(false);
			TextBox.processQueue(-3244);
			GameStateHelper.cachedMenu = null;
			SeededRandom.resetMode = mode;
			reset();
		}
	}

	@Test
	void aMinimapClickWalksFromThePlayersTile() {
		// A 100 by 100 minimap at (200, 100), whose centre is (250, 150).
		ObjectDef minimap = component(1, 200, 100, 100, 100);
		minimap.contentType = BitFlags2.lastCode;
		// Every row starts at 0 and spans the full 100 pixels, so the whole box counts as map. The
		// mask is registered under the component's uid.
		minimap.maskStarts = new int[100];
		minimap.maskWidths = new int[100];
		java.util.Arrays.fill(minimap.maskWidths, 100);
		MaskCache.masks.put(minimap.uid, 16337, new ByteConstants(100, 100, minimap.maskStarts, minimap.maskWidths));
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		SceneEntity player = new SceneEntity();
		// The player stands in the middle of tile (40, 30).
		player.tileX = 40 * 512 + 256;
		player.priority = 30 * 512 + 256;
		player.tileY = 7;
		PlayerState.localPlayer = player;
		try {
			// 8 pixels right of the centre, with the map unrotated and unzoomed, is 2 tiles east.
			tick(258, 150, minimap);
			SceneObject4 walk = (SceneObject4) TileRenderer4.cache.head.previous;
			assertEquals(ArchiveSource.walkHereText, walk.name);
			// The target is 40 + 2 = 42 along x, with 30 unchanged because the click is level with
			// the centre.
			assertEquals(42, walk.maxCount);
			assertEquals(30, walk.flags);
		} finally {
			MaskCache.masks.clearAll(-11294);
			EquipmentLayout.current = null;
			reset();
		}
	}

	/**
	 * The scene draw has recorded the view's projection (centre 320, 240) and its camera, 3000 above
	 * local tile (50, 60) looking straight down; the click at the projection centre picks that tile,
	 * and the left click, the top entry, queues the walk packet with its world tile.
	 */
	@Test
	void aClickOnTheGroundSendsTheWalkToTheTileUnderIt() {
		// A 640 by 480 component that the step takes for the 3D view through its contentType.
		ObjectDef view = component(2, 0, 0, 640, 480);
		view.contentType = WidgetPanel.buildCount;
		RenderBase renderer = RenderSlot.renderer;
		// Each static changed below is saved here and restored in finally, since other code reads
		// them.
		int sizeX = ViewState.pendingIndex;
		int sizeZ = SceneBounds.columns;
		int near = ViewportConfig.range;
		int far = ViewMetrics.flagCount;
		MiscUtil keys = Keyboard.instance;
		ViewportState map = PlaneMaps.maps[0];
		SoftwareRenderer software = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 64, 48);
		RenderSlot.renderer = software;
		TileRenderer4.cachedSprites = new GL[] {software.createGround(104, 104, new int[105][105], new int[105][105], 512, 0, 0)};
		LocLoader.modelBytes = new byte[4][104][104];
		ViewState.pendingIndex = SceneBounds.columns = 104;
		ViewportConfig.range = 50;
		ViewMetrics.flagCount = 10000;
		ReflectionUtil.recordProjection(320, false, 1024, 1024, 240);
		// The camera sits over the middle of local tile (50, 60): 50 × 512 + 256 = 25856 and 60 ×
		// 512 + 256 = 30976.
		ViewState.applyParams(0, 50 * 512 + 256, -3000, 60 * 512 + 256, 12288, 0, (byte) -85);
		// With the region base at 3200 on both axes, local tile (50, 60) is world tile (3250,
		// 3260), the values the packet carries.
		RegionBase.baseX = RegionBase.baseY = 3200;
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		PlayerState.localPlayer.modelTimes[0] = PlayerState.localPlayer.modelFlags[0] = 48;
		// Plane 0's map is replaced by a fresh 104 by 104 grid; the saved map goes back in
		// finally.
		PlaneMaps.maps[0] = TileShapeTable.createGrid(104, 104, 116);
		Keyboard.instance = new KeyboardListener(new Canvas(), false);
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		Attachment.clearOutputQueue((byte) 0);
		try {
			tick(320, 240, view);
			SceneObject4 walk = (SceneObject4) TileRenderer4.cache.head.previous;
			assertEquals(ArchiveSource.walkHereText, walk.name);
			// maxCount and flags hold the local tile under the click, (50, 60).
			assertEquals(50, walk.maxCount);
			assertEquals(60, walk.flags);

			NetClient.pendingQueue.insertAfter(new EntryData(SoftRenderer.PRESS_LEFT, 320, 240, 0L), -42);
			MenuClick.process((EntryData) NetClient.pendingQueue.popLast((byte) -86));
			ViewFactory request = (ViewFactory) WidgetDefinitionLoader.bufferPool.popLast((byte) -86);
			byte[] body = Arrays.copyOfRange(request.owner.data, request.index - 5, request.index);
			// The world tile (3250, 3260) and no run.
			assertArrayEquals(new byte[] {3250 >> 8, (byte) 3250, 3260 >> 8, (byte) 3260, 0}, body);
			// Sending the walk also sets the destination to local x 50.
			assertEquals(50, DestinationX.value);
		} finally {
			Attachment.clearOutputQueue((byte) 0);
			ContextMenu.close(false);
			TextBox.processQueue(-3244);
			RenderSlot.renderer = renderer;
			software.release((byte) -90);
			TileRenderer4.cachedSprites = null;
			LocLoader.modelBytes = null;
			ViewState.pendingIndex = sizeX;
			SceneBounds.columns = sizeZ;
			ViewportConfig.range = near;
			ViewMetrics.flagCount = far;
			RegionBase.baseX = RegionBase.baseY = 0;
			EquipmentLayout.current = null;
			PlaneMaps.maps[0] = map;
			Keyboard.instance = keys;
			GameStateHelper.cachedMenu = null;
			reset();
		}
	}
}
