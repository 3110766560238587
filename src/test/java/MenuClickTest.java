/*
 * Drives MenuClick.process with queued press events built by the click helper, after setUp fixes
 * the font, the canvas size and a cipher for outgoing packets. Menu entries are added through
 * NodeQueue.addMenuEntry and then read back through static fields for the state code, the menu
 * geometry and the target mode. Every test clears the pending queue and closes the menu between
 * steps and in its finally block, because all of this state is static and would otherwise leak
 * into later clicks and later tests.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The mouse-click step of the tick with a walk and an examine entry in the menu: a left click runs
 * the top entry, which queues its packet with the clicked point, and a right click opens the menu
 * at the click, sized to its rows. The tick's menu starts with its cancel row, under the actions,
 * and choosing it only closes the menu. And an item's "Use" option: it selects the item (target
 * mode), and the use-on request that follows carries what was selected.
 */
class MenuClickTest {
	/**
	 * Queues a press event with time 0 on the pending queue and also returns it, so the caller
	 * hands the same event to MenuClick.process. Callers must clear the queue afterwards, or the
	 * old click stays queued.
	 */
	private static EntryData click(int button, int x, int y) {
		EntryData click = new EntryData(button, x, y, 0L);
		NetClient.pendingQueue.insertAfter(click, -42);
		return click;
	}

	/** A font of 6-pixel glyphs for the menu's width, the fixed canvas and the packet cipher. */
	private static void setUp() {
		// Two leading bytes, then 256 glyph widths all set to 6, then five trailing bytes. Every
		// character is therefore 6 pixels wide, which makes the asserted menu width 6 times the
		// row's length plus 8.
		byte[] font = new byte[2 + 256 + 5];
		java.util.Arrays.fill(font, 2, 2 + 256, (byte) 6);
		CollisionMap.pending = new GlyphFont(font);
		LayerState.canvasWidth = 765;
		CacheRegistry.canvasHeight = 503;
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		// Starts from an empty output queue, so packets left by an earlier test are not mixed in.
		Attachment.clearOutputQueue((byte) 0);
	}

	@Test
	void leftClickRunsTheTopEntryAndRightClickOpensTheMenu() {
		setUp();
		try {
			// The widest row is "Examine Tree", because "Walk here" has no target text; that row
			// sets the menu width checked below.
			NodeQueue.addMenuEntry(-1, true, "Walk here", 0L, 8, 20, "", 0L, true, 30, -1, -1, false);
			NodeQueue.addMenuEntry(-1, true, "Examine", 42L, 1012, 21, "Tree", 1L, false, 31, -1, -1, false);

			MenuClick.process(click(SoftRenderer.PRESS_LEFT, 300, 200));
			// State code 3, together with a limitCount equal to the click's x of 300, shows the
			// entry ran and kept the clicked point.
			assertEquals(3, NullableHolder.stateCode);
			assertEquals(300, FrameRegistry.limitCount);
			NetClient.pendingQueue.clearAll(20134);

			MenuClick.process(click(SoftRenderer.PRESS_RIGHT, 400, 480));
			assertTrue(ModelConfig2.menuOpen);
			// The menu has two rows of 16 pixels plus 22, giving a height of 54.
			assertEquals(16 * 2 + 22, Scene.menuHeight);
			// The row is 12 characters of 6 pixels plus 8, giving a width of 80.
			assertEquals(6 * "Examine Tree".length() + 8, MenuSize.width);
			// The menu is centred on the click: 400 - 40 = 360.
			assertEquals(400 - MenuSize.width / 2, MenuPosition.x);
			// A menu 54 high at y 480 would pass the canvas bottom of 503, so it sits at 503 - 54
			// = 449.
			assertEquals(503 - Scene.menuHeight, MenuOrigin.y);
		} finally {
			NetClient.pendingQueue.clearAll(20134);
			ContextMenu.close(false);
			TextBox.processQueue(-3244);
			CollisionMap.pending = null;
			Attachment.clearOutputQueue((byte) 0);
		}
	}

	@Test
	void theTicksMenuHasACancelRowThatOnlyClosesIt() {
		setUp();
		try {
			// Starts the tick's menu, which puts the cancel row in before any action is added.
			FrameQueue.processQueue(-15151);
			NodeQueue.addMenuEntry(-1, true, "Examine", 42L, 1012, 21, "Tree", 1L, false, 31, -1, -1, false);
			assertEquals(2, MenuState.overflowCount);
			assertEquals("Cancel", ((SceneObject4) TileRenderer4.cache.head.next).name);

			MenuClick.process(click(SoftRenderer.PRESS_RIGHT, 400, 200));
			NetClient.pendingQueue.clearAll(20134);
			// Rows are 16 pixels apart and start 33 below the menu origin. With two entries this
			// is 16 + 33 + origin y, and the click lands 4 pixels above that inside the cancel
			// row.
			int cancelRow = 16 * (MenuState.overflowCount - 1) + 33 + MenuOrigin.y;
			MenuClick.process(click(SoftRenderer.PRESS_LEFT, MenuPosition.x + 5, cancelRow - 4));
			assertSame(Deque.pending, ProgressBar.sheet);
			assertFalse(ModelConfig2.menuOpen);
			// State code 0 shows that no action entry ran.
			assertEquals(0, NullableHolder.stateCode);
		} finally {
			NetClient.pendingQueue.clearAll(20134);
			ContextMenu.close(false);
			TextBox.processQueue(-3244);
			CollisionMap.pending = null;
			ProgressBar.sheet = null;
			Attachment.clearOutputQueue((byte) 0);
		}
	}

	@Test
	void usingASelectedItemSendsTheComponentItsSlotAndItem() {
		GameStateHelper.cachedMenu = new SeededRandom(new int[4]);
		// The globals this test replaces are saved first and restored in finally.
		MiscUtil savedKeys = Keyboard.instance;
		SceneEntity savedPlayer = PlayerState.localPlayer;
		EquipmentLayout savedLayout = EquipmentLayout.current;
		ObjectDef[][] savedSlots = NodeCache.slots;
		Keyboard.instance = new KeyboardListener(new Canvas(), false);
		EquipmentLayout.current = new EquipmentLayout(new ByteReader(new byte[] {0}));
		PlayerState.localPlayer = new SceneEntity();
		PlayerState.localPlayer.index = 5;
		ObjectDef coins = new ObjectDef();
		// The high half holds 7 and the low half holds 3; slots[7][3] below is where that uid
		// finds the coins.
		coins.uid = 7 << 16 | 3;
		coins.itemId = 995;
		coins.id = "Coins";
		coins.optionText = "Use";
		// Target flags (bits 11 to 17) 2, target param 42.
		coins.actionMask = new TransformFlags(2 << 11, 42);
		NodeCache.slots = new ObjectDef[8][];
		NodeCache.slots[7] = new ObjectDef[] {null, null, null, coins};
		Attachment.clearOutputQueue((byte) 0);
		try {
			// Choosing "Use" with opcode 17 on the coins' uid turns on target mode and keeps the
			// target param 42.
			NodeQueue.addMenuEntry(-1, true, "Use", 0L, 17, coins.uid, "Coins", 0L, false, -1, -1, -1, false);
			MenuClick.process(click(SoftRenderer.PRESS_LEFT, 100, 100));
			assertTrue(TargetMode.active);
			assertEquals(42, Cache.selectedParam);
			NetClient.pendingQueue.clearAll(20134);
			TextBox.processQueue(-3244);

			NodeQueue.addMenuEntry(-1, true, "Use", 0L, 10, 0, "Coins -> me", 0L, false, 0, -1, -1, false);
			MenuClick.process(click(SoftRenderer.PRESS_LEFT, 100, 100));
			// popLast takes the newest queued request, and its last nine bytes are the use-on
			// body.
			ViewFactory request = (ViewFactory) WidgetDefinitionLoader.bufferPool.popLast((byte) -86);
			byte[] body = Arrays.copyOfRange(request.owner.data, request.index - 9, request.index);
			// No control key; the component (low half first), slot -1, the player, the item (its
			// low byte plus 128 first).
			assertArrayEquals(new byte[] {0, 3, 0, -1, -1, 5, 0, (byte) (995 + 128), 995 >> 8}, body);
			// Sending the use-on request leaves target mode.
			assertFalse(TargetMode.active);
		} finally {
			NetClient.pendingQueue.clearAll(20134);
			TextBox.processQueue(-3244);
			Attachment.clearOutputQueue((byte) 0);
			// Target mode is static, so it is reset here even when an assert failed while it was
			// on.
			TargetMode.active = false;
			NodeCache.slots = savedSlots;
			PlayerState.localPlayer = savedPlayer;
			EquipmentLayout.current = savedLayout;
			Keyboard.instance = savedKeys;
		}
	}
}
