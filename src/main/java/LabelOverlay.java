/**
 * Models a scene actor over an inclusive tile rectangle on one plane, columns baseX to maxIndex
 * and rows baseY to mapLimit. isSelectable passes the rectangle to HitTest. resolveTargets
 * collects up to four distinct effects from the packed attachment ids in DelayTimer.cacheTable,
 * optionally filtered by neighbouring tiles. canMove tests the rectangle against
 * GlBuffer.dirtyRanges, measured from the map origin in SceneGroup.minTileX and TileBounds.minY.
 * Static helpers join strings, set viewport metrics and draw a pinned icon with its label. Every
 * method but the constructor bumps a static call counter, and all rethrow runtime failures through
 * ErrorWrapper.wrap with a tag listing their argument values.
 */
abstract class LabelOverlay extends SceneActor {

	/** The unit square the GL sprites (SceneRenderer3) draw through RenderContext.setGeometry; the hardware toolkit would make it, and its stand-in makes no device buffers. */
	static BufferSource quad;
	/**
	 * Starts at 0 and becomes -12 when joinStrings runs with resetFlag true.
	 */
	static int joinFlag = 0;
	/**
	 * Incremented on each setupViewport call.
	 */
	static int tickCount2;
	/**
	 * Last row of the tile rectangle, inclusive; the scans run y from baseY up to this value.
	 */
	short mapLimit;
	static int drawCalls;
	/**
	 * Chooses which diagonal pair of neighbouring tiles resolveTargets checks; 0 skips that check.
	 */
	byte mode2;
	static int checkCalls;
	static int stringCalls;
	/**
	 * Set to a fixed value by setupViewport when its argument is above -67.
	 */
	static float zoomScale;
	/**
	 * Last column of the tile rectangle, inclusive, paired with baseX.
	 */
	short maxIndex;
	static int reachCalls;
	boolean clipped;
	static int itemCalls;
	static int resetCalls;
	/**
	 * baseX and baseY are the first column and row of the rectangle, and are also compared against
	 * the map origin in resolveTargets and canMove.
	 */
	short baseX;
	short baseY;

	/**
	 * Returns false at once when enabled is false, touching neither toolkit nor HitTest; otherwise
	 * HitTest.test decides from the rectangle bounds, kind and an animation made from toolkit.
	 */
	final boolean isSelectable(RenderBase toolkit, boolean enabled) {
		try {
			++checkCalls;
			if(!enabled) {
				return false;
			} else {
				return HitTest.test(8833, this.mapLimit, this.maxIndex, this.kind, this.baseY, this.createAnimation(toolkit, (byte) -116), this.baseX);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.A(" + (toolkit != null?"{...}":"null") + ',' + enabled + ')');
		}
	}

	/**
	 * Narrows plane and kind to byte and the four rectangle bounds to short, so out-of-range
	 * values wrap; a baseX of 70000, for example, is stored as 4464. tileX, heading and priority
	 * go to fields not declared in this class.
	 */
	LabelOverlay(int plane, int kind, int tileX, int heading, int priority, int baseX, int maxIndex, int baseY, int mapLimit, boolean clipped, byte mode) {
		try {
			this.clipped = clipped;
			this.baseY = (short) baseY;
			this.tileX = tileX;
			this.mode2 = mode;
			this.priority = priority;
			this.heading = heading;
			this.plane = (byte) plane;
			this.baseX = (short) baseX;
			this.kind = (byte) kind;
			this.mapLimit = (short) mapLimit;
			this.maxIndex = (short) maxIndex;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.<init>(" + plane + ',' + kind + ',' + tileX + ',' + heading + ',' + priority + ',' + baseX + ',' + maxIndex + ',' + baseY + ',' + mapLimit + ',' + clipped + ',' + mode + ')');
		}
	}

	/**
	 * Concatenates count entries of parts starting at offset, writing each null entry as "null".
	 * Count 0 gives an empty string, and count 1 returns the single entry directly. A negative
	 * count skips both loops and also yields an empty string. Example: {"a", null, "bc"} with
	 * offset 0 and count 3 gives "anullbc".
	 */
	static final String joinStrings(String[] parts, boolean resetFlag, int offset, int count) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++stringCalls;
			if(count == 0) {
				return "";
			}

			if(count == 1) {
				String part = parts[offset];
				if(part == null) {
					return "null";
				}

				return part.toString();
			}

			// The first pass only sizes the buffer: the lengths of the present entries plus 4 for
			// each null, so the example above reserves 1 + 4 + 2 = 7 characters.
			int end = count + offset;
			int capacity = 0;
			int index = offset;
			if(reentry || index < end) {
				do {
					String part = parts[index];
					if(part != null) {
						capacity += part.length();
						if(reentry) {
							capacity += 4;
						}
					} else {
						capacity += 4;
					}

					++index;
				} while(index < end);
			}

			StringBuffer buf = new StringBuffer(capacity);
			// resetFlag only changes joinFlag; the returned string is the same either way.
			if(resetFlag) {
				joinFlag = -12;
			}

			// The second pass rewinds to offset and appends the entries in order.
			index = offset;
			if(reentry || index < end) {
				do {
					String part = parts[index];
					if(part == null) {
						buf.append("null");
						if(reentry) {
							buf.append(part);
						}
					} else {
						buf.append(part);
					}

					++index;
				} while(index < end);
			}

			return buf.toString();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.LB(" + (parts != null?"{...}":"null") + ',' + resetFlag + ',' + offset + ',' + count + ')');
		}
	}

	/**
	 * Sets ViewportConfig.range to 200 and derives ViewMetrics.flagCount from ByteCodec.poolSize:
	 * multiplied by 34.46 and truncated, then shifted left by 2, plus 512 when the active renderer
	 * is hardware. For a pool size of 10 that is 344, then 1376, then 1888 on hardware. The value
	 * is complete before AbstractRenderer.applyViewport is called.
	 */
	static final void setupViewport(int dummyParam) {
		try {
			ViewportConfig.range = 200;
			ViewMetrics.flagCount = (int) ((double) ByteCodec.poolSize * 34.46D);
			tickCount2++;
			if(dummyParam > -67) {
				zoomScale = 0.17774972F;
			}

			ViewMetrics.flagCount <<= 2;
			if(RenderSlot.renderer.isHardware()) {
				ViewMetrics.flagCount += 512;
			}

			AbstractRenderer.applyViewport(false, (byte) -63);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.KB(" + dummyParam + ')');
		}
	}

	/**
	 * Brings the tile rectangle up to date before the actor is placed in the scene
	 * (TileShapeTable.add); a moving actor (Mobile) recomputes it from its position. The guard is
	 * 32082.
	 */
	void updateBounds(int dummyParam) {
		try {
			++resetCalls;
			// Any other argument runs isSelectable with enabled false, which only counts the call
			// and returns false.
			if(dummyParam != 32082) {
				this.isSelectable(null, false);
			}

		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.V(" + dummyParam + ')');
		}
	}

	/**
	 * Fills targets with up to four distinct effects from the attachments on the rectangle's tiles
	 * and returns how many were found. targets needs room for at least four entries, since slots
	 * from count through 3 are written. Tiles are read column by column, and the ids of each tile
	 * are taken from the low 16 bits upward. The whole scan stops as soon as a fourth effect is
	 * stored.
	 */
	final int resolveTargets(byte dummyParam, Camera2[] targets) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++itemCalls;
			int count = 0;
			int x = this.baseX;
			boolean checkX = !reentry;

			tileScan:
			while(true) {
				if(checkX && x > this.maxIndex) {
					break;
				}

				checkX = true;
				int y = this.baseY;
				boolean checkY = !reentry;

				while(true) {
					if(checkY && y > this.mapLimit) {
						break;
					}

					checkY = true;
					// each tile packs up to four 16-bit attachment ids
					long slots = DelayTimer.cacheTable[this.plane][x][y];
					long shift = 0L;
					boolean checkShift = !reentry;

					slotScan:
					while(true) {
						if(checkShift && shift > 48L) {
							break;
						}

						checkShift = true;
						// Id 0 ends the tile's list, and id n refers to attachmentPool[n - 1]. For
						// a slot word 0x50002 the ids are 2 and then 5, so pool entries 1 and 4
						// are visited before the zero in bits 32 to 47 stops the tile.
						int id = (int) (65535L & slots >>> (int) shift);
						if(id <= 0 && !reentry) {
							break;
						}

						ModelBuilder attachment = Framebuffer.attachmentPool[id - 1];
						int index = 0;
						boolean checkIndex = !reentry;

						// Linear search of the effects already stored. Reaching index count means
						// the effect is new, so it is appended; meeting an equal reference skips
						// to the next id.
						while(true) {
							if(checkIndex && count <= index) {
								targets[count++] = attachment.effect;
								if(count != 4) {
									shift += 16L;
									continue slotScan;
								}

								break tileScan;
							}

							checkIndex = true;
							if(targets[index] == attachment.effect) {
								shift += 16L;
								if(!reentry) {
									continue slotScan;
								}
							}

							++index;
						}
					}

					++y;
				}

				++x;
			}

			// An argument of -78 or above also calls isSelectable with enabled false, which does
			// nothing beyond its counter.
			if(dummyParam >= -78) {
				this.isSelectable(null, false);
			}

			// Entries from count up to index 3 are set to null, so no slot past the found effects
			// keeps an earlier reference.
			int clearIndex = count;
			if(reentry || clearIndex < 4) {
				do {
					targets[clearIndex] = null;
					++clearIndex;
				} while(clearIndex < 4);
			}

			// For a nonzero mode2 a diagonal pair of neighbouring tiles is chosen from the offset
			// of baseX and baseY against SceneGroup.minTileX and TileBounds.minY. Mode 1 splits
			// on deltaY <= deltaX, other modes on deltaY > -deltaX.
			if(this.mode2 != 0) {
				// Example: mode2 of 2 with deltaX 3 and deltaY -1 takes deltaY > -deltaX, so the
				// tiles checked are (baseX, baseY - 1) and (baseX - 1, baseY).
				int deltaX = -SceneGroup.minTileX + this.baseX;
				int deltaY = -TileBounds.minY + this.baseY;
				short tileY;
				short tileX;
				int neighbourX;
				int neighbourY;
				pick: {
					if(this.mode2 != 1) {
						if(deltaY > -deltaX) {
							tileY = this.baseY;
							tileX = this.baseX;
							neighbourX = this.baseX - 1;
							neighbourY = -1 + this.baseY;
							if(!reentry) {
								break pick;
							}
						}

						tileX = this.baseX;
						tileY = this.baseY;
						neighbourX = 1 + this.baseX;
						neighbourY = this.baseY - -1;
						if(!reentry) {
							break pick;
						}
					}

					if(deltaY <= deltaX) {
						tileY = this.baseY;
						neighbourY = this.baseY + 1;
						tileX = this.baseX;
						neighbourX = this.baseX - 1;
						if(!reentry) {
							break pick;
						}
					}

					tileY = this.baseY;
					neighbourY = this.baseY - 1;
					tileX = this.baseX;
					neighbourX = 1 + this.baseX;
				}

				// drop targets found on neither neighbouring tile
				int target = 0;
				boolean checkTarget = !reentry;

				while(true) {
					if(checkTarget && count <= target) {
						return count;
					}

					checkTarget = true;
					// A target is kept if its effect appears among the ids of tile (tileX,
					// neighbourY), read 16 bits at a time until the remaining word is 0. Failing
					// that, tile (neighbourX, tileY) is searched the same way.
					long slots = DelayTimer.cacheTable[this.plane][tileX][neighbourY];
					boolean checkSlots = !reentry;

					scan:
					while(true) {
						if(checkSlots && slots == 0L) {
							long otherSlots = DelayTimer.cacheTable[this.plane][neighbourX][tileY];
							boolean checkOther = !reentry;

							while(true) {
								if(checkOther && otherSlots == 0L) {
									// Found on neither tile: later targets shift down one place
									// and count drops. target is decremented so that the ++target
									// below rechecks the entry that moved into this slot.
									int index = target;
									if(reentry || index < count - 1) {
										do {
											targets[index] = targets[1 + index];
											++index;
										} while(index < count - 1);
									}

									--count;
									--target;
									break scan;
								}

								checkOther = true;
								ModelBuilder attachment = Framebuffer.attachmentPool[(int) (-1L + (otherSlots & 65535L))];
								otherSlots >>>= 16;
								if(targets[target] == attachment.effect && !reentry) {
									break;
								}
							}

							break;
						}

						checkSlots = true;
						ModelBuilder attachment = Framebuffer.attachmentPool[(int) ((slots & 65535L) + -1L)];
						slots >>>= 16;
						if(attachment.effect == targets[target] && !reentry) {
							break;
						}
					}

					++target;
				}
			}

			return count;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.C(" + dummyParam + ',' + (targets != null?"{...}":"null") + ')');
		}
	}

	/**
	 * True when any tile of the rectangle lands on a set cell of GlBuffer.dirtyRanges after
	 * shifting by the map origin and FrameQueue.updateCount; cells with a negative index are skipped.
	 */
	final boolean canMove(int dummyParam) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++reachCalls;
			// For dummyParam from -88 to -8 the inner quotient is 0, so this division throws
			// ArithmeticException, which the catch wraps.
			int divisorCheck = -82 / ((-48 - dummyParam) / 41);
			int x = this.baseX;
			// An empty rectangle, with baseX above maxIndex, returns false without reading the
			// grid.
			if(reentry || x <= this.maxIndex) {
				do {
					int y = this.baseY;
					if(reentry || y <= this.mapLimit) {
						do {
							// Tile x maps to grid column x - SceneGroup.minTileX +
							// FrameQueue.updateCount; with an origin of 100 and an update count of
							// 2, tile 103 reads column 5. Indexes at or beyond dirtyRanges.length
							// are also passed over.
							int gridX = x - SceneGroup.minTileX - -FrameQueue.updateCount;
							if(gridX >= 0 && (gridX < GlBuffer.dirtyRanges.length || reentry)) {
								int gridY = FrameQueue.updateCount + (y - TileBounds.minY);
								if(gridY >= 0 && (gridY < GlBuffer.dirtyRanges.length || reentry) && GlBuffer.dirtyRanges[gridX][gridY]) {
									return true;
								}
							}

							++y;
						} while(y <= this.mapLimit);
					}

					++x;
				} while(x <= this.maxIndex);
			}

			return false;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.B(" + dummyParam + ')');
		}
	}

	/**
	 * Draws the entity's icon at anchor, pinned inside the MapView screen bounds, with its optional wrapped label
	 * boxed beside it, then records both rectangles in SyncRegistry.currentCache. Nothing is drawn
	 * or recorded if the icon is not available.
	 */
	static final void drawNameLabel(Node2 anchor, int scaleDivisor, SceneObjectDef entityDef, RenderBase toolkit) {
		boolean reentry = client.reentryFlag != 0;

		try {
			++drawCalls;
			Drawable icon = entityDef.getExtraSprite((byte) 81, toolkit);
			if(icon == null) {
				return;
			}

			// The icon is treated as a square whose side is the larger of its width and height;
			// this side drives every clamp and box below.
			int iconSize = icon.getWidth();
			if(iconSize < icon.getHeight()) {
				iconSize = icon.getHeight();
			}

			int margin = 10;
			int iconX = anchor.screenX;
			int iconY = anchor.screenY;
			int lineCount = 0;
			int maxLineWidth = 0;
			int totalTextHeight = 0;
			if(entityDef.name != null) {
				// splitLines fills TextBuffers.lines and returns the number of lines used. Each
				// line but the last loses its final four characters before it is measured, the
				// same trim applied when drawing.
				lineCount = TextLayout.metrics.splitLines(null, null, TextBuffers.lines, entityDef.name, (byte) 78);
				int line = 0;
				if(reentry || line < lineCount) {
					do {
						String text = TextBuffers.lines[line];
						if(line < lineCount - 1) {
							text = text.substring(0, text.length() - 4);
						}

						int width = Fonts.labelFont.measure(text);
						if(maxLineWidth < width) {
							maxLineWidth = width;
						}

						++line;
					} while(line < lineCount);
				}

				// The total is one line spacing per line plus half the font's text height; it is
				// used only to lift the label when the icon is pinned at the bottom edge.
				totalTextHeight = Fonts.labelFont.getLineSpacing() * lineCount + Fonts.labelFont.getTextHeight() / 2;
			}

			// Unpinned, the text anchor sits iconSize / scaleDivisor to the right of the anchor
			// point, so scaleDivisor must not be 0.
			int textX = iconSize / scaleDivisor + anchor.screenX;
			int textY = anchor.screenY;
			clampX: {
				if(iconX < MapView.screenMinX + iconSize) {
					iconX = MapView.screenMinX;
					textX = maxLineWidth / 2 + iconSize / 2 + (MapView.screenMinX - -margin) + 5;
					if(!reentry) {
						break clampX;
					}
				}

				// Past the right edge the icon is pinned one side in from screenMaxX, and the
				// label is centred to its left, mirroring the left case.
				if(-iconSize + MapView.screenMaxX < iconX) {
					textX = -(iconSize / 2) + (MapView.screenMaxX - margin) + (-(maxLineWidth / 2) - 5);
					iconX = -iconSize + MapView.screenMaxX;
				}
			}

			clampY: {
				// Near the top the label starts half a side plus the margin below screenMinY. Near
				// the bottom it is raised by its full text height, so every line fits above
				// screenMaxY minus the margin.
				if(iconY < iconSize + MapView.screenMinY) {
					textY = iconSize / 2 + margin + MapView.screenMinY;
					iconY = MapView.screenMinY;
					if(!reentry) {
						break clampY;
					}
				}

				if(-iconSize + MapView.screenMaxY < iconY) {
					textY = -(iconSize / 2) + (MapView.screenMaxY + -margin) + -totalTextHeight;
					iconY = MapView.screenMaxY + -iconSize;
				}
			}

			// The angle comes from the offset between the pinned icon and the anchor: atan2 of the
			// x and y offsets, scaled so that pi becomes 32767, then masked to 16 bits. An
			// unpinned icon has both offsets 0 and gets angle 0. An icon pinned straight to the
			// left (negative x offset, y offset 0) gets -pi/2, which is -16383, stored as 49153.
			icon.drawRotated(iconX + iconSize / 2.0F, iconSize / 2.0F + iconY, 4096, (int) (Math.atan2(iconX + -anchor.screenX, -anchor.screenY + iconY) / 3.141592653589793D * 32767.0D) & 0xFFFF);
			// The label box sides stay -2 when there is no name, and those values are still
			// recorded below.
			int boxLeft = -2;
			int boxTop = -2;
			int boxRight = -2;
			int boxBottom = -2;
			if(entityDef.name != null) {
				boxTop = textY;
				boxLeft = -5 + -(maxLineWidth / 2) + textX;
				// The box adds 3 pixels below the last line and 5 pixels on each side of the
				// widest line, centred on textX.
				boxBottom = 3 + (lineCount * Fonts.labelFont.getLineSpacing() + boxTop);
				boxRight = 10 + maxLineWidth + boxLeft;
				// A colour of 0 skips the fill; the same rule applies to the outline below.
				if(entityDef.backgroundColor != 0) {
					toolkit.drawShape(boxBottom - boxTop, boxTop, boxRight - boxLeft, boxLeft, entityDef.backgroundColor, 1);
				}

				if(entityDef.outlineColor != 0) {
					toolkit.drawEdge(boxRight - boxLeft, boxLeft, boxTop, entityDef.outlineColor, 124, boxBottom + -boxTop);
				}

				int line = 0;
				if(reentry || line < lineCount) {
					do {
						String text = TextBuffers.lines[line];
						if(lineCount - 1 > line) {
							text = text.substring(0, -4 + text.length());
						}

						Fonts.labelFont.drawText(toolkit, text, textX, textY, entityDef.textColour, true);
						textY += Fonts.labelFont.getLineSpacing();
						++line;
					} while(line < lineCount);
				}
			}

			// A record is added when the definition has a sprite id other than -1 or has a name.
			// The icon rectangle spans half a side either way of iconX and iconY, the label box is
			// copied as built, and the record is inserted into LightingMap.elementBoxes.
			if(entityDef.spriteId != -1 || entityDef.name != null) {
				EntitySync sync = new EntitySync(anchor);
				int half = iconSize >> 1;
				sync.minY2 = boxTop;
				sync.maxY2 = boxBottom;
				sync.minY = -half + iconY;
				sync.minX2 = boxLeft;
				sync.maxY = iconY + half;
				sync.maxX = half + iconX;
				sync.minX = -half + iconX;
				sync.maxX2 = boxRight;
				LightingMap.elementBoxes.insertAfter(sync, -35);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "nga.JB(" + (anchor != null?"{...}":"null") + ',' + scaleDivisor + ',' + (entityDef != null?"{...}":"null") + ',' + (toolkit != null?"{...}":"null") + ')');
		}
	}
}
