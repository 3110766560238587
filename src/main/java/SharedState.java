/**
 * The audio device that plays the sound effects: EdgeDetectTextureOp.initAudio makes it and hands
 * it the effect mixer (OverlayTileSet.cachedBuffer); SoundSystem tops it up each tick.
 */
final class SharedState {

	static ViewportRenderer effectsPlayer;

	/**
	 * A soft-reference cache that ReferenceNode.refreshShared refreshes: ProfileCache.updateAll
	 * (the first commit's update(30407): qj.I, the only cache method that walks its ReferenceNodes
	 * and drops those whose referent is gone) ages it and drops its collected entries. No loader
	 * hands one over yet, and the refresh skips while there is none.
	 */
	static ProfileCache instance;
}
