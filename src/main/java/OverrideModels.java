/** Fonts held ready for the ids in OverrideIds.ids, at the same positions. */
final class OverrideModels {
	/**
	 * Must stay the same length as OverrideIds.ids, since the two are paired by position.
	 */
	static TimeFormatter[] models;
}
