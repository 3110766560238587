/*
 * Creates and fills an OpenGL 3D texture from a byte array in a single upload, and maps combine
 * sources to texture-combiner source constants. The constructor passes GL_TEXTURE_3D and width *
 * height * depth to the superclass, binds the texture on unit 0 and uploads level 0 as unsigned
 * bytes.
 */
import jaggl.OpenGL;

final class Texture3D2 extends GlTexture2 implements GlResource {

   public static void releaseStatics(boolean flag) {
      try {
         if (flag) {
            releaseStatics(true);
         }

         stateCache = null;
         textureCache = null;
         bindingCache = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tba.D(" + flag + ')');
      }
   }

   Texture3D2(Canvas2 canvas, Tracker tracker, int width, int height, int depth, byte[] data) {
      super(canvas, 32879, tracker, StateFlag.ALT_FLAG_ONE, height * (width * depth), false);
      try {
         this.height = height;
         this.depth = depth;
         this.width = width;
         this.renderer.bindUnit(0, this);
         // An unpack alignment of 1 lets rows of any width be read tightly packed from data; it is
         // set back to 4, the GL default, right after the upload.
         OpenGL.glPixelStorei(3317, 1);
         // data must hold width * height * depth texels in this.format; the internal format comes
         // from internalFormat.
         OpenGL.glTexImage3Dub(this.glTarget, 0, this.internalFormat(-98), this.width, this.height, this.depth, 0, Buffers.toGlFormat((byte)79, this.format), 5121, data, 0);
         OpenGL.glPixelStorei(3317, 4);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tba.<init>(" + (canvas != null ? "{...}" : "null") + ',' + (tracker != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + depth + ',' + (data != null ? "{...}" : "null") + ')');
      }
   }

   static final int toGlTarget(int check, CombineSource source) {
      try {
         callCount++;
         if (check != -21575) {
            toGlTarget(96, (CombineSource)null);
         }

         // The four known sources map to GL_TEXTURE, GL_PRIMARY_COLOR, GL_PREVIOUS and
         // GL_CONSTANT; any other source throws and is wrapped.
         if (ResourceIndex.keyMap == source) {
            return 5890;
         } else if (source == BufferRef.primary) {
            return 34167;
         } else if (BufferRef.previousSource == source) {
            return 34168;
         } else if (source == MidiPlayer.sharedTable) {
            return 34166;
         } else {
            throw new IllegalArgumentException();
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "tba.A(" + check + ',' + (source != null ? "{...}" : "null") + ')');
      }
   }

   private int width;
   private int depth;
   private int height;
   static int callCount;
   static WidgetDefaults stateCache = new WidgetDefaults(73, 12);
   static WidgetDefaults textureCache = new WidgetDefaults(58, -1);
   static WidgetDefaults bindingCache = new WidgetDefaults(109, 8);
   static int createCount;
}
