/**
 * Node that carries step, size and offset fields plus references to a sound, an animation
 * sequence, an envelope and a sound source, which reset drops. Its static part builds expTable at
 * class load and reads 16-bit palette values.
 */
final class ExperienceTable extends Node {
   int stepX;
   AnimSequence listener;
   Sound model;
   int width;
   int stepS;
   int stepR;
   int stepH;
   int stepQ;
   int stepP;
   static int initValue = 0;
   SoundSource animator;
   int stepD;
   static Deque cacheList = new Deque();
   int stepB;
   int stepE;
   int stepY;
   int offsetX;
   static int[] expTable;
   int stepF;
   NoteEnvelope texture;
   int stepT;
   int stepZ;
   int height;
   static int resetCount;
   int stepU;

   public static void clearTables(boolean skip) {
      try {
         expTable = null;
         cacheList = null;
         if(!skip) {
            getTableValue(-88, -61);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ew.C(" + skip + ')');
      }
   }

   static final int getTableValue(int row, int column) {
      // Masking with 0xFFFF returns stored values as 0..65535; the result is 0 while
      // ViewFactory.palette is null.
      return ViewFactory.palette != null?ViewFactory.palette[row][column] & '\uffff':0;
   }

   final void reset(int check) {
      try {
         this.texture = null;
         ++resetCount;
         // Any check other than 26043 also sets stepP to 26.
         if(check != 26043) {
            this.stepP = 26;
         }

         this.animator = null;
         this.model = null;
         this.listener = null;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ew.A(" + check + ')');
      }
   }

   static {
      int total = 0;
      expTable = new int[120];

      for(int level = 0; level < 120; ++level) {
         byte offset = 1;
         // Only the double sum is truncated before it is added to total. Level 0: 1 + 2^(1/7)*300
         // is about 332.2, giving total 332 and entry 83; level 1 adds 367 for a total of 699 and
         // entry 174.
         int next = total + (int)((double)(level + offset) + Math.pow(2.0D, (double)(level + offset) / 7.0D) * 300.0D);
         expTable[level] = next / 4;
         total = next;
      }

   }

   /** List StateFlag recreates on reset. */
   static EntryList limeList;
}
