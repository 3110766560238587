/*
 * Draws through fixed-function OpenGL. The constructor makes a context on the canvas and throws
 * when none can be made, reads capability flags from the extension string, then builds the native
 * heap, texture cache, stage manager and a white fallback texture before loading the default
 * state. Most state setters compare with a cached copy and call GL only on a change, so state
 * changed by direct OpenGL calls leaves those caches stale. Objects released on other threads are
 * queued under the renderer's lock and deleted by deleteReleased during the frame calls.
 * setPerspective builds the 3D projection, and prepare2D swaps in a pixel projection until
 * setPerspective runs again.
 */
import jaclib.memory.heap.NativeHeap;

import jaggl.OpenGL;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The OpenGL toolkit (toolkit type 1, made by SceneObject.createScene): draws through the jaggl
 * binding on a GL context made for the canvas. The construction fails when the binding makes no
 * context, and the client then uses another toolkit. Keeps the GL state it sets (bound textures,
 * texture environment, blend, depth, fog, lighting, matrices) so that repeated calls cost nothing,
 * and the capabilities the first-commit GL classes read (npotTexturesSupported, supportsFbo ...).
 * Buffers, textures and framebuffers released on the finalizer thread are deleted on the GL
 * thread at the next frame.
 * <p>
 * Several GL files call the same toolkit operation under their own names (setTexEnvParams and
 * setTexEnvCombine, setLighting and setLightingEnabled ...): each such name is declared here and
 * forwards to the one operation.
 */
final class GlRenderer extends RenderBase {

	/** Whether the textures are kept at low detail (no noise on the map tiles, GlTexture3). */
	static boolean lowDetail;
	/** Login value 4 of the account block, as LoginFlow reads it. */
	static int value;
	/**
	 * The shared entry SpriteCache2 puts in the row slots of a cache that holds every row, so a
	 * slot reads as present.
	 */
	static ImageSlot emptyRect = new ImageSlot(0, 0);

	private final Canvas canvas;
	private final OpenGL gl;
	/**
	 * 0 means no context: the constructor throws on 0, and flush sets it back to 0 after
	 * releasing; isReady and isValid report this.
	 */
	private long glContext;
	/**
	 * The surface drawn on now; attachCanvas switches it only after the binding accepts the new
	 * surface.
	 */
	private long surface;
	/**
	 * Surfaces of added canvases keyed by canvas.hashCode(), so two canvases with equal hashes
	 * share one entry, and addCanvas keeps the first.
	 */
	private final NodeRing2 surfaces = new NodeRing2(4);

	/** Width of the surface drawn on, and so of the 2D projection. */
	int viewWidth;
	/** Height of the surface drawn on. */
	int height;
	/** Height of the viewport; the framebuffer rows of the 2D projection are counted from it. */
	int viewportHeight;

	/** GL pixel type of the ARGB int textures: GL_UNSIGNED_INT_8_8_8_8_REV. */
	int pixelType = 33639;
	/** Whether the host writes index data big-endian (ByteReader.writeShort) rather than little. */
	boolean packedFormat;
	/** Whether the vertex floats are written byte-swapped (TerrainRenderer2). */
	boolean swapByteOrder;
	/**
	 * This flag and the ones below are filled in the constructor by substring searches of the
	 * extension string.
	 */
	boolean npotTexturesSupported;
	boolean rectangleTexturesSupported;
	boolean supportsCubeMaps;
	/** Whether the context has 3D textures (GL_EXT_texture3D); StageResources then makes one volume texture. */
	boolean volumeTexturesSupported;
	boolean supportsFbo;
	/** Whether a Framebuffer can be made: framebuffer objects and GL_ARB_texture_rectangle. */
	boolean framebufferAvailable;
	boolean supportsBlit;
	boolean supportsMultisample;
	boolean vboSupported;
	/** Whether the context runs vertex programs, which the sky and water stages need. */
	private boolean programsSupported;
	/**
	 * The value read with GL_MAX_SAMPLES_EXT (36183) when multisample framebuffers exist, else 1;
	 * enable() refuses to turn multisampling on at 1 or below.
	 */
	int maxSamples;
	/** Side of the textures of definitions that are not small (TextureLoader3): 128. */
	int textureSize = 128;
	/**
	 * Shift from world units to the texels of the ground shadow map: one texel covers shadowTexelSize
	 * (1 << shadowShift) world units (TerrainRenderer, TileRenderer5).
	 */
	int shadowShift = 8;
	/**
	 * Initialised from the literal 8 rather than from shadowShift, so a change to one has to be
	 * made to the other by hand.
	 */
	int shadowTexelSize = 1 << 8;
	/** Shadow offsets in 256ths of the height, from the sun direction (TerrainRenderer). */
	int shadowOffsetX;
	/**
	 * Set by setSun from the z to y ratio of the light direction, as shadowOffsetX is from x to y;
	 * both stay 0 for a level light (y 0).
	 */
	int shadowOffsetY;
	/** Normalised direction of the sun, x, y and z. */
	float[] sunDirection = { 0.0F, -1.0F, 0.0F };
	/** Ambient light intensity. */
	float ambientIntensity = 0.75F;
	/** Intensity of the sun on faces turned to it. */
	float diffuseIntensity = 0.75F;
	/** Intensity of the back light on faces turned away from the sun. */
	float backLightIntensity = 0.2F;
	/** Scale of the ambient light the particles are drawn with (TerrainRenderer2). */
	float brightness = 1.0F;
	/** Fog colour, far distance and start distance, as setProgram and RenderBase.setFog set them. */
	int activeProgram;
	/**
	 * setProgram stores the fog far distance here and the fog start in clipY, and popFog reads
	 * both back; the 3D clip lives in clipLeft to clipBottom.
	 */
	int clipX;
	int clipY;
	/** Start of the fog, in view depth (SkyRenderer). */
	int fogStart;
	/** Animation clock in milliseconds (updateAnimations); the sky and water effects cycle on it. */
	int animationTime;
	/** Bytes held in GL buffer objects (VertexBuffer2). */
	int bufferBytes;
	/** The camera; its third row is the view direction the particles are sorted by. */
	AffineMatrix camera = new AffineMatrix();
	/** The camera's rotation, turned back: the texture matrix of the environment reflections. */
	AffineMatrix reflectionMatrix = new AffineMatrix();
	/** A white 1 by 1 texture for untextured draws that need a texture unit (TerrainRenderer). */
	ActorPool fallbackTexture;
	/** Native memory for vertex data that is copied to buffer objects. */
	NativeHeap nativeHeap;
	/** Scratch index data, grown by its users. */
	ByteReader pixelBuffer3 = new ByteWriter(20000);
	int[] texNameBuffer = new int[1000];
	int[] bufferNames = new int[1000];
	int[] queryNames = new int[1000];
	/** Scratch RGBA bytes of one 128 by 128 texture (PixelRenderer). */
	byte[] pixelScratch = new byte[65536];
	/** The texture cache of the material textures. */
	private TextureLoader3 textures;
	/**
	 * Stage manager that bindTexture and setClearColor pass their effect to.
	 */
	private SlotManager stages;

	// The texture and environment state of each unit.
	private int activeUnit;
	/**
	 * Per-unit caches indexed by activeUnit, four units: the bound texture, its enabled target,
	 * and the rgb and alpha combine functions. setTexture and setTexEnvParams skip GL while they
	 * match.
	 */
	private final ActorPool[] boundTextures = new ActorPool[4];
	private final int[] boundTargets = new int[4];
	private final int[] rgbCombine = new int[4];
	private final int[] alphaCombine = new int[4];
	/**
	 * The preset last set on unit 0 by setCombiner, or -1 when unknown; setTexEnvParams on unit 0
	 * resets it so the next preset call is not skipped.
	 */
	private int combiner = -1;
	/**
	 * -1 matches no mode, so the first setDrawMode always reaches GL.
	 */
	private int drawMode = -1;
	private boolean alphaTest;
	/**
	 * -1 matches no reference, so the first enabled alpha test always sets glAlphaFunc.
	 */
	private int alphaReference = -1;
	/**
	 * True because setDefaults enables the depth test; the depth mask is on in a new context.
	 */
	private boolean depthTest = true;
	private boolean depthWrite = true;
	/**
	 * False, like a new context's fog and lighting, so the first enable reaches GL.
	 */
	private boolean fogEnabled;
	private boolean lighting;
	/**
	 * Whether prepare2D's pixel projection is loaded; resize, setPerspective and beginFrame clear
	 * it so the next 2D draw reloads it.
	 */
	private boolean in2D;
	/**
	 * Material id bound on unit 0. -2 means unknown and differs from -1 (untextured), so the next
	 * setTexture(byte, int) never skips after a direct bind.
	 */
	private int boundTexture = -2;

	// The clip, projection and depth range of the 3D drawing.
	private int clipLeft;
	private int clipTop;
	private int clipRight;
	private int clipBottom;
	private int centreX;
	private int centreY;
	/**
	 * Default projection: scale 512 with the centre at 0 and depth 50 to 3500, until setProjection
	 * or setDepthRange changes it.
	 */
	private int scaleX = 512;
	private int scaleY = 512;
	private int nearLimit = 50;
	private int farLimit = 3500;
	/**
	 * Sent to GL only by applyDepthBias; resetDepthBias sets it back to 0.
	 */
	private float depthBias;
	private int fogColour;
	/**
	 * Scales the sun and back light in enableLights but not the ambient term; setFogParams sets
	 * it.
	 */
	private float sunIntensity = 1.0F;
	/**
	 * RGB of every light made by enableLights; setSun keeps only the low 24 bits.
	 */
	private int lightColour = 0xffffff;
	/**
	 * Kept by reference from setLights; lightCount is at most 6.
	 */
	private Camera2[] lights = new Camera2[0];
	private int lightCount;
	/**
	 * setThreadCount throws above 1, so this stays at 1 or below.
	 */
	private int threadCount = 1;

	// The framebuffers drawn to, innermost last, and the sprite drawn into.
	private final Framebuffer[] framebuffers = new Framebuffer[8];
	/**
	 * Number of pushed framebuffers. The array allows 8, so a ninth push, or a pop with none
	 * pushed, throws ArrayIndexOutOfBoundsException.
	 */
	private int framebufferDepth;
	/**
	 * The sprite target between setRenderTarget and resetTarget, null otherwise; savedClip holds
	 * the clip to restore.
	 */
	private SpriteTarget target;
	private int[] savedClip;

	// GL objects to delete on the GL thread.
	private final int[] deadBuffers = new int[256];
	/**
	 * Each queue is a fixed array with a count, filled by the synchronized release methods and
	 * emptied by deleteReleased.
	 */
	private int deadBufferCount;
	private final int[] deadFramebuffers = new int[64];
	private int deadFramebufferCount;
	private final int[] deadRenderbuffers = new int[64];
	private int deadRenderbufferCount;
	private final long[] deadSurfaces = new long[64];
	private int deadSurfaceCount;

	GlRenderer(Canvas canvas, GraphicsContext graphics, int samples) {
		super(graphics);
		this.canvas = canvas;
		this.gl = new OpenGL();
		// Returns 0 when the binding cannot make a context for the canvas; samples is the
		// multisample count asked for.
		this.glContext = this.gl.init(canvas, 8, 8, 8, 24, 0, samples);
		if (this.glContext == 0L) {
			// Construction stops here, so no renderer object exists without a context.
			throw new RuntimeException("");
		}
		// Each capability is a substring test of the whole extension list.
		String extensions = this.gl.getExtensions();
		this.npotTexturesSupported = extensions.indexOf("GL_ARB_texture_non_power_of_two") != -1;
		this.rectangleTexturesSupported = extensions.indexOf("GL_ARB_texture_rectangle") != -1;
		this.supportsCubeMaps = extensions.indexOf("GL_ARB_texture_cube_map") != -1;
		this.volumeTexturesSupported = extensions.indexOf("GL_EXT_texture3D") != -1;
		this.supportsFbo = extensions.indexOf("GL_EXT_framebuffer_object") != -1;
		this.framebufferAvailable = this.supportsFbo && this.rectangleTexturesSupported;
		this.supportsBlit = extensions.indexOf("GL_EXT_framebuffer_blit") != -1;
		this.supportsMultisample = extensions.indexOf("GL_EXT_framebuffer_multisample") != -1;
		this.vboSupported = extensions.indexOf("GL_ARB_vertex_buffer_object") != -1;
		this.programsSupported = extensions.indexOf("GL_ARB_vertex_program") != -1;
		int[] values = new int[1];
		// Read in every case, but used only when multisample framebuffers are available.
		OpenGL.glGetIntegerv(36183, values, 0);
		this.maxSamples = this.supportsMultisample ? values[0] : 1;
		// swapByteOrder is set to the opposite, so exactly one of the two is true.
		this.packedFormat = this.gl.isBigEndian();
		this.swapByteOrder = !this.packedFormat;
		// 1048576 bytes (1 MiB) of native memory for vertex data; setHeap can replace it.
		this.nativeHeap = new NativeHeap(1048576);
		this.surface = this.gl.prepareSurface(canvas);
		Dimension size = canvas.getSize();
		// Sets the viewport, the clip and the pixel size from the canvas before any drawing.
		resize(size.width, size.height);
		this.textures = new TextureLoader3(this, graphics);
		this.stages = new SlotManager(this);
		// One texel of -1, which is 0xFFFFFFFF: opaque white in ARGB.
		this.fallbackTexture = new ScaledTexture(this, 1, 1, 1, 1, new int[] { -1 });
		// Runs last, after the context and textures exist, so its setters fill the caches with the
		// real GL state.
		setDefaults();
	}

	/** The fixed-function state the toolkit starts from and returns to. */
	private final void setDefaults() {
		// Depth test with GL_LEQUAL (515), so a face redrawn at equal depth still passes.
		OpenGL.glEnable(2929);
		OpenGL.glDepthFunc(515);
		// Back faces (GL_BACK, 1029) are culled.
		OpenGL.glEnable(2884);
		OpenGL.glCullFace(1029);
		// Smooth shading interpolates the vertex colours across each face.
		OpenGL.glShadeModel(7425);
		// With colour material on GL_FRONT_AND_BACK (1032) and GL_AMBIENT_AND_DIFFUSE (5634), the
		// vertex colour is the material the lights act on.
		OpenGL.glEnable(2903);
		OpenGL.glColorMaterial(1032, 5634);
		// Linear fog (GL_LINEAR, 9729), whose start and end setFogRange sets.
		OpenGL.glFogi(2917, 9729);
		// Unpack alignment 1, so texture rows of any width upload without padding.
		OpenGL.glPixelStorei(3317, 1);
		// Goes through the cached setters, so drawMode and unit 0's combine functions match GL
		// from the start: alpha blending and modulate.
		setDrawMode(1, (byte) 0);
		setTexEnvParams(8448, 8448, 0);
	}

	private final void resize(int width, int height) {
		// viewportHeight follows the surface height here; prepare2D, setPerspective, applyClip and
		// readPixels count GL's bottom-up rows from it.
		this.viewWidth = width;
		this.height = height;
		this.viewportHeight = height;
		OpenGL.glViewport(0, 0, width, height);
		// The clip grows back to the whole surface on every resize, dropping any smaller clip.
		this.clipLeft = 0;
		this.clipTop = 0;
		this.clipRight = width;
		this.clipBottom = height;
		applyClip();
		// The pixel projection depends on the size, so the next prepare2D must rebuild it.
		this.in2D = false;
	}

	// ---------------------------------------------------------------------------------------
	// Texture units, textures and the texture environment.

	/** Makes unit the texture unit that texture and environment calls apply to. */
	final void setActiveTexture(int unit, int guard) {
		// Cached; unit must be 0 to 3, since the per-unit arrays hold four entries.
		if (unit != this.activeUnit) {
			// 33984 is GL_TEXTURE0, so unit 1 selects GL_TEXTURE1.
			OpenGL.glActiveTexture(33984 + unit);
			this.activeUnit = unit;
		}
	}

	/** setActiveTexture under the name ShaderCache calls. */
	final void setActiveTexture(int unit, byte guard) {
		setActiveTexture(unit, (int) guard);
	}

	/** setActiveTexture under the name EnvironmentMapEffect calls. */
	final void setActiveUnit(int unit, int guard) {
		setActiveTexture(unit, guard);
	}

	/** Binds texture to the active unit and enables its target there; null unbinds. */
	final void setTexture(byte guard, ActorPool texture) {
		int unit = this.activeUnit;
		// The same object counts as bound even if its target has changed since.
		if (this.boundTextures[unit] == texture) {
			return;
		}
		int target = texture == null ? 0 : texture.target;
		// Only one target is enabled per unit. A switch, for example from a 2D texture to a cube
		// map, disables the old target first; null leaves none enabled.
		if (this.boundTargets[unit] != target) {
			if (this.boundTargets[unit] != 0) {
				OpenGL.glDisable(this.boundTargets[unit]);
			}
			if (target != 0) {
				OpenGL.glEnable(target);
			}
			this.boundTargets[unit] = target;
		}
		if (texture != null) {
			// Unbinding only disables the target; the old texture name stays bound but unused.
			OpenGL.glBindTexture(target, texture.textureId);
		}
		this.boundTextures[unit] = texture;
		// Unit 0 holds the material ids, so a direct bind there makes the remembered id unknown.
		if (unit == 0) {
			this.boundTexture = -2;
		}
	}

	/** setTexture under the name Texture3D and TerrainRenderer call. */
	final void bindTexture(byte guard, ActorPool texture) {
		setTexture(guard, texture);
	}

	/**
	 * Binds the material texture id to unit 0 with its blending: -1 draws untextured. The
	 * texture is built by the texture cache on first use.
	 */
	final void setTexture(byte guard, int id) {
		// Cached by id; -2 after a direct bind forces the work.
		if (id == this.boundTexture) {
			return;
		}
		// Materials always go to unit 0, whichever unit was active, and unit 0 stays active
		// afterwards.
		setActiveTexture(0, 0);
		// Every negative id draws untextured with preset 1 (modulate).
		if (id < 0) {
			setTexture(guard, (ActorPool) null);
			setCombiner(0, 1);
		} else {
			GlTexture3 texture = this.textures.getTexture(2, id);
			setTexture(guard, texture);
			TextureDef def = this.graphics.getDefinition(id, -110);
			// Blend mode 1 alpha-tests at 128, dropping texels of alpha 128 or less out of 255;
			// other modes turn the test off.
			setAlphaTest(def.blendMode == 1 ? 128 : 0, (byte) 0);
			// Blend mode 4 uses the texture alone (preset 0); all other modes multiply it by the
			// vertex colour (preset 1).
			setCombiner(0, def.blendMode == 4 ? 0 : 1);
		}
		// Stored last, so an exception from the texture cache leaves the old id, and the next call
		// tries again.
		this.boundTexture = id;
	}

	/** setTexture(byte, int) under the name TileRenderer5 calls. */
	final void resetState(byte guard, int id) {
		setTexture(guard, id);
	}

	/** setTexture(byte, int) under the name TerrainRenderer calls. */
	final void setBlendMode(byte guard, int id) {
		setTexture(guard, id);
	}

	/**
	 * Binds the material texture id for a model: alphaBlended draws it blended, lit runs the
	 * faces through the lights. effect selects the texture stage (SlotManager) the material uses.
	 */
	final void bindTexture(int id, boolean alphaBlended, int effect, boolean lit) {
		// Order: the material first (which also sets unit 0's preset and alpha test), then
		// blending, then lighting, and last the stage for effect.
		setTexture((byte) 0, id);
		setBlending(alphaBlended, false);
		setLighting(lit, 0);
		// effect goes to the stage manager; the other arguments are fixed.
		this.stages.update(0, true, effect, 0, false, -10);
	}

	/**
	 * Sets the combine functions of the active unit's environment: rgb and alpha are
	 * GL_REPLACE (7681), GL_MODULATE (8448), GL_ADD (260) or GL_INTERPOLATE (34165).
	 */
	final void setTexEnvParams(int rgb, int alpha, int guard) {
		int unit = this.activeUnit;
		// The caches start at 0, so the first call with real GL functions on each unit always
		// reaches GL.
		if (this.rgbCombine[unit] == rgb && this.alphaCombine[unit] == alpha) {
			return;
		}
		// Puts the unit's environment in GL_COMBINE mode (34160) on every change, so the combine
		// functions take effect.
		OpenGL.glTexEnvi(8960, 8704, 34160);
		OpenGL.glTexEnvi(8960, 34161, rgb);
		OpenGL.glTexEnvi(8960, 34162, alpha);
		this.rgbCombine[unit] = rgb;
		this.alphaCombine[unit] = alpha;
		// A direct change on unit 0 leaves the preset unknown.
		if (unit == 0) {
			this.combiner = -1;
		}
	}

	/** setTexEnvParams under the name TerrainRenderer calls. */
	final void setTexEnvCombine(int rgb, int alpha, int guard) {
		setTexEnvParams(rgb, alpha, guard);
	}

	/** setTexEnvParams under the name EnvironmentMapEffect calls. */
	final void setCombineModes(int rgb, int alpha, int guard) {
		setTexEnvParams(rgb, alpha, guard);
	}

	/**
	 * Sets source index (0 to 2) of the active unit's rgb combine to source (GL_TEXTURE 5890,
	 * GL_PREVIOUS 34168, GL_CONSTANT 34166, GL_PRIMARY_COLOR 34167) read as operand.
	 */
	final void setTexEnv2(int guard, int source, int index, int operand) {
		// Not cached: every call writes GL. 34176 + index is GL_SOURCEn_RGB and 34192 + index is
		// GL_OPERANDn_RGB, so index must be 0 to 2.
		OpenGL.glTexEnvi(8960, 34176 + index, source);
		OpenGL.glTexEnvi(8960, 34192 + index, operand);
	}

	/** setTexEnv2 under the name TerrainRenderer calls. */
	final void setTexEnvSource(int guard, int source, int index, int operand) {
		setTexEnv2(guard, source, index, operand);
	}

	/** setTexEnv2 under the name EnvironmentMapEffect calls. */
	final void setAlphaCombine(int guard, int source, int index, int operand) {
		setTexEnv2(guard, source, index, operand);
	}

	/** Sets source index of the active unit's alpha combine to source read as operand. */
	final void setTexEnvOperand(int operand, int guard, int index, int source) {
		// The arguments run the other way from setTexEnv2: operand first, source last. 34184 +
		// index is GL_SOURCEn_ALPHA and 34200 + index is GL_OPERANDn_ALPHA.
		OpenGL.glTexEnvi(8960, 34184 + index, source);
		OpenGL.glTexEnvi(8960, 34200 + index, operand);
	}

	/** setTexEnvOperand under the name EnvironmentMapEffect calls. */
	final void setRgbCombine(int operand, int guard, int index, int source) {
		setTexEnvOperand(operand, guard, index, source);
	}

	/** Sets the constant colour (ARGB) of the active unit's environment. */
	final void setTexEnvColor(int guard, int colour) {
		// Alpha uses >>> so it stays positive: 0x80FF0000 gives alpha 128 / 255, about 0.5, and
		// red 1.0.
		float[] rgba = { (colour >> 16 & 0xff) / 255.0F, (colour >> 8 & 0xff) / 255.0F, (colour & 0xff) / 255.0F,
				(colour >>> 24) / 255.0F };
		OpenGL.glTexEnvfv(8960, 8705, rgba, 0);
	}

	/**
	 * Sets unit 0's environment to one of the combine presets: 0 the texture as it is, 1 the
	 * texture times the vertex colour, 2 the texture plus the vertex colour, 3 the texture faded
	 * toward the constant colour by its alpha.
	 */
	final void setCombiner(int guard, int mode) {
		// The cached preset covers unit 0 only, so on other units the preset is always rewritten.
		if (mode == this.combiner && this.activeUnit == 0) {
			return;
		}
		// Replace: colour and alpha are the texture's.
		if (mode == 0) {
			setTexEnvParams(7681, 7681, guard);
			setTexEnv2(guard, 5890, 0, 768);
		} else if (mode == 1) {
			setTexEnvParams(8448, 8448, guard);
			setTexEnv2(guard, 5890, 0, 768);
			setTexEnv2(guard, 34167, 1, 768);
		} else if (mode == 2) {
			setTexEnvParams(260, 8448, guard);
			setTexEnv2(guard, 5890, 0, 768);
			setTexEnv2(guard, 34167, 1, 768);
		} else {
			setTexEnvParams(34165, 8448, guard);
			setTexEnv2(guard, 34166, 0, 768);
			setTexEnv2(guard, 5890, 1, 768);
			setTexEnv2(guard, 34166, 2, 770);
		}
		// Set after the calls, because setTexEnvParams on unit 0 has just reset it to -1.
		if (this.activeUnit == 0) {
			this.combiner = mode;
		}
	}

	/** setCombiner under the name ShaderCache calls. */
	final void setTexEnv(int guard, int mode) {
		setCombiner(guard, mode);
	}

	/** setCombiner under the name TileRenderer5 calls. */
	final void setBlendMode(int guard, int mode) {
		setCombiner(guard, mode);
	}

	/** setCombiner under the name EnvironmentMapEffect calls. */
	final void setTextureMode(int guard, int mode) {
		setCombiner(guard, mode);
	}

	/** Sets the 2D state the glyphs of FontAtlasRenderer are drawn in: unit 0, blended by alpha. */
	final void resetState(int guard) {
		// prepare2D comes first, since it turns off the depth test, lighting and fog; then unit 0,
		// alpha blending and no alpha test.
		prepare2D(guard);
		setActiveTexture(0, guard);
		setDrawMode(1, (byte) 0);
		setAlphaTest(0, (byte) 0);
	}

	/** Makes the material texture of TerrainRenderer2's particles the texture of mode (16 untextured). */
	final void setTextureMode(int mode) {
		// For example, mode 3 binds material 3; negative modes also become negative ids and draw
		// untextured.
		setTexture((byte) 0, mode >= 16 ? -1 : mode);
	}

	/** Reads back the texels of texture (width by height ARGB). */
	final int[] readTexture(ActorPool texture, int width, int height) {
		// Binds on the active unit, which may not be 0, and the caches follow the bind.
		setTexture((byte) 0, texture);
		int[] texels = new int[width * height];
		// GL_BGRA (32993) with the reversed int pixel type lands as ARGB ints. width and height
		// must match level 0 of the texture, as GL writes the whole level into the array.
		OpenGL.glGetTexImagei(texture.target, 0, 32993, this.pixelType, texels, 0);
		return texels;
	}

	// ---------------------------------------------------------------------------------------
	// Blending, alpha test, depth, lighting and fog.

	/** Sets how drawing is combined with the framebuffer: 0 copies, 1 blends by alpha, 2 adds. */
	final void setDrawMode(int mode, byte guard) {
		if (mode == this.drawMode) {
			return;
		}
		// GL_BLEND (3042) off: the drawing is copied.
		if (mode == 0) {
			OpenGL.glDisable(3042);
		} else {
			OpenGL.glEnable(3042);
			// Mode 2 adds the source times its alpha to the framebuffer (GL_ONE); any other
			// non-zero mode is normal alpha blending with one minus the source alpha.
			OpenGL.glBlendFunc(770, mode == 2 ? 1 : 771);
		}
		this.drawMode = mode;
	}

	/** Blends by alpha, or adds when additive is also set; copies otherwise. */
	final void setBlending(boolean blend, boolean additive) {
		// Without blend, additive has no effect.
		setDrawMode(!blend ? 0 : additive ? 2 : 1, (byte) 0);
	}

	/** Discards fragments of alpha up to reference (0 to 255); 0 turns the test off. */
	final void setAlphaTest(int reference, byte guard) {
		// A reference of 0 or below turns the test off.
		boolean enable = reference > 0;
		if (enable != this.alphaTest) {
			if (enable) {
				OpenGL.glEnable(3008);
			} else {
				OpenGL.glDisable(3008);
			}
			this.alphaTest = enable;
		}
		// The reference is cached apart from the on/off flag, so switching off and back on with
		// the same value skips glAlphaFunc, which GL keeps.
		if (enable && reference != this.alphaReference) {
			OpenGL.glAlphaFunc(516, reference / 255.0F);
			this.alphaReference = reference;
		}
	}

	final void setDepthTest(boolean enabled) {
		// Cached in depthTest, so prepare2D and drawTriangle can switch the test cheaply.
		if (enabled != this.depthTest) {
			if (enabled) {
				OpenGL.glEnable(2929);
			} else {
				OpenGL.glDisable(2929);
			}
			this.depthTest = enabled;
		}
	}

	/** setDepthTest under the name TerrainRenderer calls. */
	final void setDepthTest(byte guard, boolean enabled) {
		setDepthTest(enabled);
	}

	/** Sets the depth test and the depth writes together (TileRenderer5). */
	final void setDepthEnabled(boolean test, boolean write) {
		setDepthTest(test);
		setDepthWrite(write);
	}

	final void setDepthWrite(boolean enabled) {
		// Cached; clearDepthBuffer turns writes on because glClear writes no depth while the mask
		// is off.
		if (enabled != this.depthWrite) {
			OpenGL.glDepthMask(enabled);
			this.depthWrite = enabled;
		}
	}

	/** Sets the depth offset the next applyDepthBias uses, in view depth units. */
	final void setDepthBias(float bias, byte guard) {
		// Only stored here; applyDepthBias sends it.
		this.depthBias = bias;
	}

	/** Pulls the following faces toward the camera by the depth bias. */
	final void applyDepthBias(int guard) {
		// GL_POLYGON_OFFSET_FILL (32823) offsets filled faces; factor -1 and units -bias move them
		// toward the camera for a positive bias.
		OpenGL.glEnable(32823);
		OpenGL.glPolygonOffset(-1.0F, -this.depthBias);
		// Stays set until resetDepthBias.
		this.dirty2 = true;
	}

	final void resetDepthBias(boolean guard) {
		// Turns the offset off and zeroes the bias, so a later applyDepthBias without setDepthBias
		// offsets by the slope term only.
		OpenGL.glDisable(32823);
		this.depthBias = 0.0F;
		this.dirty2 = false;
	}

	/**
	 * True while applyDepthBias is in force (TerrainRenderer's ground drawn with a bias, the twin of
	 * the Direct3D toolkit's clip plane, RenderContext.clipEnabled): each ground batch then sets its
	 * own state first (GroundBatch.drawModel, as TextureRenderer does under the clip plane).
	 */
	boolean dirty2;

	/** Turns the lights on or off for the faces drawn next. */
	final void setLighting(boolean enabled, int guard) {
		if (enabled != this.lighting) {
			if (enabled) {
				OpenGL.glEnable(2896);
			} else {
				OpenGL.glDisable(2896);
			}
			this.lighting = enabled;
		}
	}

	/** setLighting under the name TerrainRenderer2 calls. */
	final void setLighting(boolean enabled, boolean guard) {
		setLighting(enabled, 0);
	}

	/** setLighting under the name TileRenderer5 calls. */
	final void setLightingEnabled(boolean enabled, int guard) {
		setLighting(enabled, guard);
	}

	/** Loads the sun (light 0) and the back light (light 1) from the light settings. */
	final void enableLights(byte guard) {
		float[] values = new float[4];
		// GL transforms light positions by the model-view matrix current at this call, so the
		// directions are fixed in whatever space is loaded then; w 0 makes a directional light.
		values[0] = -this.sunDirection[0];
		values[1] = -this.sunDirection[1];
		values[2] = -this.sunDirection[2];
		values[3] = 0.0F;
		// Light 0 (16384) shines from the negated sun vector; light 1 below uses the vector
		// itself, from the opposite side.
		OpenGL.glLightfv(16384, 4611, values, 0);
		// Diffuse colour is lightColour scaled by the diffuse intensity times sunIntensity: white
		// at 0.75 and 1.0 gives 0.75 per channel.
		colour(values, this.lightColour, this.diffuseIntensity * this.sunIntensity);
		OpenGL.glLightfv(16384, 4609, values, 0);
		OpenGL.glEnable(16384);
		values[0] = this.sunDirection[0];
		values[1] = this.sunDirection[1];
		values[2] = this.sunDirection[2];
		values[3] = 0.0F;
		OpenGL.glLightfv(16385, 4611, values, 0);
		colour(values, this.lightColour, this.backLightIntensity * this.sunIntensity);
		OpenGL.glLightfv(16385, 4609, values, 0);
		OpenGL.glEnable(16385);
		// The global ambient (GL_LIGHT_MODEL_AMBIENT) is scaled by brightness instead of
		// sunIntensity.
		colour(values, this.lightColour, this.ambientIntensity * this.brightness);
		OpenGL.glLightModelfv(2899, values, 0);
	}

	private static final void colour(float[] values, int rgb, float scale) {
		// Channels are scaled and alpha is always 1: 0xFF8000 at 0.5 gives 0.5, 0.251 and 0.
		values[0] = (rgb >> 16 & 0xff) / 255.0F * scale;
		values[1] = (rgb >> 8 & 0xff) / 255.0F * scale;
		values[2] = (rgb & 0xff) / 255.0F * scale;
		values[3] = 1.0F;
	}

	/** Scales the ambient light (the particles are drawn at full brightness, TerrainRenderer2). */
	final void setBrightness(float brightness) {
		// Stored so a later enableLights keeps it; only the ambient is resent here.
		this.brightness = brightness;
		float[] values = new float[4];
		colour(values, this.lightColour, this.ambientIntensity * brightness);
		OpenGL.glLightModelfv(2899, values, 0);
	}

	final void setFogEnabled(boolean enabled) {
		if (enabled != this.fogEnabled) {
			if (enabled) {
				OpenGL.glEnable(2912);
			} else {
				OpenGL.glDisable(2912);
			}
			this.fogEnabled = enabled;
		}
	}

	/** setFogEnabled under the name TerrainRenderer calls. */
	final void setFog(byte guard, boolean enabled) {
		setFogEnabled(enabled);
	}

	/** Sets the linear fog to run from start to end. */
	final void setFogRange(float start, float end, int guard) {
		// Not cached, and fog is not enabled here: GL_FOG_START (2915) and GL_FOG_END (2916).
		OpenGL.glFogf(2915, start);
		OpenGL.glFogf(2916, end);
	}

	/** Fogs the particles of TerrainRenderer2 out over depth view units from the fog start. */
	final void setFogDepth(float depth, byte guard) {
		// For example, a fog start of 1000 and a depth of 500 fog from 1000 to 1500.
		setFogRange(this.fogStart, this.fogStart + depth, 0);
		setFogEnabled(true);
	}

	/** Sets the fog colour and its far and start distances, and enables fog when far is above 0. */
	final void setProgram(int colour, int far, int start) {
		// colour, far and start are kept in activeProgram, clipX and clipY so popFog can restore
		// them after pushFog.
		this.activeProgram = colour;
		this.clipX = far;
		this.clipY = start;
		this.fogStart = start;
		float[] rgba = new float[4];
		colour(rgba, colour, 1.0F);
		OpenGL.glFogfv(2918, rgba, 0);
		setFogRange(start, far, 0);
		// A far of 0 or less turns fog off, though the colour and range are still set.
		setFogEnabled(far > 0);
	}

	// ---------------------------------------------------------------------------------------
	// Buffers and drawing of vertex arrays.

	/** Bytes of one index or component of the GL type: 1, 2 (GL_UNSIGNED_SHORT) or 4. */
	final int getTypeSize(int type, byte guard) {
		// Byte types (5120, 5121) give 1, short types (5122, 5123) give 2, and every other type
		// gives 4, for example GL_UNSIGNED_INT.
		return type == 5121 || type == 5120 ? 1 : type == 5123 || type == 5122 ? 2 : 4;
	}

	/** Bytes of one pixel of the given colour format, for renderbuffer sizes (RenderTarget2). */
	final int bytesPerPixel(int guard, int format) {
		// Depth formats (6402, 33190) count 3 bytes, alpha and luminance (6406, 6409) count 1, and
		// every other format counts 4.
		return format == 6402 || format == 33190 ? 3 : format == 6406 || format == 6409 ? 1 : 4;
	}

	/** An index buffer of size bytes of the given GL type (GL_UNSIGNED_SHORT 5123). */
	final IndexSet createIndexSet(byte[] data, int type, boolean dynamic, int offset, int size) {
		// The index set is a ShaderLoader made from the renderer, type, data and size.
		return new ShaderLoader(this, type, data, size);
	}

	/** createIndexSet under the name PixelRenderer calls. */
	final IndexSet createBuffer(byte[] data, int type, boolean dynamic, int offset, int size) {
		return createIndexSet(data, type, dynamic, offset, size);
	}

	/** A vertex buffer of size bytes, stride bytes a vertex, filled from data when it is given. */
	final Geometry createGeometry(byte guard, int size, boolean dynamic, byte[] data, int stride) {
		return new Geometry(this, data, size, stride, dynamic);
	}

	/** createGeometry under the name TerrainRenderer2 calls. */
	final Geometry createVertexBuffer(byte guard, int size, boolean dynamic, byte[] data, int stride) {
		return createGeometry(guard, size, dynamic, data, stride);
	}

	/** A vertex buffer of size bytes filled from the native buffer data. */
	final Geometry createVertexSource(int size, jaclib.memory.heap.NativeHeapBuffer data, int stride, boolean dynamic,
			byte guard) {
		return new Geometry(this, data, size, stride, dynamic);
	}

	/** createVertexSource under the name TerrainRenderer calls. */
	final Geometry createVertexBuffer(int size, jaclib.memory.heap.NativeHeapBuffer data, int stride, boolean dynamic,
			byte guard) {
		return createVertexSource(size, data, stride, dynamic, guard);
	}

	/**
	 * Binds the vertex arrays of the next draw: texture coordinates, positions, colours and
	 * normals; a null attribute turns its array off.
	 */
	final void bindVertexArrays(VertexAttribute texCoords, VertexAttribute positions, VertexAttribute colours,
			VertexAttribute normals, byte guard) {
		// Each array binds its own buffer before its pointer call, because GL records the buffer
		// bound at that moment.
		if (attribute(texCoords, 32888)) {
			OpenGL.glTexCoordPointer(texCoords.size, texCoords.type, stride(texCoords), address(texCoords));
		}
		if (attribute(positions, 32884)) {
			OpenGL.glVertexPointer(positions.size, positions.type, stride(positions), address(positions));
		}
		if (attribute(colours, 32886)) {
			OpenGL.glColorPointer(colours.size, colours.type, stride(colours), address(colours));
		}
		if (attribute(normals, 32885)) {
			// Normals take no size: GL always reads three components.
			OpenGL.glNormalPointer(normals.type, stride(normals), address(normals));
		}
	}

	/** bindVertexArrays under the name TerrainRenderer calls. */
	final void bindAttributes(VertexAttribute texCoords, VertexAttribute positions, VertexAttribute colours,
			VertexAttribute normals, byte guard) {
		bindVertexArrays(texCoords, positions, colours, normals, guard);
	}

	/** bindVertexArrays under the name TerrainRenderer2 calls. */
	final void bindArrays(VertexAttribute texCoords, VertexAttribute positions, VertexAttribute colours,
			VertexAttribute normals, byte guard) {
		bindVertexArrays(texCoords, positions, colours, normals, guard);
	}

	/** Enables or disables the client array of attribute and binds its buffer. */
	private static final boolean attribute(VertexAttribute attribute, int array) {
		// A null attribute disables its array, so a pointer left from an earlier draw is not read.
		if (attribute == null) {
			OpenGL.glDisableClientState(array);
			return false;
		}
		OpenGL.glEnableClientState(array);
		((GlDataBuffer) attribute.buffer).bind();
		return true;
	}

	private static final int stride(VertexAttribute attribute) {
		return ((GlDataBuffer) attribute.buffer).stride;
	}

	/** The attribute's place: its offset in a buffer object, or its address in native memory. */
	private static final long address(VertexAttribute attribute) {
		// For example, offset 12 gives 12 into a buffer object, or the native address plus 12.
		return ((GlDataBuffer) attribute.buffer).address() + attribute.offset;
	}

	/** Draws count indices from first of the index buffer as primitives of mode (4 triangles). */
	final void drawElements(boolean guard, int first, int mode, int count, IndexSet indices) {
		GlDataBuffer buffer = (GlDataBuffer) indices;
		buffer.bind();
		// The index type is the index set's own.
		int type = indices.getLayer(100);
		// first counts indices and is turned into bytes: first 30 of GL_UNSIGNED_SHORT starts 60
		// bytes in.
		OpenGL.glDrawElements(mode, count, type, buffer.address() + (long) first * getTypeSize(type, (byte) 0));
	}

	/** Draws count vertices of the bound arrays from first (TerrainRenderer2's quads, mode 7). */
	final void drawArrays(int guard, int mode, int first, int count) {
		// Uses the arrays from the last bindVertexArrays.
		OpenGL.glDrawArrays(mode, first, count);
	}

	/** Queues the buffer object name for deletion; called by finalizers on any thread. */
	final synchronized void freeBuffer(int size, byte guard, int name) {
		// Synchronized, since finalizers call it off the GL thread. The bytes leave the count now;
		// the name is deleted at the next deleteReleased.
		this.bufferBytes -= size;
		if (this.deadBufferCount < this.deadBuffers.length) {
			this.deadBuffers[this.deadBufferCount++] = name;
		}
	}

	/** Queues the framebuffer object name for deletion. */
	final synchronized void releaseFramebuffer(int guard, int name) {
		if (this.deadFramebufferCount < this.deadFramebuffers.length) {
			this.deadFramebuffers[this.deadFramebufferCount++] = name;
		}
	}

	/** Queues the renderbuffer name for deletion; bytes were its storage. */
	final synchronized void releaseRenderbuffer(byte guard, int name, int bytes) {
		if (this.deadRenderbufferCount < this.deadRenderbuffers.length) {
			this.deadRenderbuffers[this.deadRenderbufferCount++] = name;
		}
	}

	/** Queues the native surface or display list block at address for release. */
	final synchronized void submitSurface(long address, boolean guard) {
		if (this.deadSurfaceCount < this.deadSurfaces.length) {
			this.deadSurfaces[this.deadSurfaceCount++] = address;
		}
	}

	/** Deletes the GL objects released since the last frame. */
	private final synchronized void deleteReleased() {
		// Runs with the context current: it is private and called from scroll, beginFrame and
		// flush. The lock keeps finalizers from adding entries mid-delete.
		if (this.deadBufferCount > 0) {
			OpenGL.glDeleteBuffersARB(this.deadBufferCount, this.deadBuffers, 0);
			this.deadBufferCount = 0;
		}
		if (this.deadFramebufferCount > 0) {
			OpenGL.glDeleteFramebuffersEXT(this.deadFramebufferCount, this.deadFramebuffers, 0);
			this.deadFramebufferCount = 0;
		}
		if (this.deadRenderbufferCount > 0) {
			OpenGL.glDeleteRenderbuffersEXT(this.deadRenderbufferCount, this.deadRenderbuffers, 0);
			this.deadRenderbufferCount = 0;
		}
		// Surfaces are freed one by one through the binding, then the count is cleared.
		for (int i = 0; i < this.deadSurfaceCount; i++) {
			this.gl.releaseSurface(this.deadSurfaces[i]);
		}
		this.deadSurfaceCount = 0;
	}

	// ---------------------------------------------------------------------------------------
	// Framebuffers, matrices and the 2D projection.

	/** Draws into framebuffer until the matching popFramebuffer. */
	final void pushFramebuffer(Framebuffer framebuffer, byte guard) {
		// Binds at once, so everything until the matching pop draws into it.
		this.framebuffers[this.framebufferDepth++] = framebuffer;
		framebuffer.bindFramebuffer(false);
	}

	/** Returns to the framebuffer pushed before framebuffer, or to the window. */
	final void popFramebuffer(Framebuffer framebuffer, int guard) {
		// The argument matters only when the stack empties; otherwise the framebuffer below is
		// bound again. Push A, push B, pop B rebinds A; pop A unbinds through A.
		this.framebuffers[--this.framebufferDepth] = null;
		if (this.framebufferDepth > 0) {
			this.framebuffers[this.framebufferDepth - 1].bindFramebuffer(false);
		} else {
			framebuffer.unbindDraw(73 + 49);
		}
	}

	final void bindReadFramebuffer(byte guard, Framebuffer framebuffer) {
		framebuffer.selectReadTarget(682);
	}

	final void bindDrawFramebuffer(int guard, Framebuffer framebuffer) {
		framebuffer.bindDrawFramebuffer(false);
	}

	final void unbindReadFramebuffer(Framebuffer framebuffer, int guard) {
		framebuffer.unbindReadTarget((byte) -45);
	}

	final void unbindDrawFramebuffer(int guard, Framebuffer framebuffer) {
		framebuffer.unbindRead(false);
	}

	/** Sets a pixel projection over the viewport, y down, for the 2D draws. */
	final void prepare2D(int guard) {
		// Returns early while the projection is loaded, so the 2D draws that call this every time
		// cost nothing extra.
		if (this.in2D) {
			return;
		}
		OpenGL.glMatrixMode(5889);
		OpenGL.glLoadIdentity();
		// Top is viewportHeight and bottom is 0, so y grows downward and (0, 0) is the top left
		// pixel.
		OpenGL.glOrtho(0.0, this.viewWidth, this.viewportHeight, 0.0, -1.0, 1.0);
		// A full-surface viewport, undoing the clip-sized one setPerspective sets; the scissor
		// still limits drawing to the clip.
		OpenGL.glViewport(0, 0, this.viewWidth, this.viewportHeight);
		OpenGL.glMatrixMode(5888);
		OpenGL.glLoadIdentity();
		// Goes through the cached setters, so the 3D state is known to be off.
		setDepthTest(false);
		setLighting(false, 0);
		setFogEnabled(false);
		this.in2D = true;
	}

	/** Loads the identity into the model-view matrix. */
	final void loadIdentity() {
		OpenGL.glMatrixMode(5888);
		OpenGL.glLoadIdentity();
	}

	/** Moves the model-view origin by (x, y) pixels (ShaderCache's offscreen regions). */
	final void translate(int guard, int x, int y) {
		// Starts from the identity, so repeated calls do not add up, unlike scrollBuffers.
		OpenGL.glMatrixMode(5888);
		OpenGL.glLoadIdentity();
		OpenGL.glTranslatef(x, y, 0.0F);
	}

	/** Loads the camera into the model-view matrix; the model transforms are applied after it. */
	final void resetTransform(byte guard) {
		OpenGL.glMatrixMode(5888);
		// Replaces the model-view with the camera, dropping any model transform.
		OpenGL.glLoadMatrixf(toGl(this.camera), 0);
	}

	/** Moves the origin of the next model to (x, y, z) from the camera; yaw is ignored above 2047. */
	final void setOrigin(int yaw, int y, int z, int x) {
		resetTransform((byte) 0);
		OpenGL.glTranslatef(x, y, z);
	}

	/** Column-major GL matrix of the 3 by 4 affine matrix. */
	private static final float[] toGl(AffineMatrix matrix) {
		return matrix.toArray(-60);
	}

	/** The perspective projection of the 3D drawing from the projection centre, scale and depth range. */
	private final void setPerspective() {
		float near = this.nearLimit;
		float far = this.farLimit;
		// Maps the clip edges to the near plane: with clipLeft 0, centreX 256, scaleX 512 and near
		// 50, left is -256 * 50 / 512 = -25.
		float left = (this.clipLeft - this.centreX) * near / this.scaleX;
		float right = (this.clipRight - this.centreX) * near / this.scaleX;
		float top = (this.centreY - this.clipTop) * near / this.scaleY;
		float bottom = (this.centreY - this.clipBottom) * near / this.scaleY;
		OpenGL.glMatrixMode(5889);
		OpenGL.glLoadIdentity();
		OpenGL.glFrustum(left, right, bottom, top, near, far);
		// Flips y so screen y grows downward, and z so positive view depth lies in front of the
		// camera, which GL places along -z.
		OpenGL.glScalef(1.0F, -1.0F, -1.0F);
		// GL counts viewport rows from the bottom: height 600 and clipBottom 500 put the viewport
		// at y 100.
		OpenGL.glViewport(this.clipLeft, this.viewportHeight - this.clipBottom, this.clipRight - this.clipLeft,
				this.clipBottom - this.clipTop);
		OpenGL.glMatrixMode(5888);
		this.in2D = false;
	}

	private final void applyClip() {
		OpenGL.glEnable(3089);
		// The same bottom-up conversion as setPerspective; nothing in this class turns the scissor
		// test off.
		OpenGL.glScissor(this.clipLeft, this.viewportHeight - this.clipBottom, this.clipRight - this.clipLeft,
				this.clipBottom - this.clipTop);
	}

	// ---------------------------------------------------------------------------------------
	// RenderBase: 2D drawing.

	final void fillRect(int x, int y, int width, int height, int color, int mode) {
		prepare2D(0);
		setTexture((byte) 0, (ActorPool) null);
		// The expression yields mode in every case, so 0 copies, 2 adds and other values blend.
		setDrawMode(mode == 0 ? 0 : mode, (byte) 0);
		// Alpha is the top byte: 0x00FF0000 under blending draws red at alpha 0, which shows
		// nothing.
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		OpenGL.glBegin(7);
		OpenGL.glVertex2f(x, y);
		OpenGL.glVertex2f(x, y + height);
		OpenGL.glVertex2f(x + width, y + height);
		OpenGL.glVertex2f(x + width, y);
		OpenGL.glEnd();
	}

	final void drawRect(int x, int y, int width, int height, int color, int mode) {
		// The top and bottom rows span the width, and the sides fill the height - 2 rows between
		// them, so no corner is drawn twice, which matters under blending. Width 10 and height 5
		// give rows y and y + 4, with sides from y + 1 to y + 3.
		drawHorizontalLine(x, y, width, color, mode);
		drawHorizontalLine(x, y + height - 1, width, color, mode);
		drawVerticalSpan(x, y + 1, height - 2, color, mode);
		drawVerticalSpan(x + width - 1, y + 1, height - 2, color, mode);
	}

	final void drawHorizontalLine(int startX, int y, int width, int color, int mask) {
		fillRect(startX, y, width, 1, color, mask);
	}

	final void drawVerticalSpan(int x, int startY, int height, int color, int mask) {
		fillRect(x, startY, 1, height, color, mask);
	}

	final void drawLine(int startX, int startY, int endX, int endY, int color, int mode) {
		prepare2D(0);
		setTexture((byte) 0, (ActorPool) null);
		setDrawMode(mode, (byte) 0);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		OpenGL.glBegin(1);
		// The 0.5 offsets put the ends on pixel centres under prepare2D's projection, so the line
		// covers the named pixels.
		OpenGL.glVertex2f(startX + 0.5F, startY + 0.5F);
		OpenGL.glVertex2f(endX + 0.5F, endY + 0.5F);
		OpenGL.glEnd();
	}

	/** A dashed line: dashes of length pixels every spacing pixels, starting phase into the pattern. */
	final void drawLine(int startX, int startY, int endX, int endY, int color, int alpha, int length, int spacing,
			int phase) {
		int dx = endX - startX;
		int dy = endY - startY;
		float total = (float) Math.sqrt(dx * dx + dy * dy);
		// A zero-length line, or a spacing of 0 or less, draws nothing; this also keeps the
		// remainder and the loop below from failing.
		if (total == 0.0F || spacing <= 0) {
			return;
		}
		for (float at = -(phase % spacing); at < total; at += spacing) {
			float from = Math.max(at, 0.0F);
			float to = Math.min(at + length, total);
			// Dashes are clipped to the segment's ends; the alpha argument is passed on as the
			// draw mode.
			if (to > from) {
				drawLine(startX + (int) (dx * from / total), startY + (int) (dy * from / total),
						startX + (int) (dx * to / total), startY + (int) (dy * to / total), color, alpha);
			}
		}
	}

	final void drawThickLine(int startX, int startY, int endX, int endY, int color, int thickness, int mode) {
		// glLineWidth is set only around this line and then put back to 1.
		OpenGL.glLineWidth(thickness);
		drawLine(startX, startY, endX, endY, color, mode);
		OpenGL.glLineWidth(1.0F);
	}

	final void drawClippedLine(int startX, int startY, int endX, int endY, int color, int mode, RenderState clipShape,
			int shapeX, int shapeY) {
		// Between beginMask and endMask, the line shows only where the shape's mask lets it
		// through.
		beginMask(clipShape, shapeX, shapeY);
		drawLine(startX, startY, endX, endY, color, mode);
		endMask();
	}

	final void fillCircle(int centerX, int centerY, int radius, int color, int mode) {
		prepare2D(0);
		setTexture((byte) 0, (ActorPool) null);
		setDrawMode(mode, (byte) 0);
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		// Triangle fan: the centre, then segments + 1 rim points, the last repeating the first to
		// close the circle.
		OpenGL.glBegin(6);
		OpenGL.glVertex2f(centerX, centerY);
		// At least 8 segments, otherwise two per pixel of radius: radius 3 gives 8 and radius 20
		// gives 40.
		int segments = Math.max(8, radius * 2);
		for (int i = 0; i <= segments; i++) {
			double angle = i * Math.PI * 2.0 / segments;
			OpenGL.glVertex2f(centerX + (float) Math.cos(angle) * radius, centerY + (float) Math.sin(angle) * radius);
		}
		OpenGL.glEnd();
	}

	/**
	 * Draws the mask (one byte a pixel, maskWidth a row): pixels of mask set take foregroundColor
	 * and the others backgroundColor, over width by height at (x, y).
	 */
	final void drawTexturedSprite(int x, int y, int width, int height, int backgroundColor, int foregroundColor,
			byte[] maskData, int maskWidth, int mode) {
		// Colours are used as given, so they need alpha in the top byte; maskWidth is the row
		// stride of maskData and may exceed width.
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {
				pixels[row * width + column] = maskData[row * maskWidth + column] != 0 ? foregroundColor
						: backgroundColor;
			}
		}
		// A new sprite on each call, drawn at (x, y) with the given mode.
		new GlSprite(this, pixels, 0, width, width, height, true).drawTinted(x, y, 1, 0, mode);
	}

	/** Fills the span rows of the shape (createClipShape) at (sourceStride, sourceRow) with color. */
	final void drawSpriteRows(int color, RenderState createdSprite, int sourceStride, int sourceRow) {
		TextureLoader shape = (TextureLoader) createdSprite;
		beginMask(shape, sourceStride, sourceRow);
		// Fills the shape's source width and height at the shape's place with alpha blending (mode
		// 1).
		fillRect(sourceStride, sourceRow, shape.texture.widthSrc, shape.texture.heightSrc, color, 1);
		endMask();
	}

	final void drawSurfaceSpan(int x1, int y1, int x2, int y2, int color, int alpha, RenderState createdSprite,
			int sourceStride, int sourceRow, int length, int spacing, int phase) {
		beginMask(createdSprite, sourceStride, sourceRow);
		drawLine(x1, y1, x2, y2, color, alpha, length, spacing, phase);
		endMask();
	}

	/** Restricts the following draws to the pixels of the shape placed at (x, y). */
	final void beginMask(RenderState shape, int x, int y) {
		ScaledTexture mask = ((TextureLoader) shape).texture;
		// Unit 1 holds the mask while unit 0 keeps the drawing's own texture.
		setActiveTexture(1, 0);
		setTexture((byte) 0, mask);
		// Replace on rgb with source GL_PREVIOUS (34168) passes unit 0's colour through unchanged.
		// Alpha is modulated, which with GL's default alpha sources multiplies the mask's alpha
		// into the drawing's.
		setTexEnvParams(7681, 8448, 0);
		setTexEnv2(0, 34168, 0, 768);
		OpenGL.glTexGeni(8192, 9472, 9216);
		OpenGL.glTexGeni(8193, 9472, 9216);
		OpenGL.glTexGenfv(8192, 9474, new float[] { mask.scaleX / mask.widthSrc, 0.0F, 0.0F,
				-x * mask.scaleX / mask.widthSrc }, 0);
		OpenGL.glTexGenfv(8193, 9474, new float[] { 0.0F, mask.scaleY / mask.heightSrc, 0.0F,
				-y * mask.scaleY / mask.heightSrc }, 0);
		OpenGL.glEnable(3168);
		OpenGL.glEnable(3169);
		setActiveTexture(0, 0);
		// Reference 1 drops fragments of alpha 1/255 or less, so where the combined alpha is 0
		// nothing is drawn.
		setAlphaTest(1, (byte) 0);
	}

	final void endMask() {
		// Turns off unit 1's coordinate generation and texture, then leaves unit 0 active with the
		// alpha test off, whatever it was before beginMask.
		setActiveTexture(1, 0);
		OpenGL.glDisable(3168);
		OpenGL.glDisable(3169);
		setTexture((byte) 0, (ActorPool) null);
		setActiveTexture(0, 0);
		setAlphaTest(0, (byte) 0);
	}

	final void clear(int color) {
		// Alpha clears to 0 whatever the colour's top byte holds.
		OpenGL.glClearColor((color >> 16 & 0xff) / 255.0F, (color >> 8 & 0xff) / 255.0F, (color & 0xff) / 255.0F,
				0.0F);
		// Colour only (GL_COLOR_BUFFER_BIT); the scissor stays on, so only the clip rectangle is
		// cleared.
		OpenGL.glClear(16384);
	}

	final void clearDepthBuffer() {
		// Depth writes must be on, or glClear leaves the depth buffer as it is.
		setDepthWrite(true);
		OpenGL.glClear(256);
	}

	final int[] readPixels(int x, int y, int width, int height) {
		int[] pixels = new int[width * height];
		int[] rows = new int[width * height];
		// Rows count from the bottom: with height 600, a 20 pixel block at y 10 is read from GL
		// row 570.
		OpenGL.glReadPixelsi(x, this.viewportHeight - y - height, width, height, 32993, this.pixelType, rows, 0);
		// GL rows run from the bottom.
		for (int row = 0; row < height; row++) {
			// Row 0 of the result is the last GL row read; with height 20, result row 0 comes from
			// row 19.
			System.arraycopy(rows, (height - 1 - row) * width, pixels, row * width, width);
		}
		return pixels;
	}

	// ---------------------------------------------------------------------------------------
	// RenderBase: clip, projection, camera.

	final void setClipRect(int left, int top, int right, int bottom) {
		// Clamped to the surface: (-10, 0, 900, 700) on 800 by 600 gives (0, 0, 800, 600).
		this.clipLeft = Math.max(left, 0);
		this.clipTop = Math.max(top, 0);
		this.clipRight = Math.min(right, this.viewWidth);
		this.clipBottom = Math.min(bottom, this.viewportHeight);
		// Only the scissor follows. The frustum and viewport keep the clip of the last
		// setPerspective until setProjection, setDepthRange or beginSubViewport runs.
		applyClip();
	}

	final void intersectClip(int left, int top, int right, int bottom) {
		// Keeps the overlap of the new rectangle with the current clip.
		setClipRect(Math.max(left, this.clipLeft), Math.max(top, this.clipTop), Math.min(right, this.clipRight),
				Math.min(bottom, this.clipBottom));
	}

	final void resetClip() {
		setClipRect(0, 0, this.viewWidth, this.viewportHeight);
	}

	final void getClip(int[] output) {
		output[0] = this.clipLeft;
		output[1] = this.clipTop;
		output[2] = this.clipRight;
		output[3] = this.clipBottom;
	}

	final void getSize(int[] output) {
		output[0] = this.viewWidth;
		output[1] = this.viewportHeight;
	}

	final void setProjection(int centerX, int centerY, int scaleX, int scaleY) {
		this.centreX = centerX;
		this.centreY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		// Rebuilds the frustum and viewport with the current clip.
		setPerspective();
	}

	final int[] getProjection() {
		// A new array on each call, so callers may keep or change it.
		return new int[] { this.centreX, this.centreY, this.scaleX, this.scaleY };
	}

	final void setDepthRange(int near, int far) {
		this.nearLimit = near;
		this.farLimit = far;
		setPerspective();
	}

	final int getNearLimit() {
		return this.nearLimit;
	}

	final int getViewDepth() {
		return this.farLimit;
	}

	/** A sub viewport: the interface component's area gets its own projection centre. */
	final void beginSubViewport(int x, int y, int width, int height) {
		setClipRect(x, y, x + width, y + height);
		// The projection centre moves to the area's middle: (100, 50, 200, 100) centres on (200,
		// 100); scale and depth range stay.
		this.centreX = x + width / 2;
		this.centreY = y + height / 2;
		setPerspective();
	}

	final void flushFrame() {
		resetClip();
	}

	final void setCamera(Rasterizer camera) {
		// The caller's matrix is kept, not copied, so later changes to it reach projection and the
		// outcodes; reflectionMatrix below is filled only now.
		this.camera = (AffineMatrix) camera;
		AffineMatrix c = this.camera;
		AffineMatrix r = this.reflectionMatrix;
		// The transpose of the camera's rotation, which for a rotation is its inverse.
		r.m00 = c.m00;
		r.m01 = c.m10;
		r.m02 = c.m20;
		r.m10 = c.m01;
		r.m11 = c.m11;
		r.m12 = c.m21;
		r.m20 = c.m02;
		r.m21 = c.m12;
		r.m22 = c.m22;
		resetTransform((byte) 0);
	}

	final Rasterizer getCamera() {
		return this.camera;
	}

	final Rasterizer createTransform() {
		return new AffineMatrix();
	}

	/** A scratch transform for one model draw. */
	final Rasterizer getRasterizer() {
		return new AffineMatrix();
	}

	final void offsetDepth(int x, int y, int width, int height, double offset) {
		setDepthBias((float) offset, (byte) 0);
		applyDepthBias(0);
	}

	final void projectPoint(int x, int y, int z, int[] output) {
		project(x, y, z, output, true);
	}

	final void projectPointUnclipped(int x, int y, int z, int[] output) {
		project(x, y, z, output, false);
	}

	final void projectPointScaled(int x, int y, int z, int fixedDepth, int[] output) {
		AffineMatrix c = this.camera;
		float viewX = c.m00 * x + c.m01 * y + c.m02 * z + c.tx;
		float viewY = c.m10 * x + c.m11 * y + c.m12 * z + c.ty;
		// fixedDepth replaces the point's own depth, and the result is neither clipped nor made
		// relative to the clip corner.
		output[0] = (int) (this.centreX + viewX * this.scaleX / fixedDepth);
		output[1] = (int) (this.centreY + viewY * this.scaleY / fixedDepth);
		output[2] = fixedDepth;
	}

	/** Screen x, y and depth of (x, y, z); -1s when behind the camera or, when clipped, outside. */
	private final void project(int x, int y, int z, int[] output, boolean clipped) {
		AffineMatrix c = this.camera;
		float depth = c.m20 * x + c.m21 * y + c.m22 * z + c.tz;
		// A point on or behind the camera gives -1s; clipped points also fail outside the near and
		// far limits.
		if (depth <= 0.0F || clipped && (depth < this.nearLimit || depth > this.farLimit)) {
			output[0] = output[1] = output[2] = -1;
			return;
		}
		float viewX = c.m00 * x + c.m01 * y + c.m02 * z + c.tx;
		float viewY = c.m10 * x + c.m11 * y + c.m12 * z + c.ty;
		// centreX 256, scaleX 512, view x 100 at depth 1000: 256 + 100 * 512 / 1000 = 307.
		int screenX = (int) (this.centreX + viewX * this.scaleX / depth);
		int screenY = (int) (this.centreY + viewY * this.scaleY / depth);
		if (clipped && (screenX < this.clipLeft || screenX >= this.clipRight || screenY < this.clipTop
				|| screenY >= this.clipBottom)) {
			output[0] = output[1] = output[2] = -1;
			return;
		}
		// Relative to the clip's top left, in the unclipped mode too: screen x 307 with clipLeft
		// 100 gives 207.
		output[0] = screenX - this.clipLeft;
		output[1] = screenY - this.clipTop;
		output[2] = (int) depth;
	}

	/**
	 * Outcode of a segment: bit 1 both ends left of the clip, 2 both right, 4 both above, 8 both
	 * below, 16 both nearer than the near limit, 32 both beyond the far limit.
	 */
	final int computeClipFlags(int x1, int y1, int z1, int x2, int y2, int z2, int clipW) {
		// A bit survives only where both ends share an outside side, so a non-zero result lets the
		// segment be rejected whole: 1 | 16 and 1 give 1.
		return outcode(x1, y1, z1) & outcode(x2, y2, z2);
	}

	final int computeClipFlagsScaled(int x1, int y1, int z1, int x2, int y2, int z2) {
		return outcode(x1, y1, z1) & outcode(x2, y2, z2);
	}

	private final int outcode(int x, int y, int z) {
		AffineMatrix c = this.camera;
		float depth = c.m20 * x + c.m21 * y + c.m22 * z + c.tz;
		float viewX = c.m00 * x + c.m01 * y + c.m02 * z + c.tx;
		float viewY = c.m10 * x + c.m11 * y + c.m12 * z + c.ty;
		int code = 0;
		if (depth < this.nearLimit) {
			code |= 16;
		}
		if (depth > this.farLimit) {
			code |= 32;
		}
		// Screen sides are tested only in front of the camera, where the divide keeps left and
		// right in place.
		if (depth > 0.0F) {
			float screenX = this.centreX + viewX * this.scaleX / depth;
			float screenY = this.centreY + viewY * this.scaleY / depth;
			if (screenX < this.clipLeft) {
				code |= 1;
			} else if (screenX > this.clipRight) {
				code |= 2;
			}
			if (screenY < this.clipTop) {
				code |= 4;
			} else if (screenY > this.clipBottom) {
				code |= 8;
			}
		}
		return code;
	}

	final void drawTriangle(int x1, int y1, int depth1, int x2, int y2, int depth2, int x3, int y3, int depth3,
			int color1, int color2, int color3, int mode) {
		prepare2D(0);
		// Turns the depth test on for this triangle only and off again afterwards, the state
		// prepare2D leaves.
		setDepthTest(true);
		setTexture((byte) 0, (ActorPool) null);
		setDrawMode(mode, (byte) 0);
		OpenGL.glBegin(4);
		vertex(x1, y1, depth1, color1);
		vertex(x2, y2, depth2, color2);
		vertex(x3, y3, depth3, color3);
		OpenGL.glEnd();
		setDepthTest(false);
	}

	private final void vertex(int x, int y, int depth, int color) {
		OpenGL.glColor4ub((byte) (color >> 16), (byte) (color >> 8), (byte) color, (byte) (color >> 24));
		// Maps depth to prepare2D's ortho range: depth 0 gives z 1, the near side, and farLimit
		// gives -1; with farLimit 3500, depth 1750 gives 0.
		OpenGL.glVertex3f(x, y, 1.0F - 2.0F * depth / this.farLimit);
	}

	// ---------------------------------------------------------------------------------------
	// RenderBase: lights, fog and animation.

	final void setSun(int shadowFactor, float ambient, float diffuse, float lightDirX, float lightDirY,
			float lightDirZ) {
		// Only the low 24 bits are kept: 0x80FFFFFF gives white.
		this.lightColour = shadowFactor & 0xffffff;
		this.ambientIntensity = ambient;
		this.diffuseIntensity = diffuse;
		// Stored normalised: (3, -4, 0) becomes (0.6, -0.8, 0).
		float length = (float) Math.sqrt(lightDirX * lightDirX + lightDirY * lightDirY + lightDirZ * lightDirZ);
		this.sunDirection[0] = lightDirX / length;
		this.sunDirection[1] = lightDirY / length;
		this.sunDirection[2] = lightDirZ / length;
		// A point at height h casts its shadow h * dir.x / dir.y further along x.
		this.shadowOffsetX = lightDirY == 0.0F ? 0 : (int) (lightDirX / lightDirY * 256.0F);
		// As for x: a direction (0, -2, 1) gives (int) (1 / -2 * 256) = -128.
		this.shadowOffsetY = lightDirY == 0.0F ? 0 : (int) (lightDirZ / lightDirY * 256.0F);
		enableLights((byte) 0);
	}

	final void setAmbient(float intensity) {
		// The value becomes the back light's intensity; enableLights resends all the lights with
		// it.
		this.backLightIntensity = intensity;
		enableLights((byte) 0);
	}

	final void setFogParams(float fogAmount, float fogStart, float fogEnd) {
		// fogAmount becomes sunIntensity, which scales the sun and back light.
		this.sunIntensity = fogAmount;
		enableLights((byte) 0);
	}

	final void setFog(int color, int enabledFlag, int param) {
		// A negative enabledFlag gives far 0 and turns fog off; otherwise fog runs from
		// enabledFlag to at least 1, so (c, 1000, 3000) fogs from 1000 to 3000.
		setProgram(color, enabledFlag < 0 ? 0 : Math.max(param, 1), enabledFlag < 0 ? 0 : enabledFlag);
		// Kept for popFog, which reuses it with the far and start that setProgram stored.
		this.fogColour = color;
	}

	final void pushFog(int fogStart, int fogColor, int fogEnd, int param) {
		float[] rgba = new float[4];
		colour(rgba, fogColor, 1.0F);
		// Changes GL's fog colour and range only, not the stored values or the enabled state, so
		// popFog can put back what setFog set.
		OpenGL.glFogfv(2918, rgba, 0);
		setFogRange(fogStart, fogEnd, 0);
	}

	final void popFog() {
		// Restores the colour, range and on/off state of the last setFog.
		setProgram(this.fogColour, this.clipX, this.clipY);
	}

	final void setThreadRenderHints(int fogStart, int fogColor, int fogEnd, int param) {
		pushFog(fogStart, fogColor, fogEnd, param);
	}

	/** Keeps the lights for the next model draws (up to GL's eight, after the sun and back light). */
	final void setLights(int count, Camera2[] lights) {
		this.lights = lights;
		// At most six lights, GL_LIGHT2 (16386) to GL_LIGHT7, after the sun and back light; a
		// count of 0 or below disables all six.
		this.lightCount = Math.min(count, 6);
		float[] values = new float[4];
		for (int i = 0; i < 6; i++) {
			if (i < this.lightCount) {
				Camera2 light = lights[i];
				values[0] = light.getX(false);
				values[1] = light.getY(0);
				values[2] = light.getZ((byte) 0);
				// w 1 makes a positional light; as with the sun, GL transforms it by the
				// model-view matrix current now.
				values[3] = 1.0F;
				OpenGL.glLightfv(16386 + i, 4611, values, 0);
				colour(values, light.getColour(0), light.getIntensity(0));
				OpenGL.glLightfv(16386 + i, 4609, values, 0);
				// Linear attenuation of 1 / radius, with a radius below 1 taken as 1: radius 512
				// gives 1/512.
				OpenGL.glLightf(16386 + i, 4616, 1.0F / Math.max(1, light.getRadius((byte) 0)));
				OpenGL.glEnable(16386 + i);
			} else {
				// Unused slots are disabled, so lights from an earlier call stop.
				OpenGL.glDisable(16386 + i);
			}
		}
	}

	final Camera2 createCamera2(int x, int y, int width, int height, int term, float fov) {
		return new Widget(x, y, width, height, term, fov);
	}

	final void updateAnimations(int frameTime) {
		this.animationTime = frameTime;
	}

	final WorldInitializer createWorldState(int x, int y, int z, int width, int height, int depth) {
		return new ModelBuilder3(this, x, y, z, width, height, depth);
	}

	final WorldInitializer interpolate(WorldInitializer a, WorldInitializer b, float c, WorldInitializer scratch) {
		// No blending: c below 0.5 returns a, and from 0.5 up returns b.
		return c < 0.5F ? a : b;
	}

	final void setClearColor(WorldInitializer color) {
		// Passes effect 7 to the stage manager, with the flag set when the state is non-null.
		this.environment = color;
		this.stages.update(0, color != null, 7, 0, false, -10);
	}

	/** The world state setClearColor was last handed (SkyState.current, made by createWorldState), or null. */
	private WorldInitializer environment;

	/**
	 * The cube map of the current world state's six textures, which EnvironmentMapEffect reflects;
	 * null while there is none or its textures aren't loaded yet (ModelBuilder3.lookupNode builds
	 * it once they are; a world state another toolkit made has none here). The flag is the
	 * caller's and not used.
	 */
	final Flags2 getEnvironmentMap(boolean flag) {
		return this.environment instanceof ModelBuilder3 ? ((ModelBuilder3) this.environment).lookupNode(25155) : null;
	}

	// ---------------------------------------------------------------------------------------
	// RenderBase: objects the toolkit makes.

	final Drawable createSprite(int width, int height, boolean alphaChannel) {
		return new GlSprite(this, width, height, alphaChannel);
	}

	final Drawable createSpriteFromPixels(int[] pixels, int offset, int scanWidth, int width, int height,
			boolean copy) {
		return new GlSprite(this, pixels, offset, scanWidth, width, height, true);
	}

	final Drawable createDrawable(CacheEntry frame, boolean alphaChannel) {
		int[] rgb = new int[frame.width * frame.height];
		for (int i = 0; i < rgb.length; i++) {
			// Each pixel is a palette index, masked to 0 to 255.
			int colour = frame.palette[frame.pixels[i] & 0xff];
			if (frame.alpha != null) {
				// With an alpha array, the palette colour takes that alpha in the top byte.
				rgb[i] = colour & 0xffffff | frame.alpha[i] << 24;
			} else {
				// Without one, index 0 is transparent and the others are opaque: palette 0x123456
				// gives 0xFF123456.
				rgb[i] = frame.pixels[i] == 0 ? 0 : colour | 0xff000000;
			}
		}
		Drawable drawable = new GlSprite(this, rgb, 0, frame.width, frame.width, frame.height, true);
		drawable.setPadding(frame.offsetX, frame.offsetY, frame.offsetRight, frame.offsetBottom);
		return drawable;
	}

	final Drawable copyRegion(int x, int y, int width, int height, boolean alphaChannel) {
		// Copied from the screen at (x, y) into the new sprite's origin.
		Drawable sprite = createSprite(width, height, alphaChannel);
		sprite.copyFromScreen(0, 0, width, height, x, y);
		return sprite;
	}

	final ImageSource createImage(int width, int height) {
		return createSprite(width, height, false);
	}

	final DepthTarget createDepthBuffer(int width, int height) {
		return new DepthArea(width, height);
	}

	final RenderTarget createRenderTarget(ImageSource image, DepthTarget depth) {
		return new SpriteTarget((GlSprite) image, (DepthArea) depth);
	}

	/**
	 * Draws into the target's sprite until resetTarget: drawing goes to the top left of the window
	 * and resetTarget copies it into the sprite.
	 */
	final void setRenderTarget(RenderTarget source) {
		this.target = (SpriteTarget) source;
		// One target at a time: a second call overwrites the saved clip.
		this.savedClip = new int[4];
		getClip(this.savedClip);
		// Drawing goes to a sprite-sized area at the top left of the surface.
		setClipRect(0, 0, this.target.sprite.getWidth(), this.target.sprite.getHeight());
		// The clear is scissored, so only the sprite's area of the depth buffer is cleared.
		clearDepthBuffer();
	}

	final void resetTarget() {
		// Without a target there is nothing to copy or restore.
		if (this.target == null) {
			return;
		}
		GlSprite sprite = this.target.sprite;
		sprite.copyFromScreen(0, 0, sprite.getWidth(), sprite.getHeight(), 0, 0);
		this.target = null;
		// Back to the clip saved by setRenderTarget.
		setClipRect(this.savedClip[0], this.savedClip[1], this.savedClip[2], this.savedClip[3]);
	}

	final RenderState createClipShape(int x, int y, int[] rowStarts, int[] rowWidths) {
		// x is the width and y the height, one byte per pixel.
		byte[] mask = new byte[x * y];
		for (int row = 0; row < y; row++) {
			for (int column = rowStarts[row]; column < rowStarts[row] + rowWidths[row]; column++) {
				// -1 (0xFF) marks covered pixels: rowStarts {2} and rowWidths {3} set columns 2 to
				// 4 of row 0. Spans must stay inside their row, or they spill into the next one.
				mask[row * x + column] = -1;
			}
		}
		return new TextureLoader(this, x, y, mask);
	}

	final BaseRenderer createBaseRenderer(GlyphFont atlas, CacheEntry[] frames, boolean alphaChannel) {
		return new FontAtlasRenderer(this, atlas, frames, alphaChannel);
	}

	final GL createGround(int tileCountX, int tileCountY, int[][] heights, int[][] lights, int tileSize, int sizeX,
			int sizeY) {
		return new TerrainRenderer(this, sizeX, sizeY, tileCountX, tileCountY, heights, lights, tileSize);
	}

	/** The first commit holds no model class of the OpenGL toolkit, so it builds no models. */
	final Model createModel(ModelMesh modelData, int flags, int functionMask, int ambient, int contrast) {
		// Every call throws, so models can't be built through this renderer.
		throw new IllegalStateException("no OpenGL model");
	}

	final BitUtil2 createHeap(int cacheSize) {
		return new NativeHeapCache(cacheSize);
	}

	final void setHeap(BitUtil2 heap) {
		// Only a NativeHeapCache is accepted; other heaps fail the cast.
		this.nativeHeap = ((NativeHeapCache) heap).heap;
	}

	final void drawParticles(Model2 model) {
		// A new particle renderer on each call, with -1 where no fixed depth is given.
		new TerrainRenderer2().render(-24125, this, model, -1);
	}

	final void drawParticles(Model2 model, int fixedDepth) {
		new TerrainRenderer2().render(-24125, this, model, fixedDepth);
	}

	/** Both flag sets merged: a model built with either holds both. */
	final int mergeFlags(int flags1, int flags2) {
		// For example, 0b0101 and 0b0011 give 0b0111.
		return flags1 | flags2;
	}

	/** The bits of mask that flags lacks; a model must be rebuilt to gain them. */
	final int missingFlags(int flags, int mask) {
		// For example, flags 0b0101 and mask 0b0011 give 0b0010.
		return mask & ~flags;
	}

	final RendererInfo getInfo() {
		return new RendererInfo(1, this.gl.getVendor(), 1, this.gl.getRenderer(), 0L);
	}

	// ---------------------------------------------------------------------------------------
	// RenderBase: canvas, frames and threads.

	final void addCanvas(Canvas canvas, int width, int height) {
		// A canvas already added keeps its surface.
		if (this.surfaces.get(92, canvas.hashCode()) == null) {
			this.surfaces.insertAfter(4070, canvas.hashCode(), new SurfaceNode(this.gl.prepareSurface(canvas)));
		}
	}

	final void attachCanvas(Canvas canvas) {
		SurfaceNode node = canvas == null ? null : (SurfaceNode) this.surfaces.get(126, canvas.hashCode());
		// A null or unknown canvas, or a surface the binding refuses, leaves the current surface
		// and size.
		if (node != null && this.gl.setSurface(node.surface)) {
			this.surface = node.surface;
			Dimension size = canvas.getSize();
			resize(size.width, size.height);
		}
	}

	final void detachCanvas(Canvas canvas) {
		SurfaceNode node = (SurfaceNode) this.surfaces.get(127, canvas.hashCode());
		if (node != null) {
			node.unlink(0);
			// Freed at once rather than queued, so call this where GL may be used.
			this.gl.releaseSurface(node.surface);
		}
	}

	final void resizeCanvas(Canvas canvas, int width, int height) {
		// Tells the binding the current surface changed size, then resets the viewport and clip.
		this.gl.surfaceResized(this.surface);
		resize(width, height);
	}

	/** Shows the frame drawn on the canvas; x and y are not used by GL. */
	final void scroll(int x, int y) throws RenderException {
		// Then deletes what was released during the frame.
		this.gl.swapBuffers();
		deleteReleased();
	}

	final void repaintRegions(Rectangle[] regions, int regionCount, int offsetX, int offsetY) throws RenderException {
		// Swaps the whole frame through scroll.
		scroll(offsetX, offsetY);
	}

	final void scrollBuffers(int deltaX, int deltaY) {
		// Adds to the current model-view, so calls accumulate until loadIdentity, translate or
		// resetTransform.
		OpenGL.glMatrixMode(5888);
		OpenGL.glTranslatef(deltaX, deltaY, 0.0F);
	}

	final void beginFrame() {
		deleteReleased();
		// Forces the first 2D draw of the frame to reload its projection.
		this.in2D = false;
	}

	final void endFrame() {
		OpenGL.glFlush();
	}

	final void flush() {
		// Runs once: glContext 0 makes later calls do nothing.
		if (this.glContext != 0L) {
			this.textures.releaseTextures(100);
			deleteReleased();
			// Textures and queued objects go first, while the context still exists.
			this.gl.release();
			this.glContext = 0L;
		}
	}

	final void clearAllCaches() {
		this.textures.releaseTextures(100);
	}

	final void bindContext(int index) {
		this.gl.makeCurrent();
	}

	final void resetContext(int index) {
		this.gl.releaseCurrent();
	}

	final void setThreadCount(int count) {
		// Counts above 1 throw; 1 or less is stored.
		if (count > 1) {
			throw new IllegalStateException("No MT");
		}
		this.threadCount = count;
	}

	final void setTextureSize(int size) {
		this.textureSize = size;
		// Drops the cached textures so they are built again at the new size.
		this.textures.releaseTextures(100);
	}

	final void setMipBias(int bias) {
		// GL_TEXTURE_FILTER_CONTROL and GL_TEXTURE_LOD_BIAS apply to the active unit only.
		OpenGL.glTexEnvf(34048, 34049, bias);
	}

	final void setModelDetail(int detail) {
		// Static: a detail of 0 or below turns low detail on for every renderer.
		lowDetail = detail < 1;
	}

	final void setSkinning(boolean enabled) {
		this.textures.releaseTextures(100);
	}

	/** Turns the display option off (ModelBuilder4.syncDisplayMode). */
	final void disable() {
		OpenGL.glDisable(32925);
	}

	/** Turns the display option on: multisampling, when the context has samples. */
	final boolean enable() {
		// Without samples the call returns false and changes nothing; 32925 is GL_MULTISAMPLE.
		if (this.maxSamples <= 1) {
			return false;
		}
		OpenGL.glEnable(32925);
		return true;
	}

	final boolean isEnabled() {
		return OpenGL.glIsEnabled(32925);
	}

	final int getRenderMode() {
		return 1;
	}

	final int getPadding() {
		// Reports the bytes held in buffer objects.
		return this.bufferBytes;
	}

	final int takePendingFlags() {
		return 0;
	}

	final int takePendingCount() {
		return 0;
	}

	final boolean isAccelerated() {
		return true;
	}

	final boolean isHardware() {
		return true;
	}

	final boolean isSoftware() {
		return false;
	}

	final boolean supportsMultithreading() {
		return false;
	}

	final boolean isReady() {
		return this.glContext != 0L;
	}

	final boolean isValid() {
		return this.glContext != 0L;
	}

	final boolean isOffscreen() {
		return true;
	}

	final boolean isRetained() {
		return true;
	}

	final boolean isShadowed() {
		return true;
	}

	final boolean isBlocked() {
		return false;
	}

	/** Whether the texture stages that need vertex programs can run (SlotManager). */
	final boolean isSupported() {
		return this.programsSupported;
	}

	final boolean supportsAlpha() {
		return true;
	}

	/** A surface of one canvas, keyed by the canvas hash in surfaces. */
	private static final class SurfaceNode extends Node {
		final long surface;

		SurfaceNode(long surface) {
			this.surface = surface;
		}
	}

	/** The depth area of a sprite render target: drawing uses the window's depth buffer. */
	private static final class DepthArea implements DepthTarget {
		final int width;
		final int height;

		DepthArea(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	/** A sprite drawn into (setRenderTarget). */
	private static final class SpriteTarget implements RenderTarget {
		final GlSprite sprite;
		final DepthArea depth;

		SpriteTarget(GlSprite sprite, DepthArea depth) {
			this.sprite = sprite;
			this.depth = depth;
		}

		/**
		 * Puts the part of the sprite on the current surface. The depth area of this stand-in keeps
		 * no depth values (the depth of a drawing into a sprite stays in the GL depth buffer), so
		 * only the colour is put.
		 */
		public void drawRegion(int srcX, int srcY, int width, int height, int x, int y, boolean colour, boolean depth) {
			if (colour) {
				this.sprite.drawPart(srcX, srcY, width, height, x, y);
			}
		}
	}
}
