/*
 * Builds a lit, vertex-coloured ground mesh for a grid of tiles and draws it through OpenGL. Tile
 * geometry arrives per vertex through addTile or addBlendedTile, and per-vertex shading levels
 * arrive through applyShadow. finish then smooths those levels, lights every vertex, and packs the
 * result into one native vertex buffer, sharing vertices that sit on chunk corners. It assigns
 * each vertex to a GroundBatch keyed by texture and tint, and keeps per-tile triangle index lists
 * in faceIndices. After finish, drawLayerTiles draws the visible tiles through the batches, any
 * queued TerrainModel tasks and the optional overlay, while renderLayer draws a rectangle of tiles
 * from faceIndices under a flat orthographic view. A few static helpers (name sort, colour blend,
 * string and flag readers, radix formatting) share only the class's error-wrapping pattern.
 */
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

/**
 * Terrain mesh for a width x height tile grid. Tiles come in through addTile, addBlendedTile and
 * applyShadow. finish then packs one shared vertex buffer and releases the per-tile build
 * arrays, so those setters must not run after it.
 */
final class TerrainRenderer extends GL {
	GlRenderer renderer;
	/**
	 * The static ...Calls, ...Marks and hitTests fields are counters bumped by the methods;
	 * nothing in this class reads them.
	 */
	static int emitCalls;
	/**
	 * Set in the constructor to 1 << chunkShift; finish shares a vertex only when both its world
	 * coordinates are multiples of this value.
	 */
	private int chunkMask;
	static int chunkMarks;
	/**
	 * Counts every vertex entry that finish emits, shared ones included; it sizes the
	 * 2-byte-per-entry index buffer used by both draw paths.
	 */
	private int indexCount;
	static int levelCalls;
	static int radixCalls;
	static int fetchCalls;
	static boolean enabled = false;
	static int blendCalls;
	static int taskCalls;
	static int sortCalls;
	static int layerCalls;
	static int dirtyCalls;
	static int renderCalls;
	private int segmentCount;
	int[][][] tileZs;
	int[][][] tileYs;
	VertexAttribute extraBuffer;
	static int stringCalls;
	/**
	 * Allocated on the first addBlendedTile call that supplies is_26_; while null, finish leaves
	 * the extra per-vertex float out of the layout.
	 */
	private int[][][] heightCache;
	private int[][][] tileSecondaryHeights;
	VertexAttribute colorBuffer;
	private NodeRing2 segmentCache;
	int[][][] tileXs;
	/**
	 * Per-vertex shading level, (width+1) x (length+1); applyShadow keeps the largest value seen
	 * and finish smooths it into a per-vertex shade.
	 */
	private byte[][] heightMap;
	/**
	 * Per-vertex offset added to the sampled ground height when finish writes a vertex position.
	 */
	private int[][][] baseHeightFlags;
	private int visibleSegmentCount;
	static int hitTests;
	private int chunkShift;
	/**
	 * Holds TerrainModel tasks added by applyShading; drawTerrainChunk walks it on every draw.
	 */
	private Deque taskQueue = new Deque();
	/**
	 * Next free vertex index; after finish it is the number of distinct vertices, at most
	 * segmentCount.
	 */
	private int vertexCount;
	private float[][] normalY;
	private GpuBuffer bufferHandle;
	private float[][] normalZ;
	VertexAttribute positionBuffer;
	private VertexAttribute texBuffer;
	static RenderBase toolkit;
	/**
	 * One entry per tile at x + y * width, each holding three vertex indices per triangle; unlike
	 * the build arrays it survives finish and feeds renderLayer.
	 */
	short[][] faceIndices;
	/**
	 * Bit 0x1 is set by addBlendedTile when its last argument is true; findRenderable returns null
	 * for tiles without it.
	 */
	private byte[][] tileFlags;
	static int lastFlag;
	static int flagReadCalls;
	static Drawable sharedDrawable;
	static int drawCalls;
	static int overlayCalls;
	/**
	 * Null until finish runs with at least one vertex; drawTerrainChunk draws nothing while it is
	 * null.
	 */
	private GroundBatch[] tiles;
	private float[][] normalX;
	/**
	 * Bits 0x7 switch from baked sunlight to per-vertex normals, 0x10 creates the overlay handler,
	 * and 0x20 turns high-detail textures into untextured batches.
	 */
	int renderFlags;
	private TileRenderer5 overlayHandler;
	/**
	 * Per tile, the GroundBatch for each of its vertices, in the same order as the vertex arrays.
	 */
	private GroundBatch[][][] segments;
	static int finishCalls;
	static NodeRing2 cache;
	static int tileCalls;
	static int overlayAtCalls;
	static int levelDrawCalls;

	static {
		// Only clearCaches touches this shared ring here; it sets it to null.
		cache = new NodeRing2(16);
	}

	/**
	 * Draws with no depth bias: it passes -1, which makes drawTerrainChunk reset the bias, while
	 * the other overload forwards its own bias value.
	 */
	final void drawLayerTiles(int i, int i_0_, int i_1_, boolean[][] bools, boolean bool, int i_2_) {
		try {
			drawCalls++;
			drawTerrainChunk(2188, bool, i, i_0_, bools, i_2_,
					-1, i_1_);
		} catch (RuntimeException runtimeexception) {
			// Every method rethrows runtime failures through ErrorWrapper.wrap with a short tag
			// and its arguments, with arrays shown only as null or {...}.
			throw ErrorWrapper.wrap(runtimeexception, "bja.G(" + i + ',' + i_0_ + ',' + i_1_ + ',' + (bools != null ? "{...}" : "null") + ','
					+ bool + ',' + i_2_ + ')');
		}
	}

	/* Quicksorts names[i..i_4_] in place, moving the matching ids along with them. */
	static final void sortByName(int i, short[] ids, int i_3_, String[] names, int i_4_) {
		try {
			sortCalls++;
			// Any i_3_ other than 2 runs clearCaches first; the left recursion passes 2 and the
			// right one passes i_3_ on unchanged.
			if (i_3_ != 2)
				clearCaches((byte) -80);
			if (i < i_4_) {
				// The middle element is the pivot; it is swapped to the end so the partition loop
				// can scan i..i_4_-1 and put it back afterwards.
				int i_5_ = (i + i_4_) / 2;
				int i_6_ = i;
				String pivot = names[i_5_];
				names[i_5_] = names[i_4_];
				names[i_4_] = pivot;
				short pivotId = ids[i_5_];
				ids[i_5_] = ids[i_4_];
				ids[i_4_] = pivotId;
				// Entries that pass the test are swapped down to i_6_, which then marks the first
				// entry of the right part; a null pivot moves every entry left.
				for (int i_7_ = i; i_7_ < i_4_; i_7_++) {
					if (pivot == null || names[i_7_] != null && (i_7_ & 1) > names[i_7_].compareTo(pivot)) {
						String string = names[i_7_];
						names[i_7_] = names[i_6_];
						names[i_6_] = string;
						short id = ids[i_7_];
						ids[i_7_] = ids[i_6_];
						ids[i_6_++] = id;
					}
				}
				// Swaps the pivot and its id into slot i_6_, between the two parts, and then sorts
				// each part on its own.
				names[i_4_] = names[i_6_];
				names[i_6_] = pivot;
				ids[i_4_] = ids[i_6_];
				ids[i_6_] = pivotId;
				sortByName(i, ids, 2, names, -1 + i_6_);
				sortByName(1 + i_6_, ids, i_3_, names, i_4_);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.E(" + i + ',' + (ids != null ? "{...}" : "null") + ',' + i_3_ + ','
					+ (names != null ? "{...}" : "null") + ',' + i_4_ + ')');
		}
	}

	private void drawTerrainChunk(int i, boolean bool, int i_6_,
			int i_7_, boolean[][] bools, int i_8_, int i_9_, int i_10_) {
		try {
			if (tiles != null) {
				// The square window has side 2r+1 tiles; with radius 2 that is 5, so texNameBuffer
				// must hold 25 tile indices.
				int i_11_ = 1 + (i_10_ + i_10_);
				i_11_ *= i_11_;
				if (renderer.texNameBuffer.length < i_11_)
					renderer.texNameBuffer = new int[i_11_];
				// Each index takes two bytes, so the buffer needs 2 * indexCount bytes to hold
				// every tile's indices at once.
				if (indexCount * 2 > renderer.pixelBuffer3.data.length)
					renderer.pixelBuffer3 = new ByteWriter(2 * indexCount);
				// originX and originY keep the unclamped corner so bools is still indexed from the
				// window's own corner after x and y are clamped to the grid.
				int i_12_ = i_6_ + -i_10_;
				int originX = i_12_;
				if (i_12_ < 0)
					i_12_ = 0;
				int i_13_ = -i_10_ + i_7_;
				int originY = i_13_;
				if (i_13_ < 0)
					i_13_ = 0;
				int i_14_ = i_6_ + i_10_;
				if (i_14_ > -1 + width)
					i_14_ = -1 + width;
				int i_15_ = i_7_ + i_10_;
				if (i_15_ > -1 + length)
					i_15_ = -1 + length;
				int i_16_ = 0;
				int[] is = renderer.texNameBuffer;
				// collect the visible tile indices around the centre
				for (int i_17_ = i_12_; i_17_ <= i_14_; i_17_++) {
					// With centre x 1 and radius 2, originX is -1 and x starts at 0, so grid
					// column 0 reads bools[1]; bools must be (2r+1) square.
					boolean[] bools_18_ = bools[-originX + i_17_];
					for (int i_19_ = i_13_; i_19_ <= i_15_; i_19_++) {
						if (bools_18_[-originY + i_19_])
							is[i_16_++] = i_17_ + i_19_ * width;
					}
				}
				// A bias of -1 means none; any other value is set and applied as a depth bias.
				if (i_9_ != -1) {
					renderer.setDepthBias((float) i_9_, (byte) 51);
					renderer.applyDepthBias(i - 2172);
				} else
					renderer.resetDepthBias(false);
				// Lighting is on only when a render flag in 0x7 is set, which matches finish
				// writing normals into the vertices.
				renderer.setLighting((renderFlags & 7) != 0, i - 2196);
				// Each batch gets the same list of i_16_ visible tile indices and draws its own
				// share of them.
				for (int i_20_ = 0; i_20_ < tiles.length; i_20_++) {
					tiles[i_20_].drawModel(is, 38, i_16_);
				}
				if (!taskQueue.isEmpty(119)) {
					// The active program and clip are saved here and restored after the tasks, so
					// later drawing sees the batch state again.
					int i_21_ = renderer.activeProgram;
					int i_22_ = renderer.clipX;
					renderer.setProgram(0, i_22_,
							renderer.clipY);
					renderer.setLighting(false, -8);
					renderer.setBlending(false, false);
					renderer.setAlphaTest(128, (byte) 114);
					renderer.setBlendMode((byte) -52, -2);
					renderer.bindTexture((byte) 111,
							renderer.fallbackTexture);
					renderer.setTexEnvCombine(8448, 7681, i - 2066);
					renderer.setTexEnvSource(17104, 34166, 0, 770);
					renderer.setTexEnvOperand(770, 13112, 0, 34167);
					// Walks the queue from popLast through advanceCursor until it returns null,
					// rendering each TerrainModel with the same centre, radius and visibility
					// grid.
					Node node = taskQueue.popLast((byte) -86);
					while_106_:
					do {
						for (;;) {
							if (node == null)
								break while_106_;
							((TerrainModel) node).render(i_6_, i_10_, i_7_, -37, bools);
							node = taskQueue.advanceCursor(-110);
						}
					} while (false);
					// Resets the texture source and operand and unbinds the texture before
					// restoring the saved program.
					renderer.setTexEnvSource(17104, 5890, 0, 768);
					renderer.setTexEnvOperand(770, 13112, 0, 5890);
					renderer.bindTexture((byte) 93,
							(ActorPool) null);
					renderer.setProgram(i_21_, i_22_,
							renderer.clipY);
				}
				// The overlay is drawn one unit lower on y inside its own pushed matrix, with the
				// colour and position attributes bound.
				if (overlayHandler != null) {
					OpenGL.glPushMatrix();
					OpenGL.glTranslatef(0.0F, -1.0F, 0.0F);
					renderer.bindAttributes(colorBuffer,
							positionBuffer, null, null, (byte) 11);
					overlayHandler.renderTiles(i_7_, (byte) 87, i_6_, i_10_, bool, bools);
					OpenGL.glPopMatrix();
				}
			}
			// Both callers pass 2188, so the overlay handler is kept; the other derived arguments
			// above (16, -8, 122) also come from this value.
			if (i != 2188)
				overlayHandler = null;
			renderCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.N(" + i + ',' + bool + ',' + i_6_ + ',' + i_7_ + ',' + (bools != null ? "{...}" : "null") + ','
					+ i_8_ + ',' + i_9_ + ',' + i_10_ + ')');
		}
	}

	/**
	 * Stores one tile's per-vertex arrays at (i, i_23_). is and is_25_ are offsets inside the
	 * tile. is_27_ and is_28_ are the primary and secondary colours read by finish, where a
	 * primary of -1 means uncoloured. is_29_ and is_30_ are the texture id and scale per vertex.
	 * Each vertex is bound to a GroundBatch that is shared across tiles with the same texture,
	 * scale and three tint values.
	 */
	final void addBlendedTile(int i, int i_23_, int[] is, int[] is_24_,
			int[] is_25_, int[] is_26_, int[] is_27_, int[] is_28_,
			int[] is_29_, int[] is_30_, int i_31_, int i_32_, int i_33_,
			boolean bool) {
		try {
			chunkMarks++;
			// baseHeightFlags is also allocated in the constructor, while heightCache appears only
			// once some tile supplies is_26_; tiles added before that leave null entries, which
			// finish writes as 0.
			if (is_24_ != null && baseHeightFlags == null)
				baseHeightFlags = new int[width][length][];
			if (is_26_ != null && heightCache == null)
				heightCache = new int[width][length][];
			GraphicsContext graphicsloader = renderer.graphics;
			tileXs[i][i_23_] = is;
			tileYs[i][i_23_] = is_25_;
			tileZs[i][i_23_] = is_27_;
			tileSecondaryHeights[i][i_23_] = is_28_;
			if (heightCache != null)
				heightCache[i][i_23_] = is_26_;
			if (baseHeightFlags != null)
				baseHeightFlags[i][i_23_] = is_24_;
			// One batch per vertex, so a tile can mix several textures and tints.
			GroundBatch[] models = segments[i][i_23_] = new GroundBatch[is_27_.length];
			for (int i_34_ = 0; i_34_ < is_27_.length; i_34_++) {
				int i_35_ = is_29_[i_34_];
				int i_36_ = is_30_[i_34_];
				// With flag 0x20 set, a high-detail texture becomes untextured with scale 128, so
				// those vertices join a plain batch.
				if ((0x20 & renderFlags) != 0 && i_35_ != -1 && graphicsloader.getTexture(i_35_, -99).highDetail) {
					i_36_ = 128;
					i_35_ = -1;
				}
				// Java masks shift counts, to 5 bits for the int scale and 6 bits for the longs,
				// so this packs the texture id with the scale at bit 14, the first tint at 28, the
				// second at 42 and the third at 48.
				long l = i_36_ << -275840786
						| ((long) i_31_ << 929986396 | ((long) i_33_ << 1600097520 | (long) i_32_ << -1393738006)) | i_35_;
				// walk the cached models with this key until one matches every property
				Node node = segmentCache.get(115, l);
				// Different properties can produce the same key, so cached batches under that key
				// are compared field by field before one is reused.
				while (node != null) {
					GroundBatch model = (GroundBatch) node;
					if (i_35_ == model.modelId && model.scale == i_36_
							&& model.heightOffset == i_31_
							&& i_32_ == model.originY
							&& model.originX == i_33_)
						break;
					node = segmentCache.nextNode(103);
				}
				// No match: a new batch is created and cached under the key, so later vertices
				// with the same properties share it.
				if (node == null) {
					models[i_34_] = new GroundBatch(this, i_35_, i_36_, i_31_, i_32_, i_33_);
					segmentCache.insertAfter(4070, l, models[i_34_]);
				} else
					models[i_34_] = (GroundBatch) node;
			}
			// BitOps.combine merges bit 1 into the tile's flags; findRenderable checks this bit.
			if (bool)
				tileFlags[i][i_23_] = (byte) BitOps.combine(tileFlags[i][i_23_], 1);
			// visibleSegmentCount is the largest vertex count of any one tile and sizes the
			// per-tile model list in finish. segmentCount is the total, and it sizes the
			// vertex buffer.
			if (visibleSegmentCount < is_27_.length)
				visibleSegmentCount = is_27_.length;
			segmentCount += is_27_.length;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.U(" + i + ',' + i_23_ + ',' + (is != null ? "{...}" : "null") + ','
					+ (is_24_ != null ? "{...}" : "null") + ','
					+ (is_25_ != null ? "{...}" : "null") + ','
					+ (is_26_ != null ? "{...}" : "null") + ','
					+ (is_27_ != null ? "{...}" : "null") + ','
					+ (is_28_ != null ? "{...}" : "null") + ','
					+ (is_29_ != null ? "{...}" : "null") + ','
					+ (is_30_ != null ? "{...}" : "null") + ',' + i_31_ + ',' + i_32_
					+ ',' + i_33_ + ',' + bool + ')');
		}
	}

	final void applyShading(Camera2 layer, int[] models) {
		try {
			taskCalls++;
			// The task stays queued and is drawn by drawTerrainChunk on every call.
			Node node = new TerrainModel(renderer, this, layer, models);
			taskQueue.insertAfter(node, 124);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.O(" + (layer != null ? "{...}" : "null") + ',' + (models != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns null for tiles without flag bit 0x1. Otherwise it rasterizes the tile's triangles
	 * into a square of tileSize >> shadowShift pixels. graphicsloader is reused and cleared
	 * when it fits.
	 */
	final Loader2 findRenderable(int i, int i_38_,
			Loader2 graphicsloader) {
		try {
			fetchCalls++;
			if ((tileFlags[i][i_38_] & 0x1) == 0)
				return null;
			// The bitmap side is the tile size scaled down by shadowShift; for example, tileSize
			// 128 and shadowShift 2 give a 32 x 32 raster.
			int i_39_ = tileSize >> renderer.shadowShift;
			TriangleRasterizer2 triangleraster = (TriangleRasterizer2) graphicsloader;
			TriangleRasterizer2 graphicsloader_40_;
			if (triangleraster == null
					|| !triangleraster.fitsBuffer(i_39_, (byte) 104, i_39_))
				graphicsloader_40_ = new TriangleRasterizer2(renderer, i_39_, i_39_);
			else {
				graphicsloader_40_ = triangleraster;
				graphicsloader_40_.clearPixels((byte) -111);
			}
			graphicsloader_40_.setClip(i_39_, 0, 0, 0, i_39_);
			emitTriangles(118, graphicsloader_40_, i, i_38_);
			return graphicsloader_40_;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.fa(" + i + ',' + i_38_ + ',' + (graphicsloader != null ? "{...}" : "null") + ')');
		}
	}

	/* Blends colour i over i_41_, using the top byte of i as the alpha. */
	static final int blendColor(int i, int i_41_, byte i_42_) {
		try {
			// Any guard value other than -54 returns -79 without blending.
			if (i_42_ != -54)
				return -79;
			blendCalls++;
			// An unsigned shift by 24 takes the top byte as alpha, because Java masks int shift
			// counts to 5 bits.
			int i_43_ = i >>> 444049624;
			// Red and blue are scaled together in one multiply and green in another, then shifted
			// down by 8; for 0x80FF0000 this gives 0x7F0000.
			i = ((0xff00ff & i) * i_43_ & ~0xff00ff | 0xff0000 & (0xff00 & i) * i_43_) >>> -1296403928;
			int i_44_ = -i_43_ + 255;
			// The backdrop is scaled by 255 - alpha and added; blending 0x80FF0000 over 0x0000FF
			// gives 0x7F0000 + 0x7E = 0x7F007E, and the alpha byte is not kept.
			return ((i_44_ * (i_41_ & 0xff00ff) & ~0xff00ff | (i_41_ & 0xff00) * i_44_ & 0xff0000) >>> -842736632) - -i;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.J(" + i + ',' + i_41_ + ',' + i_42_ + ')');
		}
	}

	public static void clearCaches(byte i) {
		try {
			// Sets the shared cache, toolkit and drawable to null; code using them afterwards sees
			// null.
			cache = null;
			if (i != -102)
				blendColor(-17, 63, (byte) -18);
			toolkit = null;
			sharedDrawable = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"bja.H(" + i + ')');
		}
	}

	private void emitTriangles(int i, TriangleRasterizer2 triangleraster, int i_46_, int i_47_) {
		try {
			emitCalls++;
			// The tile's x and y offsets hold three entries per triangle, so their length must be
			// a multiple of three.
			int[] is = tileXs[i_46_][i_47_];
			int[] is_48_ = tileYs[i_46_][i_47_];
			int i_49_ = is.length;
			// Both scratch arrays grow together, so they always have the same length.
			if (i_49_ > renderer.bufferNames.length) {
				renderer.queryNames = new int[i_49_];
				renderer.bufferNames = new int[i_49_];
			}
			int[] is_50_ = renderer.bufferNames;
			int[] is_51_ = renderer.queryNames;
			for (int i_52_ = 0; i_52_ < i_49_; i_52_++) {
				// Scales tile coordinates down to the rasterizer size chosen in findRenderable.
				is_50_[i_52_] = is[i_52_] >> renderer.shadowShift;
				is_51_[i_52_] = is_48_[i_52_] >> renderer.shadowShift;
			}
			// (66 - i) / 49 is zero for i from 18 to 114, and the division then throws
			// ArithmeticException. findRenderable passes 118.
			int i_53_ = 15 / ((66 - i) / 49);
			// Each pass reads three vertices and advances by three; tiles with mixed winding draw
			// only their positively wound faces.
			for (int i_54_ = 0; i_49_ > i_54_;) {
				int i_55_ = is_50_[i_54_];
				int i_56_ = is_51_[i_54_++];
				int i_57_ = is_50_[i_54_];
				int i_58_ = is_51_[i_54_++];
				int i_59_ = is_50_[i_54_];
				int i_60_ = is_51_[i_54_++];
				// only triangles with positive winding are drawn
				if (-((i_58_ - i_56_) * (i_59_ - i_57_)) + (i_55_ - i_57_)
						* (i_58_ - i_60_) > 0)
					triangleraster.drawTriangle(i_56_, i_57_, (byte) 89,
							i_60_, i_58_, i_55_, i_59_);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.D(" + i + ',' + (triangleraster != null ? "{...}" : "null") + ',' + i_46_ + ','
					+ i_47_ + ')');
		}
	}

	TerrainRenderer(GlRenderer graphicsbuffer, int i, int i_61_, int i_62_,
			int i_63_, int[][] is, int[][] is_64_, int i_65_) {
		super(i_62_, i_63_, i_65_, is);
		try {
			// A chunk is a quarter of a tile side in shift terms, so tileShift 7 gives chunkShift
			// 5 and a chunk mask of 32.
			chunkShift = -2 + tileShift;
			renderer = graphicsbuffer;
			// The height and normal grids have one more row and column than the tile grid because
			// they are indexed by tile corner.
			heightMap = new byte[i_62_ + 1][i_63_ + 1];
			tileZs = new int[i_62_][i_63_][];
			normalY = new float[1 + width][length + 1];
			segments = new GroundBatch[i_62_][i_63_][];
			tileXs = new int[i_62_][i_63_][];
			renderFlags = i_61_;
			// One slot per tile, indexed x + y * width, matching how drawTerrainChunk and
			// renderLayer turn coordinates into tile indices.
			faceIndices = new short[i_63_ * i_62_][];
			normalX = new float[width + 1][length - -1];
			tileSecondaryHeights = new int[i_62_][i_63_][];
			normalZ = new float[width + 1][length - -1];
			tileFlags = new byte[i_62_][i_63_];
			tileYs = new int[i_62_][i_63_][];
			baseHeightFlags = new int[i_62_][i_63_][];
			chunkMask = 1 << chunkShift;
			// normals from the height gradient of the neighbouring vertices
			for (int i_66_ = 1; i_66_ < length; i_66_++) {
				for (int i_67_ = 1; i_67_ < width; i_67_++) {
					int i_68_ = is_64_[i_67_ + 1][i_66_]
							- is_64_[-1 + i_67_][i_66_];
					int i_69_ = -is_64_[i_67_][i_66_ - 1]
							+ is_64_[i_67_][1 + i_66_];
					// The normal is (dx, -2s, dy) divided by its length, where s is i_65_; flat
					// ground gives (0, -1, 0), and dx = 2s gives about (0.707, -0.707, 0).
					float f = (float) (1.0 / (Math.sqrt(i_69_ * i_69_ + (i_65_ * 2 * (2 * i_65_) + i_68_ * i_68_))));
					// normalX holds the x gradient part, normalZ the vertical part and normalY the
					// row gradient part; border vertices keep zero normals.
					normalX[i_67_][i_66_] = f * i_68_;
					normalZ[i_67_][i_66_] = 2 * -i_65_ * f;
					normalY[i_67_][i_66_] = i_69_ * f;
				}
			}
			// Starts empty; addBlendedTile fills it with one entry per distinct batch and finish
			// turns it into the tiles array.
			segmentCache = new NodeRing2(128);
			// Flag 0x10 is the only way the overlay handler is created; the overlay methods do
			// nothing while it is null.
			if ((i_61_ & 0x10) != 0)
				overlayHandler = new TileRenderer5(renderer, this);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.<init>(" + (graphicsbuffer != null ? "{...}" : "null") + ',' + i + ',' + i_61_ + ','
					+ i_62_ + ',' + i_63_ + ','
					+ (is != null ? "{...}" : "null") + ','
					+ (is_64_ != null ? "{...}" : "null") + ',' + i_65_ + ')');
		}
	}

	/**
	 * Same as the first overload, but i_72_ is used as the depth bias, where -1 means no bias.
	 */
	final void drawLayerTiles(int i, int i_70_, int i_71_, boolean[][] bools, boolean bool, int i_72_, int i_73_) {
		try {
			drawTerrainChunk(2188, bool, i, i_70_, bools, i_73_,
					i_72_, i_71_);
			levelDrawCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.A(" + i + ',' + i_70_ + ',' + i_71_ + ',' + (bools != null ? "{...}" : "null") + ','
					+ bool + ',' + i_72_ + ',' + i_73_ + ')');
		}
	}

	final void clearTile(int i, int i_74_) {
		try {
			// Only counts the call; the tile's data is left unchanged.
			dirtyCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.C(" + i + ',' + i_74_ + ')');
		}
	}

	static final String readUtf(int i, ByteReader buf, int i_75_) {
		try {
			stringCalls++;
			try {
				// The stored length caps i_75_, so the method never decodes more bytes than the
				// stream declares.
				int i_76_ = buf.readCount(-32768);
				if (i_75_ >= i_76_)
					i_75_ = i_76_;
				byte[] is = new byte[i_75_];
				// The buffer moves past the compressed bytes the decoder consumed, not past i_75_
				// bytes.
				buf.position += Bounds.textCodec.huffmanDecode(i_75_, buf.data, (byte) -50, buf.position, is, 0);
				return OggSubtitleStream.decodeLatin1((byte) 97, is, i_75_, i);
			} catch (Exception exception) {
				// Any exception while reading, runtime ones included, returns a fixed fallback
				// string instead of failing.
				return "Cabbage";
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.B(" + i + ',' + (buf != null ? "{...}" : "null") + ',' + i_75_ + ')');
		}
	}

	final void finish() {
		try {
			// With no vertices the overlay is dropped and only the build arrays are released
			// below, so both draw paths draw nothing.
			if (segmentCount <= 0) {
				overlayHandler = null;
			} else {
				// Each interior level becomes h/2 plus a quarter of each of its x-neighbours...
				// more precisely a quarter of the x-1 and y-1 neighbours and an eighth of the x+1
				// and y+1 neighbours; with every level 40 this gives 20+10+5+10+5 = 50.
				byte[][] is = new byte[width - -1][length + 1];
				for (int i = 1; i < width; i++) {
					for (int i_78_ = 1; i_78_ < length; i_78_++) {
						is[i][i_78_] = (byte) ((heightMap[-1 + i][i_78_] >> -918644382)
								+ (heightMap[1 + i][i_78_] >> -1294497341)
								+ (heightMap[i][-1 + i_78_] >> 853877282)
								+ ((heightMap[i][i_78_ + 1] >> 1363273891) + (heightMap[i][i_78_] >> -1952428639)));
					}
				}
				// tiles ends up holding each distinct batch once.
				tiles = new GroundBatch[segmentCache
						.countNodes((byte) 124)];
				segmentCache.collectNodes(tiles, -1);
				// Each batch maps room for segmentCount vertices before any vertex is assigned to
				// it.
				for (int i_79_ = 0; i_79_ < tiles.length; i_79_++)
					tiles[i_79_].mapBuffer(segmentCount, 14285);
				// vertex stride in bytes: position, colour and texture coordinates, plus optional extras
				int i_80_ = 24;
				// Adds 4 bytes for the heightCache float and 12 for three normal floats, so with
				// both the stride is 40.
				if (heightCache != null)
					i_80_ += 4;
				if ((renderFlags & 0x7) != 0)
					i_80_ += 12;
				// The buffer is sized for segmentCount vertices, the most possible; sharing makes
				// the real count, vertexCount, smaller or equal.
				NativeHeapBuffer nativeheapbuffer = renderer.nativeHeap.a(i_80_ * segmentCount, false);
				Stream binaryreadwrite = new Stream(nativeheapbuffer);
				GroundBatch[] vertexModels = new GroundBatch[segmentCount];
				// The corner-sharing cache is sized from a quarter of the vertex total and never
				// below one slot.
				int i_81_ = Flags3.mixBits(32051, segmentCount / 4);
				if (i_81_ < 1)
					i_81_ = 1;
				NodeRing2 nodedeque = new NodeRing2(i_81_);
				// Scratch list of the distinct batches in one tile, sized by the largest per-tile
				// vertex count so no tile can overflow it.
				GroundBatch[] tileModels = new GroundBatch[visibleSegmentCount];
				for (int i_83_ = 0; i_83_ < width; i_83_++) {
					for (int i_84_ = 0; i_84_ < length; i_84_++) {
						if (tileZs[i_83_][i_84_] != null) {
							GroundBatch[] cellModels = segments[i_83_][i_84_];
							int[] is_86_ = tileXs[i_83_][i_84_];
							int[] is_87_ = tileYs[i_83_][i_84_];
							int[] is_88_ = tileSecondaryHeights[i_83_][i_84_];
							int[] is_89_ = tileZs[i_83_][i_84_];
							int[] is_90_ = (baseHeightFlags != null ? baseHeightFlags[i_83_][i_84_] : null);
							int[] is_91_ = (heightCache != null ? heightCache[i_83_][i_84_] : null);
							// A tile without secondary colours uses its primary colours, so the
							// two compare equal and take the primary path below.
							if (is_88_ == null)
								is_88_ = is_89_;
							// Corner normals, in the order (x,y), (x,y+1), (x+1,y+1), (x+1,y), as
							// used by the corner cases and the interpolation.
							float f = normalX[i_83_][i_84_];
							float f_93_ = normalZ[i_83_][i_84_];
							float f_94_ = normalY[i_83_][i_84_];
							float f_95_ = normalX[i_83_][1 + i_84_];
							float f_96_ = normalZ[i_83_][1 + i_84_];
							float f_97_ = normalY[i_83_][1 + i_84_];
							float f_98_ = normalX[i_83_ + 1][1 + i_84_];
							float f_99_ = normalZ[1 + i_83_][1 + i_84_];
							float f_100_ = normalY[i_83_ + 1][1 + i_84_];
							float f_101_ = normalX[i_83_ + 1][i_84_];
							float f_102_ = normalZ[i_83_ + 1][i_84_];
							float f_103_ = normalY[i_83_ + 1][i_84_];
							// Smoothed levels at the same four corners, read as 0..255.
							int i_104_ = 0xff & is[i_83_][i_84_];
							int i_105_ = 0xff & is[i_83_][1 + i_84_];
							int i_106_ = 0xff & is[i_83_ + 1][1 + i_84_];
							int i_107_ = 0xff & is[1 + i_83_][i_84_];
							int i_108_ = 0;
							// Collects each distinct batch of this tile once, with a linear
							// search, so every tint below reaches each one once.
							for (int i_109_ = 0; i_109_ < is_89_.length; i_109_++) {
								GroundBatch model = cellModels[i_109_];
								int i_110_ = 0;
								for (;;) {
									if (i_110_ >= i_108_) {
										tileModels[i_108_++] = model;
										break;
									}
									if (tileModels[i_110_] == model)
										break;
									i_110_++;
								}
							}
							// Every entry gets an index, shared or new, so the array mirrors the
							// tile's three-per-triangle vertex list.
							short[] is_111_ = (faceIndices[width * i_84_ + i_83_]
									= new short[is_89_.length]);
							for (int i_112_ = 0; i_112_ < is_89_.length; i_112_++) {
								// World coordinates are the tile origin shifted by tileShift plus
								// the in-tile offset; chunk coordinates are those shifted down by
								// chunkShift.
								int i_113_ = (i_83_ << tileShift) + is_86_[i_112_];
								int i_114_ = (i_84_ << tileShift) + is_87_[i_112_];
								int i_115_ = i_113_ >> chunkShift;
								int i_116_ = i_114_ >> chunkShift;
								int i_117_ = is_89_[i_112_];
								int i_118_ = is_88_[i_112_];
								int i_119_ = (is_90_ != null ? is_90_[i_112_] : 0);
								// Shift counts are masked as well, so the key holds the chunk row
								// in the low bits, the chunk column from bit 16, the primary
								// colour from bit 32 and the secondary from bit 48.
								long l = i_116_ | (i_115_ << 1406701744
										| ((long) i_118_ << 933112752 | (long) i_117_ << -2119534624));
								int i_121_ = is_86_[i_112_];
								int i_122_ = is_87_[i_112_];
								// Shade starts at 74 and loses the smoothed level at this point; a
								// level of 50 leaves 24.
								int i_123_ = 74;
								int i_137_ = 0;
								float f_124_;
								float f_125_;
								float f_126_;
								float f_127_ = 1.0F;
								// Vertices exactly on a tile corner take that corner's normal and
								// level directly, with no interpolation.
								if (i_121_ == 0 && i_122_ == 0) {
									i_123_ -= i_104_;
									f_124_ = f;
									f_125_ = f_93_;
									f_126_ = f_94_;
								} else if (i_121_ == 0 && i_122_ == tileSize) {
									i_123_ -= i_105_;
									f_124_ = f_95_;
									f_125_ = f_96_;
									f_126_ = f_97_;
								} else if (i_121_ == tileSize && i_122_ == tileSize) {
									i_123_ -= i_106_;
									f_124_ = f_98_;
									f_125_ = f_99_;
									f_126_ = f_100_;
								} else if (i_121_ == tileSize && i_122_ == 0) {
									i_123_ -= i_107_;
									f_124_ = f_101_;
									f_125_ = f_102_;
									f_126_ = f_103_;
								} else {
									// bilinear interpolation between the four corner normals and shades
									float f_128_ = (float) i_121_ / tileSize;
									float f_129_ = (float) i_122_ / tileSize;
									float f_130_ = (f_128_
											* (f_101_
											- f) + f);
									float f_131_ = ((f_102_
											- f_93_) * f_128_ + f_93_);
									float f_132_ = (f_128_
											* (-f_94_
											+ f_103_) + f_94_);
									float f_133_ = (f_128_
											* (-f_95_
											+ f_98_) + f_95_);
									float f_134_ = ((-f_96_
											+ f_99_) * f_128_ + f_96_);
									float f_135_ = ((f_100_
											- f_97_) * f_128_ + f_97_);
									f_124_ = f_129_ * (-f_130_ + f_133_) + f_130_;
									f_125_ = (f_134_ - f_131_) * f_129_ + f_131_;
									f_126_ = f_129_ * (-f_132_ + f_135_) + f_132_;
									// Shade is interpolated in integers along x on both edges and
									// then along y, dividing by 1 << tileShift; the normal above
									// divides by tileSize.
									int i_136_ = i_104_ - -(i_121_ * (i_107_ - i_104_) >> tileShift);
									i_123_ -= i_136_ + ((-i_136_
											+ (((-i_105_ + i_106_) * i_121_ >> tileShift) + i_105_))
											* i_122_ >> tileShift);
								}
								// A primary colour of -1 leaves i_137_ at 0 and the facing factor
								// at 1.
								if (i_117_ != -1) {
									// Lightness is shade times the colour's low seven bits over
									// 128, clamped to 2..126; shade 24 with lightness 64 gives 12.
									int i_136_ = i_123_ * (0x7f & i_117_) >> 1356029191;
									if (i_136_ < 2)
										i_136_ = 2;
									else if (i_136_ > 126)
										i_136_ = 126;
									if ((renderFlags & 0x7) == 0) {
										float f_138_ = (renderer.sunDirection[1] * f_125_
												+ renderer.sunDirection[0] * f_124_ + renderer.sunDirection[2] * f_126_);
										// For the facing factor, the sunDirection dot product is
										// scaled by diffuseIntensity when positive and by backLightIntensity
										// otherwise, then added to ambientIntensity. It is used only when
										// render flags 0x7 are clear; otherwise the normal is
										// written into the vertex.
										f_127_ = (renderer.ambientIntensity + (!(f_138_ > 0.0F) ? renderer.backLightIntensity : renderer.diffuseIntensity) * f_138_);
									}
									// The table index keeps the colour's bits above 0x7f and swaps
									// in the new lightness.
									i_137_ = ColorTables.colorTable[0xff80 & i_117_ | i_136_];
								}
								// vertices on chunk corners are shared through the index cache
								Node node = null;
								// Shared only when both world coordinates are multiples of
								// chunkMask; with a mask of 32, (64, 96) is shared and (80, 96) is
								// not.
								if ((chunkMask - 1 & i_113_) == 0 && (i_114_ & -1 + chunkMask) == 0)
									node = nodedeque.get(101, l);
								int i_139_;
								if (node == null) {
									int i_140_;
									// The written colour comes from the secondary value when it
									// differs from the primary, with its own lightness and,
									// without normals, sunlight scaling per channel.
									if (i_118_ != i_117_) {
										int i_141_ = (0x7f & i_118_) * i_123_ >> -952342073;
										if (i_141_ < 2)
											i_141_ = 2;
										else if (i_141_ > 126)
											i_141_ = 126;
										i_140_ = ColorTables.colorTable[i_141_ | 0xff80 & i_118_];
										if ((renderFlags & 0x7) == 0) {
											float f_142_ = renderer.sunDirection[2] * f_126_
													+ (renderer.sunDirection[1] * f_125_ + f_124_ * renderer.sunDirection[0]);
											float f_143_ = renderer.ambientIntensity
													+ (f_142_ > 0.0F ? renderer.diffuseIntensity : renderer.backLightIntensity) * f_142_;
											// Each channel is scaled by the facing factor and
											// clamped to 0..255 before it is packed back as
											// 0xRRGGBB.
											int i_144_ = i_140_ >> 1078948752 & 0xff;
											int i_145_ = (0xffd8 & i_140_) >> 1392626984;
											int i_146_ = i_140_ & 0xff;
											int i_147_ = (int) (i_144_ * f_143_);
											int i_148_ = (int) (i_145_ * f_143_);
											if (i_147_ < 0)
												i_147_ = 0;
											else if (i_147_ > 255)
												i_147_ = 255;
											if (i_148_ < 0)
												i_148_ = 0;
											else if (i_148_ > 255)
												i_148_ = 255;
											int i_149_ = (int) (i_146_ * f_143_);
											if (i_149_ < 0)
												i_149_ = 0;
											else if (i_149_ > 255)
												i_149_ = 255;
											i_140_ = i_147_ << -2128338192 | i_148_ << 1783177032
													| i_149_;
										}
									} else
										i_140_ = i_137_;
									// Both branches write the same layout: position (x, base plus
									// ground height, y), colour bytes R, G, B and 0xFF, then x and
									// y again as texture coordinates, then the optional float and
									// normal; packedFormat only picks the Stream writer, a or b.
									if (!renderer.packedFormat) {
										binaryreadwrite.b((float) i_113_);
										binaryreadwrite.b((float) (i_119_ + heightAt(i_113_, i_114_, 72)));
										binaryreadwrite.b((float) i_114_);
										binaryreadwrite.c((byte) (i_140_ >> 615832816));
										binaryreadwrite.c((byte) (i_140_ >> 1071723304));
										binaryreadwrite.c((byte) i_140_);
										binaryreadwrite.c(-1);
										binaryreadwrite.b((float) i_113_);
										binaryreadwrite.b((float) i_114_);
										if (heightCache != null)
											binaryreadwrite.b((float) (is_91_ != null ? is_91_[i_112_] - 1 : 0));
										if ((renderFlags & 0x7) != 0) {
											binaryreadwrite.b(f_124_);
											binaryreadwrite.b(f_125_);
											binaryreadwrite.b(f_126_);
										}
									} else {
										binaryreadwrite.a((float) i_113_);
										binaryreadwrite.a((float) (i_119_ + heightAt(i_113_, i_114_, 94)));
										binaryreadwrite.a((float) i_114_);
										binaryreadwrite.c((byte) (i_140_ >> -923708624));
										binaryreadwrite.c((byte) (i_140_ >> -1068037240));
										binaryreadwrite.c((byte) i_140_);
										binaryreadwrite.c(-1);
										binaryreadwrite.a((float) i_113_);
										binaryreadwrite.a((float) i_114_);
										if (heightCache != null)
											binaryreadwrite.a((float) (is_91_ != null ? is_91_[i_112_] - 1 : 0));
										if ((renderFlags & 0x7) != 0) {
											binaryreadwrite.a(f_124_);
											binaryreadwrite.a(f_125_);
											binaryreadwrite.a(f_126_);
										}
									}
									// Indices are stored as shorts and read back masked to 16
									// bits, so up to 65536 distinct vertices fit.
									i_139_ = vertexCount++;
									is_111_[i_112_] = (short) i_139_;
									// Uncoloured vertices get no owning batch, and the later fill
									// and flag passes skip them.
									if (i_117_ != -1)
										vertexModels[i_139_] = cellModels[i_112_];
									nodedeque.insertAfter(4070, l, new CachedIndex(is_111_[i_112_]));
								} else {
									// A shared vertex reuses the cached index, and nothing new is
									// written to the buffer.
									is_111_[i_112_] = ((CachedIndex) node).index;
									i_139_ = is_111_[i_112_] & 0xffff;
									// The batch with the lower key owns a shared vertex; an owner
									// with key 9 is replaced by one with key 4.
									if (i_117_ != -1 && vertexModels[i_139_].key > cellModels[i_112_].key)
										vertexModels[i_139_] = cellModels[i_112_];
								}
								// Every batch in the tile receives this entry's facing factor,
								// primary colour, vertex index and shade, even when it does not
								// own the vertex.
								for (int i_150_ = 0; i_150_ < i_108_; i_150_++)
									tileModels[i_150_].applyTint(true, f_127_,
											i_137_, i_139_, i_123_);
								indexCount++;
							}
						}
					}
				}
				// Each owned vertex is filled into its owning batch once.
				for (int i_153_ = 0; i_153_ < vertexCount; i_153_++) {
					GroundBatch model = vertexModels[i_153_];
					if (model != null)
						model.fillBuffer(i_153_, 108);
				}
				// Second pass, over triangles: each batch that owns a corner marks the face, then
				// the lowest-key owner also fills all owned corners and marks the face.
				for (int i_142_ = 0; i_142_ < width; i_142_++) {
					for (int i_143_ = 0; i_143_ < length; i_143_++) {
						short[] is_145_ = (faceIndices[i_142_ + width * i_143_]);
						if (is_145_ != null) {
							int i_144_ = 0;
							for (int i_146_ = 0; i_146_ < is_145_.length;) {
								int i_147_ = 0xffff & is_145_[i_146_++];
								int i_148_ = is_145_[i_146_++] & 0xffff;
								int i_149_ = is_145_[i_146_++] & 0xffff;
								GroundBatch first = vertexModels[i_147_];
								GroundBatch second = vertexModels[i_148_];
								GroundBatch third = vertexModels[i_149_];
								// lowest ends up as the owner with the smallest key among the
								// triangle's coloured corners.
								GroundBatch lowest = null;
								if (first != null) {
									first.setFlag(i_142_, i_143_, i_144_, (byte) 88);
									lowest = first;
								}
								if (second != null) {
									second.setFlag(i_142_, i_143_, i_144_,
											(byte) 103);
									if (lowest == null || second.key < lowest.key)
										lowest = second;
								}
								if (third != null) {
									third.setFlag(i_142_, i_143_, i_144_, (byte) 45);
									if (lowest == null || third.key < lowest.key)
										lowest = third;
								}
								if (lowest != null) {
									if (first != null)
										lowest.fillBuffer(i_147_, 122);
									if (second != null)
										lowest.fillBuffer(i_148_, 126);
									if (third != null)
										lowest.fillBuffer(i_149_, 107);
									lowest.setFlag(i_142_, i_143_, i_144_, (byte) 54);
								}
								// i_144_ is the triangle number within the tile, reset per tile.
								i_144_++;
							}
						}
					}
				}
				binaryreadwrite.a();
				// The native buffer becomes one GPU vertex buffer with stride i_80_; all
				// attributes below read from it.
				bufferHandle = renderer.createVertexBuffer(binaryreadwrite.c(), nativeheapbuffer, i_80_, false,
						(byte) -49);
				// 5126 is GL_FLOAT: the three position floats start at byte 0.
				positionBuffer = new VertexAttribute(
						bufferHandle, 5126, 3, 0);
				// Despite its name, texBuffer reads the four colour bytes at offset 12 (5121 is
				// GL_UNSIGNED_BYTE).
				texBuffer = new VertexAttribute(bufferHandle, 5121, 4, 12);
				int i_154_;
				// colorBuffer reads the floats from offset 16: two texture coordinates, or three
				// when the heightCache float follows; i_154_ is where the normals start.
				if (heightCache == null) {
					colorBuffer = new VertexAttribute(
							bufferHandle, 5126, 2, 16);
					i_154_ = 24;
				} else {
					colorBuffer = new VertexAttribute(
							bufferHandle, 5126, 3, 16);
					i_154_ = 28;
				}
				if ((renderFlags & 0x7) != 0)
					extraBuffer = new VertexAttribute(
							bufferHandle, 5126, 3, i_154_);
				// Batches are sorted by key with BatchSorter, which sets the order
				// drawTerrainChunk draws them in, after each batch gets room for vertexCount
				// vertices.
				long[] ls = new long[tiles.length];
				for (int i_155_ = 0; i_155_ < tiles.length; i_155_++) {
					GroundBatch model = tiles[i_155_];
					ls[i_155_] = model.key;
					model.allocateBuffer(10, vertexCount);
				}
				BatchSorter.sort(tiles, ls, (byte) 126);
				// The overlay allocates its tiles only now, after the mesh exists.
				if (overlayHandler != null)
					overlayHandler.allocateTiles(0);
			}
			finishCalls++;
			// The build arrays are dropped on both paths. addBlendedTile, addTile and applyShadow fail
			// after this.
			tileZs = null;
			tileYs = null;
			tileXs = null;
			segmentCache = null;
			tileSecondaryHeights = null;
			normalY = null;
			normalZ = null;
			normalX = null;
			heightCache = null;
			baseHeightFlags = null;
			heightMap = null;
			segments = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.YA(" + ')');
		}
	}

	static final void readTileFlags(ByteReader buf, byte i) {
		try {
			// A guard other than -55 sets lastFlag to -127; the records are read either way.
			if (i != -55)
				lastFlag = -127;
			// Each of RecordCount.total records is a count-encoded pool index followed by an
			// unsigned short.
			for (int i_157_ = 0; i_157_ < RecordCount.total; i_157_++) {
				int i_158_ = buf.readCount(-32768);
				int i_159_ = buf.readUnsignedShort((byte) 98);
				// ~v == -65536 holds only for v == 65535, so 0xFFFF reads as -1.
				if (~i_159_ == -65536)
					i_159_ = -1;
				// A record for an empty pool slot is still read, so the stream stays aligned.
				if (ModelBuilder.pool[i_158_] != null)
					ModelBuilder.pool[i_158_].refCount = i_159_;
			}
			flagReadCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"bja.I(" + (buf != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	static final String toRadixString(int i, int i_160_, boolean bool,
			byte i_161_) {
		try {
			radixCalls++;
			// ~r > -3 means r < 2 and ~r < -37 means r > 36, so only radixes 2 to 36 are accepted.
			if (~i_160_ > -3 || ~i_160_ < -37)
				throw new IllegalArgumentException(
						"Invalid radix:" + i_160_);
			// For a non-negative i with bool set, the result gets a leading '+'; other cases go to
			// Integer.toString.
			if (bool && ~i <= -1) {
				int i_162_ = 2;
				int i_163_ = i / i_160_;
				while (~i_163_ != -1) {
					i_162_++;
					i_163_ /= i_160_;
				}
				// Throws ArithmeticException unless (17 - i_161_) / 35 is nonzero, which needs
				// i_161_ <= -18 or i_161_ >= 52.
				int i_167_ = 82 % ((17 - i_161_) / 35);
				char[] cs = new char[i_162_];
				cs[0] = '+';
				// Digits are filled from the right, with 10 and above mapped to letters from 'a';
				// 255 in radix 16 gives "+ff" and 0 gives "+0".
				for (int i_164_ = i_162_ - 1; i_164_ > 0; i_164_--) {
					int i_165_ = i;
					i /= i_160_;
					int i_166_ = i_165_ + -(i * i_160_);
					if (~i_166_ <= -11)
						cs[i_164_] = (char) (87 + i_166_);
					else
						cs[i_164_] = (char) (48 + i_166_);
				}
				return new String(cs);
			}
			return Integer.toString(i, i_160_);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.F(" + i + ',' + i_160_ + ',' + bool + ',' + i_161_
					+ ')');
		}
	}

	final void detachRenderable(Loader2 graphicsloader, int i,
			int i_167_, int i_168_, int i_169_, boolean bool) {
		try {
			overlayCalls++;
			// Nothing happens without an overlay handler or a renderable.
			if (overlayHandler == null || graphicsloader == null)
				return;
			// The spotTable product is shifted right by 8, then converted to overlay block
			// coordinates by shadowShift. canDraw and attachRenderable use the same
			// conversion.
			int i_170_ = -(i_167_ * renderer.shadowOffsetX >> -622000568) + i >> renderer.shadowShift;
			int i_171_ = -(i_167_ * renderer.shadowOffsetY >> 1703369800) + i_168_ >> renderer.shadowShift;
			// The converted column goes first and the row second, the reverse of
			// attachRenderable's call.
			overlayHandler.drawBlockRow(i_171_,
					graphicsloader, i_170_, (byte) 73);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.wa(" + (graphicsloader != null ? "{...}" : "null") + ',' + i + ',' + i_167_
					+ ',' + i_168_ + ',' + i_169_ + ',' + bool + ')');
		}
	}

	final boolean canDraw(Loader2 graphicsloader, int i,
			int i_172_, int i_173_, int i_174_, boolean bool) {
		try {
			hitTests++;
			// Returns false without an overlay handler or a renderable; otherwise it returns the
			// result of clipAndDraw.
			if (overlayHandler != null && graphicsloader != null) {
				int i_175_ = i - (renderer.shadowOffsetX * i_172_ >> 2038634216) >> renderer.shadowShift;
				int i_176_ = i_173_ + -(renderer.shadowOffsetY * i_172_ >> -2022548920) >> renderer.shadowShift;
				return overlayHandler.clipAndDraw(
						i_176_, i_175_, graphicsloader, (byte) -67);
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.L(" + (graphicsloader != null ? "{...}" : "null") + ',' + i + ',' + i_172_
					+ ',' + i_173_ + ',' + i_174_ + ',' + bool + ')');
		}
	}

	final void attachRenderable(Loader2 graphicsloader, int i,
			int i_177_, int i_178_, int i_179_, boolean bool) {
		try {
			overlayAtCalls++;
			if (overlayHandler == null || graphicsloader == null)
				return;
			// Same offset-and-shift conversion as detachRenderable, but the result goes to
			// drawBlockCol.
			int i_180_ = -(renderer.shadowOffsetX * i_177_ >> 1064810728) + i >> renderer.shadowShift;
			int i_181_ = i_178_ - (renderer.shadowOffsetY * i_177_ >> 297226184) >> renderer.shadowShift;
			overlayHandler.drawBlockCol(i_180_,
					i_181_, graphicsloader, -16);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.CA(" + (graphicsloader != null ? "{...}" : "null") + ',' + i + ',' + i_177_
					+ ',' + i_178_ + ',' + i_179_ + ',' + bool + ')');
		}
	}

	final void renderLayer(int i, int i_182_, int i_183_, int i_184_, int i_185_, int i_186_, int i_187_, boolean[][] bools) {
		try {
			layerCalls++;
			// No mesh was built, so there is nothing to draw and no GL state is changed.
			if (segmentCount <= 0)
				return;
			// Depth test, fog, blending, alpha test and texture are turned off so the mesh draws
			// as plain flat colour.
			renderer.resetTransform((byte) -113);
			renderer.setDepthTest((byte) 125, false);
			renderer.setLighting(false, -8);
			renderer.setFog((byte) 29, false);
			renderer.setBlending(false, false);
			renderer.setAlphaTest(0, (byte) 124);
			renderer.setBlendMode((byte) -52, -2);
			renderer.bindTexture((byte) 77,
					(ActorPool) null);
			// orthographic projection over the requested area
			Matrices.scratch[11] = 0.0F;
			Matrices.scratch[14] = 0.0F;
			Matrices.scratch[4] = 0.0F;
			Matrices.scratch[8] = 0.0F;
			Matrices.scratch[2] = 0.0F;
			Matrices.scratch[9] = 0.0F;
			Matrices.scratch[7] = 0.0F;
			Matrices.scratch[6] = 0.0F;
			Matrices.scratch[10] = 0.0F;
			Matrices.scratch[15] = 1.0F;
			// glLoadMatrixf reads the array column-major, so [0] and [5] are the x and y scales,
			// set from i_183_ / 128 per tile against the view size, and [12] and [13] are the
			// translations.
			Matrices.scratch[5] = i_183_ / (128.0F * tileSize * renderer.height);
			Matrices.scratch[12] = -((i_183_ * i_184_ / 128.0F - i * 2) / renderer.viewWidth) + -1.0F;
			Matrices.scratch[0] = i_183_ / (renderer.viewWidth * (128.0F * tileSize));
			Matrices.scratch[1] = 0.0F;
			Matrices.scratch[3] = 0.0F;
			Matrices.scratch[13] = -((2 * i_182_ + i_183_ * i_187_ / 128.0F) / renderer.height) + 1.0F;
			OpenGL.glMatrixMode(5889);
			OpenGL.glLoadMatrixf(Matrices.scratch, 0);
			// This modelview has columns (1,0,0), (0,0,1) and (0,1,0), so vertex z, written from
			// the tile row, becomes screen y and vertex height becomes depth.
			Matrices.scratch[0] = 1.0F;
			Matrices.scratch[15] = 1.0F;
			Matrices.scratch[7] = 0.0F;
			Matrices.scratch[4] = 0.0F;
			Matrices.scratch[8] = 0.0F;
			Matrices.scratch[12] = 0.0F;
			Matrices.scratch[13] = 0.0F;
			Matrices.scratch[5] = 0.0F;
			Matrices.scratch[1] = 0.0F;
			Matrices.scratch[9] = 1.0F;
			Matrices.scratch[11] = 0.0F;
			Matrices.scratch[14] = 0.0F;
			Matrices.scratch[3] = 0.0F;
			Matrices.scratch[10] = 0.0F;
			Matrices.scratch[6] = 1.0F;
			Matrices.scratch[2] = 0.0F;
			OpenGL.glMatrixMode(5888);
			OpenGL.glLoadMatrixf(Matrices.scratch, 0);
			// With flags 0x7 set, the vertices carry normals, so lights are enabled; otherwise the
			// baked colours are drawn unlit.
			if ((renderFlags & 0x7) == 0)
				renderer.setLighting(false, -8);
			else {
				renderer.setLighting(true, -8);
				renderer.enableLights((byte) -40);
			}
			// Binds all four attributes, including extraBuffer, which is null when no normals were
			// written.
			renderer.bindAttributes(colorBuffer, positionBuffer,
					texBuffer, extraBuffer, (byte) 11);
			// ~a > ~b means a < b: the buffer grows when it holds fewer than 2 * indexCount bytes,
			// and otherwise is rewound and reused.
			if (~renderer.pixelBuffer3.data.length > ~(indexCount
					* 2))
				renderer.pixelBuffer3 = new ByteWriter(indexCount * 2);
			else
				renderer.pixelBuffer3.position = 0;
			int i_188_ = 0;
			ByteReader indexData = renderer.pixelBuffer3;
			if (!renderer.packedFormat) {
				// Rows i_185_ to i_187_ - 1 and columns i_184_ to i_186_ - 1; i_190_ walks the
				// tile index along the row, whether or not the tile is drawn.
				for (int i_189_ = i_185_; i_189_ < i_187_; i_189_++) {
					int i_190_ = i_184_ + i_189_ * width;
					for (int i_191_ = i_184_; i_191_ < i_186_; i_191_++) {
						// bools is indexed from the rectangle's corner, so it must be at least
						// (i_186_ - i_184_) by (i_187_ - i_185_).
						if (bools[i_191_ - i_184_][i_189_ - i_185_]) {
							short[] is = faceIndices[i_190_];
							if (is != null) {
								for (int i_192_ = 0; ~i_192_ > ~is.length; i_192_++) {
									i_188_++;
									// Indices are written as 16-bit values masked to 0..65535 with
									// writeShortLE here and writeShort on the packed path.
									indexData.writeShortLE(124, 0xffff & is[i_192_]);
								}
							}
						}
						i_190_++;
					}
				}
			} else {
				for (int i_193_ = i_185_; i_193_ < i_187_; i_193_++) {
					int i_194_ = i_193_ * width + i_184_;
					for (int i_195_ = i_184_; i_186_ > i_195_; i_195_++) {
						if (bools[-i_184_ + i_195_][i_193_ - i_185_]) {
							short[] is = faceIndices[i_194_];
							if (is != null) {
								for (int i_196_ = 0; ~is.length < ~i_196_; i_196_++) {
									indexData.writeShort(is[i_196_] & 0xffff, -32466);
									i_188_++;
								}
							}
						}
						i_194_++;
					}
				}
			}
			// Draws only when some tile in the rectangle had faces; the index buffer wraps the
			// bytes written so far (5123 is GL_UNSIGNED_SHORT).
			if (i_188_ > 0) {
				ShaderLoader indexBuffer = new ShaderLoader(renderer, 5123,
						indexData.data, indexData.position);
				renderer.drawElements(false, 0, 4, i_188_, indexBuffer);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.K(" + i + ',' + i_182_ + ',' + i_183_ + ',' + i_184_ + ',' + i_185_
					+ ',' + i_186_ + ',' + i_187_ + ','
					+ (bools != null ? "{...}" : "null") + ')');
		}
	}

	final void applyShadow(int i, int i_197_, int i_198_) {
		try {
			// Keeps the largest level per vertex, compared unsigned, so repeated calls can raise a
			// level but never lower it; values up to 255 fit.
			if (i_198_ > (0xff & heightMap[i][i_197_]))
				heightMap[i][i_197_] = (byte) i_198_;
			levelCalls++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "bja.ka(" + i + ',' + i_197_ + ',' + i_198_ + ')');
		}
	}

	/**
	 * Expands each face (vertexA/B/C index into the vertex arrays) to three entries and passes
	 * them to addBlendedTile. Per-face values repeat on all three entries. texV falls back to texU
	 * when null, and vertsY and secondaryHeights are optional.
	 */
	final void addTile(int localX, int localY, int[] vertsX, int[] vertsY, int[] vertsZ, int[] secondaryHeights, int[] vertexA, int[] vertexB, int[] vertexC, int[] texU, int[] texV, int[] colour, int[] texColour, int heightFlag, int texture, int shape, boolean flag) {
		try {
			tileCalls++;
			// The face count comes from texU; every other per-face array must be at least this
			// long.
			int faceCount = texU.length;
			int[] tileHeights = new int[faceCount * 3];
			int[] tileMapped = new int[faceCount * 3];
			int[] tileColours = new int[faceCount * 3];
			int[] tileTexColours = new int[faceCount * 3];
			int[] tileUs = new int[faceCount * 3];
			int[] tileVs = new int[faceCount * 3];
			// Optional inputs produce optional outputs, so addBlendedTile sees null and skips
			// them.
			int[] tileBase = (vertsY != null) ? new int[faceCount * 3] : null;
			int[] tileSec = (secondaryHeights != null) ? new int[faceCount * 3] : null;

			// expand the indexed faces into three vertices each
			int outIndex = 0;
			// Each face writes three consecutive entries, for corners A, B and C, copying
			// per-vertex data by index and per-face data as is.
			for (int i = 0; i < faceCount; i++) {
				int ivA = vertexA[i];
				int ivB = vertexB[i];
				int ivC = vertexC[i];

				tileHeights[outIndex] = vertsX[ivA];
				tileMapped[outIndex] = vertsZ[ivA];
				tileColours[outIndex] = texU[i];
				tileUs[outIndex] = colour[i];
				tileVs[outIndex] = texColour[i];
				// texV may be null, in which case the secondary value repeats texU.
				tileTexColours[outIndex] = (texV == null) ? texU[i] : texV[i];
				if (vertsY != null) tileBase[outIndex] = vertsY[ivA];
				if (secondaryHeights != null) tileSec[outIndex] = secondaryHeights[ivA];
				outIndex++;

				tileHeights[outIndex] = vertsX[ivB];
				tileMapped[outIndex] = vertsZ[ivB];
				tileColours[outIndex] = texU[i];
				tileUs[outIndex] = colour[i];
				tileVs[outIndex] = texColour[i];
				tileTexColours[outIndex] = (texV != null) ? texV[i] : texU[i];
				if (vertsY != null) tileBase[outIndex] = vertsY[ivB];
				if (secondaryHeights != null) tileSec[outIndex] = secondaryHeights[ivB];
				outIndex++;

				tileHeights[outIndex] = vertsX[ivC];
				tileMapped[outIndex] = vertsZ[ivC];
				tileColours[outIndex] = texU[i];
				tileUs[outIndex] = colour[i];
				tileVs[outIndex] = texColour[i];
				tileTexColours[outIndex] = (texV == null) ? texU[i] : texV[i];
				if (vertsY != null) tileBase[outIndex] = vertsY[ivC];
				if (secondaryHeights != null) tileSec[outIndex] = secondaryHeights[ivC];
				outIndex++;
			}

			// By position, texU and texV fill addBlendedTile's primary and secondary colour slots,
			// colour and texColour fill its texture id and scale slots, and vertsY and
			// secondaryHeights fill the base-offset and extra-float slots.
			addBlendedTile(localX, localY, tileHeights, tileBase, tileMapped,
					tileSec, tileColours, tileTexColours, tileUs,
					tileVs, heightFlag, texture, shape, flag);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"bja.M(" + localX + ',' + localY + ',' + (vertsX != null ? "{...}" : "null") + ',' + (vertsY != null ? "{...}" : "null") + ',' + (vertsZ != null ? "{...}" : "null")
							+ ',' + (secondaryHeights != null ? "{...}" : "null") + ',' + (vertexA != null ? "{...}" : "null") + ',' + (vertexB != null ? "{...}" : "null") + ',' + (vertexC != null ? "{...}" : "null")
							+ ',' + (texU != null ? "{...}" : "null") + ',' + (texV != null ? "{...}" : "null") + ',' + (colour != null ? "{...}" : "null") + ',' + (texColour != null ? "{...}" : "null")
							+ ',' + heightFlag + ',' + texture + ',' + shape + ',' + flag + ')');
		}
	}
}
