/**
 * One thread's drawing context of the software renderer (SoftwareRenderer keeps one per render
 * thread and finds it by the thread bound to it): the triangle rasteriser, the fog and depth
 * settings that thread draws with, and the scratch arrays MeshModel and TerrainTileRenderer project
 * vertices into, so threads never share them.
 */
final class Factory {
	/**
	 * Room of the per-vertex and per-face scratch arrays: the model format counts vertices and faces
	 * in 16 bits.
	 */
	private static final int SCRATCH_SIZE = 65536;

	/**
	 * The owner of this context; refresh asks it for the current buffer size.
	 */
	private final SoftwareRenderer renderer;
	/** The thread bound to this context; null while none is. */
	Runnable thread;
	/**
	 * Made in the constructor with both the renderer and this context, and replaced only through
	 * its row table in refresh.
	 */
	Rasterizer2 rasterizer;
	/** The model-to-view transform of this thread's draws. */
	AffineMatrix transform = new AffineMatrix();

	/** Whether fog is drawn (models fade into it by depth past fogStart; setFog), and its RGB colour. */
	boolean fogEnabled;
	int fogColor;
	/** The colour that pushFog saved and popFog brings back; fogOverridden while pushed. */
	int savedFogColor;
	boolean fogOverridden;
	/** Depths where fog starts and where it is full. */
	int fogStart;
	int fogEnd;
	/**
	 * Whether models fade into the fog by height, between the two heights given. No toolkit call of the
	 * first commit turns it on (setFogParams does nothing in the software renderer).
	 */
	boolean heightFog;
	int heightFogStart;
	int heightFogFull;
	/** The depth past which particles are not drawn. */
	int depthLimit;
	/** Whether triangles test and keep to the depth buffer. */
	boolean depthTest = true;
	/** Set while drawing under water (TerrainTileRenderer). */
	boolean underwater;

	/** The clip width and projection centre MeshModel took for its current draw. */
	int screenWidth;
	int centerX;
	int centerY;

	/**
	 * Per-vertex scratch indexed by vertex number; 65536 slots cover every 16-bit index from 0 to
	 * 65535. The eleven arrays of this size take 11 x 65536 x 4 bytes, about 2.75 MiB per context.
	 */
	int[] vertexHeights = new int[SCRATCH_SIZE];
	int[] viewX = new int[SCRATCH_SIZE];
	int[] viewY = new int[SCRATCH_SIZE];
	int[] viewDepth = new int[SCRATCH_SIZE];
	int[] screenX = new int[SCRATCH_SIZE];
	int[] screenY = new int[SCRATCH_SIZE];
	int[] depths = new int[SCRATCH_SIZE];
	int[] vertexShade = new int[SCRATCH_SIZE];
	/**
	 * Per-face scratch; the constructor fills it with -1 before any draw can read it.
	 */
	int[] spriteIndex = new int[SCRATCH_SIZE];
	int[] visitStamp = new int[SCRATCH_SIZE];
	int[] visitStampB = new int[SCRATCH_SIZE];
	/** The corners of one box or clipped triangle. */
	int[] scratchX = new int[10];
	int[] scratchY = new int[10];
	int[] scratchZ = new int[10];
	/**
	 * Ten slots each, so any shape passed through these arrays may have at most ten corners.
	 */
	int[] clipX = new int[10];
	int[] clipY = new int[10];
	int[] clipZ = new int[10];
	int[] clipColors = new int[10];
	/** Two texture coordinates. */
	float[] uvScratch = new float[2];
	/** The models MeshModel.createChild edits into, two for each of its slots 1 to 5. */
	MeshModel frameSetB;
	MeshModel frameSetC;
	MeshModel frameSetD;
	MeshModel frameSetE;
	MeshModel frameSetF;
	MeshModel frameSetG;
	MeshModel frameSetH;
	MeshModel frameSetI;
	MeshModel frameSetJ;
	MeshModel frameSetK;

	Factory(SoftwareRenderer renderer) {
		this.renderer = renderer;
		// The rasteriser must be made before the refresh call below, which reads its rowOffsets;
		// made in the other order, the refresh would throw NullPointerException.
		rasterizer = new Rasterizer2(renderer, this);
		// Ten models are made once here, one per field, each tied to this context's renderer.
		frameSetB = new MeshModel(renderer);
		frameSetC = new MeshModel(renderer);
		frameSetD = new MeshModel(renderer);
		frameSetE = new MeshModel(renderer);
		frameSetF = new MeshModel(renderer);
		frameSetG = new MeshModel(renderer);
		frameSetH = new MeshModel(renderer);
		frameSetI = new MeshModel(renderer);
		frameSetJ = new MeshModel(renderer);
		frameSetK = new MeshModel(renderer);
		// -1 marks a face without a sprite, as MeshModel.projectAndDraw leaves it after each draw.
		java.util.Arrays.fill(spriteIndex, -1);
		// Sizes the row table for the current buffer height straight away, so the context can draw
		// as soon as it is made.
		refresh((byte) 0);
	}

	/** Binds thread to this context (null frees it). The guard is not used. */
	final void bindThread(byte guard, Thread thread) {
		// Overwrites any earlier binding without a check and with no synchronisation.
		this.thread = thread;
	}

	/**
	 * Follows a change of the renderer's buffer: the rasteriser's row table must hold a row for
	 * each row of the buffer. The guard is not used.
	 */
	final void refresh(byte guard) {
		// getSize fills a two-slot array; only size[1], the row count, is used here.
		int[] size = new int[2];
		renderer.getSize(size);
		// The table only grows. A smaller buffer keeps the larger table, so every row index stays
		// in range: going from 768 to 600 rows keeps 768 entries, while going to 1024 makes a new
		// array.
		if (rasterizer.rowOffsets.length < size[1]) {
			// The new array starts with every entry at zero, and nothing in this method fills it
			// in.
			rasterizer.rowOffsets = new int[size[1]];
		}
	}
}
