/**
 * A sprite made by one renderer (RenderBase.createSprite, createDrawable, copyRegion): an image of
 * getWidth() by getHeight() pixels inside transparent borders (setPadding), drawn by that renderer
 * only. The padded size is the image with its borders; every draw places the content where it sits
 * inside the padded image.
 * <p>
 * The draws take a colour mode, a colour and a blend mode: colour mode 0 multiplies the image by
 * the colour (its alpha included), 1 draws the image as it is, 2 fades it toward the colour by the
 * colour's alpha; blend mode 0 copies, 1 blends by alpha and 2 adds. Rotations take a scale in
 * 4096ths and an angle in 65536ths of a full turn.
 */
abstract class Drawable implements ImageSource {

	/** Horizontal pixel count of the image, borders excluded. */
	abstract int getWidth();

	/** Vertical pixel count of the image, borders excluded. */
	abstract int getHeight();

	/** Horizontal size with the left and right borders. */
	abstract int getPaddedWidth();

	/** Vertical size with the top and bottom borders. */
	abstract int getPaddedHeight();

	/** Sets the transparent borders around the image. */
	abstract void setPadding(int left, int top, int right, int bottom);

	/** Writes the borders to bounds[0..3] in setPadding's order. */
	abstract void fillBounds(int[] bounds);

	/** Draws the image unscaled with its top left padded corner at (x, y). */
	abstract void drawTinted(int x, int y, int colourMode, int colour, int blendMode);

	/**
	 * Draws the padded image stretched to width by height at (x, y). Bit 0 of filter asks for a
	 * smooth (linear) stretch.
	 */
	abstract void drawScaled(int x, int y, int width, int height, int colourMode, int colour, int blendMode,
			int filter);

	/** Covers width by height at (x, y) with copies of the padded image, cut at the far edges. */
	abstract void drawTiled(int x, int y, int width, int height, int colourMode, int colour, int blendMode);

	/**
	 * Draws the padded image onto the parallelogram whose corner (x0, y0) takes the image's top
	 * left, (x1, y1) its top right and (x2, y2) its bottom left.
	 */
	abstract void drawScaledQuad(float x0, float y0, float x1, float y1, float x2, float y2, int colourMode,
			int colour, int blendMode, int filter);

	/**
	 * Parallelogram draw like drawScaledQuad, kept to the pixels of the mask shape (whose top left
	 * sits at maskX, maskY).
	 */
	abstract void drawMaskedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int blendMode,
			RenderState mask, int maskX, int maskY);

	/** Draws the image unscaled at (x, y), kept to the pixels of the mask shape at (maskX, maskY). */
	abstract void drawMaskedSprite(int x, int y, RenderState mask, int maskX, int maskY);

	/**
	 * Combines each pixel of the image with the screen pixel under it when the image is placed at
	 * (x, y), by the colour mode, and keeps the result as the image.
	 */
	abstract void applyColorMode(int x, int y, int mode);

	/**
	 * Copies the width by height screen area at (screenX, screenY) into the image at (x, y), fully
	 * opaque.
	 */
	abstract void copyFromScreen(int x, int y, int width, int height, int screenX, int screenY);

	/** Draws the image unscaled at (x, y), untinted and blended by alpha. */
	final void draw(int x, int y) {
		// Defines the drawing contract each renderer's sprites fulfil and builds convenience draws
		// on top of it. The short overloads fill in colour mode 1, colour 0, blend 1 and filter 1.
		// The rotated draws turn a centre, an anchor, a scale and an angle into three corners,
		// which the abstract quad draws consume.
		drawTinted(x, y, 1, 0, 1);
	}

	/** Stretches the padded image to width by height at (x, y), untinted, smoothly. */
	final void drawScaled(int x, int y, int width, int height) {
		// Filter 1 sets bit 0, which selects the linear stretch.
		drawScaled(x, y, width, height, 1, 0, 1, 1);
	}

	/** Stretches the padded image to width by height at (x, y), smoothly. */
	final void drawScaled(int x, int y, int width, int height, int colourMode, int colour, int blendMode) {
		drawScaled(x, y, width, height, colourMode, colour, blendMode, 1);
	}

	/** Tiles width by height at (x, y) with the untinted image. */
	final void drawTiled(int x, int y, int width, int height) {
		drawTiled(x, y, width, height, 1, 0, 1);
	}

	/** Draws the image untinted, centred on (centreX, centreY), scaled and rotated. */
	final void drawRotated(float centreX, float centreY, int scale, int angle) {
		drawRotated(centreX, centreY, scale, angle, 1, 0, 1);
	}

	/** Draws the image centred on (centreX, centreY), scaled and rotated. */
	final void drawRotated(float centreX, float centreY, int scale, int angle, int colourMode, int colour,
			int blendMode) {
		// Using half the padded size as the anchor puts the image's middle on the centre point; a
		// 40 by 20 padded image gets anchor (20, 10).
		float[] corners = corners(centreX, centreY, getPaddedWidth() / 2.0F, getPaddedHeight() / 2.0F, scale,
				angle);
		// Only three corners are passed, because a parallelogram is fixed by three of its corners.
		drawScaledQuad(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5], colourMode,
				colour, blendMode, 1);
	}

	/**
	 * Draws the image scaled and rotated about its point (anchorX, anchorY), which lands on
	 * (centreX, centreY), kept to the pixels of the mask shape at (maskX, maskY).
	 */
	final void draw(float centreX, float centreY, int anchorX, int anchorY, int scale, int angle, RenderState mask,
			int maskX, int maskY) {
		// Unlike drawRotated, the anchor comes from the caller, so any point of the image, not
		// only its middle, can sit on the centre.
		float[] corners = corners(centreX, centreY, anchorX, anchorY, scale, angle);
		// Blend mode is fixed at 1, so the masked draw always blends by alpha.
		drawMaskedQuad(corners[0], corners[1], corners[2], corners[3], corners[4], corners[5], 1, mask, maskX,
				maskY);
	}

	/**
	 * The screen positions of the padded image's top left, top right and bottom left corners when
	 * its point (anchorX, anchorY) is put on (centreX, centreY), scaled by scale / 4096 and turned
	 * anticlockwise on the screen by angle / 65536 of a turn, as the first commit's callers mean it:
	 * they turn the minimap and the compass by the negated camera yaw, which turns them clockwise as
	 * the yaw grows (the way client.java reads a minimap click), and an edge arrow by its negated
	 * bearing (MinimapRenderer).
	 */
	private final float[] corners(float centreX, float centreY, float anchorX, float anchorY, int scale, int angle) {
		// 65536 units make a full turn, so 16384 gives pi/2 radians and 32768 gives pi.
		double radians = angle * Math.PI * 2.0 / 65536.0;
		// Scale is in 4096ths: 4096 gives a factor of 1.0, and 2048 halves the image.
		float factor = scale / 4096.0F;
		float cos = (float) Math.cos(radians) * factor;
		// Negating the sine reverses the usual turn; because screen y grows downward, this
		// negation is what makes a positive angle turn anticlockwise on screen.
		float sin = (float) -Math.sin(radians) * factor;
		// Distances from the anchor to the right and bottom padded edges; a 40 by 20 image
		// anchored at (20, 10) gets 20 and 10.
		float right = getPaddedWidth() - anchorX;
		float bottom = getPaddedHeight() - anchorY;
		float[] corners = new float[6];
		// Each corner offset (dx, dy) from the anchor becomes (dx*cos - dy*sin, dx*sin + dy*cos).
		// At angle 0 and scale 4096 the top left lands at (centreX - anchorX, centreY - anchorY).
		// At a quarter turn, 16384, cos is 0 and sin is -1, so the top-left offset (-anchorX,
		// -anchorY) becomes (-anchorY, anchorX).
		corners[0] = centreX + (-anchorX * cos + anchorY * sin);
		corners[1] = centreY + (-anchorX * sin - anchorY * cos);
		// Top right corner: offset (right, -anchorY) from the anchor.
		corners[2] = centreX + (right * cos + anchorY * sin);
		corners[3] = centreY + (right * sin - anchorY * cos);
		// Bottom left corner: offset (-anchorX, bottom) from the anchor.
		corners[4] = centreX + (-anchorX * cos - bottom * sin);
		corners[5] = centreY + (-anchorX * sin + bottom * cos);
		return corners;
	}

	/**
	 * The larger of the width and height: the diameter the world map's flashing rings around a
	 * marker sprite start from (HuffmanCodec).
	 */
	final int getSize() {
		// Uses the unpadded size, so borders don't enlarge the result; a 30 by 50 image gives 50.
		return Math.max(getWidth(), getHeight());
	}
}
