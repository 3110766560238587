/**
 * Volume the music rises by each tick while it fades in.
 */
final class FadeInStep {

	static int step;
}
