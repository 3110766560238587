/*
 * Runs three drawing checks against small software renderers, reading single pixels back through
 * pixel. The triangle check relies on the depth buffer being cleared first. The text check builds
 * a font from a metrics array and 256 glyphs. The model check installs the renderer and fresh
 * settings as the scene's statics and restores them afterwards.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The software renderer as the client makes it for its canvas: a triangle fills the pixels inside
 * its edges and no others, the depth buffer keeps a farther triangle behind a nearer one, text
 * stands on the baseline it is drawn at, and a model lit under the sun the scene hands the renderer
 * is drawn in its colour.
 */
class SoftwareRendererTest {
	/**
	 * Masks off the top byte, so a colour drawn as 0xffff0000 compares as 0xff0000.
	 */
	private static int pixel(SoftwareRenderer renderer, int x, int y) {
		return renderer.readPixels(x, y, 1, 1)[0] & 0xffffff;
	}

	@Test
	void fillsATriangleAndKeepsTheNearestInFront() {
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		renderer.clear(0);
		renderer.clearDepthBuffer();
		// Each vertex is x, y, depth: (8, 8), (40, 8) and (8, 40), all at depth 100. That is a
		// right triangle whose long edge runs along x + y = 48.
		renderer.drawTriangle(8, 8, 100, 40, 8, 100, 8, 40, 100, 0xffff0000, 0xffff0000, 0xffff0000, 0);
		assertEquals(0xff0000, pixel(renderer, 12, 12));
		// (36, 36) has x + y = 72, past the long edge, and (60, 12) lies right of the vertex at x
		// 40, so both stay black.
		assertEquals(0, pixel(renderer, 36, 36));
		assertEquals(0, pixel(renderer, 60, 12));

		// Green at depth 200 lies behind the red at 100 and leaves it, while blue at 50 replaces
		// it, so a smaller depth is nearer.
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
		// Every code gets a 1 by 1 glyph whose only pixel is palette index 0. 'a' is then given
		// its own 2 by 3 block of index 1, which is white.
		for (int code = 0; code < 256; code++) {
			CacheEntry glyph = new CacheEntry();
			glyph.width = glyph.height = 1;
			glyph.palette = new int[] {0, 0xffffff};
			glyph.pixels = new byte[1];
			glyphs[code] = glyph;
		}
		// The line's top is baseline 20 minus ascent 10 = 10, so offsetY 7 puts the first row at
		// 17 and three rows end at 19. Columns 4 and 5 come from x 4 and width 2.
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
		// The baseline row itself stays empty.
		assertEquals(0, pixel(renderer, 4, 20));
	}

	/**
	 * A model file in the older layout (ModelMesh.decodeLegacy) of one triangle of the packed HSL
	 * colour hsl, facing the camera, standing size units wide about the origin, its first vertex
	 * moved z units along z.
	 */
	static byte[] triangle(int size, int hsl, int z) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Vertex flags (x, y and z deltas follow), the face's index type (three index deltas), the
		// index deltas 0, +1, +1 (signed smarts, biased by 64), the colour.
		for (int value : new int[] {7, 7, 7, 1, 64, 65, 65, hsl >> 8, hsl & 0xff}) {
			out.write(value);
		}
		// x deltas -size, +size, -size; y deltas +size, 0, -2 * size; z deltas z, 0, 0 (one-byte smarts).
		int[][] deltas = {{-size, 2 * size, -size}, {size, 0, -2 * size}, {z, 0, 0}};
		for (int[] axis : deltas) {
			for (int delta : axis) {
				// Each delta is stored as delta + 64 in one byte, so it must lie within -64 to 63.
				// With size 20 the x deltas -20, 40, -20 sum to x -20, 20 and 0, and the y deltas
				// sum to y 20, 20 and -20.
				out.write(delta + 64);
			}
		}
		// The footer: 3 vertices, 1 face, no textured faces and no flags, then the data lengths.
		for (int value : new int[] {0, 3, 0, 1, 0, 0, 0, 0, 0, 0, 0, 3, 0, 3, 0, 3, 0, 3}) {
			out.write(value);
		}
		return out.toByteArray();
	}

	/**
	 * The sun the scene hands the renderer (RenderState.drawFrame, as the map's build calls it
	 * before any environment fade) lights a model: a blue triangle comes out blue and bright, not
	 * the near black of a light with no intensity.
	 */
	@Test
	void drawsAModelLitUnderTheScenesSunInItsColour() {
		// Renderer and settings are shared statics, saved here and restored in finally, where the
		// renderer is also released.
		RenderBase saved = RenderSlot.renderer;
		Context settings = ColorTable.settings;
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 48, 64);
		try {
			RenderSlot.renderer = renderer;
			ColorTable.settings = new Context(null);
			ColorTableBuilder.buildColorTable(29531);
			RenderState.drawFrame(1055253410);

			Model model = renderer.createModel(new ModelMesh(triangle(20, 43 << 10 | 5 << 7 | 60, 0)), 0, 0, 64, 850);
			renderer.clear(0);
			renderer.clearDepthBuffer();
			renderer.setCamera(new AffineMatrix());
			renderer.setProjection(32, 24, 512, 512);
			AffineMatrix place = new AffineMatrix();
			place.plotPixel(0, 0, 500);
			model.attachModelAt(place, null, 0);

			// One pixel left of the projection centre (32, 24) set below the camera.
			int colour = pixel(renderer, 31, 24);
			int red = colour >> 16 & 0xff;
			int green = colour >> 8 & 0xff;
			int blue = colour & 0xff;
			// On failure the message gives the colour in hex.
			assertTrue(blue > 0x60 && blue > red && blue > green, Integer.toHexString(colour));
		} finally {
			RenderSlot.renderer = saved;
			ColorTable.settings = settings;
			renderer.release((byte) -90);
		}
	}
}
