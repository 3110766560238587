/** Makes the Renderable that draws one part of a loading screen, chosen by the part's kind. */
interface RenderableFactory {
	/**
	 * The returned Renderable is what WidgetGroup then prepares, checks with isReady and draws.
	 */
	Renderable create(int guard, StateProvider part);
}
