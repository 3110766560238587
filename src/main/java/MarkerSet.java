/**
 * The minimap marker sprites, by icon index: the arrow drawn on the map's edge toward a target
 * outside it (markers), and the marker drawn in place over a target inside it (icons)
 * (MinimapRenderer.drawMarker). Nothing in the first commit loads either set.
 */
final class MarkerSet {
	static Drawable[] markers;
	static Drawable[] icons;
}
