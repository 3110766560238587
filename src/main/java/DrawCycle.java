/**
 * Counter of scene draws.
 */
final class DrawCycle {

	static int count;
}
