/**
 * The scanline pass counter: ScanlineRenderer counts one per pass, and each render state stamps
 * the pass it was last set up in (EntityModel.decodeUpdates), so a state is set up once per pass.
 * It also holds the drag's drop target and the root interface's layout step (update).
 */
final class Frame2 {

	static int cycle;

	/**
	 * The component under the pointer while a component is dragged (client.processComponents
	 * sets it), the drop target SequencePlayer.updateCamera hands on at the release.
	 */
	static ObjectDef dropTarget;

	/**
	 * Lays out the root interface (ModelState2.frameIndex) at the canvas size, as
	 * PlayerRenderer.drawEntity lays out a component's group at the component's size: after the
	 * canvas is resized and after a new root interface is set, so the next frame draws the whole
	 * interface again (RedrawState.fullRedrawCycles). A root whose group isn't loaded yet (the
	 * layout loads it) asks for the layout again on the next frame (Camera.layoutRequested), as an
	 * opened interface's does (PlayerRenderer.drawEntity), so each is laid out once its group has
	 * arrived. The guard only feeds the callers'
	 * convention; flag is handed on to the layout as updateObjects takes it.
	 */
	static final void update(int guard, boolean flag) {
		// The full redraw is asked for before the -1 test, so it happens even when there is no
		// root interface to lay out.
		RedrawState.fullRedrawCycles = 2;
		// A frameIndex of -1 means no root interface is set, and there is nothing to lay out.
		if (ModelState2.frameIndex != -1) {
			GlyphFont.drawSprite(LayerState.canvasWidth, ModelState2.frameIndex, CacheRegistry.canvasHeight, 126, flag);
			// The loaded flag is read after the layout call; the |= keeps a request some other
			// code made earlier this frame instead of clearing it.
			Camera.layoutRequested |= !GlBuffer.scratch[ModelState2.frameIndex];
		}
	}
}
