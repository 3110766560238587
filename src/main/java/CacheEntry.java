/**
 * An indexed sprite as the sprite archive holds it: width x height palette indices (index 0 is
 * transparent), an optional alpha byte per pixel, and the blank margins (offsetX, offsetY,
 * offsetRight, offsetBottom) that the stored image was trimmed of. The renderers turn it into a
 * drawable (RenderBase.createDrawable) or a font (createBaseRenderer), and the interface code flips,
 * rotates, borders and shadows it before that.
 * <p>
 * A sprite file holds one or more frames (a font's glyphs, a set of icons) that share one palette.
 * The first commit does not give the format, so this is a plain layout of the project's own, all
 * numbers big-endian:
 * <pre>
 * u16 frame count n
 * u8  palette size p; then p colours of u24 RGB, which become palette entries 1..p
 * n times:
 *     u16 offsetX, u16 offsetY, u16 width, u16 height, u16 offsetRight, u16 offsetBottom
 *     u8  flags: bit 0 set when an alpha byte per pixel follows the indices
 *     width * height u8 palette indices, row by row (0 is transparent)
 *     width * height u8 alpha values, when flag bit 0 is set
 * </pre>
 * A file stands either as the one file of an archive group (the loaders taking a group) or as one
 * file of a group (the loaders taking a group and a file).
 */
final class CacheEntry {
	/** Width and height of the stored (trimmed) image. */
	int width;
	int height;
	/** Blank columns left of the image and rows above it. */
	int offsetX;
	int offsetY;
	/** Blank columns right of the image and rows below it. */
	int offsetRight;
	int offsetBottom;
	/** The colours, RGB (or ARGB where an effect added one); entry 0 is unused. */
	int[] palette;
	/** One palette index per pixel, row by row; 0 is transparent. */
	byte[] pixels;
	/** One alpha per pixel, or null when every set pixel is opaque. */
	byte[] alpha;

	/** The frames of a sprite file laid out as the class comment says. */
	static final CacheEntry[] decode(byte[] data) {
		ByteReader buffer = new ByteReader(data);
		int count = buffer.readUnsignedShort((byte) 0);
		// The palette length is the stored size plus one, because entry 0 stays for transparency:
		// a stored size of 3 gives four entries, with colours in 1..3.
		int[] palette = new int[1 + buffer.readUnsignedByte((byte) 0)];
		for (int i = 1; i < palette.length; i++) {
			// Each colour is the three-byte RGB of the layout, with no alpha byte.
			palette[i] = buffer.readMedium(false);
		}
		CacheEntry[] frames = new CacheEntry[count];
		for (int frame = 0; frame < count; frame++) {
			CacheEntry entry = new CacheEntry();
			entry.offsetX = buffer.readUnsignedShort((byte) 0);
			entry.offsetY = buffer.readUnsignedShort((byte) 0);
			entry.width = buffer.readUnsignedShort((byte) 0);
			entry.height = buffer.readUnsignedShort((byte) 0);
			entry.offsetRight = buffer.readUnsignedShort((byte) 0);
			entry.offsetBottom = buffer.readUnsignedShort((byte) 0);
			int flags = buffer.readUnsignedByte((byte) 0);
			// The index block and the alpha block are each width * height bytes; a 10 x 4 frame
			// reads 40 of each.
			int size = entry.width * entry.height;
			// Each frame gets its own copy of the shared palette, so when outline or shadow adds a
			// colour to one frame the other frames are unchanged.
			entry.palette = palette.clone();
			entry.pixels = new byte[size];
			buffer.readBytes(0, 0, entry.pixels, size);
			if ((flags & 1) != 0) {
				entry.alpha = new byte[size];
				buffer.readBytes(0, 0, entry.alpha, size);
			}
			frames[frame] = entry;
		}
		return frames;
	}

	/** The frames of the one file of group group, or null when it is not loaded. */
	static final CacheEntry[] load(ArchiveCache2 archive, int group) {
		byte[] data = archive.getFile(group, 89);
		// A file that is not loaded gives null rather than an exception, so callers must check for
		// it.
		return data == null ? null : decode(data);
	}

	/** The frames of file file of group group, or null when it is not loaded. */
	static final CacheEntry[] loadEntries(ArchiveCache2 archive, int group, int file) {
		byte[] data = archive.getFile(group, -18047, file);
		return data == null ? null : decode(data);
	}

	/** The first frame of the one file of group group, or null when it is not loaded or empty. */
	static final CacheEntry fromArchive(ArchiveCache2 archive, int group) {
		CacheEntry[] frames = load(archive, group);
		// A file with a frame count of 0 also gives null.
		return frames == null || frames.length == 0 ? null : frames[0];
	}

	/** The first frame of file file of group group, or null when it is not loaded or empty. */
	static final CacheEntry load(ArchiveCache2 archive, int group, int file) {
		CacheEntry[] frames = loadEntries(archive, group, file);
		return frames == null || frames.length == 0 ? null : frames[0];
	}

	// The names other classes call the loaders by.

	/** loadEntries under its callers' name. */
	static final CacheEntry[] loadAll(ArchiveCache2 archive, int group, int file) {
		return loadEntries(archive, group, file);
	}

	/** loadEntries under its callers' name (a font's glyphs). */
	static final CacheEntry[] loadSpriteSheet(ArchiveCache2 archive, int group, int file) {
		return loadEntries(archive, group, file);
	}

	/** load(archive, group) under its callers' name (a font's glyphs). */
	static final CacheEntry[] loadModelEntry(ArchiveCache2 archive, int group) {
		return load(archive, group);
	}

	/** load(archive, group, file) under its callers' name. */
	static final CacheEntry findEntry(ArchiveCache2 archive, int group, int file) {
		return load(archive, group, file);
	}

	/** load(archive, group, file) under its callers' name. */
	static final CacheEntry loadSprite(ArchiveCache2 archive, int group, int file) {
		return load(archive, group, file);
	}

	/** load(archive, group, file) under its callers' name. */
	static final CacheEntry decodeGroupFile(ArchiveCache2 archive, int group, int file) {
		return load(archive, group, file);
	}

	/** fromArchive under its callers' name. */
	static final CacheEntry loadEntry(ArchiveCache2 archive, int group) {
		return fromArchive(archive, group);
	}

	/** fromArchive under its callers' name. */
	static final CacheEntry decodeFile(ArchiveCache2 archive, int group) {
		return fromArchive(archive, group);
	}

	/** Mirrors the image left to right; the left and right margins swap. */
	final void flipHorizontal() {
		for (int y = 0; y < height; y++) {
			// left and right walk in from both ends of row y until they meet; with an odd width
			// the middle pixel stays where it is.
			int left = y * width;
			int right = left + width - 1;
			for (; left < right; left++, right--) {
				// The alpha bytes are swapped in the same step so that each alpha stays with its
				// pixel.
				swap(pixels, left, right);
				if (alpha != null) {
					swap(alpha, left, right);
				}
			}
		}
		int margin = offsetX;
		offsetX = offsetRight;
		offsetRight = margin;
	}

	/** Mirrors the image top to bottom; the top and bottom margins swap. */
	final void flipVertical() {
		// top and bottom rows swap pairwise toward the middle; with an odd height the middle row
		// stays where it is.
		for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
			for (int x = 0; x < width; x++) {
				swap(pixels, top * width + x, bottom * width + x);
				if (alpha != null) {
					swap(alpha, top * width + x, bottom * width + x);
				}
			}
		}
		int margin = offsetY;
		offsetY = offsetBottom;
		offsetBottom = margin;
	}

	private static void swap(byte[] data, int a, int b) {
		byte value = data[a];
		data[a] = data[b];
		data[b] = value;
	}

	/** Turns the image a quarter clockwise; the margins turn with it. */
	final void rotate() {
		byte[] turned = new byte[pixels.length];
		byte[] turnedAlpha = alpha == null ? null : new byte[alpha.length];
		// For width 3 and height 2, pixel (0, 0) lands at index 0 * 2 + 1 = 1, the top right of
		// the turned 2 x 3 image, where a clockwise turn puts the old top left.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The pixel at (x, y) goes to column height - 1 - y of row x in the turned image.
				int to = x * height + (height - 1 - y);
				turned[to] = pixels[y * width + x];
				if (turnedAlpha != null) {
					turnedAlpha[to] = alpha[y * width + x];
				}
			}
		}
		pixels = turned;
		alpha = turnedAlpha;
		// Width and height swap only after the loop, which indexes the old layout throughout.
		int size = width;
		width = height;
		height = size;
		// In a clockwise turn the old bottom margin becomes the left, the right becomes the
		// bottom, the top becomes the right and the left becomes the top.
		int left = offsetX;
		offsetX = offsetBottom;
		offsetBottom = offsetRight;
		offsetRight = offsetY;
		offsetY = left;
	}

	/**
	 * Grows the image by amount transparent pixels on every side, so that an outline or shadow has
	 * room; the margins shrink by as much, down to 0.
	 */
	final void expand(int amount) {
		int newWidth = width + amount * 2;
		int newHeight = height + amount * 2;
		// New pixels start at 0, which is transparent, so only the copied rows need setting; each
		// row lands amount rows down and amount columns in.
		byte[] grown = new byte[newWidth * newHeight];
		byte[] grownAlpha = alpha == null ? null : new byte[grown.length];
		for (int y = 0; y < height; y++) {
			System.arraycopy(pixels, y * width, grown, (y + amount) * newWidth + amount, width);
			if (grownAlpha != null) {
				System.arraycopy(alpha, y * width, grownAlpha, (y + amount) * newWidth + amount, width);
			}
		}
		pixels = grown;
		alpha = grownAlpha;
		width = newWidth;
		height = newHeight;
		// Margins stop at 0: a left margin of 1 grown by 2 becomes 0, so the full size grows by 1
		// on that side.
		offsetX = Math.max(0, offsetX - amount);
		offsetY = Math.max(0, offsetY - amount);
		offsetRight = Math.max(0, offsetRight - amount);
		offsetBottom = Math.max(0, offsetBottom - amount);
	}

	/** Sets every transparent pixel beside a set one (left, right, above or below) to colour. */
	final void outline(int colour) {
		// The palette entry is found or added before the scan, so the palette may grow even when
		// no pixel ends up using the new entry.
		int index = paletteIndex(colour);
		// The scan reads a copy, so pixels it sets do not count as set neighbours and the outline
		// stays one pixel thick.
		byte[] source = pixels.clone();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int at = y * width + x;
				// A pixel counts as transparent when its index is 0, whatever the alpha array
				// holds.
				if (source[at] == 0 && (x > 0 && source[at - 1] != 0 || x < width - 1 && source[at + 1] != 0
						|| y > 0 && source[at - width] != 0 || y < height - 1 && source[at + width] != 0)) {
					setPixel(at, index);
				}
			}
		}
	}

	/** Sets every transparent pixel whose upper-left neighbour is set to colour: a drop shadow. */
	final void shadow(int colour) {
		int index = paletteIndex(colour);
		// Runs from bottom right to top left, so each upper-left neighbour is read before this
		// pass can change it; new shadow pixels never cast more shadow. Row 0 and column 0 have no
		// upper-left neighbour and are skipped.
		for (int y = height - 1; y > 0; y--) {
			for (int x = width - 1; x > 0; x--) {
				int at = y * width + x;
				if (pixels[at] == 0 && pixels[at - width - 1] != 0) {
					setPixel(at, index);
				}
			}
		}
	}

	private void setPixel(int at, int index) {
		pixels[at] = (byte) index;
		if (alpha != null) {
			// A drawn pixel is made fully opaque when the sprite carries alpha, because toPixels
			// takes each pixel's alpha from this array.
			alpha[at] = (byte) 0xff;
		}
	}

	/**
	 * The palette index of colour, added to the palette when it is missing; a full palette (256)
	 * gives the nearest colour it holds.
	 */
	private int paletteIndex(int colour) {
		// Entry 0 is skipped, so a colour is never matched to the transparent index.
		for (int i = 1; i < palette.length; i++) {
			if (palette[i] == colour) {
				return i;
			}
		}
		// Indices are stored in single bytes, so the palette stops at 256 entries and later
		// colours fall back to the nearest one.
		if (palette.length < 256) {
			// Math.max covers an empty palette, so the new colour goes to index 1 or above and
			// never to 0: a length of 3 grows to 4 with the colour at 3.
			int[] grown = new int[Math.max(palette.length, 1) + 1];
			System.arraycopy(palette, 0, grown, 0, palette.length);
			grown[grown.length - 1] = colour;
			palette = grown;
			return grown.length - 1;
		}
		int nearest = 1;
		int nearestDistance = Integer.MAX_VALUE;
		for (int i = 1; i < palette.length; i++) {
			// Distance is the squared RGB difference and ignores any alpha byte; the strict
			// comparison keeps the lower index on a tie.
			int red = (palette[i] >> 16 & 0xff) - (colour >> 16 & 0xff);
			int green = (palette[i] >> 8 & 0xff) - (colour >> 8 & 0xff);
			int blue = (palette[i] & 0xff) - (colour & 0xff);
			int distance = red * red + green * green + blue * blue;
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		return nearest;
	}

	/**
	 * Puts the margins back into the image, so that width and height become the full size and the
	 * margins 0 (a texture or cursor uses the whole area).
	 */
	final void prepare() {
		// With no margins there is nothing to add, so a second call returns at once.
		if (offsetX == 0 && offsetY == 0 && offsetRight == 0 && offsetBottom == 0) {
			return;
		}
		int fullWidth = offsetX + width + offsetRight;
		int fullHeight = offsetY + height + offsetBottom;
		// The new area starts transparent and each stored row goes offsetY rows down and offsetX
		// columns in: with offsetX 1 and offsetY 3, row 0 starts at index 3 * fullWidth + 1.
		byte[] full = new byte[fullWidth * fullHeight];
		byte[] fullAlpha = alpha == null ? null : new byte[full.length];
		for (int y = 0; y < height; y++) {
			int to = (y + offsetY) * fullWidth + offsetX;
			System.arraycopy(pixels, y * width, full, to, width);
			if (fullAlpha != null) {
				System.arraycopy(alpha, y * width, fullAlpha, to, width);
			}
		}
		pixels = full;
		alpha = fullAlpha;
		width = fullWidth;
		height = fullHeight;
		offsetX = offsetY = offsetRight = offsetBottom = 0;
	}

	/**
	 * The image as ARGB pixels, row by row: transparent pixels are 0, set ones take their alpha
	 * (opaque without an alpha array).
	 */
	final int[] toPixels() {
		int[] argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) {
			// Masking with 0xff reads the signed byte as 0..255, so indices above 127 reach the
			// right palette entry.
			int index = pixels[i] & 0xff;
			if (alpha != null) {
				// With an alpha array the pixel's own alpha replaces the top byte of the palette
				// colour; any alpha stored in the palette entry is dropped.
				argb[i] = (alpha[i] & 0xff) << 24 | palette[index] & 0xffffff;
			} else if (index != 0) {
				// Without alpha, index 0 stays 0 (transparent) and every other pixel is forced
				// opaque.
				argb[i] = 0xff000000 | palette[index];
			}
		}
		return argb;
	}
}
