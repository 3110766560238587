import java.util.Random;

/**
 * Builds from an archive a table that gives each id its list of frame numbers, then hands those
 * lists out. The constructor reads a header from file 0: a version, a tag list that must equal
 * VersionRegistry's, two counts, an optional default frame and per-id records; a version above 3
 * or a tag mismatch leaves empty arrays and frameIndex -1. getShuffledFrames returns an id's list,
 * shuffled for flagged ids, and decode reads a FrameTable from another file. Loops test
 * client.reentryFlag, captured once as flowFlag, and take different exits when it is nonzero.
 */
final class FrameSequence {
   private boolean[] shuffleFlags;
   static int readCount;
   private int frameIndex;
   private ArchiveCache2 source;
   static int decodeCount;
   private int[][] frameLists;
   static Tracker cache;
   static int mCount;
   static int nCount;
   static int lCount = 0;
   static int shuffleCount;
   static int instanceCount;
   static int selectCount;
   static int checkCount;

   final FrameTable decode(byte check, int fileIndex) {
      try {
         ++decodeCount;
         // Reads with first argument 1, where the constructor's header used 0.
         byte[] data = this.source.getFileDataByIndex(1, -18047, fileIndex);
         FrameTable table = new FrameTable();
         // The call passes -105, which fails applyAction's check > 61, so it changes nothing.
         if(check <= 100) {
            applyAction(98, (byte)-105);
         }

         table.read(new ByteReader(data), false);
         return table;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.D(" + check + ',' + fileIndex + ')');
      }
   }

   static final FrameEntry createEntry(int check, String name, int id) {
      try {
         if(check != -1) {
            nCount = 71;
         }

         ++instanceCount;
         FrameEntry entry;
         try {
            // Loads class bt by reflection; any Throwable, whether the class is missing, cannot be
            // built or is not a FrameEntry, falls back to a FallbackEntry.
            entry = (FrameEntry)Class.forName("bt").newInstance();
         } catch (Throwable ex) {
            entry = new FallbackEntry();
         }

         entry.name = name;
         entry.id = id;
         return entry;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.B(" + check + ',' + (name != null?"{...}":"null") + ',' + id + ')');
      }
   }

   static final void applyAction(int id, byte check) {
      try {
         // Only checks above 61 look up the entry keyed by id with 3 and release it.
         if(check > 61) {
            ++checkCount;
            AccessList.lookup(-116, (long)id, 3).release(0);
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.F(" + id + ',' + check + ')');
      }
   }

   public static void clearRandomCache(int check) {
      try {
         // The check path calls applyAction with -39, which fails its check > 61 and does nothing.
         cache = null;
         if(check != -1) {
            applyAction(42, (byte)-39);
         }

      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.E(" + check + ')');
      }
   }

   final boolean hasFrames(byte check) {
      try {
         ++shuffleCount;
         if(check != -66) {
            lCount = 9;
         }

         // frameIndex is -1 both when no default frame exists and when the header was rejected, so
         // false covers both.
         if(this.frameIndex == -1) {
            return false;
         }

         return true;
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.A(" + check + ')');
      }
   }

   FrameSequence(Flags3 flags, int archiveId, ArchiveCache2 archive) {
      // Captured once so every loop below sees the same value.
      int flowFlag = client.reentryFlag;

      try {
         this.source = archive;
         this.source.getFileCount(1, (byte)91);
         ByteReader reader = new ByteReader(this.source.getFileDataByIndex(0, -18047, 0));
         int version = reader.readUByte((byte)64);
         // ~version < -4 holds for version > 3, so versions 4 and up give an empty table.
         if(~version < -4) {
            this.frameIndex = -1;
            this.shuffleFlags = new boolean[0];
            this.frameLists = new int[0][];
            return;
         }

         int tagCount = reader.readUByte((byte)64);
         VersionTag[] tags = VersionRegistry.getVersions((byte)121);
         boolean matches = true;
         // The stored tags must match the registered ones exactly.
         tagCheck: {
            // With flowFlag 0 the loop leaves only through break tagCheck, which skips the matches
            // = false below; differing counts, or the plain break taken when the flag is nonzero,
            // reach that line.
            if(tags.length == tagCount) {
               int tagIndex = 0;
               boolean checkBound = flowFlag == 0;
               while(true) {
                  if(checkBound) {
                     // ~a >= ~b means a <= b, so the loop stops once tagIndex reaches tags.length.
                     if(~tags.length >= ~tagIndex) {
                        if(flowFlag != 0) {
                           break;
                        }
                        break tagCheck;
                     }
                     checkBound = false;
                  } else {
                     int tag = reader.readUByte((byte)64);
                     // Tags are read in order and compared by index; with flowFlag 0 the first
                     // mismatch ends the check.
                     if(tags[tagIndex].index != tag) {
                        matches = false;
                        if(flowFlag == 0) {
                           break tagCheck;
                        }
                     }
                     ++tagIndex;
                     checkBound = true;
                  }
               }
            }

            matches = false;
         }

         // A rejected tag list gives the same empty state as an unknown version.
         if(!matches) {
            this.frameLists = new int[0][];
            this.shuffleFlags = new boolean[0];
            this.frameIndex = -1;
            return;
         }

         int entryCount = reader.readUByte((byte)64);
         // Arrays get maxId + 1 slots so ids 0 through maxId are valid; a record id above maxId
         // throws and the catch wraps it.
         int maxId = reader.readUByte((byte)64);
         // Version 2 and below carry no default frame; later versions store it as a signed short after
         // the counts.
         if(version <= 2) {
            this.frameIndex = -1;
            // A nonzero flag reads the short even for version 2 and below.
            if(flowFlag != 0) {
               this.frameIndex = reader.readShort(423951304);
            }
         } else {
            // Read signed, so a stored -1 also means no default frame.
            this.frameIndex = reader.readShort(423951304);
         }

         // maxId - -1 is maxId + 1, matching frameLists.
         this.shuffleFlags = new boolean[maxId - -1];
         this.frameLists = new int[maxId + 1][];
         int entry = 0;
         boolean checkEntry = flowFlag == 0;
         while(true) {
            if(checkEntry) {
               // ~entry <= ~entryCount means entry >= entryCount: all records are read.
               if(~entry <= ~entryCount) {
                  // Entries that were not read get the default frame, if any.
                  int slot = 0;
                  boolean checkSlot = flowFlag == 0;
                  while(true) {
                     if(checkSlot) {
                        if(slot >= maxId - -1) {
                           return;
                        }
                        checkSlot = false;
                     } else {
                        if(this.frameLists[slot] == null) {
                           // ~frameIndex == 0 means frameIndex is -1, so ids without a record get
                           // an empty list, or the lone default frame when one exists.
                           if(~this.frameIndex == 0) {
                              this.frameLists[slot] = new int[0];
                              if(flowFlag != 0) {
                                 this.frameLists[slot] = new int[]{this.frameIndex};
                              }
                           } else {
                              this.frameLists[slot] = new int[]{this.frameIndex};
                           }
                        }
                        ++slot;
                        checkSlot = true;
                     }
                  }
               }
               checkEntry = false;
            } else {
               int id = reader.readUByte((byte)64);
               // The shuffle byte counts only when it equals 1, since ~v == -2 holds just for v ==
               // 1; a repeated id overwrites its earlier record.
               this.shuffleFlags[id] = ~reader.readUByte((byte)64) == -2;
               int length = reader.readUnsignedShort((byte)97);
               readFrames: {
                  // With a default frame the list has length + 1 slots and starts with it: default
                  // 5 and stored 7, 9 give {5, 7, 9}.
                  if(this.frameIndex != -1) {
                     this.frameLists[id] = new int[1 + length];
                     this.frameLists[id][0] = this.frameIndex;
                     int pos = 0;
                     boolean checkPos = flowFlag == 0;
                     while(true) {
                        if(checkPos) {
                           if(pos >= length) {
                              // With flowFlag 0, break readFrames skips the plain read below; a
                              // nonzero flag falls through, and that read replaces the list with
                              // one lacking the default.
                              if(flowFlag != 0) {
                                 break;
                              }
                              break readFrames;
                           }
                           checkPos = false;
                        } else {
                           this.frameLists[id][pos - -1] = reader.readUnsignedShort((byte)14);
                           ++pos;
                           checkPos = true;
                        }
                     }
                  }

                  // Without a default frame the list holds exactly the stored frames.
                  this.frameLists[id] = new int[length];
                  int pos = 0;
                  boolean checkPos = flowFlag == 0;
                  while(true) {
                     if(checkPos) {
                        if(pos >= length) {
                           break;
                        }
                        checkPos = false;
                     } else {
                        this.frameLists[id][pos] = reader.readUnsignedShort((byte)49);
                        ++pos;
                        checkPos = true;
                     }
                  }
               }
               ++entry;
               checkEntry = true;
            }
         }
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.<init>(" + (flags != null?"{...}":"null") + ',' + archiveId + ',' + (archive != null?"{...}":"null") + ')');
      }
   }

   final int[] getShuffledFrames(int index, int check) {
      int flowFlag = client.reentryFlag;

      try {
         ++selectCount;
         if(check != -29149) {
            this.getShuffledFrames(18, -28);
         }

         // ~index <= -1 means index >= 0, and ~length < ~index means length > index, so this is a
         // bounds check.
         if(~index <= -1 && ~this.frameLists.length < ~index) {
            // Unflagged or single-frame lists come back as the stored array itself, not a copy.
            if(this.shuffleFlags[index] && this.frameLists[index].length > 1) {
               // The default frame at position 0 stays in place.
               int start = ~this.frameIndex != 0 ? 1 : 0;
               // A fresh unseeded Random per call gives a new order each time.
               Random random = new Random();
               int[] frames = new int[this.frameLists[index].length];
               // Shuffling a copy keeps the stored order unchanged for later calls.
               ArrayUtil.copyInts(this.frameLists[index], 0, frames, 0, frames.length);
               int pos = start;
               boolean checkPos = flowFlag == 0;
               while(true) {
                  if(checkPos) {
                     if(pos >= frames.length) {
                        return frames;
                     }
                     checkPos = false;
                     continue;
                  }

                  // Each position from start swaps with start plus the value RandomUtil.nextInt
                  // gives for a bound of length - start.
                  int swapIndex = RandomUtil.nextInt(-start + frames.length, false, random) - -start;
                  int swap = frames[pos];
                  frames[pos] = frames[swapIndex];
                  frames[swapIndex] = swap;
                  ++pos;
                  checkPos = true;
               }
            }

            return this.frameLists[index];
         }

         // An out-of-range id gets the default frame alone, or an empty array when there is none.
         if(this.frameIndex != -1) {
            return new int[]{this.frameIndex};
         }

         return new int[0];
      } catch (RuntimeException ex) {
         throw ErrorWrapper.wrap(ex, "ep.C(" + index + ',' + check + ')');
      }
   }

   static {
      selectCount = 0;
      mCount = 0;
      nCount = 0;
      // cache starts as a Tracker built with 3; clearRandomCache drops it.
      cache = new Tracker(3);
      readCount = 0;
      decodeCount = 0;
      checkCount = 0;
      shuffleCount = 0;
      instanceCount = 0;
   }

   // Call counters StateFlag zeroes.
   static int hazelCount;
   static int cedarCount;
   static int limeValue;
   /** Size of the incoming packet being read: -1 while its size byte is due, -2 for a two-byte size (set by LoginFlow). */
   static int size;
   /**
    * The two-byte value that TextureData.submitBuffer(96) sends in its packet (TileRenderer3.tileCache). Nothing in
    * the first commit sets it or calls that send.
    */
   static int pending;
}
