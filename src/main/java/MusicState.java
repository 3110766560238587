/**
 * The audio device that plays the music.
 */
final class MusicState {

	static ViewportRenderer player;
}
