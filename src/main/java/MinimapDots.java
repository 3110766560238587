/**
 * Draws the minimap's dots, flags and map element icons (ShaderCache.drawOverlay): a sprite centred
 * on a point given as image pixels east (drawX) and north (drawY) of the point the minimap is
 * centred on, turned and scaled with the map image and kept to the minimap component's mask
 * (SceneUtil.drawWidget).
 */
final class MinimapDots {

	/**
	 * Holder of static draw helpers; no instance can be made outside the class.
	 */
	private MinimapDots() {
	}

	/**
	 * Draws sprite for the point (drawX, drawY) on the minimap component config at (x, z), kept to
	 * the component's mask: the first commit's SceneUtil.drawWidget (og.C, same arguments in the same
	 * order), which MinimapRenderer.drawMarker draws its icons with too.
	 */
	static final void draw(int drawY, int drawX, int x, int z, boolean flag, ObjectDef config, RenderState mask,
			Drawable sprite) {
		// flag is forwarded as given; drawMapIcon always passes false.
		SceneUtil.drawWidget(drawY, drawX, x, z, flag, config, mask, sprite);
	}

	/**
	 * Draws the sprite of map element id (the SceneObjectDef that MapFunctions.loader holds, as
	 * HuffmanCodec draws it on the world map) for the point (drawX, drawY) on the minimap component
	 * config at (x, z), turned, scaled and masked as draw does. An element without a sprite draws
	 * nothing. guard is not used.
	 */
	static final void drawMapIcon(ObjectDef config, int drawX, RenderBase toolkit, byte guard, int z, int drawY, int x,
			RenderState mask, int id) {
		// The loader caches definitions, so an id repeated across icons is decoded once; guard is
		// passed on to get.
		SceneObjectDef element = MapFunctions.loader.get(guard, id);
		// spriteId -1 means the element has no sprite, so no sprite load is tried.
		if (element.spriteId == -1) {
			return;
		}
		// The sprite comes through getSprite, which keeps its sprites in the loader's sprite
		// cache, one slot for each toolkit.
		draw(drawY, drawX, x, z, false, config, mask, element.getSprite((byte) -67, false, toolkit));
	}
}
