import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Canvas;

import org.junit.jupiter.api.Test;

/**
 * The software renderer as the client makes it for its canvas: a triangle fills the pixels inside
 * its edges and no others, the depth buffer keeps a farther triangle behind a nearer one, and text
 * stands on the baseline it is drawn at.
 */
class SoftwareRendererTest {
	private static int pixel(SoftwareRenderer renderer, int x, int y) {
		return renderer.readPixels(x, y, 1, 1)[0] & 0xffffff;
	}

	@Test
	void fillsATriangleAndKeepsTheNearestInFront() {
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		renderer.clear(0);
		renderer.clearDepthBuffer();
		renderer.drawTriangle(8, 8, 100, 40, 8, 100, 8, 40, 100, 0xffff0000, 0xffff0000, 0xffff0000, 0);
		assertEquals(0xff0000, pixel(renderer, 12, 12));
		assertEquals(0, pixel(renderer, 36, 36));
		assertEquals(0, pixel(renderer, 60, 12));

		renderer.drawTriangle(8, 8, 200, 40, 8, 200, 8, 40, 200, 0xff00ff00, 0xff00ff00, 0xff00ff00, 0);
		assertEquals(0xff0000, pixel(renderer, 12, 12));
		renderer.drawTriangle(8, 8, 50, 40, 8, 50, 8, 40, 50, 0xff0000ff, 0xff0000ff, 0xff0000ff, 0);
		assertEquals(0x0000ff, pixel(renderer, 12, 12));
	}

	/**
	 * A font's glyph images count their offsetY from the top of the line, the font's ascent
	 * (baseOffset) above the baseline: drawn on baseline 20 with ascent 10, a glyph 3 rows high
	 * that ends on the row above the baseline covers rows 17 to 19.
	 */
	@Test
	void drawsTextStandingOnItsBaseline() {
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		byte[] metrics = new byte[2 + 256 + 5];
		metrics[2 + 'a'] = 3;
		metrics[2 + 256 + 3] = 10;
		metrics[2 + 256 + 4] = 2;
		CacheEntry[] glyphs = new CacheEntry[256];
		for (int code = 0; code < 256; code++) {
			CacheEntry glyph = new CacheEntry();
			glyph.width = glyph.height = 1;
			glyph.palette = new int[] {0, 0xffffff};
			glyph.pixels = new byte[1];
			glyphs[code] = glyph;
		}
		glyphs['a'].offsetY = 7;
		glyphs['a'].width = 2;
		glyphs['a'].height = 3;
		glyphs['a'].pixels = new byte[] {1, 1, 1, 1, 1, 1};
		BaseRenderer font = renderer.createBaseRenderer(new GlyphFont(metrics), glyphs, false);
		renderer.clear(0);
		font.drawLabel(0xff0000, 4, 20, "a", -1, true);
		assertEquals(0, pixel(renderer, 4, 16));
		assertEquals(0xff0000, pixel(renderer, 4, 17));
		assertEquals(0xff0000, pixel(renderer, 5, 19));
		assertEquals(0, pixel(renderer, 4, 20));
	}
}
