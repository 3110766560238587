/**
 * Builds a Huffman code from per-symbol bit lengths, then encodes symbols into packed bytes and
 * decodes them by walking a flat array tree. The constructor must run before either method,
 * because both read the arrays it fills. Alongside, static routines draw map elements with labels
 * and pulsing highlight rings and record their screen boxes, build edge shading grids for
 * occluders, read a new local entity and its neighbours' packed positions from a bit stream, build
 * 4096-scaled sine and cosine tables, and null shared caches. Static counters record how often
 * several of these routines run. Every method that catches RuntimeException rethrows it through
 * ErrorWrapper.wrap with a tag and its arguments, with objects shown as "{...}" or "null".
 */
final class HuffmanCodec {

	/**
	 * Bit length of each symbol's code, indexed by byte value; zero means the symbol has no code,
	 * and encoding it throws.
	 */
	private byte[] codeLengths;
	/**
	 * Counts calls to drawSprite; encodeCount, decodeCount, spawnCount and trigInitCount count
	 * their own methods the same way.
	 */
	static int drawCount = 0;
	static int encodeCount = 0;
	static int decodeCount = 0;
	/**
	 * Set to null by clearCaches, together with bufferPool and entryCache.
	 */
	static WidgetDefaults nodeCache = new WidgetDefaults(37, 7);
	static int spawnCount = 0;
	/**
	 * Flat decode tree: at a branch slot a 0 bit steps to the next slot and a 1 bit jumps to the
	 * index stored there; a negative entry is a leaf holding ~symbol.
	 */
	private int[] decodeTree;
	/**
	 * Code of each symbol, left-aligned in the int so that its first bit is bit 31.
	 */
	private int[] codeWords;
	static int trigInitCount = 0;
	static int tickCount = 0;
	static ProfileCache bufferPool = new ProfileCache(8);
	static WidgetDefaults entryCache = new WidgetDefaults(51, 8);
	static Class ngaClass;

	/**
	 * Returns true when the element's combined box misses the screen, and false after drawing it.
	 */
	static final boolean drawSprite(SceneObjectDef def, int x, int y, Node2 node, RenderBase host, int flags) {
		try {
			drawCount++;
			int minX = Integer.MAX_VALUE;
			int maxX = Integer.MIN_VALUE;
			int minY = Integer.MAX_VALUE;
			int maxY = Integer.MIN_VALUE;
			// World to screen is a linear map of MapView's world rectangle onto its screen
			// rectangle; Y is flipped, so a larger world Y gives a smaller screen Y.
			if (def.polygonPoints != null) {
				maxY = MapView.screenMaxY - (-MapView.worldMinY + node.posY + def.maxY) * (MapView.screenMaxY - MapView.screenMinY) / (-MapView.worldMinY + MapView.worldMaxY);
				minY = MapView.screenMaxY - ((-MapView.worldMinY + def.minY + node.posY) * (MapView.screenMaxY - MapView.screenMinY)) / (-MapView.worldMinY + MapView.worldMaxY);
				minX = ((-MapView.worldMinX + (node.posX + def.minX)) * (MapView.screenMaxX - MapView.screenMinX)) / (-MapView.worldMinX + MapView.worldMaxX) + MapView.screenMinX;
				maxX = MapView.screenMinX + (-MapView.screenMinX + MapView.screenMaxX) * (-MapView.worldMinX + node.posX + def.maxX) / (MapView.worldMaxX - MapView.worldMinX);
			}
			// Any flags value other than -21133 calls initTrigTables with -22, which is above its
			// -90 threshold, so the call only bumps its counter.
			if (flags != -21133) {
				initTrigTables((byte) -22);
			}
			Drawable drawable = null;
			int left = 0;
			int right = 0;
			int top = 0;
			int bottom = 0;
			// ~spriteId != 0 means spriteId is not -1; the hovered variant is used only when an
			// alternate sprite exists.
			if (~def.spriteId != 0) {
				if (node.hovered && ~def.alternateSpriteId != 0) {
					drawable = def.getSprite((byte) -67, true, host);
				} else {
					drawable = def.getSprite((byte) -67, false, host);
				}
				if (drawable != null) {
					// Only the low five bits of a shift count are used, so this halves width+1;
					// left and right sit half the sprite either side of screenX, e.g. width 9
					// gives screenX-5 and screenX+5.
					left = node.screenX - (1 + drawable.getWidth() >> -1584816511);
					right = node.screenX - -(1 + drawable.getWidth() >> -1571249727);
					if (left < minX) {
						minX = left;
					}
					if (right > maxX) {
						maxX = right;
					}
					top = node.screenY - (drawable.getHeight() + 1 >> -1137411167);
					bottom = node.screenY - -(drawable.getHeight() - -1 >> -699238687);
					if (minY > top) {
						minY = top;
					}
					if (maxY < bottom) {
						maxY = bottom;
					}
				}
			}
			int labelCount = 0;
			ActiveBuffer buffer = null;
			int labelX = 0;
			int labelY = 0;
			int labelW = 0;
			int labelTop = 0;
			int labelBottom = 0;
			int labelLeft = 0;
			int labelRight = 0;
			if (def.name != null) {
				buffer = TransformFlags.selectProfile((byte) 17, def.fontSize);
				if (buffer != null) {
					// Splits the name into TextBuffers.lines and returns the line count.
					labelCount = TextLayout.metrics.splitLines(null, null, TextBuffers.lines, def.name, (byte) 74);
					labelY = node.screenY + -(def.offsetY * (-MapView.screenMinY + MapView.screenMaxY) / (-MapView.worldMinY + MapView.worldMaxY));
					labelX = node.screenX + (MapView.screenMaxX - MapView.screenMinX) * def.offsetX / (-MapView.worldMinX + MapView.worldMaxX);
					// Without a sprite the label block is centred vertically on its anchor; with
					// one it is raised by half the sprite's height plus the full block height.
					if (drawable == null) {
						labelY -= buffer.getTextHeight() * labelCount / 2;
						if (client.reentryFlag != 0) {
							labelY -= (drawable.getHeight() >> -1006707583) - -(buffer.getLineSpacing() * labelCount);
						}
					} else {
						labelY -= (drawable.getHeight() >> -1006707583) - -(buffer.getLineSpacing() * labelCount);
					}
					int idx = 0;
					// Finds the widest line; every line except the last is measured without its
					// final four characters.
					while (~idx > ~labelCount) {
						String label = TextBuffers.lines[idx];
						if (~(labelCount - 1) < ~idx) {
							label = label.substring(0, label.length() - 4);
						}
						int w = buffer.measure(label);
						if (~w < ~labelW) {
							labelW = w;
						}
						idx++;
					}
					// The label box spans labelW centred on labelX, shifted by y, and runs
					// labelCount lines down from labelY, shifted by x; it widens the combined
					// bounds.
					labelTop = -(labelW / 2) + labelX - -y;
					labelBottom = labelX + labelW / 2 + y;
					if (~labelTop > ~minX) {
						minX = labelTop;
					}
					if (~maxX > ~labelBottom) {
						maxX = labelBottom;
					}
					labelLeft = x - -labelY;
					labelRight = labelCount * buffer.getLineSpacing() + labelY + x;
					if (~minY < ~labelLeft) {
						minY = labelLeft;
					}
					if (~maxY > ~labelRight) {
						maxY = labelRight;
					}
				}
			}
			// Visible when the combined box overlaps the screen rectangle on both axes, edges
			// inclusive.
			if (maxX >= MapView.screenMinX && MapView.screenMaxX >= minX && ~MapView.screenMinY >= ~maxY && minY <= MapView.screenMaxY) {
				MapView.bindSprite(host, node, def);
				if (drawable != null) {
					// Rings show while HighlightState.remaining is positive, for the highlighted
					// element id or for elements whose category equals Selection.lastIndex.
					if (HighlightState.remaining > 0 && (HighlightTarget.elementId != -1 && node.id == HighlightTarget.elementId || Selection.lastIndex != -1 && ~def.category == ~Selection.lastIndex)) {
						int alpha;
						// Alpha pulses as a triangle: phase 30 gives 60, and phase 80 gives
						// (100-80)*2 = 40.
						if (PulseClock.phase <= 50) {
							alpha = PulseClock.phase * 2;
							if (client.reentryFlag != 0) {
								alpha = (-PulseClock.phase + 100) * 2;
							}
						} else {
							alpha = (-PulseClock.phase + 100) * 2;
						}
						// Alpha goes into the top byte, above 0xFFFF00.
						int color = alpha << 738002360 | 16776960;
						host.drawRect(color, 1, drawable.getSize() / 2 - -7, node.screenY, node.screenX);
						// With flags at -21133, this argument and the next both evaluate to 1,
						// like the other rings; the radii step down from size/2+7 to size/2.
						host.drawRect(color, flags ^ 0xffffad72, drawable.getSize() / 2 - -5, node.screenY, node.screenX);
						host.drawRect(color, flags - -21134, drawable.getSize() / 2 - -3, node.screenY, node.screenX);
						host.drawRect(color, 1, 1 + drawable.getSize() / 2, node.screenY, node.screenX);
						host.drawRect(color, 1, drawable.getSize() / 2, node.screenY, node.screenX);
					}
					// Drawn centred on the node's screen point, with the same halving shifts.
					drawable.draw(node.screenX - (drawable.getWidth() >> -2109278783), node.screenY - (drawable.getHeight() >> -897568415));
				}
				if (def.name != null && buffer != null) {
					OggDecoder.drawMenuItems(host, def, labelCount, buffer, true, labelY, labelX, labelW, node);
				}
				// The sprite box goes into the plain fields and the label box into the fields
				// ending in 2; when a part is absent, its fields stay 0.
				if (~def.spriteId != 0 || def.name != null) {
					EntitySync entity = new EntitySync(node);
					entity.minY2 = labelLeft;
					entity.minX2 = labelTop;
					entity.maxX = right;
					entity.minY = top;
					entity.maxY2 = labelRight;
					entity.maxY = bottom;
					entity.minX = left;
					entity.maxX2 = labelBottom;
					LightingMap.elementBoxes.insertAfter(entity, 123);
				}
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.A(" + (def != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + (node != null ? "{...}" : "null") + ',' + (host != null ? "{...}" : "null") + ',' + flags + ')');
		}
	}

	/**
	 * Appends the codes of in[endPos] through in[endPos+outPos-1] to out, starting at byte count;
	 * returns the number of output bytes touched, rounding a partial last byte up.
	 */
	final int huffmanEncode(byte[] out, int outPos, byte[] in, int inPos, int count, int endPos) {
		try {
			encodeCount++;
			int bitBuffer = 0;
			outPos += endPos;
			// The bit cursor starts at count*8, because the shift count reduces to 3.
			int bitPos = count << 1347081443;
			int divZero = -12 / ((inPos - -50) / 61);
			for (/**/; ~endPos > ~outPos; endPos++) {
				int sym = 255 & in[endPos];
				int code = codeWords[sym];
				byte len = codeLengths[sym];
				if (~len == -1) {
					throw new RuntimeException("No codeword for data value " + sym);
				}
				// Example: bitPos 13 gives byteIdx 1 and bitOff 5; a 6-bit code then gives endIdx
				// = 1 + (5+6-1)/8 = 2, so the code spans two bytes.
				int byteIdx = bitPos >> 1772765891;
				int bitOff = bitPos & 7;
				// -bitOff >> 31 is all ones when bitOff > 0 and zero on a byte boundary, so
				// earlier bits are kept only when writing starts mid-byte.
				bitBuffer &= -bitOff >> 755238399;
				int endIdx = (bitOff + len - 1 >> 430484547) + byteIdx;
				bitPos += len;
				// Because the code is left-aligned, shifting right by 24+bitOff places its leading
				// bits just after the bitOff bits already in the byte; each later byte shifts 8
				// less.
				bitOff += 24;
				out[byteIdx] = (byte) (bitBuffer = BitOps.combine(bitBuffer, code >>> bitOff));
				if (~byteIdx > ~endIdx) {
					bitOff -= 8;
					byteIdx++;
					out[byteIdx] = (byte) (bitBuffer = code >>> bitOff);
					if (byteIdx >= endIdx) {
						continue;
					}
					bitOff -= 8;
					byteIdx++;
					out[byteIdx] = (byte) (bitBuffer = code >>> bitOff);
					if (~byteIdx > ~endIdx) {
						byteIdx++;
						bitOff -= 8;
						out[byteIdx] = (byte) (bitBuffer = code >>> bitOff);
						if (~byteIdx > ~endIdx) {
							bitOff -= 8;
							byteIdx++;
							// By the fifth byte bitOff is negative, so the remaining low bits are
							// shifted left instead.
							out[byteIdx] = (byte) (bitBuffer = code << -bitOff);
						}
					}
				}
			}
			return -count + (7 + bitPos >> -814300861);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.G(" + (out != null ? "{...}" : "null") + ',' + outPos + ',' + (in != null ? "{...}" : "null") + ',' + inPos + ',' + count + ',' + endPos + ')');
		}
	}

	/* Fancy shading for map elements */
	static final void buildTileShading() {
		// Each occluder index is built once: visibleFlags is set after its grid is made, so later
		// calls skip it while the flag stays set.
		for (int index = 0; index < Occluders.count; index++) {
			if (!GeometryCache.visibleFlags[index]) {
				ModelBuilder builder = Framebuffer.attachmentPool[index];
				Camera2 camera = builder.effect;
				int type = builder.type;
				// The grid covers span on each side in cells of 1 << sceneCount; e.g. span 512
				// with sceneCount 7 gives 1 + 1024/128 = 9 cells.
				int span = camera.getRadius((byte) -116) - ShadingConfig.radiusPadding;
				int size = 1 + (2 * span >> SceneObject4.sceneCount);
				int off = 0;
				int[] shade = new int[size * size];
				int startX = (camera.getX(true) - span) >> SceneObject4.sceneCount;
				int startY = camera.getZ((byte) -115) - span >> SceneObject4.sceneCount;
				int endX = (camera.getZ((byte) -115) + span) >> SceneObject4.sceneCount;
				// Clipping a negative start advances off, so coefficient runs and grid rows stay
				// aligned.
				if (startY < 0) {
					off -= startY;
					startY = 0;
				}
				if (endX >= SceneBounds.columns) {
					endX = SceneBounds.columns - 1;
				}
				for (int col = startY; col <= endX; col++) {
					// Each coefficient packs a run start in its high byte and a run length in its
					// low byte; e.g. 0x0305 covers cells startX+3 through startX+7.
					short run = builder.coefficients[off];
					int pos = off * size + (run >>> 8);
					int from = (run >>> 8) + startX;
					int to = (0xff & run) + from - 1;
					// Clips the run to the row bounds; pos skips the clipped cells so writes stay
					// inside this row.
					if (from < 0) {
						pos -= from;
						from = 0;
					}
					if (to >= ViewState.pendingIndex) {
						to = ViewState.pendingIndex - 1;
					}
					for (int row = from; row <= to; row++) {
						// Cells default to 1; cells of overlays with nonzero mode2 that lie on a
						// border get 2 to 5.
						int value = 1;
						LabelOverlay state = EntityDecoder.findEntityAt(type, row, col, LabelOverlay.class);
						if (state != null && state.mode2 != 0) {
							boolean leftBorder;
							boolean rightBorder;
							if (state.mode2 == 1) {
								// A side counts as bordered when the neighbour cell is inside this
								// run, or failing that, when it lies strictly inside the adjacent
								// column's run.
								leftBorder = row - 1 < from ? false : true;
								rightBorder = row + 1 > to ? false : true;
								if (!leftBorder && col + 1 <= endX) {
									short next = builder.coefficients[off + 1];
									int nStart = startX + (next >>> 8);
									leftBorder = row > nStart && row < nStart + (0xff & next) ? true : false;
								}
								if (!rightBorder && col - 1 >= startY) {
									short prev = builder.coefficients[off - 1];
									int pStart = startX + (prev >>> 8);
									rightBorder = row > pStart && row < pStart + (0xff & prev) ? true : false;
								}
								// Mode 1 marks cells bordered on one side only, 4 for left and 2
								// for right; both sides or neither keep 1.
								if (leftBorder && !rightBorder) {
									value = 4;
								} else if (rightBorder && !leftBorder) {
									value = 2;
								}
							} else {
								leftBorder = row - 1 < from ? false : true;
								rightBorder = row + 1 > to ? false : true;
								if (!leftBorder && col - 1 >= startY) {
									short prev = builder.coefficients[off - 1];
									int pStart = startX + (prev >>> 8);
									leftBorder = row > pStart && row < pStart + (0xff & prev) ? true : false;
								}
								if (!rightBorder && col + 1 <= endX) {
									short next = builder.coefficients[off + 1];
									int nStart = startX + (next >>> 8);
									rightBorder = row > nStart && row < nStart + (0xff & next) ? true : false;
								}
								// Other modes use 3 and 5, and swap which adjacent run each side
								// checks.
								if (leftBorder && !rightBorder) {
									value = 3;
								} else if (rightBorder && !leftBorder) {
									value = 5;
								}
							}
						}
						shade[pos++] = value;
					}
					off++;
				}
				GeometryCache.visibleFlags[index] = true;
				TileRenderer4.cachedSprites[type].applyShading(camera, shade);
			}
		}
	}

	public static void clearCaches(byte b) {
		try {
			// All three caches end up null whatever b is; the b test only repeats one of the
			// assignments.
			if (b <= 81) {
				entryCache = null;
			}
			HuffmanCodec.bufferPool = null;
			HuffmanCodec.entryCache = null;
			HuffmanCodec.nodeCache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.D(" + b + ')');
		}
	}

	/**
	 * Reads the local entity's packed position, then one packed word for every other slot; b must
	 * be 94, or the method returns after setting only the X fields.
	 */
	static final void readNewEntity(byte b, BitStreamReader reader) {
		try {
			reader.beginBitAccess(-115);
			spawnCount++;
			int index = PlayerIndex.local;
			SceneEntity[] entries = Deque.entries;
			SceneEntity entity = new SceneEntity();
			entries[index] = entity;
			PlayerState.localPlayer = entity;
			SceneEntity ent = entity;
			ent.index = index;
			// In the 30-bit word, kind comes from bit 28 up, tileX from a field shifted down by
			// 14, and tileY from the low 14 bits.
			int packed = reader.readBits(30, 1);
			byte kind = (byte) (packed >> -355489188);
			int tileX = (packed & 0xffff307) >> 1797726382;
			int tileY = packed & 16383;
			// Positions are stored relative to the region base.
			ent.modelTimes[0] = -RegionBase.baseX + tileX;
			ent.tileX = (ent.modelTimes[0] << 353454793) + (ent.getSize(-12840) << -193254136);
			ent.modelFlags[0] = -RegionBase.baseY + tileY;
			if (b != 94) {
				return;
			}
			// With b fixed at 94, b ^ 0xffffcd86 is -12840, the same argument used for the X
			// position.
			ent.priority = (ent.modelFlags[0] << -760335607) + (ent.getSize(b ^ 0xffffcd86) << -1094763256);
			ent.kind = kind;
			ent.plane = kind;
			ClientState.plane = kind;
			// kind is incremented when WidgetGroup.isWalkable holds for the local tile, while
			// plane keeps the raw value.
			if (WidgetGroup.isWalkable(ent.modelTimes[0], ent.modelFlags[0], (byte) 46)) {
				ent.kind++;
			}
			if (EntityUpdater.slots[index] != null) {
				ent.decodeState(false, EntityUpdater.slots[index]);
			}
			// The local index becomes the only entry in PlayerIndices, and every other slot is
			// listed in FileStore.buffer.
			ClientTables.playerCount = 0;
			PlayerIndices.indices[ClientTables.playerCount++] = index;
			ScratchBuffer.buffer[index] = 0;
			CrcTables.tableCount = 0;
			// Slots 1 to 2047, except the local index, each read 18 bits; slot 0 is never read.
			for (int i = 1; ~i > -2049; i++) {
				if (~index != ~i) {
					int packed2 = reader.readBits(18, 1);
					int hi = packed2 >> 1249947984;
					int mid = (packed2 & 65394) >> 958995144;
					int lo = 255 & packed2;
					ViewportState2 view = Renderer.tileCache[i] = new ViewportState2();
					view.originX = -1;
					view.dirty = false;
					view.rowStride = 0;
					view.visible = false;
					// Repacks the fields at bit 28, bit 14 and bit 0, the same layout as the local
					// word.
					view.originY = (mid << -1066647474) + ((hi << 197882524) + lo);
					FileStore.buffer[CrcTables.tableCount++] = i;
					ScratchBuffer.buffer[i] = 0;
				}
			}
			reader.alignToByte((byte) 116);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.C(" + b + ',' + (reader != null ? "{...}" : "null") + ')');
		}
	}

	/* Walks the decode tree one input bit at a time, most significant bit first */
	final int huffmanDecode(int limit, byte[] in, byte b, int inPos, byte[] out, int outPos) {
		try {
			int divZero = 66 % ((b - 69) / 56);
			decodeCount++;
			// A zero limit returns 0 without reading any input.
			if (~limit == -1) {
				return 0;
			} else {
				int node = 0;
				// limit becomes the end position in out; decoding stops as soon as outPos reaches
				// it, even in the middle of a byte.
				limit += outPos;
				int pos = inPos;
				do {
					byte cur = in[pos];
					// cur < 0 tests bit 0x80; a 1 bit follows the jump stored at the node, and a 0
					// bit steps to the next slot.
					if (cur < 0) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					int next;
					// A negative entry is a leaf: ~next recovers the symbol, and the walk restarts
					// at the root.
					if (~(next = decodeTree[node]) > -1) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					// The same step repeats for bits 0x40 down to 0x01.
					if (~(0x40 & cur) == -1) {
						node++;
						if (client.reentryFlag != 0) {
							node = decodeTree[node];
						}
					} else {
						node = decodeTree[node];
					}
					if (~(next = decodeTree[node]) > -1) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if (~(0x20 & cur) != -1) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if ((next = decodeTree[node]) < 0) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if ((cur & 0x10) != 0) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if ((next = decodeTree[node]) < 0) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if (~(cur & 8) != -1) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if ((next = decodeTree[node]) < 0) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if ((4 & cur) != 0) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if (~(next = decodeTree[node]) > -1) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if ((cur & 2) != 0) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if (~(next = decodeTree[node]) > -1) {
						out[outPos++] = (byte) (~next);
						if (~limit < ~outPos) {
							node = 0;
						} else {
							break;
						}
					}
					if ((cur & 1) != 0) {
						node = decodeTree[node];
						if (client.reentryFlag != 0) {
							node++;
						}
					} else {
						node++;
					}
					if ((next = decodeTree[node]) < 0) {
						out[outPos++] = (byte) (~next);
						if (~outPos > ~limit) {
							node = 0;
						} else {
							break;
						}
					}
					pos++;
				} while (client.reentryFlag == 0);
				// Returns the input bytes consumed, counting the byte in which the last symbol
				// ended.
				return -inPos + (1 + pos);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.F(" + limit + ',' + (in != null ? "{...}" : "null") + ',' + b + ',' + inPos + ',' + (out != null ? "{...}" : "null") + ',' + outPos + ')');
		}
	}

	/**
	 * Assigns codewords and grows the decode tree symbol by symbol, in index order.
	 */
	HuffmanCodec(byte[] codeLengths) {
		try {
			int length = codeLengths.length;
			codeWords = new int[length];
			this.codeLengths = codeLengths;
			decodeTree = new int[8];
			// work[k] holds the next free left-aligned code of length k, for k from 1 to 32.
			int[] work = new int[33];
			int maxLen = 0;
			int count = 0;
			while (~count > ~length) {
				byte len = codeLengths[count];
				if (~len != -1) {
					// bit is the last bit of a length-len code, e.g. 1 << 31 for length 1.
					int bit = 1 << -len + 32;
					int code = work[len];
					codeWords[count] = code;
					int newCode;
					// If that bit is set, this code ends its prefix at this length, so the next
					// code comes from the length below; otherwise the bit is set, and shorter
					// lengths still at this code are advanced.
					if ((code & bit) != 0) {
						newCode = work[len - 1];
					} else {
						int j;
						for (j = len - 1; ~j <= -2; j--) {
							int w = work[j];
							if (code != w) {
								break;
							}
							int jb = 1 << -j + 32;
							if ((w & jb) != 0) {
								work[j] = work[j - 1];
								break;
							}
							work[j] = BitOps.combine(w, jb);
						}
						newCode = code | bit;
					}
					work[len] = newCode;
					// Longer lengths whose next code was this one move to newCode, so no later
					// code starts with an assigned code.
					for (int j = 1 + len; ~j >= -33; j++) {
						if (work[j] == code) {
							work[j] = newCode;
						}
					}
					// Example with lengths {1,1}: symbol 0 gets code 0 and stores ~0 = -1 at slot
					// 1; symbol 1 gets 0x80000000, root slot 0 gets jump 2, and slot 2 stores ~1 =
					// -2.
					int node = 0;
					for (int depth = 0; ~depth > ~len; depth++) {
						int bitMask = Integer.MIN_VALUE >>> depth;
						if ((code & bitMask) != 0) {
							// A zero entry means no jump yet; slot 0 is the root and is never a
							// jump target, so 0 can serve as the mark.
							if (decodeTree[node] == 0) {
								decodeTree[node] = maxLen;
							}
							node = decodeTree[node];
							if (client.reentryFlag != 0) {
								node++;
							}
						} else {
							node++;
						}
						bitMask >>>= 1;
						// Doubles the array when the walk steps past its end.
						if (node >= decodeTree.length) {
							int[] grown = new int[2 * decodeTree.length];
							for (int idx = 0; idx < decodeTree.length; idx++) {
								grown[idx] = decodeTree[idx];
							}
							decodeTree = grown;
						}
					}
					// maxLen tracks the next unused slot, one past the highest slot used so far.
					if (~maxLen >= ~node) {
						maxLen = node + 1;
					}
					decodeTree[node] = ~count;
				}
				count++;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.<init>(" + (codeLengths != null ? "{...}" : "null") + ')');
		}
	}

	static final void initTrigTables(byte b) {
		try {
			trigInitCount++;
			// Only values below -90 build the tables, and existing tables are kept when both are
			// already present.
			if (b < -90) {
				if (Model.sine != null && TrigLookup.lookup != null) {
					return;
				}
				Model.sine = new int[256];
				TrigLookup.lookup = new int[256];
				for (int i = 0; i < 256; i++) {
					// Dividing i by 255 spreads the 256 entries over a full turn with both ends
					// included, scaled by 4096; e.g. entry 64 gives sine 4095.
					double angle = (i / 255.0) * 6.283185307179586;
					Model.sine[i] = (int) (4096.0 * Math.sin(angle));
					TrigLookup.lookup[i] = (int) (4096.0 * Math.cos(angle));
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "of.B(" + b + ')');
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
	 * checked handler.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
