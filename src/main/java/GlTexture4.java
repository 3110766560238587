/*
 * Wraps one two-dimensional OpenGL texture. Four constructors allocate width by height texels from
 * float, byte or int pixels, or with no data. The upload methods replace a sub-rectangle, and
 * downloadPixels reads the whole image back into an int array with the rows in reverse order. Each
 * GL texture call comes after renderer.bindUnit on this texture, because GL calls act on whatever
 * texture is bound. The class also holds static helpers that share its counters and sharedState:
 * one loads a world list through the shared Buffers.pool reader, one lays out the view, and one
 * loads a native library by name into a per-name registry.
 */
import jaggl.OpenGL;

import java.io.File;
import java.lang.reflect.Method;

final class GlTexture4 extends GlTexture2 implements CachedSprite {

   /**
    * Texture height in texels. Every constructor sets it, and together with width it sizes the
    * read-back buffer in downloadPixels.
    */
   private int height;
   /**
    * Each of the static int counters below is bumped once per call of one method, for example
    * readCount by getWidth, boundCount by getHeight and readBackCount by downloadPixels. flagCount
    * counts only configure calls that have active set.
    */
   static int readCount;
   static int loadCount = 0;
   static int subImageCount = 0;
   static int lookupCount = 0;
   static int updateCount;
   private int width;
   static int floatCount = 0;
   static int flagCount = 0;
   static int visitCount = 0;
   static int boundCount;
   static int readBackCount;
   /**
    * clearCache sets this to null when its argument is below -74.
    */
   static Config sharedState = new Config(14, 0, 4, 1);
   static int initCount = 0;
   static int resetCount;
   /**
    * Filled with the class named caa the first time loadNativeLibrary falls back to System.load,
    * then reused as the registry value on later fallbacks.
    */
   static Class nativeLoaderClass;
   
   /**
    * Returns value unchanged.
    */
   final public float toTexCoordS(float value, boolean refresh) {
      try {
         ++resetCount;
         if(refresh) {
            this.uploadPixels(96, -92, -117, 45, -83, (int[])null, 92, -114);
         }

         return value;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.K(" + value + ',' + refresh + ')');
      }
   }

   /**
    * Creates a texWidth by texHeight texture from float pixels starting at offset. The texel count
    * passed to the parent is texHeight * texWidth, so 64 by 32 gives 2048.
    */
   GlTexture4(Canvas2 renderer, Tracker tracker, int texWidth, int texHeight, float[] pixels, int offset, int rowLength) {
      super(renderer, '\u84f5', tracker, StateFlag.FLAG_FOUR_C, texHeight * texWidth, false);

      try {
         this.height = texHeight;
         this.width = texWidth;
         // Binding this texture to unit 0 first makes the pixel-store and image calls below act on
         // it, not on the texture that was bound before.
         this.renderer.bindUnit(0, this);
         // Pixel-store value 3314 is given rowLength only for this upload and is reset to 0 right
         // after. Pixel-store settings stay in the GL context and would otherwise affect later
         // uploads.
         OpenGL.glPixelStorei(3314, rowLength);
         // offset is multiplied by 4, the byte size of a float, so offset 10 reaches the call as
         // 40.
         OpenGL.glTexImage2Df(glTarget, 0, internalFormat(-123), texWidth, texHeight, 0, Buffers.toGlFormat((byte)79, this.format), '\u1406', pixels, offset * 4);
         OpenGL.glPixelStorei(3314, 0);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.<init>(" + (renderer != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + texWidth + ',' + texHeight + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   /**
    * Replaces the subWidth by subHeight region at x, y with byte pixels read from offset, in the
    * GL format that Buffers.toGlFormat gives for tracker.
    */
   final public void uploadBytes(int offset, int x, int rowLength, int subHeight, int y, byte[] pixels, Tracker tracker, int subWidth, byte guard) {
      try {
         ++updateCount;
         this.renderer.bindUnit(0, this);
         // A rowLength of 0 means rows are packed back to back, so it becomes subWidth. For
         // example, subWidth 16 with rowLength 0 takes each row 16 pixels after the previous one.
         if(rowLength == 0) {
            rowLength = subWidth;
         }

         // Pixel-store 3317 is set to 1 for the byte data and set back to 4 at the end, so a call
         // that finishes without an exception leaves it at 4.
         OpenGL.glPixelStorei(3317, 1);
         // The 3314 setting changes only when rowLength differs from subWidth, and the same test
         // below resets it to 0, so packed uploads make no extra state calls.
         if(subWidth != rowLength) {
            OpenGL.glPixelStorei(3314, rowLength);
         }

         OpenGL.glTexSubImage2Dub(glTarget, 0, x, y, subWidth, subHeight, Buffers.toGlFormat((byte)79, tracker), '\u1401', pixels, offset);
         if(rowLength != subWidth) {
            OpenGL.glPixelStorei(3314, 0);
         }

         OpenGL.glPixelStorei(3317, 4);
         int unused = -79 % ((guard - 20) / 59);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.F(" + offset + ',' + x + ',' + rowLength + ',' + subHeight + ',' + y + ',' + (pixels != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + subWidth + ',' + guard + ')');
      }
   }

   /**
    * Allocates an empty texWidth by texHeight texture. The null pixels leave the contents
    * undefined, and the element type comes from GlTypeMapper for textureType.
    */
   GlTexture4(Canvas2 renderer, Tracker tracker, StateFlag flag, int texWidth, int texHeight) {
      super(renderer, '\u84f5', tracker, flag, texHeight * texWidth, false);

      try {
         this.height = texHeight;
         this.width = texWidth;
         this.renderer.bindUnit(0, this);
         OpenGL.glTexImage2Dub(glTarget, 0, this.internalFormat(-115), texWidth, texHeight, 0, Buffers.toGlFormat((byte)79, this.format), GlTypeMapper.getBufferType(5125, this.textureType), (byte[])null, 0);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.<init>(" + (renderer != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + (flag != null?"{...}":"null") + ',' + texWidth + ',' + texHeight + ')');
      }
   }

   /**
    * Puts bytes into the shared Buffers.pool reader, creating the reader if it is absent. A null
    * bytes fails at bytes.length and is wrapped. Without rebuild the data stays in the pool and
    * nothing else happens. With rebuild it decodes frames from a second reader over the pool's
    * data, refills CacheHolder.entries, stamps LoadTimer.startTime and drops the pool.
    */
   static final void loadWorldList(byte guard, boolean rebuild, byte[] bytes) {
      int reentry = client.reentryFlag;

      try {
         ++loadCount;
         int unused = 43 % ((guard - -14) / 44);
         if(Buffers.pool == null) {
            Buffers.pool = new ByteReader(20000);
         }

         Buffers.pool.setData(bytes, bytes.length, 0, true);
         if(!rebuild) {
            return;
         }

         ResourceCache4.decodeFrames(16, new ByteReader(Buffers.pool.data));
         // The array has ResourceCache6.lastMode slots. Found entries are packed from index 0 with
         // nulls skipped, so trailing slots stay null. Finding more entries than there are slots
         // throws ArrayIndexOutOfBoundsException.
         CacheHolder.entries = new NamedEntry[ResourceCache6.lastMode];
         int count = 0;
         // with the reentry flag set, the first entry is read before the bound is checked
         boolean skipCheck = reentry != 0;

         // ids run inclusively from SceneRenderer.lightLevel to NodeIterator.flagValue. With 3 and
         // 5, ids 3, 4 and 5 are looked up, filling at most three slots.
         for(int id = SceneRenderer.lightLevel; skipCheck || id <= NodeIterator.flagValue; ++id) {
            skipCheck = false;
            NamedEntry entry = SceneUtil.lookupSprite((byte)76, id);
            if(entry != null) {
               CacheHolder.entries[count++] = entry;
            }
         }

         MiscUtil.enabled = false;
         LoadTimer.startTime = Clock.getAdjustedTime(false);
         // Dropping the pool makes the next call build a fresh reader.
         Buffers.pool = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.N(" + guard + ',' + rebuild + ',' + (bytes != null?"{...}":"null") + ')');
      }
   }

   static final void updateView(boolean reset, boolean valid, int mode, int canvasWidth, int canvasHeight) {
      try {
         SceneHelper2.updateInterface(-104);
         ++initCount;
         if(!valid) {
            updateView(true, false, -35, -68, -75);
         }

         ClientState.lastUpdate = 0L;
         int displayMode = CameraPath.getDisplayMode(-15388);
         // ~x == -4 holds only for x == 3, so a requested or current display mode of 3 forces a
         // reset, as does a renderer that is not ready.
         if(~mode == -4 || ~displayMode == -4) {
            reset = true;
         }

         if(!RenderSlot.renderer.isReady()) {
            reset = true;
         }

         // layoutCanvas receives both the requested mode and the current display mode, together
         // with the resulting reset flag.
         ClickZone.layoutCanvas(mode, 36, canvasWidth, displayMode, reset, canvasHeight);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.A(" + reset + ',' + valid + ',' + mode + ',' + canvasWidth + ',' + canvasHeight + ')');
      }
   }

   /**
    * Always returns false.
    */
   final public boolean supportsWrap(int guard) {
      try {
         ++visitCount;
         if(guard != '\u3c8d') {
            height = 57;
         }

         return false;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.E(" + guard + ')');
      }
   }

   final public int getHeight(int guard) {
      try {
         ++boundCount;
         if(guard != -7840) {
            loadNativeLibrary((byte)93, (String)null, (Class)null);
         }

         return this.height;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.J(" + guard + ')');
      }
   }

   /**
    * Creates a texture from int pixels, using Rasterizer.bufferPool as the parent tracker. Unlike
    * the other constructors, it passes fixed format constants and the renderer's intPixelType
    * instead of internalFormat and Buffers.toGlFormat. It scales offset by 4, as the float
    * constructor does.
    */
   GlTexture4(Canvas2 renderer, int texWidth, int texHeight, int[] pixels, int offset, int rowLength) {
      super(renderer, '\u84f5', Rasterizer.bufferPool, StateFlag.ALT_FLAG_ONE, texHeight * texWidth, false);

      try {
         this.width = texWidth;
         this.height = texHeight;
         this.renderer.bindUnit(0, this);
         OpenGL.glPixelStorei(3314, rowLength);
         OpenGL.glTexImage2Di(glTarget, 0, 6408, this.width, this.height, 0, '\u80e1', this.renderer.intPixelType, pixels, offset * 4);
         OpenGL.glPixelStorei(3314, 0);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.<init>(" + (renderer != null?"{...}":"null") + ',' + texWidth + ',' + texHeight + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   /**
    * Int counterpart of uploadBytes for the region at x, y. ~rowLength == -1 holds only for
    * rowLength 0, which again means packed rows of subWidth. Unlike the int constructor, the
    * offset is passed unscaled.
    */
   final public void uploadPixels(int offset, int y, int subWidth, int x, int rowLength, int[] pixels, int guard, int subHeight) {
      try {
         this.renderer.bindUnit(0, this);
         if(~rowLength == -1) {
            rowLength = subWidth;
         }

         ++subImageCount;
         if(guard <= 63) {
            sharedState = null;
         }

         if(subWidth != rowLength) {
            OpenGL.glPixelStorei(3314, rowLength);
         }

         OpenGL.glTexSubImage2Di(glTarget, 0, x, y, subWidth, subHeight, '\u80e1', this.renderer.intPixelType, pixels, offset);
         if(rowLength != subWidth) {
            OpenGL.glPixelStorei(3314, 0);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.G(" + offset + ',' + y + ',' + subWidth + ',' + x + ',' + rowLength + ',' + (pixels != null?"{...}":"null") + ',' + guard + ',' + subHeight + ')');
      }
   }

   public static void clearCache(int guard) {
      try {
         if(guard < -74) {
            sharedState = null;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.O(" + guard + ')');
      }
   }

   final public float toTexCoordT(int key, float value) {
      try {
         ++floatCount;
         return key != 20490?-0.2936516F:value;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.M(" + key + ',' + value + ')');
      }
   }

   /**
    * Byte version of the float constructor. offset is passed as is, since each element is one
    * byte. Pixel-store 3317 is held at 1 during the upload and reset to 4, the same pair
    * uploadBytes uses.
    */
   GlTexture4(Canvas2 renderer, Tracker tracker, int texWidth, int texHeight, byte[] pixels, int offset, int rowLength) {
      super(renderer, '\u84f5', tracker, StateFlag.ALT_FLAG_ONE, texWidth * texHeight, false);

      try {
         this.height = texHeight;
         this.width = texWidth;
         this.renderer.bindUnit(0, this);
         OpenGL.glPixelStorei(3317, 1);
         OpenGL.glPixelStorei(3314, rowLength);
         OpenGL.glTexImage2Dub(glTarget, 0, this.internalFormat(-122), texWidth, texHeight, 0, Buffers.toGlFormat((byte)79, this.format), 5121, pixels, offset);
         OpenGL.glPixelStorei(3314, 0);
         OpenGL.glPixelStorei(3317, 4);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.<init>(" + (renderer != null?"{...}":"null") + ',' + (tracker != null?"{...}":"null") + ',' + texWidth + ',' + texHeight + ',' + (pixels != null?"{...}":"null") + ',' + offset + ',' + rowLength + ')');
      }
   }

   final public void configure(boolean active, boolean extra, boolean other) {
      try {
         if(!active) {
            return;
         }

         ++flagCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.L(" + active + ',' + extra + ',' + other + ')');
      }
   }

   /**
    * With refresh set, it first calls configure with active set, which only bumps flagCount. The
    * result is always the width field.
    */
   final public int getWidth(boolean refresh) {
      try {
         if(refresh) {
            this.configure(true, true, true);
         }

         ++readCount;
         return this.width;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.H(" + refresh + ')');
      }
   }

   /**
    * Reads the whole level-0 image into a temporary width * height array. It then copies rows rows
    * into dest, stride values per row, starting at offset and moving stride further for each row.
    */
   final public void downloadPixels(int offset, int[] dest, int startRow, int ignored, int guard, int rows, int stride) {
      int reentry = client.reentryFlag;

      try {
         ++readBackCount;
         int[] pixels = new int[this.width * this.height];
         // guard -14191 selects unit 0 here, as every other bind in this class does, and also
         // skips the getHeight call below.
         this.renderer.bindUnit(14191 + guard, this);
         OpenGL.glGetTexImagei(glTarget, 0, '\u80e1', 5121, pixels, 0);
         int row = 0;
         boolean skipCheck = false;
         if(guard != -14191) {
            this.getHeight(9);
            skipCheck = reentry != 0;
         }

         // source rows are taken in reverse order
         while(skipCheck || row < rows) {
            skipCheck = false;
            // Destination row r takes source row startRow + rows - 1 - r. So startRow 2 and rows 3
            // fill dest rows 0, 1 and 2 from source rows 4, 3 and 2.
            ArrayUtil.copyInts(pixels, this.width * (-row + startRow + rows - 1), dest, offset - -(row * stride), stride);
            ++row;
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.I(" + offset + ',' + (dest != null?"{...}":"null") + ',' + startRow + ',' + ignored + ',' + guard + ',' + rows + ',' + stride + ')');
      }
   }

   /**
    * Returns true when the library under name is loaded for owner's class loader. A library
    * already registered for another loader gives false, as does one with no known file or a failed
    * load. A working stand-in of stubs/ (NativeLibs.isStandIn) needs no file and gives true.
    */
   static final boolean loadNativeLibrary(byte guard, String name, Class owner) {
      try {
         if(guard < 65) {
            sharedState = null;
         }

         ++lookupCount;
         // The registry maps a library name to the class whose loader holds it. A repeat request
         // from the same loader returns true without loading again. A null owner fails at
         // getClassLoader and is wrapped.
         Class loaded = (Class)BlendTable.registry.get(name);
         if(loaded != null) {
            return loaded.getClassLoader() != owner.getClassLoader()?false:true;
         } else {
            File file = null;
            if(null == null) {
               file = (File)Config.libraryFiles.get(name);
            }

            // A library that stands in Java (NativeLibs.isStandIn) has no file: it is there with
            // the program's classes, and is registered for owner as a loaded one is.
            if(file == null && NativeLibs.isStandIn(name)) {
               BlendTable.registry.put(name, owner);
               return true;
            }

            if(file != null) {
               try {
                  // The canonical path resolves relative parts and links before the file is handed
                  // to the loader.
                  file = new File(file.getCanonicalPath());
                  // Runtime.load0 binds the library to the owner's class loader
                  Class runtimeClass = Class.forName("java.lang.Runtime");
                  Method setAccessible = Class.forName("java.lang.reflect.AccessibleObject").getDeclaredMethod("setAccessible", new Class[]{Boolean.TYPE});
                  Method load0 = runtimeClass.getDeclaredMethod("load0", new Class[]{Class.forName("java.lang.Class"), Class.forName("java.lang.String")});
                  // load0 is made accessible only for the one invocation, and its access flag is
                  // cleared again afterwards.
                  setAccessible.invoke(load0, new Object[]{Boolean.TRUE});
                  load0.invoke(Runtime.getRuntime(), new Object[]{owner, file.getPath()});
                  setAccessible.invoke(load0, new Object[]{Boolean.FALSE});
                  BlendTable.registry.put(name, owner);
                  return true;
               } catch (NoSuchMethodException noMethod) {
                  System.load(file.getPath());
                  BlendTable.registry.put(name, nativeLoaderClass != null?nativeLoaderClass:(nativeLoaderClass = loadClassByName("caa")));
                  return true;
               } catch (Throwable ignored) {
                  ;
               }
            }

            return false;
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "sh.D(" + guard + ',' + (name != null?"{...}":"null") + ',' + (owner != null?"{...}":"null") + ')');
      }
   }

   /**
    * Turns the checked ClassNotFoundException into a NoClassDefFoundError, an Error that the
    * RuntimeException handlers in this class do not catch.
    */
   static Class loadClassByName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /** Scroll speeds of the texture (setScroll). */
   byte scrollU, scrollV;

   public final void setScroll(boolean guard, byte u, byte v) {
      scrollU = u;
      scrollV = v;
   }
}
