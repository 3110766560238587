/**
 * Fills triangles into a byte grid, one byte per cell, which the constructor allocates as height
 * times width. configure must run before drawTriangle, because drawTriangle steps down the grid by
 * rowStride. drawTriangle computes 16.16 fixed-point edge slopes, clips rows above zero, splits
 * the triangle at its middle vertex and passes each row's two edge x values and row offset to
 * TerrainLoader.fillRow. clearBuffer zeroes the grid, while the static methods reset or update
 * shared client state and build single values. Each method wraps any RuntimeException through
 * ErrorWrapper with a tag and its arguments.
 */
final class TriangleRasterizer3 extends Loader2 {
	/**
	 * Starts at 0 and becomes 121 when resetState gets a mode below 64; createEntry has a
	 * parameter with the same name that hides this field.
	 */
	static int shift = 0;
	/**
	 * Byte distance from one grid row to the next; drawTriangle multiplies the first row by it and
	 * adds it after every row, so configure has to set it before drawing.
	 */
	int rowStride;
	static int drawCalls;
	static int snapshotCalls;
	static int queueCalls;
	static ResourcePool sharedPool;
	static int visibilityCalls;
	static WidgetDefaults sharedBuffer;
	int spanLength;
	int originX;
	static int resetCalls;
	static int interpolateCalls;

	/**
	 * Drops the references to sharedPool and brackets on every call, but drops sharedBuffer only
	 * when key is -21864; any other key returns before that step.
	 */
	public static void resetShared(int key) {
		try {
			sharedPool = null;
			brackets = null;
			if (key != -21864) {
				return;
			}
			sharedBuffer = null;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.D(" + key + ')');
		}
	}

	/**
	 * Fetches the StateChange kept under key, widened to a long, from AccessList.lookup and calls
	 * prepare on it. It then stores offset as secondary and shift as primary.
	 */
	static final void createEntry(int key, int shift,
									   int offset) {
		try {
			entryCalls++;
			StateChange byte_buffer = AccessList.lookup(
					51, (long) key, 15);
			byte_buffer.prepare(117);
			byte_buffer.secondary = offset;
			// shift here is the parameter, which hides the static field of the same name, so the
			// field keeps its value.
			byte_buffer.primary = shift;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.G(" + key + ',' + shift
							+ ',' + offset + ')');
		}
	}

	/**
	 * Zeroes every byte of pixels, eight per pass while at least eight remain and then one at a
	 * time, so an empty array or a length that is not a multiple of eight still works.
	 */
	final void clearBuffer(int mode) {
		// Read once before the try, so every loop below sees the same flag.
		int reentry = client.reentryFlag;
		try {
			clearCalls++;
			int i = -1;
			// i is the last index written and is incremented before each store, so stopping the
			// block loop once i reaches length minus 8 keeps i+8 in range. For 20 bytes, i goes
			// -1, 7, 15, and the tail loop then writes 16 to 19.
			int limit = -8 + pixels.length;
			// a set reentry flag runs a loop body once before its bound is first checked
			boolean skip = false;
			// Any mode other than -582811760 first runs resetState with 78, which is at least 64
			// and so leaves shift alone.
			if (mode != -582811760) {
				resetState((byte) 78);
				skip = reentry != 0;
			}
			for (; skip || i < limit; skip = false) {
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
				pixels[++i] = (byte) 0;
			}
			// Writes the up to seven bytes the block loop left, until i reaches the last index.
			for (boolean skipTail = reentry != 0; skipTail || i < -1 + pixels.length; skipTail = false) {
				pixels[++i] = (byte) 0;
			}
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.F(" + mode + ')');
		}
	}

	static char[] brackets = {'['
			, ']', '#'};
	static int pendingFlag;
	static int clearCalls;
	static int setupCalls;
	byte[] pixels;
	static int entryCalls;
	int baseLevel;

	static {
		// sharedBuffer starts built, and only resetShared with key -21864 clears it.
		sharedBuffer = new WidgetDefaults(100, -2);
	}

	/**
	 * True only when code is below -38 and count times index does not exceed the grid length. For
	 * a 100-byte grid, index 10 with count 10 gives 100 and passes, while count 11 fails. The
	 * product is an int and wraps on overflow.
	 */
	final boolean isVisible(int index, byte code, int count) {
		try {
			visibilityCalls++;
			if (code >= -38)
				return false;
			// ~a < ~b holds exactly when a > b, so this rejects a product larger than
			// pixels.length.
			if (~(count * index) < ~pixels.length)
				return false;
			return true;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.H(" + index + ',' + code + ',' + count + ')');
		}
	}

	/**
	 * Going by the slopes, the vertices pair as (x0, y0), (x1, y2) and (x2, y1), not by matching
	 * digits. Six cases sort them by y, and each case starts two accumulators at the top vertex,
	 * shifted left 16 bits, and clips rows above zero. It then fills the rows down to the middle
	 * vertex and from there to the bottom, swapping in the third edge at the middle. The bottom
	 * vertex's row is not filled.
	 */
	final void drawTriangle(byte mode, int y0, int x0, int x1, int x2, int y1,
							int y2) {
		int reentry = client.reentryFlag;
		try {
			drawCalls++;
			int slope0 = 0;
			// Edge from (x1, y2) to (x2, y1) as x change per row in 16.16 fixed point; every shift
			// distance in this method masks to 16 in Java. A horizontal edge keeps slope 0 and is
			// never divided. For example, x1 = 10, x2 = 30, y2 = 0 and y1 = 4 give (20 << 16) / 4,
			// which is 5 pixels per row.
			if (~y1 != ~y2)
				slope0 = (-x1 + x2 << -1804883440) / (y1 - y2);
			if (mode != -114)
				isVisible(17, (byte) 33, -100);
			int slope1 = 0;
			// Edge from (x2, y1) to (x0, y0); the next slope is the edge from (x0, y0) to (x1,
			// y2).
			if (y1 != y0)
				slope1 = ((x0 + -x2) << -2112717072) / (y0 + -y1);
			int slope2 = 0;
			if (y2 != y0)
				slope2 = ((-x0 + x1) << 776123952) / (-y0 + y2);
			// a set reentry flag runs each loop body once before its bound is first checked
			if (y2 <= y1 && y0 >= y2) {
				// y0 > y1, so (x2, y1) is the middle vertex and (x0, y0) the bottom; x0 follows
				// the long edge and x1 the edge to the middle.
				if (~y0 < ~y1) {
					x0 = x1 <<= 890021776;
					// A top above row 0 moves the accumulators down by the skipped rows, since
					// subtracting a negative y times the slope advances them, and then starts at
					// row 0. The middle vertex is clipped the same way below.
					if (~y2 > -1) {
						x0 -= y2 * slope2;
						x1 -= y2 * slope0;
						y2 = 0;
					}
					x2 <<= 1291384560;
					if (~y1 > -1) {
						x2 -= y1 * slope1;
						y1 = 0;
					}
					// Chooses which accumulator goes in fillRow's first x argument. With distinct
					// top and middle rows, a middle edge leaning further right than the long edge
					// puts x0 first. With a flat top, slope1 is weighed against slope2 instead,
					// which again puts x0 first when it is the left edge.
					if ((y2 != y1
							&& slope0 > slope2)
							|| (~y2 == ~y1
							&& ~slope1 > ~slope2)) {
						// Turns y0 and y1 into row counts for the lower and upper parts, and y2
						// into the byte offset of the first row. With top 2, middle 5, bottom 9
						// and rowStride 100, this gives 3 upper rows from offset 200, then 4 lower
						// rows.
						y0 -= y1;
						y1 -= y2;
						y2 *= rowStride;
						for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
							TerrainLoader.fillRow(pixels,
									x0 >> -534424368,
									-112, 0,
									x1 >> 446066608,
									y2);
							x1 += slope0;
							x0 += slope2;
							y2 += rowStride;
						}
						for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
							TerrainLoader.fillRow(pixels,
									x0 >> -1494490096,
									-113, 0,
									x2 >> -1896842192,
									y2);
							y2 += rowStride;
							x0 += slope2;
							x2 += slope1;
						}
						return;
					}
					// Mirror case: the long edge lies on the right, so x1 is passed first.
					y0 -= y1;
					y1 -= y2;
					y2 *= rowStride;
					for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x1 >> -1687341520,
								-117, 0,
								x0 >> -973658704,
								y2);
						y2 += rowStride;
						x0 += slope2;
						x1 += slope0;
					}
					for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> -582811760,
								mode ^ 0x1, 0,
								x0 >> -1076272880,
								y2);
						x2 += slope1;
						x0 += slope2;
						y2 += rowStride;
					}
					return;
				}
				// Still (x1, y2) on top, but y0 <= y1 makes (x0, y0) the middle and (x2, y1) the
				// bottom. x1 follows the long edge (slope0) and x2 the edge to the middle
				// (slope2).
				x2 = x1 <<= -369971600;
				x0 <<= 241147280;
				if (~y2 > -1) {
					x1 -= slope0 * y2;
					x2 -= y2 * slope2;
					y2 = 0;
				}
				if (~y0 > -1) {
					x0 -= slope1 * y0;
					y0 = 0;
				}
				// ~slope2 > ~slope0 means slope2 < slope0, so the middle edge is left and x2 goes
				// first. With a flat top, the bottom edge slope1 is weighed against slope0
				// instead.
				if ((~y0 != ~y2
						&& ~slope2 > ~slope0)
						|| (y2 == y0
						&& ~slope1 < ~slope0)) {
					y1 -= y0;
					y0 -= y2;
					y2 *= rowStride;
					for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> 1427404880,
								mode ^ 0x1e, 0,
								x1 >> 776726416,
								y2);
						y2 += rowStride;
						x1 += slope0;
						x2 += slope2;
					}
					for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x0 >> 1136907184,
								mode ^ 0x4, 0,
								x1 >> -1511811344,
								y2);
						y2 += rowStride;
						x1 += slope0;
						x0 += slope1;
					}
					return;
				}
				y1 -= y0;
				y0 -= y2;
				y2 *= rowStride;
				for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x1 >> 955828144,
							-108, 0,
							x2 >> 1831937008,
							y2);
					y2 += rowStride;
					x1 += slope0;
					x2 += slope2;
				}
				for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x1 >> -207737680,
							-121, 0,
							x0 >> 1652800944,
							y2);
					x0 += slope1;
					x1 += slope0;
					y2 += rowStride;
				}
				return;
			}
			// Case with (x2, y1) on top; y1 is below neither other row.
			if (y1 <= y0) {
				// y2 > y0, so (x0, y0) is the middle and (x1, y2) the bottom. x1 follows the long
				// edge (slope0) and x2 the edge to the middle (slope1).
				if (~y2 < ~y0) {
					x1 = x2 <<= -408814640;
					if (y1 < 0) {
						x2 -= y1 * slope1;
						x1 -= slope0 * y1;
						y1 = 0;
					}
					x0 <<= -1976952304;
					if (~y0 > -1) {
						x0 -= slope2 * y0;
						y0 = 0;
					}
					if ((~y1 != ~y0
							&& ~slope0 > ~slope1)
							|| (~y0 == ~y1
							&& slope2 < slope0)) {
						y2 -= y0;
						y0 -= y1;
						y1 *= rowStride;
						for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
							TerrainLoader.fillRow(pixels,
									x1 >> 1899155504,
									-124, 0,
									x2 >> 882280464,
									y1);
							x2 += slope1;
							x1 += slope0;
							y1 += rowStride;
						}
						for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
							TerrainLoader.fillRow(pixels,
									x1 >> 922132432,
									-112, 0,
									x0 >> -685904144,
									y1);
							y1 += rowStride;
							x1 += slope0;
							x0 += slope2;
						}
						return;
					}
					y2 -= y0;
					y0 -= y1;
					y1 *= rowStride;
					for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> 800604944,
								-116, 0,
								x1 >> -1929713712,
								y1);
						x1 += slope0;
						y1 += rowStride;
						x2 += slope1;
					}
					for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x0 >> 1290211984,
								-120, 0,
								x1 >> -1536098512,
								y1);
						x0 += slope2;
						x1 += slope0;
						y1 += rowStride;
					}
					return;
				}
				// y2 <= y0 here, and the first case excludes y2 <= y1, so (x1, y2) is a strictly
				// lower middle vertex. No flat top can occur, and only the slopes decide the
				// order.
				x0 = x2 <<= 874071472;
				if (y1 < 0) {
					x0 -= y1 * slope0;
					x2 -= y1 * slope1;
					y1 = 0;
				}
				x1 <<= 2179568;
				if (~y2 > -1) {
					x1 -= slope2 * y2;
					y2 = 0;
				}
				// slope1 <= slope0: the long edge to the bottom, tracked by x2, lies left and goes
				// first.
				if (~slope1 >= ~slope0) {
					y0 -= y2;
					y2 -= y1;
					y1 *= rowStride;
					for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> 754791984,
								-11 + mode, 0,
								x0 >> -1801541232,
								y1);
						x0 += slope0;
						y1 += rowStride;
						x2 += slope1;
					}
					for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> 1843400624,
								-109, 0,
								x1 >> 1613203472,
								y1);
						y1 += rowStride;
						x2 += slope1;
						x1 += slope2;
					}
					return;
				}
				y0 -= y2;
				y2 -= y1;
				y1 *= rowStride;
				for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x0 >> -1868623088,
							mode ^ 0x9, 0,
							x2 >> 2029286128,
							y1);
					x0 += slope0;
					x2 += slope1;
					y1 += rowStride;
				}
				for (boolean skip = reentry != 0; skip || --y0 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x1 >> 1231095792,
							-108, 0,
							x2 >> -984808848,
							y1);
					x2 += slope1;
					y1 += rowStride;
					x1 += slope2;
				}
				return;
			}
			// Case with (x0, y0) on top, (x1, y2) strictly below it as the middle, and (x2, y1) at
			// the bottom. x2 follows the long edge (slope1) and x0 the edge to the middle
			// (slope2).
			if (y2 < y1) {
				x2 = x0 <<= 248970320;
				if (y0 < 0) {
					x2 -= slope1 * y0;
					x0 -= y0 * slope2;
					y0 = 0;
				}
				x1 <<= 1829005488;
				if (~y2 > -1) {
					x1 -= slope0 * y2;
					y2 = 0;
				}
				// ~slope1 > ~slope2 means slope1 < slope2, so the long edge is left and x2 goes
				// first.
				if (~slope1 > ~slope2) {
					y1 -= y2;
					y2 -= y0;
					y0 *= rowStride;
					for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> 937016592,
								-114, 0,
								x0 >> -1128745936,
								y0);
						x2 += slope1;
						y0 += rowStride;
						x0 += slope2;
					}
					for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
						TerrainLoader.fillRow(pixels,
								x2 >> -576779824,
								-114, 0,
								x1 >> 1372385040,
								y0);
						x2 += slope1;
						x1 += slope0;
						y0 += rowStride;
					}
					return;
				}
				y1 -= y2;
				y2 -= y0;
				y0 *= rowStride;
				for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x0 >> 1438591664,
							-124, 0,
							x2 >> 2021154512,
							y0);
					x2 += slope1;
					y0 += rowStride;
					x0 += slope2;
				}
				for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x1 >> 1694184624,
							-120, 0,
							x2 >> -1875277744,
							y0);
					x1 += slope0;
					x2 += slope1;
					y0 += rowStride;
				}
				return;
			}
			// Remaining case: (x0, y0) on top, (x2, y1) the middle and (x1, y2) the bottom, with
			// y0 < y1 <= y2. x1 follows the edge to the middle (slope1) and x0 the long edge
			// (slope2).
			x1 = x0 <<= -1912139248;
			x2 <<= 515925744;
			if (y0 < 0) {
				x1 -= y0 * slope1;
				x0 -= slope2 * y0;
				y0 = 0;
			}
			if (~y1 > -1) {
				x2 -= slope0 * y1;
				y1 = 0;
			}
			// slope1 < slope2: the middle edge is left, so x1 goes first, and the lower part then
			// follows x2 along slope0.
			if ((~slope1 > ~slope2)) {
				y2 -= y1;
				y1 -= y0;
				y0 *= rowStride;
				for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x1 >> -1024178320,
							mode + 3, 0,
							x0 >> -253325456,
							y0);
					x0 += slope2;
					x1 += slope1;
					y0 += rowStride;
				}
				for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
					TerrainLoader.fillRow(pixels,
							x2 >> 1649953424,
							mode + 3, 0,
							x0 >> 1757569104,
							y0);
					y0 += rowStride;
					x0 += slope2;
					x2 += slope0;
				}
				return;
			}
			y2 -= y1;
			y1 -= y0;
			y0 *= rowStride;
			for (boolean skip = reentry != 0; skip || --y1 >= 0; skip = false) {
				TerrainLoader.fillRow(pixels,
						x0 >> 249807216,
						-125, 0,
						x1 >> -960852976,
						y0);
				x1 += slope1;
				x0 += slope2;
				y0 += rowStride;
			}
			for (boolean skip = reentry != 0; skip || --y2 >= 0; skip = false) {
				TerrainLoader.fillRow(pixels,
						x0 >> 1219167632,
						-108, 0,
						x2 >> 1117195824,
						y0);
				x0 += slope2;
				x2 += slope0;
				y0 += rowStride;
			}
			return;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					("ri.B(" + mode + ','
							+ y0 + ',') + x0 + ','
							+ x1 + ',' + x2 + ','
							+ y1 + ','
							+ y2 + ')');
		}
	}

	/**
	 * Allocates height times width bytes; render_context appears only in the error text.
	 */
	TriangleRasterizer3(RenderContext render_context, int width, int height) {
		try {
			pixels = new byte[height * width];
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception, ("ri.<init>(" + (render_context != null ? "{...}" : "null")) + ',' + width + ','
					+ height + ')');
		}
	}

	/**
	 * Stores the geometry that later drawing uses: rowStride is endX - startX and spanLength is
	 * top - base. Any mode other than 7209 also calls interpolateShade without using its result.
	 */
	final void configure(int mode, int startX, int endX, int base, int top) {
		try {
			baseLevel = base;
			setupCalls++;
			originX = startX;
			spanLength = top - base;
			if (mode != 7209)
				interpolateShade(29, 103, 52, 57);
			rowStride = endX - startX;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					(((((("ri.A(" + mode + ',')
							+ startX) + ','
							+ endX) + ','
							+ base) + ','
							+ top) + ')'));
		}
	}

	/**
	 * Passes each item removed from Dialog.itemCache to LoginFlow.queueEvent until removeFirst
	 * returns null. It then updates render priorities, clears and marks occupancy for each chosen
	 * plane, and builds the sorted index and linked nodes in that order. A false flag also sets
	 * pendingFlag to 79.
	 */
	static final void processQueue(boolean flag) {
		int reentry = client.reentryFlag;
		try {
			BitFlags2 event = ((BitFlags2)
					Dialog.itemCache.removeFirst(
							(byte) 59));
			for (boolean skip = reentry != 0; skip || event != null; skip = false) {
				LoginFlow.queueEvent(event,
						(byte) 67);
				event
						= ((BitFlags2)
						Dialog.itemCache.removeFirst(
								(byte) 59));
			}
			queueCalls++;
			int first;
			int last;
			// When detail setting 43 is 1, all planes 0 to 3 are processed; otherwise only
			// ClientState.plane (the local player's plane) is.
			if (Preferences.current.detailSetting.getValue(43) == 1) {
				first = 0;
				last = 3;
				// A set reentry flag narrows the range to the current plane in this branch too.
				if (reentry != 0)
					first = last = ClientState.plane;
			} else {
				first = last = ClientState.plane;
			}
			client.updateRenderPriorities();
			int plane = first;
			// Each plane is marked and refreshed right after its own clearGrid call, so planes are
			// processed one at a time.
			for (boolean skip = reentry != 0; skip || plane <= last; skip = false) {
				client.clearGrid();
				client.markOccupancy(
						plane);
				client.refreshOccupancy(
						plane);
				plane++;
			}
			client.buildSortedIndex();
			if (!flag)
				pendingFlag = 79;
			client.updateLinkedNodes();
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.C(" + flag + ')');
		}
	}

	/**
	 * Clears the first five entries of LoadFlags.loadedFlags and sets camera mode 5. It resets
	 * counters to 0 and the look-at and active indices to -1, then copies current camera and cycle
	 * values into scene globals. A mode below 64 also sets shift to 121.
	 */
	static final void resetState(byte mode) {
		int reentry = client.reentryFlag;
		try {
			int index = 0;
			for (boolean skip = reentry != 0; skip || index < 5; skip = false) {
				LoadFlags
						.loadedFlags[index++]
						= false;
			}
			resetCalls++;
			CameraState.cameraMode = 5;
			Animator.updateCount = StreamTable.pitch;
			MinimapRenderer.lastIndex = -1;
			EntityDecoder.scratchB
					= Node2.cameraZ;
			FrameCounter.value = 0;
			if (mode < 64)
				shift = 121;
			SceneCache.count = Camera.yaw;
			Triangle.sizeLimit = Dialog.clientCycle;
			TextFormatter.lookAtZ = -1;
			Resampler.lookAtX = -1;
			ObjectDefinition2.activeIndex = -1;
			EntryDefs.pendingCount
					= ResourceLoader.pendingCheckCount;
			OverlayState.count = 0;
			SceneTile.maskCount = GraphicsHelper.cameraY;
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.I(" + mode + ')');
		}
	}

	/**
	 * Blends two packed values field by field: bits 0 to 6, 7 to 9 and 10 to 15 each mix
	 * weight/128 of from with the rest of to, and each result is masked back into its field. Every
	 * shift distance here masks to 7, which divides by 128. Equal inputs return to at once. For
	 * the low field with weight 64, from 100 and to 20: (6400 + 1280) >> 7 = 60.
	 */
	static final int interpolateShade(int from, int to, int guard, int weight) {
		try {
			interpolateCalls++;
			if (to == from)
				return to;
			if (guard != -2)
				interpolateShade(5, -35, -2, -72);
			// weight is from's share out of 128 and inverse is to's share, so a weight outside 0
			// to 128 makes one share negative.
			int inverse = 128 - weight;
			return (weight * (from & 0x7f) + inverse * (to & 0x7f) >> -51485945 & 0x7f
					| (weight * (from & 0x380) - -(inverse * (to & 0x380)) >> -1548339225
					& 0x380)
					| (weight * (from & 0xfc00)
					+ inverse * (to & 0xfc00) >> 2058826919
					& 0xfc00));
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					"ri.J(" + from + ',' + to + ','
							+ guard + ',' + weight + ')');
		}
	}

	/**
	 * Returns null for a null model; otherwise it builds a new ClickZone from x, y, id and seven
	 * values read from model.
	 */
	static final ClickZone createSnapshot(Model model, int id, int x, int y,
										  int level) {
		try {
			snapshotCalls++;
			if (model == null)
				return null;
			// level must keep (level + 61) / 54 nonzero. Level 0 gives 1, while level -10 gives 0,
			// so the modulo throws ArithmeticException, which the catch wraps like any other
			// RuntimeException.
			int check = -78 % ((level - -61) / 54);
			return new ClickZone(x, y, id, model
					.getStepCount(),
					model.getScale(),
					model.getRange(),
					model.getRotation(),
					model.getTileX(),
					model.getSpriteWidth(),
					model.getLength());
		} catch (RuntimeException runtime_exception) {
			throw ErrorWrapper.wrap(runtime_exception,
					(((((((("ri.E("
							+ (model != null ? "{...}" : "null"))
							+ ',') + id)
							+ ',') + x)
							+ ',')
							+ y)
							+ ',') + level
							+ ')');
		}
	}
}
