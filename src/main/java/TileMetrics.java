/** Spacing of the models that the renderer benchmark draws. */
final class TileMetrics {
	/** Distance between neighbouring models, in model units. */
	static int unit;
}
