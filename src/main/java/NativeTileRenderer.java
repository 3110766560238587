/**
 * The tile renderer of the native toolkit (RenderToolkit.getTileRenderer): draws the tiles of a
 * RenderModel ground. Part of the native toolkit stand-in; the native code implements it.
 */
interface NativeTileRenderer {

	/** Draws the tiles of plane within radius of (x, y) that mask marks, with the underlay, overlay and scale given. */
	void drawMask(RenderModel ground, int x, int y, int radius, int plane, int underlay, int overlay, int scale, boolean[][] mask);

	/** Draws tile (x, y) of ground. */
	void drawTile(RenderModel ground, int x, int y);

	/** Draws tile (x, y) of ground for picking, tagged with pickId. */
	void drawPickTile(RenderModel ground, int x, int y, int pickId);
}
