/**
 * Horizontal centre of the scene viewport on the screen, where a projected x of 0 lands; and the
 * per-frame steps of the interface screen: the layout of the root interface to the canvas and the
 * animations of its model components.
 */
final class ScreenState {
	static int centerX;

	/** The cycle (Dialog.clientCycle) apply last ran for; -1 before the first frame. */
	private static int appliedCycle = -1;

	/**
	 * Lays the root interface out anew at the canvas size (Frame2.update, as ClickZone does once it
	 * has placed the canvas); SceneHelper2 calls it when the window mode changes. The guard is the
	 * caller's.
	 */
	static final void update(int guard) {
		// 105 and true go to Frame2.update as given; the guard is not forwarded.
		Frame2.update(105, true);
	}

	/**
	 * Moves on the animations of the components drawn since the last call (ObjectDef.lastCycle) by
	 * the cycles since then, frame by frame by their sequence's frame durations, as DefinitionLoader
	 * moves a mobile's: past the last frame a looping sequence steps back by its loop offset, any
	 * other starts again. A component whose frame changed is flagged to be drawn again
	 * (ModelLoader.flagsTable). Called before each frame of interfaces is drawn; the renderer and
	 * guard are the caller's.
	 */
	static final void apply(int cycle, RenderBase toolkit, byte guard) {
		// The cycle is stored before any early return, so even a call that does nothing becomes
		// the next call's baseline.
		int previous = appliedCycle;
		appliedCycle = cycle;
		// The first call (previous -1), a cycle that did not advance, or missing slots or
		// sequences end here; calls at 10 and then 10 again leave the second one idle.
		if (previous < 0 || cycle <= previous || NodeCache.slots == null || CacheRegistry.sequences == null) {
			return;
		}
		int elapsed = cycle - previous;
		for (int i = 0; i < NodeCache.slots.length; i++) {
			ObjectDef[] components = NodeCache.slots[i];
			if (components == null) {
				continue;
			}
			for (int j = 0; j < components.length; j++) {
				ObjectDef component = components[j];
				// A component whose lastCycle is below previous was not drawn since the last call
				// and keeps its frame.
				if (component == null || component.animationId == -1 || component.lastCycle < previous) {
					continue;
				}
				AnimationSequence sequence = CacheRegistry.sequences.get(component.animationId, 0);
				if (sequence == null || sequence.frames == null || sequence.frames.length == 0) {
					continue;
				}
				int frame = component.frameIndex;
				// Example: frameCycle 2, elapsed 5, durations 3 then 4. 7 exceeds 3, so the
				// component moves to frame 1 with 4 left. 4 does not exceed 4, so it stops there.
				component.frameCycle += elapsed;
				// A frame lasts at least one cycle.
				while (component.frameIndex < sequence.frames.length
						&& component.frameCycle > Math.max(1, sequence.frameDurations[component.frameIndex])) {
					component.frameCycle -= Math.max(1, sequence.frameDurations[component.frameIndex]);
					component.frameIndex++;
					if (component.frameIndex >= sequence.frames.length) {
						component.frameIndex -= sequence.loopOffset;
						// With five frames and offset 2, index 5 steps back to 3; a negative
						// offset or an index out of range restarts at 0.
						if (sequence.loopOffset < 0 || component.frameIndex < 0 || component.frameIndex >= sequence.frames.length) {
							component.frameIndex = 0;
						}
					}
				}
				// The frame after the current one, or 0 when the current one is the last.
				component.frameStep = component.frameIndex + 1 < sequence.frames.length ? component.frameIndex + 1 : 0;
				// A boundsIndex outside flagsTable is skipped rather than written, so no redraw
				// flag is set for it.
				if (component.frameIndex != frame && component.boundsIndex >= 0 && component.boundsIndex < ModelLoader.flagsTable.length) {
					ModelLoader.flagsTable[component.boundsIndex] = true;
				}
			}
		}
	}
}
