/**
 * Colour table that replaces the HSL palette when the light effects read their colour; null uses
 * ColorTables.colorTable.
 */
final class PaletteOverrides {

	/**
	 * Null by default, so ColorTables.colorTable is used until a table is set here.
	 */
	static int[] colours;
}
