/**
 * Texts by table and index, which ModelDefinition.applyOverlayTile sets a component's text from.
 * Nothing in the first commit fills the tables (nor calls applyOverlayTile).
 */
final class TextTables {

	/** The texts, by table and then index; an entry may be null. */
	static String[][] texts;

	private TextTables() {
	}
}
