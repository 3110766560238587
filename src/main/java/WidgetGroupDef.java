/** The data of a loading screen: its parts, how long it stays at least, and its fade time. */
final class WidgetGroupDef {
	/** The parts, each made into a Renderable by the group's factory. */
	StateProvider[] parts;
	/** Milliseconds the screen stays before it counts as finished. */
	int minDuration;
	/** Milliseconds the screen takes to fade into the next one. */
	int fadeDuration;
}
