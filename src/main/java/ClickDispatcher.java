/**
 * Opens the right-click menu at a point: the step MenuClick takes for a right click, and
 * FlagHolder.reportClick for a deferred one (SceneNode.slotCount 2). It sizes the menu to its rows
 * and widest text and places it on the canvas, where the menu's draw and hover steps
 * (ScaledTexture.drawOverlays, GameStateHelper) find it (MenuPosition.x, MenuOrigin.y,
 * MenuSize.width, Scene.menuHeight), and marks it open (ModelConfig2.menuOpen, which
 * ContextMenu.close clears). The sizes follow OverlayRenderer.openSubMenu: 16 pixels a row under
 * the title, the widest line plus 8.
 */
final class ClickDispatcher {

	/**
	 * Sizes a popup menu from the widest of its title and entries and from its row count, then
	 * clamps the box into the canvas. It publishes the result through shared statics: position,
	 * both width fields, height and an open flag. The rows come from one of two sources. In
	 * grouped mode they are StreamHolder.queue's groups, measured by name; otherwise they are
	 * TileRenderer4.cache's entries, measured through MenuMetrics.entryWidth. The class holds no
	 * state and has no instances.
	 */
	private ClickDispatcher() {
	}

	/** Opens the menu centred on x, with its top at y; the guard is the caller's and not read. */
	static final void dispatch(int guard, int x, int y) {
		// Every width, the title's included, is measured with this one font.
		GlyphFont font = CollisionMap.pending;
		int width = font.measureWidthWithImages(TextStrings.menuTitle.get(LanguageConfig.languageId, (byte) 71),
				AffineMatrix.sprites, 31033);
		int rows;
		if (MenuOptions.grouped) {
			// In grouped mode each group is one row, counted before the walk measures their names.
			rows = StreamHolder.queue.size(500);
			for (DefCache group = (DefCache) StreamHolder.queue.takeFirst((byte) -13); group != null;
					group = (DefCache) StreamHolder.queue.popNode((byte) 97)) {
				width = Math.max(width, font.measureWidthWithImages(group.name, AffineMatrix.sprites, 31033));
			}
		} else {
			rows = MenuState.overflowCount;
			for (SceneObject4 entry = (SceneObject4) TileRenderer4.cache.popLast((byte) -86); entry != null;
					entry = (SceneObject4) TileRenderer4.cache.advanceCursor(-57)) {
				width = Math.max(width, MenuMetrics.entryWidth(-128, entry));
			}
		}
		width += 8;
		// Example: 3 rows without the extended style give 16 * 3 + 22 = 70 pixels.
		int height = 16 * rows + (MenuStyle.extended ? 26 : 22);
		int left = x - width / 2;
		// The right edge is pulled in first and the left clamp comes after, so a menu wider than
		// the canvas starts at 0 and runs past the right edge.
		if (left + width > LayerState.canvasWidth) {
			left = LayerState.canvasWidth - width;
		}
		if (left < 0) {
			left = 0;
		}
		int top = y;
		// Same order as the horizontal clamp: a menu taller than the canvas keeps top 0 and runs
		// past the bottom.
		if (top + height > CacheRegistry.canvasHeight) {
			top = CacheRegistry.canvasHeight - height;
		}
		if (top < 0) {
			top = 0;
		}
		MenuPosition.x = left;
		MenuOrigin.y = top;
		MenuSize.width = width;
		// Both width statics get the same value, so readers of either see the menu's real width.
		MenuState.width = width;
		Scene.menuHeight = height;
		ModelConfig2.menuOpen = true;
	}
}
