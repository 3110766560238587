/*
 * Draws queued item icons in one batch and sorts name lists with their ids kept alongside.
 * drawMenu drains the Counters queue in SceneState3.factory. When option 43 is set, each entry
 * goes through an off-screen renderer that is built once on a 36 by 32 canvas and kept in
 * UiComponent statics. Otherwise each entry is built straight into the given target with the
 * default font. sortByName is an in-place quicksort over parallel name and id arrays.
 */
import java.awt.Canvas;

final class ChatMenu extends ListNode {
	static TextureNames menuFonts;
	static byte menuFlag = -6;
	/** Menu text of the item or spell selected for use (target mode); the use menu entries start with it. */
	static String useText;
	SceneHelper2 menuSprite;
	int[] menuOrder;

	static final void drawMenu(int i, RenderBase target) {
		try {
			renderCalls++;
			// An empty queue returns before any renderer is created.
			if (SceneState3.factory.size(-74) == 0)
				return;
			if (ColorTable.settings.options.getValue(43) != 0) {
				// The off-screen renderer and its base renderer are built on first use and then
				// reused by every later batch.
				if (UiComponent.pool == null) {
					Canvas c = new Canvas();
					c.setSize(36, 32);
					UiComponent.pool = CanvasRendererBase.createRenderer(
						Index.instance, 0, (byte) -114,
						ModelEntity2.sharedDispatcher, 0, c);
					UiComponent.cache = UiComponent.pool.createBaseRenderer(
						ModelData3.loadModel(true, VorbisDecoder.stateCode,
							  TileSlots.tileCache),
						CacheEntry.loadSpriteSheet(ProfileLevel4.spriteArchive,
							     VorbisDecoder.stateCode, 0),
						true);
				}

				// Each entry is released once it is built; the first comes from popLast and each
				// later one from advanceCursor.
				Counters next = (Counters) SceneState3.factory.popLast((byte) -86);
				while (next != null) {
					// Entries with iconShown set are built with the local player's model, the
					// others with null.
					ModelCache.definitions
						.buildModel(UiComponent.pool, false, next.itemId, next.itemAmount,
						   next.iconShown ? PlayerState.localPlayer.model : null,
						   UiComponent.cache, next.stackMode, 36, false, target,
						   next.shadowColour, next.outline);
					next.release((byte) 95);
					next = (Counters) SceneState3.factory.advanceCursor(-63);
				}
			} else {
				Counters next
					= (Counters) SceneState3.factory.popLast((byte) -86);
				while (next != null) {
					ModelCache.definitions.buildModel(target, false, next.itemId, next.itemAmount,
						       next.iconShown ? PlayerState.localPlayer.model : null,
						       SharedHolder.defaultFont, next.stackMode, 36, false, target,
						       next.shadowColour, next.outline);
					next.release((byte) 61);
					next = (Counters) SceneState3.factory.advanceCursor(-83);
				}
				// Only the direct path calls Tracker.enableAll(false) after drawing.
				Tracker.enableAll(false);
			}
			int guard = -125 % ((37 - i) / 58);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nba.B(" + i + ',' + (target != null ? "{...}" : "null") + ')'));
		}
	}

	int menuHeight;
	String[] menuLabels;
	NodeRing2[] menuButtons;
	int menuWidth;
	long[] menuTimes;
	int menuSize;
	int menuIndex;
	/** The last of the six header values SpriteLoader2.decodeDefinition reads from the footer. */
	int menuOffset;
	static WidgetDefaults menuCache = new WidgetDefaults(34, 20);
	String menuTitle;
	int[] menuIds;
	static int drawCount;
	int sortCalls;
	static int sortCount;
	int cursorSlot;
	static int renderCalls;

	// Quicksort of the names between low and i, keeping the ids in step.
	static final void sortByName(int i, int[] is, String[] strings, int low,
				     byte b) {
		try {
			sortCount++;
			if (low < i) {
				// The middle element is the pivot and is swapped to index i, so the loop scans low
				// to i-1; each string swap is repeated in is so ids stay with their names.
				int mid = (low + i) / 2;
				int store = low;
				String string = strings[mid];
				strings[mid] = strings[i];
				strings[i] = string;
				int pivotValue = is[mid];
				is[mid] = is[i];
				is[i] = pivotValue;
				for (int j = low; j < i; j++) {
					// With a null pivot every entry moves left; otherwise null names stay right,
					// so nulls gather at the end. (j & 1) > compareTo means strictly less on even
					// j but less or equal on odd j: for two names equal to the pivot, the one at j
					// 2 stays right and the one at j 3 moves left.
					if ((string == null
					     || ((strings[j] != null)
						 && (((j & 1)
						       > strings[j]
							     .compareTo
							     (string)))))) {
						String swapString = strings[j];
						strings[j] = strings[store];
						strings[store] = swapString;
						int swapValue = is[j];
						is[j] = is[store];
						is[store++] = swapValue;
					}
				}
				// The pivot name and id go to store, their final slot, before each side is sorted
				// recursively with -52.
				strings[i] = strings[store];
				strings[store] = string;
				is[i] = is[store];
				is[store] = pivotValue;
				sortByName(store - 1, is, strings, low,
					   (byte) -52);
				sortByName(i, is, strings, store + 1, (byte) -52);
			}
			if (b != -52)
				sortByName(-86, null, null, 115, (byte) -66);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     ("nba.C(" + i + ',' + ((is != null)
								    ? "{...}" : "null")
					      + ',' + ((strings != null)
						       ? "{...}" : "null")
					      + ',' + low + ',' + b + ')'));
		}
	}

	public static void clearState(int i) {
		try {
			menuFonts = null;
			// For i of 37 or less, drawMenu runs with no target before menuCache is cleared.
			if (i <= 37)
				drawMenu(-55, null);
			menuCache = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					     "nba.A(" + i + ')');
		}
	}

	public ChatMenu() {
		/* empty */
	}
}
