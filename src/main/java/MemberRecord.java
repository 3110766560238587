/**
 * Member entry decoded from a reader (an optional hash, then a name) and later added to a Cache2
 * through process. Until dispatch reads a hash, it stays at -1L. Static helpers clear a GlBuffer
 * pool entry, drop both objects of a scene tile, and look up a ScratchBuffer whose depth equals a
 * given value.
 */
final class MemberRecord extends ActionHandler {
   static int invocationsE;
   static float scale;

   static final void clearTable(int guard, int id) {
      try {
         counterQ++;
         // Integer division gives zero for any guard from -107 to 13, so those guards raise
         // ArithmeticException here and the pool is never flushed; for example, guard -108 gives
         // 61/61 = 1.
         int divisorCheck = 27 % ((-47 - guard) / 61);
         GlBuffer.pool.flushEntries(false, id);
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dc.E(" + guard + ',' + id + ')');
      }
   }

   final void dispatch(byte guard, ByteReader reader) {
      try {
         // A leading 255 means no hash is present. Any other byte is stepped back over so that it
         // becomes the start of the long.
         if(reader.readUnsignedByte((byte)64) != 255) {
            --reader.position;
            this.memberHash = reader.readLong(21795);
         }

         ++invocationsE;
         this.memberName = reader.readString(0);
         if(DebugConfig.enabled) {
            System.out.println("memberhash:" + this.memberHash + " membername:" + this.memberName);
         }

         // The lookup's result is discarded. Its only visible effect is bumping the counter and,
         // because the guard is not 94, overwriting scale.
         if(guard != 110) {
            findByHash(-5, (byte)-103);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dc.A(" + guard + ',' + (reader != null?"{...}":"null") + ')');
      }
   }

   static final void clearTile(int level, int x, int y) {
      SceneTile tile = SceneTiles.tiles[level][x][y];
      if(tile != null) {
         // Both objects are taken out of the queues before their references are cleared. A null
         // slot is passed through as well.
         OggSubtitleStream.removeFromQueues(tile.primary);
         OggSubtitleStream.removeFromQueues(tile.secondary);
         if(tile.primary != null) {
            tile.primary = null;
         }

         if(tile.secondary != null) {
            tile.secondary = null;
         }

      }
   }

   final void process(Cache2 cache, int guard) {
      try {
         cache.addMember(this.memberHash, this.memberName, guard + 330);
         // The counter advances only for guard -29265, which makes addMember receive -28935.
         if(guard != -29265) {
            return;
         }

         ++invocationsD2;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dc.D(" + (cache != null?"{...}":"null") + ',' + guard + ')');
      }
   }

   static final ScratchBuffer findByHash(int hash, byte guard) {
      try {
         ++invocationsC;
         ScratchBuffer[] buffers = NormalY.getAll((byte)98);
         if(guard != 94) {
            scale = 0.074503176F;
         }

         // The complement comparison means index < buffers.length. The search returns the first
         // buffer whose depth equals hash and falls through to null if none does.
         for(int index = 0; ~buffers.length < ~index; ++index) {
            ScratchBuffer buffer = buffers[index];
            if(~buffer.depth == ~hash) {
               return buffer;
            }
         }

         return null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(e, "dc.C(" + hash + ',' + guard + ')');
      }
   }

   private long memberHash = -1L;
   static int counterP;
   private String memberName = null;
   static int counterQ;
   static int invocationsC;
   static int invocationsD2;

   /** The step along the cutscene look-at path (CameraInterpolator). */
   static int targetStep;
}
