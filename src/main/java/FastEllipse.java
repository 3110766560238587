/**
 * Fills an ellipse that lies wholly inside the raster clip, so no row or span is clamped; the
 * clipped twin is IdleInputStream.drawCircle. Rows are the raster rows in ViewportSetup.cache.
 */
final class FastEllipse {
	static int drawCount;

	/**
	 * Fills the ellipse with vertical radius radiusY and horizontal radius radius around row
	 * centreRow and column centreCol, by the midpoint method.
	 */
	static final void drawUnclipped(int radiusY, int centreRow, int radius, int unused, int colour, int centreCol) {
		drawCount++;
		// Integer midpoint method: err1 and err2 are the decision terms for moving dx, and the
		// four step terms are their increments. The radii must stay small enough that 4 x radius
		// squared x radiusY fits in an int, for example below about 800 each.
		int dx = 0;
		int dy = radiusY;
		int rxSq = radius * radius;
		int rySq = radiusY * radiusY;
		int rySq2 = rySq << 1;
		int rxSq2 = rxSq << 1;
		int rxSq4 = rxSq << 2;
		int rySq4 = rySq << 2;
		int err1 = (1 - (radiusY << 1)) * rxSq + rySq2;
		int err2 = rySq - ((radiusY << 1) - 1) * rxSq2;
		int stepX1 = rySq2 * 3;
		int stepY2 = rxSq2 * ((dy << 1) - 3);
		int stepX2 = rySq4;
		int stepY1 = rxSq4 * (dy - 1);
		// The centre row is filled first, at the full horizontal radius, from centreCol - radius
		// to centreCol + radius.
		Blitter.fillRow(colour, centreCol - radius, centreCol + radius, -22816, ViewportSetup.cache[centreRow]);
		// A radiusY of 0 skips the loop, so only the centre row is drawn. Otherwise rows are
		// filled from the outside in, and the last pass, at dy = 0, fills the centre row again.
		while (dy > 0) {
			// Steps dx outward while err1 stays negative; each step adds 4 x rySq to both x step
			// terms.
			while (err1 < 0) {
				err1 += stepX1;
				err2 += stepX2;
				stepX2 += rySq4;
				stepX1 += rySq4;
				dx++;
			}
			// At most one further step in x, taken only when err2 is negative.
			if (err2 < 0) {
				err2 += stepX2;
				err1 += stepX1;
				stepX1 += rySq4;
				stepX2 += rySq4;
				dx++;
			}
			// Moving in by one row takes both y step terms off the errors, and those terms then
			// shrink by 4 x rxSq for the next row.
			err1 -= stepY1;
			err2 -= stepY2;
			stepY1 -= rxSq4;
			stepY2 -= rxSq4;
			dy--;
			// The same span is mirrored above and below the centre with no bounds checks, so the
			// caller must keep every row and column inside the raster.
			Blitter.fillRow(colour, centreCol - dx, centreCol + dx, -22816, ViewportSetup.cache[centreRow - dy]);
			Blitter.fillRow(colour, centreCol - dx, centreCol + dx, -22816, ViewportSetup.cache[centreRow + dy]);
		}
	}
}
