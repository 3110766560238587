/**
 * A framebuffer object of the OpenGL toolkit (Framebuffer): binding it to the draw and read
 * targets.
 */
interface GlTarget {

	/** Binds it as both the draw and the read framebuffer. */
	void bindFramebuffer(boolean updateOwner);

	/** Binds the window back as both framebuffers. */
	void unbindDraw(int code);

	/** Binds it as the draw framebuffer. */
	void bindDrawFramebuffer(boolean asDraw);

	/** Binds the window back as the draw framebuffer. */
	void unbindRead(boolean clearStatics);

	/** Binds the window back as the read framebuffer. */
	void unbindReadTarget(byte code);

	/** Binds it as the read framebuffer. */
	void selectReadTarget(int code);
}
