/**
 * The minimap marker sprites, by icon index: the arrow drawn on the map's edge toward a target
 * outside it (markers), and the marker drawn in place over a target inside it (icons)
 * (MinimapRenderer.drawMarker). The first commit loads neither under these names;
 * BufferPool.loadModelSets hands them two of the sets it loads.
 */
final class MarkerSet {
	/**
	 * Indexed by icon index; null until BufferPool.loadModelSets assigns a set.
	 */
	static Drawable[] markers;
	/**
	 * Indexed as markers is, for the targets that lie inside the map.
	 */
	static Drawable[] icons;
}
