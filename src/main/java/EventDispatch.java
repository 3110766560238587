/**
 * Posts the script event of a map element: WidgetView when an element comes into range, stays in
 * it or leaves it, ExtendedActions for the element's menu options.
 */
final class EventDispatch {

	/**
	 * Looks the script of the trigger up for the element id, falling back to its category (the
	 * first-commit lookup ModelState.loadModel), and hands a run of it to the script engine with
	 * the element id and category as its arguments. Nothing is run when the script archive
	 * (Stores.store) is not open or no script is found. The run goes straight to ScriptRunner,
	 * since the component event queues the client drains expect an owning component, which a map
	 * element has not.
	 */
	static final void post(SceneHelper2 trigger, int id, int category) {
		// Checked before the lookup, so the lookup is never attempted while the script archive is
		// absent.
		if (Stores.store == null) {
			return;
		}
		// Tries the element id first and then its category, so a script set on the id wins over
		// one set on the category.
		ChatMenu script = ModelState.loadModel(trigger, id, -23265, category);
		if (script == null) {
			return;
		}
		// A bare UiComponent serves only as a carrier. Its children hold the script first and then
		// the two arguments in that order, and the runner relies on that order.
		UiComponent event = new UiComponent();
		// id and category are autoboxed into Integer objects in the array.
		event.children = new Object[] {script, id, category};
		ScriptRunner.run(event);
	}

	private EventDispatch() {
	}
}
