/**
 * The audio device that plays the sound effects: EdgeDetectTextureOp.initAudio makes it and hands
 * it the effect mixer (OverlayTileSet.cachedBuffer); SoundSystem tops it up each tick.
 */
final class SharedState {

	/**
	 * Null until initAudio assigns it, since it is a static with no initializer.
	 */
	static ViewportRenderer effectsPlayer;
}
