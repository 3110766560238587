/*
 * Builds a font from two hand-made archives under group 7: a metrics file and a glyph sheet. All
 * three font group ids point at 7, and LoginFlow.loadAssets loads the font onto a 765 by 503
 * software renderer. The test logs one line, sets the input text and draws the console overlay. It
 * then counts pixels in the top 350 rows: pure white ones are glyphs, and other non-black ones
 * belong to the panel. The finally block clears the font and archive statics that loadAssets and
 * the console set.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/**
 * The developer console's frame on the fonts the login screen's assets load (LoginFlow.loadAssets):
 * the panel, a logged line and the input line draw in the small font.
 */
class DisplayModeTest {
	/** A font's sprite sheet: 256 glyphs of one white pixel, in CacheEntry's layout. */
	private static byte[] glyphs() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// 256 glyphs and one palette entry; -1 as a byte is 0xff, so that entry is white.
		out.writeShort(256);
		out.writeByte(1);
		out.write(new byte[] {-1, -1, -1});
		for (int glyph = 0; glyph < 256; glyph++) {
			out.write(new byte[] {0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1});
		}
		return bytes.toByteArray();
	}

	@Test
	void drawsThePanelAndLinesInTheLoadedFont() throws Exception {
		byte[] metrics = new byte[2 + 256 + 5];
		// Every glyph advances 6, in the advance bytes 2 to 257 of the plain layout.
		java.util.Arrays.fill(metrics, 2, 2 + 256, (byte) 6);
		// The two metric bytes that GlyphFontTest reads as baseOffset 10 and lineOffset 12.
		metrics[2 + 256 + 3] = 10;
		metrics[2 + 256 + 4] = 12;
		TileSlots.tileCache = TestArchive.of(7, metrics);
		ProfileLevel4.spriteArchive = TestArchive.of(7, glyphs());
		VorbisDecoder.stateCode = ParticleSprite.p12FullGroup = ColorTable.b12FullGroup = 7;
		SoftwareRenderer renderer = (SoftwareRenderer) SoftwareToolkitFactory.create(new GraphicsContext(null, null),
				new Canvas(), (byte) 0, 765, 503);
		try {
			LoginFlow.loadAssets(renderer, false);
			ModelLoader.label = "logged";
			LogHistory.handleLine(false, 0);
			ModelLoader.label = "typed";
			renderer.clear(0);
			// A partial panel opacity.
			ConsoleStyle.opacity = 102;
			DisplayMode.drawOverlay(renderer, (byte) -16);
		} finally {
			TileSlots.tileCache = null;
			ProfileLevel4.spriteArchive = null;
			ModelLoader.label = "";
			ConsoleStyle.opacity = 0;
			SharedHolder.defaultFont = Tracker.current = GlTexture2.cachedBuffer = null;
			Context.loadedFont = CollisionMap.pending = LoginFlow.assetCache = null;
		}
		int white = 0;
		int panel = 0;
		for (int pixel : renderer.readPixels(0, 0, 765, 350)) {
			if ((pixel & 0xffffff) == 0xffffff) {
				white++;
			} else if ((pixel & 0xffffff) != 0) {
				panel++;
			}
		}
		// More than 765 * 300 = 229500 coloured pixels, over 300 full rows' worth of the 350 read.
		assertTrue(panel > 765 * 300, "panel pixels " + panel);
		assertTrue(white > 0, "no glyph drawn");
	}
}
