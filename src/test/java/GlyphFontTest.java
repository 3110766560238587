/*
 * Builds GlyphFont instances from byte arrays in the plain layout and in the extended one flagged
 * by byte 1. It checks measureText, splitLines and the constructor's refusal of other data.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Font metrics as the client loads them from a font file: a string's width counts its glyph
 * advances, skips colour tags and counts entities as their glyph, lines wrap at the last space
 * that fits or at a break tag, and a file that is no font is refused.
 */
class GlyphFontTest {
	private static GlyphFont font() {
		byte[] data = new byte[2 + 256 + 5];
		data[2 + 'a'] = 5;
		data[2 + 'b'] = 7;
		data[2 + '<'] = 3;
		data[2 + ' '] = 4;
		// Plain layout: 2 header bytes, 256 advances, then the bytes read back as lineSpacing 4,
		// baseOffset 10 and lineOffset 12.
		data[2 + 256] = 4;
		data[2 + 256 + 3] = 10;
		data[2 + 256 + 4] = 12;
		return new GlyphFont(data);
	}

	@Test
	void measuresGlyphAdvancesSkippingTagsAndCountingEntities() {
		GlyphFont font = font();
		// 5 + 7 = 12.
		assertEquals(12, font.measureText((byte) -69, "ab"));
		// Colour tags add no width: still 12.
		assertEquals(12, font.measureText((byte) -69, "<col=ff0000>ab</col>"));
		// <lt> counts as '<': 5 + 3 + 7 = 15.
		assertEquals(15, font.measureText((byte) -69, "a<lt>b"));
		assertEquals(4, font.lineSpacing);
		assertEquals(10, font.baseOffset);
		assertEquals(12, font.lineOffset);
	}

	@Test
	void measuresAnEntityWithTheKerningOfAKernedFont() {
		// The extended layout: one outline row for 'a' (1 empty column at its right) and for the
		// euro glyph, code 128 (1 empty column at its left), so the pair kerns by -2.
		byte[] data = new byte[2 + 256 * 3 + 4 + 4];
		data[1] = 1;
		data[2 + 'a'] = 5;
		data[2 + 128] = 8;
		data[2 + 256 + 'a'] = 1;
		data[2 + 256 + 128] = 1;
		data[2 + 256 * 3 + 1] = 1;
		data[2 + 256 * 3 + 2] = 1;
		GlyphFont font = new GlyphFont(data);
		// 5 + 8 - 2 = 11.
		assertEquals(11, font.measureText((byte) -69, "a<euro>"));
	}

	@Test
	void wrapsAtTheLastSpaceThatFitsAndAtBreakTags() {
		GlyphFont font = font();
		String[] lines = new String[4];
		// "ab ab" measures 12 + 4 + 12 = 28, over the width of 20, so each space breaks the line
		// and is dropped.
		assertEquals(3, font.splitLines(null, new int[] {20}, lines, "ab ab ab", (byte) 63));
		assertArrayEquals(new String[] {"ab", "ab", "ab"}, Arrays.copyOf(lines, 3));
		assertEquals(2, font.splitLines(null, new int[] {100}, lines, "ab<br>ab", (byte) 63));
		// The break tag stays at the end of the line it ends.
		assertArrayEquals(new String[] {"ab<br>", "ab"}, Arrays.copyOf(lines, 2));
	}

	@Test
	void refusesDataThatIsNoFont() {
		// 300 bytes is neither 263, the plain size, nor 778, the extended size, that the other
		// tests build.
		byte[] data = new byte[300];
		data[0] = 1;
		assertThrows(RuntimeException.class, () -> new GlyphFont(data));
	}
}
