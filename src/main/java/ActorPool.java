/*
 * Wraps one OpenGL texture object for the GL renderer's texture classes. The constructor asks GL
 * for a new texture name and keeps the target, internal format and level-0 size, leaving the
 * upload to subclasses. setMipmapped only records a flag. applyParameters later turns that flag
 * into filters on whatever texture is bound to the target, so the caller binds first. The class
 * also carries unrelated statics: the sound list, a drag mode, a packet and counters.
 */
import jaggl.OpenGL;

/**
 * Base of the textures of the OpenGL renderer (GlTexture3, Texture3D): the GL texture object, its
 * target and internal format, and whether it has mipmap levels. Also holds the list of positional
 * sound objects that EntityUpdater and SceneActor walk, and statics of other users.
 */
abstract class ActorPool {

	/** The positional sound objects (SceneObject3) of the loaded region. */
	static Deque entries = new Deque();
	/**
	 * The drag mode (ObjectDef.dragMode) of a component drawn opaque on top of the others while it is
	 * dragged (SceneRenderer3; Viewport.dragTranslucent, 2, is the translucent one, 0 a plain drag).
	 * The first commit gives no numbers: 1 is the project's own.
	 */
	static int dragInPlace = 1;
	/**
	 * Sent when the host lookup GameClient.updateGame started has a result: 2 bytes, the result.
	 * Three unread first-commit entries have that size and nothing tells which, so its opcode
	 * number, 186, is the project's own.
	 */
	static WidgetDefaults lookupResultPacket = new WidgetDefaults(186, 2);
	/**
	 * Plain counters; nothing in this class reads or changes them.
	 */
	static int reedCount;
	static int amberCount;
	static int oakCount;
	static int limeCount;
	static int cedarAltCount;
	static int kelpCount;
	static int jadeCount;
	static int hazelCount;
	static int duneCount;

	GlRenderer renderer;
	/** GL texture target, for example 3553 (GL_TEXTURE_2D) or 32879 (GL_TEXTURE_3D). */
	int target;
	int internalFormat;
	/** Name of the GL texture object. */
	int textureId;
	/** Number of texels of level 0. */
	int size;
	/** Whether mipmap levels are uploaded; set by the subclasses once they know. */
	boolean mipmapped;

	/**
	 * Creates the GL texture object; the subclasses upload the texels. mipmapped gives the
	 * initial mipmap state.
	 */
	ActorPool(GlRenderer renderer, int target, int internalFormat, int size, boolean mipmapped) {
		this.renderer = renderer;
		this.target = target;
		this.internalFormat = internalFormat;
		this.size = size;
		this.mipmapped = mipmapped;
		// GL calls need a current context on this thread. The name is read back from the shared
		// LabelHelper.idBuffer at once, before another call can overwrite it.
		OpenGL.glGenTextures(1, LabelHelper.idBuffer, 0);
		this.textureId = LabelHelper.idBuffer[0];
	}

	/**
	 * Records whether the texture has mipmap levels, which decides its minification filter.
	 * guard is not used.
	 */
	final void setMipmapped(boolean mipmapped, int guard) {
		// Only the field changes here; the GL filter follows at the next applyParameters.
		this.mipmapped = mipmapped;
	}

	/**
	 * Sets the filters of the bound texture: trilinear (GL_LINEAR_MIPMAP_LINEAR) when it has mipmap
	 * levels, else GL_LINEAR, and GL_LINEAR for magnification. guard is not used; linear false
	 * picks GL_NEAREST filters instead.
	 */
	final void applyParameters(int guard, boolean linear) {
		if (linear) {
			// 10241 is GL_TEXTURE_MIN_FILTER, with 9987 GL_LINEAR_MIPMAP_LINEAR and 9729
			// GL_LINEAR; 10240 is GL_TEXTURE_MAG_FILTER.
			OpenGL.glTexParameteri(this.target, 10241, this.mipmapped ? 9987 : 9729);
			OpenGL.glTexParameteri(this.target, 10240, 9729);
		} else {
			// 9984 is GL_NEAREST_MIPMAP_NEAREST and 9728 is GL_NEAREST. A mipmap filter on a
			// texture without levels leaves it incomplete in GL, hence the flag check.
			OpenGL.glTexParameteri(this.target, 10241, this.mipmapped ? 9984 : 9728);
			OpenGL.glTexParameteri(this.target, 10240, 9728);
		}
	}
}
