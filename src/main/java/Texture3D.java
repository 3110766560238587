/*
 * Wraps an OpenGL 3D texture of width x height x depth texels. It can be created empty or from
 * bytes, filled by copying from the framebuffer being read, and attached to or detached from a
 * framebuffer. Creation and copying bind the texture through the renderer first. bindTarget and
 * attachment record the current attachment and go back to -1 after either detach method. The
 * static quickSort orders the shared CacheHolder.entries array, and clearLevels drops the static
 * levels array.
 */
import jaggl.OpenGL;

final class Texture3D extends ActorPool implements AttachmentSlot {

	static boolean enabled = false;
	static Drawable[] levels;
	static int sortCount;
	static int detachCount;
	static int copyCount;
	/**
	 * -1 while the texture is not attached; bindToAttachment sets it, and detach or
	 * detachFramebuffer resets it.
	 */
	private int bindTarget = -1;
	private int attachment = -1;
	int width;
	int height;
	int depth;
	
	final void copySubImage(int xOffset, int yOffset, int zOffset, int width, int height, int depth, int x, byte padding)
	  {
		  try
		  {
		    // The texture is bound first because the copy writes into whatever texture is bound to
		    // target.
		    this.renderer.bindTexture((byte)104, this);
		    copyCount += 1;
		    // By glCopyTexSubImage3D's argument order, height, x and depth are the destination
		    // offsets, xOffset and width are the framebuffer origin, and zOffset and yOffset are
		    // the copied width and height.
		    OpenGL.glCopyTexSubImage3D(this.target, 0, height, x, depth, xOffset, width, zOffset, yOffset);
		    if (padding >= -63) {
		      bindTarget = -98;
		    }
		    OpenGL.glFlush();
		  }
		  catch (RuntimeException localRuntimeException)
		  {
			  throw ErrorWrapper.wrap(localRuntimeException, "ah.B(" + xOffset + ',' + yOffset + ',' + zOffset + ',' + width + ',' + height + ',' + depth + ',' + x + ',' + padding + ')');
		  }
	  }

	Texture3D(GlRenderer renderer, int target, int width, int height, int depth) {
		// The size passed to ActorPool is the texel count; for example, 16 x 16 x 4 gives 1024.
		super(renderer, 32879, target, height * (width * depth), false);

		try {
			this.depth = depth;
			this.height = height;
			this.width = width;
			this.renderer.bindTexture((byte) 85, this);
			// Allocates storage only: with null data the texel contents are left undefined. The
			// pixel format is derived from internalFormat by ArchiveCache2.mapGlFormat.
			OpenGL.glTexImage3Dub(this.target, 0, this.internalFormat, this.width, this.height, this.depth, 0, ArchiveCache2.mapGlFormat(4229, this.internalFormat), 5121, null, 0);
			this.applyParameters(-15578, true);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ah.<init>(" + (renderer != null ? "{...}" : "null") + ',' + target + ','
					+ width + ',' + height + ',' + depth + ')');
		}
	}

	Texture3D(GlRenderer renderer, int target, int width, int height, int depth, byte[] defaultData, int length) {
		super(renderer, 32879, target, width * (height * depth), false);

		try {
			this.width = width;
			this.height = height;
			this.depth = depth;
			this.renderer.bindTexture((byte) 112, this);
			// An unpack alignment of 1 lets rows of any byte width be read tightly. It is set back
			// to the default of 4 afterwards so later uploads are unaffected.
			OpenGL.glPixelStorei(3317, 1);
			// Here the length argument is passed as the pixel format, not as a byte count.
			OpenGL.glTexImage3Dub(this.target, 0, this.internalFormat, this.width, this.height, this.depth, 0, length, 5121, defaultData, 0);
			OpenGL.glPixelStorei(3317, 4);
			this.applyParameters(-15578, true);
			return;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ah.<init>(" + (renderer != null ? "{...}" : "null") + ',' + target + ','
					+ width + ',' + height + ',' + depth + ',' + (defaultData != null ? "{...}" : "null") + ',' + length + ')');
		}
	}

	final public void detachFramebuffer(int which) {
		try {
			// Attaches texture 0, which removes the slice; which is passed as the mip level.
			OpenGL.glFramebufferTexture3DEXT(bindTarget, attachment, target, 0, which, 0);
			detachCount++;
			attachment = -1;
			bindTarget = -1;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ah.D(" + which + ')');
		}
	}

	/**
	 * Attaches slice layer of mip level level of this texture to attachment point attachment of the
	 * framebuffer bound at framebufferTarget (Framebuffer.attachSlot), and remembers where, for
	 * detach and detachFramebuffer. guard is the callers' and is not used.
	 */
	final void bindToAttachment(int guard, int attachment, int framebufferTarget, int layer, int level) {
		OpenGL.glFramebufferTexture3DEXT(framebufferTarget, attachment, target, textureId, level, layer);
		this.bindTarget = framebufferTarget;
		this.attachment = attachment;
	}

	/** Attaches texture name (0 for none) where this texture was attached, and forgets the place. */
	public final void detach(int name) {
		OpenGL.glFramebufferTexture3DEXT(bindTarget, attachment, target, name, 0, 0);
		attachment = -1;
		bindTarget = -1;
	}

	final static void quickSort(int sp, boolean owner, int md, int fp, boolean x, int guard, int len) {
		int reentryFlag = client.reentryFlag;
		try {
			// Does nothing unless guard is 3317; the recursive calls pass 3317.
			if (guard != 3317)
				return;
			sortCount++;
			// Sorts CacheHolder.entries from index len up to md inclusive, and ranges of zero or
			// one element stop here. The middle entry is the pivot: it is parked at md while
			// entries comparing <= 0 against it are swapped to the front, then moved to slot i
			// between the two halves. For example, len 0 and md 4 use entries[2] as the pivot.
			if (len < md) {
				int n = (len + md) / 2;
				int i = len;
				NamedEntry entry = CacheHolder.entries[n];
				CacheHolder.entries[n] = CacheHolder.entries[md];
				CacheHolder.entries[md] = entry;
				boolean checkEnd = reentryFlag == 0;
				for (int j = len;;) {
					if (checkEnd && j >= md) {
						CacheHolder.entries[md] = CacheHolder.entries[i];
						CacheHolder.entries[i] = entry;
						quickSort(sp, owner, i - 1, fp, x, 3317, len);
						quickSort(sp, owner, md, fp, x, 3317, i + 1);
						break;
					}
					checkEnd = true;
					// EntryComparator.compare receives sp, fp, owner and x unchanged at every
					// level, so they fix the sort order for the whole run.
					if ((EntryComparator.compare(CacheHolder.entries[j], entry, -28314, fp, owner, sp, x) <= 0)) {
						NamedEntry e_ = CacheHolder.entries[j];
						CacheHolder.entries[j] = CacheHolder.entries[i];
						CacheHolder.entries[i++] = e_;
					}
					j++;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ah.A(" + (sp)+','+ (owner)+','+ (md)+','+ (fp)+','+ (x)+',' + (guard)+','+ (len)+')');
		}
	}


	
	public static void clearLevels(byte b) {
		try {
			// Integer division gives 0 for b from -87 to -11, and the modulo then throws
			// ArithmeticException. That is wrapped, and levels is left as it was.
			int random = 67 % ((49 + b) / 39);
			Texture3D.levels = null;
		} 
		catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ah.C(" + (b) + ')');
		}
	}	
}
