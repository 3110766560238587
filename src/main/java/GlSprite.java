/*
 * Holds an image as a GL texture and draws it in the renderer's 2D projection, with optional
 * padding around the content that scales along with it. The constructors copy the pixels, make
 * them opaque unless alpha is kept, and build a ScaledTexture whose sides go through
 * SoundFilter.nextPowerOfTwo when the renderer takes neither non-power-of-two nor rectangle
 * textures. Every draw path ends in quad or drawPart. Both set the renderer's 2D state, bind the
 * texture on unit 0, set blend mode and combiner, and emit four textured corners. drawTiled and
 * the masked draws wrap that with a clip or mask change that they undo afterwards. applyColorMode
 * reads the screen and the texture back, combines them on the CPU and uploads the result.
 */
import jaggl.OpenGL;

/**
 * A sprite of the OpenGL renderer (GlRenderer.createSprite, createDrawable, copyRegion): the image
 * in a ScaledTexture, drawn as a textured quad in the renderer's 2D projection. The colour and
 * blend modes are those of Drawable; the blend mode goes to GlRenderer.setDrawMode and the colour
 * mode to the texture combiner (GlRenderer.setCombiner).
 */
final class GlSprite extends Drawable {

	private final GlRenderer renderer;
	private final ScaledTexture texture;
	private final int width;
	private final int height;
	private int padLeft;
	private int padTop;
	private int padRight;
	private int padBottom;

	/** An empty sprite of width by height, for drawing into (GlRenderer.setRenderTarget). */
	GlSprite(GlRenderer renderer, int width, int height, boolean alpha) {
		// Starts from zeros, and a zero pixel stays 0 whether or not alpha is kept, so the new
		// sprite is fully clear either way.
		this(renderer, new int[width * height], 0, width, width, height, alpha);
	}

	/** A sprite of the width by height ARGB pixels read from offset with a row stride of scanWidth. */
	GlSprite(GlRenderer renderer, int[] pixels, int offset, int scanWidth, int width, int height, boolean alpha) {
		this.renderer = renderer;
		this.width = width;
		this.height = height;
		// Copies only the width-by-height window into a fresh array, skipping the rest of each
		// scanWidth row, so the caller's array is not held.
		int[] rows = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				int pixel = pixels[offset + row * scanWidth + column];
				// Without alpha, 0 stays 0 (transparent) and any other pixel gets full alpha; for
				// example 0x00123456 becomes 0xFF123456.
				rows[row * width + column] = alpha ? pixel : pixel == 0 ? 0 : pixel | 0xff000000;
			}
		}
		int textureWidth = width;
		int textureHeight = height;
		if (!renderer.npotTexturesSupported && !renderer.rectangleTexturesSupported) {
			textureWidth = SoundFilter.nextPowerOfTwo(23714, width);
			textureHeight = SoundFilter.nextPowerOfTwo(23714, height);
		}
		// A changed size takes the ScaledTexture constructor given both the image size and the
		// texture size. An unchanged size takes the one given a target, and the second target is
		// chosen only when rectangle textures are supported but non-power-of-two ones are not.
		if (textureWidth != width || textureHeight != height) {
			this.texture = new ScaledTexture(renderer, width, height, textureWidth, textureHeight, rows);
		} else {
			this.texture = new ScaledTexture(renderer,
					renderer.npotTexturesSupported || !renderer.rectangleTexturesSupported ? 3553 : 34037, width, height,
					false, rows, 0, 0);
		}
	}

	final int getWidth() {
		return this.width;
	}

	final int getHeight() {
		return this.height;
	}

	/**
	 * The area a full-size draw covers, with the image inside it; for example width 10 with
	 * padLeft 2 and padRight 3 gives 15.
	 */
	final int getPaddedWidth() {
		return this.padLeft + this.width + this.padRight;
	}

	final int getPaddedHeight() {
		return this.padTop + this.height + this.padBottom;
	}

	/**
	 * Padding only changes where and how large the content is drawn; the texture itself is left as
	 * it is.
	 */
	final void setPadding(int left, int top, int right, int bottom) {
		this.padLeft = left;
		this.padTop = top;
		this.padRight = right;
		this.padBottom = bottom;
	}

	/**
	 * Writes left, top, right and bottom in that order, so bounds needs at least four slots.
	 */
	final void fillBounds(int[] bounds) {
		bounds[0] = this.padLeft;
		bounds[1] = this.padTop;
		bounds[2] = this.padRight;
		bounds[3] = this.padBottom;
	}

	final void drawTinted(int x, int y, int colourMode, int colour, int blendMode) {
		drawScaled(x, y, getPaddedWidth(), getPaddedHeight(), colourMode, colour, blendMode, 0);
	}

	final void drawScaled(int x, int y, int width, int height, int colourMode, int colour, int blendMode,
			int filter) {
		// The content is placed inside the padded area, scaled with it.
		float scaleX = (float) width / getPaddedWidth();
		float scaleY = (float) height / getPaddedHeight();
		// For example, padded width 15 drawn at 30 gives scaleX 2, so padLeft 2 moves the content
		// 4 pixels right and its width 10 spans 20.
		float left = x + this.padLeft * scaleX;
		float top = y + this.padTop * scaleY;
		// quad takes the top-left, top-right and bottom-left corners and derives the fourth, which
		// is how an upright rectangle is passed.
		quad(left, top, left + this.width * scaleX, top, left, top + this.height * scaleY, colourMode, colour,
				blendMode, filter);
	}

	final void drawTiled(int x, int y, int width, int height, int colourMode, int colour, int blendMode) {
		// The caller's clip is saved here and set back after the loop, so tiling never leaves the
		// clip narrowed to the tiled area.
		int[] clip = new int[4];
		this.renderer.getClip(clip);
		this.renderer.intersectClip(x, y, x + width, y + height);
		int stepX = getPaddedWidth();
		int stepY = getPaddedHeight();
		// Tiles step by the padded size and the last row and column may overhang, cut off by the
		// clip; for example width 40 with step 15 draws at x, x+15 and x+30.
		for (int top = y; top < y + height; top += stepY) {
			for (int left = x; left < x + width; left += stepX) {
				drawTinted(left, top, colourMode, colour, blendMode);
			}
		}
		this.renderer.setClipRect(clip[0], clip[1], clip[2], clip[3]);
	}

	final void drawScaledQuad(float x0, float y0, float x1, float y1, float x2, float y2, int colourMode, int colour,
			int blendMode, int filter) {
		// The corners span the padded image; the content's corners lie inside by the borders.
		float stepXx = (x1 - x0) / getPaddedWidth();
		float stepXy = (y1 - y0) / getPaddedWidth();
		float stepYx = (x2 - x0) / getPaddedHeight();
		float stepYy = (y2 - y0) / getPaddedHeight();
		// The content's top-left is the padded corner moved padLeft steps along the x edge and
		// padTop steps along the y edge, so the padding follows a rotated or sheared quad.
		float left = x0 + stepXx * this.padLeft + stepYx * this.padTop;
		float top = y0 + stepXy * this.padLeft + stepYy * this.padTop;
		quad(left, top, left + stepXx * this.width, top + stepXy * this.width, left + stepYx * this.height,
				top + stepYy * this.height, colourMode, colour, blendMode, filter);
	}

	final void drawMaskedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int blendMode,
			RenderState mask, int maskX, int maskY) {
		// The mask is begun before and ended after this one draw; colour mode 1, colour 0 and
		// filter 1 are fixed for masked quads.
		this.renderer.beginMask(mask, maskX, maskY);
		drawScaledQuad(x0, y0, x1, y1, x2, y2, 1, 0, blendMode, 1);
		this.renderer.endMask();
	}

	final void drawMaskedSprite(int x, int y, RenderState mask, int maskX, int maskY) {
		this.renderer.beginMask(mask, maskX, maskY);
		// Drawn at the padded size with colour mode 1, colour 0 and blend mode 1.
		drawTinted(x, y, 1, 0, 1);
		this.renderer.endMask();
	}

	final void applyColorMode(int x, int y, int mode) {
		// Reads the screen under the image and multiplies, adds or replaces the texels with it.
		int left = x + this.padLeft;
		int top = y + this.padTop;
		// Both arrays are walked with one index up to the texel count, so the screen read must
		// hold at least as many entries.
		int[] screen = this.renderer.readPixels(left, top, this.width, this.height);
		int[] texels = this.renderer.readTexture(this.texture, this.width, this.height);
		for (int i = 0; i < texels.length; i++) {
			texels[i] = combine(texels[i], screen[i], mode);
		}
		// The combined texels replace the texture's contents, so every later draw of this sprite
		// shows the result.
		this.texture.uploadInts(this.width, 0, 0, this.width, false, -50, this.height, 0, texels);
	}

	final void copyFromScreen(int x, int y, int width, int height, int screenX, int screenY) {
		this.texture.copyTexture(width, screenY, y, x, height, screenX, (byte) -1);
	}

	/**
	 * One texel combined with the screen pixel under it: mode 0 multiplies the colours, 1 adds
	 * them (clamped), 2 keeps the brighter of each channel, 3 replaces the texel. The texel keeps
	 * its alpha.
	 */
	private static final int combine(int texel, int screen, int mode) {
		// Mode 3 takes the screen colour and keeps the texel's alpha; for example texel 0x80FF0000
		// over screen 0x00336699 gives 0x80336699.
		if (mode == 3) {
			return texel & 0xff000000 | screen & 0xffffff;
		}
		int result = texel & 0xff000000;
		// Covers blue, green and red at shifts 0, 8 and 16, since alpha was copied already. Any
		// mode but 0 and 1 takes the maximum; for channels 200 and 100, mode 0 gives 78, mode 1
		// gives 255 and mode 2 gives 200.
		for (int shift = 0; shift < 24; shift += 8) {
			// The shift sign-extends a negative texel, but the 0xff mask keeps only the one
			// channel.
			int a = texel >> shift & 0xff;
			int b = screen >> shift & 0xff;
			int c = mode == 0 ? a * b / 255 : mode == 1 ? Math.min(255, a + b) : Math.max(a, b);
			result |= c << shift;
		}
		return result;
	}

	/**
	 * Draws the part of the image from (srcX, srcY), width by height, unscaled and opaque at (x,
	 * y): how a scene cell drawn into this sprite is put on the screen (GlRenderer's
	 * SpriteTarget.drawRegion).
	 */
	final void drawPart(int srcX, int srcY, int width, int height, int x, int y) {
		this.renderer.prepare2D(-8556);
		this.renderer.setTexture((byte) 0, this.texture);
		this.texture.applyParameters(0, false);
		// Blend mode 0, combiner 0 and no filtering, so the region comes out as stored.
		this.renderer.setDrawMode(0, (byte) 0);
		this.renderer.setCombiner(0, 0);
		// Each coordinate is the region's fraction of the image times scaleX or scaleY; for
		// example srcX 16 of width 64 with scaleX 0.5 gives u0 0.125.
		float u0 = this.texture.scaleX * srcX / this.width;
		float v0 = this.texture.scaleY * srcY / this.height;
		float u1 = this.texture.scaleX * (srcX + width) / this.width;
		float v1 = this.texture.scaleY * (srcY + height) / this.height;
		// Corners go top-left, bottom-left, bottom-right, top-right, each with its matching
		// texture corner.
		OpenGL.glBegin(7);
		OpenGL.glTexCoord2f(u0, v0);
		OpenGL.glVertex2f(x, y);
		OpenGL.glTexCoord2f(u0, v1);
		OpenGL.glVertex2f(x, y + height);
		OpenGL.glTexCoord2f(u1, v1);
		OpenGL.glVertex2f(x + width, y + height);
		OpenGL.glTexCoord2f(u1, v0);
		OpenGL.glVertex2f(x + width, y);
		OpenGL.glEnd();
	}

	/** Draws the texture onto the parallelogram (x0, y0), (x1, y1), (x2, y2). */
	private final void quad(float x0, float y0, float x1, float y1, float x2, float y2, int colourMode, int colour,
			int blendMode, int filter) {
		this.renderer.prepare2D(-8556);
		this.renderer.setTexture((byte) 0, this.texture);
		// Only bit 0 of filter reaches applyParameters; any other bits are ignored.
		this.texture.applyParameters(0, (filter & 1) != 0);
		this.renderer.setDrawMode(blendMode, (byte) 0);
		// Colour mode 1 picks combiner 0, mode 2 picks 3, and any other mode picks 1.
		this.renderer.setCombiner(0, colourMode == 1 ? 0 : colourMode == 2 ? 3 : 1);
		// colour is 0xAARRGGBB, split here into red, green, blue and alpha bytes; mode 2 also
		// hands the same colour to the texture environment.
		OpenGL.glColor4ub((byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, (byte) (colour >> 24));
		if (colourMode == 2) {
			this.renderer.setTexEnvColor(0, colour);
		}
		// These are the texture coordinates of the image's right and bottom edges, used for the
		// far corners instead of 1.
		float right = this.texture.scaleX;
		float bottom = this.texture.scaleY;
		OpenGL.glBegin(7);
		OpenGL.glTexCoord2f(0.0F, 0.0F);
		OpenGL.glVertex2f(x0, y0);
		OpenGL.glTexCoord2f(0.0F, bottom);
		OpenGL.glVertex2f(x2, y2);
		OpenGL.glTexCoord2f(right, bottom);
		// The fourth corner completes the parallelogram; for example corners (0,0), (10,0) and
		// (0,5) give (10,5).
		OpenGL.glVertex2f(x1 + x2 - x0, y1 + y2 - y0);
		OpenGL.glTexCoord2f(right, 0.0F);
		OpenGL.glVertex2f(x1, y1);
		OpenGL.glEnd();
	}
}
