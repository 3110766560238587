/*
 * Builds a texture of randomly sized blocks stacked in layers, each block filled with bevelled
 * edges, and serves rows of it from a row cache. decodeField loads the layout parameters by
 * opcode, most of them fixed-point fractions where 4096 is one. When the cache is dirty,
 * getMonoRow lays each layer of blocks across the width, rests each block on the tops of the
 * segments below it, shifts every layer by a random offset, and calls drawSegment to fill blocks
 * and gaps. buildTextWithImages is a separate static helper that turns definition ids into inline
 * image tags.
 */
import java.util.Random;

final class PacketOpcode28 extends BaseFilter {
	private int widthScale;
	/**
	 * Zero makes the bevel corners the product of the row and column ramps; any other value takes
	 * their minimum.
	 */
	private int smooth;
	static int sentinel;
	static int[][] sizeTable;
	static int drawCount;
	static int stepCount;
	/**
	 * Seeds the Random in getMonoRow, so the same parameters always give the same layout.
	 */
	private int seed;
	private int decay;
	private int freqA;
	static int rowCount;

	/**
	 * Opcodes 0 and 6 read unsigned bytes into seed and smooth; 1 to 5, 7 and 8 read unsigned
	 * shorts into the size, bevel, decay and amplitude fractions. With flag true, smooth is then
	 * overwritten with -118.
	 */
	final void decodeField(int opcode, ByteReader data, boolean flag) {
		int reentry = client.reentryFlag;
		try {
			callsA++;
			// each opcode reads one parameter; the cases only fall through while reentryFlag is set
			switch (opcode) {
			case 8:
				if (reentry == 0) {
					amplitude = data.readUnsignedShort((byte) 92);
					break;
				}
			case 0:
				seed = data.readUnsignedByte((byte) 64);
				if (reentry == 0) {
					break;
				}
			case 1:
				offsetA = data.readUnsignedShort((byte) 103);
				if (reentry == 0) {
					break;
				}
			case 2:
				scaleA = data.readUnsignedShort((byte) 101);
				if (reentry == 0) {
					break;
				}
			case 3:
				freqA = data.readUnsignedShort((byte) 6);
				if (reentry == 0) {
					break;
				}
			case 4:
				scaleB = data.readUnsignedShort((byte) 124);
				if (reentry == 0) {
					break;
				}
			case 5:
				widthScale = data.readUnsignedShort((byte) 15);
				if (reentry == 0) {
					break;
				}
			case 6:
				smooth = data.readUnsignedByte((byte) 64);
				if (reentry == 0) {
					break;
				}
			case 7:
				decay = data.readUnsignedShort((byte) 50);
				if (reentry != 0) {
					amplitude = data.readUnsignedShort((byte) 92);
				}
			}
			if (!flag) {
				return;
			}
			smooth = -118;
		} catch (RuntimeException e) {
			// The failure is rethrown with the method tag and its arguments, showing arrays only
			// as "{...}" or "null".
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.C(").append(opcode).append(',').append(data != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
		}
	}

	/**
	 * Returns the cached row y, first regenerating the whole table when the cache is dirty.
	 * Generation stops once a layer ends with every one of its blocks clamped to the top of the
	 * texture.
	 */
	final int[] getMonoRow(boolean flag, int y) {
		int reentry = client.reentryFlag;
		try {
			rowCount++;
			if (!flag) {
				offsetA = 106;
			}

			int[] row = rowCache.getRow(0, y);
			if (rowCache.dirty) {
				// This local shadows the static sizeTable field; only the cache's rows are
				// written.
				int[][] sizeTable = rowCache.getAllRows(22563);
				int shift = 0;
				int offset = 0;
				int prevOffset = 0;
				int x = 0;
				int segment = 0;
				int allClamped = 1;
				int firstRow = 1;
				int prevCount = 0;
				int count = 0;
				// For a 256-wide texture with the default fractions, minWidth = 256*1024>>12 = 64
				// and maxWidth = 128; for 256 rows, minHeight = 25 and maxHeight = 51.
				int minWidth = TextureDims.width * offsetA >> 12;
				int maxWidth = TextureDims.width * scaleA >> 12;
				int minHeight = TextureDims.height * freqA >> 12;
				int maxHeight = TextureDims.height * scaleB >> 12;
				// With no usable height the row is returned without any drawing.
				if (maxHeight <= 1) {
					return sizeTable[y];
				}
				span = widthScale * (TextureDims.width / 8) >> 12;
				// Every block except a clamped last one is at least minWidth wide, so a layer
				// holds at most width/minWidth + 1 segments (5 for the example above).
				int capacity = TextureDims.width / minWidth + 1;
				// segments of the row being built and of the row below: start, end, top
				int[][] current = new int[capacity][3];
				int[][] previous = new int[capacity][3];
				Random rand = new Random(seed);
				while (true) {
					int width = RandomUtil.nextInt(maxWidth - minWidth, !flag, rand) + minWidth;
					int height = RandomUtil.nextInt(maxHeight - minHeight, false, rand) + minHeight;
					int end = x + width;
					// The block that would pass the right edge is cut short and ends the layer.
					if (TextureDims.width < end) {
						end = TextureDims.width;
						width = TextureDims.width - x;
					}
					int base;
					// The first layer rests on the bottom, so its base is 0.
					if (firstRow == 0) {
						int found = segment;
						int[] startEntry = previous[segment];
						int skipped = 0;
						// Maps the block end into the previous layer's columns: a texture column x
						// + offset equals p + prevOffset, so p = x + shift, wrapped into 0..width.
						int wrappedEnd = end + shift;
						if (wrappedEnd < 0) {
							wrappedEnd += TextureDims.width;
						}
						if (wrappedEnd > TextureDims.width) {
							wrappedEnd -= TextureDims.width;
						}
						// Walks forward from the segment under this block's start, wrapping at
						// prevCount, until a segment contains the mapped end; skipped counts the
						// segments passed.
						do {
							int[] entry = previous[found];
							if (wrappedEnd >= entry[0] && wrappedEnd <= entry[1]) {
								break;
							}
							if (++found >= prevCount) {
								found = 0;
							}
							skipped++;
						} while (reentry == 0);
						// A block spanning several segments below must sit on the highest of their
						// tops.
						base = startEntry[2];
						if (found != segment) {
							int wrappedStart = x + shift;
							if (wrappedStart < 0) {
								wrappedStart += TextureDims.width;
							}
							if (TextureDims.width < wrappedStart) {
								wrappedStart -= TextureDims.width;
							}
							boolean skipCheck = reentry != 0;
							for (int k = 1; skipCheck || k <= skipped; k++) {
								skipCheck = false;
								base = Math.max(base, previous[(segment + k) % prevCount][2]);
							}
							// fill the gaps between the new base and the lower segments underneath
							skipCheck = reentry != 0;
							for (int n = 0; skipCheck || n <= skipped; n++) {
								skipCheck = false;
								int[] entry = previous[(n + segment) % prevCount];
								int top = entry[2];
								if (top != base) {
									int from = entry[0];
									int to = entry[1];
									int left;
									int right;
									// If the block's span does not wrap, each segment is clipped
									// to it on both sides; if it wraps, a segment at column 0 is
									// clipped only on the right, and any other only on the left,
									// running to the width.
									if (wrappedEnd > wrappedStart && reentry == 0) {
										left = Math.max(wrappedStart, from);
										right = Math.min(wrappedEnd, to);
									} else if (from == 0 && reentry == 0) {
										left = 0;
										right = Math.min(wrappedEnd, to);
									} else {
										left = Math.max(wrappedStart, from);
										right = TextureDims.width;
									}
									// Fills the gap from a lower segment's top up to the new base,
									// drawn in the previous layer's offset.
									drawSegment(base - top, (byte) -90, top, sizeTable, right - left, rand, left + prevOffset);
								}
							}
						}
						segment = found;
						if (reentry != 0) {
							base = 0;
						}
					} else {
						base = 0;
					}
					// Any block that fits clears allClamped; one that does not is cut down to the
					// rows left.
					if (base + height <= TextureDims.height) {
						allClamped = 0;
						if (reentry != 0) {
							height = TextureDims.height - base;
						}
					} else {
						height = TextureDims.height - base;
					}
					if (TextureDims.width == end) {
						drawSegment(height, (byte) -107, base, sizeTable, width, rand, x + offset);
						// A full layer where no block fit means the texture is filled to the top.
						if (allClamped != 0) {
							return row;
						}
						allClamped = 1;
						int[] entry = current[count++];
						entry[1] = end;
						entry[0] = x;
						entry[2] = base + height;
						// Swaps the buffers so the finished layer becomes the one below, without
						// allocating.
						int[][] spare = previous;
						previous = current;
						prevCount = count;
						current = spare;
						prevOffset = offset;
						count = 0;
						offset = RandomUtil.nextInt(TextureDims.width, false, rand);
						x = 0;
						// Example: prevOffset 200 and a new offset 50 in a 256-wide texture give
						// shift -150, so new column 0 lies over previous column 106.
						shift = offset - prevOffset;
						int start = shift;
						if (start < 0) {
							start += TextureDims.width;
						}
						if (TextureDims.width < start) {
							start -= TextureDims.width;
						}
						segment = 0;
						// Starts the next layer's search at the segment under its column 0.
						while (true) {
							int[] candidate = previous[segment];
							if (start >= candidate[0] && start <= candidate[1]) {
								break;
							}
							if (prevCount > ++segment) {
								continue;
							}
							segment = 0;
							if (reentry != 0) {
								break;
							}
						}
						firstRow = 0;
						if (reentry == 0) {
							continue;
						}
					}
					// An ordinary block is recorded with its top so the next layer can rest on it.
					int[] entry = current[count++];
					entry[0] = x;
					entry[1] = end;
					entry[2] = base + height;
					drawSegment(height, (byte) -34, base, sizeTable, width, rand, x + offset);
					x = end;
					if (reentry != 0) {
						return row;
					}
				}
			}
			return row;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.B(").append(flag).append(',').append(y).append(')').toString());
		}
	}

	// fills a block of rows, ramping the values up towards the middle over the bevel
	private final void drawSegment(int height, byte check, int y, int[][] sizeTable, int width, Random rand, int x) {
		int reentry = client.reentryFlag;
		try {
			drawCount++;
			// Each block's peak is 4096 lowered by a random draw bounded by amplitude, so blocks
			// differ in brightness.
			int peak = amplitude > 0 ? 4096 - RandomUtil.nextInt(amplitude, false, rand) : 4096;
			if (check > -22) {
				seed = 31;
			}
			// With span 8 and decay 1024, jitter = 8*1024>>12 = 2, so the bevel is 8 shortened by
			// a small random draw.
			int jitter = span * decay >> 12;
			int bevel = span - (jitter > 0 ? RandomUtil.nextInt(jitter, false, rand) : 0);
			// Callers pass x below twice the width, so one subtraction brings it into range.
			if (x >= TextureDims.width) {
				x -= TextureDims.width;
			}
			// Without a bevel the block is filled flat with peak, split at the right edge when it
			// wraps.
			if (bevel <= 0) {
				if (TextureDims.width < x + width) {
					int firstPart = TextureDims.width - x;
					boolean skipCheck = reentry != 0;
					for (int r = 0; skipCheck || r < height; r++) {
						skipCheck = false;
						int[] line = sizeTable[y + r];
						ArrayUtil.fillInts(line, x, firstPart, peak);
						ArrayUtil.fillInts(line, 0, width - firstPart, peak);
					}
					return;
				}
				boolean skipCheck = reentry != 0;
				for (int r = 0; skipCheck || r < height; r++) {
					skipCheck = false;
					ArrayUtil.fillInts(sizeTable[r + y], x, width, peak);
				}
				return;
			}
			if (height > 0 && width > 0) {
				int halfWidth = width / 2;
				int halfHeight = height / 2;
				// Ramps are capped at half the block so opposite ramps never overlap.
				int rampWidth = halfWidth >= bevel ? bevel : halfWidth;
				int rampHeight = halfHeight < bevel ? halfHeight : bevel;
				int innerStart = rampWidth + x;
				int innerWidth = width - 2 * rampWidth;
				boolean rowSkipCheck = reentry != 0;
				for (int r = 0; rowSkipCheck || r < height; r++) {
					rowSkipCheck = false;
					int[] line = sizeTable[r + y];
					rowFill: {
						// Top rows rise linearly: with peak 4096 and rampHeight 4, rows 0 to 3 get
						// 0, 1024, 2048 and 3072.
						if (rampHeight > r) {
							int level = peak * r / rampHeight;
							// Example with peak 4096, rampWidth 4 and rampHeight 4: at row 2,
							// column 2 the level and fade are both 2048, giving 2048*2048>>12 =
							// 1024; the minimum form below gives 2048.
							if (smooth == 0) {
								boolean skipCheck = reentry != 0;
								for (int c = 0; skipCheck || c < rampWidth; c++) {
									skipCheck = false;
									int fade = c * peak / rampWidth;
									// Columns are masked with TextureDims.widthMask so both edges of
									// the ramp wrap around the row.
									line[Buffer3.bitAnd(x + c, TextureDims.widthMask)] = line[Buffer3.bitAnd(width + x - (c + 1), TextureDims.widthMask)] = level * fade >> 12;
								}
							}
							if (smooth != 0 || reentry != 0) {
								boolean skipCheck = reentry != 0;
								for (int c = 0; skipCheck || c < rampWidth; c++) {
									skipCheck = false;
									int fade = c * peak / rampWidth;
									line[Buffer3.bitAnd(c + x, TextureDims.widthMask)] = line[Buffer3.bitAnd(TextureDims.widthMask, -1 + (width + x) - c)] = fade < level ? fade : level;
								}
							}
							// The inner span is split in two fills when it runs past the right
							// edge.
							if (innerWidth + innerStart > TextureDims.width) {
								int firstPart = TextureDims.width - innerStart;
								ArrayUtil.fillInts(line, innerStart, firstPart, level);
								ArrayUtil.fillInts(line, 0, innerWidth - firstPart, level);
								if (reentry == 0) {
									break rowFill;
								}
							}
							ArrayUtil.fillInts(line, innerStart, innerWidth, level);
							if (reentry == 0) {
								break rowFill;
							}
						}
						// Bottom rows mirror the top, counting rows up from the last one.
						int fromBottom = height - 1 - r;
						if (fromBottom < rampHeight) {
							int level = fromBottom * peak / rampHeight;
							if (smooth == 0) {
								boolean skipCheck = reentry != 0;
								for (int c = 0; skipCheck || c < rampWidth; c++) {
									skipCheck = false;
									int fade = peak * c / rampWidth;
									line[Buffer3.bitAnd(TextureDims.widthMask, x + c)] = line[Buffer3.bitAnd(TextureDims.widthMask, -1 - c + x + width)] = level * fade >> 12;
								}
							}
							if (smooth != 0 || reentry != 0) {
								boolean skipCheck = reentry != 0;
								for (int c = 0; skipCheck || c < rampWidth; c++) {
									skipCheck = false;
									int fade = peak * c / rampWidth;
									line[Buffer3.bitAnd(TextureDims.widthMask, x + c)] = line[Buffer3.bitAnd(x + width - (c + 1), TextureDims.widthMask)] = level <= fade ? level : fade;
								}
							}
							if (innerWidth + innerStart <= TextureDims.width) {
								ArrayUtil.fillInts(line, innerStart, innerWidth, level);
								if (reentry == 0) {
									break rowFill;
								}
							}
							int firstPart = TextureDims.width - innerStart;
							ArrayUtil.fillInts(line, innerStart, firstPart, level);
							ArrayUtil.fillInts(line, 0, innerWidth - firstPart, level);
							if (reentry == 0) {
								break rowFill;
							}
						}
						// middle rows only ramp at the sides
						boolean skipCheck = reentry != 0;
						for (int c = 0; skipCheck || c < rampWidth; c++) {
							skipCheck = false;
							line[Buffer3.bitAnd(x + c, TextureDims.widthMask)] = line[Buffer3.bitAnd(-1 + (width + x - c), TextureDims.widthMask)] = c * peak / rampWidth;
						}
						if (innerWidth + innerStart <= TextureDims.width) {
							ArrayUtil.fillInts(line, innerStart, innerWidth, peak);
							if (reentry == 0) {
								break rowFill;
							}
						}
						int firstPart = TextureDims.width - innerStart;
						ArrayUtil.fillInts(line, innerStart, firstPart, peak);
						ArrayUtil.fillInts(line, 0, innerWidth - firstPart, peak);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.E(").append(height).append(',').append(check).append(',').append(y).append(',').append(sizeTable != null ? "{...}" : "null").append(',').append(width).append(',').append(rand != null ? "{...}" : "null").append(',').append(x).append(')').toString());
		}
	}

	public PacketOpcode28() {
		super(0, true);
		widthScale = 1024;
		seed = 0;
		decay = 1024;
		freqA = 409;
		offsetA = 1024;
		scaleB = 819;
		smooth = 0;
		scaleA = 2048;
		amplitude = 1024;
	}

	/**
	 * Counts calls only when key is -8.
	 */
	final void postDecode(int key) {
		try {
			if (key != -8) {
				return;
			}
			stepCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.F(").append(key).append(')').toString());
		}
	}

	static int maxCount = 1407;
	private int scaleA;
	private int scaleB;
	static int stringCount;
	private int offsetA;
	static int mode;
	static int callsA;
	private int span;
	private int amplitude;

	static {
		// The static sizeTable holds fixed rows of differing lengths; the methods above write to a
		// local of the same name, not to this field.
		sizeTable = (new int[][] {
			   {
				      12, 12, 12, 12
				    }, {
				      12, 12, 12, 12
				    }, {
				      5, 5, 5
				    }, {
				      5, 5, 5
				    }, {
				      5, 5, 5
				    }, {
				      5, 5, 5
				    }, {
				      12, 12, 12, 12, 12, 12
				    }, {
				      1, 1, 1, 7
				    }, {
				      1, 1, 7, 1
				    }, {
				      8, 9, 9, 8, 8, 9
				    }, {
				      8, 8, 9, 8, 9, 9
				    }, {
				      10, 10, 11, 11, 11, 10
				    }, {
				      12, 12, 12, 12
				    }
				  });
		sentinel = -1;
		mode = 0;
	}

	/**
	 * Drops the static table; a false flag also sets mode to 104.
	 */
	public static void clearTables(boolean flag) {
		try {
			if (!flag) {
				mode = 104;
			}
			sizeTable = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.G(").append(flag).append(')').toString());
		}
	}

	/**
	 * Returns one " <img=n>" tag per id whose definition has a pendingIndex and whose drawable can
	 * be found or built, or an empty string if none can. Sprite slots are filled from
	 * SpriteSlots.firstFree upward, and a slot is used only when a drawable is stored.
	 */
	static final String buildTextWithImages(byte check, int[] ids) {
		int reentry = client.reentryFlag;
		try {
			if (check <= 87) {
				mode = 74;
			}
			stringCount++;
			StringBuffer result = new StringBuffer();
			int id = SpriteSlots.firstFree;
			boolean skipCheck = reentry != 0;
			for (int i = 0; skipCheck || i < ids.length; i++) {
				skipCheck = false;
				Camera camera = QuestCatalog.definitionCache.loadEntry(ids[i], (byte) 73);
				if (camera.pendingIndex != -1) {
					Drawable drawable = (Drawable) SceneGraphNode.textImageDrawables.get((byte) 107, camera.pendingIndex);
					if (drawable == null) {
						// A cache miss loads the entry from the archive and stores the built
						// drawable so later calls reuse it.
						CacheEntry entry = CacheEntry.load(ProfileLevel4.archive, camera.pendingIndex, 0);
						if (entry != null) {
							drawable = RenderSlot.renderer.createDrawable(entry, true);
							SceneGraphNode.textImageDrawables.put(camera.pendingIndex, 16337, drawable);
						}
					}
					if (drawable != null) {
						AffineMatrix.sprites[id] = drawable;
						result.append(" <img=").append(id).append(">");
						id++;
					}
				}
			}
			return result.toString();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("qe.A(").append(check).append(',').append(ids != null ? "{...}" : "null").append(')').toString());
		}
	}
}
