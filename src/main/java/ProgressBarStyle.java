/** A loading bar part: its placement and text (SceneNode) and the colours of its frame and fill. */
final class ProgressBarStyle extends SceneNode {
	/** Colour of the bar's outer frame. */
	int borderColor;
	/** Colour of the filled share of the bar. */
	int fillColor;

	ProgressBarStyle(SceneUtil horizontalAlign, Surface verticalAlign, int x, int y, int width, int height, int textOffsetY, int fontId,
			int textColour, int borderColor, int fillColor) {
		// The placement, size and text arguments go to SceneNode unchanged; only the two colours
		// are kept in this class.
		super(horizontalAlign, verticalAlign, x, y, width, height, textOffsetY, fontId, textColour);
		// The colours are stored as given, with no range check.
		this.borderColor = borderColor;
		this.fillColor = fillColor;
	}
}
