/**
 * Fetches video frames for label entries, removes buffer-cache nodes whose key field matches,
 * decodes UTF-8 text, and clears the class's static tables.
 */
final class TextCodec
{
   static final Drawable getVideoFrame(int code, RenderBase renderer, int index)
   {
      try
      {
         lookupCount++;
         // index keys the label cache. A found entry is marked locked even when it has no stream,
         // and null is returned when either the entry or the stream is missing.
         RenderEntry entry = (RenderEntry) RenderState2.labelCache.get(124, index);

         if (entry != null)
         {
            TheoraDecoder stream = entry.owner.getTheoraStream((byte) -65);
            entry.locked = true;

            if (stream != null)
            {
               return stream.getFrameImage(1, renderer);
            }
         }

         if (code != -129)
            clearQueue(11, 72);
         return null;
      }
      catch (RuntimeException runtimeexception)
      {
         throw ErrorWrapper.wrap(runtimeexception, "eia.C(" + code + ',' + (renderer != null ? "{...}" : "null") + ',' + index + ')');
      }
   }

   public static void resetState(int i)
   {
      try
      {
         buffer = null;
         alphabet = null;
         TextCodec.cache = null;
         int dummy = 77 % ((i - -19)/50);
      }
      catch (RuntimeException runtimeexception)
      {
         throw ErrorWrapper.wrap(runtimeexception, "eia.A(" + i + ')');
      }
   }

   static final void clearQueue(int i, int key)
   {
      int reentry = client.reentryFlag;
      try
      {
         // Walks bufferCache from its first node with pollNext. errorCount rises once, when the
         // walk reaches the end.
         Node cacheable = ViewRenderState.bufferCache.firstNode((byte) -119);
         if (i != -32100)
            resetState(-66);
         boolean checkEnd = i == -32100 || reentry == 0;
         while (true)
         {
            if (checkEnd)
            {
               if (cacheable == null)
               {
                  errorCount++;
                  break;
               }
               checkEnd = false;
            }
            else
            {
               // unlink every entry whose key bits match
               if ((0xffffL & cacheable.key >> 1522123248) == key)
               {
                  // The match compares 16 bits of the node's key, taken after a right shift, with
                  // the key argument.
                  cacheable.unlink((byte) 106);
               }

               cacheable = ViewRenderState.bufferCache.pollNext(true);
               checkEnd = true;
            }
         }
      }
      catch (RuntimeException runtimeexception)
      {
         throw ErrorWrapper.wrap(runtimeexception, "eia.B(" + i + ',' + key + ')');
      }
   }

   /**
    * Decodes length bytes of UTF-8 text from data at offset, as the Kate subtitle packets carry
    * it. The guard is not used.
    */
   static final String decode(byte[] data, int guard, int length, int offset)
   {
      return new String(data, offset, length, java.nio.charset.StandardCharsets.UTF_8);
   }

   /**
    * Holds 37 symbols: '_' at index 0, letters at 1-26 and digits at 27-36.
    */
   static char[] alphabet = {'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
   static int[] buffer;
   static int lookupCount;
   static int errorCount;
   static Object cache;
}
