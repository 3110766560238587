/**
 * The toolkit switch: puts a renderer of the asked toolkit in RenderSlot.renderer, the one every
 * draw of the client goes through. The load makes the first (the stage that opens the sprites,
 * ColorTable.updateLoading), BufferTransfer makes the one the player chose, and a failed frame
 * (client's recovery, FrameTicker) falls back to the software toolkit, 0.
 */
final class FileRequest {

	private FileRequest() {
	}

	/**
	 * Releases the current renderer and makes one of toolkit (RenderBase.create's numbering: 0
	 * software, 1, 2, 3 and 5 the hardware ones) on the game canvas, with the load's texture source
	 * and shader archive and no multisampling, as ChatMenu makes its own. A hardware toolkit that
	 * can't be made leaves the software one, which the preferences then keep. What the interface
	 * components cached for the old renderer is dropped (ByteCodec.releaseAll), the fonts and sprite
	 * sets the load made for it are made again for the new one, and the whole screen is drawn anew.
	 * Once the load has made the definition loaders (ColorTable.loadConfig), the item icons and the
	 * models built for the old renderer are dropped too (the model-detail update, BitFlags.updateFlags,
	 * which hands the same features to each model cache), as the new renderer, taking the slot the old
	 * one freed, would find them under its own slot; that update also loads a shown map (the
	 * title's, the lobby's or the game's) again, its scene and minimap on the new renderer.
	 * fromLoadingScreen is true when the loading screen's own thread asks; guard is the callers'.
	 */
	static final synchronized void switchTo(boolean fromLoadingScreen, byte guard, int toolkit) {
		// The slot is cleared before the release, so nothing draws through a renderer that is
		// being torn down. The method is synchronized, so two switches never interleave.
		RenderBase previous = RenderSlot.renderer;
		RenderSlot.renderer = null;
		if (previous != null) {
			previous.release((byte) -90);
		}
		// The components' cached data for the old renderer is dropped before the new renderer
		// exists.
		ByteCodec.releaseAll(false);
		try {
			RenderSlot.renderer = CanvasRendererBase.createRenderer(Index.instance, 0, (byte) -114,
					ModelEntity2.sharedDispatcher, toolkit, CharIndexTable.canvasHandle);
		} catch (RuntimeException failure) {
			// The software toolkit has nothing to fall back to, so its failure goes to the caller,
			// and RenderSlot.renderer is left null.
			if (toolkit == 0) {
				throw failure;
			}
			// This second attempt is not wrapped in a try, so a failure here also escapes with the
			// slot left null.
			RenderSlot.renderer = CanvasRendererBase.createRenderer(Index.instance, 0, (byte) -114,
					ModelEntity2.sharedDispatcher, 0, CharIndexTable.canvasHandle);
			// The settings exist only after the preferences are loaded. apply receives 0, the
			// software toolkit, so the stored choice follows the fallback.
			if (ColorTable.settings != null) {
				ColorTable.settings.apply(true, 0, ColorTable.settings.toolkit);
				SceneObject2.flushPending(-2);
			}
		}
		// Each asset set is made again only if the load has already made it once for some
		// renderer.
		if (SharedHolder.defaultFont != null) {
			LoginFlow.loadAssets(RenderSlot.renderer, false);
		}
		if (ImageHolder.defaults != null) {
			ColorTable.loadSpriteSets(RenderSlot.renderer);
		}
		// Runs only after the fonts and sprite sets exist on the new renderer.
		OpcodeTable.refresh(true);
		// The object definition loader shows that the definition loaders exist; before it does,
		// there are no models or icons to drop.
		if (ObjectCatalog.definitionCache != null) {
			// The result cache is flushed before updateFlags, so no icon made on the old renderer
			// is kept through the switch.
			ModelCache.definitions.flushResultCache(21503);
			BitFlags.updateFlags((byte) 22);
		}
	}
}
