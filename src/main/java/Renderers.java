/**
 * The display setting that ViewportState2.setGameState reapplies when the game switches between the
 * large login screens and the game view.
 */
final class Renderers {

	static BaseRenderer2 display;
}
