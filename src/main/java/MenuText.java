/** Builds the text of a right-click menu line from its entry, and holds the texts of three options. */
final class MenuText {
	/**
	 * Counts calls to describe, including those that MenuMetrics.entryWidth makes for each
	 * measurement.
	 */
	static int describeCount;

	/** The option that shows an item's or a location's description. */
	static LocalizedString examineText = new LocalizedString("Examine", null, null, null);
	/** The walk option of a tile that has other options too. */
	static LocalizedString extraWalkText = new LocalizedString("Walk here", null, null, null);
	/** The menu's cancel row (Deque.pending). */
	static LocalizedString cancelText = new LocalizedString("Cancel", null, null, null);

	/** The option followed by its target, as "Take Coins"; an entry without a target shows only the option. */
	static final String describe(SceneObject4 entry, byte unused) {
		// Counted before the tag check, so calls with a target and without one both count.
		describeCount++;
		// A null or empty tag counts as no target, so no trailing space is added and the name
		// comes back as it stands.
		if (entry.tag != null && entry.tag.length() > 0) {
			return entry.name + " " + entry.tag;
		}
		return entry.name;
	}
}
