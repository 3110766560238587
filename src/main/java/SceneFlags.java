/**
 * Scene build settings: the high-detail flag that SceneRenderer and the scene setup read, and the
 * face table of tiles whose underlay is hidden.
 */
final class SceneFlags {

	/**
	 * Set by apply for a scene mode other than 0 (the mode that also shows the skybox): planes then
	 * get high-detail ground flags and the occluder shading of HuffmanCodec.buildTileShading.
	 */
	static boolean highDetail;
	/** Set when a moving overlay is queued and the pending overlay lists must be sorted again. */
	static boolean needsSort;
	/**
	 * Third point of each face of the tiles with a hidden underlay, by shape and face; the first points
	 * are ObjectDrawer.table and the second EdgeDetectTextureOp.lookupTable. The first commit lacks
	 * this table: each row is a choice of points for which the faces cover the tile once, all turning
	 * the same way, with the underlay faces (the first ColorTransformer.weights of them) the same as
	 * the blended shape's; among several, the one with the fewest inner points was taken.
	 */
	static int[][] hiddenBlendC = {
		{ 12, 12, 12, 12 },
		{ 12, 12, 12, 12, 12, 5 },
		{ 5, 5, 1, 1 },
		{ 5, 1, 1, 5 },
		{ 5, 5, 5 },
		{ 5, 5, 5 },
		{ 12, 12, 12, 12, 12, 12 },
		{ 1, 12, 12, 12, 12, 12 },
		{ 1, 1, 7, 1 },
		{ 8, 9, 9, 8, 8, 9, 2, 9 },
		{ 8, 8, 9, 8, 9, 9 },
		{ 10, 10, 11, 11, 11, 7, 3, 7 },
		{ 12, 12, 12, 12 }
	};

	/**
	 * Takes the scene mode chosen when the world is set up.
	 */
	static final void apply(int mode) {
		// Any nonzero mode, positive or negative, turns high detail on, and only 0 leaves it off.
		// The flag is overwritten rather than combined, so apply(2) followed by apply(0) ends with
		// highDetail false. needsSort and hiddenBlendC are not touched here and keep their values
		// across a mode change, so a mode switch alone neither re-sorts the overlay lists nor
		// alters the hidden-underlay faces.
		highDetail = mode != 0;
	}
}
