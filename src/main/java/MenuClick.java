/**
 * The mouse-click step of the game tick (GameClient.updateGame, after the interface step has built
 * this tick's menu entries): acts on the click that the mouse handed over this tick (the first of
 * NetClient.pendingQueue) with the right-click menu, whose entries stand in TileRenderer4.cache
 * (MenuState.overflowCount of them, the newest on the top row). With the menu shut, a right click
 * opens it at the click, and a left click runs the top entry through ByteWriter.updateStatus; it
 * opens the menu instead when the shift-click option holds and there is more than the action and
 * cancel, the test the drag release paths make (SequencePlayer.updateCamera). While a drag is in
 * progress the opening waits for the release (SceneNode.slotCount 2, which FlagHolder.reportClick
 * acts on), as updateStatus defers an entry. With the menu open (ModelConfig2.menuOpen), a click
 * runs the entry under it and closes the menu, and the menu closes once the pointer leaves its box.
 * The grouped layout (MenuOptions.grouped), which nothing turns on, is not handled here.
 */
final class MenuClick {

	private MenuClick() {
	}

	/** Acts on click, null when none came this tick, and on the pointer while the menu is open. */
	static final void process(EntryData click) {
		// An open menu takes every click, so none reaches the top-entry or open paths below.
		if (ModelConfig2.menuOpen) {
			if (click != null) {
				// A click outside every row finds null, which still closes the menu without
				// running anything.
				SceneObject4 entry = entryAt(click.getX(true), click.getY(0));
				ContextMenu.close(false);
				if (entry != null) {
					// The chosen entry goes into ProgressBar.sheet for ByteWriter.updateStatus to
					// run.
					ProgressBar.sheet = entry;
					ByteWriter.updateStatus(-127);
				}
				return;
			}
			// With no click, the pointer is tested against the menu box; a point on an edge counts
			// as inside.
			int x = ChunkReader2.sharedCache.getX(0);
			int y = ChunkReader2.sharedCache.getY((byte) 121);
			if (x < MenuPosition.x || x > MenuPosition.x + MenuSize.width || y < MenuOrigin.y
					|| y > MenuOrigin.y + Scene.menuHeight) {
				ContextMenu.close(false);
			}
			return;
		}
		// There is nothing to act on without a click or with an empty menu.
		if (click == null || MenuState.overflowCount == 0) {
			return;
		}
		// Only buttons 0 and 2 are handled below; any other value does nothing.
		int button = click.getButton((byte) -29);
		// Example: with three entries, StreamSortUtil.alpha 1 and the option on, a left click
		// opens the menu instead of running the top entry.
		if (button == 0 && (StreamSortUtil.alpha != 1 && !OptionState.isEnabled((byte) 100)
				|| MenuState.overflowCount <= 2)) {
			// The top entry is the deque's last node, head.previous.
			ProgressBar.sheet = (SceneObject4) TileRenderer4.cache.head.previous;
			ByteWriter.updateStatus(-127);
		} else if (button == 0 || button == 2) {
			// An active target or a map drag defers the opening: slotCount 2 has
			// FlagHolder.reportClick open the menu on release.
			if (ActiveTarget.current != null || client.mapDragState > 0) {
				SceneNode.slotCount = 2;
			} else {
				ClickDispatcher.dispatch(15460, click.getX(true), click.getY(0));
			}
		}
	}

	/**
	 * The entry whose row holds x, y, or null: the rows and their 16-pixel bands as
	 * ScaledTexture.drawOverlays lays them out and highlights them, the first entry lowest.
	 */
	private static SceneObject4 entryAt(int x, int y) {
		// Edges are left out: a click exactly on the left or right border hits no row.
		if (x <= MenuPosition.x || x >= MenuPosition.x + MenuSize.width) {
			return null;
		}
		// row counts entries in walk order; row 0 sits lowest on the screen.
		int row = 0;
		for (SceneObject4 entry = (SceneObject4) TileRenderer4.cache.popLast((byte) -86); entry != null;
				entry = (SceneObject4) TileRenderer4.cache.advanceCursor(-57)) {
			// Example: 3 entries with the menu top at y 100 put row 0 at 165 and row 2 at 133;
			// each band covers rowY - 12 to rowY + 3.
			int rowY = 16 * (MenuState.overflowCount - 1 - row) + 33 + MenuOrigin.y;
			// An entry whose visible flag is false is not returned, but it still takes up its row.
			if (y > rowY - 13 && y < rowY + 4 && entry.visible) {
				return entry;
			}
			row++;
		}
		return null;
	}
}
