/*
 * Keeps a queue of DefCache entries grouped by head key, and uploads textures with a chain of
 * box-filtered mipmap levels through OpenGL. updateLinkedEntries links an entry to the first
 * queued entry with an equal key, or places it after the queue head when none matches.
 * buildMipmaps uploads the base level, then repeatedly halves the image by averaging 2x2 blocks
 * and uploads each result until the smaller side drops below 2.
 */
import jaggl.OpenGL;

final class TextureUtil {
   static int mipCount;
   static WidgetDefaults palette;
   static int callCount;
   static boolean[][] mask;
   static boolean dirty = false;

   static {
      palette = new WidgetDefaults(87, -1);
   }

   static final void updateLinkedEntries(DefCache entry, byte guard) {
      try {
         ++callCount;
         boolean linked = false;
         // The entry is unlinked before the queue is searched, so a new link always starts from a
         // detached entry.
         entry.unlinkSecondary(1);
         if(guard < 95) {
            dirty = true;
         }

         DefCache other = (DefCache)StreamHolder.queue.takeFirst((byte)-13);

         // Walks the queue from takeFirst through popNode and stops at the first entry whose head
         // key is equal.
         for(; other != null; other = (DefCache)StreamHolder.queue.popNode((byte)97)) {
            if(NetClient.equalIds(entry.getHeadKey((byte)126), other.getHeadKey((byte)126), 17229)) {
               FrameVertex.link(true, entry, other);
               linked = true;
               break;
            }
         }

         if(!linked) {
            StreamHolder.queue.linkAfterHead(0, entry);
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tu.A(").append(entry != null ? "{...}" : "null").append(',').append(guard).append(')')
               .toString());
      }

   }

   static final void buildMipmaps(int[] pixels, int internalFormat, int height, int format, int target, int width, int guard, int type) {
      try {
         ++mipCount;
         // A side of 0 or less skips the power-of-two test, and the format must be the single
         // accepted value.
         if(width > 0 && !IntMath.isPowerOfTwo(0, width)) {
            throw new IllegalArgumentException("");
         } else if(height > 0 && !IntMath.isPowerOfTwo(0, height)) {
            throw new IllegalArgumentException("");
         } else if(format != 32993) {
            throw new IllegalArgumentException("");
         } else {
            int level = 0;
            // The loop ends when the smaller side drops below 2; for example, 64x16 uploads 64x16,
            // 32x8, 16x4, 8x2 and 4x1 (five levels) and stops there, short of 1x1.
            int size = height > width?width:height;
            int halfWidth = width >> 1;
            int halfHeight = height >> 1;
            int[] source = pixels;
            if(guard >= -77) {
               mask = (boolean[][])null;
            }

            // The buffer fits the first halved level; after the swap at the end of each pass the
            // larger array becomes the scratch buffer, and each later level is smaller, so it
            // always fits.
            int[] scaled = new int[halfHeight * halfWidth];

            while(true) {
               OpenGL.glTexImage2Di(target, level, internalFormat, width, height, 0, format, type, source, 0);
               if(size < 2) {
                  return;
               }

               int out = 0;
               int row = 0;
               // nextRow points one row below row; each output pixel reads two pixels from each
               // row.
               int nextRow = width + row;
               int[] written = scaled;

               for(int y = 0; y < halfHeight; ++y) {
                  for(int x = 0; x < halfWidth; ++x) {
                     int topLeft = source[row++];
                     int bottomLeft = source[nextRow++];
                     int topRight = source[row++];
                     int alpha = topLeft >> 24 & 255;
                     int red = (topLeft & 0xff761c) >> 16;
                     int bottomRight = source[nextRow++];
                     // averages each channel of the 2x2 block
                     scaled[out++] = BitUtil.or(Buffer3.and(255, (topLeft & 255) + (topRight & 255) + (bottomLeft & 255) + (bottomRight & 255) >> 2),
                           BitUtil.or(Buffer3.and(((topLeft & 0xff39) >> 8) + (topRight >> 8 & 255) + (bottomLeft >> 8 & 255) + ((bottomRight & 0xff03) >> 8), 1020) << 6,
                           BitUtil.or(Buffer3.and(alpha + (255 & topRight >> 24) + (bottomLeft >> 24 & 255) + (bottomRight >> 24 & 255), 1020) << 22,
                           Buffer3.and(red + ((0xff3287 & topRight) >> 16) + ((0xff0c84 & bottomLeft) >> 16) + (255 & bottomRight >> 16) << 14, 16711680))));
                  }

                  // Both cursors skip a further width because the row below has already been read
                  // as the bottom half of the block; for example, with width 8, row moves 0..8 and
                  // then to 16, and nextRow moves 8..16 and then to 24.
                  nextRow += width;
                  row += width;
               }

               // The freshly averaged level becomes the next source, and the old source array is
               // reused for output.
               scaled = source;
               source = written;
               height = halfHeight;
               width = halfWidth;
               halfWidth >>= 1;
               ++level;
               halfHeight >>= 1;
               size >>= 1;
            }
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tu.B(").append(pixels != null ? "{...}" : "null").append(',').append(internalFormat).append(',')
               .append(height).append(',').append(format).append(',').append(target).append(',').append(width).append(',')
               .append(guard).append(',').append(type).append(')').toString());
      }
   }

   /**
    * palette is always cleared, and mask only when the guard is below -88.
    */
   public static void reset(byte guard) {
      try {
         palette = null;
         if(guard < -88) {
            mask = (boolean[][])null;
         }
      } catch(RuntimeException e) {
         throw ErrorWrapper.wrap(e, new StringBuffer("tu.C(").append(guard).append(')').toString());
      }

   }
}
