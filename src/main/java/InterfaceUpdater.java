/**
 * Advances the animations of the model components. A component's animation is set by the
 * animation change (GameClient, type 5: animationId, frame 0, next frame 1, no elapsed ticks) and
 * drawn by SceneRenderer3.drawWidgetTree with frameIndex, frameCycle and frameStep (the next frame,
 * which the model is tweened towards). Each component keeps the client tick it was last advanced
 * to (animTick, against Dialog.clientCycle, the tick count), so the two passes that advance it never
 * advance it twice for one tick: the tick step here (GameClient in the game, client while the
 * lobby's interfaces are shown), over every loaded interface, and the pass over the root interface
 * before each frame is drawn (Unloader.unload).
 */
final class InterfaceUpdater {

	/** Advances every animated component of every loaded interface; guard is not used. */
	static final void update(int guard) {
		// Nothing is loaded yet, so there is nothing to advance.
		if (NodeCache.slots == null) {
			return;
		}
		// Each group holds one interface's components; a null slot is an interface that is not
		// loaded.
		for (int group = 0; group < NodeCache.slots.length; group++) {
			ObjectDef[] components = NodeCache.slots[group];
			if (components != null) {
				advance(components);
			}
		}
	}

	/** Advances the animated components of one list and of their dynamic children. */
	private static void advance(ObjectDef[] components) {
		for (int index = 0; index < components.length; index++) {
			ObjectDef component = components[index];
			if (component == null) {
				continue;
			}
			// Children are advanced before their parent, so a whole tree moves on in one pass.
			if (component.children != null) {
				advance(component.children);
			}
			animate(component);
		}
	}

	/**
	 * Moves the component's animation on by the ticks since it was last passed over (none the first
	 * time it is seen), frame by frame: past the last frame it loops back by the sequence's loop offset,
	 * or starts over. Each new frame plays its sound and marks the component for redraw.
	 */
	static final void animate(ObjectDef component) {
		// An animTick of 0 means never seen: the component is stamped and does not move, so it
		// does not jump ahead by the whole clientCycle.
		int elapsed = component.animTick == 0 ? 0 : Dialog.clientCycle - component.animTick;
		component.animTick = Dialog.clientCycle;
		// The tick is stamped even with no animation, so an animation set later counts from here;
		// elapsed 0 also means the other pass already advanced this component this tick.
		if (component.animationId == -1 || elapsed <= 0) {
			return;
		}
		AnimationSequence animation = CacheRegistry.sequences.get(component.animationId, 0);
		// A sequence that is not loaded leaves the frame as it is; the stamp stays, so those ticks
		// are dropped rather than caught up.
		if (animation == null || animation.frames == null) {
			return;
		}
		int length = animation.frames.length;
		component.frameCycle += elapsed;
		boolean moved = false;
		// Frames of no duration would hold the loop: it stops after the elapsed ticks' worth of frames.
		for (int steps = 0; steps < length + elapsed && component.frameIndex < length
				&& component.frameCycle > animation.frameDurations[component.frameIndex]; steps++) {
			// A frame is left only once frameCycle exceeds its duration: a 4-tick frame with
			// frameCycle 6 moves on and keeps 2.
			component.frameCycle -= animation.frameDurations[component.frameIndex];
			component.frameIndex++;
			if (component.frameIndex >= length) {
				// Past the end, loopOffset counts back from the last frame: 10 frames with
				// loopOffset 3 resume at frame 7; a negative offset, or one out of range, restarts
				// at 0.
				component.frameIndex = animation.loopOffset < 0 ? 0 : length - animation.loopOffset;
				if (component.frameIndex < 0 || component.frameIndex >= length) {
					component.frameIndex = 0;
				}
			}
			// The next frame wraps in the same way, and is -1 when there is no valid next frame.
			component.frameStep = component.frameIndex + 1;
			if (component.frameStep >= length) {
				component.frameStep = animation.loopOffset < 0 ? 0 : length - animation.loopOffset;
				if (component.frameStep < 0 || component.frameStep >= length) {
					component.frameStep = -1;
				}
			}
			// Every frame passed plays its sound, not only the last one reached.
			AnimationSounds.play(component.frameIndex, (byte) -105, animation);
			moved = true;
		}
		// One redraw mark per call, however many frames moved.
		if (moved) {
			StreamSortUtil.flagVisible((byte) -100, component);
		}
	}

	private InterfaceUpdater() {
	}
}
