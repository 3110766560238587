/**
 * The interface step of the tick (GameClient in the game, client while the lobby's interfaces are
 * shown): advances the animations of the model components. A component's animation is set by the
 * animation change (GameClient, type 5: animationId, frame 0, next frame 1, no elapsed ticks) and
 * drawn by SceneRenderer3.drawWidgetTree with frameIndex, frameCycle and frameStep (the next frame,
 * which the model is tweened towards); nothing else moves it.
 */
final class InterfaceUpdater {

	/** Advances every animated component of every loaded interface one tick; guard is not used. */
	static final void update(int guard) {
		if (NodeCache.slots == null) {
			return;
		}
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
			if (component.children != null) {
				advance(component.children);
			}
			if (component.animationId == -1) {
				continue;
			}
			AnimationSequence animation = CacheRegistry.sequences.get(component.animationId, 0);
			if (animation == null || animation.frames == null) {
				continue;
			}
			int length = animation.frames.length;
			component.frameCycle++;
			boolean moved = false;
			// At most one pass over the frames a tick, so frames of no duration cannot hold it.
			for (int steps = 0; steps < length && component.frameIndex < length
					&& component.frameCycle > animation.frameDurations[component.frameIndex]; steps++) {
				component.frameCycle -= animation.frameDurations[component.frameIndex];
				component.frameIndex++;
				// Past the last frame the animation loops back by its loop offset, or starts over.
				if (component.frameIndex >= length) {
					component.frameIndex = animation.loopOffset < 0 ? 0 : length - animation.loopOffset;
					if (component.frameIndex < 0 || component.frameIndex >= length) {
						component.frameIndex = 0;
					}
				}
				component.frameStep = component.frameIndex + 1;
				if (component.frameStep >= length) {
					component.frameStep = animation.loopOffset < 0 ? 0 : length - animation.loopOffset;
					if (component.frameStep < 0 || component.frameStep >= length) {
						component.frameStep = -1;
					}
				}
				AnimationSounds.play(component.frameIndex, (byte) -105, animation);
				moved = true;
			}
			if (moved) {
				StreamSortUtil.flagVisible((byte) -100, component);
			}
		}
	}

	private InterfaceUpdater() {
	}
}
