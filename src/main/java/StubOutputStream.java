/*
 * Provides an OutputStream whose every write fails with IOException, together with static helpers.
 * decodeModel reads a flag byte and then optional unsigned shorts into a new ModelBuffers for an
 * NpcDefinition; the flag bits and the definition's fields decide which values are present.
 * measureStringLength adds 2 to a string's length. reset drops the static WidgetDefaults and float
 * buffers made by the static initializer. Each of the four methods rethrows runtime failures
 * through ErrorWrapper.wrap.
 */
import java.io.IOException;
import java.io.OutputStream;

final class StubOutputStream extends OutputStream {
   static float[] scratchFloats = new float[4];
   static int decodeCount;
   static WidgetDefaults cache;
   static int emptyKey = -1;
   static int measureCount;
   static int writeCount;
   static WidgetDefaults sharedBuffer;

   /**
    * Always throws IOException after counting the call, so anything written through this stream
    * fails at its first byte; the RuntimeException handler never sees that IOException.
    */
   public final void write(int value) throws IOException {
      try {
         ++writeCount;
         throw new IOException();
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hv.write(" + value + ')');
      }
   }

   static final int measureStringLength(String text, int check) {
      try {
         int offset = 61;
         // check must keep (check - 61) / 36 nonzero, so check <= 25 or check >= 97; otherwise the
         // remainder throws ArithmeticException, which is wrapped. The result is length + 2, so
         // "abc" gives 5.
         int unused = -53 % ((check - offset) / 36);
         ++measureCount;
         return text.length() + 2;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hv.B(" + (text != null ? "{...}" : "null") + ',' + check + ')');
      }
   }

   static final ModelBuffers decodeModel(ByteReader reader, int check, NpcDefinition definition) {
      try {
         ++decodeCount;
         ModelBuffers buffers = new ModelBuffers(definition);
         int mask = reader.readUnsignedByte((byte)64);
         // Flag bits: 1 for counts and coords, 2 for offsets, 4 for indices, 8 for extra indices.
         // Bit 8 is compared with check rather than with 0, so with check 0 it means "bit set" and
         // with check 8 it means "bit clear".
         int hasCounts = ~(mask & 1) == -1 ? 0 : 1;
         boolean hasOffsets = ~(mask & 2) != -1;
         boolean hasIndices = ~(mask & 4) != -1;
         boolean hasExtraIndices = (mask & 8) != check;
         // The reads must keep this order because each block takes its shorts from the reader only
         // when its bit and the definition's fields allow. Slot 0 is always read, slot 1 needs
         // headModelId or weaponModelId not -1, and slot 2 needs defaultColor or headRotation not
         // -1.
         if (hasCounts != 0) {
            buffers.counts[0] = reader.readUnsignedShort((byte)53);
            buffers.coords[0] = reader.readUnsignedShort((byte)84);
            if (definition.headModelId != -1 || definition.weaponModelId != -1) {
               buffers.counts[1] = reader.readUnsignedShort((byte)63);
               buffers.coords[1] = reader.readUnsignedShort((byte)63);
            }

            if (~definition.defaultColor != 0 || ~definition.headRotation != 0) {
               buffers.counts[2] = reader.readUnsignedShort((byte)46);
               buffers.coords[2] = reader.readUnsignedShort((byte)67);
            }
         }

         if (hasOffsets) {
            buffers.offsets[0] = reader.readUnsignedShort((byte)26);
            buffers.altOffsets[0] = reader.readUnsignedShort((byte)127);
            // The second offset pair is read only when headIndex or secondaryColor is not -1.
            if (definition.headIndex != -1 || definition.secondaryColor != -1) {
               buffers.offsets[1] = reader.readUnsignedShort((byte)31);
               buffers.altOffsets[1] = reader.readUnsignedShort((byte)87);
            }
         }

         if (hasIndices) {
            int packed = reader.readUnsignedShort((byte)18);
            int[] targets = new int[4];
            // Java uses only the low five bits of an int shift count, so these shifts are by 12, 4
            // and 8 bits, one per four-bit target.
            targets[3] = Buffer3.bitAnd(15, packed >> 197266604);
            targets[0] = Buffer3.bitAnd(packed, 15);
            targets[1] = Buffer3.bitAnd(packed >> 396590820, 15);
            targets[2] = Buffer3.bitAnd(3868, packed) >> 688301672;

            for(int index = 0; index < 4; ++index) {
               // Target 15 (~t != -16 means t != 15) skips a read; each other target names the
               // indices slot that takes the next unsigned short, so targets 1, 2, 15, 3 read
               // three shorts into indices[1], [2] and [3].
               if (~targets[index] != -16) {
                  buffers.indices[targets[index]] = (short)reader.readUnsignedShort((byte)67);
               }
            }
         }

         if (hasExtraIndices) {
            int packed = reader.readUnsignedByte((byte)64);
            int[] targets = new int[2];
            // Same scheme on one byte: the shift reduces to 4, giving two targets, and 15 again
            // skips a read.
            targets[1] = Buffer3.bitAnd(15, packed >> 403549092);
            targets[0] = Buffer3.bitAnd(packed, 15);

            for(int index = 0; index < 2; ++index) {
               if (targets[index] != 15) {
                  buffers.extraIndices[targets[index]] = (short)reader.readUnsignedShort((byte)8);
               }
            }
         }

         return buffers;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hv.A(" + (reader != null ? "{...}" : "null") + ',' + check + ',' + (definition != null ? "{...}" : "null") + ')');
      }
   }

   /**
    * Nulls sharedBuffer, scratchFloats and cache; the static initializer runs only once, so
    * nothing shown rebuilds them, and later users must handle null.
    */
   public static void reset(byte check) {
      try {
         sharedBuffer = null;
         scratchFloats = null;
         cache = null;
         if (check == 60) {
            return;
         }

         measureStringLength((String)null, -6);
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "hv.C(" + check + ')');
      }
   }

   static {
      // Built once when the class loads; reset clears both.
      cache = new WidgetDefaults(48, 5);
      sharedBuffer = new WidgetDefaults(84, -1);
   }
}
