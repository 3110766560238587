/** Texts of the menu tooltip line that GameState2.drawTooltip draws. */
final class MenuStrings {
	/** Starts the line while an item is selected: "Use", then the item and an arrow. */
	static LocalizedString use = new LocalizedString("Use ", null, null, null);
	/** Follows the count of the options that the title line doesn't name. */
	static LocalizedString moreOptions = new LocalizedString(" more options", null, null, null);

	private MenuStrings() {
	}
}
