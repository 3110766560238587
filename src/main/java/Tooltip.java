/**
 * Tooltip holds a value and a name, while its static methods pass work on to rendering code:
 * drawing an entity for some object definitions, detaching renderables across sprite layers,
 * clearing the request cache and ticking the GL buffer pool.
 */
final class Tooltip {
	int value;
	String name;

	static final void checkAlarm(byte b, ObjectDef objectdef) {
		try {
			// b must be at least 59 or at most -59; otherwise b / 59 is zero and the modulo
			// throws.
			int i = -96 % (b / 59);
			if (objectdef.type == 5
					&& objectdef.itemId != -1) {
				VorbisDecoder.renderEntity(true, objectdef, RenderSlot.renderer);
			}
			frameCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("eaa.B(").append(b).append(',').append(objectdef
							!= null ? "{...}" : "null").append(')').toString());
		}
	}

	static boolean dirty = false;
	static int frameCount;

	static final void drawLayers(Loader2 loader, int layer, int tile,
			int offset, boolean[] enabled) {
		if (TileRenderer4.cachedSprites != RenderCache2.sprites) {
			int baseHeight = SpriteCache2.spriteTable[layer].heightAt(tile, offset, 97);
			// Each enabled layer up to and including layer receives the base layer's height minus
			// its own at the same tile and offset; for example 400 - 300 passes 100.
			for (int k = 0; k <= layer; k++) {
				if (enabled == null || enabled[k]) {
					GL sprite;
					if ((sprite = SpriteCache2.spriteTable[k]) != null)
						sprite.detachRenderable(loader, tile, baseHeight - sprite.heightAt(tile,
								offset, 114), offset, 0,
								false);
				}
			}
		}
		return;
	}

	public static void clearRequests(int i) {
		try {
			requestCache = null;
			if (i < -122)
				return;
			checkAlarm((byte) 67, null);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("eaa.D(").append(i).append(')').toString());
		}
	}

	static final void tick(byte b) {
		try {
			GlBuffer.pool.updateAll(-127);
			// updateAll has already run by the time this throws, which happens for b from -108 to
			// 4.
			int i = 121 / ((b + 52) / 57);
			tickCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					new StringBuffer().append("eaa.A(").append(b).append(')').toString());
		}
	}

	static BufferPool2 requestCache = new BufferPool2();
	static int tickCount;
}
