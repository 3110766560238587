/**
 * The options of a map element (menu actions 1006, 1007, 1010, 1011 and 1001, which WidgetView adds
 * for options 0 to 4 of the element's definition). Choosing one posts the element's option event,
 * the same way WidgetView posts its leave, enter and in-range events (16, 15 and 17).
 */
final class ExtendedActions {

	/**
	 * The option events in option order. They are the first commit's script triggers 10 to 14, which
	 * nothing else reads and which sit just below the map-element triggers 16 and 17.
	 */
	private static final SceneHelper2[] OPTION_EVENTS = {TextureLoader.helper, ViewState.emptyText,
			RenderState2.textStore, FontConfigReader.fallbackText, TileDecoder.message};

	/** The menu action of each option, in option order. */
	private static final int[] OPTION_ACTIONS = {1006, 1007, 1010, 1011, 1001};

	/**
	 * Posts the option event for the map element id of the given category; action is the menu action
	 * (Resampler.handleMenuAction). guard is the caller's and is not used.
	 */
	static final void handle(int id, int guard, int category, int action) {
		// A linear search of five entries. The index it finds also picks the event from
		// OPTION_EVENTS, so both arrays must keep the same order and length. An action that is not
		// in the table posts nothing.
		for (int option = 0; option < OPTION_ACTIONS.length; option++) {
			// For example, action 1010 matches at index 2 and posts RenderState2.textStore.
			if (OPTION_ACTIONS[option] == action) {
				EventDispatch.post(OPTION_EVENTS[option], id, category);
				// Returns at the first match; the actions are all distinct, so at most one event
				// is posted per call.
				return;
			}
		}
	}

	private ExtendedActions() {
	}
}
