package jaggl;

import java.awt.Canvas;

/**
 * A plain stand-in for the OpenGL binding: no native GL stands behind it, so {@link #init} makes
 * no context and returns 0, and the client then builds no OpenGL renderer. The gl calls do
 * nothing, and those that create a GL object return 0, the name of none.
 */
public class OpenGL {

	/**
	 * Would create a context on canvas with the given bit depths and sample count and return its
	 * handle; returns 0, no context.
	 */
	public long init(Canvas canvas, int redBits, int greenBits, int blueBits, int depthBits, int stencilBits, int samples) {
		return 0L;
	}

	public static void glAttachObjectARB(long program, long shader) {
	}

	public static void glBegin(int mode) {
	}

	public static void glBindBufferARB(int target, int buffer) {
	}

	public static void glBindFramebufferEXT(int target, int framebuffer) {
	}

	public static void glBindProgramARB(int target, int program) {
	}

	public static void glBindRenderbufferEXT(int target, int renderbuffer) {
	}

	public static void glBindTexture(int target, int texture) {
	}

	public static void glBlitFramebufferEXT(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
	}

	public static void glBufferDataARBa(int target, int size, long address, int usage) {
	}

	public static void glBufferDataARBub(int target, int size, byte[] data, int offset, int usage) {
	}

	public static void glBufferSubDataARBa(int target, int offset, int size, long address) {
	}

	public static void glBufferSubDataARBub(int target, int offset, int size, byte[] data, int dataOffset) {
	}

	public static void glCallList(int list) {
	}

	/**
	 * This stub always gives 0. OpenGL gives GL_FRAMEBUFFER_COMPLETE_EXT for a complete
	 * framebuffer and 0 only when the check itself fails.
	 */
	public static int glCheckFramebufferStatusEXT(int target) {
		return 0;
	}

	public static void glColor4ub(byte red, byte green, byte blue, byte alpha) {
	}

	public static void glCompileShaderARB(long shader) {
	}

	public static void glCopyTexImage2D(int target, int level, int internalFormat, int x, int y, int width, int height, int border) {
	}

	public static void glCopyTexSubImage2D(int target, int level, int xOffset, int yOffset, int x, int y, int width, int height) {
	}

	public static void glCopyTexSubImage3D(int target, int level, int xOffset, int yOffset, int zOffset, int x, int y, int width, int height) {
	}

	public static long glCreateProgramObjectARB() {
		return 0L;
	}

	public static long glCreateShaderObjectARB(int type) {
		return 0L;
	}

	public static void glDeleteObjectARB(long object) {
	}

	public static void glDetachObjectARB(long program, long shader) {
	}

	public static void glDisable(int capability) {
	}

	public static void glDrawBuffer(int buffer) {
	}

	public static void glEnable(int capability) {
	}

	public static void glEnd() {
	}

	public static void glEndList() {
	}

	public static void glFlush() {
	}

	public static void glFramebufferRenderbufferEXT(int target, int attachment, int renderbufferTarget, int renderbuffer) {
	}

	public static void glFramebufferTexture2DEXT(int target, int attachment, int textureTarget, int texture, int level) {
	}

	public static void glFramebufferTexture3DEXT(int target, int attachment, int textureTarget, int texture, int level, int zOffset) {
	}

	/**
	 * This stub writes no names into the array, unlike OpenGL, which stores count new buffer names
	 * from offset on.
	 */
	public static void glGenBuffersARB(int count, int[] names, int offset) {
	}

	/**
	 * This stub writes no framebuffer names, unlike OpenGL, which stores count new names from
	 * offset on.
	 */
	public static void glGenFramebuffersEXT(int count, int[] names, int offset) {
	}

	public static int glGenLists(int range) {
		return 0;
	}

	public static int glGenProgramARB() {
		return 0;
	}

	/**
	 * This stub writes no renderbuffer names, unlike OpenGL, which stores count new names from
	 * offset on.
	 */
	public static void glGenRenderbuffersEXT(int count, int[] names, int offset) {
	}

	/**
	 * This stub writes no texture names, unlike OpenGL, which stores count new names from offset
	 * on.
	 */
	public static void glGenTextures(int count, int[] names, int offset) {
	}

	/**
	 * This stub leaves values unchanged, unlike OpenGL, which writes the state asked for.
	 */
	public static void glGetFloatv(int name, float[] values, int offset) {
	}

	/**
	 * This stub writes neither length nor log, unlike OpenGL, which fills them with the object's
	 * info log.
	 */
	public static void glGetInfoLogARB(long object, int maxLength, int[] length, int lengthOffset, byte[] log, int logOffset) {
	}

	/**
	 * This stub leaves values unchanged, unlike OpenGL, which writes the state asked for.
	 */
	public static void glGetIntegerv(int name, int[] values, int offset) {
	}

	/**
	 * This stub leaves values unchanged, unlike OpenGL, which writes the parameter, such as
	 * compile or link status.
	 */
	public static void glGetObjectParameterivARB(long object, int name, int[] values, int offset) {
	}

	/**
	 * This stub leaves pixels unchanged, unlike OpenGL, which reads the texture image into them.
	 */
	public static void glGetTexImagei(int target, int level, int format, int type, int[] pixels, int offset) {
	}

	public static void glLinkProgramARB(long program) {
	}

	public static void glLoadIdentity() {
	}

	public static void glLoadMatrixf(float[] matrix, int offset) {
	}

	public static void glMatrixMode(int mode) {
	}

	public static void glMultiTexCoord2f(int unit, float s, float t) {
	}

	public static void glNewList(int list, int mode) {
	}

	public static void glNormal3f(float x, float y, float z) {
	}

	public static void glPixelStorei(int name, int value) {
	}

	public static void glPopMatrix() {
	}

	public static void glProgramRawARB(int target, int format, byte[] source) {
	}

	public static void glPushMatrix() {
	}

	public static void glReadBuffer(int buffer) {
	}

	public static void glRenderbufferStorageEXT(int target, int internalFormat, int width, int height) {
	}

	public static void glRenderbufferStorageMultisampleEXT(int target, int samples, int internalFormat, int width, int height) {
	}

	public static void glScalef(float x, float y, float z) {
	}

	public static void glShaderSourceRawARB(long shader, byte[] source) {
	}

	public static void glTexCoord2f(float s, float t) {
	}

	public static void glTexEnvf(int target, int name, float value) {
	}

	public static void glTexGenfv(int coordinate, int name, float[] values, int offset) {
	}

	public static void glTexGeni(int coordinate, int name, int value) {
	}

	public static void glTexImage2Df(int target, int level, int internalFormat, int width, int height, int border, int format, int type, float[] pixels, int offset) {
	}

	public static void glTexImage1Dub(int target, int level, int internalFormat, int width, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage2Di(int target, int level, int internalFormat, int width, int height, int border, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexImage2Dub(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexImage3Dub(int target, int level, int internalFormat, int width, int height, int depth, int border, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTexParameteri(int target, int name, int value) {
	}

	public static void glTexSubImage2Df(int target, int level, int x, int y, int width, int height, int format, int type, float[] pixels, int offset) {
	}

	public static void glTexSubImage2Di(int target, int level, int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glTexSubImage2Dub(int target, int level, int x, int y, int width, int height, int format, int type, byte[] pixels, int offset) {
	}

	public static void glTranslatef(float x, float y, float z) {
	}

	public static void glVertex2i(int x, int y) {
	}

	// Members the project's OpenGL toolkit (GlRenderer) calls. With no context made by init none of
	// them is reached; they do nothing, and those that answer give what a context without
	// extensions would.

	/** The extension string of the context: none. */
	public String getExtensions() {
		return "";
	}

	public String getVendor() {
		return "";
	}

	public String getRenderer() {
		return "";
	}

	/** Whether the host is big-endian, as the native side reports it. */
	public boolean isBigEndian() {
		return java.nio.ByteOrder.nativeOrder() == java.nio.ByteOrder.BIG_ENDIAN;
	}

	/** Would make a drawing surface for canvas and return its handle; returns 0, no surface. */
	public long prepareSurface(Canvas canvas) {
		return 0L;
	}

	public boolean setSurface(long surface) {
		return false;
	}

	public void releaseSurface(long surface) {
	}

	public void surfaceResized(long surface) {
	}

	public void swapBuffers() {
	}

	public boolean makeCurrent() {
		return false;
	}

	public boolean releaseCurrent() {
		return false;
	}

	public void release() {
	}

	public static void glActiveTexture(int unit) {
	}

	public static void glAlphaFunc(int function, float reference) {
	}

	public static void glBlendFunc(int source, int destination) {
	}

	public static void glClear(int mask) {
	}

	public static void glClearColor(float red, float green, float blue, float alpha) {
	}

	public static void glColor4f(float red, float green, float blue, float alpha) {
	}

	public static void glColorMaterial(int face, int mode) {
	}

	public static void glColorPointer(int size, int type, int stride, long pointer) {
	}

	public static void glCullFace(int mode) {
	}

	public static void glDeleteBuffersARB(int count, int[] names, int offset) {
	}

	public static void glDeleteFramebuffersEXT(int count, int[] names, int offset) {
	}

	public static void glDeleteRenderbuffersEXT(int count, int[] names, int offset) {
	}

	public static void glDeleteTextures(int count, int[] names, int offset) {
	}

	public static void glDepthFunc(int function) {
	}

	public static void glDepthMask(boolean write) {
	}

	public static void glDisableClientState(int array) {
	}

	public static void glDrawArrays(int mode, int first, int count) {
	}

	public static void glDrawElements(int mode, int count, int type, long indices) {
	}

	public static void glEnableClientState(int array) {
	}

	public static void glFogf(int name, float value) {
	}

	public static void glFogfv(int name, float[] values, int offset) {
	}

	public static void glFogi(int name, int value) {
	}

	public static void glFrustum(double left, double right, double bottom, double top, double near, double far) {
	}

	/**
	 * This stub is always false, even after glEnable, unlike OpenGL, which reports the
	 * capability's current state.
	 */
	public static boolean glIsEnabled(int capability) {
		return false;
	}

	public static void glLightf(int light, int name, float value) {
	}

	public static void glLightfv(int light, int name, float[] values, int offset) {
	}

	public static void glLightModelfv(int name, float[] values, int offset) {
	}

	public static void glLineWidth(float width) {
	}

	public static void glNormalPointer(int type, int stride, long pointer) {
	}

	public static void glOrtho(double left, double right, double bottom, double top, double near, double far) {
	}

	public static void glPolygonOffset(float factor, float units) {
	}

	/**
	 * This stub leaves pixels unchanged, unlike OpenGL, which reads the framebuffer into them.
	 */
	public static void glReadPixelsi(int x, int y, int width, int height, int format, int type, int[] pixels, int offset) {
	}

	public static void glScissor(int x, int y, int width, int height) {
	}

	public static void glShadeModel(int mode) {
	}

	public static void glTexCoordPointer(int size, int type, int stride, long pointer) {
	}

	public static void glTexEnvfv(int target, int name, float[] values, int offset) {
	}

	public static void glTexEnvi(int target, int name, int value) {
	}

	public static void glVertex2f(float x, float y) {
	}

	public static void glVertex3f(float x, float y, float z) {
	}

	public static void glVertexPointer(int size, int type, int stride, long pointer) {
	}

	public static void glViewport(int x, int y, int width, int height) {
	}
}
