/**
 * Holds a deque of Viewport entries and answers point queries on it. Each query starts at popLast,
 * moves on through advanceCursor and stops at the first entry whose test passes, often filling the
 * caller's offsets array from that entry. computeBounds folds every entry into the shared extent
 * fields maxValue, minBaseZ, minValue and maxDepth. The static helpers clear a clamped rectangle
 * of ConfigDefinition.ids cells in a wrapped grid and store sound settings, and each method bumps
 * its own static call counter.
 */
final class RegionCache extends ListNode {

	int regionId;

	/**
	 * Call counter for matchesAny; placeCount, dispatchCount, setCount, boundsCount, tryCount,
	 * fillCount and scanCount count tryPlace, resetMask, setFlags, computeBounds, tryPlaceAll,
	 * fillRegion and tryAddTo the same way.
	 */
	static int matchCount;

	static int placeCount;

	static int unusedCountU;

	/**
	 * Starts at 12800 so that any smaller entry baseZ replaces it; computeBounds resets it to the
	 * same value.
	 */
	int minBaseZ = 12800;

	static int dispatchCount;

	static int setCount;

	int level;

	int maxDepth = 0;

	String label;

	int group;

	static int boundsCount;

	/**
	 * Filled elsewhere; every query casts its items to Viewport, and the constructor creates it,
	 * so it is never null after construction.
	 */
	Deque entries;

	/**
	 * Smallest minX of the entries, starting from 12800 like minBaseZ.
	 */
	int minValue = 12800;

	String name;

	static int tryCount;

	static int fillCount;

	static int scanCount;

	static int[][][] grid;

	/**
	 * setFlags sets this to 55 unless its check is -48001.
	 */
	static int timeout;

	int slot;

	boolean enabled;

	/**
	 * Largest maxZ of the entries, 0 when the deque is empty.
	 */
	int maxValue;

	static final void resetMask(int check, int id) {
		try {
			dispatchCount++;
			RenderCache2.pool.flushEntries(false, id);
			if (check != 12800) {
				fillRegion(117, -106, 43, -68, -33);
			}
		} catch (RuntimeException ex) {
			// The wrapped message names the method and its arguments.
			throw ErrorWrapper.wrap(ex, "c.E(" + check + ',' + id + ')');
		}
	}

	/**
	 * Returns false without scanning unless check is 8000; otherwise the first entry containing
	 * (posX, posY) writes offsets through computeOffsetsInverse.
	 */
	final boolean tryAddTo(int posX, int posY, int check, int[] offsets) {
		try {
			scanCount++;
			Viewport entry = (Viewport) this.entries.popLast((byte) -86);
			if (check != 8000) {
				return false;
			}
			for (; entry != null; entry = (Viewport) this.entries.advanceCursor(-75)) {
				if (entry.containsPoint(posY, posX, (byte) 82)) {
					entry.computeOffsetsInverse(1, posX, posY, offsets);
					return true;
				}
			}
			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.F(" + posX + ',' + posY + ',' + check + ',' + (offsets != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Converts pixel bounds to cells by dividing columns by RadixParser.pendingCount and rows by
	 * InterpolationTable.mode; for example startColumn 100 with pendingCount 32 gives column 3.
	 */
	static final void fillRegion(int startRow, int endColumn, int check, int startColumn, int endRow) {
		boolean reentry = client.reentryFlag != 0;
		try {
			fillCount++;
			// Only mode 1 fills anything.
			if (PacketDecoder.modeCount != 1) {
				return;
			}
			int firstColumn = startColumn / RadixParser.pendingCount;
			int lastColumn = endColumn / RadixParser.pendingCount;
			int firstRow = startRow / InterpolationTable.mode;
			int lastRow = endRow / InterpolationTable.mode;
			// Nothing is filled unless the cell range overlaps the grid: columns 0..ViewGrid.columns-1 and
			// rows 0..ViewRows.spareCount-1.
			if (~ViewGrid.columns < ~firstColumn && ~lastColumn <= -1 && firstRow < ViewRows.spareCount && lastRow >= 0) {
				// ~firstRow > -1 means firstRow < 0, so the range is clamped to row 0; the
				// following ~ tests clamp the other edges the same way.
				if (~firstRow > -1) {
					firstRow = 0;
				}
				if (~ViewGrid.columns >= ~lastColumn) {
					lastColumn = ViewGrid.columns - 1;
				}
				// Any check other than 8963 returns after clamping, before a cell is written.
				if (check != 8963) {
					return;
				}
				if (~lastRow <= ~ViewRows.spareCount) {
					lastRow = -1 + ViewRows.spareCount;
				}
				if (~firstColumn > -1) {
					firstColumn = 0;
				}
				int row = firstRow;
				boolean checkBounds = !reentry;

				// With reentryFlag 0 the flag makes the loop test row > lastRow before the first
				// row; otherwise the first row runs untested. The column loop works the same way.
				while (true) {
					if (!checkBounds) {
						// Indices are row-major, row times ViewGrid.columns plus column, and both are offset
						// before being passed through wrapIndex.
						int rowBase = CacheRegistry.wrapIndex(row - -RenderState.minHeight, ViewRows.spareCount, -441893025) * ViewGrid.columns;
						int column = firstColumn;
						boolean checkColumn = !reentry;

						while (true) {
							if (checkColumn) {
								// ~lastColumn > ~column means column > lastColumn, the end of this
								// row.
								if (~lastColumn > ~column) {
									break;
								}

								checkColumn = false;
							}

							// Example: with 104 columns, wrapped row 2 and wrapped column 5, the
							// index is 2 * 104 + 5 = 213.
							int index = rowBase + CacheRegistry.wrapIndex(column + MapOffset.column, ViewGrid.columns, -441893025);
							ConfigDefinition.ids[index] = ComponentBase.defaultScale;
							column++;
							checkColumn = true;
						}

						row++;
						checkBounds = true;
					}

					if (row > lastRow) {
						return;
					}

					checkBounds = false;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.C(" + startRow + ',' + endColumn + ',' + check + ',' + startColumn + ',' + endRow + ')');
		}
	}

	/**
	 * The loop takes the largest maxZ, the smallest baseZ, the smallest minX and the largest depth.
	 * An empty queue leaves maxValue 0, minBaseZ 12800, minValue 12800 and maxDepth 0.
	 */
	final void computeBounds(int check) {
		boolean reentry = client.reentryFlag != 0;
		try {
			this.minBaseZ = 12800;
			boundsCount++;
			this.maxDepth = 0;
			this.maxValue = 0;
			this.minValue = 12800;
			Viewport entry = (Viewport) this.entries.popLast((byte) -86);
			// As in fillRegion, a nonzero reentryFlag makes the first pass only set the flag
			// before the entries are read.
			boolean checkEnd = !reentry;
			while (true) {
				if (!checkEnd) {
					checkEnd = true;
				} else {
					if (entry == null) {
						break;
					}
					if (this.maxValue < entry.maxZ) {
						this.maxValue = entry.maxZ;
					}
					// ~a > ~b holds when a < b, so this keeps the smaller baseZ; the depth test
					// keeps the larger.
					if (~entry.baseZ > ~this.minBaseZ) {
						this.minBaseZ = entry.baseZ;
					}
					if (entry.minX < this.minValue) {
						this.minValue = entry.minX;
					}
					if (~this.maxDepth > ~entry.depth) {
						this.maxDepth = entry.depth;
					}
					entry = (Viewport) this.entries.advanceCursor(-112);
				}
			}
			if (check >= -81) {
				this.tryPlace(-19, null, 100, 53);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.G(" + check + ')');
		}
	}

	static final void setFlags(int rate, boolean stereo, int check, int code) {
		try {
			setCount++;
			// ~rate < -48001 means rate > 48000, so only rates from 8000 to 48000 are stored; for
			// example 44100 passes and 50000 throws.
			if (rate < 8000 || ~rate < -48001) {
				throw new IllegalArgumentException();
			}
			SpriteCacheLoader.pendingCode = code;
			AppletBase.lastState = rate;
			SoundSettings.stereo = stereo;
			if (check == -48001) {
				return;
			}
			timeout = 55;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.A(" + rate + ',' + stereo + ',' + check + ',' + code + ')');
		}
	}

	public static void reset(byte check) {
		try {
			grid = null;
			if (check < -23) {
				return;
			}
			setFlags(-99, true, -24, 37);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.B(" + check + ')');
		}
	}

	final boolean matchesAny(int posX, int posY, byte check) {
		boolean reentry = client.reentryFlag != 0;
		try {
			matchCount++;
			Viewport entry = (Viewport) this.entries.popLast((byte) -86);
			boolean checkEnd = !reentry;
			while (true) {
				if (!checkEnd) {
					checkEnd = true;
				} else {
					if (entry == null) {
						return false;
					}
					// Returns true at the first entry that contains the point, so the order of the
					// deque decides nothing but the cost.
					if (entry.containsPoint(posY, posX, (byte) 106)) {
						return true;
					}
					entry = (Viewport) this.entries.advanceCursor(-33);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.D(" + posX + ',' + posY + ',' + check + ')');
		}
	}

	final boolean tryPlace(int posX, int[] offsets, int check, int posY) {
		boolean reentry = client.reentryFlag != 0;
		try {
			if (check != -1) {
				this.tryPlace(-1, null, -79, -5);
			}
			placeCount++;
			Viewport entry = (Viewport) this.entries.popLast((byte) -86);
			boolean checkEnd = !reentry;
			while (true) {
				if (!checkEnd) {
					checkEnd = true;
				} else {
					if (entry == null) {
						return false;
					}
					// The first entry whose isInsideX accepts the point fills offsets through
					// computeOffsets.
					if (entry.isInsideX((byte) 127, posY, posX)) {
						entry.computeOffsets(posY, -890, posX, offsets);
						return true;
					}
					entry = (Viewport) this.entries.advanceCursor(22 ^ check);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.H(" + posX + ',' + (offsets != null ? "{...}" : "null") + ',' + check + ',' + posY + ')');
		}
	}

	final boolean tryPlaceAll(int posX, int posY, int[] offsets, int posZ, int mode) {
		boolean reentry = client.reentryFlag != 0;
		try {
			tryCount++;
			Viewport entry = (Viewport) this.entries.popLast((byte) -86);
			boolean checkEnd = !reentry;
			while (true) {
				if (!checkEnd) {
					checkEnd = true;
				} else {
					if (entry == null) {
						if (mode != 0) {
							this.tryPlace(-93, null, 41, -82);
						}

						return false;
					}
					// Here the test also checks posZ; mode ^ 1 gives computeOffsetsInverse 1 when
					// mode is 0 and 0 when mode is 1.
					if (entry.contains((byte) 127, posY, posX, posZ)) {
						entry.computeOffsetsInverse(mode ^ 1, posY, posX, offsets);
						return true;
					}
					entry = (Viewport) this.entries.advanceCursor(-33);
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.I(" + posX + ',' + posY + ',' + (offsets != null ? "{...}" : "null") + ',' + posZ + ',' + mode + ')');
		}
	}

	RegionCache(int level, String name, String label, int regionId, int slot, boolean enabled, int group, int extra) {
		// Defaults are set before the try so that the fields hold them if an assignment below
		// throws.
		this.group = -1;
		this.enabled = true;
		this.slot = -1;
		this.maxValue = 0;
		try {
			this.slot = slot;
			this.enabled = enabled;
			this.level = level;
			this.name = name;
			this.label = label;
			this.regionId = regionId;
			this.group = group;
			// A group of 255 is stored as 0.
			if (this.group == 255) {
				this.group = 0;
			}

			this.entries = new Deque();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "c.<init>(" + level + ',' + (name != null ? "{...}" : "null") + ',' + (label != null ? "{...}" : "null") + ',' + regionId + ',' + slot + ',' + enabled + ',' + group + ',' + extra + ')');
		}
	}
	/** Packed chunk templates by plane and chunk coordinates; -1 where none. */
	static int[][][] chunks;
}
