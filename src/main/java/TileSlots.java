/**
 * Defines 27 shared slot instances, each built once at class load with a fixed SceneState4 kind, a
 * state of 1 and no Region. setNode attaches a Region only when its state matches the slot's kind,
 * while the int state can be set freely. getAll returns the instances in a fixed order, and
 * clearAll nulls them all along with tileCache. Runtime failures are rethrown through
 * ErrorWrapper.wrap, tagged with the arguments.
 */
final class TileSlots {
   static int getCalls = 0;

   /**
    * Returns the attached Region, which is null until setNode stores one. An arg0 of -67 or more
    * also calls getAll(-107), which just returns null.
    */
   final Region getNode(byte arg0) {
      try {
         if(arg0 >= -67) {
            getAll(-107);
         }

         getCalls++;
         return this.node;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tm.E(" + arg0 + ')');
      }
   }

   private Region node;
   static int findCalls = 0;

   /**
    * Any argument other than -22959 returns -84 without reading state; only that key returns state
    * and counts the call.
    */
   final int getState(int arg0) {
      try {
         if(arg0 != -22959) {
            return -84;
         }

         findCalls++;
         return this.state;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tm.F(" + arg0 + ')');
      }
   }

   /**
    * With arg0 false nothing is stored, though setNodeCalls is still counted. Otherwise the
    * Region's state must equal this slot's kind, or an IllegalArgumentException is thrown and
    * wrapped; a null Region fails the same way with a NullPointerException.
    */
   final void setNode(boolean arg0, Region arg1) {
      try {
         setNodeCalls++;
         if(!arg0) {
            return;
         }

         if(arg1.getState(87) != this.kind) {
            throw new IllegalArgumentException();
         }

         this.node = arg1;
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "tm.D(" + arg0 + ',' + (arg1 != null?"{...}":"null") + ')');
      }
   }

   /**
    * The constructor is private, so the instances built in the static initializer are the only
    * ones.
    */
   private TileSlots(SceneState4 arg0) {
      try {
         this.state = 1;
         this.kind = arg0;
      } catch (RuntimeException var2) {
         throw ErrorWrapper.wrap(var2, "tm.<init>(" + (arg0 != null?"{...}":"null") + ')');
      }
   }

   /**
    * Always throws, so concatenating or logging an instance fails with the wrapped
    * IllegalStateException.
    */
   public final String toString() {
      try {
         stringCalls++;
         throw new IllegalStateException();
      } catch (RuntimeException var2) {
         throw ErrorWrapper.wrap(var2, "tm.toString(" + ')');
      }
   }

   /**
    * The state is stored before the check, so it changes for any arg1; only an arg1 of -81 or less
    * counts the call.
    */
   final void setState(int arg0, byte arg1) {
      try {
         this.state = arg0;
         if(arg1 > -81) {
            return;
         }

         setStateCalls++;
      } catch (RuntimeException var4) {
         throw ErrorWrapper.wrap(var4, "tm.A(" + arg0 + ',' + arg1 + ')');
      }
   }

   private int state;

   static {
      // The grass and sand slots use SceneState4.emptyE, marshEdgeTile uses emptyB, waterTile uses
      // emptyC, and all others use emptyA. setNode compares incoming Regions against these kinds.
      emptyTile = new TileSlots(SceneState4.emptyA);
      grassTile = new TileSlots(SceneState4.emptyE);
      grassEdgeTile = new TileSlots(SceneState4.emptyE);
      grassCornerTile = new TileSlots(SceneState4.emptyE);
      sandTile = new TileSlots(SceneState4.emptyE);
      sandEdgeTile = new TileSlots(SceneState4.emptyE);
      sandCornerTile = new TileSlots(SceneState4.emptyE);
      sandInnerTile = new TileSlots(SceneState4.emptyE);
      stoneTile = new TileSlots(SceneState4.emptyA);
      stoneEdgeTile = new TileSlots(SceneState4.emptyA);
      stoneCornerTile = new TileSlots(SceneState4.emptyA);
      dirtTile = new TileSlots(SceneState4.emptyA);
      dirtEdgeTile = new TileSlots(SceneState4.emptyA);
      dirtCornerTile = new TileSlots(SceneState4.emptyA);
      snowTile = new TileSlots(SceneState4.emptyA);
      snowEdgeTile = new TileSlots(SceneState4.emptyA);
      snowCornerTile = new TileSlots(SceneState4.emptyA);
      iceTile = new TileSlots(SceneState4.emptyA);
      iceEdgeTile = new TileSlots(SceneState4.emptyA);
      lavaTile = new TileSlots(SceneState4.emptyA);
      lavaEdgeTile = new TileSlots(SceneState4.emptyA);
      marshTile = new TileSlots(SceneState4.emptyA);
      marshEdgeTile = new TileSlots(SceneState4.emptyB);
      roadTile = new TileSlots(SceneState4.emptyA);
      roadEdgeTile = new TileSlots(SceneState4.emptyA);
      bridgeTile = new TileSlots(SceneState4.emptyA);
      waterTile = new TileSlots(SceneState4.emptyC);
   }

   static TileSlots emptyTile;
   static TileSlots stoneEdgeTile;
   static TileSlots lavaEdgeTile;
   static TileSlots iceEdgeTile;
   static TileSlots stoneTile;
   static TileSlots grassEdgeTile;
   static TileSlots roadTile;
   static TileSlots stoneCornerTile;
   static TileSlots grassTile;
   static TileSlots snowCornerTile;
   static TileSlots waterTile;
   static TileSlots marshEdgeTile;
   private SceneState4 kind;

   /**
    * Nulls all 27 slot fields and tileCache whatever arg0 is. A held instance keeps its node and
    * state, but getAll then returns nulls.
    */
   public static void clearAll(int arg0) {
      try {
         emptyTile = null;
         sandEdgeTile = null;
         stoneCornerTile = null;
         iceEdgeTile = null;
         iceTile = null;
         waterTile = null;
         dirtCornerTile = null;
         dirtEdgeTile = null;
         lavaEdgeTile = null;
         bridgeTile = null;
         marshEdgeTile = null;
         grassTile = null;
         if(arg0 >= -44) {
            stoneTile = null;
         }

         grassEdgeTile = null;
         snowCornerTile = null;
         roadTile = null;
         marshTile = null;
         stoneTile = null;
         snowTile = null;
         sandTile = null;
         sandCornerTile = null;
         snowEdgeTile = null;
         stoneEdgeTile = null;
         lavaTile = null;
         tileCache = null;
         sandInnerTile = null;
         dirtTile = null;
         grassCornerTile = null;
         roadEdgeTile = null;
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tm.C(" + arg0 + ')');
      }
   }

   static int setNodeCalls = 0;
   static TileSlots roadEdgeTile;
   static int stringCalls = 0;
   static int chunkCalls = 0;

   /**
    * Only an arg0 of 1 builds the array; any other value returns null without counting. Each call
    * allocates a new array, so changing it leaves the shared fields alone.
    */
   static final TileSlots[] getAll(int arg0) {
      try {
         if(arg0 != 1) {
            return (TileSlots[])null;
         } else {
            chunkCalls++;
            // The index order is emptyTile 0, grass 1..3, sand 4..7, stone 8..10, dirt 11..13,
            // snow 14..16, ice 17..18, lava 19..20, marsh 21..22, road 23..24, bridgeTile 25 and
            // waterTile 26.
            return new TileSlots[]{emptyTile, grassTile, grassEdgeTile, grassCornerTile, sandTile, sandEdgeTile, sandCornerTile, sandInnerTile, stoneTile, stoneEdgeTile, stoneCornerTile, dirtTile, dirtEdgeTile, dirtCornerTile, snowTile, snowEdgeTile, snowCornerTile, iceTile, iceEdgeTile, lavaTile, lavaEdgeTile, marshTile, marshEdgeTile, roadTile, roadEdgeTile, bridgeTile, waterTile};
         }
      } catch (RuntimeException var3) {
         throw ErrorWrapper.wrap(var3, "tm.B(" + arg0 + ')');
      }
   }

   static int setStateCalls = 0;
   static TileSlots lavaTile;
   static TileSlots sandEdgeTile;
   static TileSlots dirtCornerTile;
   static TileSlots grassCornerTile;
   static TileSlots snowTile;
   static ArchiveCache2 tileCache;
   static TileSlots sandTile;
   static TileSlots dirtTile;
   static TileSlots iceTile;
   static TileSlots bridgeTile;
   static TileSlots marshTile;
   static TileSlots sandCornerTile;
   static TileSlots sandInnerTile;
   static TileSlots snowEdgeTile;
   static TileSlots dirtEdgeTile;
}
