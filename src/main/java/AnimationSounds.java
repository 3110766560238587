/**
 * Plays the sound that a frame of an animation carries when the animation runs on an interface
 * component, where the sound has no place in the world: it is played where the listener is, as
 * SortHelper.enqueueSprite plays the sounds of the local player's own animations.
 */
final class AnimationSounds {

	/** Plays the sound of frame of animation, if it has one. The guard is not used. */
	static final void play(int frame, byte guard, AnimationSequence animation) {
		// The sound is played at the listener, taken to be the local player, so nothing plays
		// before one exists.
		if (PlayerState.localPlayer == null) {
			return;
		}
		SortHelper.enqueueSprite(PlayerState.localPlayer, animation, -29701, frame);
	}

	/**
	 * Static helper only; no instances are made.
	 */
	private AnimationSounds() {
	}
}
