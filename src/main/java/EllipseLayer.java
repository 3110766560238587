/**
 * An ellipse layer of the shape texture op (SceneLoader2, layer kind 3, Canvas2.decode). The first
 * commit doesn't show the layer's layout, so it is the project's own: the centre x, y and the radii
 * x, y (signed shorts, 4096 the image side, as ShapeRenderer's corners), the outline colour and the
 * fill colour (3 bytes each; negative for none) and the outline thickness in pixels (byte).
 */
final class EllipseLayer extends TerrainLoader {

	/**
	 * The centre and radii are in image units, with 4096 spanning a side, and drawEllipse scales
	 * them to the pixel grid on each call.
	 */
	private int centreX;
	private int centreY;
	private int radiusX;
	private int radiusY;

	/**
	 * The colours and thickness go to TerrainLoader, and drawEllipse reads the thickness back as
	 * fillAlpha for the band width.
	 */
	EllipseLayer(int centreX, int centreY, int radiusX, int radiusY, int outlineColour, int fillColour, int thickness) {
		super(outlineColour, fillColour, thickness);
		this.centreX = centreX;
		this.centreY = centreY;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	/** Reads an ellipse layer in the layout above. */
	static final EllipseLayer read(ByteReader reader) {
		// Java evaluates the arguments left to right, so the reads follow the layout: four shorts,
		// two mediums and one byte, 15 bytes in all.
		return new EllipseLayer(reader.readShort(423951304), reader.readShort(423951304), reader.readShort(423951304),
				reader.readShort(423951304), reader.readMedium(false), reader.readMedium(false),
				reader.readUnsignedByte((byte) 64));
	}

	/** The outline alone. */
	final void render(int guard, int rows, int columns) {
		drawEllipse(columns, rows, true, false);
	}

	/** The fill, then the outline over its edge. */
	final void blit(int columns, int guard, int rows) {
		drawEllipse(columns, rows, true, true);
	}

	/** The fill alone. */
	final void draw(int rows, int columns, int guard) {
		drawEllipse(columns, rows, false, true);
	}

	/**
	 * Row by row: the outline is the band between the ellipse and the one thickness pixels
	 * smaller, the fill the inside of the smaller one (of the whole ellipse without an outline).
	 */
	private void drawEllipse(int columns, int rows, boolean outline, boolean fill) {
		// Scales image units to pixels; for example, centreX 2048 on 256 columns gives 2048 × 256
		// >> 12 = 128, the middle.
		int cx = centreX * columns >> 12;
		int cy = centreY * rows >> 12;
		// Taking the absolute value makes a negative radius draw the same ellipse.
		int rx = Math.abs(radiusX * columns >> 12);
		int ry = Math.abs(radiusY * rows >> 12);
		// A thickness below 1 still gives a one-pixel outline. With no outline the band is 0, so
		// the inner ellipse is the whole ellipse and the fill covers all of it.
		int band = outline ? (fillAlpha < 1 ? 1 : fillAlpha) : 0;
		// For example, rx 10 with band 2 gives an inner radius of 8.
		int innerX = rx - band;
		int innerY = ry - band;
		for (int dy = -ry; dy <= ry; dy++) {
			int outer = halfWidth(rx, ry, dy);
			// -1 marks a row with no inner span: either the row is past the inner radius, or an
			// inner radius is 0 or less.
			int inner = innerX > 0 && innerY > 0 && Math.abs(dy) <= innerY ? halfWidth(innerX, innerY, dy) : -1;
			// The fill covers only the inner span, so with an outline it stops where the band
			// begins.
			if (fill && inner >= 0) {
				LineLayer.fillSpan(fillColour, cx - inner, cx + inner + 1, cy + dy);
			}
			if (outline) {
				// With no inner span, the outline fills the whole row; this draws the top and
				// bottom caps.
				if (inner < 0) {
					LineLayer.fillSpan(outlineColour, cx - outer, cx + outer + 1, cy + dy);
				} else {
					// Two pieces on either side of the inner span; each end passed is one past the
					// last pixel, hence the +1 on the right.
					LineLayer.fillSpan(outlineColour, cx - outer, cx - inner, cy + dy);
					LineLayer.fillSpan(outlineColour, cx + inner + 1, cx + outer + 1, cy + dy);
				}
			}
		}
	}

	/** Half the width of the ellipse of radii rx, ry on the row dy from its centre. */
	private static int halfWidth(int rx, int ry, int dy) {
		// A vertical radius of 0 leaves only row 0, as wide as rx, and also keeps the division
		// below from dividing by zero.
		if (ry == 0) {
			return rx;
		}
		// t is 1 − (dy/ry)²; for example, rx 10, ry 10 and dy 6 give t 0.64 and a half width of 10
		// × 0.8 = 8.
		double t = 1.0 - (double) dy * dy / ((double) ry * ry);
		// A t at or below 0 gives 0 rather than the square root of a negative.
		return t <= 0.0 ? 0 : (int) (rx * Math.sqrt(t));
	}
}
