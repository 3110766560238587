/** Builds the text of a right-click menu line from its entry. */
final class MenuText {
	static int describeCount;

	/** The option followed by its target, as "Take Coins"; an entry without a target shows only the option. */
	static final String describe(SceneObject4 entry, byte unused) {
		describeCount++;
		if (entry.tag != null && entry.tag.length() > 0) {
			return entry.name + " " + entry.tag;
		}
		return entry.name;
	}
}
