/*
 * Builds and draws one chunk of terrain ground. Tiles come in through addTile or addBlendedTile,
 * which store per-corner offsets, colours, textures and optional height and overlay values, and
 * group faces under shared TextureRenderers. finish then shades every corner, merges corners that
 * share a grid point and colours, uploads one vertex buffer and one colour buffer, and discards
 * the build tables. After that, buildOverlay draws visible tiles through the sorted renderers and
 * any queued shadow passes, renderLayer draws a flat projection, and the sprite methods forward to
 * an optional TileRenderer3. Calls must keep this order, because finish nulls what the adders
 * write.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

/**
 * Heights, width, length, tileSize and tileShift are not declared here, so they are inherited from
 * GL, which the constructor builds from the tile counts, unit size and height map.
 */
final class TerrainChunk extends GL {

	/**
	 * Created only when renderFlags has bit 0x10, and dropped by finish when no corners were
	 * added; while it is null the sprite methods return early.
	 */
	private TileRenderer3 spriteRenderer;
	/**
	 * Holds the TileRenderer4 shadow passes queued by applyShading; buildOverlay draws them after
	 * the texture renderers.
	 */
	private Deque taskQueue;
	/**
	 * Set by finish to the renderers that received vertices, sorted by key; while it is null,
	 * buildOverlay draws nothing.
	 */
	private TextureRenderer activeRenderers[];
	/**
	 * Per-tile overlay values, created lazily by addBlendedTile the first time a tile supplies
	 * them.
	 */
	private int[][][] tileOverlays;
	/**
	 * Bits 0..2 switch to context lighting with stored normals, 0x10 enables the sprite renderer,
	 * and 0x20 replaces high-detail textures.
	 */
	int renderFlags;
	/**
	 * Running total of corners added, which is three per triangle; it sizes renderer storage and
	 * the worst-case vertex buffers in finish.
	 */
	private int batchCount;
	/**
	 * Bit 1 marks tiles that findRenderable may rasterize.
	 */
	private byte[][] tileFlags;
	private int[][][] secondaryIndices;
	private float[][] normalX;
	private float[][] normalZ;
	private int[][][] tileSpecials;
	/**
	 * One unsigned level per grid point; finish blends each point with its neighbours into the
	 * corner shades.
	 */
	private byte[][] shadowLevels;
	private float[][] normalY;
	/**
	 * Corners are merged only where both world coordinates are multiples of mask.
	 */
	private int mask;
	private int shift;
	/**
	 * Height range widened by one in the constructor; renderLayer maps it onto 0..1.
	 */
	private float maxHeight;
	private float minHeight;
	/**
	 * Deduplicates renderers by a packed key during building; finish collects and then releases
	 * it.
	 */
	private NodeRing2 nodeRing;
	/**
	 * Packed per-vertex positions, plus optional overlay and normal floats, uploaded by finish.
	 */
	private BufferSource vertexBuffer;
	RenderContext gameContext;
	/**
	 * Counts every corner finish emits, merged or not; renderLayer sizes its index buffer with it.
	 */
	private int vertexCount;
	/**
	 * Number of real vertices in the uploaded buffers and the next vertex number to hand out.
	 */
	private int distinctVertexCount;
	private TextureRenderer[][][] tileRenderers;
	/**
	 * Per-tile vertex numbers, stored as shorts; tile (x, z) sits at x + z * width.
	 */
	short[][] tileFaceIndices;
	/** The pending socket open that SocketLoader polls (status, then the Socket result); reset drops it. */
	static Connection socketRequest;
	/** Users of the shared draw scratch EntityList.shared; PacketHandler.endSession drops it when this reaches 0. */
	static int users;
	/** Count of colour-table rebuilds (TexGenState). */
	static int rebuildCount;
	static float scale = 1.0F;
	/**
	 * Vertex format matching the stride chosen in finish; it is bound before each draw.
	 */
	TrigTables trig;
	/**
	 * Per-corner x offsets within the tile.
	 */
	int[][][] primaryIndices;
	private int maxBatchSize;
	/**
	 * Per-corner z offsets within the tile.
	 */
	int[][][] tileShadows;
	/**
	 * Holds one opaque ARGB colour word per vertex, uploaded as stream 1 by finish.
	 */
	private BufferSource overlayBuffer;
	/**
	 * Per-corner primary colours; a null entry means the tile was never added.
	 */
	int[][][] vertexIndices;
	/**
	 * Call counters, each incremented on entry to one method.
	 */
	static int meshCalls = 0;
	static int queueCalls = 0;
	static int spriteCalls = 0;
	static int expandCalls = 0;
	static int findTileCalls = 0;
	static int sampleCalls = 0;
	static int drawSpriteAtCalls = 0;
	static int hookCalls = 0;
	static int tickCalls = 0;
	static int maskCalls = 0;
	static int maskedCalls = 0;
	static int buildCalls = 0;
	static int initCount = 0;
	static int canDrawCalls = 0;
	static int setTileCalls = 0;
	static int drawCount = 0;
	static int tileMeshCalls = 0;

	/**
	 * Draws the stored triangles of tile primaryIndices[z][x] into rasterizer as a 2D mask. Each
	 * corner's x and z offset is shifted down by scaleShift into the shared CoordBuffers scratch,
	 * which only grows, and each triple of entries is one triangle, so the corner count must be a
	 * multiple of three, as addTile produces.
	 */
	private final void rasterizeRow(int x, TriangleRasterizer3 rasterizer, int y, int z) {
		try {
			sampleCalls++;
			int vertexIdx[] = primaryIndices[z][x];
			int vertexShadows[] = tileShadows[z][x];
			int vertexCount = vertexIdx.length;
			if (vertexCount > CoordBuffers.xCoords.length) {
				CoordBuffers.xCoords = new int[vertexCount];
				CoordBuffers.yCoords = new int[vertexCount];
			}
			for (int i = 0; i < vertexCount; i++) {
				CoordBuffers.xCoords[i] = vertexIdx[i] >> gameContext.scaleShift;
				CoordBuffers.yCoords[i] = vertexShadows[i] >> gameContext.scaleShift;
			}
			if (y >= -37) {
				findRenderable(6, -71, null);
			}
			for (int i = 0; i < vertexCount; i += 3) {
				int x1 = CoordBuffers.xCoords[i];
				int y1 = CoordBuffers.yCoords[i];
				int x2 = CoordBuffers.xCoords[i + 1];
				int y2 = CoordBuffers.yCoords[i + 1];
				int x3 = CoordBuffers.xCoords[i + 2];
				int y3 = CoordBuffers.yCoords[i + 2];
				// This is twice the signed area, and only positive winding is drawn. Example:
				// (0,0),(0,4),(4,0) gives -16 and is skipped, while (0,0),(4,0),(0,4) gives 16 and
				// is drawn.
				if (-((x3 - x2) * (y2 - y1)) + (x1 - x2) * (y2 - y3) > 0) {
					rasterizer.drawTriangle((byte) -114, y3, x3, x1, x2, y2, y1);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.B(" + x + ',' + (rasterizer != null ? "{...}" : "null") + ',' + y + ',' + z + ')');
		}
	}

	/**
	 * Draws the tiles flagged in aflag as an untextured, unfogged pass with a flat orthographic
	 * projection. The window spans tiles x1..x3-1 by x2..x4-1, and aflag[0][0] is tile (x1, x2).
	 * It does nothing until finish has seen corners.
	 */
	final void renderLayer(int x, int y, int z, int x1, int x2, int x3, int x4, boolean aflag[][]) {
		try {
			tileMeshCalls++;
			if (batchCount <= 0) {
				return;
			}
			// Sized with vertexCount, the total number of corners finish emitted, which bounds how
			// many indices any window can write.
			ChunkReader reader = gameContext.createIndexBuffer(2, vertexCount);
			int indexCount = 0;
			int minIndex = 32767;
			int maxIndex = -32768;
			// Lock may return null and unlock may return false; either case retries, up to four
			// attempts. Each attempt restarts indexCount, and the loop stops at the first
			// successful unlock.
			for (int attempt = 0; attempt < 4; attempt++) {
				indexCount = 0;
				Buffer buffer = reader.lock(-125, true);
				if (buffer == null) {
					continue;
				}
				Stream stream = gameContext.createStream(0, buffer);
				// Both branches walk the same tiles in the same order and differ only in which
				// Stream write call stores the index.
				if (!Stream.b()) {
					for (int ny = x2; ny < x4; ny++) {
						// Tile (ox, ny) sits at ox + ny * width, the layout finish writes. nx
						// starts at column x1 of row ny and steps along with ox.
						int nx = x1 + ny * width;
						for (int ox = x1; ox < x3; ox++) {
							if (aflag[ox - x1][ny - x2]) {
								short faceList[] = tileFaceIndices[nx];
								if (faceList != null) {
									for (int k = 0; k < faceList.length; k++) {
										// & 0xffff reads the stored short as unsigned, so vertex
										// 40000, which is stored as a negative short, reads back
										// as 40000. The min and max feed drawIndexed's vertex
										// range.
										int index = faceList[k] & 0xffff;
										indexCount++;
										if (index < minIndex) {
											minIndex = index;
										}
										if (index > maxIndex) {
											maxIndex = index;
										}
										stream.e(index);
									}
								}
							}
							nx++;
						}
					}
				} else {
					for (int ny = x2; ny < x4; ny++) {
						int nx = x1 + ny * width;
						for (int ox = x1; ox < x3; ox++) {
							if (aflag[ox - x1][ny - x2]) {
								short faceList[] = tileFaceIndices[nx];
								if (faceList != null) {
									for (int k = 0; k < faceList.length; k++) {
										int index = faceList[k] & 0xffff;
										indexCount++;
										if (index < minIndex) {
											minIndex = index;
										}
										if (index > maxIndex) {
											maxIndex = index;
										}
										stream.a(index);
									}
								}
							}
							nx++;
						}
					}
				}
				stream.a();
				if (reader.unlock(18579)) {
					break;
				}
			}
			if (indexCount > 0) {
				gameContext.resetState((byte) 18);
				gameContext.setFogEnabled(false, -110);
				gameContext.setLightingEnabled(16544, false);
				gameContext.setDepthState(false, true);
				gameContext.setDepthWrite((byte) 54, false);
				gameContext.setAlphaThreshold(123, 0);
				gameContext.setBlendMode(false, -2, 27016, false);
				gameContext.setTexture(0, (TextureHandle) null);
				TransformMatrix matrix = gameContext.getTextureMatrix((byte) -56);
				// Overwrites the context's projection array. Entries 0, 5, 12 and 13 scale and
				// offset by z / (128 * tileSize * viewport size) and the window origin, and
				// entries 10 and 14 map minHeight..maxHeight onto 0..1. Example: range -1..101
				// gives scale 1/102 and offset 1/102, so 50 maps to 51/102 = 0.5.
				float projection[] = gameContext.getProjectionMatrix((byte) 52);
				projection[1] = 0.0F;
				projection[6] = 0.0F;
				projection[8] = 0.0F;
				projection[14] = -minHeight / (-minHeight + maxHeight);
				projection[4] = 0.0F;
				projection[2] = 0.0F;
				projection[7] = 0.0F;
				projection[15] = 1.0F;
				projection[13] = 1.0F - (y * 2 + z * x4 / 128.0F) / gameContext.viewportHeight;
				projection[11] = 0.0F;
				projection[3] = 0.0F;
				projection[9] = 0.0F;
				projection[5] = z / (128.0F * tileSize * gameContext.viewportHeight);
				projection[12] = -1.0F - (-(x * 2) + z * x1 / 128.0F) / gameContext.viewportWidth;
				projection[0] = z / (gameContext.viewportWidth * (128.0F * tileSize));
				projection[10] = 1.0F / (-minHeight + maxHeight);
				matrix.setAffine(1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 37, 1.0F, 0.0F);
				gameContext.applyProjection((byte) 65);
				gameContext.updateTransforms(true);
				// Context lighting is used only in the modes where finish stored normals in the
				// vertex buffer.
				if ((renderFlags & 7) != 0) {
					gameContext.setLightingEnabled(16544, true);
					gameContext.enableLights((byte) 127);
				} else {
					gameContext.setLightingEnabled(16544, false);
				}
				gameContext.setCullingEnabled((byte) 102, false);
				gameContext.bindVertexBuffer(false, vertexBuffer, 0);
				gameContext.bindVertexBuffer(false, overlayBuffer, 1);
				gameContext.bindVertexFormat((byte) 99, trig);
				// Draws indexCount / 3 triangles over the vertex range minIndex..maxIndex.
				// Example: indices 10..57 give a range of 48 vertices starting at 10. Culling is
				// off only for this draw.
				gameContext.drawIndexed(indexCount / 3, 0, -13847, maxIndex - minIndex + 1, RenderContext.triangleList, minIndex, reader);
				gameContext.setCullingEnabled((byte) 102, true);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.K(" + x + ',' + y + ',' + z + ',' + x1 + ',' + x2 + ',' + x3 + ',' + x4
					+ ',' + (aflag != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Only counts calls; the tile coordinates are not used.
	 */
	final void clearTile(int x, int y) {
		try {
			tickCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.C(" + x + ',' + y + ')');
		}
	}

	/**
	 * Draws the flagged tiles in a square of radius z around (x, y), with no clip plane because
	 * the clip height passed is -1.
	 */
	final void drawLayerTiles(int x, int y, int z, boolean aflag[][], boolean flag, int x1) {
		try {
			buildOverlay(flag, aflag, y, x1, z, -53, x, -1);
			meshCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.G(" + x + ',' + y + ',' + z + ',' + (aflag != null ? "{...}" : "null")
					+ ',' + flag + ',' + x1 + ')');
		}
	}

	/**
	 * Draws target's overlays when ModelCache5.enabled is set, otherwise its item list; a b above
	 * -112 returns without drawing.
	 */
	static final void renderHook(RenderBase target, byte b) {
		try {
			hookCalls++;
			if (b > -112) {
				return;
			}
			if (ModelCache5.enabled) {
				ScaledTexture.drawOverlays(-25686, target);
			} else {
				GameStateHelper.drawItemList(target, -1552);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.D(" + (target != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	/**
	 * Clears the pending socket request; a nonzero i also calls renderHook.
	 */
	public static void reset(int i) {
		try {
			socketRequest = null;
			if (i == 0) {
				return;
			} else {
				renderHook(null, (byte) 71);
				return;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.E(" + i + ')');
		}
	}

	final void attachRenderable(Loader2 sprite, int x, int y, int z, int x1, boolean flag) {
		try {
			canDrawCalls++;
			if (spriteRenderer == null || sprite == null) {
				return;
			}
			// The point is pulled back by height y times the context's shadow offset. The int
			// shift count is taken mod 32 and acts as 8, i.e. a division by 256. Example: y 512
			// and shadowOffsetX 64 move x back by 128 before scaleShift.
			int sx = (x + -((y * gameContext.shadowOffsetX) >> 716657704)) >> gameContext.scaleShift;
			int sy = (z + -((y * gameContext.shadowOffsetZ) >> -371765592)) >> gameContext.scaleShift;
			spriteRenderer.drawEdgeClippedH(sprite, 256, sx, sy);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.CA(" + (sprite != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z
					+ ',' + x1 + ',' + flag + ')');
		}
	}

	/**
	 * Same square as the other drawLayerTiles, but x1 is passed as the clip-plane height.
	 */
	final void drawLayerTiles(int x, int y, int z, boolean aflag[][], boolean flag, int x1, int x2) {
		try {
			maskedCalls++;
			buildOverlay(flag, aflag, y, x2, z, -102, x, x1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.A(" + x + ',' + y + ',' + z + ',' + (aflag != null ? "{...}" : "null")
					+ ',' + flag + ',' + x1 + ',' + x2 + ')');
		}
	}

	/**
	 * Draws the flagged tiles in a square of radius z centred on (x2, x), clipped at height x3
	 * unless x3 is -1. It draws in three passes: every active renderer with one shared tile list,
	 * then the queued shadow renderers, then the sprite renderer. Nothing is drawn before finish
	 * sets activeRenderers.
	 */
	private final void buildOverlay(boolean flag, boolean aflag[][], int x, int y, int z, int x1, int x2, int x3) {
		try {
			buildCalls++;
			if (activeRenderers != null) {
				// The square's edge is 2z + 1; e.g. radius 25 needs 51 * 51 = 2601 entries. The
				// shared scratch array only grows.
				int size = 1 + z - -z;
				int size2 = size * size;
				if (size2 > TileIndexBuffer.indices.length) {
					TileIndexBuffer.indices = new int[size2];
				}
				// originZ and originX keep the unclamped corner, so aflag stays indexed relative
				// to the square even past the chunk edge. Example: x2 10 and radius 25 give
				// originZ -15, so iz 0 reads row 15.
				int minZ = x2 - z;
				int originZ = minZ;
				if (minZ < 0) {
					minZ = 0;
				}
				int minX = -z + x;
				int originX = minX;
				if (minX < 0) {
					minX = 0;
				}
				int maxZ = z + x2;
				if (maxZ > -1 + width) {
					maxZ = -1 + width;
				}
				int maxX = z + x;
				if (maxX > -1 + length) {
					maxX = -1 + length;
				}
				// Timer.count is the shared length of the tile list; it is rebuilt here and passed
				// to each renderer below.
				Timer.count = 0;
				for (int iz = minZ; iz <= maxZ; iz++) {
					boolean row[] = aflag[iz - originZ];
					for (int ix = minX; ix <= maxX; ix++) {
						if (row[ix - originX]) {
							// ix * width - -iz is ix * width + iz.
							TileIndexBuffer.indices[Timer.count++] = ix * width - -iz;
						}
					}
				}
				if (x3 != -1) {
					gameContext.setClipHeight(117, (float) x3);
					gameContext.enableClipPlane(6444);
				} else {
					gameContext.disableClipPlane(2);
				}
				gameContext.prepareTerrain(8);
				gameContext.setLightingEnabled(16544, (renderFlags & 7) != 0);
				gameContext.setBlendMode(false, -1, 27016, false);
				gameContext.bindVertexBuffer(false, vertexBuffer, 0);
				for (int i = 0; i < activeRenderers.length; i++) {
					activeRenderers[i].render(Timer.count, true, TileIndexBuffer.indices);
				}
				// The renderers draw before this shift of the texture matrix by one unit on its
				// second axis.
				gameContext.getTextureMatrix((byte) -113).translate(0, -1, 0);
				gameContext.updateTransforms(true);
				if (!taskQueue.isEmpty(-63)) {
					// Fog colour is forced to 0 for the shadow pass and restored afterwards;
					// density and range stay as they were.
					int color = gameContext.fogColor;
					int density = gameContext.fogDensity;
					gameContext.setFog(0, density, gameContext.fogRange);
					gameContext.setLightingEnabled(16544, false);
					gameContext.setDepthWrite((byte) 54, false);
					gameContext.setAlphaThreshold(117, 128);
					gameContext.setBlendMode(false, -2, 27016, false);
					gameContext.setTexture(0, gameContext.defaultTexture);
					gameContext.setTextureCombine(22228, ModelBuffers.combineModulate, CombineFunction.replace);
					gameContext.setColorSource(117, 0, MidiPlayer.sharedTable);
					gameContext.setAlphaSource((byte) 18, BufferRef.previousSource, 0);
					for (Node node = taskQueue.popLast((byte) -86); node != null; node = taskQueue.advanceCursor(-61)) {
						TileRenderer4 renderer = (TileRenderer4) node;
						renderer.applyShadowAt(x, z, x2, aflag, 0);
					}
					gameContext.setColorSource(125, 0, ResourceIndex.keyMap);
					gameContext.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
					gameContext.setTexture(0, (TextureHandle) null);
					gameContext.setFog(color, density, gameContext.fogRange);
				}
				// Binds the colour buffer as stream 1 and finish's vertex format, as the sprite
				// renderer's draw needs both.
				if (spriteRenderer != null) {
					gameContext.bindVertexBuffer(false, vertexBuffer, 0);
					gameContext.bindVertexBuffer(false, overlayBuffer, 1);
					gameContext.bindVertexFormat((byte) 108, trig);
					spriteRenderer.renderMasked(aflag, flag, z, x2, 23749, x);
				}
			}
			if (x1 > -47) {
				addBlendedTile(20, 110, null, null, null, null, null, null, null, null, 93, -29, -101, false);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.F(" + flag + ',' + (aflag != null ? "{...}" : "null") + ',' + x + ','
					+ y + ',' + z + ',' + x1 + ',' + x2 + ',' + x3 + ')');
		}
	}

	/**
	 * Returns null unless addBlendedTile marked the tile with hasSpecials. Otherwise it rasterizes the
	 * tile into the passed rasterizer if its size matches, or into a new one.
	 */
	final Loader2 findRenderable(int z, int x, Loader2 loader) {
		try {
			findTileCalls++;
			if ((tileFlags[z][x] & 1) == 0) {
				return null;
			}
			// Mask edge in pixels; e.g. tileSize 512 with scaleShift 2 gives a 128 by 128
			// rasterizer.
			int size = tileSize >> gameContext.scaleShift;
			TriangleRasterizer3 rasterizer = (TriangleRasterizer3) loader;
			if (rasterizer == null || !rasterizer.isVisible(size, (byte) -78, size)) {
				rasterizer = new TriangleRasterizer3(gameContext, size, size);
				rasterizer.configure(7209, 0, size, 0, size);
				rasterizeRow(x, rasterizer, -41, z);
				return rasterizer;
			}
			// Clears the reused rasterizer so nothing from the previous tile stays in the mask.
			rasterizer.clearBuffer(-582811760);
			rasterizer.configure(7209, 0, size, 0, size);
			rasterizeRow(x, rasterizer, -41, z);
			return rasterizer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.fa(" + z + ',' + x + ',' + (loader != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Converts the stored tiles into GPU buffers. It shades the grid, lights and merges corners,
	 * uploads, assigns vertices and faces to renderers, then releases the build tables. It belongs
	 * after all tiles are added; with no corners it only drops the sprite renderer.
	 */
	final void finish() {
		try {
			drawCount++;
			if (batchCount > 0) {
				// Each cell's shade combines its own shadow level with those of its four neighbours.
				byte tileGroups[][] = new byte[width + 1][length + 1];
				for (int x = 1; x < width; x++) {
					for (int z = 1; z < length; z++) {
						// The int shift counts act mod 32 as 1, 2, 3, 2, 3, giving weights of a
						// half for the point, a quarter for each x-side neighbour and z-1, and an
						// eighth for x+1 and z+1. Example: all five at 64 give 32 + 16 + 8 + 16 +
						// 8 = 80. Border entries stay 0.
						tileGroups[x][z] = (byte) ((shadowLevels[x][z] >> -2087558911)
								+ (shadowLevels[x][z - 1] >> 863120002) + (shadowLevels[x + 1][z] >> 2132162979)
								+ ((shadowLevels[x - 1][z] >> 1338415330) + (shadowLevels[x][z + 1] >> 2004810531)));
					}
				}
				// Every distinct renderer created by addBlendedTile, each sized for up to
				// batchCount entries.
				TextureRenderer renderers[] = new TextureRenderer[nodeRing.countNodes((byte) 124)];
				nodeRing.collectNodes(renderers, -1);
				for (int i = 0; i < renderers.length; i++) {
					renderers[i].allocate(batchCount, -9619);
				}
				// Bytes per vertex: five floats (x, height, z, then x and z again), plus one
				// overlay float when any tile had overlays, plus three normal floats under context
				// lighting. Example: both extras give 20 + 4 + 12 = 36.
				int vertexStride = 20;
				if (tileOverlays != null) {
					vertexStride += 4;
				}
				if ((renderFlags & 7) != 0) {
					vertexStride += 12;
				}
				// One 4-byte colour per vertex; both buffers are sized for batchCount, the case
				// where no corner merges.
				NativeHeapBuffer buffer = gameContext.nativeHeap.a(batchCount * 4, false);
				NativeHeapBuffer buffer1 = gameContext.nativeHeap.a(vertexStride * batchCount, false);
				Stream vertexStream = new Stream(buffer1);
				Stream colorStream = new Stream(buffer);
				TextureRenderer vertexOwners[] = new TextureRenderer[batchCount];
				// Bucket count for the merge cache, derived from batchCount / 4 and kept at least
				// 1.
				int bucketCount = Flags3.mixBits(32051, batchCount / 4);
				if (bucketCount < 1) {
					bucketCount = 1;
				}
				NodeRing2 vertexCache = new NodeRing2(bucketCount);
				// Scratch list of one tile's distinct renderers; a tile has at most one renderer
				// per corner, so maxBatchSize bounds it.
				TextureRenderer tileRendererSet[] = new TextureRenderer[maxBatchSize];
				for (int x = 0; x < width; x++) {
					for (int z = 0; z < length; z++) {
						if (vertexIndices[x][z] != null) {
							TextureRenderer faceRenderers[] = tileRenderers[x][z];
							int offsetsX[] = primaryIndices[x][z];
							int offsetsZ[] = tileShadows[x][z];
							int colors2[] = secondaryIndices[x][z];
							int colors[] = vertexIndices[x][z];
							int specials[] = tileSpecials != null ? tileSpecials[x][z] : null;
							int overlays[] = tileOverlays != null ? tileOverlays[x][z] : null;
							// Without secondary colours the primary ones are reused, so colour
							// equals colour2 below.
							if (colors2 == null) {
								colors2 = colors;
							}
							float nx00 = normalX[x][z];
							float ny00 = normalY[x][z];
							float nz00 = normalZ[x][z];
							float nx01 = normalX[x][z + 1];
							float ny01 = normalY[x][z + 1];
							float nz01 = normalZ[x][z + 1];
							float nx11 = normalX[x + 1][z + 1];
							float ny11 = normalY[x + 1][z + 1];
							float nz11 = normalZ[x + 1][z + 1];
							float nx10 = normalX[x + 1][z];
							float ny10 = normalY[x + 1][z];
							float nz10 = normalZ[x + 1][z];
							int shade00 = tileGroups[x][z] & 0xff;
							int shade01 = 0xff & tileGroups[x][z + 1];
							int shade11 = tileGroups[x + 1][z + 1] & 0xff;
							int shade10 = 0xff & tileGroups[x + 1][z];
							// Collects the distinct renderers of this tile's corners by linear
							// search; every corner's lighting is then sent to each of them.
							int uniqueCount = 0;
							for (int face = 0; face < colors.length; face++) {
								TextureRenderer renderer = faceRenderers[face];
								int k;
								for (k = 0; k < uniqueCount; k++) {
									if (tileRendererSet[k] == renderer) {
										break;
									}
								}
								if (k == uniqueCount) {
									tileRendererSet[uniqueCount++] = renderer;
								}
							}
							// Indices are stored as shorts and read back with & 0xffff, so a chunk
							// addresses at most 65536 distinct vertices. Tile (x, z) lives at x +
							// z * width, the layout renderLayer reads.
							short indices[] = tileFaceIndices[x + z * width] = new short[colors.length];
							for (int v = 0; v < colors.length; v++) {
								// World position of the corner. Example: tileShift 7, tile x 3 and
								// offset 64 give 384 + 64 = 448.
								int worldX = (x << tileShift) + offsetsX[v];
								int worldZ = (z << tileShift) - -offsetsZ[v];
								int cellX = worldX >> shift;
								int cellZ = worldZ >> shift;
								int color = colors[v];
								int color2 = colors2[v];
								int heightOffset = specials == null ? 0 : specials[v];
								// Long shift counts act mod 64, so colour goes to bit 32 and
								// colour2 to bit 48. cellX << 16 | cellZ is an int expression
								// placed in the low bits, so corners merge only when their colours
								// and cell agree.
								long key = (long) color << 1903017248 | (long) color2 << -1756955472
										| cellX << -1068255280 | cellZ;
								int offsetX = offsetsX[v];
								int offsetZ = offsetsZ[v];
								// Lightness starts at 74 and loses the corner's shade, or a
								// bilinear blend of the four shades for points inside the tile.
								int lightness = 74;
								int rgb = 0;
								float vnx;
								float vny;
								float vnz;
								// Corners reuse the stored normals and shades; other points are interpolated.
								if (offsetX == 0 && offsetZ == 0) {
									vnx = nx00;
									lightness -= shade00;
									vnz = nz00;
									vny = ny00;
								} else if (offsetX == 0 && offsetZ == tileSize) {
									vny = ny01;
									vnx = nx01;
									lightness -= shade01;
									vnz = nz01;
								} else if (offsetX == tileSize && offsetZ == tileSize) {
									vnx = nx11;
									lightness -= shade11;
									vny = ny11;
									vnz = nz11;
								} else if (offsetX == tileSize && offsetZ == 0) {
									vny = ny10;
									lightness -= shade10;
									vnz = nz10;
									vnx = nx10;
								} else {
									float fx = (float) offsetX / tileSize;
									float fz = (float) offsetZ / tileSize;
									float nxA = (nx10 - nx00) * fx + nx00;
									float nyA = ny00 + fx * (ny10 - ny00);
									float nzA = (nz10 - nz00) * fx + nz00;
									float nxB = (-nx01 + nx11) * fx + nx01;
									float nyB = ny01 + fx * (-ny01 + ny11);
									float nzB = nz01 + fx * (nz11 - nz01);
									vny = nyA + fz * (nyB - nyA);
									vnx = (-nxA + nxB) * fz + nxA;
									vnz = fz * (-nzA + nzB) + nzA;
									// shadeA blends the two z = 0 shades along x. The next line
									// blends shadeA toward the z = tileSize blend by offsetZ.
									// Example: tileShift 7, shades 0 and 80, offsetX 64 gives 80 *
									// 64 >> 7 = 40.
									int shadeA = ((-shade00 + shade10) * offsetX >> tileShift) + shade00;
									lightness -= (offsetZ * (-shadeA + (shade01 - -(offsetX * (-shade01 + shade11) >> tileShift)))
											>> tileShift) + shadeA;
								}
								float intensity = 1.0F;
								if (color != -1) {
									// The shift count acts as 7, so light = lightness * (colour &
									// 0x7f) / 128, clamped to 2..126, and is ORed with the
									// colour's upper bits to index the colour table. Example:
									// lightness 64 and low bits 100 give 6400 >> 7 = 50.
									int light = lightness * (0x7f & color) >> -858187705;
									if (light < 2) {
										light = 2;
									} else if (light > 126) {
										light = 126;
									}
									rgb = ColorTables.colorTable[0xff80 & color | light];
									// Without context lighting, the normal is lit here: ambient
									// plus either lightIntensity times the dot product, or
									// backLightIntensity times it when the dot is not positive.
									if ((renderFlags & 7) == 0) {
										float dot = gameContext.lightDirection[2] * vnz
												+ (vnx * gameContext.lightDirection[0] + gameContext.lightDirection[1] * vny);
										intensity = gameContext.ambientIntensity
												+ (!(dot > 0.0F) ? gameContext.backLightIntensity : gameContext.lightIntensity) * dot;
									}
								}
								Node cached = null;
								// Only corners with both world coordinates on the mask grid are
								// looked up. Example: with mask 32, x 448 can merge but x 440
								// always gets a new vertex.
								if ((mask - 1 & worldX) == 0 && (worldZ & mask - 1) == 0) {
									cached = vertexCache.get(88, key);
								}
								int vertex;
								if (cached != null) {
									// For a reused vertex, ownership moves to the coloured face's
									// renderer when its key is smaller.
									indices[v] = ((ShortNode) cached).value;
									vertex = 0xffff & indices[v];
									if (color != -1 && faceRenderers[v].key < vertexOwners[vertex].key) {
										vertexOwners[vertex] = faceRenderers[v];
									}
								} else {
									int rgb2;
									// colour2 is shaded with the same formula, where the shift
									// acts as 7. Without context lighting it is also baked per
									// channel: red from bit 16, green from bit 8 and blue from the
									// low byte, each scaled by intensity2, clamped to 0..255 and
									// repacked.
									if (color == color2) {
										rgb2 = rgb;
									} else {
										int light2 = lightness * (0x7f & color2) >> 1514050215;
										if (light2 < 2) {
											light2 = 2;
										} else if (light2 > 126) {
											light2 = 126;
										}
										rgb2 = ColorTables.colorTable[light2 | color2 & 0xff80];
										if ((renderFlags & 7) == 0) {
											float dot = vny * gameContext.lightDirection[1] + vnx * gameContext.lightDirection[0]
													+ gameContext.lightDirection[2] * vnz;
											float intensity2 = (!(dot > 0.0F) ? gameContext.backLightIntensity
													: gameContext.lightIntensity) * dot + gameContext.ambientIntensity;
											int red = (rgb2 & 0xffdba0) >> 1919924048;
											int green = (0xffd5 & rgb2) >> 1606707208;
											int blue = 0xff & rgb2;
											int litRed = (int) (red * intensity2);
											if (litRed < 0) {
												litRed = 0;
											} else if (litRed > 255) {
												litRed = 255;
											}
											int litGreen = (int) (green * intensity2);
											if (litGreen < 0) {
												litGreen = 0;
											} else if (litGreen > 255) {
												litGreen = 255;
											}
											int litBlue = (int) (blue * intensity2);
											if (litBlue < 0) {
												litBlue = 0;
											} else if (litBlue > 255) {
												litBlue = 255;
											}
											rgb2 = litBlue | (litRed << -933000080 | litGreen << 2102191752);
										}
									}
									// Writes must match the stride and the vertex format chosen
									// after upload; overlay values are stored minus one, and 0 is
									// written when the tile has none.
									if (!Stream.b()) {
										vertexStream.b((float) worldX);
										vertexStream.b((float) (heightOffset + heightAt(worldX, worldZ, 93)));
										vertexStream.b((float) worldZ);
										vertexStream.b((float) worldX);
										vertexStream.b((float) worldZ);
										if (tileOverlays != null) {
											vertexStream.b((float) (overlays != null ? -1 + overlays[v] : 0));
										}
										if ((renderFlags & 7) != 0) {
											vertexStream.b(vnx);
											vertexStream.b(vny);
											vertexStream.b(vnz);
										}
									} else {
										vertexStream.a((float) worldX);
										vertexStream.a((float) (heightOffset + heightAt(worldX, worldZ, 28)));
										vertexStream.a((float) worldZ);
										vertexStream.a((float) worldX);
										vertexStream.a((float) worldZ);
										if (tileOverlays != null) {
											vertexStream.a((float) (overlays == null ? 0 : overlays[v] - 1));
										}
										if ((renderFlags & 7) != 0) {
											vertexStream.a(vnx);
											vertexStream.a(vny);
											vertexStream.a(vnz);
										}
									}
									// The opaque ARGB word is written with one of two Stream
									// calls, chosen by colorOrder.
									if (gameContext.colorOrder != 0) {
										colorStream.b(rgb2 | 0xff000000);
									} else {
										colorStream.f(0xff000000 | rgb2);
									}
									// Vertex numbers count up from 0; above 32767 the short
									// becomes negative and is read back with & 0xffff, which
									// limits a chunk to 65536 vertices.
									vertex = distinctVertexCount++;
									indices[v] = (short) vertex;
									if (color != -1) {
										vertexOwners[vertex] = faceRenderers[v];
									}
									// Cached under the merge key so a later matching corner reuses
									// this vertex number.
									vertexCache.insertAfter(4070, key, new ShortNode(indices[v]));
								}
								// rgb and intensity belong to the primary colour and are sent to
								// each distinct renderer of the tile for this vertex.
								for (int k = 0; k < uniqueCount; k++) {
									tileRendererSet[k].setVertexLighting(rgb, lightness, 114, intensity, vertex);
								}
								vertexCount++;
							}
						}
					}
				}
				// Registers each vertex that has an owner with its owning renderer.
				for (int v = 0; v < distinctVertexCount; v++) {
					TextureRenderer owner = vertexOwners[v];
					if (owner != null) {
						owner.addVertex(v, (byte) 114);
					}
				}
				// Second pass over faces, three indices each: every face goes to each renderer
				// owning one of its corners. The lowest-keyed owner also takes all owned corners
				// and the face.
				for (int x = 0; x < width; x++) {
					for (int z = 0; z < length; z++) {
						short indices[] = tileFaceIndices[x + width * z];
						if (indices != null) {
							int face = 0;
							int i = 0;
							while (i < indices.length) {
								int v0 = 0xffff & indices[i++];
								int v1 = indices[i++] & 0xffff;
								int v2 = indices[i++] & 0xffff;
								TextureRenderer owner0 = vertexOwners[v0];
								TextureRenderer owner1 = vertexOwners[v1];
								TextureRenderer owner2 = vertexOwners[v2];
								TextureRenderer best = null;
								if (owner0 != null) {
									owner0.addFace(face, z, x, false);
									best = owner0;
								}
								if (owner1 != null) {
									owner1.addFace(face, z, x, false);
									if (best == null || owner1.key < best.key) {
										best = owner1;
									}
								}
								if (owner2 != null) {
									owner2.addFace(face, z, x, false);
									if (best == null || owner2.key < best.key) {
										best = owner2;
									}
								}
								if (best != null) {
									if (owner0 != null) {
										best.addVertex(v0, (byte) 102);
									}
									if (owner1 != null) {
										best.addVertex(v1, (byte) 109);
									}
									if (owner2 != null) {
										best.addVertex(v2, (byte) -125);
									}
									best.addFace(face, z, x, false);
								}
								face++;
							}
						}
					}
				}
				// Closes both streams before upload; only distinctVertexCount vertices are copied,
				// not the batchCount worst case.
				vertexStream.a();
				colorStream.a();
				this.overlayBuffer = gameContext.createVertexBuffer(0, false);
				this.overlayBuffer.upload(false, 4, buffer, distinctVertexCount * 4);
				this.vertexBuffer = gameContext.createVertexBuffer(0, false);
				this.vertexBuffer.upload(false, vertexStride, buffer1, distinctVertexCount * vertexStride);
				// The format choices mirror the stride: overlays add COMPACT and context lighting
				// adds FULL.
				if ((renderFlags & 7) == 0) {
					if (tileOverlays == null) {
						trig = gameContext.createVertexFormat(new BitDecoder[] {
								new BitDecoder(new DisplayMode[] { DisplayMode.DEFAULT, DisplayMode.WIDE }),
								new BitDecoder(DisplayMode.SPLIT) }, false);
					} else {
						trig = gameContext.createVertexFormat(new BitDecoder[] {
								new BitDecoder(new DisplayMode[] { DisplayMode.DEFAULT, DisplayMode.WIDE,
										DisplayMode.COMPACT }),
								new BitDecoder(DisplayMode.SPLIT) }, false);
					}
				} else if (tileOverlays == null) {
					trig = gameContext.createVertexFormat(new BitDecoder[] {
							new BitDecoder(new DisplayMode[] { DisplayMode.DEFAULT, DisplayMode.WIDE,
									DisplayMode.FULL }),
							new BitDecoder(DisplayMode.SPLIT) }, false);
				} else {
					trig = gameContext.createVertexFormat(new BitDecoder[] {
							new BitDecoder(new DisplayMode[] { DisplayMode.DEFAULT, DisplayMode.WIDE,
									DisplayMode.COMPACT, DisplayMode.FULL }),
							new BitDecoder(DisplayMode.SPLIT) }, false);
				}
				// Renderers that received no vertex are dropped; the rest are moved to the front,
				// finished and sorted by key, which sets buildOverlay's draw order.
				int used = 0;
				for (int i = 0; i < renderers.length; i++) {
					if (renderers[i].vertexCount > 0) {
						renderers[used++] = renderers[i];
					}
				}
				activeRenderers = new TextureRenderer[used];
				long keys[] = new long[used];
				for (int i = 0; i < used; i++) {
					TextureRenderer renderer = renderers[i];
					keys[i] = renderer.key;
					activeRenderers[i] = renderer;
					renderer.finish(distinctVertexCount, true);
				}
				ArraySorter.sortByKeys(activeRenderers, keys, (byte) -53);
				if (spriteRenderer != null) {
					spriteRenderer.initTiles(false);
				}
			} else {
				spriteRenderer = null;
			}
			// Build-time tables are released here, so addBlendedTile and rasterizeRow fail after this
			// call. Only the uploaded buffers, face indices and tileFlags remain.
			secondaryIndices = null;
			tileOverlays = null;
			tileRenderers = null;
			nodeRing = null;
			tileShadows = null;
			primaryIndices = null;
			normalZ = null;
			normalY = null;
			normalX = null;
			shadowLevels = null;
			tileSpecials = null;
			vertexIndices = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.YA(" + ')');
		}
	}

	/**
	 * Allocates the per-tile build tables, finds the height range, computes normals for interior
	 * points, and creates the sprite renderer when flag 0x10 is set. heights and smoothedHeights
	 * are read at every grid point from 0 to width and 0 to length.
	 */
	TerrainChunk(RenderContext context, int id, int flags, int tilesX, int tilesZ, int heightMap[][], int smoothedHeights[][],
			int unitSize) {
		super(tilesX, tilesZ, unitSize, heightMap);
		// Starting at the float extremes lets the first height set both bounds.
		maxHeight = -3.4028235E+38F;
		minHeight = 3.4028235E+38F;
		taskQueue = new Deque();
		try {
			// mask is a quarter of 1 << tileShift. finish merges vertices only on this grid.
			shift = tileShift - 2;
			gameContext = context;
			secondaryIndices = new int[tilesX][tilesZ][];
			tileShadows = new int[tilesX][tilesZ][];
			shadowLevels = new byte[tilesX + 1][tilesZ + 1];
			vertexIndices = new int[tilesX][tilesZ][];
			mask = 1 << shift;
			tileFlags = new byte[tilesX][tilesZ];
			normalX = new float[width + 1][length + 1];
			normalZ = new float[width + 1][length + 1];
			tileFaceIndices = new short[tilesZ * tilesX][];
			renderFlags = flags;
			primaryIndices = new int[tilesX][tilesZ][];
			tileSpecials = new int[tilesX][tilesZ][];
			tileRenderers = new TextureRenderer[tilesX][tilesZ][];
			normalY = new float[width + 1][length + 1];
			for (int z = 0; z <= length; z++) {
				for (int x = 0; x <= width; x++) {
					int height = heights[x][z];
					if (minHeight > height) {
						minHeight = height;
					}
					if (maxHeight < height) {
						maxHeight = height;
					}
					if (x > 0 && z > 0 && x < width && z < length) {
						int dx = smoothedHeights[x + 1][z] - smoothedHeights[x - 1][z];
						int dz = smoothedHeights[x][z + 1] - smoothedHeights[x][z - 1];
						// The normal is (dx, -2 * unitSize, dz), normalised from central
						// differences. Example: flat ground gives dx = dz = 0 and f = 1 / (2 *
						// unitSize), so the normal is (0, -1, 0). Edge points keep a zero normal.
						float f = (float) (1.0 / Math.sqrt(dz * dz + (dx * dx + unitSize * 4 * unitSize)));
						normalX[x][z] = dx * f;
						normalY[x][z] = f * (2 * -unitSize);
						normalZ[x][z] = dz * f;
					}
				}
			}
			// Widens the range by one each way so max - min is never zero; flat height 0 becomes
			// -1..1, a divisor of 2 in renderLayer.
			maxHeight += 1.0F;
			minHeight -= 1.0F;
			nodeRing = new NodeRing2(128);
			if ((renderFlags & 0x10) != 0) {
				spriteRenderer = new TileRenderer3(gameContext, this);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					"qq.<init>(" + (context != null ? "{...}" : "null") + ',' + id + ',' + flags + ',' + tilesX + ','
							+ tilesZ + ',' + (heightMap != null ? "{...}" : "null") + ','
							+ (smoothedHeights != null ? "{...}" : "null") + ',' + unitSize + ')');
		}
	}

	/**
	 * Keeps the largest level per point, compared as unsigned. Example: 200 is stored as byte -56
	 * and reads back as 200, so a later 150 is ignored.
	 */
	final void applyShadow(int x, int z, int value) {
		try {
			maskCalls++;
			if (value <= (shadowLevels[x][z] & 0xff)) {
				return;
			}
			shadowLevels[x][z] = (byte) value;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.ka(" + x + ',' + z + ',' + value + ')');
		}
	}

	/**
	 * Returns the sprite renderer's visibility test for the offset point; false without a sprite
	 * renderer or sprite.
	 */
	final boolean canDraw(Loader2 sprite, int x, int y, int z, int x1, boolean flag) {
		try {
			spriteCalls++;
			if (spriteRenderer != null && sprite != null) {
				// Same shadow offset as attachRenderable: both shifts act as 8.
				int sx = x - ((y * gameContext.shadowOffsetX) >> 1026740040) >> gameContext.scaleShift;
				int sy = (z + -((y * gameContext.shadowOffsetZ) >> 1525495496)) >> gameContext.scaleShift;
				return spriteRenderer.isTileVisible(sprite, -1, sy, sx);
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.L(" + (sprite != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z
					+ ',' + x1 + ',' + flag + ')');
		}
	}

	/**
	 * Expands indexed triangles into three flat corners each before calling addBlendedTile.
	 * tl.length is the triangle count, and t2, t3 and tp hold each triangle's corner indices into
	 * vertexX, vertexZ and the optional vertexY and t1. The per-triangle tl, v1x (tl when v1x is
	 * null), v1y and v1z are copied to all three corners. Example: two triangles give six corners.
	 */
	final void addTile(int x, int y, int vertexX[], int vertexY[], int vertexZ[], int t1[], int t2[], int t3[],
			int tp[], int tl[], int v1x[], int v1y[], int v1z[], int tileX, int tileY, int tileZ, boolean flag) {
		try {
			expandCalls++;
			int vertexCount = tl.length;
			int vx[] = new int[vertexCount * 3];
			int vy[] = new int[vertexCount * 3];
			int vs[] = new int[vertexCount * 3];
			int vl[] = new int[vertexCount * 3];
			int vl2[] = new int[vertexCount * 3];
			int vt1[] = new int[vertexCount * 3];
			int vt2[] = vertexY == null ? null : new int[vertexCount * 3];
			int vt3[] = t1 == null ? null : new int[vertexCount * 3];
			int vi = 0;
			int ti = 0;
			while (ti < vertexCount) {
				int t1e = t2[ti];
				int t2e = t3[ti];
				int t3e = tp[ti];
				vx[vi] = vertexX[t1e];
				vy[vi] = vertexZ[t1e];
				vs[vi] = tl[ti];
				vl2[vi] = v1y[ti];
				vt1[vi] = v1z[ti];
				vl[vi] = v1x != null ? v1x[ti] : tl[ti];
				if (vertexY != null) {
					vt2[vi] = vertexY[t1e];
				}
				if (t1 != null) {
					vt3[vi] = t1[t1e];
				}
				vi++;
				vx[vi] = vertexX[t2e];
				vy[vi] = vertexZ[t2e];
				vs[vi] = tl[ti];
				vl2[vi] = v1y[ti];
				vt1[vi] = v1z[ti];
				vl[vi] = v1x == null ? tl[ti] : v1x[ti];
				if (vertexY != null) {
					vt2[vi] = vertexY[t2e];
				}
				if (t1 != null) {
					vt3[vi] = t1[t2e];
				}
				vi++;
				vx[vi] = vertexX[t3e];
				vy[vi] = vertexZ[t3e];
				vs[vi] = tl[ti];
				vl2[vi] = v1y[ti];
				vt1[vi] = v1z[ti];
				vl[vi] = v1x != null ? v1x[ti] : tl[ti];
				if (vertexY != null) {
					vt2[vi] = vertexY[t3e];
				}
				if (t1 != null) {
					vt3[vi] = t1[t3e];
				}
				vi++;
				ti++;
			}
			// vertexZ supplies the z offsets, vertexY the height offsets, and t1 the overlay
			// values.
			addBlendedTile(x, y, vx, vt2, vy, vt3, vs, vl, vl2, vt1, tileX, tileY, tileZ, flag);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.M(" + x + ',' + y + ',' + (vertexX != null ? "{...}" : "null") + ','
					+ (vertexY != null ? "{...}" : "null") + ',' + (vertexZ != null ? "{...}" : "null") + ','
					+ (t1 != null ? "{...}" : "null") + ',' + (t2 != null ? "{...}" : "null") + ','
					+ (t3 != null ? "{...}" : "null") + ',' + (tp != null ? "{...}" : "null") + ','
					+ (tl != null ? "{...}" : "null") + ',' + (v1x != null ? "{...}" : "null") + ','
					+ (v1y != null ? "{...}" : "null") + ',' + (v1z != null ? "{...}" : "null") + ',' + tileX + ','
					+ tileY + ',' + tileZ + ',' + flag + ')');
		}
	}

	/**
	 * Queues a shadow renderer for camera; buildOverlay draws the queued entries after the texture
	 * renderers.
	 */
	final void applyShading(Camera2 camera, int[] tileZ) {
		try {
			queueCalls++;
			taskQueue.insertAfter(new TileRenderer4(gameContext, this, camera, tileZ), 111);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"qq.O(" + (camera != null ? "{...}" : "null") + ',' + (tileZ != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Stores tile (x, z)'s per-corner arrays and gives each corner a TextureRenderer, shared
	 * across the chunk when texture, scale and the three tile values match. colors, textures and
	 * textureScales need one entry per corner. Calling it again for a tile overwrites its arrays
	 * but still adds to batchCount.
	 */
	final void addBlendedTile(int x, int z, int[] vx, int[] vy, int[] vz, int[] vt1, int[] colors, int[] secondaryColors,
			int[] textures, int[] textureScales, int tileX, int tileY, int tileZ, boolean hasSpecials) {
		try {
			setTileCalls++;
			// These tables are created on first use, so tiles added earlier keep null entries.
			if (vt1 != null && tileOverlays == null) {
				tileOverlays = new int[width][length][];
			}
			if (vy != null && tileSpecials == null) {
				tileSpecials = new int[width][length][];
			}
			GraphicsContext sequence = this.gameContext.graphics;
			primaryIndices[x][z] = vx;
			tileShadows[x][z] = vz;
			vertexIndices[x][z] = colors;
			secondaryIndices[x][z] = secondaryColors;
			if (tileOverlays != null) {
				tileOverlays[x][z] = vt1;
			}
			if (tileSpecials != null) {
				tileSpecials[x][z] = vy;
			}
			TextureRenderer[] renderers = tileRenderers[x][z] = new TextureRenderer[colors.length];
			for (int i = 0; i < renderers.length; i++) {
				int texture = textures[i];
				int mapX = textureScales[i];
				// With flag 0x20, high-detail textures become untextured with scale 128.
				if ((renderFlags & 0x20) != 0 && texture != -1 && sequence.getDefinition(texture, -97).highDetail) {
					texture = -1;
					mapX = 128;
				}
				// Int shift counts act mod 32 and long ones mod 64, giving mapX << 14 as an int,
				// tileX << 28, tileY << 42 and tileZ << 48, ORed with texture. Different values
				// can share a key, so the loop walks same-key nodes until all five fields match.
				long key = mapX << -584191122
						| ((long) tileY << -264331222 | (long) tileZ << -1256939728 | (long) tileX << -459393892) | texture;
				Node node = nodeRing.get(120, key);
				TextureRenderer renderer;
				for (renderer = (TextureRenderer) node; node != null && (texture != renderer.textureId
						|| mapX != renderer.scaleFactor || tileX != renderer.originX || renderer.clipLayer != tileY
						|| tileZ != renderer.pitchIndex); renderer = (TextureRenderer) node) {
					node = nodeRing.nextNode(99);
				}
				if (node == null) {
					renderers[i] = new TextureRenderer(this, texture, mapX, tileX, tileY, tileZ);
					nodeRing.insertAfter(4070, key, renderers[i]);
				} else {
					renderers[i] = renderer;
				}
			}
			// Bit 1 lets findRenderable rasterize this tile.
			if (hasSpecials) {
				tileFlags[x][z] = (byte) BitUtil.or(tileFlags[x][z], 1);
			}
			// maxBatchSize sizes the per-tile renderer set and batchCount the vertex buffers in
			// finish.
			if (colors.length > maxBatchSize) {
				maxBatchSize = colors.length;
			}
			batchCount += colors.length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(
					runtimeexception,
					"qq.U(" + x + ',' + z + ',' + (vx != null ? "{...}" : "null") + ',' + (vy != null ? "{...}" : "null")
							+ ',' + (vz != null ? "{...}" : "null") + ',' + (vt1 != null ? "{...}" : "null") + ','
							+ (colors != null ? "{...}" : "null") + ',' + (secondaryColors != null ? "{...}" : "null") + ','
							+ (textures != null ? "{...}" : "null") + ',' + (textureScales != null ? "{...}" : "null")
							+ ',' + tileX + ',' + tileY + ',' + tileZ + ',' + hasSpecials + ')');
		}
	}

	/**
	 * Same offset as attachRenderable, but the point goes to the sprite renderer's vertical
	 * edge-clipped draw; returns early without a sprite renderer or sprite.
	 */
	final void detachRenderable(Loader2 sprite, int x, int y, int z, int x1, boolean flag) {
		try {
			drawSpriteAtCalls++;
			if (spriteRenderer == null || sprite == null) {
				return;
			}
			// Same shadow offset as attachRenderable: both shifts act as 8.
			int sx = (x + -((y * gameContext.shadowOffsetX) >> 256253960)) >> gameContext.scaleShift;
			int sy = (z + -((y * gameContext.shadowOffsetZ) >> -605951352)) >> gameContext.scaleShift;
			spriteRenderer.drawEdgeClippedV(19583, sx, sprite, sy);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "qq.wa(" + (sprite != null ? "{...}" : "null") + ',' + x + ',' + y + ',' + z
					+ ',' + x1 + ',' + flag + ')');
		}
	}
}
