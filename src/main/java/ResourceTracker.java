/**
 * A GL shader object: its handle and the toolkit (streamLoader) that releases the handle through
 * flush when the object is collected.
 */
final class ResourceTracker {
   private Canvas2 streamLoader;
   static int checkCount;
   static Rasterizer benchmarkCamera = null;

   protected final void finalize() throws Throwable {
      try {
         ++finalizeCount;
         // The handle set by the constructor is flushed through the loader before the
         // superclass finalizer runs.
         this.streamLoader.flush((byte)-46, this.handle);
         super.finalize();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.finalize(" + ')');
      }
   }

   /**
    * Reads a 2-bit tag, then a value whose width depends on it: 0 gives 0, 1 reads 5 bits (0..31),
    * 2 reads 8 bits (0..255), 3 reads 11 bits (0..2047).
    */
   static final int readSlot(BitStreamReader stream, byte padding) {
      int reentry = client.reentryFlag;

      try {
         ++readCount;
         int type = stream.readBits(2, 1);
         // Any padding of -89 or more also nulls lookup through clearCaches(-80); benchmarkCamera and
         // pendingName are left as they are.
         if (padding >= -89) {
            clearCaches(-80);
         }

         int value;
         if (~type != -1) {
            if (~type == -2) {
               value = stream.readBits(5, 1);
               // Each early return needs the reentry flag at zero; otherwise reading continues
               // into the next width.
               if (reentry == 0) {
                  return value;
               }
            }

            if (type != 2) {
               value = stream.readBits(11, 1);
               if (reentry == 0) {
                  return value;
               }
            }

            value = stream.readBits(8, 1);
            if (reentry == 0) {
               return value;
            }
         }

         value = 0;
         return value;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.A(" + (stream != null ? "{...}" : "null") + ',' + padding + ')');
      }
   }

   /**
    * Only offset -19357 is accepted; any other offset, or null data, yields null.
    */
   static final Object decodeBlob(int offset, byte[] data, boolean raw) {
      try {
         ++allocCount;
         if (data == null) {
            return null;
         } else if (offset != -19357) {
            return null;
         } else if (data.length > 136 && !Constants.codecFailed) {
            try {
               ByteCodec codec = (ByteCodec)Class.forName("aia").newInstance();
               codec.write(data, -102);
               return codec;
            } catch (Throwable failure) {
               Constants.codecFailed = true;
            }
         }

         // With the accepted offset this passes -19357 + 19310 = -47 to copyBytes.
         return raw ? DisplayMode.copyBytes(data, offset + 19310) : data;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.C(" + offset + ',' + (data != null ? "{...}" : "null") + ',' + raw + ')');
      }
   }

   ResourceTracker(Canvas2 loader, long limit, int padding) {
      try {
         this.streamLoader = loader;
         this.handle = limit;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.<init>(" + (loader != null ? "{...}" : "null") + ',' + limit + ',' + padding + ')');
      }
   }

   static VersionTag lookup = new VersionTag(1, 2);
   static int finalizeCount;

   static int readCount;

   public static void clearCaches(int padding) {
      try {
         // lookup is always cleared; the other two statics only when padding is 8.
         lookup = null;
         if (padding != 8) {
            return;
         }

         benchmarkCamera = null;
         pendingName = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.B(" + padding + ')');
      }
   }

   static final boolean isComplete(byte padding) {
      int reentry = client.reentryFlag;

      try {
         // Any padding but 51 reports complete without touching the pool.
         if (padding != 51) {
            return true;
         } else {
            ++checkCount;
            ReflectionCheck set = (ReflectionCheck)SpritePlacer.pool.popLast((byte)-86);
            if (set == null) {
               return false;
            } else {
               int index = 0;

               // with the reentry flag set, the first slot is examined before the bound is checked
               for(boolean checkBound = reentry == 0; checkBound ? set.count > index : true; ++index) {
                  checkBound = true;
                  // methods is indexed by the same counter as fields, so it must hold at least count
                  // entries. A lookup status of 0 in either array means not complete.
                  if (set.fields[index] != null && set.fields[index].status == 0) {
                     return false;
                  }

                  if (set.methods[index] != null && set.methods[index].status == 0) {
                     return false;
                  }
               }

               return true;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "mca.D(" + padding + ')');
      }
   }

   static int lastIndex = -1;

   static String pendingName = null;
   long handle;
   /** The /p= part of the page addresses, from the applet parameters. */
   static String pathParam;
   static int mouseMoveCount;
   static int allocCount;
}
