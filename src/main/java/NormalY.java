/**
 * The server environments that the modewhere parameter chooses among (MemberRecord.findByHash
 * picks one by its id).
 */
final class NormalY {

	/** Every environment, in the order of their ids (0 to 5); guard is not used. */
	static final ScratchBuffer[] getAll(byte guard) {
		// A new array is built on each call from the current static fields, so a field that is
		// still null gives a null slot.
		return new ScratchBuffer[] {DisplayListHandle.liveState, FlagCounter.officeResource, WorldInitializer.config,
				SocketLoader.cacheStore, ScratchBuffer.local, TileRenderer3.archive};
	}

	/**
	 * Puts the toolkit a benchmark measures in use (ModelData2.runBenchmark): shows text on the
	 * loading screen (with showText), makes a renderer of toolkit (FileRequest.switchTo), and
	 * records in the renderMode option the toolkit that was made, 0 where the asked hardware
	 * toolkit failed and the software one stands instead, so the caller sees the switch failed.
	 * guard is the caller's.
	 */
	static final void setRenderMode(String text, int guard, boolean showText, int toolkit) {
		// Text is shown only when a renderer, a font and Tracker.current all exist.
		if (showText && RenderSlot.renderer != null && Context.loadedFont != null && Tracker.current != null) {
			LoadingScreen.show(0, true, text, RenderSlot.renderer, Context.loadedFont, Tracker.current);
			RenderSlot.renderer.endFrame();
		}
		// guard is narrowed to a byte here, so only its low eight bits reach switchTo.
		FileRequest.switchTo(false, (byte) guard, toolkit);
		// Both software toolkits (0 and 2) make a SoftwareRenderer; a hardware one that does is the fallback.
		boolean made = toolkit == 0 || toolkit == 2 || !(RenderSlot.renderer instanceof SoftwareRenderer);
		// For toolkit 1, if the switch left a SoftwareRenderer, made is false and 0 is recorded;
		// the last argument passes renderMode's current value.
		ColorTable.settings.apply(true, made ? toolkit : 0, ColorTable.settings.renderMode);
	}
}
