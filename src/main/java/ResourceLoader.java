/**
 * Fetches, verifies and tracks the files of one archive group, taking each from a local BlockCache
 * store or from a ProtocolSession request. getIndex must first yield the group's PacketDecoder2:
 * it decodes the index from indexRequest, asks the session again after a failure, and on success
 * sizes fileStatus by index.frameCount. loadFile then serves each file through cacheTable and
 * checks its CRC, optional 64-byte digest and trailing two-byte version against the index, moving
 * fileStatus to 1 or -1 and counting verified files in status. processPending sweeps every file
 * with the shared cursor, first with local reads while hasPending holds and then with downloads
 * while needsLoad holds, and processQueue does the same for ids that markPending puts in
 * pendingQueue. A request that is still running makes these methods return early, so callers must
 * keep polling.
 */
final class ResourceLoader extends ArchiveSource2 {
   // per-file state: 0 unchecked, 1 verified, -1 failed verification
   private byte[] fileStatus;
   /**
    * processCount and the other static int counters are each bumped once per call of one method;
    * for example getRevisionCount counts getPendingCount calls and clearCount counts
    * requestRefresh calls.
    */
   static int processCount;
   /**
    * enqueue issues requests, while hasPending(20) and isIdle(-20) decide whether a new request
    * may be issued now; abort(0) is called when a non-SceneController payload fails its checks.
    */
   private ProtocolSession session;
   /**
    * Local store access: loadEntry and queueEntry read entries, storeEntry writes them, and
    * queuedCount stops the local sweep at 250 queued reads.
    */
   private GridSize gridSize;
   static int getIndexCount;
   static int getRevisionCount;
   /**
    * Local store for this group's files; when it is null, fileStatus is never allocated,
    * markPending, processQueue and requestRefresh return at once, and mode 0 reads go to the
    * session.
    */
   private BlockCache masterIndex;
   static int fileDataCount;
   static int formatCountCalls;
   /** Fine x of the camera, beside Node2.cameraZ (the first commit names it so here and cameraX in TerrainShadeRenderer). */
   static int pendingCheckCount;
   static int childCountCalls;
   private int groupFlags;
   static int queueCount;
   static int progressCount;
   /**
    * Request the index is read from: a local load when indexKey is given, then a session request
    * after any failure, and null once the index has decoded.
    */
   private CanvasRendererBase indexRequest;
   /**
    * getIndex rejects an index from a SceneController request whose decoded mode differs from this
    * value.
    */
   private int expectedCrc;
   static int markCount;
   /**
    * Requests keyed by file id; loadFile reuses an entry while it runs, and processPending's check
    * sweep walks all of them.
    */
   private NodeRing2 cacheTable = new NodeRing2(16);
   static int revisionCalls;
   /**
    * Local store for the index itself: the constructor loads from it, getIndex writes a decoded
    * non-SceneController index back to it, and getIndex(false) clears it.
    */
   private BlockCache indexKey;
   private int groupId;
   private byte[] indexData;
   static int loadFileCount;
   static VersionTag cacheDefaults = new VersionTag(9, 2);
   static int statusCount;
   /**
    * Counts the files moved to fileStatus 1. getIndex resets it to 0 when the index first decodes
    * with a masterIndex, and getStatus returns it.
    */
   private int status = 0;
   static int indexCalls;
   /**
    * Decoded group index; lengths, offsets, payloads and sizes are indexed by file id, and once it
    * is set, getIndex returns it at once.
    */
   private PacketDecoder2 index;
   /**
    * File ids added by markPending without duplicates; processQueue retries each one until it
    * reaches status 1 or turns out to be out of range or empty.
    */
   private Deque pendingQueue;
   /**
    * Set by requestRefresh; makes processPending run the download pass once hasPending has
    * cleared.
    */
   private boolean needsLoad;
   /**
    * Retry list for the sweep passes. processPending works only while it is non-null, and it
    * becomes null when neither pass is left or when markPending gets a flag of 20 or less.
    */
   private Deque pendingList;
   static int clearCount;
   /**
    * Next file id the active sweep pass looks at; both passes share it and reset it to 0 when they
    * complete.
    */
   private int cursor = 0;
   private boolean hasPending;
   /**
    * Earliest adjusted time for the next check sweep over cacheTable; each sweep sets it 1000
    * ahead of Clock.getAdjustedTime.
    */
   private long lastCheckTime;
   private boolean checkEnabled;

   /**
    * Advances at most one sweep pass per call, then may run the check sweep over cacheTable. A
    * pass first retries the ids in pendingList, then scans from cursor to the end of
    * index.lengths, adding ids it cannot settle yet to pendingList. It ends only when the retry
    * and the scan both finish with nothing left over. Nothing is swept until getIndex returns an
    * index.
    */
   final void processPending(byte flag) {
      // Read once per call; with client.reentryFlag at 0, every check flag below starts true, so
      // each loop tests its end condition before its body.
      int reentry = client.reentryFlag;

      try {
         processCount++;
         pending: {
            if (this.pendingList != null) {
               if (this.getIndex(true) == null) {
                  return;
               }

               if (this.hasPending) {
                  boolean complete = true;
                  // Retries the ids left from earlier calls: a file still at status 0 stays listed
                  // and keeps the pass open, while any other status removes it from the list.
                  Node entry = this.pendingList.popLast((byte)-86);
                  boolean checkEntry = reentry == 0;

                  while (true) {
                     if (checkEntry) {
                        if (entry == null) {
                           boolean checkCursor = reentry == 0;

                           while (true) {
                              if (!checkCursor) {
                                 // Zero-length files have nothing to load and are skipped without
                                 // being listed.
                                 if (this.index.lengths[this.cursor] == 0) {
                                    ++this.cursor;
                                    if (reentry == 0) {
                                       checkCursor = true;
                                       continue;
                                    }
                                 }

                                 // Stops the scan while the store queue holds 250 or more reads;
                                 // cursor keeps its place, so the next call resumes at the same
                                 // file.
                                 if (this.gridSize.queuedCount >= 250) {
                                    complete = false;
                                    if (reentry == 0) {
                                       break;
                                    }
                                 }

                                 // Mode 1 queues a local read. If the status is still 0
                                 // afterwards, the read is in flight, so the id is listed for
                                 // retry.
                                 if (this.fileStatus[this.cursor] == 0) {
                                    this.loadFile(false, 1, this.cursor);
                                 }

                                 if (this.fileStatus[this.cursor] == 0) {
                                    Node newEntry = new Node();
                                    newEntry.key = (long)this.cursor;
                                    complete = false;
                                    this.pendingList.insertAfter(newEntry, 121);
                                 }

                                 ++this.cursor;
                                 checkCursor = true;
                                 continue;
                              }

                              // ~length >= ~cursor means cursor >= length: the scan has passed the
                              // last file.
                              if (~this.index.lengths.length >= ~this.cursor) {
                                 break;
                              }

                              checkCursor = false;
                           }

                           // The local pass ends only if nothing was listed and the scan was not
                           // stopped; cursor then rewinds for the download pass.
                           if (complete) {
                              this.hasPending = false;
                              this.cursor = 0;
                              if (reentry != 0) {
                                 break;
                              }
                           }

                           // Leaves the labelled block at once, so the download pass and the reset
                           // of pendingList wait for a later call.
                           break pending;
                        }

                        checkEntry = false;
                     } else {
                        int id = (int)entry.key;
                        if (this.fileStatus[id] == 0) {
                           this.loadFile(false, 1, id);
                        }

                        if (~this.fileStatus[id] == -1) {
                           complete = false;
                           if (reentry != 0) {
                              entry.unlink((byte)106);
                           }
                        } else {
                           entry.unlink((byte)106);
                        }

                        entry = this.pendingList.advanceCursor(-30);
                        checkEntry = true;
                     }
                  }
               }

               if (this.needsLoad) {
                  boolean complete = true;
                  // Download pass retry: files not yet at status 1 are asked for again with mode 2
                  // and stay listed until they verify.
                  Node entry = this.pendingList.popLast((byte)-86);
                  boolean checkEntry = reentry == 0;

                  while (true) {
                     if (checkEntry) {
                        if (entry == null) {
                           boolean checkCursor = reentry == 0;

                           while (true) {
                              if (!checkCursor) {
                                 if (~this.index.lengths[this.cursor] == -1) {
                                    ++this.cursor;
                                    if (reentry == 0) {
                                       checkCursor = true;
                                       continue;
                                    }
                                 }

                                 // While session.isIdle(-20) returns true, the scan stops early
                                 // and keeps cursor, like the 250 limit in the local pass.
                                 if (this.session.isIdle(-20)) {
                                    complete = false;
                                    if (reentry == 0) {
                                       break;
                                    }
                                 }

                                 if (this.fileStatus[this.cursor] != 1) {
                                    this.loadFile(false, 2, this.cursor);
                                 }

                                 // ~status != -2 means status != 1, so any file not yet verified
                                 // is listed for retry.
                                 if (~this.fileStatus[this.cursor] != -2) {
                                    Node newEntry = new Node();
                                    newEntry.key = (long)this.cursor;
                                    this.pendingList.insertAfter(newEntry, -26);
                                    complete = false;
                                 }

                                 ++this.cursor;
                                 checkCursor = true;
                                 continue;
                              }

                              // ~cursor <= ~length means cursor >= length.
                              if (~this.cursor <= ~this.index.lengths.length) {
                                 break;
                              }

                              checkCursor = false;
                           }

                           if (complete) {
                              this.cursor = 0;
                              this.needsLoad = false;
                              if (reentry != 0) {
                                 break;
                              }
                           }

                           break pending;
                        }

                        checkEntry = false;
                     } else {
                        int slot = (int)entry.key;
                        if (this.fileStatus[slot] != 1) {
                           this.loadFile(false, 2, slot);
                        }

                        if (this.fileStatus[slot] == 1) {
                           entry.unlink((byte)97);
                           if (reentry != 0) {
                              complete = false;
                           }
                        } else {
                           complete = false;
                        }

                        entry = this.pendingList.advanceCursor(-62);
                        checkEntry = true;
                     }
                  }
               }

               // Reached only when neither pass is active; processPending then skips the sweep
               // until requestRefresh builds a new list.
               this.pendingList = null;
            }
         }

         // ~lastCheckTime >= ~now means lastCheckTime <= now, so with checkEnabled set the sweep
         // runs at most once per 1000 on the adjusted clock.
         if (this.checkEnabled && ~this.lastCheckTime >= ~Clock.getAdjustedTime(false)) {
            CanvasRendererBase request = (CanvasRendererBase)this.cacheTable.firstNode((byte)-94);
            boolean checkRequest = reentry == 0;

            while (true) {
               if (checkRequest) {
                  if (request == null) {
                     this.lastCheckTime = Clock.getAdjustedTime(false) - -1000L;
                     break;
                  }

                  checkRequest = false;
               } else {
                  check: {
                     // A request that has stopped running is only marked visible on its first
                     // sweep. On a later sweep a focused one is released, and an unfocused one
                     // makes the method throw.
                     if (!request.running) {
                        if (!request.visible) {
                           request.visible = true;
                           if (reentry == 0) {
                              break check;
                           }
                        }

                        if (!request.focused) {
                           throw new RuntimeException();
                        }

                        request.release((byte)120);
                     }
                  }

                  request = (CanvasRendererBase)this.cacheTable.pollNext(true);
                  checkRequest = true;
               }
            }
         }

         if (flag < -97) {
            return;
         }

         this.status = -24;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.N(").append(flag).append(')').toString()
         );
      }
   }

   /**
    * With flag false, returns index.groupCount, or 0 while the index is not decoded; it does not
    * start fetching the index.
    */
   final int getRevision(boolean flag) {
      try {
         ++revisionCalls;
         if (this.index == null) {
            return 0;
         } else {
            return flag ? -82 : this.index.groupCount;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.F(").append(flag).append(')').toString()
         );
      }
   }

   final int getStatus(boolean refresh) {
      try {
         // Gives getIndex a chance to finish decoding first, which resets status to 0 on the first
         // success when a masterIndex exists.
         if (refresh) {
            this.getIndex(true);
         }

         ++statusCount;
         return this.status;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.E(").append(refresh).append(')').toString()
         );
      }
   }

   /**
    * Walks pendingQueue once per call. Out-of-range or empty ids are dropped, a file at status 0
    * gets a local read, one at -1 gets a download, and one at 1 is dropped. Because the checks run
    * in that order, a local read that fails before returning turns the status to -1, and the
    * download is requested in the same call.
    */
   final void processQueue(boolean keepCheckCount) {
      int reentry = client.reentryFlag;

      try {
         ++queueCount;
         if (this.masterIndex == null) {
            return;
         }

         if (this.getIndex(true) == null) {
            return;
         }

         Node entry = this.pendingQueue.popLast((byte)-86);
         boolean checkEntry = reentry == 0;

         while(true) {
            if (checkEntry) {
               if (entry == null) {
                  if (!keepCheckCount) {
                     pendingCheckCount = 0;
                  }

                  return;
               }

               checkEntry = false;
            } else {
               label82: {
                  int slot = (int)entry.key;
                  // ~slot > -1 means slot < 0.
                  if (~slot > -1 || slot >= this.index.frameCount || ~this.index.lengths[slot] == -1) {
                     entry.unlink((byte)81);
                     if (reentry == 0) {
                        break label82;
                     }
                  }

                  if (this.fileStatus[slot] == 0) {
                     this.loadFile(false, 1, slot);
                  }

                  if (this.fileStatus[slot] == -1) {
                     this.loadFile(false, 2, slot);
                  }

                  // ~status == -2 means status == 1.
                  if (~this.fileStatus[slot] == -2) {
                     entry.unlink((byte)121);
                  }
               }

               entry = this.pendingQueue.advanceCursor(-31);
               checkEntry = true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.J(").append(keepCheckCount).append(')').toString()
         );
      }
   }

   /**
    * Arms the download pass: sets needsLoad and makes sure pendingList exists so processPending
    * resumes sweeping, leaving cursor where it is.
    */
   final void requestRefresh(int flag) {
      try {
         ++clearCount;
         if (this.masterIndex == null) {
            return;
         }

         this.needsLoad = true;
         if (this.pendingList == null) {
            this.pendingList = new Deque();
         }

         if (flag == 19602) {
            return;
         }

         // Any flag other than 19602 also enables the timed check sweep in processPending.
         this.checkEnabled = true;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.A(").append(flag).append(')').toString()
         );
      }
   }

   /** requestRefresh under NodeCache's name (it passes 19602: the download pass without the sweep). */
   final void prefetch(int flag) {
      requestRefresh(flag);
   }

   /**
    * Returns the decoded index, or null while it is still loading, so callers poll until it is
    * non-null. A failed decode leaves index null and queues a new session request when the session
    * allows one, for a later call to pick up.
    */
   final PacketDecoder2 getIndex(boolean keepIndexKey) {
      int reentry = client.reentryFlag;

      try {
         ++indexCalls;
         if (this.index != null) {
            return this.index;
         }

         // Dropping indexKey means an index decoded later is not written back to the local store.
         if (!keepIndexKey) {
            this.indexKey = null;
         }

         if (this.indexRequest == null) {
            // No request is issued while session.hasPending(20) is true; null tells the caller to
            // try again.
            if (this.session.hasPending(20)) {
               return null;
            }

            // The index is entry groupId of group 255, in the same (entry, group) argument order
            // loadFile uses for its files.
            this.indexRequest = this.session.enqueue(this.groupId, 255, (byte)0, true, (byte)-87);
         }

         if (this.indexRequest.running) {
            return null;
         }

         byte[] payload = this.indexRequest.readBytes((byte)90);
         decoded: {
            // Payloads from non-SceneController requests skip the expectedCrc check and, while
            // indexKey is kept, are stored to the local store under groupId.
            if (!(this.indexRequest instanceof SceneController)) {
               try {
                  if (payload == null) {
                     throw new RuntimeException();
                  }

                  this.index = new PacketDecoder2(payload, this.groupFlags, this.indexData);
               } catch (RuntimeException e) {
                  // On a bad payload the session is aborted and a fresh request is queued if the
                  // session allows one; either way this call returns null.
                  this.session.abort(0);
                  this.index = null;
                  if (!this.session.hasPending(20)) {
                     this.indexRequest = this.session.enqueue(this.groupId, 255, (byte)0, true, (byte)-87);
                     if (reentry == 0) {
                        return null;
                     }
                  }

                  this.indexRequest = null;
                  return null;
               }

               if (this.indexKey == null) {
                  break decoded;
               }

               this.gridSize.storeEntry(this.indexKey, payload, this.groupId, false);
               if (reentry == 0) {
                  break decoded;
               }
            }

            try {
               if (payload == null) {
                  throw new RuntimeException();
               }

               this.index = new PacketDecoder2(payload, this.groupFlags, this.indexData);
               // SceneController payloads must also decode to a mode equal to expectedCrc; ~a !=
               // ~b is the same as a != b.
               if (~this.index.mode != ~this.expectedCrc) {
                  throw new RuntimeException();
               }
            } catch (RuntimeException e) {
               this.index = null;
               // When the session cannot take a request, indexRequest is cleared so the next call
               // starts over; otherwise the index is fetched again over the session.
               if (this.session.hasPending(20)) {
                  this.indexRequest = null;
                  if (reentry == 0) {
                     return null;
                  }
               }

               this.indexRequest = this.session.enqueue(this.groupId, 255, (byte)0, true, (byte)-87);
               return null;
            }
         }

         // fileStatus is allocated only here, all zeros for unchecked, and only when masterIndex
         // exists; status starts counting from 0 at the same point.
         this.indexRequest = null;
         if (this.masterIndex != null) {
            this.status = 0;
            this.fileStatus = new byte[this.index.frameCount];
         }

         return this.index;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.G(").append(keepIndexKey).append(')').toString()
         );
      }
   }

   final int getChildCount(byte flag, int id) {
      try {
         ++childCountCalls;
         CanvasRendererBase entry = (CanvasRendererBase)this.cacheTable.get(121, id);
         if (flag > -84) {
            return -44;
         } else {
            // Returns computeOffset(-33) of the request cached for id, or 0 when cacheTable holds
            // none.
            return entry != null ? entry.computeOffset(-33) : 0;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.L(").append(flag).append(',').append(id).append(')').toString()
         );
      }
   }

   public static void clearCache(int flag) {
      try {
         if (flag != 2261) {
            formatCount(125, true);
         }

         // Clears the shared cacheDefaults tag set up at class load.
         cacheDefaults = null;
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.K(").append(flag).append(')').toString()
         );
      }
   }

   final byte[] getFileData(int fileId, byte flag) {
      try {
         ++fileDataCount;
         // Mode 0 returns a finished, verified request, or null while the request runs or after it
         // fails, so a null here does not mean the file is absent.
         CanvasRendererBase field = this.loadFile(false, 0, fileId);
         if (flag != -2) {
            this.loadFile(false, 61, -78);
         }

         if (field == null) {
            return null;
         } else {
            // The bytes are read before the request is released.
            byte[] data = field.readBytes((byte)90);
            field.release((byte)119);
            return data;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.I(").append(fileId).append(',').append(flag).append(')').toString()
         );
      }
   }

   /**
    * Queues fileId for processQueue unless it is already there; the walk compares every key, so
    * repeating a call changes nothing.
    */
   final void markPending(byte flag, int fileId) {
      int reentry = client.reentryFlag;

      try {
         ++markCount;
         if (this.masterIndex == null) {
            return;
         }

         // A flag of 20 or less also drops pendingList, which stops processPending's sweep passes
         // until requestRefresh makes a new list.
         if (flag <= 20) {
            this.pendingList = null;
         }

         Node entry = this.pendingQueue.popLast((byte)-86);
         boolean checkEntry = reentry == 0;

         while (true) {
            if (checkEntry) {
               if (entry == null) {
                  Node newEntry = new Node();
                  newEntry.key = (long)fileId;
                  this.pendingQueue.insertAfter(newEntry, 100);
                  return;
               }

               checkEntry = false;
            } else {
               if (fileId == entry.key) {
                  return;
               }

               entry = this.pendingQueue.advanceCursor(-42);
               checkEntry = true;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.B(").append(flag).append(',').append(fileId).append(')').toString()
         );
      }
   }

   final int getPendingCount(byte flag) {
      try {
         ++getRevisionCount;
         // Returns 0 before the index decodes and index.groupCount once the local pass is over.
         if (this.index == null) {
            return 0;
         } else if (!this.hasPending) {
            return this.index.groupCount;
         } else {
            Node entry = this.pendingList.popLast((byte)-86);
            if (flag > -108) {
               return -108;
            } else {
               return entry == null ? 0 : (int)entry.key;
            }
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.H(").append(flag).append(')').toString()
         );
      }
   }

   /**
    * Returns the finished request for fileId once it is checked, or null while it runs or when it
    * fails; the index must already be decoded. Mode 0 is a plain read from the local store, or
    * from the session when there is no masterIndex or a local copy failed. Mode 1 queues a local
    * read and needs masterIndex. Mode 2 downloads and needs masterIndex and status -1. Any other
    * mode throws.
    */
   private final CanvasRendererBase loadFile(boolean refresh, int mode, int fileId) {
      int reentry = client.reentryFlag;

      try {
         ++loadFileCount;
         CanvasRendererBase entry = (CanvasRendererBase)this.cacheTable.get(106, fileId);
         if (refresh) {
            this.getPendingCount((byte)-3);
         }

         // ~mode == -1 means mode == 0: a plain read drops an unfocused request that is still
         // running and issues a new one.
         if (entry != null && ~mode == -1 && !entry.focused && entry.running) {
            entry.release((byte)123);
            entry = null;
         }

         if (entry == null) {
            requested: {
               if (mode != 0) {
                  if (mode == 1) {
                     if (this.masterIndex == null) {
                        throw new RuntimeException();
                     }

                     entry = this.gridSize.queueEntry(this.masterIndex, 3, fileId);
                     if (reentry == 0) {
                        break requested;
                     }
                  }

                  if (mode != 2) {
                     throw new RuntimeException();
                  }

                  if (this.masterIndex == null) {
                     throw new RuntimeException();
                  }

                  if (this.fileStatus[fileId] != -1) {
                     throw new RuntimeException();
                  }

                  if (this.session.isIdle(-20)) {
                     return null;
                  }

                  entry = this.session.enqueue(fileId, this.groupId, (byte)2, false, (byte)-87);
                  if (reentry != 0) {
                     return null;
                  }
               } else if (this.masterIndex == null || this.fileStatus[fileId] == -1) {
                  // Mode 0 issues a session request only while hasPending(20) is false.
                  if (this.session.hasPending(20)) {
                     return null;
                  }

                  entry = this.session.enqueue(fileId, this.groupId, (byte)2, true, (byte)-87);
                  if (reentry != 0) {
                     entry = this.gridSize.loadEntry(this.masterIndex, fileId, true);
                  }
               } else {
                  entry = this.gridSize.loadEntry(this.masterIndex, fileId, true);
               }
            }

            // The new request takes the cacheTable slot for fileId, so later calls poll this one.
            this.cacheTable.insertAfter(4070, fileId, entry);
         }

         if (entry.running) {
            return null;
         }

         byte[] payload = entry.readBytes((byte)90);
         // For non-SceneController payloads the CRC covers all but the last two bytes and must
         // equal index.offsets[fileId].
         if (!(entry instanceof SceneController)) {
            try {
               if (payload == null || payload.length <= 2) {
                  throw new RuntimeException();
               }

               EntryIndex.crc.reset();
               EntryIndex.crc.update(payload, 0, -2 + payload.length);
               int checksum = (int)EntryIndex.crc.getValue();
               if (this.index.offsets[fileId] != checksum) {
                  throw new RuntimeException();
               }

               // When the index carries a digest for this file, the first 64 bytes of the digest
               // over the same length - 2 bytes must match; ~i <= -65 means i >= 64.
               if (this.index.payloads != null && this.index.payloads[fileId] != null) {
                  byte[] expected = this.index.payloads[fileId];
                  byte[] digest = DigestUtil.digest(payload, true, -2 + payload.length, 0);
                  int i = 0;
                  boolean checkIndex = reentry == 0;

                  while (true) {
                     if (checkIndex) {
                        if (~i <= -65) {
                           break;
                        }

                        checkIndex = false;
                     } else {
                        if (digest[i] != expected[i]) {
                           throw new RuntimeException();
                        }

                        ++i;
                        checkIndex = true;
                     }
                  }
               }

               // A payload that passes resets the session's errorCount and status to 0.
               this.session.errorCount = 0;
               this.session.status = 0;
            } catch (RuntimeException e) {
               // On a failed check the session is aborted and the request released; a focused
               // request is replaced in cacheTable by a new session request, and fileStatus is
               // left as it was.
               this.session.abort(0);
               entry.release((byte)68);
               if (entry.focused && !this.session.hasPending(20)) {
                  SceneLoader sceneEntry = this.session.enqueue(fileId, this.groupId, (byte)2, true, (byte)-87);
                  this.cacheTable.insertAfter(4070, fileId, sceneEntry);
               }

               return null;
            }

            // the trailing two bytes carry the file's 16-bit version
            payload[payload.length - 2] = (byte)(this.index.sizes[fileId] >>> 1003921768);
            payload[-1 + payload.length] = (byte)this.index.sizes[fileId];
            if (this.masterIndex != null) {
               // The stamped payload is written to the local store, and the file is counted as
               // verified only the first time.
               this.gridSize.storeEntry(this.masterIndex, payload, fileId, false);
               if (~this.fileStatus[fileId] != -2) {
                  ++this.status;
                  this.fileStatus[fileId] = 1;
               }
            }

            // Only unfocused requests are released here.
            if (!entry.focused) {
               entry.release((byte)62);
            }

            return entry;
         }

         try {
            // ~length < -3 means length > 2; a null or shorter payload falls to the throw and
            // counts as failed.
            if (payload != null && ~payload.length < -3) {
               EntryIndex.crc.reset();
               EntryIndex.crc.update(payload, 0, payload.length - 2);
               if ((int)EntryIndex.crc.getValue() != this.index.offsets[fileId]) {
                  throw new RuntimeException();
               }

               if (this.index.payloads != null && this.index.payloads[fileId] != null) {
                  byte[] expected = this.index.payloads[fileId];
                  byte[] digest = DigestUtil.digest(payload, true, payload.length - 2, 0);
                  int i = 0;
                  boolean checkIndex = reentry == 0;

                  while (true) {
                     if (checkIndex) {
                        if (~i <= -65) {
                           break;
                        }

                        checkIndex = false;
                     } else {
                        if (digest[i] != expected[i]) {
                           throw new RuntimeException();
                        }

                        ++i;
                        checkIndex = true;
                     }
                  }
               }

               // The shift count -821798552 also masks to 8, and 65280 is 0xFF00, so the trailing
               // bytes rebuild a 16-bit version: 0x12, 0x34 give 0x1234, which must equal
               // sizes[fileId] & 0xFFFF.
               if (~((payload[payload.length - 1] & 255) + (payload[payload.length - 2] << -821798552 & 65280))
                  != ~(65535 & this.index.sizes[fileId])) {
                  throw new RuntimeException();
               }

               if (this.fileStatus[fileId] != 1) {
                  ++this.status;
                  this.fileStatus[fileId] = 1;
               }

               if (!entry.focused) {
                  entry.release((byte)111);
               }

               return entry;
            }

            throw new RuntimeException();
         } catch (Exception e) {
            // Any failure of a SceneController payload marks the file -1, which is the status mode
            // 2 needs before it downloads the file.
            this.fileStatus[fileId] = -1;
            entry.release((byte)83);
            if (entry.focused && !this.session.hasPending(20)) {
               SceneLoader sceneEntry = this.session.enqueue(fileId, this.groupId, (byte)2, true, (byte)-87);
               this.cacheTable.insertAfter(4070, fileId, sceneEntry);
            }

            return null;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mha.M(")
               .append(refresh)
               .append(',')
               .append(mode)
               .append(',')
               .append(fileId)
               .append(')')
               .toString()
         );
      }
   }

   /**
    * Groups the digits of count with commas and wraps the text in a colour tag. Counts up to
    * 99,999 keep six or fewer characters and take the ffff00 tag, while 100,000 has seven
    * characters and shows 100 plus thousandsUnit. When clear is set, clearCache runs before the
    * text is built.
    */
   static final String formatCount(int count, boolean clear) {
      int reentry = client.reentryFlag;

      try {
         ++formatCountCalls;
         String text = Integer.toString(count);
         // For 1234567, split starts at 4 and gives 1234,567, then 1 gives 1,234,567, then -2 ends
         // the loop.
         int split = -3 + text.length();
         boolean checkSplit = reentry == 0;

         while (true) {
            if (checkSplit) {
               if (split <= 0) {
                  break;
               }

               checkSplit = false;
               continue;
            }

            text = (new StringBuffer()).append(text.substring(0, split)).append(",").append(text.substring(split)).toString();
            split -= 3;
            checkSplit = true;
         }

         if (clear) {
            clearCache(-102);
         }

         // Same as length > 9. For example, 10,000,000 shows "10" plus millionsUnit. Lengths 7 to 9 drop
         // the last four characters, so 1,234,567 shows "1,234" plus thousandsUnit.
         return ~text.length() < -10
            ? (new StringBuffer())
               .append(" <col=00ff80>")
               .append(text.substring(0, text.length() - 8))
               .append(Downloader.millionsUnit.format(LanguageConfig.languageId, (byte)100))
               .append(" (")
               .append(text)
               .append(")</col>")
               .toString()
            : (
               ~text.length() < -7
                  ? (new StringBuffer())
                     .append(" <col=ffffff>")
                     .append(text.substring(0, text.length() - 4))
                     .append(Downloader.thousandsUnit.format(LanguageConfig.languageId, (byte)85))
                     .append(" (")
                     .append(text)
                     .append(")</col>")
                     .toString()
                  : (new StringBuffer()).append(" <col=ffff00>").append(text).append("</col>").toString()
            );
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.C(").append(count).append(',').append(clear).append(')').toString()
         );
      }
   }

   final int getProgress(byte flag) {
      try {
         ++progressCount;
         if (this.getIndex(true) == null) {
            // Until the index decodes, this reports the index request's computeOffset(-58), or 0
            // if no request exists; after that it reports 100. Since it calls getIndex(true)
            // itself, polling it also drives the index load.
            return this.indexRequest == null ? 0 : this.indexRequest.computeOffset(-58);
         } else {
            if (flag > -79) {
               this.groupId = 70;
            }

            return 100;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e, (new StringBuffer()).append("mha.D(").append(flag).append(')').toString()
         );
      }
   }

   ResourceLoader(
      int groupId,
      BlockCache masterIndex,
      BlockCache indexKey,
      ProtocolSession session,
      GridSize gridSize,
      int groupFlags,
      byte[] indexData,
      int expectedCrc,
      boolean checkEnabled
   ) {
      try {
         this.pendingQueue = new Deque();
         // 0 lets the first check sweep run on the first processPending call when checkEnabled is
         // set.
         this.lastCheckTime = 0L;
         this.groupId = groupId;
         this.masterIndex = masterIndex;
         // With a local store, the local read pass starts armed and gets a retry list; without
         // one, no sweep runs.
         if (this.masterIndex != null) {
            this.hasPending = true;
            this.pendingList = new Deque();
            if (client.reentryFlag != 0) {
               this.hasPending = false;
            }
         } else {
            this.hasPending = false;
         }

         this.gridSize = gridSize;
         this.checkEnabled = checkEnabled;
         this.groupFlags = groupFlags;
         this.expectedCrc = expectedCrc;
         this.indexData = indexData;
         this.session = session;
         this.indexKey = indexKey;
         if (this.indexKey != null) {
            // getIndex decodes from this local load first and falls back to the session if it
            // fails.
            this.indexRequest = this.gridSize.loadEntry(this.indexKey, this.groupId, true);
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper.wrap(
            e,
            (new StringBuffer())
               .append("mha.<init>(")
               .append(groupId)
               .append(',')
               .append(masterIndex != null ? "{...}" : "null")
               .append(',')
               .append(indexKey != null ? "{...}" : "null")
               .append(',')
               .append(session != null ? "{...}" : "null")
               .append(',')
               .append(gridSize != null ? "{...}" : "null")
               .append(',')
               .append(groupFlags)
               .append(',')
               .append(indexData != null ? "{...}" : "null")
               .append(',')
               .append(expectedCrc)
               .append(',')
               .append(checkEnabled)
               .append(')')
               .toString()
         );
      }
   }
}
