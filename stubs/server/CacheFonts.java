package server;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the game's update server (not the game's own code): the three fonts the loading
 * screen and the login scene draw with, as glyph sprites (archive 10) and metrics (archive 13).
 * The glyphs are drawn at start from the Java runtime's own sans-serif font, one colour, no
 * anti-aliasing; where the runtime has no font, each glyph is a plain box of its width.
 * <p>
 * Glyph file: the sprite layout of CacheEntry, 256 frames (one per character code), one palette
 * colour. A glyph's offsetY is its blank rows below the top of the line (ascent above the
 * baseline), its offsetX the blank columns left of it. Metrics file: GlyphFont's plain layout:
 * u8 0, u8 0 (no per-glyph tables), 256 u8 advance widths, u8 space width, two u8 that the client
 * skips, u8 ascent (baseOffset), u8 descent (lineOffset). The glyph groups are sent bzip2-packed.
 */
final class CacheFonts {
	private CacheFonts() {
	}

	/** Puts the font of the given size and weight into group of the sprite and the metrics archive. */
	static void add(CacheArchive sprites, CacheArchive metrics, int group, String name, int size, boolean bold) {
		Font font = new Font(Font.SANS_SERIF, bold ? Font.BOLD : Font.PLAIN, size);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = probe.createGraphics();
		FontMetrics fm;
		try {
			fm = g.getFontMetrics(font);
		} catch (Throwable noFont) {
			fm = null;
		}
		g.dispose();
		int ascent = fm != null ? Math.min(fm.getAscent(), size) : size - 2;
		int descent = fm != null ? Math.min(fm.getDescent(), 4) : 2;
		int lineHeight = ascent + descent;
		CacheBuffer glyphs = new CacheBuffer();
		glyphs.u16(256);
		glyphs.u8(1).u24(0xffffff);
		byte[] widths = new byte[256];
		for (int code = 0; code < 256; code++) {
			char c = code < 128 ? (char) code : (char) (code < 160 ? '?' : code);
			boolean printable = code >= 32 && code != 127 && (code < 128 || code >= 160);
			int advance = !printable ? 0 : fm != null ? fm.charWidth(c) : size / 2 + 1;
			widths[code] = (byte) advance;
			boolean[] mask = new boolean[Math.max(1, advance) * lineHeight];
			if (printable && code != 32 && code != 160 && advance > 0) {
				if (fm != null) {
					BufferedImage cell = new BufferedImage(advance, lineHeight, BufferedImage.TYPE_INT_RGB);
					Graphics2D cg = cell.createGraphics();
					cg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
					cg.setFont(font);
					cg.drawString(String.valueOf(c), 0, ascent);
					cg.dispose();
					for (int y = 0; y < lineHeight; y++) {
						for (int x = 0; x < advance; x++) {
							mask[y * advance + x] = (cell.getRGB(x, y) & 0xffffff) != 0;
						}
					}
				} else {
					for (int y = 2; y < ascent; y++) {
						for (int x = 0; x < advance - 1; x++) {
							mask[y * advance + x] = y == 2 || y == ascent - 1 || x == 0 || x == advance - 2;
						}
					}
				}
			}
			writeGlyph(glyphs, mask, Math.max(1, advance), lineHeight);
		}
		sprites.put(group, 0, glyphs.toArray()).name(group, name).compress(group, CacheArchive.BZIP2);
		CacheBuffer out = new CacheBuffer().u8(0).u8(0).bytes(widths);
		out.u8(widths[32]).u8(0).u8(0).u8(ascent).u8(descent);
		metrics.put(group, 0, out.toArray());
	}

	/** One frame, trimmed to the set pixels (a blank glyph keeps one blank pixel). */
	private static void writeGlyph(CacheBuffer out, boolean[] mask, int width, int height) {
		int left = width, top = height, right = -1, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (mask[y * width + x]) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		if (right < 0) {
			out.u16(0).u16(0).u16(1).u16(1).u16(width - 1).u16(height - 1).u8(0).u8(0);
			return;
		}
		int w = right - left + 1;
		int h = bottom - top + 1;
		out.u16(left).u16(top).u16(w).u16(h).u16(width - 1 - right).u16(height - 1 - bottom).u8(0);
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				out.u8(mask[y * width + x] ? 1 : 0);
			}
		}
	}
}
