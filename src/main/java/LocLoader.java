/**
 * Loads, decodes and caches definitions and rendered icon sprites for numbered entries in a data
 * archive. loadLocDefinition reads an entry's bytes into an NpcDefinition, loads the other entries
 * it names, strips members-only content on a non-members world and caches the result. buildModel
 * takes such a definition, may swap it for a stacked variant based on amount, renders its pixels
 * into a sprite and keeps it in resultCache under a SpriteKey. Each of the three caches is locked
 * on its own object. updateMembersWorld and setPendingValue empty caches when the state those
 * caches depend on changes.
 */
final class LocLoader {
   /**
    * Dropped by clearStatics and by clearByteCache(true).
    */
   static byte[][] byteCache;
   /**
    * Rendered sprites keyed by SpriteKey; buildModel stores non-direct results here and
    * lookupModel probes with the same seven key fields, so both must fill them alike.
    */
   NodeCache resultCache = new NodeCache(250);
   ArchiveCache2 modelArchive;
   ProfileCache modelCache = new ProfileCache(50);
   static SceneRenderer2 spareBuffer = new SceneRenderer2();
   static NodeList lookupTable = new NodeList();
   /**
    * The same array object is given to every definition stripped on a non-members world, so a
    * write to one element shows in all of them.
    */
   private String[] sharedActions;
   /**
    * Decoded definitions by id; every read and write holds a lock on this object.
    */
   private ProfileCache definitionCache = new ProfileCache(64);
   /**
    * Reused by every lookupModel call so a cache probe allocates no key; its fields hold the last
    * probe's values.
    */
   private SpriteKey lookupKey = new SpriteKey();
   private String[] sharedOptions;
   /**
    * Read when a definition is built, so changing it needs a definition cache flush, which
    * updateMembersWorld does.
    */
   private boolean membersWorld;
   private ParamLoader sceneBuilder;
   /**
    * Set from the archive's last group: lastGroup * 256 + files in that group, e.g. last group 10
    * holding 40 files gives 2600.
    */
   int baseSize;
   int pendingValue;
   private ArchiveCache2 dataArchive;
   static byte[][][] modelBytes;
   /**
    * Selects the language of every LocalizedText string used for default and restricted option and
    * action names.
    */
   int archiveId;
   /**
    * Several of these counters are bumped on entry to the methods below, e.g. callCountM in
    * buildModel.
    */
   static int callCountA;
   static int callCountC;
   static int callCountE;
   static int callCountG;
   static int callCountJ;
   static int callCountM;
   static int callCountN;
   static int callCountO;
   static int callCountP;
   static int callCountQ;
   static int callCountS;
   static int callCountT;
   static int callCountV;
   static int callCountW;
   static int callCountZ;

   static final boolean checkFlags(int unusedArg, int flags, int dummy) {
      try {
         // Integer division by zero throws when (19 - dummy) / 35 is 0, i.e. for dummy in -15..53;
         // the catch wraps that exception.
         int guard = -121 % ((19 - dummy) / 35);
         ++callCountA;
         // 34 is bits 2 and 32, so flags 32 gives true and flags 1 gives false.
         return (34 & flags) != 0;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.J(" + unusedArg + ',' + flags + ',' + dummy + ')');
      }
   }

   /**
    * Returns the cached sprite when resultCache already has one for these arguments; otherwise it
    * renders a new one, and it returns null when rendering gives no pixels or dummy is not 36.
    */
   final Drawable buildModel(RenderBase toolkit, boolean direct, int style, int outline, ModelBuilder4 font, BaseRenderer options, int id, int dummy, boolean renderFlag, RenderBase targetToolkit, int amount, int shadow) {
      int flowFlag = client.reentryFlag;

      try {
         ++callCountM;
         // The probe uses targetToolkit's slot, the same toolkit whose slot the store below
         // records, so a sprite cached once is found again.
         Drawable cached = this.lookupModel(shadow, amount, outline, (byte)104, targetToolkit, id, style, font);
         if(cached != null) {
            return cached;
         }

         // With dummy 36, dummy ^ 25964 is 25928, the value for which loadLocDefinition leaves
         // lookupTable intact.
         NpcDefinition definition = this.loadLocDefinition(id, dummy ^ 25964);
         // Needs transformKeys and optionIndexes to hold at least ten entries.
         if(amount > 1 && definition.optionIndexes != null) {
            int stackId = -1;

            // A later qualifying slot overrides an earlier one: thresholds {2, 5, 10} and amount 7
            // pick slot 1, since 10 > 7.
            for(int index = 0; index < 10; ++index) {
               if(definition.transformKeys[index] <= amount && definition.transformKeys[index] != 0) {
                  stackId = definition.optionIndexes[index];
               }
            }

            if(stackId != -1) {
               definition = this.loadLocDefinition(stackId, 25928);
            }
         }

         // Null pixels end the call before anything is stored, so the next call with the same key
         // tries again.
         int[] pixels = definition.renderIcon(style, options, renderFlag, amount, shadow, -28, outline, font, toolkit, targetToolkit);
         if(pixels == null) {
            return null;
         } else {
            Drawable sprite;
            // Non-direct sprites are made on targetToolkit and cached; direct sprites are made on
            // toolkit and never cached.
            if(!direct) {
               sprite = targetToolkit.createSprite(pixels, dummy + 78, 36, 32, 36, 0);
               if(flowFlag != 0) {
                  sprite = toolkit.createSprite(pixels, -124, 36, 32, 36, 0);
               }
            } else {
               sprite = toolkit.createSprite(pixels, -124, 36, 32, 36, 0);
            }

            if(!direct) {
               SpriteKey key = new SpriteKey();
               key.style = style;
               key.toolkitId = targetToolkit.slotIndex;
               key.outline = outline;
               key.id = id;
               key.shadow = shadow;
               key.amount = amount;
               key.hasFont = font != null;
               this.resultCache.storeEntry(sprite, (byte)51, key);
            }

            // The sprite is already cached at this point even when null is returned.
            if(dummy != 36) {
               return null;
            } else {
               return sprite;
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.A(" + (toolkit != null?"{...}":"null") + ',' + direct + ',' + style + ',' + outline + ',' + (font != null?"{...}":"null") + ',' + (options != null?"{...}":"null") + ',' + id + ',' + dummy + ',' + renderFlag + ',' + (targetToolkit != null?"{...}":"null") + ',' + amount + ',' + shadow + ')');
      }
   }

   /**
    * Returns the cached definition or builds, fixes up and caches a new one; dummy other than
    * 25928 also nulls the static lookupTable.
    */
   final NpcDefinition loadLocDefinition(int location, int dummy) {
      int flowFlag = client.reentryFlag;

      try {
         ++callCountP;
         NpcDefinition definition;
         synchronized(this.definitionCache) {
            if(dummy != 25928) {
               lookupTable = null;
            }

            definition = (NpcDefinition)this.definitionCache.get((byte)107, location);
         }

         if(definition != null) {
            return definition;
         } else {
            byte[] data;
            synchronized(this.dataArchive) {
               // With dummy 25928, dummy ^ 1203 is 25083, the value unsignedShift requires; the id
               // is split into group location >>> 8 and a file within that group.
               data = this.dataArchive.getFileDataByIndex(ModelBuilder2.unsignedShift(dummy ^ 1203, location), -18047, CrcTables.toUnsignedByte((byte)-54, location));
            }

            // Defaults come before decoding, so an entry with no data still gets these option and
            // action strings.
            definition = new NpcDefinition();
            definition.hitpoints = location;
            definition.loader = this;
            definition.optionNames = new String[]{null, null, LocalizedText.option2Text.get(this.archiveId, (byte)81), null, null};
            definition.actions = new String[]{null, null, null, null, LocalizedText.action4Text.get(this.archiveId, (byte)51)};
            if(data != null) {
               definition.onNpcRead(new ByteReader(data), -1);
            }

            definition.tickCounter(46);
            // These links load their targets through this method, so those targets are built and
            // cached before this definition is stored.
            if(definition.turnIndex != -1) {
               definition.onNpcUpdate((byte)127, this.loadLocDefinition(definition.turnIndex, 25928), this.loadLocDefinition(definition.baseDefinitionId, 25928));
            }

            if(definition.linkedTemplateId != -1) {
               definition.copyFrom(-116, this.loadLocDefinition(definition.linkedTemplateId, 25928), this.loadLocDefinition(definition.linkedDefinitionId, 25928));
            }

            if(definition.secondaryTemplateId != -1) {
               definition.copyLinked(36, this.loadLocDefinition(definition.secondaryTemplateId, 25928), this.loadLocDefinition(definition.secondaryDefinitionId, dummy));
            }

            // Members-only definitions on a non-members world lose their name, model, actions and
            // options and stop being clickable.
            if(!this.membersWorld && definition.interactable) {
               definition.name = LocalizedText.restrictedName.get(this.archiveId, (byte)62);
               definition.renderIndex = null;
               definition.actions = this.sharedActions;
               definition.clickable = false;
               definition.animSeed = 0;
               definition.optionNames = this.sharedOptions;
               if(definition.animSequence != null) {
                  boolean keepSequence = false;
                  Node node = definition.animSequence.firstNode((byte) - 125);

                  // Nodes whose sceneBuilder entry is active are unlinked; any inactive one keeps
                  // the sequence. If keys A (active) and B (inactive) are present, only B remains.
                  for(; node != null; node = definition.animSequence.pollNext(true)) {
                     if(!this.sceneBuilder.get((int)node.key, 0).active) {
                        keepSequence = true;
                        if(flowFlag != 0) {
                           node.unlink((byte)106);
                        }
                     } else {
                        node.unlink((byte)106);
                     }
                  }

                  // When every node was removed, the empty sequence is replaced by null.
                  if(!keepSequence) {
                     definition.animSequence = null;
                  }
               }
            }

            // The put and return share one lock, so another thread may have stored its own copy of
            // this id meanwhile; the last put wins.
            synchronized(this.definitionCache) {
               this.definitionCache.put(location, dummy ^ 23193, definition);
               return definition;
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.L(" + location + ',' + dummy + ')');
      }
   }

   /**
    * Acts only when enabled and the flag really changes; cached definitions were built for the old
    * world type, so all caches are flushed.
    */
   final void updateMembersWorld(boolean enabled, boolean members) {
      try {
         ++callCountN;
         if(enabled && this.membersWorld != members) {
            this.membersWorld = members;
            this.flushCaches((byte)79);
         }

      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.I(" + enabled + ',' + members + ')');
      }
   }

   final void clearCaches(int dummy, int key) {
      try {
         synchronized(this.definitionCache) {
            // Throws by dividing by zero for dummy in -58..12.
            int guard = 65 / ((dummy + 23) / 36);
            // Each cache is locked in turn, not together, so another thread can see one cache
            // flushed and the next not yet.
            this.definitionCache.flushEntries(false, key);
         }

         ++callCountG;
         synchronized(this.modelCache) {
            this.modelCache.flushEntries(false, key);
         }

         synchronized(this.resultCache) {
            this.resultCache.evictExpired(key, 914);
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.N(" + dummy + ',' + key + ')');
      }
   }

   /**
    * After this call spareBuffer, byteCache, lookupTable and modelBytes are all null until
    * something sets them again.
    */
   public static void clearStatics(int i) {
      try {
         spareBuffer = null;
         byteCache = null;
         lookupTable = null;
         modelBytes = null;
         if(i != 0) {
            spareBuffer = null;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.C(" + i + ')');
      }
   }

   final void setPendingValue(int newValue, int check) {
      try {
         ++callCountQ;
         // Only check 4 stores the value; 4 ^ -11290 is the same -11294 passed to clearAll
         // elsewhere.
         if(check == 4) {
            this.pendingValue = newValue;
            synchronized(this.modelCache) {
               this.modelCache.clearAll(check ^ -11290);
            }
         }

      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.B(" + newValue + ',' + check + ')');
      }
   }

   /**
    * Replaces everything after the user part of a "directlogin" command with asterisks, keeping
    * any "--> " prefix in front.
    */
   static final String maskPassword(String passwordInput, boolean resetCounter) {
      try {
         ++callCountE;
         String prefix = null;
         int index = passwordInput.indexOf("--> ");
         if(resetCounter) {
            callCountZ = -123;
         }

         // The prefix, with its "--> " marker, is split off so the startsWith test sees the
         // command itself.
         if(index >= 0) {
            prefix = passwordInput.substring(0, index + 4);
            passwordInput = passwordInput.substring(index + 4);
         }

         if(passwordInput.startsWith("directlogin ")) {
            // Finds the space ending the user part; with none the text is returned unchanged.
            index = passwordInput.indexOf(" ", "directlogin ".length());
            if(index > 0) {
               int length = passwordInput.length();
               passwordInput = passwordInput.substring(0, index) + " ";

               // One star per remaining character: "directlogin user pass1" has length 22 and the
               // space at 16, so positions 17..21 give "directlogin user *****".
               for(int position = index + 1; length > position; ++position) {
                  passwordInput = passwordInput + "*";
               }
            }
         }

         if(prefix != null) {
            passwordInput = prefix + passwordInput;
         }

         return passwordInput;
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.F(" + (passwordInput != null?"{...}":"null") + ',' + resetCounter + ')');
      }
   }

   /**
    * The item search's state (PacketOpcode36.searchByName): 1 while it walks every definition by
    * name, 2 once it is done.
    */
   int mode;

   /**
    * Drops the definitions a walk over all of them (the item search) loaded into the definition
    * cache; guard is the caller's and is not used.
    */
   final void flush(int guard) {
      synchronized(this.definitionCache) {
         this.definitionCache.clearAll(-11294);
      }
   }

   final void flushCaches(byte b) {
      try {
         synchronized(this.definitionCache) {
            // Any b other than 79 returns at once and clears nothing.
            if(b != 79) {
               return;
            }

            this.definitionCache.clearAll(-11294);
         }

         ++callCountO;
         synchronized(this.modelCache) {
            // 79 - 11373 is -11294, the same argument the other clearAll calls use.
            this.modelCache.clearAll(b - 11373);
         }

         synchronized(this.resultCache) {
            this.resultCache.resetState(false);
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.K(" + b + ')');
      }
   }

   final void clearAllCaches(int check) {
      try {
         synchronized(this.definitionCache) {
            this.definitionCache.updateAll(-128);
         }

         ++callCountJ;
         synchronized(this.modelCache) {
            this.modelCache.updateAll(-128);
            // A check other than -22837 nulls resultCache, after which the synchronized block
            // below throws NullPointerException, wrapped by the catch.
            if(check != -22837) {
               this.resultCache = null;
            }
         }

         synchronized(this.resultCache) {
            this.resultCache.flushEntries(28157);
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.G(" + check + ')');
      }
   }

   final void clearByteCache(boolean clearBytes) {
      try {
         ++callCountT;
         synchronized(this.modelCache) {
            this.modelCache.clearAll(-11294);
         }

         // The model cache is emptied on every call; the static byte arrays only when asked.
         if(clearBytes) {
            byteCache = null;
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.M(" + clearBytes + ')');
      }
   }

   /**
    * Bit 2048 grants access by itself. The non-short-circuit | always runs GlProgramLoader.canUse,
    * while PlayerRegistry is consulted only when both are false.
    */
   static final boolean isAccessible(int flags, int target, int dummy) {
      try {
         ++callCountV;
         // dummy below 29 drops the static lookupTable before the check runs.
         if(dummy < 29) {
            lookupTable = null;
         }

         return (GlProgramLoader.canUse(target, -84, flags) | (flags & 2048) != 0) || TextBox.hasFlags(target, flags, (byte)-62);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.D(" + flags + ',' + target + ',' + dummy + ')');
      }
   }

   final void flushResultCache(int check) {
      try {
         ++callCountC;
         synchronized(this.resultCache) {
            // Only 21503 resets the cache; other values just count the call.
            if(check == 21503) {
               this.resultCache.resetState(false);
            }
         }
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.E(" + check + ')');
      }
   }

   /**
    * Fills the shared lookupKey and returns the resultCache entry for it, or whatever findEntry
    * gives on a miss.
    */
   final Drawable lookupModel(int shadow, int amount, int outline, byte b, RenderBase toolkit, int id, int style, ModelBuilder4 font) {
      try {
         this.lookupKey.toolkitId = toolkit.slotIndex;
         ++callCountW;
         this.lookupKey.id = id;
         this.lookupKey.hasFont = font != null;
         this.lookupKey.outline = outline;
         // Any b other than 104 overwrites pendingValue with -70.
         if(b != 104) {
            this.pendingValue = -70;
         }

         this.lookupKey.style = style;
         this.lookupKey.shadow = shadow;
         this.lookupKey.amount = amount;
         return (Drawable)this.resultCache.findEntry(0, this.lookupKey);
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.H(" + shadow + ',' + amount + ',' + outline + ',' + b + ',' + (toolkit != null?"{...}":"null") + ',' + id + ',' + style + ',' + (font != null?"{...}":"null") + ')');
      }
   }

   LocLoader(Flags3 flags, int archiveId, boolean membersWorld, ParamLoader sceneBuilder, ArchiveCache2 dataArchive, ArchiveCache2 modelArchive) {
      try {
         this.archiveId = archiveId;
         this.modelArchive = modelArchive;
         this.dataArchive = dataArchive;
         this.membersWorld = membersWorld;
         this.sceneBuilder = sceneBuilder;
         // With no data archive baseSize stays 0.
         if(this.dataArchive == null) {
            this.baseSize = 0;
            if(client.reentryFlag != 0) {
               int lastIndex = this.dataArchive.getIndexSize(true) - 1;
               this.baseSize = lastIndex * 256 + this.dataArchive.getFileCount(lastIndex, (byte)126);
            }
         } else {
            byte b = 126;
            // The last group's index and its file count give the id range; see baseSize.
            int lastIndex = this.dataArchive.getIndexSize(true) - 1;
            this.baseSize = lastIndex * 256 + this.dataArchive.getFileCount(lastIndex, b);
         }

         // Built once and given to every stripped definition; they hold the same strings
         // loadLocDefinition gives as defaults.
         this.sharedOptions = new String[]{null, null, LocalizedText.option2Text.get(this.archiveId, (byte)117), null, null};
         this.sharedActions = new String[]{null, null, null, null, LocalizedText.action4Text.get(this.archiveId, (byte)96)};
      } catch (RuntimeException runtimeexception) {
         throw ErrorWrapper.wrap(runtimeexception, "kka.<init>(" + (flags != null?"{...}":"null") + ',' + archiveId + ',' + membersWorld + ',' + (sceneBuilder != null?"{...}":"null") + ',' + (dataArchive != null?"{...}":"null") + ',' + (modelArchive != null?"{...}":"null") + ')');
      }
   }
}
