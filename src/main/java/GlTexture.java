/*
 * Wraps an OpenGL 2D texture (target 3553, GL_TEXTURE_2D) that is filled from byte, float or int
 * pixel arrays, or allocated without data, and is later updated in sub-rectangles, read back, or
 * set to repeat or clamp. Each constructor stores width and height and binds the texture on unit 0
 * through the renderer. Three constructors then either pass a tightly packed mipmapped image to an
 * inherited upload helper or call glTexImage2D with an unpack row length that is reset to 0
 * afterwards; the fourth reserves storage from a null array. Every method here that issues GL
 * calls binds the texture on unit 0 first, because GL texture calls act on the bound texture.
 * Static counters tally calls.
 */
import jaggl.OpenGL;

final class GlTexture extends GlTexture2 implements CachedSprite {
   private int height;
   private int width;
   /**
    * A 64-entry alphabet built by the static block: indices 0-25 hold 'A'-'Z', 26-51 hold 'a'-'z',
    * 52-61 hold '0'-'9', 62 holds '*' and 63 holds '-'.
    */
   private static char[] ENCODING_CHARS = new char[64];
   static int uploadCount = 0;
   static int getCount = 0;
   static int widthQueries = 0;
   static int heightCalls = 0;
   static int widthCalls = 0;
   static int bindCount = 0;
   static int filterCount = 0;
   static int subImageCount = 0;
   static int subImageIntCount = 0;
   static int wrapCount = 0;
   static int tileMeshCalls = 1408;
   static int defaultFilter;
   static NullableHolder scratchBuffer = new NullableHolder();

   static {
      // Index i maps to code 65 + i, so 0 gives 'A' and 25 gives 'Z'.
      for(int i = 0; i < 26; ++i) {
         ENCODING_CHARS[i] = (char)(i + 65);
      }

      for(int i = 26; i < 52; ++i) {
         // Index 26 gives 97 ('a') and 51 gives 'z'.
         ENCODING_CHARS[i] = (char)(i - 26 + 97);
      }

      for(int i = 52; i < 62; ++i) {
         ENCODING_CHARS[i] = (char)(i - 52 + 48);
      }

      ENCODING_CHARS[63] = '-';
      ENCODING_CHARS[62] = '*';
   }

   GlTexture(Canvas2 owner, Tracker tracker, int width, int height, boolean mipmapped, byte[] pixels, int offset, int rowLength) {
      super(owner, 3553, tracker, StateFlag.ALT_FLAG_ONE, width * height, mipmapped);

      try {
         this.height = height;
         this.width = width;
         this.renderer.bindUnit(0, this);
         // GL_UNPACK_ALIGNMENT 1 lets rows of any byte width be read without padding; it goes back
         // to the default 4 at the end of the constructor.
         OpenGL.glPixelStorei(3317, 1);
         // ~x == -1 holds only for x == 0, so the helper path needs mipmapping, rowLength 0 and
         // offset 0, meaning the data is the whole image packed from index 0.
         if(mipmapped && ~rowLength == -1 && ~offset == -1) {
            this.uploadBytes(height, pixels, 121, width, this.glTarget);
         } else {
            // GL_UNPACK_ROW_LENGTH lets a sub-rectangle of a wider array be uploaded; it is reset
            // to 0 so later uploads are not read with this stride.
            OpenGL.glPixelStorei(3314, rowLength);
            // 5121 is GL_UNSIGNED_BYTE; the pixel format comes from this.format through
            // Buffers.toGlFormat, and the byte offset is passed unscaled.
            OpenGL.glTexImage2Dub(this.glTarget, 0, this.internalFormat(-115), width, height, 0, Buffers.toGlFormat((byte)79, this.format), 5121, pixels, offset);
            OpenGL.glPixelStorei(3314, 0);
            // While client.reentryFlag is nonzero, the image is uploaded a second time through the
            // helper after the direct upload.
            if(client.reentryFlag != 0) {
               this.uploadBytes(height, pixels, 121, width, this.glTarget);
            }
         }

         OpenGL.glPixelStorei(3317, 4);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.<init>(" + (owner != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + width + ',' + height + ',' + mipmapped + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   GlTexture(Canvas2 owner, Tracker tracker, int width, int height, boolean mipmapped, float[] pixels, int offset, int rowLength) {
      super(owner, 3553, tracker, StateFlag.FLAG_FOUR_C, width * height, mipmapped);

      try {
         this.height = height;
         this.width = width;
         this.renderer.bindUnit(0, this);
         // The same test as the byte constructor, inverted: any row length, any offset or no
         // mipmapping takes the direct upload.
         if(!mipmapped || ~rowLength != -1 || offset != 0) {
            OpenGL.glPixelStorei(3314, rowLength);
            // 5126 is GL_FLOAT; the offset is multiplied by 4 (offset << 2), the byte size of a
            // float, whereas the byte constructor passes its offset unchanged.
            OpenGL.glTexImage2Df(this.glTarget, 0, this.internalFormat(-115), width, height, 0, Buffers.toGlFormat((byte)79, this.format), 5126, pixels, offset << 2);
            OpenGL.glPixelStorei(3314, 0);
         } else {
            this.uploadFloats(width, -10282, height, this.glTarget, pixels);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.<init>(" + (owner != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + width + ',' + height + ',' + mipmapped + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   GlTexture(Canvas2 owner, int width, int height, boolean mipmapped, int[] pixels, int offset, int rowLength) {
      super(owner, 3553, Rasterizer.bufferPool, StateFlag.ALT_FLAG_ONE, width * height, mipmapped);

      try {
         this.width = width;
         this.height = height;
         this.renderer.bindUnit(0, this);
         if(mipmapped && ~rowLength == -1 && offset == 0) {
            this.uploadInts(width, pixels, (byte)-72, height, this.glTarget);
         } else {
            OpenGL.glPixelStorei(3314, rowLength);
            // Ints are stored as 6408 (GL_RGBA) and read as 32993 (GL_BGRA) with the renderer's
            // intPixelType; the offset is scaled by 4 as for floats.
            OpenGL.glTexImage2Di(this.glTarget, 0, 6408, this.width, this.height, 0, 32993, this.renderer.intPixelType, pixels, offset << 2);
            OpenGL.glPixelStorei(3314, 0);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.<init>(" + (owner != null?"{...}":"null") + ',' + width + ',' + height + ',' + mipmapped + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   GlTexture(Canvas2 owner, Tracker tracker, StateFlag flag, int width, int height) {
      super(owner, 3553, tracker, flag, height * width, false);

      try {
         this.width = width;
         this.height = height;
         this.renderer.bindUnit(0, this);
         // A null array only reserves width by height storage; the element type comes from
         // GlTypeMapper.getBufferType with 5125 (GL_UNSIGNED_INT) and this.textureType.
         OpenGL.glTexImage2Dub(this.glTarget, 0, this.internalFormat(-92), width, height, 0, Buffers.toGlFormat((byte)79, this.format), GlTypeMapper.getBufferType(5125, this.textureType), (byte[])null, 0);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.<init>(" + (owner != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + (flag != null?"{...}":"null") + ',' + width + ',' + height + ')');
      }
   }

   public final int getHeight(int check) {
      try {
         if(check != -7840) {
            this.width = 57;
         }

         ++getCount;
         return this.height;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.J(" + check + ')');
      }
   }

   public final float toTexCoordT(int check, float value) {
      try {
         ++heightCalls;
         if(check != 20490) {
            defaultFilter = 121;
         }

         // Divides by the stored height, so 64 on a 128-high texture gives 0.5; a height of 0
         // yields Infinity or NaN rather than an exception, since this is float division.
         return value / (float)this.height;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.M(" + check + ',' + value + ')');
      }
   }

   public final boolean supportsWrap(int check) {
      try {
         if(check != 15501) {
            this.toTexCoordT(36, 1.2728766F);
         }

         ++filterCount;
         // Always reports true.
         return true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.E(" + check + ')');
      }
   }

   public final void configure(boolean check, boolean repeatS, boolean repeatT) {
      try {
         if(!check) {
            this.uploadBytes(-35, 50, 13, -88, 44, (byte[])null, (Tracker)null, -70, (byte)-3);
         }

         this.renderer.bindUnit(0, this);
         ++wrapCount;
         // 10242 and 10243 are the S and T wrap parameters; each axis is set to 10497 (GL_REPEAT)
         // when its flag is true and 33071 (GL_CLAMP_TO_EDGE) otherwise.
         OpenGL.glTexParameteri(this.glTarget, 10242, repeatS?10497:33071);
         OpenGL.glTexParameteri(this.glTarget, 10243, repeatT?10497:33071);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.L(" + check + ',' + repeatS + ',' + repeatT + ')');
      }
   }

   public final void uploadBytes(int offset, int x, int rowLength, int height, int y, byte[] pixels, Tracker tracker, int width, byte check) {
      try {
         // The divisor (20 - check) / 59 is zero for check from -38 to 78, which throws
         // ArithmeticException and gets wrapped below, so only check at most -39 or at least 79
         // reaches the upload.
         int guard = -93 % ((20 - check) / 59);
         this.renderer.bindUnit(0, this);
         ++subImageCount;
         OpenGL.glPixelStorei(3317, 1);
         OpenGL.glPixelStorei(3314, rowLength);
         // The format comes from the tracker argument, not this.format, so the caller picks how
         // the bytes are read.
         OpenGL.glTexSubImage2Dub(this.glTarget, 0, x, y, width, height, Buffers.toGlFormat((byte)79, tracker), 5121, pixels, offset);
         OpenGL.glPixelStorei(3314, 0);
         OpenGL.glPixelStorei(3317, 4);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.F(" + offset + ',' + x + ',' + rowLength + ',' + height + ',' + y + ',' + (pixels != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + width + ',' + check + ')');
      }
   }

   public final int getWidth(boolean check) {
      try {
         ++widthQueries;
         return check?38:this.width;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.H(" + check + ')');
      }
   }

   public final void downloadPixels(int offset, int[] dest, int startRow, int reserved, int unit, int rows, int stride) {
      int loopFlag = client.reentryFlag;

      try {
         ++bindCount;
         // A fresh array of width * height ints is allocated on each call, large enough for the
         // whole level-0 image.
         int[] pixels = new int[this.height * this.width];
         // unit ^ unit is always 0, so unit 0 is bound whatever unit is passed.
         this.renderer.bindUnit(unit ^ unit, this);
         OpenGL.glGetTexImagei(this.glTarget, 0, 32993, 5121, pixels, 0);
         int row = 0;

         // Copies the texture rows into the destination in reverse order
         boolean checkBounds = loopFlag == 0;
         while(true) {
            if(checkBounds) {
               if(rows <= row) {
                  return;
               }

               checkBounds = false;
            } else {
               // Output row r receives source row rows - r - 1 + startRow, stepping the source by
               // this.width and copying stride ints per row; with rows 3 and startRow 0, output
               // row 0 gets texture row 2.
               ArrayUtil.copyInts(pixels, (rows - row - 1 + startRow) * this.width, dest, stride * row + offset, stride);
               ++row;
               checkBounds = true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.I(" + offset + ',' + (dest != null?"{...}":"null") + ',' + startRow + ',' + reserved + ',' + unit + ',' + rows + ',' + stride + ')');
      }
   }

   public final float toTexCoordS(float value, boolean check) {
      try {
         if(check) {
            this.getHeight(-26);
         }

         ++widthCalls;
         // Divides by the stored width: 32 on a 64-wide texture gives 0.5.
         return value / (float)this.width;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.K(" + value + ',' + check + ')');
      }
   }

   public static void release(byte check) {
      try {
         // The divisor (check + 16) / 54 is zero for check from -69 to 37, which throws and is
         // wrapped, so the two statics are cleared only for other values.
         int guard = 58 % ((check - -16) / 54);
         scratchBuffer = null;
         ENCODING_CHARS = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.N(" + check + ')');
      }
   }

   final void uploadFloatSub(int x, int width, int rowLength, int height, byte check, float[] pixels, int y, Tracker tracker, int offset) {
      try {
         ++uploadCount;
         this.renderer.bindUnit(0, this);
         // Only the row length is set here; no alignment change and no offset scaling is applied,
         // unlike the float constructor.
         OpenGL.glPixelStorei(3314, rowLength);
         if(check > -87) {
            release((byte)-1);
         }

         OpenGL.glTexSubImage2Df(this.glTarget, 0, x, y, width, height, Buffers.toGlFormat((byte)79, tracker), 5126, pixels, offset);
         OpenGL.glPixelStorei(3314, 0);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.D(" + x + ',' + width + ',' + rowLength + ',' + height + ',' + check + ',' + (pixels != null?"{...}":"null") + ',' + y + ',' + (tracker != null?"{...}":"null") + ',' + offset + ')');
      }
   }

   public final void uploadPixels(int offset, int y, int width, int x, int rowLength, int[] pixels, int check, int height) {
      try {
         this.renderer.bindUnit(0, this);
         // The texture is bound in all cases, but the upload runs only when check exceeds 63,
         // using the same 32993 format and type as the int constructor.
         if(check > 63) {
            ++subImageIntCount;
            OpenGL.glPixelStorei(3314, rowLength);
            OpenGL.glTexSubImage2Di(this.glTarget, 0, x, y, width, height, 32993, this.renderer.intPixelType, pixels, offset);
            OpenGL.glPixelStorei(3314, 0);
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "fca.G(" + offset + ',' + y + ',' + width + ',' + x + ',' + rowLength + ',' + (pixels != null?"{...}":"null") + ',' + check + ',' + height + ')');
      }
   }

   /** Scroll speeds of the texture, in TextureDef.scrollU and scrollV units (setScroll). */
   byte scrollU, scrollV;

   public final void setScroll(boolean guard, byte u, byte v) {
      scrollU = u;
      scrollV = v;
   }
}
