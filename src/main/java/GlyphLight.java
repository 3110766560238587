/**
 * The unit normal (scaled by 256) of a flat-shaded face of MeshModel, which lights the whole face
 * with one colour.
 */
final class GlyphLight {

	int x;
	int y;
	int z;

	GlyphLight() {
	}

	/**
	 * Copies the three components, so changing the copy leaves other as it was.
	 */
	GlyphLight(GlyphLight other) {
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}
}
