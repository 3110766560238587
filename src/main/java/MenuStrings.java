/** Texts of the menu tooltip line that GameState2.drawTooltip draws. */
final class MenuStrings {
	/**
	 * Parts the verb from the selection's name on the line shown while an item or spell is selected
	 * (ChatMenu.useText, then this, then GlyphCodec.label and an arrow), as a menu entry parts its
	 * option from its target (MenuText.describe).
	 */
	static LocalizedString use = new LocalizedString(" ", null, null, null);
	/** Follows the count of the options that the title line doesn't name. */
	static LocalizedString moreOptions = new LocalizedString(" more options", null, null, null);

	/**
	 * The texts are built once when the class loads and are shared by every tooltip draw; with the
	 * constructor private, no instance can be made outside the class.
	 */
	private MenuStrings() {
	}
}
