/** The minimap marker sprites, by icon index. */
final class MarkerSet {
	static Drawable[] markers;
}
