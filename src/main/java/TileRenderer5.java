/*
 * Keeps a byte map of the terrain in shadow pixels, with a one-pixel border on every side, and a
 * grid of PixelRenderer tiles that each cover 128 pixels. drawBlockCol and drawBlockRow clip a
 * TriangleRasterizer2 block to the map's interior and merge its bytes into the map. They then flag
 * each tile the clipped block covers so that tile is refreshed. clipAndDraw clips the same way but
 * only searches the map. renderTiles sets GL state and, for each tile, either uploads the face
 * indices of cells inside a masked square around a centre or updates the tile. markOccluded does
 * nothing while tiles is null, and renderTiles needs allocateTiles to have run first.
 */
import jaggl.OpenGL;

final class TileRenderer5 {

	/**
	 * Row stride of pixels: the map's width in shadow pixels plus one border pixel on each side.
	 */
	int width;

	private int tilesY;

	private PixelRenderer[][] tiles;

	private GlRenderer renderContext;

	/**
	 * Row count of pixels, also with a border row at the top and bottom; the blit methods keep
	 * rows 1 to paddedHeight - 2.
	 */
	private int paddedHeight;

	private int tilesX;

	byte[] pixels;

	/**
	 * Log2 of the number of map cells per tile along each axis; the constructor shows how it is
	 * derived.
	 */
	private int tileShift;

	private TerrainRenderer mapData;

	/**
	 * Blends block r into pixels at (minX, minY), offset by r.clipY and r.mode plus one for the
	 * border; r.stride is the block's width in columns and r.clipX its height in rows.
	 */
	final void drawBlockCol(int minX, int minY, Loader2 rect, int mode) {
		try {
			drawCalls += 1;
			TriangleRasterizer2 r = (TriangleRasterizer2) rect;
			// the division throws for some values of mode
			int check = 70 % ((42 - mode) / 47);
			minX += r.clipY + 1;
			minY += 1 + r.mode;
			int idx = minX + minY * width;
			int skip2 = 0;
			int clipW = r.clipX;
			int len = r.stride;

			// maxJ is the gap to skip in pixels after each row. As the clipping below grows them,
			// skip2 collects the offset of the first visible byte in r.pixels and skip1 the gap to
			// skip in r.pixels after each row.
			int maxJ = -len + width;
			// Top clip: dropping delta rows moves the destination down delta rows and moves the
			// source on by delta whole rows of the block's original width.
			if (minY <= 0) {
				int delta = 1 - minY;
				idx += delta * width;
				skip2 += len * delta;
				clipW -= delta;
				minY = 1;
			}

			int skip1 = 0;
			// Bottom clip keeps the last row at paddedHeight - 2. For example, paddedHeight 100,
			// minY 90 and 15 rows give clipW = 15 - (105 + 1 - 100) = 9, which covers rows 90 to
			// 98.
			if (paddedHeight <= minY + clipW) {
				clipW -= (minY + clipW) + 1 - paddedHeight;
			}

			// Left clip: minX -2 with len 5 gives delta 3, so both offsets and both row gaps grow
			// by 3, minX becomes 1 and len becomes 2.
			if (minX <= 0) {
				int delta = 1 - minX;
				idx += delta;
				skip1 += delta;
				maxJ += delta;
				skip2 += delta;
				minX = 1;
				len -= delta;
			}

			// Right clip keeps the last column at width - 2; only the row gaps grow, because the
			// row start does not move.
			if (len + minX >= width) {
				int delta = len + minX + 1 - width;
				maxJ += delta;
				len -= delta;
				skip1 += delta;
			}

			// A block clipped to nothing draws nothing and flags no tile.
			if (len > 0 && clipW > 0) {
				TextureRenderer.blendPixels(len, clipW, skip2, pixels, skip1, (byte) -57, r.pixels, idx, maxJ);
				// The arguments put the row in markOccluded's x and the column in its y.
				markOccluded(true, minY, clipW, len, minX);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.E(" + minX + ',' + minY + ','
					+ (rect != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	/**
	 * Drops recolourSources only when i is -1; any other value leaves it in place.
	 */
	public static void resetCache(int i) {
		try {
			if (i != -1)
				return;
			recolourSources = null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.F(" + i + ')');
		}
	}

	/**
	 * Sets needsRefresh on each tile the block touches. Subtracting 1 removes the border, and each
	 * shift count reduces to 7 in Java, so coordinates are divided by 128, the tile size
	 * allocateTiles uses. For example, y 1 with stride 128 covers column tile 0 only, while stride
	 * 129 covers tiles 0 to 1.
	 */
	private final void markOccluded(boolean force, int x, int span, int stride, int y) {
		try {
			occludeCalls += 1;
			if (!force)
				clipAndDraw(-60, -65, null, (byte) -107);
			if (tiles == null)
				return;

			int startTileJ = (y - 1) >> 1334273767;
			int endTileJ = (y - (1 - (stride - 1))) >> 41521927;
			int startTileI = (x - 1) >> -975174393;
			int endTileI = (x + span - 2) >> -316113145;

			// tiles is indexed [column tile][row tile], so k walks the y range and l walks the x
			// range.
			for(int k = startTileJ; k <= endTileJ; k++) {
				PixelRenderer[] row = tiles[k];
				for(int l = startTileI; l <= endTileI; l++)
					row[l].needsRefresh = true;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.G(" + force + ',' + x + ','
					 + span + ',' + stride + ',' + y + ')');
		}
	}

	/**
	 * Walks one span of depth starting at index idx + startY, after startY is clamped to 0 and
	 * maxX to StreamSortUtil.lastId; the value at each position is skip + offset * position. It
	 * returns true for an empty span, always in stage 1, and in any other stage only when no
	 * stored depth exceeds the biased value.
	 */
	static final boolean updateSpanBuffer(int len, int maxX, int skip, int[] depth, int idx, byte alwaysA100, int startY, int offset) {
		try {
			staticCalls += 1;
			if (startY < 0)
				startY = 0;

			if (maxX > StreamSortUtil.lastId)
				maxX = StreamSortUtil.lastId;

			if (maxX <= startY)
				return true;

			// Starts one short of the first index because every access pre-increments idx.
			idx += startY - 1;
			if (alwaysA100 != 100)
				recolourSources = null;

			skip += offset * startY;

			// The shift count reduces to 2, giving the four-at-a-time groups unrolled below; the &
			// 0x3 loop handles the rest. For example, startY 2 and maxX 9 give one group and three
			// single steps.
			len = (maxX - startY) >> 2132757794;

			// stage 1 lowers the stored depths, any other stage only tests against them
			if (GameState.stage != 1) {
				// Lowers the value by 38400 before testing. Each xor pair compares ~a > ~b, which
				// equals a < b, so every test returns false as soon as depth[idx] > skip.
				skip -= 38400;
				while (--len >= 0) {
					idx++;
					if (skip < depth[idx])
						return false;

					skip += offset;
					idx++;
					if ((skip ^ 0xffffffff) > (depth[idx] ^ 0xffffffff))
						return false;

					skip += offset;
					idx++;
					if (depth[idx] > skip)
						return false;

					skip += offset;
					idx++;
					if (skip < depth[idx])
						return false;

					skip += offset;
				}

				len = (maxX - startY) & 0x3;
				while (--len >= 0) {
					idx++;
					if ((skip ^ 0xffffffff) > (depth[idx] ^ 0xffffffff))
						return false;

					skip += offset;
				}

				return true;
			}

			// Adds the number of four-pixel groups, not the number of pixels.
			RenderStats.spanCount += len;
			// Stores the smaller of the stored depth and the value at each position.
			while (--len >= 0) {
				idx++;
				if ((depth[idx] ^ 0xffffffff) < (skip ^ 0xffffffff))
					depth[idx] = skip;

				skip += offset;
				idx++;
				if (skip < depth[idx])
					depth[idx] = skip;

				skip += offset;
				idx++;
				if ((depth[idx] ^ 0xffffffff) < (skip ^ 0xffffffff))
					depth[idx] = skip;

				skip += offset;
				idx++;
				if (skip < depth[idx])
					depth[idx] = skip;

				skip += offset;
			}

			len = (maxX - startY) & 0x3;
			while (--len >= 0) {
				idx++;
				if (skip < depth[idx])
					depth[idx] = skip;

				skip += offset;
			}

			return true;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.B(" + len + ',' + maxX + ','
					+ skip + ',' + (depth != null ? "{...}" : "null") + ','
					+ idx + ',' + alwaysA100 + ',' + startY + ',' + offset + ')');
		}
	}

	/**
	 * y is checked against centerX and x against centerY. mask is indexed [x - centerY + radius][y
	 * - centerX + radius], so it must be at least 2 * radius + 1 on each side.
	 */
	final void renderTiles(int centerX, byte alwaysMinus102, int centerY, int radius, boolean debug, boolean[][] mask) {
		try {
			// Lighting and depth testing are turned off before any tile is drawn.
			renderContext.setLightingEnabled(false, -8);
			renderCalls += 1;
			renderContext.setDepthEnabled(false, false);
			renderContext.resetState((byte) -52, -2);
			renderContext.setBlendMode(25456, 1);
			renderContext.setDrawMode(1, (byte) 56);
			// The texture matrix makes each tile's texture coordinates start at 0: it shifts by tx
			// times shadowTexelSize*128, then scales by its inverse.
			float texScale = 1.0F / (renderContext.shadowTexelSize * 128);
			if (!debug) {
				for (int ty = 0; ty < tilesY; ty++) {
					int worldY0 = ty << tileShift;
					int worldY1 = (ty + 1) << tileShift;

					for (int tx = 0; tx < tilesX; tx++) {
						int count = 0;
						int worldX0 = tx << tileShift;
						int worldX1 = (1 + tx) << tileShift;
						// The shared index buffer is rewound for each tile, so no indices carry
						// over from the previous tile.
						ByteReader vb = renderContext.pixelBuffer3;
						vb.position = 0;

						for (int y = worldY0; (y ^ 0xffffffff) > (worldY1 ^ 0xffffffff); y++) {
							if (y - centerX < -radius || (-centerX + y) > radius)
								continue;

							// Row-major index into mapData.faceIndices of the first cell of this
							// tile row.
							int idx = worldX0 + y * mapData.width;
							for (int x = worldX0; x < worldX1; x++, idx++)
								if (x - centerY >= -radius && (-centerY + x) <= radius && mask[radius + (-centerY + x)][radius + (-centerX + y)]) {
									short[] shape = mapData.faceIndices[idx];
									if (shape != null) {
										// Each face index is written as an unsigned 16-bit value,
										// through writeUnsigned when packedFormat is set and
										// writeShortLE otherwise.
										if (renderContext.packedFormat) {
											for (int k = 0; k < shape.length; k++) {
												count++;
												vb.writeUnsigned(0xffff & shape[k],
														-32466);
											}
										} else {
											for (int k = 0; (k ^ 0xffffffff) > (shape.length ^ 0xffffffff); k++) {
												count++;
												vb.writeShortLE(126,
														0xffff & shape[k]);
											}
										}
									}
								}
						}

						// A tile with no visible faces changes no GL state. 5890 and 5888 are
						// GL_TEXTURE and GL_MODELVIEW, and 5123 is GL_UNSIGNED_SHORT for the index
						// data.
						if (count > 0) {
							OpenGL.glMatrixMode(5890);
							OpenGL.glLoadIdentity();
							OpenGL.glScalef(texScale, texScale, 1.0F);
							OpenGL.glTranslatef(-tx / texScale, -ty / texScale, 1.0F);
							OpenGL.glMatrixMode(5888);
							tiles[tx][ty].uploadBytes(5123, vb.data, count, false);
						}
					}
				}
			} else {
				for (int ty = 0; (ty ^ 0xffffffff) > (tilesY ^ 0xffffffff); ty++) {
					int worldY0 = ty << tileShift;
					int worldY1 = (ty + 1) << tileShift;

					for (int tx = 0; tilesX > tx; tx++) {
						int worldX0 = tx << tileShift;
						int worldX1 = (tx + 1) << tileShift;

						// Debug mode updates a tile once if any of its cells is visible; the
						// labelled break leaves both cell loops at the first hit.
						tileLoop:
						for (int x = worldX0; x < worldX1; x++)
							if (x - centerY >= -radius && (-centerY + x) <= radius)
								for (int y = worldY0; (y ^ 0xffffffff) > (worldY1 ^ 0xffffffff); y++)
									if (-radius <= (y - centerX) && radius >= (-centerX + y) && mask[radius + (x - centerY)][(y - (centerX - radius))]) {
										OpenGL.glMatrixMode(5890);
										OpenGL.glLoadIdentity();
										OpenGL.glScalef(texScale, texScale, 1.0F);
										OpenGL.glTranslatef(-tx / texScale, -ty / texScale, 1.0F);
										OpenGL.glMatrixMode(5888);
										tiles[tx][ty].update(19597);
										break tileLoop;
									}
					}
				}
			}

			if (alwaysMinus102 <= 9)
				renderTiles(-79, (byte) -99, -10, -102, false, null);

			// Resets the texture matrix so drawing after this call is not scaled by the tile
			// transform.
			OpenGL.glMatrixMode(5890);
			OpenGL.glLoadIdentity();
			OpenGL.glMatrixMode(5888);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(
					exception,
					"wg.C(" + centerX + ',' + alwaysMinus102 + ',' + centerY
							+ ',' + radius + ',' + debug + ','
							+ (mask != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds one PixelRenderer per tile, passing its tile coordinates and its pixel origin in the
	 * bordered map, which is 1 + 128 times the tile index.
	 */
	final void allocateTiles(int alwaysMinus1) {
		try {
			initCalls += 1;
			tiles = new PixelRenderer[tilesX][tilesY];
			for (int y = 0; (y ^ 0xffffffff) > (tilesY ^ 0xffffffff); y++) {
				for (int x = 0; x < tilesX; x++)
					tiles[x][y] = new PixelRenderer(renderContext, this, mapData, x, y, tileShift, 1 + x * 128, y * 128 + 1);
			}
			if (alwaysMinus1 != 0)
				recolourSources = null;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.A(" + alwaysMinus1 + ')');
		}
	}

	/**
	 * Runs only when alwaysMinus67 is -67 and otherwise returns true at once. Here minX picks the
	 * row and minY the column, the reverse of the draw methods, because idx is minY + minX *
	 * width.
	 */
	final boolean clipAndDraw(int minX, int minY, Loader2 rect, byte alwaysMinus67) {
		try {
			if (alwaysMinus67 != -67)
				return true;

			clipCalls += 1;
			TriangleRasterizer2 r = (TriangleRasterizer2) rect;
			minX += r.mode + 1;
			minY += 1 + r.clipY;
			int idx = minY + minX * width;
			int clipW = r.clipX;
			int maxJ = -r.stride + width;
			int len = r.stride;

			if (minX <= 0) {
				int delta = 1 - minX;
				clipW -= delta;
				idx += width * delta;
				minX = 1;
			}

			// Clips rows and columns to the bordered interior as the draw methods do, but keeps no
			// source offsets because only pixels is searched.
			if ((minX + clipW) >= paddedHeight)
				clipW -= minX + clipW + 1 - paddedHeight;

			if (minY <= 0) {
				int delta = 1 - minY;
				maxJ += delta;
				idx += delta;
				minY = 1;
				len -= delta;
			}

			if (width <= len + minY) {
				int delta = 1 + (len + minY) - width;
				len -= delta;
				maxJ += delta;
			}

			int skip2;
			// The xor test means len > 0. findPattern receives step dz = 8 and a gap equal to the
			// row gap plus seven more rows of width.
			if (((len ^ 0xffffffff) < -1) && clipW > 0) {
				int dz = 8;
				skip2 = maxJ + width * (dz - 1);
				return TransformFlags.findPattern(false, dz, pixels, idx, skip2, clipW, len);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.H(" + minX + ',' + minY + ','
					+ (rect != null ? "{...}" : "null") + ',' + alwaysMinus67
					+ ')');
		}

		// A block clipped to nothing reports false.
		return false;
	}

	/**
	 * Clips like drawBlockCol, but here skip1 collects the source start offset (top rows times
	 * len, plus left columns) and skip2 the source gap after each row. The bytes go through
	 * ViewportSetup.subtractBytes before the covered tiles are flagged.
	 */
	final void drawBlockRow(int minY, Loader2 rect, int minX, byte alwaysSpritePriority) {
		try {
			fillCalls += 1;
			TriangleRasterizer2 r = (TriangleRasterizer2) rect;
			minX += r.clipY + 1;
			minY += r.mode + 1;
			int idx = minY * width + minX;
			int skip1 = 0;
			if (alwaysSpritePriority != 73)
				tilesX = 36;

			int clipW = r.clipX;
			int len = r.stride;
			int maxJ = -len + width;
			if (minY <= 0) {
				int delta = 1 - minY;
				skip1 += delta * len;
				idx += width * delta;
				clipW -= delta;
				minY = 1;
			}

			int skip2 = 0;
			if ((minY + clipW) >= paddedHeight)
				clipW -= minY + clipW + 1 - paddedHeight;

			if (minX <= 0) {
				int delta = -minX + 1;
				len -= delta;
				skip2 += delta;
				skip1 += delta;
				idx += delta;
				minX = 1;
				maxJ += delta;
			}

			if ((minX + len) >= width) {
				int delta = -width + minX + len + 1;
				skip2 += delta;
				maxJ += delta;
				len -= delta;
			}

			if (len > 0 && clipW > 0) {
				ViewportSetup.subtractBytes(idx, len, skip1, clipW, skip2, maxJ, pixels, true, r.pixels);
				markOccluded(true, minY, clipW, len, minX);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.D(" + minY + ','
					+ (rect != null ? "{...}" : "null") + ',' + minX + ','
					+ alwaysSpritePriority + ')');
		}
	}

	static int staticCalls;

	/**
	 * For example, map width 104, tileSize 512 and shadowShift 4 give width = 2 + (53248 >> 4) =
	 * 3330. With mapData.tileShift 9, tileShift is 2, so each tile spans 4 cells and tilesX = 26;
	 * 26 * 128 = 3328 pixels fill the interior.
	 */
	TileRenderer5(GlRenderer renderContext, TerrainRenderer mapData) {
		try {
			this.renderContext = renderContext;
			this.mapData = mapData;
			this.width = 2 + (this.mapData.width * this.mapData.tileSize >> this.renderContext.shadowShift);
			this.paddedHeight = 2 + (this.mapData.length * this.mapData.tileSize >> this.renderContext.shadowShift);

			this.pixels = new byte[this.width * this.paddedHeight];

			tileShift = 7 + this.renderContext.shadowShift
					- this.mapData.tileShift;

			// Cells beyond the last whole tile get no tile, because the shift rounds down.
			tilesX = this.mapData.width >> this.tileShift;
			tilesY = this.mapData.length >> this.tileShift;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "wg.<init>("
					+ (renderContext != null ? "{...}" : "null") + ','
					+ (mapData != null ? "{...}" : "null") + ')');
		}
	}

	/** Colours that player kit recolouring replaces, by kind and part (client.initGame, EntryNode.recolourTargets). */
	static short[][] recolourSources;
	/**
	 * Call counters bumped by drawBlockRow, clipAndDraw, markOccluded, drawBlockCol, allocateTiles
	 * and renderTiles, in that order; staticCalls is bumped by updateSpanBuffer.
	 */
	static int fillCalls;
	static int clipCalls;
	static int occludeCalls;
	static int drawCalls;
	static int initCalls;
	static int renderCalls;
}
