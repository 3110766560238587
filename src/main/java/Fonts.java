/**
 * The font that the pinned map-element labels are drawn in (LabelOverlay.drawNameLabel): one of
 * the world map's fonts, like those TransformFlags.selectProfile picks by zoom for the element
 * names.
 */
final class Fonts {

	/**
	 * Null until set; every pinned label shares this one font.
	 */
	static ActiveBuffer labelFont;
}
