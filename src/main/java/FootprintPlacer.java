/**
 * Places the footprint (the ground shadow, Loader2) of an animated or static scene model on the
 * ground layers, the inverse of Tooltip.drawLayers, which takes it off again.
 */
final class FootprintPlacer {

	/**
	 * Casts footprint on the ground of layer and the layers below it at (tile, offset), each
	 * shifted by the height between that layer's ground and the top one. With placed given, a
	 * layer takes the footprint only where its ground can (canDraw), and placed records which
	 * layers did, so that Tooltip.drawLayers removes it from those alone. Nothing is placed while
	 * the scene's height maps are the shared placeholder ones (RenderCache2.sprites).
	 */
	static final void place(Loader2 footprint, int layer, int tile, int offset, boolean[] placed) {
		// Compares references, not contents: while the height maps are the placeholders, the
		// method returns before any ground is read.
		if (TileRenderer4.cachedSprites == RenderCache2.sprites) {
			return;
		}
		// The height of the top layer at this spot. Each layer's shift is this height minus that
		// layer's own ground height there; for example, 300 on top and 100 on layer 0 gives a
		// shift of 200 for layer 0.
		int baseHeight = SpriteCache2.spriteTable[layer].heightAt(tile, offset, 97);
		// Covers layers 0 up to and including layer; a layer whose ground is null is skipped, and
		// its placed entry is left untouched.
		for (int k = 0; k <= layer; k++) {
			GL ground = SpriteCache2.spriteTable[k];
			if (ground == null) {
				continue;
			}
			int height = baseHeight - ground.heightAt(tile, offset, 114);
			// Without placed, every ground that exists takes the footprint, with no canDraw test.
			if (placed != null) {
				placed[k] = ground.canDraw(footprint, tile, height, offset, 0, false);
				// A layer that refuses keeps false in placed and is not given the footprint.
				if (!placed[k]) {
					continue;
				}
			}
			ground.attachRenderable(footprint, tile, height, offset, 0, false);
		}
	}
}
