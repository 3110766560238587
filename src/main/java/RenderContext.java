/*
 * Keeps the hardware toolkits' render state as plain fields that setters write and getters read
 * back, with many names sharing one field: depthWrite alone has five writers, and one target field
 * serves every texture unit, so the last call wins whatever name it used. Getters answer the live
 * objects, not copies, so editing a returned matrix or the projection array changes what every
 * later getter sees. Device work and most queries do nothing or answer null, 0 or false, so
 * callers must cope with a null texture, buffer, model or camera. Native memory is reached only
 * through nativeHeap, and the one static, shuffledBytes, builds its table with no instance.
 */
import jaclib.memory.Buffer;
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeap;
import jaclib.memory.heap.NativeHeapBuffer;

import java.awt.Canvas;
import java.awt.Rectangle;
import java.util.Random;

/**
 * The plain stand-in of the hardware toolkits' base class: the Direct3D toolkit (type 3,
 * D3DRenderer) and the OpenGL toolkit that GlLoader makes (type 5) extend it, and the hardware
 * passes (terrain, water, lighting, glyphs, model batches) call it. A renderer is not rebuilt
 * here, and the jaggl and jagdx stand-ins make no context or device, so no hardware toolkit is
 * ever constructed and the client keeps to its software renderer. This class therefore holds
 * only what its callers use: the state they read as plain fields, setters that set them, getters
 * that return them, and calls that would drive the device with no body. Factories of device
 * buffers and textures make nothing and answer null. RenderBase's drawing and state calls stand
 * here the same way, once for both toolkits (D3DRenderer and Canvas2 add only their own members).
 * Arguments named guard are the callers' opaque checks and are not used. The statics at the end
 * are StateFlag's call counters.
 */
abstract class RenderContext extends RenderBase {

	/** The primitive type of indexed triangle lists, as drawIndexed takes it. */
	static final int triangleList = 0;

	/** The byte order of vertex colours the device takes: ModelBuilder5 writes one order for 0. */
	int colorOrder;
	/** Shift from scene units to the tile grid of the terrain. */
	int scaleShift;
	/** Direction of the sun light, x, y and z. */
	float[] lightDirection = new float[3];
	/** Intensity of the ambient light. */
	float ambientIntensity;
	/** Intensity of the sun light on faces turned to it. */
	float lightIntensity;
	/** Intensity of the back light on faces turned away from the sun. */
	float backLightIntensity;
	/** Horizontal offsets of the projected shadows per unit of height. */
	int shadowOffsetX;
	int shadowOffsetZ;
	/** The model scale setScale last set. */
	float currentScale = 1.0F;
	/** The view matrix, null before the first frame. */
	TransformMatrix viewMatrix;
	/** The native heap the device buffers are allocated from. */
	NativeHeap nativeHeap;
	/** Terms of the projection matrix the vertex shaders take. */
	float stateStackB;
	/**
	 * Kept apart from projectionMatrix: no method here copies these terms into that array or back.
	 */
	float clipRight2;
	float lastTexture;
	float pushIndex;
	float projectionTerm;
	/** Near plane distance the vertex shaders take. */
	float camera;
	/** Size of a texture tile, in texels. */
	int textureSize = 128;
	/** Light directions and fog end the vertex shaders transform. */
	float[] lightDirs = new float[3];
	/**
	 * Three floats each, like lightDirection; no setter here writes them, so they read as zeros
	 * unless written directly.
	 */
	float[] fogEnd2 = new float[3];
	/** Size of the viewport, in pixels. */
	int viewportWidth;
	/**
	 * getSize copies width, then height, into its output; both read 0 until assigned.
	 */
	int viewportHeight;
	/** Zoom of the tile map. */
	int zoom = 1;
	/** Fog colour, density and range. */
	int fogColor;
	/**
	 * setFog writes density and range together with the colour, so the three change as one.
	 */
	int fogDensity;
	int fogRange;
	/** Fog start and end distances. */
	int fogStart;
	/**
	 * pushFog and setThreadRenderHints take a fog start and end but leave fogStart and fogEnd as
	 * they were.
	 */
	int fogEnd;
	/** Milliseconds of animation time (water and texture animation). */
	int time;
	/** Whether user clip planes are in use. */
	boolean clipEnabled;
	/** Whether the device has cube map textures. */
	boolean cubeMapsSupported;
	/** Number of texture units of the device. */
	int textureUnitCount;
	/** The shader programs of the device. */
	ShaderCache shaderCache;
	/** The texture bound for untextured faces. */
	TextureHandle defaultTexture;
	/** A blank texture. */
	CachedSprite blankTexture;
	/** The vertex layout of the glyph quads. */
	TrigTables glyphVertexLayout;
	/** The identity texture state. */
	TransformMatrix defaultState;
	/** The render target of the screen. */
	RenderTarget defaultTarget;

	/** Texture unit selected for the next texture state calls. */
	int activeUnit;
	/** Blend mode, cull mode, alpha threshold and depth offset last set. */
	int blendMode;
	/**
	 * setCullMode writes the mode alone; whether culling is on lives in cullingEnabled, so a mode
	 * can be kept while culling is off.
	 */
	int cullMode;
	/**
	 * setAlphaThreshold stores it as given, with no range check.
	 */
	int alphaThreshold;
	/**
	 * Written only by setDepthOffset; offsetDepth takes its own values and does not touch it.
	 */
	float depthOffset;
	/** Switches last set: lighting, fog, depth test and write, culling, blending. */
	boolean lightingEnabled;
	/**
	 * Only setFogEnabled writes it; applyFog and setFog change the colour and the other fog
	 * values, not this switch.
	 */
	boolean fogEnabled;
	/**
	 * Written by both setDepthTest overloads and by setDepthState.
	 */
	boolean depthTest;
	/**
	 * setDepthMask, setState(byte, boolean), setDepthState and both setDepthWrite overloads all
	 * write it, so whichever of them ran last decides.
	 */
	boolean depthWrite;
	boolean cullingEnabled;
	/**
	 * Only setBlendFlag writes it; the mode setters write blendMode, and setBlend and setMode
	 * write neither.
	 */
	boolean blending;
	/** Constant colour of the texture combiner, and the alpha setAlpha last set. */
	int constantColor;
	/**
	 * Always 0 to 255, because setAlpha masks the byte it is given.
	 */
	int alpha;
	/** Combine functions of the colour and alpha channels. */
	SceneRenderer2 colourCombine;
	/**
	 * setCombineModes, bindSharedTexture and the SceneRenderer2 setTextureCombine write both
	 * combine functions in one step.
	 */
	SceneRenderer2 alphaCombine;
	/** Texture matrix set last. */
	TransformMatrix textureMatrix = new TransformMatrix();
	/** Model matrix, projection and camera transforms. */
	TransformMatrix modelMatrix = new TransformMatrix();
	/**
	 * getProjectionMatrix hands out this very array, so a caller's writes land here; it starts as
	 * sixteen zeros.
	 */
	float[] projectionMatrix = new float[16];
	/**
	 * getCameraTransform and getVertexBuffer both answer this object.
	 */
	TransformMatrix cameraTransform = new TransformMatrix();
	/** Texture-coordinate generation mode last set. */
	TexGenMode texGenMode;
	/** Clip height of the clip plane. */
	float clipHeight;
	/** Render target and stream index of the active unit. */
	RenderTarget target;
	/**
	 * setStream and setIndex both write it; the stream argument of bindVertexBuffer does not.
	 */
	int streamIndex;

	/**
	 * Passes the graphics context up to RenderBase; every field here keeps its declared start
	 * value until a setter runs.
	 */
	RenderContext(GraphicsContext graphics) {
		super(graphics);
	}

	/**
	 * The 512 bytes of a noise permutation for the seed: 0..255 shuffled with a Random of the
	 * seed from the top down, the upper half mirroring the lower (as BlendTable.shuffleTable).
	 * guard is not used.
	 */
	static final byte[] shuffledBytes(int seed, byte guard) {
		// Twice 256 bytes, because each settled value is also written 256 slots higher.
		byte[] table = new byte[512];
		// new Random(seed) yields the same sequence for the same seed, and it is the only
		// randomness handed to RandomUtil.
		Random random = new Random(seed);
		for (int i = 0; i < 256; i++) {
			// Starts from the identity, table[i] = i, so the swaps below leave the lower half a
			// permutation of 0..255.
			table[i] = (byte) i;
		}
		for (int i = 0; i < 256; i++) {
			// target runs from 255 down to 0, one slot per round.
			int target = 255 - i;
			int swap = RandomUtil.nextInt(target, false, random);
			byte b = table[swap];
			table[swap] = table[target];
			// Swaps the picked byte into target and mirrors it at target + 256, while the byte
			// that was at target moves to swap. Example: at target 255 with a pick of 7 on the
			// identity, table[7] becomes 255, and table[255] and table[511] both become 7.
			table[target] = table[256 + target] = b;
		}
		return table;
	}

	/**
	 * Sets up nothing; every field keeps its declared start.
	 */
	void initialize(int guard) {
	}

	/**
	 * Restores no defaults: every switch, mode and matrix keeps its last value.
	 */
	void resetState(int guard) {
	}

	/**
	 * The byte-guard overload, which also changes nothing; beginSprite passes an int, so it calls
	 * the overload above.
	 */
	void resetState(byte guard) {
	}

	/**
	 * The active flag is not stored anywhere.
	 */
	void setActive(boolean active, int guard) {
	}

	/**
	 * Only records the unit; the bind calls take their own unit argument and do not read
	 * activeUnit.
	 */
	void selectTextureUnit(int guard, int unit) {
		this.activeUnit = unit;
	}

	/**
	 * Writes the same field as selectTextureUnit and setTextureUnit, so the three are
	 * interchangeable.
	 */
	void setActiveUnit(int guard, int unit) {
		this.activeUnit = unit;
	}

	/**
	 * The value is dropped.
	 */
	void setStageValue(int guard, int value) {
	}

	/**
	 * Stores both references as given, null included.
	 */
	void setCombineModes(int guard, SceneRenderer2 colour, SceneRenderer2 alpha) {
		this.colourCombine = colour;
		this.alphaCombine = alpha;
	}

	/**
	 * Binds nothing: it only forwards to setCombineModes.
	 */
	void bindSharedTexture(int guard, SceneRenderer2 colour, SceneRenderer2 alpha) {
		setCombineModes(guard, colour, alpha);
	}

	/**
	 * Same as setCombineModes; the int overload below keeps nothing.
	 */
	void setTextureCombine(int guard, SceneRenderer2 colour, SceneRenderer2 alpha) {
		setCombineModes(guard, colour, alpha);
	}

	/**
	 * Unlike the SceneRenderer2 overload, this one records neither int mode.
	 */
	void setTextureCombine(int guard, int colour, int alpha) {
	}

	/**
	 * This and the five names after it take guard, operand and source in that order, and none of
	 * them records anything.
	 */
	void setColourSource(int guard, int operand, CombineSource source) {
	}

	void setColorSource(int guard, int operand, CombineSource source) {
	}

	void setCombineSource(int guard, int operand, CombineSource source) {
	}

	void bindSharedTable(int guard, int operand, CombineSource source) {
	}

	void setTextureCombine(int guard, int operand, CombineSource source) {
	}

	void setSource(int guard, int operand, CombineSource source) {
	}

	/**
	 * Takes the byte guard first, then source, then operand; this, setBuffer and setOperand record
	 * nothing.
	 */
	void setAlphaSource(byte guard, CombineSource source, int operand) {
	}

	void setBuffer(byte guard, CombineSource source, int operand) {
	}

	void setOperand(byte guard, CombineSource source, int operand) {
	}

	/**
	 * Four names for setting one stage operand, with flags for the alpha channel and for inverting
	 * the source; none keeps state.
	 */
	void setCombineOperand(int stage, boolean alpha, CombineSource source, boolean inverse, int operand) {
	}

	void setCombineOperation(int stage, boolean alpha, CombineSource source, boolean inverse, int operand) {
	}

	void setSampler(int stage, boolean alpha, CombineSource source, boolean inverse, int operand) {
	}

	void configureStage(int stage, boolean alpha, CombineSource source, boolean inverse, int operand) {
	}

	/**
	 * The colour comes before the guard; setTint forwards its arguments in the same order.
	 */
	void setConstantColor(int color, int guard) {
		this.constantColor = color;
	}

	/**
	 * One of three writers of blendMode, with the two setBlendMode overloads that take a single
	 * mode.
	 */
	void setTextureBlend(int guard, int mode) {
		this.blendMode = mode;
	}

	/**
	 * The guard-free form.
	 */
	void setBlendMode(int mode) {
		this.blendMode = mode;
	}

	void setBlendMode(int guard, int mode) {
		this.blendMode = mode;
	}

	/**
	 * Same shape as setBlendMode(int, int) but leaves blendMode as it was; setMode likewise.
	 */
	void setBlend(int guard, int mode) {
	}

	void setMode(int guard, int mode) {
	}

	/**
	 * Shares the setBlendMode name but writes nothing: this four-argument shape is the texture
	 * setup that configure, setTexture and bindTexture also take.
	 */
	void setBlendMode(boolean enabled, int texture, int guard, boolean repeat) {
	}

	void configure(boolean enabled, int texture, int guard, boolean repeat) {
	}

	void setTexture(boolean enabled, int texture, int guard, boolean repeat) {
	}

	void bindTexture(boolean enabled, int texture, int guard, boolean repeat) {
	}

	void setBlendFlag(byte guard, boolean enabled) {
		this.blending = enabled;
	}

	void setAlpha(int guard, byte alpha) {
		// The mask undoes sign extension: a byte of -1 widens to -1 and is stored as 255, and -128
		// is stored as 128.
		this.alpha = alpha & 0xff;
	}

	void setAlphaThreshold(int guard, int threshold) {
		this.alphaThreshold = threshold;
	}

	/**
	 * Stores the mode only; cullingEnabled stays as it was.
	 */
	void setCullMode(int mode) {
		this.cullMode = mode;
	}

	void setCullingEnabled(byte guard, boolean enabled) {
		this.cullingEnabled = enabled;
	}

	/**
	 * setDepthMask, setDepthWrite and setState with a byte guard are three names for this one
	 * write.
	 */
	void setDepthMask(byte guard, boolean enabled) {
		this.depthWrite = enabled;
	}

	void setDepthWrite(byte guard, boolean enabled) {
		this.depthWrite = enabled;
	}

	/**
	 * The guard's type picks the field: setState with a byte guard writes depthWrite, while the
	 * int-guard setState below writes lightingEnabled.
	 */
	void setState(byte guard, boolean enabled) {
		this.depthWrite = enabled;
	}

	/**
	 * The boolean comes before the guard here; the one-argument setDepthTest further down writes
	 * the same field.
	 */
	void setDepthTest(boolean enabled, byte guard) {
		this.depthTest = enabled;
	}

	/**
	 * Sets test and write together, in that order.
	 */
	void setDepthState(boolean test, boolean write) {
		this.depthTest = test;
		this.depthWrite = write;
	}

	void setDepthOffset(int guard, float offset) {
		this.depthOffset = offset;
	}

	void setLightingEnabled(int guard, boolean enabled) {
		this.lightingEnabled = enabled;
	}

	/**
	 * With an int guard, setState writes lightingEnabled, as setLightingEnabled does; a byte guard
	 * reaches depthWrite instead.
	 */
	void setState(int guard, boolean enabled) {
		this.lightingEnabled = enabled;
	}

	/**
	 * Only turns lighting on; setLightingEnabled or the int-guard setState with false turn it off.
	 */
	void enableLights(byte guard) {
		this.lightingEnabled = true;
	}

	void setFogEnabled(boolean enabled, int guard) {
		this.fogEnabled = enabled;
	}

	/**
	 * Sets only fogColor; density and range keep their values until setFog.
	 */
	void applyFog(int color, int guard) {
		this.fogColor = color;
	}

	/**
	 * currentScale reads 1.0 until the first call.
	 */
	void setScale(float scale) {
		this.currentScale = scale;
	}

	void setClipHeight(int guard, float height) {
		this.clipHeight = height;
	}

	/**
	 * Only flips clipEnabled; the height is whatever setClipHeight last set, and 0 before any
	 * call.
	 */
	void enableClipPlane(int guard) {
		this.clipEnabled = true;
	}

	void disableClipPlane(int guard) {
		this.clipEnabled = false;
	}

	/**
	 * The clip values are dropped; clipEnabled and clipHeight are untouched.
	 */
	void setClipState(int guard, int originX, int layer, int pitch) {
	}

	void prepareTerrain(int guard) {
	}

	/**
	 * Returns the field itself, not a copy: editing it changes what every texture-matrix getter
	 * answers until another matrix is set.
	 */
	TransformMatrix getTextureMatrix(int guard) {
		return this.textureMatrix;
	}

	/**
	 * Answers the same object as the int-guard overload.
	 */
	TransformMatrix getTextureMatrix(byte guard) {
		return this.textureMatrix;
	}

	void setTextureMatrix(int guard, TransformMatrix matrix) {
		this.textureMatrix = matrix;
	}

	/**
	 * getTexGen, getStageState and getTransform answer the one texture matrix whatever unit is
	 * asked; there is no matrix per unit.
	 */
	TransformMatrix getTexGen(int unit) {
		return this.textureMatrix;
	}

	TransformMatrix getStageState(int unit) {
		return this.textureMatrix;
	}

	TransformMatrix getTransform(int unit) {
		return this.textureMatrix;
	}

	/**
	 * Unlike the three unit getters before it, this one answers the model matrix.
	 */
	TransformMatrix getCurrentState(int unit) {
		return this.modelMatrix;
	}

	/**
	 * getCurrentState and getVertexMatrix answer this same object.
	 */
	TransformMatrix getModelMatrix(int guard) {
		return this.modelMatrix;
	}

	/**
	 * Replaces the texture matrix by reference, as setTextureMatrix and applyPreset do, so later
	 * edits to the matrix passed in show through.
	 */
	void applyState(int guard, TransformMatrix matrix) {
		this.textureMatrix = matrix;
	}

	void applyPreset(byte guard, TransformMatrix matrix) {
		this.textureMatrix = matrix;
	}

	/**
	 * modelMatrix is not reset, so a read after this call still gives its last values.
	 */
	void resetModelMatrix(int guard) {
	}

	/**
	 * Answers 0 and changes no matrix.
	 */
	int resetModelView(int guard) {
		return 0;
	}

	float[] getProjectionMatrix(byte guard) {
		return this.projectionMatrix;
	}

	void applyProjection(byte guard) {
	}

	/**
	 * Hands nothing on; uploadMatrices forwards here.
	 */
	void applyTransform(boolean model) {
	}

	void updateTransforms(boolean model) {
	}

	/**
	 * Answers the camera transform, whatever its name says.
	 */
	TransformMatrix getVertexBuffer(int guard) {
		return this.cameraTransform;
	}

	TransformMatrix getCameraTransform(int guard) {
		return this.cameraTransform;
	}

	/**
	 * Returns the caller's array untouched, so it holds only what the caller put there;
	 * getViewProjection below does the same.
	 */
	float[] getConstant(byte guard, float[] output) {
		return output;
	}

	float[] getViewProjection(byte guard, float[] output) {
		return output;
	}

	/**
	 * Returns a fixed 0, as getNearClip, applyScissor and readValue below also do.
	 */
	int getClipRight() {
		return 0;
	}

	int getNearClip() {
		return 0;
	}

	int applyScissor(int guard) {
		return 0;
	}

	int readValue(int guard) {
		return 0;
	}

	/** The device's answer to a state query (SceneRenderer4 sets its texture matrix while it is 0); none stands here. */
	int queryFlag(int query) {
		return 0;
	}

	/**
	 * Reports no vertex flags.
	 */
	int getVertexFlags(int guard) {
		return 0;
	}

	/** The view matrix: its a and b rows are the axes of camera-facing squares. */
	TransformMatrix getBillboardAxes(int guard) {
		// Returns viewMatrix itself, which is null until assigned.
		return this.viewMatrix;
	}

	/**
	 * null stands for no generation mode.
	 */
	void resetTexGen(byte guard) {
		this.texGenMode = null;
	}

	void setTexGenMode(byte guard, TexGenMode mode) {
		this.texGenMode = mode;
	}

	/**
	 * Changes nothing; resetTextureStage forwards here.
	 */
	void resetStage(byte guard) {
	}

	/** The GL sprites' (SceneRenderer3) name of resetStage: puts the stage's combiner back. */
	void resetTextureStage(byte guard) {
		resetStage(guard);
	}

	/** The GL sprites' name of resetState: the fixed state a sprite draw starts from. */
	void beginSprite(int guard) {
		resetState(guard);
	}

	/** The GL sprites' name of selectTextureUnit. */
	void setTextureUnit(int guard, int unit) {
		selectTextureUnit(guard, unit);
	}

	/** The GL sprites' name of setConstantColor (same shape and guard as GlyphAtlas's call): the sprite's tint. */
	void setTint(int color, int guard) {
		setConstantColor(color, guard);
	}

	/** The GL sprites' name of getModelMatrix: the matrix that places the sprite's quad. */
	TransformMatrix getVertexMatrix(byte guard) {
		return getModelMatrix(guard);
	}

	/** The GL sprites' name of applyTransform: hands the matrices to the device. */
	void uploadMatrices(boolean model) {
		applyTransform(model);
	}

	/** Binds the vertex geometry of the next sprite draw (LabelOverlay.quad, the unit square). */
	void setGeometry(byte guard, BufferSource geometry) {
	}

	/** Draws the bound quad. */
	void drawQuad(int guard) {
	}

	/** Sets how the texture's colour is combined with the tint (the sprite draws pass 0, 1 or their colour mode). */
	void setColorMode(int guard, int mode) {
	}

	/** Makes an empty texture of the GL target and pixel format (SceneRenderer3 fills it later): no device, so none is made. */
	CachedSprite createTexture(int target, int width, byte guard, int height, int format) {
		return null;
	}

	/** Makes a texture of the given allocation size from the content pixels: no device, so none is made. */
	CachedSprite createTextureFromPixels(boolean alpha, int allocatedWidth, int width, int height, int[] pixels, int guard, int allocatedHeight) {
		return null;
	}

	/**
	 * Of the bindTexture overloads, only the RenderTarget one records anything; the CachedSprite
	 * and Cubemap ones keep nothing.
	 */
	void bindTexture(int unit, CachedSprite texture) {
	}

	void bindTexture(int unit, RenderTarget texture) {
		// The unit is ignored: one target field serves all units.
		this.target = texture;
	}

	void bindTexture(int unit, Cubemap texture) {
	}

	/**
	 * bindCubemap, setTexture and setBatch likewise keep nothing.
	 */
	void bindCubemap(int unit, Cubemap texture) {
	}

	void setTexture(int unit, TextureHandle texture) {
	}

	void setBatch(int unit, CachedSprite texture) {
	}

	/**
	 * bindTarget, bind, attach, setTarget and bindTexture with a RenderTarget all write the one
	 * target field, so the last call wins.
	 */
	void bindTarget(int unit, RenderTarget target) {
		this.target = target;
	}

	void bind(int unit, RenderTarget target) {
		this.target = target;
	}

	void attach(int unit, RenderTarget target) {
		this.target = target;
	}

	void setTarget(int unit, RenderTarget target) {
		this.target = target;
	}

	/**
	 * setIndex writes the same field.
	 */
	void setStream(int guard, int index) {
		this.streamIndex = index;
	}

	void setIndex(int guard, int index) {
		this.streamIndex = index;
	}

	/**
	 * The size is not kept.
	 */
	void setSize(int guard, int size) {
	}

	/**
	 * Answers null, so there is never a cube map to hand back.
	 */
	Cubemap getCubemap(int guard) {
		return null;
	}

	/**
	 * Answers false for every format, as isFormatSupported and supportsFloatTextures below also
	 * do.
	 */
	boolean supportsFormat(boolean alpha, StateFlag format, Tracker tracker) {
		return false;
	}

	boolean isFormatSupported(boolean alpha, StateFlag format, Tracker tracker) {
		return false;
	}

	boolean supportsFloatTextures() {
		return false;
	}

	/**
	 * The pixel arrays passed to this and to the texture factories below are neither read nor
	 * kept.
	 */
	CachedSprite createSprite(boolean alpha, int width, int height, int[] pixels, boolean mipmap) {
		return null;
	}

	CachedSprite createTexture(boolean alpha, int width, int height, int[] pixels, boolean mipmap) {
		return null;
	}

	CachedSprite createBatch(boolean alpha, int width, int height, int[] pixels, boolean mipmap) {
		return null;
	}

	CachedSprite createByteSprite(int width, int height, boolean mipmap, int guard, byte[] pixels, Tracker tracker) {
		return null;
	}

	CachedSprite createAlphaTexture(int width, int height, boolean mipmap, int guard, byte[] pixels, Tracker tracker) {
		return null;
	}

	CachedSprite createIndexedSprite(int width, int height, boolean mipmap, int guard, byte[] pixels, Tracker tracker) {
		return null;
	}

	/**
	 * Takes the size first and the height fifth, unlike the width-then-height order of the others.
	 */
	CachedSprite createFloatTexture(int size, boolean repeat, int guard, Tracker tracker, int height, float[] pixels) {
		return null;
	}

	/**
	 * createCubeMap and createCubemap differ only in letter case; neither reads the faces.
	 */
	Cubemap createCubeMap(int size, int[][] faces, boolean mipmap, byte guard) {
		return null;
	}

	Cubemap createCubemap(int size, int[][] faces, boolean mipmap, byte guard) {
		return null;
	}

	/**
	 * dynamic is not read; createBufferSource is the same call.
	 */
	BufferSource createVertexBuffer(int guard, boolean dynamic) {
		return null;
	}

	BufferSource createBufferSource(int guard, boolean dynamic) {
		return null;
	}

	/**
	 * Comes in two shapes, one taking a dynamic flag and one taking a count; openChunk matches the
	 * count shape.
	 */
	ChunkReader createIndexBuffer(boolean dynamic, byte guard) {
		return null;
	}

	ChunkReader createIndexBuffer(int guard, int count) {
		return null;
	}

	ChunkReader openChunk(int guard, int count) {
		return null;
	}

	/**
	 * The element array is not read.
	 */
	TrigTables createVertexFormat(BitDecoder[] elements, boolean guard) {
		return null;
	}

	/**
	 * The only allocating call: it passes size, then clear, to the heap's a, the reverse of this
	 * method's own order, and needs nativeHeap set first.
	 */
	NativeHeapBuffer allocateBuffer(boolean clear, int guard, int size) {
		return this.nativeHeap.a(size, clear);
	}

	/**
	 * Same as allocateBuffer.
	 */
	NativeHeapBuffer allocateHeapBuffer(boolean clear, int guard, int size) {
		return this.nativeHeap.a(size, clear);
	}

	/** A writer over buffer's memory. guard is not used. */
	Stream openStream(int guard, Buffer buffer) {
		return new Stream(buffer);
	}

	/**
	 * Same as openStream: makes a new Stream on every call.
	 */
	Stream createStream(int guard, Buffer buffer) {
		return new Stream(buffer);
	}

	/**
	 * The stream number here is not written to streamIndex; bindVertexSource behaves the same.
	 */
	void bindVertexBuffer(boolean guard, BufferSource buffer, int stream) {
	}

	void bindVertexSource(boolean guard, BufferSource buffer, int stream) {
	}

	/**
	 * setVertexFormat, bindVertexFormat and setVertexLayout keep no format, glyphVertexLayout
	 * included.
	 */
	void setVertexFormat(byte guard, TrigTables format) {
	}

	void bindVertexFormat(byte guard, TrigTables format) {
	}

	void setVertexLayout(byte guard, TrigTables format) {
	}

	/**
	 * Answers null, so no vertex matrix is made.
	 */
	TransformMatrix newVertex(int guard) {
		return null;
	}

	/**
	 * Neither finish nor finishDraw waits on or submits anything.
	 */
	void finish(byte guard) {
	}

	void finishDraw(byte guard) {
	}

	/**
	 * The primitive count, the vertex count and the index reader are not read.
	 */
	void drawIndexed(int primitives, int base, int guard, int vertices, int type, int first, ChunkReader indices) {
	}

	void drawPrimitives(byte guard, int first, int count, StateMap state) {
	}

	/** The camera setCamera last set. */
	Rasterizer cameraState;

	// RenderBase's drawing and state calls: the device would carry them out; none stands here.

	void fillRect(int x, int y, int width, int height, int color, int mode) {
	}

	/**
	 * The mask is not read, and no pixel is touched.
	 */
	void drawTexturedSprite(int x, int y, int width, int height, int color, int alpha, byte[] mask, int maskWidth, int maskOffset) {
	}

	void setClipRect(int left, int top, int right, int bottom) {
	}

	/**
	 * Answers null, as createRenderTarget and createImage below also do.
	 */
	DepthTarget createDepthBuffer(int width, int height) {
		return null;
	}

	/**
	 * Answers null rather than an empty array, so no pixels come back.
	 */
	int[] readPixels(int x, int y, int width, int height) {
		return null;
	}

	void setClearColor(WorldInitializer world) {
	}

	/**
	 * All span, clip-state and scale arguments are dropped.
	 */
	void drawSurfaceSpan(int x1, int y1, int x2, int y2, int color, int mode, RenderState state, int offsetX, int offsetY, int scaleX, int scaleY, int flags) {
	}

	void clear(int color) {
	}

	/**
	 * Answers 0 for any segment, so no clip bit is set; computeClipFlags answers the same.
	 */
	int computeClipFlagsScaled(int x1, int y1, int z1, int x2, int y2, int z2) {
		return 0;
	}

	Rasterizer getRasterizer() {
		return null;
	}

	int getRenderMode() {
		return 0;
	}

	/**
	 * Leaves output as the caller filled it.
	 */
	void getClip(int[] output) {
	}

	/**
	 * Answers true here and in isHardware, and false in isSoftware; together they mark this as the
	 * hardware kind.
	 */
	boolean isAccelerated() {
		return true;
	}

	void drawSpriteRows(int color, RenderState state, int x, int y) {
	}

	/**
	 * Answers false; setThreadCount below keeps no count either.
	 */
	boolean supportsMultithreading() {
		return false;
	}

	void drawVerticalSpan(int x, int startY, int height, int color, int mask) {
	}

	void intersectClip(int left, int top, int right, int bottom) {
	}

	/**
	 * Answers null, so no region is copied.
	 */
	Drawable copyRegion(int x, int y, int width, int height, boolean alpha) {
		return null;
	}

	boolean isShadowed() {
		return false;
	}

	/**
	 * The projection centre and scale are not kept.
	 */
	void setProjection(int centerX, int centerY, int scaleX, int scaleY) {
	}

	boolean isHardware() {
		return true;
	}

	/**
	 * Always false, and disable does nothing, so this never reports being switched on.
	 */
	boolean enable() {
		return false;
	}

	/**
	 * Answers false, as isValid, isEnabled and isRetained also do.
	 */
	boolean isReady() {
		return false;
	}

	RenderTarget createRenderTarget(ImageSource image, DepthTarget depth) {
		return null;
	}

	Drawable createSpriteFromPixels(int[] pixels, int offset, int scanWidth, int width, int height, boolean copy) {
		return null;
	}

	void drawTriangle(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int color1, int color2, int color3, int mode) {
	}

	void fillCircle(int centerX, int centerY, int radius, int color, int mode) {
	}

	Drawable createDrawable(CacheEntry entry, boolean alpha) {
		return null;
	}

	/**
	 * output must hold at least two slots; both read 0 until the viewport fields are set.
	 */
	void getSize(int[] output) {
		output[0] = this.viewportWidth;
		output[1] = this.viewportHeight;
	}

	/**
	 * Only the ambient term has a setter here; lightIntensity and backLightIntensity keep their
	 * start of 0.
	 */
	void setAmbient(float intensity) {
		this.ambientIntensity = intensity;
	}

	int getViewDepth() {
		return 0;
	}

	/**
	 * The guard-free setDepthTest.
	 */
	void setDepthTest(boolean enabled) {
		this.depthTest = enabled;
	}

	/**
	 * Declares RenderException but throws nothing here; repaintRegions behaves the same.
	 */
	void scroll(int x, int y) throws RenderException {
	}

	boolean isOffscreen() {
		return false;
	}

	/**
	 * Answers 0 whatever flags come in; missingFlags does the same.
	 */
	int mergeFlags(int flags1, int flags2) {
		return 0;
	}

	void drawHorizontalLine(int startX, int y, int width, int color, int mask) {
	}

	Rasterizer createTransform() {
		return null;
	}

	void flush() {
	}

	void bindContext(int index) {
	}

	/**
	 * Answers null, and setHeap keeps nothing, so no heap ever exists.
	 */
	BitUtil2 createHeap(int cacheSize) {
		return null;
	}

	boolean isRetained() {
		return false;
	}

	boolean isEnabled() {
		return false;
	}

	void setLights(int count, Camera2[] cameras) {
	}

	void clearAllCaches() {
	}

	/**
	 * Builds no model from the mesh; callers get null.
	 */
	Model createModel(ModelMesh modelData, int flags, int functionMask, int ambient, int contrast) {
		return null;
	}

	/**
	 * The guard-free setDepthWrite.
	 */
	void setDepthWrite(boolean enabled) {
		this.depthWrite = enabled;
	}

	void beginSubViewport(int x, int y, int width, int height) {
	}

	void drawLine(int startX, int startY, int endX, int endY, int color, int mode) {
	}

	Drawable createSprite(int width, int height, boolean alpha) {
		return null;
	}

	int getNearLimit() {
		return 0;
	}

	void clearDepthBuffer() {
	}

	/**
	 * The output and clip arrays are left as passed.
	 */
	void projectPointScaled(int x, int y, int width, int height, int[] clip) {
	}

	void resizeCanvas(Canvas canvas, int width, int height) {
	}

	void resetContext(int index) {
	}

	int getPadding() {
		return 0;
	}

	void setThreadCount(int count) {
	}

	/**
	 * Answers 0, so no flags or counts are ever pending; takePendingCount answers the same.
	 */
	int takePendingFlags() {
		return 0;
	}

	void setDepthRange(int near, int far) {
	}

	ImageSource createImage(int width, int height) {
		return null;
	}

	void offsetDepth(int x, int y, int width, int height, double angle) {
	}

	void resetTarget() {
	}

	void setHeap(BitUtil2 heap) {
	}

	/**
	 * Answers null, so no text renderer is built for the font.
	 */
	BaseRenderer createBaseRenderer(GlyphFont font, CacheEntry[] entries, boolean mono) {
		return null;
	}

	boolean isBlocked() {
		return false;
	}

	/**
	 * The starts and lengths arrays are not read.
	 */
	RenderState createClipShape(int width, int height, int[] starts, int[] lengths) {
		return null;
	}

	void setTextureSize(int size) {
	}

	void drawLine(int x1, int y1, int x2, int y2, int x3, int y3, int color1, int color2, int color3) {
	}

	int takePendingCount() {
		return 0;
	}

	void setSkinning(boolean enabled) {
	}

	/**
	 * Keeps the reference; getCamera answers the same object, and null before the first call.
	 */
	void setCamera(Rasterizer camera) {
		this.cameraState = camera;
	}

	boolean supportsAlpha() {
		return false;
	}

	/**
	 * No fog stack is kept, so popFog restores nothing.
	 */
	void popFog() {
	}

	void drawClippedLine(int x1, int y1, int x2, int y2, int color, int mode, RenderState state, int x, int y) {
	}

	void drawThickLine(int x, int y, int z, int width, int height, int depth, int mode) {
	}

	void resetClip() {
	}

	WorldInitializer createWorldState(int x, int y, int z, int width, int height, int depth) {
		return null;
	}

	GL createGround(int width, int height, int[][] heights, int[][] colors, int tileSize, int flags, int mode) {
		return null;
	}

	void scrollBuffers(int deltaX, int deltaY) {
	}

	int missingFlags(int flags, int mask) {
		return 0;
	}

	void repaintRegions(Rectangle[] rectangles, int count, int x, int y) throws RenderException {
	}

	void drawParticles(Model2 model, int index) {
	}

	/**
	 * Takes start, colour and end but writes none of fogStart, fogColor or fogEnd.
	 */
	void pushFog(int fogStart, int fogColor, int fogEnd, int param) {
	}

	void flushFrame() {
	}

	void endFrame() {
	}

	void updateAnimations(int frameTime) {
	}

	/**
	 * output is left as passed; projectPointUnclipped behaves the same.
	 */
	void projectPoint(int x, int y, int z, int[] output) {
	}

	/**
	 * Answers null rather than target, so target is not filled with the blend.
	 */
	WorldInitializer interpolate(WorldInitializer from, WorldInitializer to, float ratio, WorldInitializer target) {
		return null;
	}

	/**
	 * Answers null, unlike getProjectionMatrix, which answers the live array.
	 */
	int[] getProjection() {
		return null;
	}

	void setMipBias(int bias) {
	}

	void drawParticles(Model2 model) {
	}

	/**
	 * beginFrame, flushFrame and endFrame record no frame state.
	 */
	void beginFrame() {
	}

	boolean isValid() {
		return false;
	}

	void setModelDetail(int detail) {
	}

	boolean isSoftware() {
		return false;
	}

	void drawRect(int x, int y, int width, int height, int color, int mode) {
	}

	/** Sets the fog colour, density and range (TerrainChunk saves and restores them so). */
	void setFog(int color, int density, int range) {
		this.fogColor = color;
		this.fogDensity = density;
		this.fogRange = range;
	}

	/**
	 * Answers null until setCamera stores a camera.
	 */
	Rasterizer getCamera() {
		return this.cameraState;
	}

	RendererInfo getInfo() {
		return null;
	}

	void attachCanvas(Canvas canvas) {
	}

	int computeClipFlags(int x1, int y1, int z1, int x2, int y2, int z2, int mode) {
		return 0;
	}

	void addCanvas(Canvas canvas, int width, int height) {
	}

	void disable() {
	}

	/**
	 * The float colour parts are dropped; fogColor keeps its int value.
	 */
	void setFogParams(float red, float green, float blue) {
	}

	/**
	 * Same shape as pushFog, and nothing is kept.
	 */
	void setThreadRenderHints(int fogStart, int fogColor, int fogEnd, int param) {
	}

	Camera2 createCamera2(int x, int y, int z, int pitch, int yaw, float scale) {
		return null;
	}

	void projectPointUnclipped(int x, int y, int z, int[] output) {
	}

	void setRenderTarget(RenderTarget source) {
	}

	/**
	 * Keeps only the direction: shadowFactor, lightYaw and lightPitch are dropped, and lightDirs
	 * is left as it was.
	 */
	void setSun(int shadowFactor, float lightYaw, float lightPitch, float lightDirX, float lightDirY, float lightDirZ) {
		this.lightDirection[0] = lightDirX;
		this.lightDirection[1] = lightDirY;
		this.lightDirection[2] = lightDirZ;
	}

	void detachCanvas(Canvas canvas) {
	}

	/** Call counters, zeroed by StateFlag. */
	static int amberBirchCount;
	/**
	 * Each is its own static int, starting at 0; names that share a word are not linked.
	 */
	static int amberCedarCount;
	static int amberDuneCount;
	static int amberElmCount;
	static int apexBirchCount;
	static int apexCedarCount;
	static int apexCount;
	static int apexDuneCount;
	static int basinBirchCount;
	static int basinCount;
	static int basinDuneCount;
	static int birchBirchCount;
	static int birchCedarCount;
	static int birchDuneCount;
	static int birchElmCount;
	static int canyonBirchCount;
	static int canyonCedarCount;
	static int canyonDuneCount;
	static int cedarBirchCount;
	static int cedarDuneCount;
	static int deltaBirchCount;
	static int deltaCedarCount;
	static int deltaCount;
	static int deltaDuneCount;
	static int duneBirchCount;
	static int duneCedarCount;
	static int elmBirchCount;
	static int elmCedarCount;
	static int elmDuneCount;
	static int elmElmCount;
	static int emberBirchCount;
	static int emberCedarCount;
	static int emberCount;
	static int emberDuneCount;
	static int fernBirchCount;
	static int fernCedarCount;
	static int fernDuneAltCount;
	static int fernElmCount;
	static int fjordBirchCount;
	static int fjordCedarCount;
	static int fjordCount;
	static int fjordDuneCount;
	static int glacierCount;
	static int groveBirchCount;
	static int groveCedarCount;
	static int groveDuneCount;
	static int harborBirchCount;
	static int harborCedarCount;
	static int harborCount;
	static int harborDuneCount;
	static int hazelBirchCount;
	static int hazelCedarAltCount;
	static int hazelDuneCount;
	static int iris1BirchAltCount;
	static int irisCedarCount;
	static int irisDuneCount;
	static int irisElmCount;
	static int islandBirchCount;
	static int islandCount;
	static int islandDuneCount;
	static int jadeBirchAltCount;
	static int jadeCedarCount;
	static int jadeDuneCount;
	static int jadeElmCount;
	static int jungleBirchCount;
	static int jungleCedarCount;
	static int jungleCount;
	static int kelpCedarCount;
	static int kelpDuneCount;
	static int kelpElmCount;
	static int knollBirchCount;
	static int knollCedarCount;
	static int knollCount;
	static int knollDuneCount;
	static int lagoonBirchCount;
	static int lagoonCount;
	static int lagoonDuneCount;
	static int limeBirchCount;
	static int limeCedarCount;
	static int limeDuneCount;
	static int limeElmCount;
	static int mapleBirchCount;
	static int mapleCedarCount;
	static int mapleDuneCount;
	static int mesaBirchCount;
	static int mesaCedarCount;
	static int mesaCount;
	static int nebulaBirchCount;
	static int nebulaCedarCount;
	static int nebulaCount;
	static int nebulaDuneCount;
	static int novaBirchCount;
	static int novaCedarCount;
	static int novaDuneCount;
	static int oakCedarCount;
	static int oakDuneCount;
	static int orbitBirchCount;
	static int orbitCedarCount;
	static int orbitCount;
	static int orbitDuneCount;
	static int pineBirchCount;
	static int pineDuneCount;
	static int prairieBirchCount;
	static int prairieCedarCount;
	static int prairieCount;
	static int prairieDuneCount;
	static int quartzBirchCount;
	static int quartzCedarCount;
	static int quasarBirchCount;
	static int quasarCedarCount;
	static int quasarCount;
	static int quasarDuneCount;
	static int reedBirchCount;
	static int reedCedarAltCount;
	static int ridgeBirchCount;
	static int ridgeCedarCount;
	static int ridgeCount;
	static int ridgeDuneCount;
	static int sageCedarCount;
	static int sageDuneCount;
	static int summitBirchCount;
	static int summitCedarCount;
	static int summitCount;
	static int summitDuneCount;
	static int teakBirchCount;
	static int teakCedarCount;
	static int teakDuneCount;
	static int tundraBirchCount;
	static int tundraCedarCount;
	static int tundraCount;
	static int tundraDuneCount;
	static int umberBirchCount;
	static int umberCedarCount;
	static int umberDuneCount;
	static int uplandBirchCount;
	static int uplandCedarCount;
	static int uplandCount;
	static int uplandDuneCount;
	static int valleyBirchCount;
	static int valleyCedarCount;
	static int valleyCount;
	static int valleyDuneCount;
	static int vineBirchCount;
	static int vineCedarCount;
	static int vineDuneCount;
	static int waveBirchCount;
	static int waveCedarCount;
	static int waveCount;
	static int waveDuneCount;
	static int willowBirchCount;
	static int willowCedarCount;
	static int willowDuneCount;
	static int xenonBirchCount;
	static int xenonCedarCount;
	static int xenonDuneCount;
	static int xylemBirchCount;
	static int xylemCount;
	static int xylemDuneCount;
	static int yewBirchCount;
	static int yewCedarCount;
	static int yonderCedarCount;
	static int yonderCount;
	static int yonderDuneCount;
	static int zenithBirchCount;
	static int zenithCedarCount;
	static int zenithCount;
	static int zenithDuneCount;
	static int zincBirchCount;
	static int zincCedarCount;
	static int zincDuneCount;
}
