/*
 * Builds and draws one textured layer of terrain: a per-vertex colour buffer in native memory,
 * plus an index buffer filled tile by tile. The code expects this order: allocate reserves four
 * bytes per vertex, setVertexLighting and addVertex fill those slots, finish uploads them into
 * cacheBuffer and drops the writer, and render draws using cacheBuffer. addFace marks which faces
 * of a tile belong to this layer in tileFlags and counts them in vertexCount, which sizes the
 * index buffer; render walks a list of tiles and emits only the marked faces. The static helpers
 * send a label packet and add rows of bytes from one array into another.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

final class TextureRenderer extends Node {
	/**
	 * count * 4 gives one four-byte slot per vertex, and the writer spans that same range.
	 */
	final void allocate(int count, int key) {
		try {
			if (key != -9619) {
				addFace(49, 126, 100, false);
			}
			nativeBuffer = renderContext.allocateHeapBuffer(true, 0, count * 4);
			allocCount++;
			streamWriter = new Stream(nativeBuffer, 0, count * 4);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.I(" + count + ',' + key + ')'));
		}
	}

	final void setVertexLighting(int color, int level, int tier, float factor, int count) {
		try {
			// A texture id of -1 skips both colour adjustments, so color is written as given.
			if (textureId != -1) {
				TextureDef def = renderContext.graphics.get(textureId, -81);
				int alpha = def.tintAlpha & 0xff;
				// Tinting applies only when the texture's alpha byte is nonzero and its blendMode
				// is not 4.
				if (~alpha != -1 && ~def.blendMode != -5) {
					int tint;
					// level is clamped: a negative level gives black, levels up to 127 scale
					// linearly (127 gives 16711422), and anything above 127 gives 16777215.
					if (level < 0) {
						tint = 0;
					} else if (level <= 127) {
						tint = level * 131586;
					} else {
						tint = 16777215;
					}
					if (~alpha == -257) {
						color = tint;
					} else {
						// weight and inverse add up to 256, so each channel becomes a weighted mix
						// of tint and color that the shift brings back to byte range. Green is
						// mixed apart from the red and blue pair so that carries can't spill
						// between channels. The shift applies to the whole sum, because + binds
						// tighter than >>, and Java keeps only the low five bits of each shift
						// count.
						int weight = alpha;
						int inverse = -alpha + 256;
						color = (0xff0000 & (0xff00 & tint) * weight + inverse * (color & 0xff00))
								+ (~0xff00ff & (tint & 0xff00ff) * weight + inverse * (color & 0xff00ff)) >> -1038499928;
					}
				}
				// A nonzero brightness byte b multiplies each channel by b + 256, capped at 65535
				// before the channels are packed again. With b of 64, a channel of 200 becomes
				// 64000; a channel of 255 at b of 255 would be 130305 and is capped.
				int boost = def.brightness & 0xff;
				if (boost != 0) {
					boost += 256;
					int red = boost * ((color & 0xff0000) >> 1156405264);
					if (~red < -65536) {
						red = 65535;
					}
					int green = (color >> -81711032 & 0xff) * boost;
					if (~green < -65536) {
						green = 65535;
					}
					int blue = (color & 0xff) * boost;
					if (~blue < -65536) {
						blue = 65535;
					}
					color = (blue >> 1481443528) + ((0xff00 & green) + (red << 378214536 & 0xff0069));
				}
			}
			if (tier <= 111) {
				setVertexLighting(35, 35, -105, -0.36513728F, -64);
			}
			flushCount++;
			streamWriter.d(count * 4);
			// factor scales each channel on its own and clamps it to 0..255: 200 at factor 1.5
			// gives 300, which becomes 255, and any negative factor gives 0.
			if (factor != 1.0F) {
				int red = color >> 578655088 & 0xff;
				int green = (color & 0xfff2) >> 1109663752;
				int blue = 0xff & color;
				int scaledRed = (int) (red * factor);
				if (scaledRed < 0) {
					scaledRed = 0;
				} else if (scaledRed > 255) {
					scaledRed = 255;
				}
				int scaledGreen = (int) (green * factor);
				if (scaledGreen < 0) {
					scaledGreen = 0;
				} else if (scaledGreen > 255) {
					scaledGreen = 255;
				}
				int scaledBlue = (int) (blue * factor);
				if (scaledBlue < 0) {
					scaledBlue = 0;
				} else if (scaledBlue > 255) {
					scaledBlue = 255;
				}
				color = scaledGreen << 1189918888 | scaledRed << -1300609360 | scaledBlue;
			}
			// ~x == -1 means colorOrder is 0. In that case the low byte is written first;
			// otherwise the same three bytes go out in reverse order. Only three bytes of the slot
			// are written here, and addVertex writes the fourth.
			if (~renderContext.colorOrder == -1) {
				streamWriter.c((byte) color);
				streamWriter.c((byte) (color >> 1019754760));
				streamWriter.c((byte) (color >> -1391411536));
				return;
			}
			streamWriter.c((byte) (color >> -1162928912));
			streamWriter.c((byte) (color >> -2084339064));
			streamWriter.c((byte) color);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.F(" + color + ',' + level + ',' + tier + ',' + factor + ',' + count + ')'));
		}
	}

	/**
	 * The index buffer holds vertexCount * 3 entries, so each addFace call reserves room for three
	 * indices. If lock returns null, nothing is drawn.
	 */
	final void render(int count, boolean flag, int[] tiles) {
		try {
			drawCount++;
			ChunkReader reader = renderContext.createIndexBuffer(2, vertexCount * 3);
			Buffer buffer = reader.lock(-127, flag);
			if (buffer == null) {
				return;
			}
			Stream stream = renderContext.createStream(0, buffer);
			int faces = 0;
			// minIdx and maxIdx start at the opposite ends of the short range so the first index
			// sets both; together they bound the vertex range passed to drawIndexed.
			int minIdx = 32767;
			int maxIdx = -32768;
			fill : {
				// The two passes differ only in which stream call writes each index. Stream.b()
				// picks the first pass, which leaves the labelled block through break fill, so the
				// second loop never runs after it.
				if (Stream.b()) {
					int idx = 0;
					do {
						if (count <= idx) {
							break fill;
						}
						int tile = tiles[idx];
						short[] table = tileSet.tileFaceIndices[tile];
						int flags = tileFlags[tile];
						// A tile's table holds three indices per face, and bit n of its flags
						// selects face n. Flags 5 (bits 0 and 2) on a nine-entry table emit
						// entries 0-2 and 6-8 and skip 3-5. Tiles with no flags or no table add
						// nothing.
						if (~flags != -1 && table != null) {
							int bit = 0;
							int pos = 0;
							do {
								if (~pos <= ~table.length) {
									break;
								}
								if (~(flags & 1 << bit++) != -1) {
									for (int v = 0; v < 3; v++) {
										// Masking with 0xffff reads the short as unsigned, so
										// indices up to 65535 keep their value.
										int ptr = table[pos++] & 0xffff;
										if (ptr > maxIdx) {
											maxIdx = ptr;
										}
										stream.a(ptr);
										if (minIdx > ptr) {
											minIdx = ptr;
										}
									}
									faces++;
								} else {
									pos += 3;
								}
							} while (true);
						}
						idx++;
					} while (true);
				}
				for (int idx = 0; ~idx > ~count; idx++) {
					int tile = tiles[idx];
					short[] table = tileSet.tileFaceIndices[tile];
					int flags = tileFlags[tile];
					if (~flags != -1 && table != null) {
						int bit = 0;
						int pos = 0;
						do {
							if (~pos <= ~table.length) {
								break;
							}
							if (~(1 << bit++ & flags) != -1) {
								for (int v = 0; v < 3; v++) {
									int ptr = 0xffff & table[pos++];
									stream.e(ptr);
									if (maxIdx < ptr) {
										maxIdx = ptr;
									}
									if (minIdx > ptr) {
										minIdx = ptr;
									}
								}
								faces++;
							} else {
								pos += 3;
							}
						} while (true);
					}
				}
			}
			stream.a();
			// Drawing happens only when unlock succeeds and at least one face was emitted. Indices
			// from 5 to 20 give a vertex range of 20 - 5 + 1 = 16, starting at 5.
			if (reader.unlock(18579) && faces > 0) {
				renderContext.bindTexture(~(tileSet.renderFlags & 8) != -1, textureId, 27016, (tileSet.renderFlags & 7) != 0);
				if (renderContext.clipEnabled) {
					renderContext.setClipState(2147483647, originX, clipLayer, pitchIndex);
				}
				// Texture coordinates are scaled by 1 / scaleFactor on both axes; a scaleFactor of
				// 4 makes them a quarter of their size.
				renderContext.getTransform(3).scale(1.0F / scaleFactor, 1.0F / scaleFactor, 1.0F, (byte) -89);
				renderContext.applyPreset((byte) 98, Cache.blendState);
				renderContext.bindVertexSource(false, cacheBuffer, 1);
				renderContext.setVertexFormat((byte) 127, tileSet.trig);
				renderContext.drawIndexed(faces, 0, -13847, -minIdx + 1 + maxIdx, RenderContext.triangleList, minIdx, reader);
				renderContext.finishDraw((byte) 86);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.E(" + count + ',' + flag + ',' + (tiles != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * The packet holds the nameCheck id byte and a zero short, then from start the short 645, the
	 * label, the language id byte and seven skipped bytes. encodeRange runs from pos, where the
	 * label begins, to the end using the collected ids. The size counted from start is written
	 * last, once the body is complete. After sending, the connection counters are cleared and
	 * connectStage is set to 1.
	 */
	final static void sendLabelPacket(byte variant, String label) {
		try {
			sendCount++;
			ViewFactory view = TextureData.createBuffer((byte) 74);
			view.owner.writeByte(ConstantsX.nameCheck.id, 72);
			view.owner.writeShort(0, -32466);
			int start = view.owner.position;
			view.owner.writeShort(645, -32466);
			int[] ids = ObjectDefinition2.collectIds(-11416, view);
			if (variant != 30) {
				brightness = 1.0268377F;
			}
			int pos = view.owner.position;
			view.owner.writeString(label, (byte) 120);
			view.owner.writeByte(LanguageConfig.languageId, 122);
			view.owner.position += 7;
			view.owner.encodeRange(view.owner.position, 16101, ids, pos);
			view.owner.writeSize(-start + view.owner.position, 84);
			BufferTransfer.transferBuffer((byte) -100, view);
			ClassLoaderHelper.connectTicks = 0;
			FileStore.sentinel = -3;
			SceneLoader2.connectStage = 1;
			InputState.connectAttempts = 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.D(" + variant + ',' + (label != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearScratch(byte mode) {
		try {
			if (mode != -94) {
				sendLabelPacket((byte) 105, null);
			}
			scratchArray = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.A(" + mode + ')'));
		}
	}

	/**
	 * A true clear returns before any change. The flag index is tileY + tileX * width, which
	 * matches the width * length array made in the constructor: tile (2, 3) on a chunk 10 wide is
	 * entry 23. vertexCount grows on every other call, even when the bit was already set.
	 */
	final void addFace(int bit, int tileX, int tileY, boolean clear) {
		try {
			updateCount++;
			if (clear) {
				return;
			}
			tileFlags[tileY + tileX * tileSet.width] = BitUtil.combine(tileFlags[tileY + tileX * tileSet.width], 1 << bit);
			vertexCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.G(" + bit + ',' + tileX + ',' + tileY + ',' + clear + ')'));
		}
	}

	/**
	 * Uploads 4 * size bytes into a new buffer source, then drops the native buffer and the
	 * writer, so the vertex writers cannot run again until allocate is called.
	 */
	final void finish(int size, boolean flag) {
		try {
			streamWriter.a();
			resetCount++;
			cacheBuffer = renderContext.createBufferSource(0, false);
			cacheBuffer.upload(false, 4, nativeBuffer, 4 * size);
			nativeBuffer = null;
			streamWriter = null;
			if (!flag) {
				render(-115, true, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.C(" + size + ',' + flag + ')'));
		}
	}

	/**
	 * The target offset 3 + length * 4 is the fourth byte of slot length, and -1 goes there;
	 * setVertexLighting fills the first three bytes.
	 */
	final void addVertex(int length, byte tag) {
		try {
			fillCount++;
			streamWriter.d(3 + length * 4);
			streamWriter.c(-1);
			int x = -67 / ((43 - tag) / 56);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.H(" + length + ',' + tag + ')'));
		}
	}

	/**
	 * Adds src bytes into dst, wrapping within a byte, for height rows. phase is the row width,
	 * split into phase >> 2 groups of four plus phase & 3 single bytes: 10 gives two groups and
	 * two singles. The loop counters run from negative values up to zero, and after each row
	 * srcStep and dstStep move both indices to the start of the next row.
	 */
	static final void blendPixels(int phase, int height, int srcIndex, byte[] dst, int srcStep, byte flag, byte[] src, int dstIndex, int dstStep) {
		try {
			blitCount++;
			int rowStart = -(phase >> -999788830);
			phase = -(phase & 3);
			for (int rowCounter = -height; rowCounter < 0; rowCounter++) {
				// groups of four bytes first, then the remaining bytes of the row
				for (int blockRow = rowStart; blockRow < 0; blockRow++) {
					dst[dstIndex++] += src[srcIndex++];
					dst[dstIndex++] += src[srcIndex++];
					dst[dstIndex++] += src[srcIndex++];
					dst[dstIndex++] += src[srcIndex++];
				}
				for (int px = phase; px < 0; px++) {
					dst[dstIndex++] += src[srcIndex++];
				}
				srcIndex += srcStep;
				dstIndex += dstStep;
			}
			if (flag != -57) {
				scratchArray = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("bha.B(" + phase + ',' + height + ',' + srcIndex + ',' + (dst != null ? "{...}" : "null") + ',' + srcStep + ',' + flag + ',' + (src != null ? "{...}" : "null") + ',' + dstIndex + ',' + dstStep + ')'));
		}
	}

	/**
	 * Takes the render context from the tile set and sizes tileFlags to one int per tile.
	 */
	TextureRenderer(TerrainChunk tileSet, int texture, int scale, int originX, int clipLayer, int pitch) {
		try {
			this.tileSet = tileSet;
			renderContext = this.tileSet.gameContext;
			scaleFactor = scale;
			textureId = texture;
			pitchIndex = pitch;
			tileFlags = new int[this.tileSet.width * this.tileSet.length];
			this.clipLayer = clipLayer;
			this.originX = originX;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
				("bha.<init>(" + (tileSet != null ? "{...}" : "null") + ',' + texture + ',' + scale + ',' + originX + ',' + clipLayer
					+ ',' + pitch + ')'));
		}
	}

	/**
	 * One bitmask per tile; bit n marks face n of that tile's index table as part of this layer.
	 */
	private int[] tileFlags;
	private RenderContext renderContext;
	/**
	 * Counts addFace calls and so sets the index buffer size in render.
	 */
	int vertexCount = 0;
	int pitchIndex;
	float scaleFactor;
	int originX;
	int textureId;
	private Stream streamWriter;
	private NativeHeapBuffer nativeBuffer;
	private BufferSource cacheBuffer;
	static int allocCount;
	static int flushCount;
	static long lastUpdateTime;
	static int[] scratchArray = (new int[1]);
	static int updateCount;
	static int resetCount;
	static int sendCount;
	static int fillCount;
	static float brightness;
	static int drawCount;
	static int blitCount;
	private TerrainChunk tileSet;
	int clipLayer;
}
