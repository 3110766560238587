import jaggl.OpenGL;

final class Framebuffer implements GlTarget {
	public static void releaseStatics(byte code) {
		try {
			Framebuffer.attachmentPool = null;
			lastResult = null;
			cachedState = null;
			if (code == 38)
				return;
			countChar(false, '\uff8e', null);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.E(" + code + ')');
		}
	}

	/**
	 * Bind this framebuffer for both draw and read operations.
	 */
	public final void bindFramebuffer(boolean updateOwner) {
		try {
			bindCount++;
			// GL_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36160, framebufferName);
			if (updateOwner)
				attachedWidth = -113;
			flags |= 4;
			bindingTarget = resolveBindTarget((byte) -59);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.P(" + updateOwner + ')');
		}
	}

	public final void unbindDraw(int code) {
		try {
			unbindDrawCount++;
			// GL_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36160, 0);
			int check = 70 % ((code - 73) / 49);
			flags &= ~0x4;
			bindingTarget = resolveBindTarget((byte) -59);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.L(" + code + ')');
		}
	}

	/**
	 * Bind this framebuffer for drawing operations.
	 * 
	 * @param asDraw
	 *            If <code>true</code>, also clears the cached state.
	 */
	public final void bindDrawFramebuffer(boolean asDraw) {
		try {
			bindDrawCount++;
			// GL_DRAW_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36009, framebufferName);
			flags |= 2;
			bindingTarget = resolveBindTarget((byte) -59);
			if (asDraw)
				cachedState = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.I(" + asDraw + ')');
		}
	}

	public final void unbindRead(boolean clearStatics) {
		try {
			unbindReadCount++;
			// GL_DRAW_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36009, 0);
			flags &= ~0x2;
			if (clearStatics)
				releaseStatics((byte) -7);
			bindingTarget = resolveBindTarget((byte) -59);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.M(" + clearStatics + ')');
		}
	}

	public final void unbindReadTarget(byte code) {
		try {
			// GL_READ_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36008, 0);
			unbindReadTargetCount++;
			if (code != -45)
				attachTextureSlot(94, (byte) -110, -67, null);
			flags &= ~0x1;
			bindingTarget = resolveBindTarget((byte) -59);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.K(" + code + ')');
		}
	}

	private final void attachSlot(Texture3D sourceRef, int textureUnit, int slot, int code, int level) {
		try {
			slotAttachCount++;
			if (bindingTarget == -1)
				throw new RuntimeException();
			int slotBit = 1 << slot;
			if (code != -7106)
				setReadBuffer(114, 21);
			if ((attachedMask & ~slotBit) != 0) {
				if (~sourceRef.width != ~attachedWidth || attachedHeight != sourceRef.height)
					throw new RuntimeException();
			} else {
				attachedWidth = sourceRef.width;
				attachedHeight = sourceRef.height;
			}
			sourceRef.bindToAttachment(code + 7218, ObjectDefinition.attachmentIds[slot], bindingTarget, textureUnit, level);
			attachments[slot] = sourceRef;
			attachedMask |= slotBit;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.C(" + (sourceRef != null ? "{...}" : "null") + ',' + textureUnit + ',' + slot + ',' + code + ',' + level + ')');
		}
	}

	/**
	 * Select which color attachment to draw to.
	 * 
	 * @param slot
	 *            Attachment slot index.
	 */
	final void setDrawBuffer(boolean asDraw, int slot) {
		try {
			drawBufferCount++;
			if (~bindingTarget == 0)
				throw new RuntimeException();
			OpenGL.glDrawBuffer(ObjectDefinition.attachmentIds[slot]);
			if (!asDraw)
				bindDrawFramebuffer(true);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.G(" + asDraw + ',' + slot + ')');
		}
	}

	/**
	 * Attach a RenderTarget2 to a color attachment slot.
	 * 
	 * @param target
	 *            The RenderTarget surface to attach.
	 * @param slot
	 *            The color attachment slot.
	 */
	final void attachRenderbuffer(RenderTarget2 target, int slot, int code) {
		try {
			attachBufferCount++;
			if (code != 16070)
				framebufferName = -29;
			if (~bindingTarget == 0)
				throw new RuntimeException();
			int slotBit = 1 << slot;
			if ((~slotBit & attachedMask) != 0) {
				if (target.width != attachedWidth || attachedHeight != target.height)
					throw new RuntimeException();
			} else {
				attachedHeight = target.height;
				attachedWidth = target.width;
			}
			target.attach(-105, ObjectDefinition.attachmentIds[slot], bindingTarget);
			attachments[slot] = target;
			attachedMask |= slotBit;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.D(" + (target != null ? "{...}" : "null") + ',' + slot + ',' + code + ')');
		}
	}

	/**
	 * Select which color attachment to read from.
	 * 
	 * @param slot
	 *            Attachment slot index.
	 */
	final void setReadBuffer(int slot, int code) {
		try {
			setReadCount++;
			if (bindingTarget == -1)
				throw new RuntimeException();
			if (code != -17)
				setReadBuffer(46, 28);
			OpenGL.glReadBuffer(ObjectDefinition.attachmentIds[slot]);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.O(" + slot + ',' + code + ')');
		}
	}

	static final void releaseSlot(byte code, int slot) {
		try {
			recycleCount++;
			StateChange buf = AccessList.lookup(80, slot, 12);
			if (code != -71)
				countChar(true, '\u0006', null);
			buf.queue(0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.R(" + code + ',' + slot + ')');
		}
	}

	/**
	 * Select the read target for OpenGL blit operations.
	 */
	public final void selectReadTarget(int code) {
		try {
			// GL_READ_FRAMEBUFFER_EXT
			OpenGL.glBindFramebufferEXT(36008, framebufferName);
			readSelectCount++;
			flags |= 1;
			if (code != 682)
				return;
			bindingTarget = resolveBindTarget((byte) -59);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.A(" + code + ')');
		}
	}

	/**
	 * Attach a versioned surface to a color attachment slot.
	 * 
	 * @param surface
	 *            The surface to attach.
	 * @param slot
	 *            The color attachment slot.
	 */
	final void attachVersioned(Texture3D surface, byte modifier, int slot, int textureUnit) {
		try {
			attachCount++;
			attachSlot(surface, textureUnit, slot, -7106, 0);
			if (modifier != -78)
				bindFramebuffer(true);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.Q(" + (surface != null ? "{...}" : "null") + ',' + modifier + ',' + slot + ',' + textureUnit + ')');
		}
	}

	/**
	 * Check if the framebuffer is in complete state.
	 * 
	 * @return boolean indicating success.
	 */
	final boolean isComplete(boolean check) {
		try {
			completeCheckCount++;
			if (!check)
				isComplete(false);
			// 36053 is GL_FRAMEBUFFER_COMPLETE_EXT
			if (~OpenGL.glCheckFramebufferStatusEXT(bindingTarget) != -36054)
				return false;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.B(" + check + ')');
		}
	}

	/**
	 * Picks the framebuffer target that matches the current binding flags, or
	 * -1 if nothing is bound.
	 */
	private final int resolveBindTarget(byte code) {
		try {
			resolveCount++;
			if ((flags & 4) != 0)
				return 36160;
			if (code != -59)
				cachedState = null;
			if (~(flags & 2) != -1)
				return 36009;
			if ((flags & 1) != 0)
				return 36008;
			return -1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.F(" + code + ')');
		}
	}

	Framebuffer(GlRenderer ctx) {
		attachments = new AttachmentSlot[9];
		bindingTarget = -1;
		flags = 0;
		try {
			if (!ctx.framebufferAvailable)
				throw new IllegalStateException("");
			context = ctx;
			OpenGL.glGenFramebuffersEXT(1, TableHolder.values, 0);
			framebufferName = TableHolder.values[0];
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.<init>(" + (ctx != null ? "{...}" : "null") + ')');
		}
	}

	protected final void finalize() throws Throwable {
		try {
			context.releaseFramebuffer(127, framebufferName);
			unbindCount++;
			super.finalize();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.finalize(" + ')');
		}
	}

	final void attachTexture(int code, int slot, GlTexture3 texture) {
		try {
			if (code <= 26)
				framebufferName = -58;
			attachTextureCount++;
			attachTextureSlot(0, (byte) -117, slot, texture);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.H(" + code + ',' + slot + ',' + (texture != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Attach a texture to a color attachment slot.
	 * 
	 * @param slot
	 *            The color attachment slot.
	 * @param texture
	 *            The surface to attach; its size must be consistent with
	 *            prior attachments.
	 */
	private final void attachTextureSlot(int face, byte pool, int slot, GlTexture3 texture) {
		try {
			textureAttachCount++;
			if (bindingTarget == -1)
				throw new RuntimeException();
			int slotBit = 1 << slot;
			if (~(~slotBit & attachedMask) != -1) {
				if (texture.width != attachedWidth || texture.height != attachedHeight)
					throw new RuntimeException();
			} else {
				attachedWidth = texture.width;
				attachedHeight = texture.height;
			}
			texture.bindAttachment(face, ObjectDefinition.attachmentIds[slot], bindingTarget, true);
			if (pool != -117)
				return;
			attachments[slot] = texture;
			attachedMask |= slotBit;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.S(" + face + ',' + pool + ',' + slot + ',' + (texture != null ? "{...}" : "null") + ')');
		}
	}

	final void detach(byte pool, int slot) {
		try {
			detachCount++;
			if (attachments[slot] != null)
				attachments[slot].detach(0);
			attachedMask &= ~(1 << slot);
			if (pool != 12)
				attachedHeight = -89;
			attachments[slot] = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.J(" + pool + ',' + slot + ')');
		}
	}

	static final int countChar(boolean skip, char ch, String s) {
		try {
			countCharCalls++;
			int count = 0;
			int length = s.length();
			int i = 0;
			if (skip)
				return 20;
			while (length > i) {
				if (~s.charAt(i) == ~ch)
					count++;
				i++;
			}
			return count;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gea.N(" + skip + ',' + ch + ',' + (s != null ? "{...}" : "null") + ')');
		}
	}

	private GlRenderer context;
	private int framebufferName;
	private int flags;
	private int attachedWidth;
	private int attachedHeight;
	private AttachmentSlot[] attachments;
	private int attachedMask;
	private int bindingTarget;
	static int bindCount;
	static int bindDrawCount;
	static int unbindCount;
	static int unbindReadCount;
	static int unbindReadTargetCount;
	static int unbindDrawCount;
	static int attachCount;
	static int slotAttachCount;
	static int textureAttachCount;
	static int attachTextureCount;
	static int attachBufferCount;
	static int detachCount;
	static int readSelectCount;
	static int drawBufferCount;
	static int setReadCount;
	static int setDrawCount;
	static int recycleCount;
	static int resolveCount;
	static int completeCheckCount;
	static int countCharCalls;
	static ModelBuilder[] attachmentPool;
	static ArchiveCache2 lastResult;
	static StateRecord cachedState;
}
