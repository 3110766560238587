/**
 * What a Framebuffer attachment point holds: a texture (GlTexture3) or a renderbuffer
 * (RenderTarget2).
 */
interface AttachmentSlot {

	/** Takes it off the attachment point it was attached to, attaching name (0 for none) there. */
	void detach(int name);
}
