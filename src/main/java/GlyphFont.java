/**
 * Holds a bitmap font's metrics, read from a byte array, and measures, wraps and truncates text
 * with them. The constructor reads 256 character widths and, for extended data, builds a 256 by
 * 256 kerning table from per-glyph tables. Every text walker treats a span from '<' to '>' as a
 * tag: the entity names lt, gt, nbsp, shy, times, euro, copy and reg become one character, img=N
 * adds the width of images[N], and other tags take no width. splitLines breaks text at spaces,
 * hyphens or <br>; wrapLines, computeBlockHeight and measureMaxWidth make it write into the shared
 * TextBuffers.lines array. Static counters record calls per method.
 */
final class GlyphFont {
	/**
	 * Returns how many lines the text wraps to when every line is limited to maxWidth.
	 */
	final int wrapLines(Drawable[] images, int unused, String text, int maxWidth) {
		try {
			if (unused <= 75)
				lineOffset = -22;
			wrapCalls++;
			// The wrapped lines are left in the shared TextBuffers.lines array, and the next split
			// replaces them.
			return splitLines(images, new int[] { maxWidth }, TextBuffers.lines, text, (byte) 63);
		} catch (RuntimeException e) {
			// Every catch here rethrows through ErrorWrapper with a label and the arguments,
			// showing only whether arrays and strings were null.
			throw ErrorWrapper.wrap(e,
					"eb.I(" + (images != null ? "{...}" : "null") + ',' + unused + ',' + (text != null ? "{...}" : "null") + ',' + maxWidth + ')');
		}
	}

	/**
	 * Gives the pixel height of the wrapped text as baseOffset plus lineHeight for each line after
	 * the first plus lineOffset. Null text gives 0 lines, so one lineHeight is subtracted.
	 */
	final int computeBlockHeight(Drawable[] images, int lineHeight, byte unused, int maxWidth, String text) {
		try {
			// ~lineHeight == -1 means lineHeight is 0, which selects lineSpacing.
			if (~lineHeight == -1)
				lineHeight = lineSpacing;
			blockHeightCalls++;
			int lineCount = splitLines(images, new int[] { maxWidth }, TextBuffers.lines, text, (byte) 66);
			// Callers must pass 54 here to get the height.
			if (unused != 54)
				return -91;
			// Example: lineSpacing 12 used for lineHeight 0, 3 lines, baseOffset 10, lineOffset 3
			// gives 10 + 12 * 2 + 3 = 37.
			return baseOffset + (lineHeight * (lineCount - 1) + lineOffset);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.J(" + (images != null ? "{...}" : "null") + ',' + lineHeight + ',' + unused + ',' + maxWidth
					+ ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the text unchanged if it fits maxWidth. Otherwise returns the longest prefix that
	 * fits together with a trailing "...", with "..." appended.
	 */
	final String truncateToWidth(int unused, Drawable[] images, int maxWidth, String text) {
		int bool = client.reentryFlag;
		try {
			truncateCalls++;
			if (maxWidth >= measureWidthWithImages(text, images, 31033))
				return text;
			// Reserves the ellipsis width, so the prefix is measured against what remains.
			maxWidth -= measureWidthWithImages("...", null, 31033);
			int unusedState = -1;
			int totalWidth = 0;
			String result = "";
			int prevChar = -1;
			int i = 0;
			int length = text.length();
			// ~i > ~length is i < length.
			for (/**/; ~i > ~length; i++) {
				char c = text.charAt(i);
				// ~c == -61 is c == '<', which opens a tag; its index is kept until the closing
				// '>'.
				if (~c == -61)
					unusedState = i;
				// ~unusedState != 0 is unusedState != -1, so a '>' outside a tag is measured as a
				// plain character.
				if ((c == '>') && ~unusedState != 0) {
					String potentialEntity = text.substring(1 + unusedState, i);
					unusedState = -1;
					if (potentialEntity.equals("lt"))
						c = '<';
					else if (potentialEntity.equals("gt"))
						c = '>';
					else if (potentialEntity.equals("nbsp"))
						c = '\u00A0';
					else if (potentialEntity.equals("shy"))
						c = '\u00AD';
					else if (potentialEntity.equals("times"))
						c = '\u00D7';
					else if (potentialEntity.equals("euro"))
						c = '\u20AC';
					else if (potentialEntity.equals("copy"))
						c = '\u00A9';
					else if (potentialEntity.equals("reg"))
						c = '\u00AE';
					else {
						// images and unknown tags are not measured as characters
						if (potentialEntity.startsWith("img=") && (images != null || bool != 0)) {
							// A number that fails to parse or an index outside images throws, and
							// the empty catch lets the tag add nothing.
							try {
								int imgIndex = TextUtil.parseInt((byte) 105, potentialEntity.substring(4));
								// An image breaks the kerning chain, so the next character gets no
								// pair adjustment.
								prevChar = -1;
								totalWidth += images[imgIndex].getWidth();

								// ~totalWidth < ~maxWidth is totalWidth > maxWidth.
								if (~totalWidth < ~maxWidth) {
									return result + "...";
								}
								// On success the prefix keeps the whole img tag.
								result = text.substring(0, i + 1);
							} catch (Exception exception) {
								/* empty */
							}
						}
						// Unknown tags and images skip the character measuring below.
						continue;
					}
				}

				// Mapped entities reach here too, because unusedState was reset, so <lt> is
				// measured as one '<'.
				if (~unusedState == 0) {
					int code = GlyphCodec.toCp1252(unused ^ 126, c) & 255;
					totalWidth += charWidths[code] & 255;
					if (kerningTable != null && prevChar != -1)
						totalWidth += kerningTable[prevChar][code];
					prevChar = code;
					// Adds the kerning between this character and code 46, the '.' that would
					// follow, so the ellipsis is measured where it will sit.
					int tempWidth = totalWidth;
					if (kerningTable != null)
						tempWidth += kerningTable[code][46];
					// Cuts before the character that overflows; result still ends at the last
					// character that fit.
					if (maxWidth < tempWidth)
						return result + "...";
					result = text.substring(0, 1 + i);
				}
			}
			// If the loop ends without overflow, callers passing 32 get the full text and others
			// get null.
			if (unused != 32)
				return null;
			return text;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.B(" + unused + ',' + (images != null ? "{...}" : "null") + ',' + maxWidth + ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns early when EntityModel.loadSection reports the section is not loaded; otherwise it
	 * places the slot entry for spriteId at x, y.
	 */
	static final void drawSprite(int x, int spriteId, int y, int hue, boolean safePlayMode) {
		try {
			drawCalls++;
			if (!EntityModel.loadSection(-101, spriteId))
				return;
			if (hue <= 87)
				drawSprite(-102, 14, 17, 109, true);
			SlotTable.updateObjects(NodeCache.slots[spriteId], safePlayMode, (byte) -79, x, -1, y);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.E(" + x + ',' + spriteId + ',' + y + ',' + hue + ',' + safePlayMode + ')');
		}
	}

	/**
	 * Measures text with no image array, so img tags add no width unless client.reentryFlag is
	 * set.
	 */
	final int measureText(byte unused, String text) {
		try {
			measureTextCalls++;
			if (unused != -69)
				sendMessage(true, true, null);
			return measureWidthWithImages(text, null, 31033);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"eb.H(" + unused + ',' + (text != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The player is always attached to ResourceIndex.table first. cr must be true for the counter
	 * to rise, and both flags must be true to reach initRenderState.
	 */
	static final void sendMessage(boolean reset, boolean cr, MidiPlayer midiPlayer) {
		try {
			ResourceIndex.table.attach(-27177, midiPlayer);
			if (!cr)
				return;
			sendCount++;
			if (!reset)
				return;
			NativeHandle.initRenderState(MusicPlayer.patches, ResourceIndex.table, midiPlayer, SoundFilter.archive, (byte) 52, TileRenderer2.uiRef);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"eb.D(" + reset + ',' + cr + ',' + (midiPlayer != null ? "{...}" : "null") + ')');
		}
	}

	/** measureText under GameState2's name. */
	final int measureWidth(byte unused, String text) {
		return measureText(unused, text);
	}

	/** measureText under RenderTarget2's name. */
	final int textWidth(byte unused, String text) {
		return measureText(unused, text);
	}

	/** measureWidthWithImages under SpriteCache2's name. */
	final int getStringWidth(String text, Drawable[] images, int unused) {
		return measureWidthWithImages(text, images, unused);
	}

	/**
	 * Greedy line breaking. It fills lines from index 0 and returns the count, or returns 0 as
	 * soon as lines is full, leaving the lines written so far. maxWidths gives each line's limit
	 * and its last entry is reused for later lines. Null maxWidths turns off width breaks, leaving
	 * only <br>.
	 */
	final int splitLines(Drawable[] images, int[] maxWidths, String[] lines, String text, byte unused) {
		try {
			splitCount++;
			// Null text gives no lines.
			if (text == null)
				return 0;
			int lineStart = 0;
			int lineIndex = 0;
			int prevChar = -1;
			int currentLineWidth = 0;
			// wordStart is the index of the last space or hyphen on the current line, or -1 if
			// there is none. wordEnd is 1 for a space, which is dropped from the line end, and 0
			// for a hyphen, which is kept.
			int wordStart = -1;
			int wordEnd = 0;
			// Line width up to and including that break point.
			int wordWidth = 0;
			int unusedState = -1;
			if (unused <= 60)
				sharedBuffer = null;
			int i = 0;
			int length = text.length();
			for (/**/; ~length < ~i; i++) {
				// Characters become single-byte codes so they can index the 256-entry width and
				// kerning tables.
				char c = (char) (GlyphCodec.toCp1252(120, text.charAt(i)) & 255);
				if (~c == -61)
					unusedState = i;
				int charWidth = 0;
				// where a forced line break before this character or tag would start
				int charStart = i;
				// Characters inside an open tag add no width until its '>' arrives.
				if (unusedState == -1) {
					charWidth += getCharWidth((byte) -48, c);
					if (kerningTable != null && prevChar != -1)
						charWidth += kerningTable[prevChar][c];
					prevChar = c;
				} else if (c == '>') {
					String entity = text.substring(unusedState + 1, i);
					// Moves charStart back to the '<', so a forced break puts the whole tag on the
					// next line.
					charStart = unusedState;
					unusedState = -1;
					// unknown tags take no width
					if (entity.equals("br")) {
						// The line ends just after the '>', so it keeps its <br> tag.
						lines[lineIndex] = text.substring(lineStart, i - -1);
						lineIndex++;
						// ~lines.length >= ~lineIndex is lineIndex >= lines.length; this check
						// after each new line keeps lineIndex inside lines.
						if (~lines.length >= ~lineIndex)
							return 0;
						lineStart = i + 1;
						wordStart = -1;
						prevChar = -1;
						currentLineWidth = 0;
					} else if (entity.equals("lt")) {
						charWidth += getCharWidth((byte) -73, 60);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][60];
						prevChar = 60;
					} else if (entity.equals("gt")) {
						charWidth += getCharWidth((byte) -106, 62);
						if (kerningTable != null && ~prevChar != 0)
							charWidth += kerningTable[prevChar][62];
						prevChar = 62;
					} else if (entity.equals("nbsp")) {
						charWidth += getCharWidth((byte) -46, 160);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][160];
						prevChar = 160;
					} else if (entity.equals("shy")) {
						charWidth += getCharWidth((byte) -51, 173);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][173];
						prevChar = 173;
					} else if (entity.equals("times")) {
						charWidth += getCharWidth((byte) -100, 215);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][215];
						prevChar = 215;
					} else if (entity.equals("euro")) {
						charWidth += getCharWidth((byte) -86, 128);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][128];
						prevChar = 128;
					} else if (entity.equals("copy")) {
						charWidth += getCharWidth((byte) -69, 169);
						if (kerningTable != null && ~prevChar != 0)
							charWidth += kerningTable[prevChar][169];
						prevChar = 169;
					} else if (entity.equals("reg")) {
						charWidth += getCharWidth((byte) -82, 174);
						if (kerningTable != null && prevChar != -1)
							charWidth += kerningTable[prevChar][174];
						prevChar = 174;
					} else if (entity.startsWith("img=")) {
						if (images != null)
							try {
								int imageIndex = TextUtil.parseInt((byte) 66, entity.substring(4));
								prevChar = -1;
								charWidth += images[imageIndex].getWidth();
							} catch (Exception exception) {
								/* empty */
							}
					}
				}
				// Zero-width parts, such as tags and images that fail to load, skip the break
				// checks, so no line breaks at them.
				if (charWidth > 0) {
					currentLineWidth += charWidth;
					if (maxWidths != null) {
						// A space is recorded before the width check, so a space that overflows
						// becomes the break point itself.
						if (c == ' ') {
							wordStart = i;
							wordWidth = currentLineWidth;
							wordEnd = 1;
						}
						int currentMaxWidth = maxWidths[(~lineIndex <= ~maxWidths.length ? maxWidths.length - 1 : lineIndex)];
						if (currentLineWidth > currentMaxWidth) {
							// No break point on this line: a hard break before the current
							// character, which starts the new line with its own width.
							if (wordStart < 0) {
								lines[lineIndex] = text.substring(lineStart, charStart);
								lineIndex++;
								if (~lineIndex <= ~lines.length)
									return 0;
								currentLineWidth = charWidth;
								prevChar = -1;
								lineStart = charStart;
								wordStart = -1;
							} else {
								// Example: "ab cd" overflowing at 'd' has wordStart 2 and wordEnd
								// 1, so the line is "ab" and the next starts at index 3.
								lines[lineIndex] = text.substring(lineStart, 1 + wordStart - wordEnd);
								lineIndex++;
								if (lineIndex >= lines.length)
									return 0;
								lineStart = 1 + wordStart;
								// The new line keeps only the width measured after the break
								// point.
								currentLineWidth -= wordWidth;
								wordStart = -1;
								prevChar = -1;
							}
						}
						// ~c == -46 is c == '-'. It is recorded after the check, so a hyphen
						// serves as a break point only for later characters.
						if (~c == -46) {
							wordStart = i;
							wordWidth = currentLineWidth;
							wordEnd = 0;
						}
					}
				}
			}
			// ~lineStart > ~text.length() is lineStart < length; any text left becomes the last
			// line.
			if (~lineStart > ~text.length())
				lines[lineIndex++] = text.substring(lineStart, text.length());
			return lineIndex;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.K(" + (images != null ? "{...}" : "null") + ',' + (maxWidths != null ? "{...}" : "null") + ',' + (lines != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/** Whether a location shape type is one of the wall shapes, 0 to 3. The guard is not used. */
	static final boolean isWallType(int guard, int type) {
		return type >= 0 && type <= 3;
	}

	/**
	 * Returns true only for codes 0 to 3 and 9. ~ch <= -1 is ch >= 0 and ~ch == -10 is ch == 9.
	 */
	static final boolean isWhitespaceCode(int unused, int ch) {
		try {
			whitespaceCalls++;
			if (unused != -1)
				cachedState = null;
			if ((~ch <= -1 && ch <= 3) || ~ch == -10)
				return true;
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.L(" + unused + ',' + ch + ')');
		}
	}

	/**
	 * The mask reads the stored signed byte as a width from 0 to 255.
	 */
	final int getCharWidth(byte unused, int charCode) {
		try {
			if (unused > -8)
				charWidths = null;
			charWidthCalls++;
			return charWidths[charCode] & 255;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.A(" + unused + ',' + charCode + ')');
		}
	}

	/**
	 * monthNames and cachedState are always cleared; sharedBuffer and scratchFloats are cleared
	 * only when flag is false.
	 */
	public static void clearCaches(boolean flag) {
		try {
			monthNames = null;
			cachedState = null;
			if (flag)
				return;
			sharedBuffer = null;
			scratchFloats = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.F(" + flag + ')');
		}
	}

	final int getKerning(int unused, char glyph, int previous) {
		try {
			kerningCalls++;
			// throws ArithmeticException when the divisor evaluates to zero
			int divisorCheck = -94 % ((-18 - unused) / 39);
			// The divisor check runs before this, so unused values from -56 to 20 throw even when
			// there is no table. Fonts without extended data kern by 0.
			if (kerningTable == null)
				return 0;
			return kerningTable[previous][glyph];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.C(" + unused + ',' + glyph + ',' + previous + ')');
		}
	}

	/**
	 * Wraps the text at maxWidth and returns the width of the widest line, measured again with
	 * images.
	 */
	final int measureMaxWidth(Drawable[] images, String text, boolean unused, int maxWidth) {
		int bool = client.reentryFlag;
		try {
			measureCalls++;
			int maxWidthFound = 0;
			int lineCount = splitLines(images, new int[] { maxWidth }, TextBuffers.lines, text, (byte) 73);
			if (!unused)
				sentinelTime = -63L;
			// ~lineCount < ~i is i < lineCount. A <br> left at a line end measures as zero width.
			for (int i = 0; ~lineCount < ~i; i++) {
				int width = measureWidthWithImages(TextBuffers.lines[i], images, 31033);
				if (maxWidthFound < width)
					maxWidthFound = width;
			}
			return maxWidthFound;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.G(" + (images != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null") + ',' + unused + ',' + maxWidth + ')');
		}
	}

	final int measureWidthWithImages(String text, Drawable[] images, int unused) {
		int bool = client.reentryFlag;
		try {
			// Returns -120 unless unused is 31033, the value the other measuring methods here
			// pass.
			if (unused != 31033)
				return -120;
			measureWidthCalls++;
			if (text == null)
				return 0;
			int unusedState = -1;
			int totalWidth = 0;
			int prevChar = -1;
			int i = 0;
			for (int length = text.length(); ~i > ~length; i++) {
				char c = text.charAt(i);
				if (~c == -61)
					unusedState = i;
				if	((c == '>') && unusedState != -1) {
					String potentialEntity = text.substring(unusedState + 1, i);
					unusedState = -1;
					if (potentialEntity.equals("lt"))
						c = '<';
					else if (potentialEntity.equals("gt"))
						c = '>';
					else if (potentialEntity.equals("nbsp"))
						c = '\u00A0';
					else if (potentialEntity.equals("shy"))
						c = '\u00AD';
					else if (potentialEntity.equals("times"))
						c = '\u00D7';
					else if (potentialEntity.equals("euro"))
						c = '\u20AC';
					else if (potentialEntity.equals("copy"))
						c = '\u00A9';
					else if (potentialEntity.equals("reg"))
						c = '\u00AE';
					else {
						// images and unknown tags are not measured as characters
						if (potentialEntity.startsWith("img=") && (images != null || bool != 0)) {
							try {
								int imgIndex = TextUtil.parseInt((byte) 127, potentialEntity.substring(4));
								// An index that fails to parse or falls outside images is
								// swallowed, so that tag adds nothing.
								totalWidth += images[imgIndex].getWidth();
								prevChar = -1;
							} catch (Exception exception) {
								/* empty */
							}
						}
						continue;
					}
				}

				// Pairs are kerned [previous][current]; prevChar -1 at the start and after images
				// skips the pair lookup.
				if (unusedState == -1) {
					int code = 0xff & GlyphCodec.toCp1252(89, c);
					totalWidth += charWidths[code] & 0xff;
					if (kerningTable != null && prevChar != -1)
						totalWidth += kerningTable[prevChar][code];
					prevChar = code;
				}
			}
			return totalWidth;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.M(" + (text != null ? "{...}" : "null") + ',' + (images != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/**
	 * Reads, in order: a format byte that must be 0, an extended flag, 256 widths, then either one
	 * line-spacing byte or the extended glyph tables, and finally four trailing bytes.
	 */
	GlyphFont(byte[] data) {
		int bool = client.reentryFlag;
		try {
			ByteReader archive = new ByteReader(data);
			// ~x != -1 is x != 0, so any other format byte fails.
			if (~archive.readUnsignedByte((byte) 64) != -1)
				throw new RuntimeException("");
			// Only a value of 1 selects the extended layout.
			boolean hasExtended = ~archive.readUnsignedByte((byte) 64) == -2;
			charWidths = new byte[256];
			archive.readBytes(0, -125, charWidths, 256);
			if (!hasExtended)
				lineSpacing = archive.readUnsignedByte((byte) 64);
			else {
				int[] paddingValues = new int[256];
				// ~i > -257 is i < 256.
				for (int i = 0; ~i > -257; i++)
					paddingValues[i] = archive.readUnsignedByte((byte) 64);
				int[] glyphHeights = new int[256];
				for (int i = 0; ~i > -257; i++)
					glyphHeights[i] = archive.readUnsignedByte((byte) 64);
				byte[][] glyphOffsetTable = new byte[256][];
				for (int i = 0; ~i > -257; i++) {
					// Each glyph's row length comes from paddingValues, and the next table uses
					// the same lengths.
					glyphOffsetTable[i] = new byte[paddingValues[i]];
					// Values are delta-coded and the byte sum wraps: deltas 3, 2, -1 store 3, 5,
					// 4.
					byte accumulatedOffset = 0;
					for (int glyphIndex = 0; ~glyphOffsetTable[i].length < ~glyphIndex; glyphIndex++) {
						accumulatedOffset += archive.readByte(true);
						glyphOffsetTable[i][glyphIndex] = accumulatedOffset;
					}
				}
				byte[][] glyphKerningTable = new byte[256][];
				for (int i = 0; ~i > -257; i++) {
					glyphKerningTable[i] = new byte[paddingValues[i]];
					byte accumulatedHeight = 0;
					for (int glyphIndex = 0; ~glyphKerningTable[i].length < ~glyphIndex; glyphIndex++) {
						accumulatedHeight += archive.readByte(true);
						glyphKerningTable[i][glyphIndex] = accumulatedHeight;
					}
				}
				kerningTable = new byte[256][256];
				for (int firstGlyph = 0; ~firstGlyph > -257; firstGlyph++) {
					// Rows and columns for codes 32 and 160 are skipped unless client.reentryFlag is set,
					// so their kerning stays 0.
					if (~firstGlyph != -33 && (~firstGlyph != -161 || bool != 0)) {
						for (int secondGlyph = 0; ~secondGlyph > -257; secondGlyph++) {
							if (secondGlyph != 32 && (secondGlyph != 160 || bool != 0))
								kerningTable[firstGlyph][secondGlyph]
										= (byte) KerningCalculator.computeKerning(glyphOffsetTable, paddingValues, glyphHeights, secondGlyph, true, firstGlyph,
												glyphKerningTable, charWidths);
						}
					}
				}
				// With extended data, line spacing comes from the code 32 entries of the two
				// per-glyph arrays.
				lineSpacing = paddingValues[32] + glyphHeights[32];
			}
			// These two bytes are read and discarded so the stream reaches baseOffset and
			// lineOffset.
			archive.readUnsignedByte((byte) 64);
			archive.readUnsignedByte((byte) 64);
			baseOffset = archive.readUnsignedByte((byte) 64);
			lineOffset = archive.readUnsignedByte((byte) 64);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "eb.<init>(" + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Used by computeBlockHeight as the line height when 0 is passed.
	 */
	int lineSpacing;
	int baseOffset;
	/**
	 * Added to the block height in computeBlockHeight; wrapLines can overwrite it.
	 */
	int lineOffset;
	/**
	 * One width per single-byte code, stored signed and read as unsigned.
	 */
	private byte[] charWidths;
	/**
	 * Adjustment indexed [previous][next]. It is null when the data is not extended, and then no
	 * kerning is applied.
	 */
	private byte[][] kerningTable;

	/**
	 * Counters incremented on each call to the matching method.
	 */
	static int measureWidthCalls;
	static int measureCalls;
	static int truncateCalls;
	static int drawCalls;
	static int splitCount;
	static int blockHeightCalls;
	static int whitespaceCalls;
	static int charWidthCalls;
	static int wrapCalls;
	static int measureTextCalls;
	static int kerningCalls;
	static WidgetDefaults cachedState = new WidgetDefaults(69, -1);
	static WidgetDefaults sharedBuffer = new WidgetDefaults(82, -1);
	static float[] scratchFloats = new float[4];
	/**
	 * Twelve three-letter month abbreviations, index 0 for January; clearCaches nulls the array.
	 */
	static String[] monthNames = new String[] {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	static int sendCount;
	static volatile long sentinelTime = 0L;
}
