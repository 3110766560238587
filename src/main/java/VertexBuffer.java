/*
 * Wraps a GlBuffer as a BufferSource. allocate and upload record a layer byte and then size or
 * fill the buffer, lock and unlock map and unmap it through Network.glHandle, and getSize and
 * release pass straight to GlBuffer. Static helpers sit alongside: drawClippedLine clips a line to
 * ClipBounds in 12-bit fixed point before drawing, replaceChar substitutes a string for each
 * occurrence of a character, and getDisplayMode returns ScreenInfo.spareHeight or 0 depending on
 * PacketDecoder.modeCount. clearCaches nulls the static tileLoader and lineRenderer, and several
 * helpers call it when their guard argument differs from the expected value.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Source;

final class VertexBuffer extends GlBuffer implements BufferSource {

	/**
	 * Created when the class loads and set to null by clearCaches.
	 */
	static LineRenderer lineRenderer = new LineRenderer();
	static int layerCalls;
	static int bindCalls;
	static int readyCalls;
	static int lineCalls;
	/**
	 * Set from the int argument of upload or allocate, narrowed to byte, and returned by getLayer.
	 */
	private byte layer;
	static int mapCalls;
	static int replaceCalls;
	static int attributeCalls;
	static int slotCalls;
	static int modeCalls;
	static int displayModeCalls;
	static TileLoader tileLoader;

	/**
	 * Both static fields end up null whatever the argument is.
	 */
	public static void clearCaches(byte dummyParam) {
		try {
			VertexBuffer.tileLoader = null;
			lineRenderer = null;
			if(dummyParam != 0) {
				lineRenderer = null;
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.I(" + dummyParam + ')');
		}
	}

	public final boolean unlock(int dummyParam) {
		try {
			if(dummyParam != 6544) {
				this.unlock(114);
			}

			++readyCalls;
			return super.unmapBuffer(Network.glHandle, true);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.G(" + dummyParam + ')');
		}
	}

	/**
	 * Draws a line from (unclippedX2, unclippedY1) to (unclippedX1, unclippedY2) after clipping
	 * both ends to ClipBounds. A zero x difference goes to VerticalLine.processRegion, or draws
	 * nothing when y also matches. A zero y difference goes to HorizontalLine.draw. Only sloped
	 * lines reach the fixed-point clipping. Any dummyParam other than 203818028 first calls
	 * clearCaches.
	 */
	static final void drawClippedLine(int dummyParam, int unclippedX1, int unclippedX2, int unclippedY1, int color, int unclippedY2) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++lineCalls;
			if(dummyParam != 203818028) {
				clearCaches((byte) 125);
			}

			int xDelta = unclippedX1 - unclippedX2;
			int yDelta = unclippedY2 - unclippedY1;
			// ~v == -1 holds only for v == 0.
			if(~xDelta == -1) {
				if(~yDelta != -1) {
					VerticalLine.processRegion(unclippedY1, 93, unclippedX2, unclippedY2, color);
				}

				return;
			}

			if(yDelta == 0) {
				HorizontalLine.draw(-115, unclippedX2, unclippedX1, unclippedY1, color);
				return;
			}

			// slope and intercept in 12-bit fixed point
			int scaledSlope = (yDelta << -1190562676) / xDelta;
			// The intercept is y at x = 0. Java uses only the low five bits of a shift count, so
			// each large shift constant in this method shifts by 12. Example: from (0, 0) to (100,
			// 50) gives slope (50 << 12) / 100 = 2048 and intercept 0; a right bound of 80 clips
			// the end to x 80, y (80 * 2048 >> 12) = 40. A y difference of 524288 or more in size
			// overflows the shifted value.
			int yIntercept = unclippedY1 - (unclippedX2 * scaledSlope >> 202862156);
			int clippedX1;
			int clippedY1;
			clipStart: {
				// ~a > ~b is a < b, so this tests for a start left of ClipBounds.left.
				if(~unclippedX2 > ~ClipBounds.left) {
					clippedX1 = ClipBounds.left;
					clippedY1 = (ClipBounds.left * scaledSlope >> -690743156) + yIntercept;
					if(!reentry) {
						break clipStart;
					}
				}

				// A start inside the right bound keeps its own coordinates; a start past it moves
				// to ClipBounds.right, with y taken from the line equation.
				if(ClipBounds.right >= unclippedX2) {
					clippedY1 = unclippedY1;
					clippedX1 = unclippedX2;
					if(reentry) {
						clippedX1 = ClipBounds.right;
						clippedY1 = (ClipBounds.right * scaledSlope >> -722076628) + yIntercept;
					}
				} else {
					clippedX1 = ClipBounds.right;
					clippedY1 = (ClipBounds.right * scaledSlope >> -722076628) + yIntercept;
				}
			}

			int clippedY2;
			int clippedX2;
			clipEnd: {
				// End clipping mirrors the start: an end left of ClipBounds.left or right of
				// ClipBounds.right is moved onto that bound.
				if(unclippedX1 >= ClipBounds.left) {
					if(ClipBounds.right < unclippedX1) {
						clippedX2 = ClipBounds.right;
						clippedY2 = yIntercept + (ClipBounds.right * scaledSlope >> 114965420);
						if(!reentry) {
							break clipEnd;
						}
					}

					clippedX2 = unclippedX1;
					clippedY2 = unclippedY2;
					if(reentry) {
						clippedX2 = ClipBounds.left;
						clippedY2 = (ClipBounds.left * scaledSlope >> -1215389844) + yIntercept;
					}
				} else {
					clippedX2 = ClipBounds.left;
					clippedY2 = (ClipBounds.left * scaledSlope >> -1215389844) + yIntercept;
				}
			}

			// ~a <= ~b is a >= b. An end above ClipBounds.top is moved onto it, and one
			// below ClipBounds.bottom onto that, with x recomputed from the line equation.
			if(~clippedY2 <= ~ClipBounds.top) {
				if(~ClipBounds.bottom > ~clippedY2) {
					clippedY2 = ClipBounds.bottom;
					clippedX2 = (ClipBounds.bottom - yIntercept << 203818028) / scaledSlope;
					if(reentry) {
						clippedX2 = (-yIntercept + ClipBounds.top << -559615572) / scaledSlope;
						clippedY2 = ClipBounds.top;
					}
				}
			} else {
				clippedX2 = (-yIntercept + ClipBounds.top << -559615572) / scaledSlope;
				clippedY2 = ClipBounds.top;
			}

			// The start point gets the same vertical clamp as the end above.
			if(ClipBounds.top <= clippedY1) {
				if(~ClipBounds.bottom > ~clippedY1) {
					clippedY1 = ClipBounds.bottom;
					clippedX1 = (ClipBounds.bottom - yIntercept << 1298097516) / scaledSlope;
					if(reentry) {
						clippedX1 = (-yIntercept + ClipBounds.top << 459509740) / scaledSlope;
						clippedY1 = ClipBounds.top;
					}
				}
			} else {
				clippedX1 = (-yIntercept + ClipBounds.top << 459509740) / scaledSlope;
				clippedY1 = ClipBounds.top;
			}

			// The arguments are, in order, end x, end y, colour, start y and start x.
			LineRenderer.drawLine(clippedX2, clippedY2, color, clippedY1, clippedX1, 25341);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.F(" + dummyParam + ',' + unclippedX1 + ',' + unclippedX2 + ',' + unclippedY1 + ',' + color + ',' + unclippedY2 + ')');
		}
	}

	/**
	 * Stores the layer, passes source and size to GlBuffer.uploadData, and returns true whatever
	 * flag is.
	 */
	public final boolean upload(boolean flag, int layerValue, Source source, int size) {
		try {
			this.layer = (byte) layerValue;
			++bindCalls;
			super.uploadData(source, -52, size);
			if(flag) {
				return true;
			}

			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.B(" + flag + ',' + layerValue + ',' + (source != null?"{...}":"null") + ',' + size + ')');
		}
	}

	VertexBuffer(Canvas2 canvas, boolean flag) {
		super(canvas, 34962, flag);
	}

	/**
	 * Returns GlBuffer's size. An argument of -80 or above first calls getLayer(-97), which also
	 * sets tileLoader to null because -97 is at most 40.
	 */
	public final int getSize(int dummyParam) {
		try {
			++slotCalls;
			if(dummyParam >= -80) {
				this.getLayer((byte) -97);
			}

			return super.getSize(-101);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.A(" + dummyParam + ')');
		}
	}

	public final void release(int dummyParam) {
		try {
			super.deleteBuffer(dummyParam);
			++modeCalls;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.E(" + dummyParam + ')');
		}
	}

	/**
	 * Returns input with each occurrence of oldChar replaced by replacement, or null when
	 * dummyParam is not 31384. When replacement is not one character long, a first pass counts the
	 * matches to size the buffer at the input length plus replacement length - 1 per match.
	 * Example: "a.b.c" with '.' and "--" reserves 7 characters and returns "a--b--c".
	 */
	static final String replaceChar(int dummyParam, String input, char oldChar, String replacement) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++replaceCalls;
			int inputLength = input.length();
			int replacementLength = replacement.length();
			int capacity = inputLength;
			int delta = -1 + replacementLength;
			if(delta != 0) {
				int position = 0;

				do {
					position = input.indexOf(oldChar, position);
					// ~position > -1 holds only for a negative position, that is, when indexOf
					// found nothing.
					if(~position > -1) {
						break;
					}

					++position;
					capacity += delta;
				} while(!reentry);
			}

			if(dummyParam != 31384) {
				return null;
			}

			StringBuffer buffer = new StringBuffer(capacity);
			int start = 0;

			do {
				int found = input.indexOf(oldChar, start);
				if(~found > -1) {
					break;
				}

				buffer.append(input.substring(start, found));
				start = found + 1;
				buffer.append(replacement);
			} while(!reentry);

			// The text after the last match, or the whole input when there was no match, is
			// appended last.
			buffer.append(input.substring(start));
			return buffer.toString();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.L(" + dummyParam + ',' + (input != null?"{...}":"null") + ',' + oldChar + ',' + (replacement != null?"{...}":"null") + ')');
		}
	}

	/**
	 * Mode 1 gives ScreenInfo.spareHeight. Mode 0 gives it when flag is false, else 0. Mode 2 gives
	 * 0 while client.reentryFlag is 0 and otherwise follows mode 0. Other modes give 0.
	 */
	static final int getDisplayMode(byte dummyParam, boolean flag) {
		try {
			++displayModeCalls;
			int mode = PacketDecoder.modeCount;
			// ~mode != -1 means mode != 0, and the later ~mode != -3 means mode != 2.
			if(~mode != -1) {
				if(mode == 1) {
					return ScreenInfo.spareHeight;
				}

				if(~mode != -3) {
					// Any mode other than 0, 1 and 2 returns 0, after calling clearCaches first
					// when dummyParam is not 56.
					if(dummyParam != 56) {
						clearCaches((byte) 121);
					}

					return 0;
				}

				if(client.reentryFlag == 0) {
					return 0;
				}
			}

			if(!flag) {
				return ScreenInfo.spareHeight;
			}

			return 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.J(" + dummyParam + ',' + flag + ')');
		}
	}

	/**
	 * Maps the buffer through GlBuffer.mapBuffer with Network.glHandle, passing flag along, and
	 * returns the resulting jaclib Buffer.
	 */
	public final Buffer lock(boolean flag, boolean test) {
		try {
			++mapCalls;
			if(test) {
				replaceChar(-97, (String) null, '\b', (String) null);
			}

			return super.mapBuffer((byte) 72, Network.glHandle, flag);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.D(" + flag + ',' + test + ')');
		}
	}

	/**
	 * Records the layer and sets the capacity from size and code + 24589. For any code other than
	 * -32754 it also maps the buffer through lock(false, false) before returning true.
	 */
	public final boolean allocate(int size, int code, int layerValue) {
		try {
			this.layer = (byte) layerValue;
			++attributeCalls;
			super.setCapacity(24589 + code, size);
			if(code != -32754) {
				this.lock(false, false);
			}

			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.K(" + size + ',' + code + ',' + layerValue + ')');
		}
	}

	/**
	 * An argument of 40 or below also sets tileLoader to null before the layer is returned.
	 */
	final int getLayer(byte dummyParam) {
		try {
			if(dummyParam <= 40) {
				tileLoader = null;
			}

			++layerCalls;
			return this.layer;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "ni.H(" + dummyParam + ')');
		}
	}
}
