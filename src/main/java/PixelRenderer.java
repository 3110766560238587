/*
 * Draws one square block of terrain faces through a GL renderer, textured by a 128x128 shading map
 * built from an occupancy bitmap. The constructor gathers the 16-bit face indices of a (1 <<
 * shift) by (1 << shift) block of tiles and stores them in a renderer buffer. drawModel is the
 * common draw step: it rebuilds the shading texture when needsRefresh is set and the bitmap's hash
 * has changed, binds it and draws the given index buffer. update draws the stored indices, while
 * uploadBytes draws caller-supplied ones from a second, reusable buffer. formatTimestamp,
 * resetCache, or and getTileModel are static helpers that share no instance state.
 */
import java.util.Calendar;

final class PixelRenderer {

	final void update(int check) {
		try {
			// Draws the full index list built in the constructor; check only decides whether the
			// counter moves.
			this.drawModel(this.shortCount, this.sprite, -89);
			if (check != 19597) {
				return;
			}
			++updateCount;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.C(" + check + ')');
		}
	}

	final void uploadBytes(int type, byte[] data, int count, boolean clear) {
		try {
			// The byte size given is count times the size the renderer reports for type, so data
			// must hold at least that many bytes.
			this.tileBuffer.setData(count * this.renderer.getTypeSize(type, (byte) 32), data, (byte) 54, type);
			++uploadCount;
			this.drawModel(count, this.tileBuffer, -20);
			if (clear) {
				chatIconOffsets = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.F(" + type + ',' + (data != null ? "{...}" : "null") + ',' + count + ',' + clear + ')');
		}
	}

	/**
	 * Gives "dd/mm/yy hh:mm" with each field padded to two digits; day 7, Calendar month 2 and
	 * minute 5 become "07/03" and ":05". extra is not read.
	 */
	static final String formatTimestamp(long time, boolean gmt, int check, int extra) {
		try {
			++drawCount;
			Calendar calendar;
			if (gmt) {
				SkyRenderer.setDate(1, time);
				calendar = BlockCache.gmtCalendar;
				if (client.reentryFlag != 0) {
					SceneLocation.setDateTime(false, time);
					calendar = BlockCache.calendarLocal;
				}
			} else {
				SceneLocation.setDateTime(false, time);
				calendar = BlockCache.calendarLocal;
			}

			// 5, 2, 1, 11 and 12 are Calendar's day-of-month, zero-based month, year, 24-hour hour
			// and minute fields; month is shifted by one.
			int day = calendar.get(5);
			if (check != -20982) {
				resetCache(-11);
			}
			int month = 1 + calendar.get(2);
			int year = calendar.get(1);
			int hour = calendar.get(11);
			int minute = calendar.get(12);
			return new StringBuffer(String.valueOf(Integer.toString(day / 10))).append(day % 10).append("/").append(month / 10).append(month % 10).append("/").append(year % 100 / 10).append(year % 10).append(" ").append(hour / 10).append(hour % 10).append(":").append(minute / 10).append(minute % 10).toString();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.A(" + time + ',' + gmt + ',' + check + ',' + extra + ')');
		}
	}

	/**
	 * Any check other than -128 clears the offsets again through one nested call with -128, which
	 * stops after clearing.
	 */
	public static void resetCache(int check) {
		try {
			chatIconOffsets = null;
			if (check == -128) {
				return;
			}
			resetCache(-128);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.D(" + check + ')');
		}
	}

	/**
	 * Precondition: the 128x128 block at rowOrigin, colOrigin needs a one-pixel border inside
	 * source, because neighbours are read one step away in each direction, and pixelScratch must
	 * hold at least 16384 bytes.
	 */
	private void buildOutline(int check) {
		int flag = client.reentryFlag;

		try {
			++outlineCount;
			if (!this.needsRefresh) {
				return;
			}

			this.needsRefresh = false;
			byte[] pixels = this.source.pixels;
			byte[] scratch = this.renderer.pixelScratch;
			int hash = 0;
			int width = this.source.width;
			int offset = this.rowOrigin * this.source.width + this.colOrigin;

			// Hash the 128x128 occupancy block to detect changes
			for (int row = -128; row < 0; ++row) {
				// Multiplies the hash by 255 and then adds the count of set pixels in the row, so
				// moving a set pixel to another row changes the hash.
				hash = (hash << 8) - hash;
				for (int col = -128; col < 0; ++col) {
					if (pixels[offset++] != 0) {
						++hash;
					}
				}
				offset += width - 128;
			}

			// An unchanged hash with a texture already present skips the upload; the first pass
			// always uploads because texture is still null.
			if (this.texture != null && this.lastHash == hash) {
				this.needsRefresh = false;
				return;
			}

			this.lastHash = hash;
			int out = 0;
			int pos = this.colOrigin + this.rowOrigin * width;

			for (int row = -128; row < 0; ++row) {
				for (int col = -128; col < 0; ++col) {
					if (pixels[pos] == 0) {
						int neighbours = 0;
						if (pixels[-1 + pos] != 0) {
							++neighbours;
						}

						if (pixels[pos + 1] != 0) {
							++neighbours;
						}

						if (pixels[pos + -width] != 0) {
							++neighbours;
						}

						if (pixels[pos + width] != 0) {
							++neighbours;
						}

						// An empty pixel gets 17 for each set neighbour, from 0 up to 68 with
						// four; a set pixel is always 68, the same as a fully enclosed hole.
						scratch[out++] = (byte) (17 * neighbours);
						if (flag != 0) {
							scratch[out++] = 68;
						}
					} else {
						scratch[out++] = 68;
					}

					++pos;
				}
				pos += this.source.width - 128;
			}

			if (check >= -40) {
				// The nested call returns at once because needsRefresh was cleared above;
				// drawModel passes -53, so it never reaches this call.
				this.buildOutline(-10);
			}

			if (this.texture != null) {
				// Later changes reuse the existing texture and overwrite its whole 128x128 area.
				this.texture.uploadBytes(this.renderer.pixelScratch, '\u1906', 0, 0, 0, 0, true, false, 128, 128);
			} else {
				this.texture = new GlTexture3(this.renderer, '\u0de1', '\u1906', 128, 128, false, this.renderer.pixelScratch, '\u1906', false);
				this.texture.setWrapMode((byte) -126, false, false);
				this.texture.applyParameters(-15578, true);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.G(" + check + ')');
		}
	}

	private final void drawModel(int count, IndexSet buffer, int check) {
		try {
			++drawModelCount;
			// An empty index list draws nothing and also leaves the shading texture unbuilt.
			if (count == 0) {
				return;
			}

			if (-22 % ((check - 49) / 32) != 0) {
				;
			}

			this.buildOutline(-53);
			this.renderer.setTexture((byte) 117, this.texture);
			this.renderer.drawElements(false, 0, 4, count, buffer);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.H(" + count + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Set once PlaneFaceBuilder has built the plane faces of the scene (SceneHelper2.initWorld
	 * clears it), so that a tile change builds them again (NodeCursor).
	 */
	static boolean enabled = false;
	/** Item of the component selected in target mode (TargetMode.enter), which the use-on requests carry. */
	static int selectedIndex = -1;
	static int uploadCount;
	private TileRenderer5 source;
	boolean needsRefresh;
	static int updateCount;
	private IndexSet sprite;
	static int[] chatIconOffsets;
	private ShaderLoader tileBuffer;
	/**
	 * Count of face indices in the stored buffer.
	 */
	private int shortCount;
	private int rowOrigin;
	private int colOrigin;
	private GlRenderer renderer;
	private GlTexture3 texture;
	/**
	 * Starts at -1 and holds the hash of the bitmap last turned into the texture.
	 */
	private int lastHash;
	static int drawCount;
	static int outlineCount;
	static int drawModelCount;

	static long or(long left, long right) {
		try {
			return left | right;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.E(" + left + ',' + right + ')');
		}
	}

	static final TileModel2 getTileModel(int level, int x, int y) {
		SceneTile tile = SceneTiles.tiles[level][x][y];
		// Returns null for an empty tile; level, x and y must lie inside the tiles array.
		return tile == null ? null : (TileModel2) tile.primary;
	}

	PixelRenderer(GlRenderer renderer, TileRenderer5 source, TerrainRenderer terrain, int tileX, int tileY, int shift, int colOrigin, int rowOrigin) {
		int flag = client.reentryFlag;
		this.lastHash = -1;
		this.needsRefresh = true;

		try {
			this.rowOrigin = rowOrigin;
			this.colOrigin = colOrigin;
			this.source = source;
			this.renderer = renderer;
			// With shift 3 and tileX 2 the block covers 8x8 tiles starting at column 16.
			int size = 1 << shift;
			int count = 0;
			int startX = tileX << shift;
			int startY = tileY << shift;

			for (int row = 0; row < size; ++row) {
				int index = startX + (row + startY) * terrain.width;
				for (int col = 0; col < size; ++col) {
					short[] faces = terrain.faceIndices[index++];
					if (faces != null) {
						count += faces.length;
					}
				}
			}

			this.shortCount = count;
			// With no faces in the block nothing is allocated and texture stays null.
			if (count <= 0) {
				this.texture = null;
				return;
			}

			// Two bytes per index; the renderer's packedFormat decides which writer below puts
			// them into the buffer.
			ByteReader buffer = new ByteReader(2 * count);
			writeIndices:
			{
				if (!this.renderer.packedFormat) {
					for (int row = 0; row < size; ++row) {
						int index = (startY + row) * terrain.width + startX;
						for (int col = 0; col < size; ++col) {
							short[] faces = terrain.faceIndices[index++];
							if (faces != null) {
								// The control flag forces at least one pass
								for (int k = 0; k < faces.length || flag != 0 && k == 0; ++k) {
									buffer.writeShortLE(126, faces[k] & '\uffff');
								}
							}
						}
					}

					// With the control flag set, both passes are written
					if (flag == 0) {
						break writeIndices;
					}
				}

				for (int row = 0; row < size; ++row) {
					int index = startX + terrain.width * (startY + row);
					for (int col = 0; col < size; ++col) {
						short[] faces = terrain.faceIndices[index++];
						if (faces != null) {
							for (int k = 0; k < faces.length || flag != 0 && k == 0; ++k) {
								buffer.writeShort(faces[k] & '\uffff', -32466);
							}
						}
					}
				}
			}

			this.sprite = this.renderer.createBuffer(buffer.data, 5123, false, 0, buffer.position);
			// A second buffer whose contents uploadBytes replaces on each call.
			this.tileBuffer = new ShaderLoader(this.renderer, 5123, null, 1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pe.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (source != null ? "{...}" : "null") + ',' + (terrain != null ? "{...}" : "null") + ',' + tileX + ',' + tileY + ',' + shift + ',' + colOrigin + ',' + rowOrigin + ')');
		}
	}
}
