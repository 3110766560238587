/**
 * Volume the music fades in to.
 */
final class FadeInVolume {

	static int target;
}
