/**
 * Builds shared textures once: loadSprites decodes SpriteHolder.sprite, TextCodec.cache and, when
 * context.shaderCache.hasBuffers(14) is true, NoiseTexture.texture through
 * ResourceTracker.decodeBlob, skipping any that is already set. applyState stores a new
 * LayoutState.npcFunctionMask and clears the NPC model cache.
 */
final class SpriteCacheLoader {

	static double cachedScale = -1.0D;
	static int pendingState = -1;
	static int pendingCode;
	static int loadCount;
	static int initCount;

	static final void applyState(int layoutValue, int code) {
		try {
			LayoutState.npcFunctionMask = layoutValue;
			++initCount;
			OggStreamDecoder.npcModelCache.clearAll(-11294);
			if(code != 128) {
				pendingCode = 104;
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nha.B(" + layoutValue + ',' + code + ')');
		}
	}

	static final void loadSprites(boolean flag, RenderContext context) {
		try {
			++loadCount;
			if(SpriteHolder.sprite == null) {
				SpriteHolder.sprite = ResourceTracker.decodeBlob(-19357, new MapRegionLoader().allocateBuffer(128, 128, flag, 16), false);
			}

			if(null == TextCodec.cache) {
				TextCodec.cache = ResourceTracker.decodeBlob(-19357, new KeyGen().generate(128, 34037, 128, 16), false);
			}

			ShaderCache shaders = context.shaderCache;
			// A true flag also calls applyState(-46, -91), which sets pendingCode to 104 because
			// -91 is not 128.
			if(flag) {
				applyState(-46, -91);
			}

			if(shaders.hasBuffers(14) && NoiseTexture.texture == null) {
				NoiseTexture.texture = ResourceTracker.decodeBlob(-19357, NoiseGenerator.generate(16.0F, 0.6F, 128, 0.5F, 16, (byte) 118, 8, 4.0F, new NoiseSource(419684), 128, 4.0F), false);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nha.A(" + flag + ',' + (context != null?"{...}":"null") + ')');
		}
	}
}
