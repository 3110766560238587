/** The colour table of the renderers. */
final class ColorTables {
	/**
	 * RGB of every packed HSL colour (hue in bits 10-15, saturation 7-9, lightness 0-6), built once
	 * by ColorTableBuilder.buildColorTable.
	 */
	static int[] colorTable;
}
