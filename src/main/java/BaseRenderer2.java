/**
 * Abstract renderer base that keeps its owning RenderContext and leaves configuring, drawing,
 * updating, visibility and bounds to subclasses. Its concrete instance methods mostly count their
 * own calls in static counters and, given an unexpected check value, change static state that
 * every instance shares, such as mode or sharedSource. The static decodeData unpacks a container
 * made of a compression byte and a length, then either raw bytes or an unpacked length with data
 * that is copied or run through the shared lineStyle decoder. clearAll drops the static buffers
 * and the shared source together.
 */
abstract class BaseRenderer2 {
   RenderContext owner;
   static AppletBase sharedSource;
   /**
    * Per-method call counters: eCount for decodeData, fCount for releaseSource, gCount for onTick,
    * hCount for markDirty, iCount for validate and jCount for updateCounter.
    */
   static int eCount;
   static int fCount;
   static int gCount;
   static int hCount;
   static int iCount;
   static int jCount;
   static int kCount;
   static int bCount = 0;
   static int tickCounter = 0;

   abstract void configure(int value, boolean enabled);

   /**
    * Any check other than 256 sets the static mode to -6, which every instance sees; the call is
    * counted either way.
    */
   void markDirty(int check) {
      try {
         if(check != 256) {
            mode = -6;
         }

         ++hCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.V(" + check + ')');
      }
   }

   abstract void configureFlags(boolean first, boolean second);

   /**
    * Same shape as markDirty: a check other than -22274 sets the shared mode to -63.
    */
   void updateCounter(int check) {
      try {
         if(check != -22274) {
            mode = -63;
         }

         ++jCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.Q(" + check + ')');
      }
   }

   abstract void draw(boolean enabled, RenderTarget target, int value);

   abstract void update(int value);

   void onTick(int check) {
      try {
         if(check != -23970) {
            this.onTick(-128);
         }

         ++gCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.N(" + check + ')');
      }
   }

   // Reads the compression type and lengths, then returns the raw or unpacked bytes.
   static final byte[] decodeData(byte check, byte[] data) {
      try {
         ++eCount;
         ByteReader reader = new ByteReader(data);
         // Only check 16 decodes; anything else returns null before a byte is read, though eCount
         // is already bumped.
         if(check != 16) {
            return null;
         } else {
            int compression = reader.readUByte((byte)64);
            int length = reader.readLength(-16516);
            // The upper bound applies only when Limits.maxLength is nonzero, since ~x == -1 holds
            // just for x == 0; a negative length or one above the limit throws, and the catch
            // wraps it with the arguments.
            if(length >= 0 && (~Limits.maxLength == -1 || Limits.maxLength >= length)) {
               // ~compression != -1 means compression is nonzero; type 0 takes the raw branch
               // below.
               if(~compression != -1) {
                  int unpackedLength = reader.readLength(-16516);
                  // ~a <= ~b holds exactly when a >= b, so this demands 0 <= unpackedLength <=
                  // maxLength; maxLength 1000 and unpackedLength 1200 give -1001 <= -1201, false,
                  // so the call throws.
                  if(~unpackedLength <= -1 && (~Limits.maxLength == -1 || ~Limits.maxLength <= ~unpackedLength)) {
                     byte[] unpacked = new byte[unpackedLength];
                     // Type 1 is bzip2 and returns when controlFlag is 0; type 2 (gzip) goes to the
                     // lineStyle decoder.
                     if(compression == 1) {
                        ByteTools.copyBytes(unpacked, unpackedLength, data, length, 9);
                        // With a nonzero reentryFlag, type 1 data also runs through the lineStyle
                        // decoder below.
                        if(client.reentryFlag == 0) {
                           return unpacked;
                        }
                     }

                     // The lock keeps callers on other threads from decoding through the shared
                     // lineStyle at the same time.
                     synchronized(RenderBase.lineStyle) {
                        RenderBase.lineStyle.decode(unpacked, reader, (byte)127);
                     }
                     return unpacked;
                  } else {
                     throw new RuntimeException();
                  }
               } else {
                  // Type 0 bytes are stored as they are and read straight into a new array of
                  // length bytes.
                  byte[] raw = new byte[length];
                  reader.readFully(0, 122, raw, length);
                  return raw;
               }
            } else {
               throw new RuntimeException();
            }
         }
      } catch (RuntimeException ex) {
         // The context string records only whether data was null, never its bytes.
         throw ErrorWrapper.wrap(ex, "ev.AA(" + check + ',' + (data != null?"{...}":"null") + ')');
      }
   }

   public static void clearAll(int check) {
      try {
         // Nothing here recreates these three fields once they are nulled.
         scratch = null;
         events = null;
         sharedSource = null;
         if(check != -1) {
            clearAll(-15);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.W(" + check + ')');
      }
   }

   void validate(byte check) {
      try {
         // When (73 - check) / 40 is 0, that is for check 34 through 112, the remainder by zero
         // throws ArithmeticException, which the catch wraps; other values only bump iCount.
         int unused = -37 % ((73 - check) / 40);
         ++iCount;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.T(" + check + ')');
      }
   }

   /**
    * Static initializers run in text order at class load, so these fields are set before any
    * method of the class runs, even though they are declared after those methods.
    */
   static Surface events = new Surface();
   static int mode = -1;
   static int[] scratch = new int[50];

   void releaseSource(int check) {
      try {
         ++fCount;
         // Only checks of -35 or more drop the shared source; smaller values just count the call.
         if(check >= -35) {
            sharedSource = null;
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.O(" + check + ')');
      }
   }

   static final boolean hasFlag(int value, int flags, byte check) {
      try {
         if(check != -33) {
            clearAll(-56);
         }

         ++bCount;
         // The result depends only on the 256 bit of flags, so 0x1FF gives true and 0x200 gives
         // false; value appears only in the error context.
         return (flags & 256) != 0;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.BA(" + value + ',' + flags + ',' + check + ')');
      }
   }

   void refresh(int check) {
      try {
         ++tickCounter;
         if(check <= 110) {
            hasFlag(-26, -66, (byte)-100);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.U(" + check + ')');
      }
   }

   abstract boolean isVisible(byte check);

   abstract void setBounds(int first, int second, int third);

   BaseRenderer2(RenderContext owner) {
      try {
         this.owner = owner;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ev.<init>(" + (owner != null?"{...}":"null") + ')');
      }
   }
}
