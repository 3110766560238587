/**
 * Reads a partitioned vector-decoding setup from SoundBank's bit stream and then uses it to
 * rebuild a float vector. The constructor reads the header. readVector then runs up to eight
 * passes: it reads class codewords from the class book and adds vectors from each class's book for
 * that pass into fixed-size partitions of the output.
 */
final class CodebookReader
{
   private int maxValue;

   final void readVector(float[] fs, int i, boolean flag)
   {
      int index = 0;
      while (true)
      {
         // The first i entries are zeroed before decoding because decoding only adds into fs. When
         // flag is set, decoding is skipped and fs keeps the zeros.
         if (index >= i)
         {
            if (flag)
               break;

            int dimensions = SoundBank.codebooks[lookupType].dimensions;
            // Example: minValue 0, maxValue 256 and step 32 give 8 partitions. A remainder shorter
            // than step is not decoded.
            int partitions = (maxValue - minValue) / step;
            int[] classes = new int[partitions];
            for (int pass = 0; pass < 8; pass++)
            {
               int partition = 0;
               while (partition < partitions)
               {
                  if (pass == 0)
                  {
                     // Each codeword holds the classes of the next dimensions partitions as
                     // base-valueCount digits, with the last partition in the lowest digit. For
                     // example, valueCount 3, dimensions 2 and code 7 give classes 2 and 1.
                     // Classes are read only in pass 0, and the later passes reuse them.
                     int code = SoundBank.codebooks[lookupType].decodeScalar();
                     for (int j = dimensions - 1; j >= 0; j--)
                     {
                        if (partition + j < partitions)
                           classes[partition + j] = code % valueCount;
                        code /= valueCount;
                     }
                  }
                  for (int k = 0; k < dimensions; k++)
                  {
                     int classId = classes[partition];
                     // A negative entry means this class has no book in this pass, so the
                     // partition is left as it is.
                     int bookId = valueMap[classId * 8 + pass];
                     if (bookId >= 0)
                     {
                        int offset = minValue + partition * step;
                        Codebook book = SoundBank.codebooks[bookId];
                        if (codebookIndex == 0)
                        {
                           // interleaved layout
                           int steps = step / book.dimensions;
                           // Element d of each vector is written steps apart. Step 8 with a
                           // 2-dimensional book gives steps 4, so vector s fills offset+s and
                           // offset+s+4.
                           for (int s = 0; s < steps; s++)
                           {
                              float[] vector = book.decodeVector();
                              for (int d = 0; d < book.dimensions; d++)
                                 fs[offset + s + d * steps] += vector[d];
                           }
                        }
                        else
                        {
                           int pos = 0;
                           // Vectors are written back to back until step values are filled.
                           while (pos < step)
                           {
                              float[] vector = book.decodeVector();
                              for (int d = 0; d < book.dimensions; d++)
                                 fs[offset + pos++] += vector[d];
                           }
                        }
                     }
                     partition++;
                     if (partition >= partitions)
                        break;
                  }
               }
            }
            break;
         }
         fs[index] = 0.0F;
         index++;
      }
   }

        CodebookReader()
        {
      minValue = SoundBank.readBits(24);
                maxValue = SoundBank.readBits(24);
                step = SoundBank.readBits(24) + 1;
      valueCount = SoundBank.readBits(6) + 1;
      lookupType = SoundBank.readBits(8);
      int[] cascade = new int[valueCount];
      for (int i = 0; i < valueCount; i++)
      {
         int high = 0;
         int low = SoundBank.readBits(3);
         boolean hasHigh = (SoundBank.readBit() == 0 ? false : true);
         if (hasHigh)
            high = SoundBank.readBits(5);
         // For example, low 5 with high 2 gives the 8-bit pass mask 2<<3|5 = 21.
         cascade[i] = high << 3 | low;
      }
      valueMap = new int[valueCount * 8];
      for (int i = 0; i < valueCount * 8; i++)
         valueMap[i] = (cascade[i >> 3] & 1 << (i & 0x7)) != 0 ? SoundBank.readBits(8) : -1;
   }

        private int minValue;
   private int step;
   private int valueCount;
        private int[] valueMap;
   /**
    * Field initializers run before the constructor body, so these 16 bits are read ahead of
    * minValue.
    */
   private int codebookIndex = SoundBank.readBits(16);
   private int lookupType;
}
