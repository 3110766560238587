/**
 * Holds one interface component's decoded definition and run-time state, and turns that state into
 * the objects the renderer draws. decode reads the binary form field by field. It fills the
 * layout, sprite, model, text and line fields, the hotkeys, actions, slot values, paramTable and
 * the handler and trigger lists. putInt, putString, setAction, setSlotValue, setTint and
 * setRecolor change the same state later, and reset drops the script lists. getModel, getSprite,
 * getContentSprite and getFill first look in a shared cache, under a key packed from the fields
 * that change the result, and build only on a miss; getModel, getSprite and getFont also leave
 * ReferenceCache.ready set when a needed resource was not yet loaded. Many methods take a check
 * argument compared against a fixed value, and a caller passing any other value gets an early
 * return or a different path.
 */
final class ObjectDef {
    int modelOffsetZ = 0;
    int sizeFlags;
    int baseHeight = 0;
    int childIndex = -1;
    /**
     * Replacement colours paired index by index with tintSource; setTint fills both together, and
     * getModel hashes the pairs into its cache key and applies them to the model in index order.
     */
    private short[] recolorFrom;
    int transparency;
    Object[] modelCache;
    Object[] runtimeHandlers;
    Object[] fifteenthHandlers;
    Object[] sixteenthHandlers;
    /**
     * Set from bit 8 of the model flags byte in decode's type 6 block; false by default.
     */
    boolean modelHighDetail;
    int loopCount;
    int type;
    boolean filled;
    /**
     * Horizontal position mode (yMode is the vertical one), read in decode just after widthMode
     * and heightMode.
     */
    byte xMode;
    int y;

    /**
     * Returns the 3D model for this component according to modelType. Type 1 loads mesh modelId
     * and applies the tint and recolour pairs, caching the result. Types 2, 3, 4, 6 and 7 hand the
     * work to resources, modelBuilder or locLoader, and type 0 or any other value gives null.
     * ReferenceCache.ready is cleared on entry and set only where a needed mesh, resource or model
     * came back null, so after a null result a caller can read whether loading is still pending.
     */
    final Model getModel(int plane, ResourceCache2 xObjectDef, int tileX, int flags, ResourceCache3 resources,
                           int renderMode, int extra4, ArchiveSource huffmanArchives, LocLoader locLoader,
                           ResourceCache4 compositeSource,
                           VarProvider animSource, ModelData2 modelData, AnimationSequence transformer, ModelBuilder4 modelBuilder,
                           RenderBase renderer) {
        // Read once so every loop in this method takes the same path: with 0 each loop checks its
        // bound before every step, as an ordinary loop, while any other value runs one step before
        // the first check.
        int reentryFlag = client.reentryFlag;
        try {
            ReferenceCache.ready = false;
            buildModelCalls++;
            if (modelType == 0)
                return null;
            // ~modelType == -2 means modelType == 1; a type 1 component whose decoded model id was
            // 65535, stored as -1, has nothing to load.
            if (~modelType == -2 && modelId == -1)
                return null;
            if (~modelType == -2) {
                // Kept before transformer adds its required flags, because setSpeed at the end is
                // given the caller's flags without those additions.
                int originalFlags = flags;
                // An animation needs more from the model, so its required flags join flags before
                // both the cache check and the build.
                if (transformer != null)
                    flags |= transformer.getRequiredFlags(65535, true, plane, tileX);

                // the recolour pairs are hashed into the cache key of the built model
                long hash = -1L;
                // Starting from -1, each tint pair is folded into hash a byte at a time: the high
                // then low byte of the source colour, then of its replacement. Each byte is XORed
                // with the low byte of hash to pick a table entry, and that entry is XORed into
                // hash shifted right by 8.
                long[] table = CrcTables.crcTable;
                if (tintSource != null) {
                    int index = 0;
                    int check;
                    if (reentryFlag != 0)
                        check = 0;
                    else
                        check = 1;
                    while (true) {
                        if (check != 0) {
                            // Once every pair is hashed, 16384 is ORed into flags, so whenever
                            // tintSource exists the model is built, and its cached copy checked,
                            // with that bit set.
                            if (tintSource.length <= index) {
                                flags |= 16384;
                                break;
                            }
                            check = 0;
                        } else {
                            long step1 = hash >>> 1599310472 ^ table[(int) (0xffL & (tintSource[index] >> 508022248 ^ hash))];
                            long step2 = step1 >>> -1693621240 ^ table[(int) ((step1 ^ tintSource[index]) & 0xffL)];
                            long step3 = step2 >>> 1523245000 ^ table[(int) (0xffL & (step2 ^ recolorFrom[index] >> 1318233992))];
                            hash = step3 >>> -1949459128 ^ table[(int) (0xffL & (step3 ^ recolorFrom[index]))];
                            index++;
                            check = 1;
                        }
                    }
                }
                // The recolour pairs continue the same hash from where the tint pairs left it,
                // replacement (recolorTo) first and target (recolorTarget) second, and then add
                // 32768 to flags.
                if (recolorTo != null) {
                    int index = 0;
                    int check;
                    if (reentryFlag != 0)
                        check = 0;
                    else
                        check = 1;
                    while (true) {
                        if (check != 0) {
                            if (index >= recolorTo.length) {
                                flags |= 32768;
                                break;
                            }
                            check = 0;
                        } else {
                            long step1 = hash >>> 274791496 ^ table[(int) (0xffL & (recolorTo[index] >> 594024232 ^ hash))];
                            long step2 = table[(int) (0xffL & (step1 ^ recolorTo[index]))] ^ step1 >>> -571247544;
                            long step3 = table[(int) ((recolorTarget[index] >> 257109928 ^ step2) & 0xffL)] ^ step2 >>> 2077216840;
                            hash = table[(int) ((step3 ^ recolorTarget[index]) & 0xffL)] ^ step3 >>> -239362232;
                            index++;
                            check = 1;
                        }
                    }
                }

                // Once Java reduces each shift distance to its low 6 bits, modelId sits from bit
                // 38, modelType from bit 54 and renderer.slotIndex from bit 59, ORed over the low
                // 38 bits of hash. For example modelId 5, type 1, slot 0 and hash 0 give 5 << 38 |
                // 1 << 54, so the same mesh with other colours or on another renderer slot gets
                // its own entry.
                long key = (long) modelId << -911956762 | ((long) renderer.slotIndex << -16176517 | (long) modelType << -2079425162) | 274877906943L & hash;
                Model model = (Model) ModelState.modelCache.get((byte) 121, key);
                // A cached model is reused only when renderer.missingFlags reports nothing missing
                // (~x != -1 is x != 0). Otherwise the mesh is rebuilt, and if an old model
                // existed, flags is first merged through renderer.mergeFlags with the value that
                // model's getOffsetX returns.
                if (model == null || ~renderer.missingFlags(model.getOffsetX(), flags) != -1) {
                    if (model != null)
                        flags = renderer.mergeFlags(flags, model.getOffsetX());

                    // A mesh not yet available sets ReferenceCache.ready and returns null before
                    // anything is cached, so a later call tries again.
                    ModelMesh modelMesh = GrowableStringArray.loadMesh(modelId, Context.modelArchive, 0, true);
                    if (modelMesh == null) {
                        ReferenceCache.ready = true;
                        return null;
                    }
                    if (modelMesh.version < 13)
                        modelMesh.scale(2, -116);

                    model = renderer.createModel(modelMesh, flags, ModelSettings.shadingFlags, 64, 768);
                    // The new model gets the tint pairs, then the recolour pairs, in index order
                    // (~index <= ~length is index >= length). Unset slots of an allocated
                    // five-slot array hold 0 and are applied too.
                    if (tintSource != null) {
                        int index = 0;
                        int check;
                        if (reentryFlag != 0)
                            check = 0;
                        else
                            check = 1;
                        while (true) {
                            if (check != 0) {
                                if (~index <= ~tintSource.length)
                                    break;
                                check = 0;
                            } else {
                                model.replaceColor(tintSource[index], recolorFrom[index]);
                                index++;
                                check = 1;
                            }
                        }
                    }
                    if (recolorTo != null) {
                        int index = 0;
                        int check;
                        if (reentryFlag != 0)
                            check = 0;
                        else
                            check = 1;
                        while (true) {
                            if (check != 0) {
                                if (~index <= ~recolorTo.length)
                                    break;
                                check = 0;
                            } else {
                                model.replaceTexture(recolorTo[index], recolorTarget[index]);
                                index++;
                                check = 1;
                            }
                        }
                    }
                    // Only a freshly built model is stored; a reused one keeps its existing entry.
                    ModelState.modelCache.put(key, extra4 ^ 0xffffc02e, model);
                }
                // Animation runs on every call after the cache step, on whichever model came out
                // of it.
                if (transformer != null) {
                    model = transformer.animate(flags, renderMode, tileX, -65536, plane, model);
                }
                model.setSpeed(originalFlags);
                return model;
            }
            // modelType 2 (~modelType == -3): the resource for modelId builds the model itself
            // from the passed sources.
            if (~modelType == -3) {
                Model model = resources.getResource(modelId, 0).buildModel(modelData, huffmanArchives, transformer, renderMode, (byte) 25, animSource, plane, flags, renderer, tileX);
                if (model == null) {
                    ReferenceCache.ready = true;
                    return null;
                }
                return model;
            }
            // modelType 3: a null modelBuilder gives null without setting ReferenceCache.ready,
            // unlike a builder that returns null.
            if (~modelType == -4) {
                if (modelBuilder == null)
                    return null;
                Model model = modelBuilder.buildLinkedModel(renderMode, resources, flags, animSource, xObjectDef, -17731, locLoader, renderer, transformer, tileX, huffmanArchives, plane);
                if (model == null) {
                    ReferenceCache.ready = true;
                    return null;
                }
                return model;
            }
            // modelType 4: the loc definition for modelId builds the model, with extra4 shifting
            // the check values passed to the loader and to buildModel.
            if (modelType == 4) {
                Model model = locLoader.loadLocDefinition(modelId, extra4 + 25929).buildModel(renderer, modelBuilder, transformer, plane, renderMode, extra4 + 114, 10, flags, tileX);
                if (model == null) {
                    ReferenceCache.ready = true;
                    return null;
                }
                return model;
            }
            // modelType 6: the resource's getModel with its optional sources passed as null and
            // its offsets as 0.
            if (modelType == 6) {
                Model model = resources.getResource(modelId, extra4 + 1).getModel(compositeSource, tileX, renderMode, 0, 0, renderer, null, flags, modelData, null, 0, animSource, null, plane, -257 ^ extra4, 0, huffmanArchives, transformer);
                if (model == null) {
                    ReferenceCache.ready = true;
                    return null;
                }
                return model;
            }
            // modelType 7: modelId carries two numbers. Its low 16 bits go as the id, and modelId
            // >>> 16 (295708144 reduced to its low 5 bits) goes as highBits, so 0x00030005 gives
            // id 5 and highBits 3.
            if (modelType == 7) {
                if (modelBuilder == null)
                    return null;
                int highBits = modelId >>> 295708144;
                Model model = modelBuilder.lookupModel(renderMode, 0xffff & modelId, tileX, renderer, huffmanArchives, transformer, plane, highBits, xObjectDef, false, flags, modelKey);
                if (model == null) {
                    ReferenceCache.ready = true;
                    return null;
                }
                return model;
            }
            if (extra4 != -1)
                return null;
            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.C(" + plane + ',' + (xObjectDef != null ? "{...}" : "null") + ',' + tileX + ',' + flags + ',' + (resources != null ? "{...}" : "null") + ',' + renderMode + ',' + extra4 + ',' + (huffmanArchives != null ? "{...}" : "null") + ',' + (locLoader != null ? "{...}" : "null") + ',' + (compositeSource != null ? "{...}" : "null") + ',' + (animSource != null ? "{...}" : "null") + ',' + (modelData != null ? "{...}" : "null") + ',' + (transformer != null ? "{...}" : "null") + ',' + (modelBuilder != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Stores name as a string parameter under id in paramTable, creating the table with
     * NodeRing2(16) on first use; when an entry already exists under id, its name is overwritten
     * rather than a second node added.
     */
    final void putString(int type, int id, String name) {
        try {
            putStringCalls++;
            if (paramTable == null) {
                paramTable = new NodeRing2(16);
                paramTable.insertAfter(4070, id, new RenderCache(name));
            } else {
                RenderCache renderCache = (RenderCache) paramTable.get(91, id);
                // Once the table exists, this division throws ArithmeticException, wrapped below,
                // whenever (type - 65) / 38 is 0, which is for type 28 to 102; callers must pass a
                // type outside that range.
                int guard = -126 / ((type - 65) / 38);
                if (renderCache == null)
                    paramTable.insertAfter(4070, id, new RenderCache(name));
                else
                    renderCache.name = name;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.E(" + type + ',' + id + ',' + (name != null ? "{...}" : "null") + ')'));
        }
    }

    int zoom = 100;
    Object[] fourteenthHandlers;

    /**
     * Applies rasterizer state to model, then keeps this component's particle holder in step with
     * the model's particle sprites and attachments. A new holder for slot is obtained only when
     * there is none, or the old one is dead, and the model has either array to show; an existing
     * holder is synced even when both arrays are null.
     */
    final void animate(int type, int slot, Rasterizer rasterizer, RenderBase renderBase, Model model) {
        try {
            if (type > -10)
                baseY = 55;
            applyModelCalls++;
            model.applyState(rasterizer);
            ParticleSprite[] particlesRaw = model.getModels();
            Attachment[] textures = model.getTextures();
            if ((particles == null || particles.dead) && (particlesRaw != null || textures != null))
                particles = ScrollableNode.obtain(slot, false);

            if (particles != null)
                particles.sync(renderBase, slot, particlesRaw, textures, false);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.J(" + type + ',' + slot + ',' + (rasterizer != null ? "{...}" : "null") + ',' + (renderBase != null ? "{...}" : "null") + ',' + (model != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Removes the parameter stored under id, int or string alike, by unlinking its node. It does
     * nothing unless type is -14464, an absent table or id is ignored, and the call counter moves
     * only past that type test.
     */
    final void clearParam(int id, int type) {
        try {
            if (type != -14464)
                return;
            if (paramTable != null) {
                Node node = paramTable.get(90, id);
                if (node != null)
                    node.unlink((byte) 113);
            }
            clearParamCalls++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.N(" + id + ',' + type + ')'));
        }
    }

    /**
     * Nulls the 21 handler lists and five trigger arrays that decode fills, along with modelCache
     * and several run-time lists such as pendingHandlers, queuedHandlers and auxHandlers.
     * slotDelays, keyHandlers, frameHandlers, spareHandlers, paramTable, actions and slotValues
     * are left as they are.
     */
    final void reset(byte dummy) {
        try {
            thirdTriggers = null;
            pendingHandlers = null;
            modelCache = null;
            sixteenthHandlers = null;
            eighteenthHandlers = null;
            secondHandlers = null;
            thirdHandlers = null;
            ninthHandlers = null;
            eighthHandlers = null;
            resetCalls++;
            firstTriggers = null;
            twentyFirstHandlers = null;
            fourthHandlers = null;
            extraHandlers = null;
            queuedHandlers = null;
            fifthTriggers = null;
            runtimeHandlers = null;
            seventhHandlers = null;
            nineteenthHandlers = null;
            boundHandlers = null;
            twentiethHandlers = null;
            sixthHandlers = null;
            fifthHandlers = null;
            deferredHandlers = null;
            localHandlers = null;
            fourthTriggers = null;
            seventeenthHandlers = null;
            fourteenthHandlers = null;
            firstHandlers = null;
            fifteenthHandlers = null;
            auxHandlers = null;
            if (dummy != -87)
                secondHandlers = null;
            twelfthHandlers = null;
            eleventhHandlers = null;
            thirteenthHandlers = null;
            linkedHandlers = null;
            sharedHandlers = null;
            tenthHandlers = null;
            secondTriggers = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.M(" + dummy + ')'));
        }
    }

    /**
     * Text of a text component, read in decode's type 4 block; empty until then.
     */
    String text = "";
    Object[] twelfthHandlers;
    /**
     * Call counters, each incremented by one method: getPreviewCalls by getFill, getMaskCalls by
     * getContentSprite, applyModelCalls by animate, the others by the method of matching name.
     */
    static int getPreviewCalls;
    int borderThickness;
    int textMode;
    Object[] auxHandlers;
    static int setRecolorCalls;
    static int readIntArrayCalls;
    /**
     * Font for a text component; -1, the default and the decoded form of 65535, means none.
     * getFont passes it to RendererFactory.
     */
    int fontId;
    boolean active;
    /**
     * Replacement values paired with recolorTarget; setRecolor fills both and getModel hashes and
     * applies them.
     */
    private short[] recolorTo;
    int layerDepth;
    /**
     * The video (its key in RenderState2.labelCache) whose frames a sprite component shows and whose
     * subtitles a text component shows (SceneRenderer3); -1 for none. Nothing in the first commit
     * sets it: only a script would.
     */
    int linkedId;
    int dragThreshold;
    /**
     * The handlers SequencePlayer.updateCamera runs while the component is dragged past its dead
     * zone, and those it runs when the drag is let go; set at run time like the other script-set
     * handler lists (the scripts that set them are not in the first commit), null for none.
     */
    Object[] slotDelays;
    Object[] modelIndex;
    /**
     * Per-slot hotkey flag byte. With hotkeyCodes and hotkeyModifiers it forms three parallel
     * 11-entry arrays that decode allocates only when the first hotkey byte is non-zero; all three
     * stay null otherwise.
     */
    byte[] hotkeyFlags;
    boolean hidden;
    int scrollX;
    Object[] nineteenthHandlers;
    Object[] queuedHandlers;
    /**
     * Shared screen layers; clearLayers(false) drops the array.
     */
    static ScreenLayer[] layers;
    /**
     * Particle holder that animate obtains and syncs; replaced when found dead.
     */
    ScrollableNode particles;
    int[] fourthTriggers;
    static int getMaskCalls;
    Object[] fifthHandlers;
    String typeLabel;
    int refreshCount;
    int rotationZ;
    static int setActionCalls;
    int[] hotkeyCodes;
    boolean tiled;
    int modelOffsetY;
    /**
     * Absolute id of the parent component, built by decode from uid's high 16 bits and the decoded
     * low 16 bits; -1 for none.
     */
    int parentId = -1;
    static int resetCalls;
    Object[] pendingHandlers;
    static int getSpriteCalls;

    /**
     * Stores value as an int parameter under id, creating paramTable on first use and overwriting
     * an existing entry's value in place.
     */
    final void putInt(int id, int value, int check) {
        try {
            putIntCalls++;
            if (paramTable == null) {
                paramTable = new NodeRing2(16);
                paramTable.insertAfter(4070, id, new IntParam(value));
                return;
            }
            IntParam param = (IntParam) paramTable.get(123, id);
            if (param == null) {
                paramTable.insertAfter(4070, id, new IntParam(value));
                if (client.reentryFlag != 0)
                    param.value = value;
            } else
                param.value = value;
            if (check < -36)
                return;
            loopCount = 112;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.S(" + id + ',' + value + ',' + check + ')'));
        }
    }

    /**
     * Passed as the last argument to modelBuilder.lookupModel when modelType is 7; -1 by default.
     */
    int modelKey = -1;
    static int getIntCalls;
    int rawHeight;
    ObjectDef[] children;
    int[] firstTriggers;
    Object[] seventeenthHandlers;
    static int getFontCalls;
    TransformFlags actionMask;
    int previewZ;
    int innerHeight;

    /**
     * Records colour pair index 0 to 4: getModel replaces source with replacement on a type 1
     * model. An index of 5 or more is ignored. Both arrays are allocated together at size 5 on
     * first use, so unset slots stay 0 and still take part in the hash and recolouring.
     */
    final void setTint(short source, int index, short replacement, byte check) {
        try {
            setTintCalls++;
            // decode returns at once for any check below 61, so this call with 50 reads nothing.
            if (check > -95)
                decode(50, (ByteReader) null);
            if (index >= 5)
                return;
            if (tintSource == null) {
                tintSource = new short[5];
                recolorFrom = new short[5];
            }
            tintSource[index] = source;
            recolorFrom[index] = replacement;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.K(" + source + ',' + index + ',' + replacement + ',' + check + ')'));
        }
    }

    /**
     * Reads a count byte, then that many ints. A count of 0 gives null rather than an empty array,
     * so a missing list and an empty one look the same to callers.
     */
    private final int[] readIntArray(ByteReader buffer, int check) {
        int reentryFlag = client.reentryFlag;
        try {
            readIntArrayCalls++;
            int count = buffer.readUnsignedByte((byte) 64);
            if (~count == -1)
                return null;
            int[] values = new int[count];
            int index = 0;
            int loop;
            if (reentryFlag != 0)
                loop = 0;
            else
                loop = 1;
            while (true) {
                if (loop != 0) {
                    if (~index <= ~count) {
                        // The division throws when (check + 62) / 48 is 0, which is check from
                        // -109 to -15. decode passes -117, -114, -125, 64 and -121, which give -1,
                        // -1, -1, 2 and -1.
                        int guard = -78 % ((check - -62) / 48);
                        return values;
                    }
                    loop = 0;
                    continue;
                }
                values[index] = buffer.readInt(-16516);
                index++;
                loop = 1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.L(" + (buffer != null ? "{...}" : "null") + ',' + check + ')'));
        }
    }

    /**
     * Builds a clip shape from sprite spriteId: one span per sprite row, placed inside a box grown
     * by the sprite's offsets. The shape is cached in MaskCache.masks under uid, so while that
     * entry stays cached a later spriteId is not seen. maskStarts and maskWidths are replaced on
     * each build. A check of 23 or less, or a sprite not yet loaded, gives null without touching
     * ReferenceCache.ready.
     */
    final RenderState getContentSprite(byte check, RenderBase renderer) {
        int reentryFlag = client.reentryFlag;
        try {
            getMaskCalls++;
            if (check <= 23)
                return null;
            RenderState cached = (RenderState) MaskCache.masks.get((byte) 107, uid);
            if (cached != null)
                return cached;
            CacheEntry sprite = CacheEntry.load(Archives.sprites, spriteId, 0);
            if (sprite == null)
                return null;
            // The double negations add: fullWidth = offsetX + width + offsetRight, so offsets 2
            // and 3 around width 10 give 15. Rows of the box outside the sprite's own rows keep
            // start 0 and width 0.
            int fullWidth = sprite.offsetX + (sprite.width - -sprite.offsetRight);
            int fullHeight = sprite.offsetY + sprite.height - -sprite.offsetBottom;
            maskStarts = new int[fullHeight];
            maskWidths = new int[fullHeight];
            int row = 0;
            int rowLoop;
            if (reentryFlag != 0)
                rowLoop = 0;
            else
                rowLoop = 1;
            while (true) {
                if (rowLoop != 0) {
                    if (sprite.height <= row) {
                        RenderState mask = renderer.createClipShape(fullWidth, fullHeight, maskStarts, maskWidths);
                        MaskCache.masks.put(uid, 16337, mask);
                        return mask;
                    }
                    rowLoop = 0;
                    continue;
                }
                // Each row spans from its first set pixel to the first empty pixel after it. For
                // example, pixels 0,1,1,0 give start 1 and width 2. A row set to its right edge
                // runs to the sprite's width, and an all-empty row gets width 0.
                int start = 0;
                int end = sprite.width;
                int column = 0;
                int scan;
                if (reentryFlag != 0)
                    scan = 0;
                else
                    scan = 1;
                // first set pixel of the row
                while (true) {
                    if (scan == 0) {
                        if (sprite.pixels[row * sprite.width + column] != 0) {
                            start = column;
                            if (reentryFlag == 0)
                                break;
                        }
                        column++;
                        scan = 1;
                        continue;
                    }
                    if (sprite.width <= column)
                        break;
                    scan = 0;
                }
                int next = start;
                int scanEnd;
                if (reentryFlag != 0)
                    scanEnd = 0;
                else
                    scanEnd = 1;
                // first empty pixel after the start
                while (true) {
                    if (scanEnd == 0) {
                        if (sprite.pixels[next - -(row * sprite.width)] == 0) {
                            end = next;
                            if (reentryFlag == 0)
                                break;
                        }
                        next++;
                        scanEnd = 1;
                        continue;
                    }
                    if (next >= sprite.width)
                        break;
                    scanEnd = 0;
                }
                // Row index and start are moved by the sprite's top and left offsets so the span
                // lands inside the padded box.
                maskStarts[sprite.offsetY + row] = start + sprite.offsetX;
                maskWidths[row + sprite.offsetY] = end - start;
                row++;
                rowLoop = 1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.D(" + check + ',' + (renderer != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Sets action string index, growing actions to index + 1 and copying the old entries first, so
     * any gap holds null. Nothing happens unless check is -1, and a negative index throws, wrapped
     * below.
     */
    final void setAction(int index, int check, String action) {
        int reentryFlag = client.reentryFlag;
        try {
            if (check != -1)
                return;
            if (actions == null || index >= actions.length) {
                String[] grown = new String[1 + index];
                if (actions != null) {
                    int copied = 0;
                    int loop;
                    if (reentryFlag != 0)
                        loop = 0;
                    else
                        loop = 1;
                    while (true) {
                        if (loop != 0) {
                            if (~copied <= ~actions.length)
                                break;
                            loop = 0;
                        } else {
                            grown[copied] = actions[copied];
                            copied++;
                            loop = 1;
                        }
                    }
                }
                actions = grown;
            }
            setActionCalls++;
            actions[index] = action;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.Q(" + index + ',' + check + ',' + (action != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Reads one handler list: a count byte (0 gives null), then for each entry a kind byte. Kind 0
     * is followed by an int stored as an Integer, kind 1 by a string; any other kind reads nothing
     * more and leaves that entry null. hasHandlers is set to flag only when a non-empty list is
     * read, so decode's true never clears it.
     */
    private final Object[] readHandler(ByteReader buffer, boolean flag) {
        int reentryFlag = client.reentryFlag;
        try {
            readHandlerCalls++;
            int count = buffer.readUnsignedByte((byte) 64);
            if (count == 0)
                return null;
            Object[] values = new Object[count];
            int index = 0;
            int loop;
            if (reentryFlag != 0)
                loop = 0;
            else
                loop = 1;
            while (true) {
                if (loop != 0) {
                    if (~index <= ~count) {
                        hasHandlers = flag;
                        return values;
                    }
                    loop = 0;
                    continue;
                }
                int kind = buffer.readUnsignedByte((byte) 64);
                // With reentryFlag 0 a kind 0 entry leaves the block after its int; otherwise the
                // kind 1 test still runs but cannot match.
                read: {
                    if (kind == 0) {
                        values[index] = new Integer(buffer.readInt(-16516));
                        if (reentryFlag == 0)
                            break read;
                    }
                    if (kind == 1)
                        values[index] = buffer.readString(-82);
                }
                index++;
                loop = 1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.U(" + (buffer != null ? "{...}" : "null") + ',' + flag + ')'));
        }
    }

    boolean blocksClicks = false;
    int spareValue;
    int scrollY;
    boolean hovered;
    int animTick;
    int frameCycle;
    Object[] tenthHandlers;
    int rotation;
    Object[] boundHandlers;
    int color;
    Object[] twentiethHandlers;
    int scrollWidth;
    int hoverCursor;
    Object[] twentyFirstHandlers;
    int pendingAnim;
    byte yMode;
    boolean clickable;
    int loopDelay;
    Object[] linkedHandlers;
    ObjectDef parent;
    int hoveredChild;
    int lastSprite;
    /**
     * Int and string parameters keyed by id, held as IntParam and RenderCache nodes; null until
     * the first put or a newer-format decode.
     */
    private NodeRing2 paramTable;
    int targetSprite;
    /**
     * The drag's dead time: ticks a press must last before a move past dragThreshold starts the
     * drag (SequencePlayer.updateCamera); decoded after the drag mode and the threshold.
     */
    int dragDeadTime;
    /**
     * Set true by readHandler whenever decode reads a non-empty handler list; false by default.
     */
    boolean hasHandlers;
    static int clearParamCalls;
    int frameIndex;
    static int buildModelCalls;
    int rawWidth;
    int spriteId;
    int textHorizontalAlign;
    Object[] seventhHandlers;
    int[] fifthTriggers;
    static int applyModelCalls;
    int contentType;
    static int getStringCalls;
    int lastUpdate;
    int lastFrame;
    Object[] sharedHandlers;
    static int readHandlerCalls;
    Object[] eleventhHandlers;
    boolean horizontalFlip;
    int scrollHeight;
    /**
     * Per-row span widths of the clip mask from getContentSprite; maskStarts holds the matching
     * left edges, both indexed from the top of the padded box.
     */
    int[] maskWidths;
    Object[] spareHandlers;
    int[] spareInts;
    int textLineHeight;
    /**
     * Action strings from decode or setAction; entries may be null after setAction grows the
     * array.
     */
    String[] actions;
    int frameStep;
    /**
     * Chooses getModel's source: 0 none, 1 mesh, 2, 3, 4, 6 and 7 delegated; decode forces 1 for
     * model components.
     */
    int modelType;
    int modelFrame;
    static int setSlotValueCalls;
    private short[] recolorTarget;
    /**
     * Slot values; arrays built by decode hold -1 in unset slots.
     */
    int[] slotValues;
    String optionText;
    boolean textShadow;
    int animationId;
    byte widthMode;
    int modelAnimFrame;
    int[] maskStarts;
    Object[] thirteenthHandlers;
    boolean orthographic;
    Object[] eighthHandlers;
    int targetOverSprite;
    static int decodeCalls;
    int rotationX;
    int dragMode;
    /**
     * This component's id; decode takes parentId's high 16 bits from it, so it must be set before
     * decode, and getContentSprite caches the mask under it.
     */
    int uid;
    int modelAnimCycle;
    int lineWidth;
    int baseY;
    Object[] localHandlers;
    Object[] firstHandlers;
    Object[] eighteenthHandlers;
    int rotationY;
    int modelSpin;
    String menuText;
    int previewY;
    int renderPriority;
    static int putStringCalls;
    boolean modelAltMode;
    Object[] secondHandlers;
    Object[] ninthHandlers;
    byte heightMode;
    Object[] sixthHandlers;
    byte[] hotkeyModifiers;
    int updateCycle;
    int previewX;
    int baseWidth;
    Object[] fourthHandlers;
    boolean lineMirrored;
    int modelOffsetX;
    int pressCount;
    int lastClicked;
    static int setTintCalls;
    /**
     * Source colours paired with recolorFrom; null until setTint.
     */
    private short[] tintSource;
    int baseX;
    Object[] deferredHandlers;
    Object[] extraHandlers;
    int textVerticalAlign;
    String id;
    /**
     * Id read by getModel's source for modelType; -1 for none, which type 1 treats as no model.
     */
    int modelId;
    int shadowColor;
    int[] secondTriggers;
    int modelDepth;
    Object[] thirdHandlers;
    int[] thirdTriggers;
    static int putIntCalls;
    boolean verticalFlip;
    int selectedIndex;
    boolean spriteAlpha;
    boolean hasHotkeyModifiers;

    /**
     * Asks RendererFactory for font fontId through renderer, and sets ReferenceCache.ready exactly
     * when that comes back null.
     */
    final BaseRenderer getFont(byte check, RenderBase renderer) {
        try {
            getFontCalls++;
            // The division throws when (check - 78) / 39 is 0, which is check from 40 to 116;
            // setSlotValue's 35 gives -1.
            int guard = -23 % ((check - 78) / 39);
            BaseRenderer font = RendererFactory.createRenderer(renderer, false, -29, fontId);
            ReferenceCache.ready = font == null;
            return font;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.T(" + check + ',' + (renderer != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Returns the fill preview for sizeFlags and the previewX, previewY and previewZ values, built
     * once by factory and later served from PreviewCache.previews. A sizeFlags of -1, the
     * constructor's default, means no fill, and any check other than 458233568 also gives null.
     */
    final Preview getFill(int check, GraphicsContext source, PreviewFactory factory) {
        try {
            getPreviewCalls++;
            if (~sizeFlags == 0)
                return null;
            if (check != 458233568)
                return null;
            // With Java's mod-64 shift distances, the key holds sizeFlags in bits 0 to 15,
            // previewZ in 16 to 31, previewX in 32 to 47 and previewY in 48 to 63, each cut to 16
            // bits. For example sizeFlags 3 and previewZ 1, with X and Y 0, give 0x10003.
            long key = sizeFlags & 0xffffL | (65535L << -1691878576 & (long) previewZ << -413675312
                    | ((long) previewX << 74313312 & 65535L << 458233568 | (long) previewY << 613254704 & 65535L << 1106311792));
            Preview preview = (Preview) PreviewCache.previews.get((byte) 108, key);
            if (preview == null) {
                preview = factory.create(previewX, source, sizeFlags, (byte) 108, previewY, previewZ);
                PreviewCache.previews.put(key, check ^ 0x1b502931, preview);
            }
            return preview;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.H(" + check + ',' + (source != null ? "{...}" : "null") + ',' + (factory != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Places entity at the centre of tile (tileX, tileY) on plane and pushes it onto the front of
     * one of three singly linked lists, linked through entity.parent. When there is no tile, the
     * entity is left unchanged and unlisted.
     */
    static final void addToScene(int plane, int tileX, int tileY, int worldY, SceneActor entity) {
        SceneTile tile = SceneObject.getTile(plane, tileX, tileY);
        if (tile != null) {
            // Tile coordinates become scene units by shifting left by SceneObject4.sceneCount and
            // adding ColourLayerImpl.halfTileSize, so the point lies mid-tile; worldY is stored as
            // the heading.
            entity.tileX = (tileX << SceneObject4.sceneCount) + ColourLayerImpl.halfTileSize;
            entity.heading = worldY;
            entity.priority = (tileY << SceneObject4.sceneCount) + ColourLayerImpl.halfTileSize;
            // An item pile is the tile's occupant, a slot of its own beside the ground decoration
            // (SceneLocation takes it back as a pile): entities standing on the tile are raised by
            // its height, that of its tallest item.
            if (entity instanceof ModelEntity) {
                ModelEntity pile = (ModelEntity) entity;
                pile.height = (short) pile.getMinHeight((byte) 106);
                tile.occupant = pile;
            }
            // Each list has two heads. Index 1 is used while the current levels are
            // RenderCache2.sprites.
            int listIndex = TileRenderer4.cachedSprites == RenderCache2.sprites ? 1 : 0;
            // Blocked entities that are also attackable go on StreamSortUtil.entries. Blocked ones
            // that are not attackable go on RenderCache2.entities and also set
            // ReadablePacketLoader.isReady. All others go on StaticEntities.heads, and each push
            // makes entity the new head.
            if (entity.isBlocked(-108)) {
                if (entity.isAttackable(47)) {
                    entity.parent = StreamSortUtil.entries[listIndex];
                    StreamSortUtil.entries[listIndex] = entity;
                    return;
                }
                entity.parent = RenderCache2.entities[listIndex];
                RenderCache2.entities[listIndex] = entity;
                ReadablePacketLoader.isReady = true;
                return;
            }
            entity.parent = StaticEntities.heads[listIndex];
            StaticEntities.heads[listIndex] = entity;
        }
    }

    /**
     * Reads a component definition from buffer in a fixed order: header and layout, the block for
     * its type, hotkeys, id, actions, slot values, option text, drag and menu fields, target
     * sprites, cursor, params, 21 handler lists and five trigger arrays. A version byte of 255
     * marks the older format (version -1), which stores blocksClicks only for type 0 and lacks
     * textMode, the cursor, the params and the eleventh handler list. A check below 61 returns
     * before anything is read.
     */
    final void decode(int check, ByteReader buffer) {
        int reentryFlag = client.reentryFlag;
        try {
            if (check < 61)
                return;
            decodeCalls++;
            int version = buffer.readUnsignedByte((byte) 64);
            type = buffer.readUnsignedByte((byte) 64);
            if (~version == -256)
                version = -1;
            // A set top bit in the type byte means a typeLabel string follows; the bit is then
            // removed so type holds 0 to 127.
            if ((0x80 & type) != 0) {
                type &= 0x7f;
                typeLabel = buffer.readString(-127);
            }
            contentType = buffer.readUnsignedShort((byte) 108);
            baseX = buffer.readShort(423951304);
            baseY = buffer.readShort(423951304);
            rawWidth = buffer.readUnsignedShort((byte) 102);
            rawHeight = buffer.readUnsignedShort((byte) 121);
            widthMode = buffer.readByte(true);
            heightMode = buffer.readByte(true);
            xMode = buffer.readByte(true);
            yMode = buffer.readByte(true);
            parentId = buffer.readUnsignedShort((byte) 10);
            // The decoded value replaces the low 16 bits of uid, so uid 0x00050003 with 7 gives
            // 0x00050007; 65535 means no parent and becomes -1.
            if (parentId != 65535) {
                parentId = (uid & ~0xffff) - -parentId;
                if (reentryFlag != 0)
                    parentId = -1;
            } else
                parentId = -1;
            // Bit 0 of settings is clickable; bit 1 is blocksClicks in the newer format only
            // (~version <= -1 is version >= 0).
            int settings = buffer.readUnsignedByte((byte) 64);
            if (~version <= -1)
                blocksClicks = ~(2 & settings) != -1;
            clickable = (1 & settings) != 0;
            // Type 0: scroll area size; the older format keeps blocksClicks here as its own byte,
            // true only for 1.
            if (~type == -1) {
                scrollWidth = buffer.readUnsignedShort((byte) 78);
                scrollHeight = buffer.readUnsignedShort((byte) 50);
                if (version < 0)
                    blocksClicks = buffer.readUnsignedByte((byte) 64) == 1;
            }
            // Type 5 (~type == -6): sprite settings. tiled and spriteAlpha are bits 0 and 1 of one
            // byte, and each flip is true only for a byte of exactly 1.
            if (~type == -6) {
                spriteId = buffer.readInt(-16516);
                rotation = buffer.readUnsignedShort((byte) 29);
                int spriteFlags = buffer.readUnsignedByte((byte) 64);
                tiled = ~(spriteFlags & 1) != -1;
                spriteAlpha = (spriteFlags & 2) != 0;
                transparency = buffer.readUnsignedByte((byte) 64);
                borderThickness = buffer.readUnsignedByte((byte) 64);
                shadowColor = buffer.readInt(-16516);
                horizontalFlip = ~buffer.readUnsignedByte((byte) 64) == -2;
                verticalFlip = ~buffer.readUnsignedByte((byte) 64) == -2;
                color = buffer.readInt(-16516);
            }
            // Type 6: a model. modelType is forced to 1 and 65535 becomes -1, which getModel
            // treats as no model. Flag bits: 1 means a transform follows, 2 orthographic, 4
            // modelAltMode, 8 modelHighDetail.
            if (~type == -7) {
                modelType = 1;
                modelId = buffer.readUnsignedShort((byte) 48);
                if (~modelId == -65536)
                    modelId = -1;
                int modelFlags = buffer.readUnsignedByte((byte) 64);
                int hasTransform = ~(modelFlags & 1) != -2 ? 0 : 1;
                orthographic = (2 & modelFlags) == 2;
                modelHighDetail = (8 & modelFlags) == 8;
                modelAltMode = ~(4 & modelFlags) == -5;
                // With reentryFlag 0 only one of the two transform layouts is read. The extended
                // layout adds modelOffsetZ and reads zoom as signed.
                transform: {
                    if (hasTransform != 0) {
                        modelOffsetX = buffer.readShort(423951304);
                        modelOffsetY = buffer.readShort(423951304);
                        rotationX = buffer.readUnsignedShort((byte) 63);
                        rotationY = buffer.readUnsignedShort((byte) 90);
                        rotationZ = buffer.readUnsignedShort((byte) 121);
                        zoom = buffer.readUnsignedShort((byte) 87);
                        if (reentryFlag == 0)
                            break transform;
                    }
                    if (orthographic) {
                        modelOffsetX = buffer.readShort(423951304);
                        modelOffsetY = buffer.readShort(423951304);
                        modelOffsetZ = buffer.readShort(423951304);
                        rotationX = buffer.readUnsignedShort((byte) 39);
                        rotationY = buffer.readUnsignedShort((byte) 115);
                        rotationZ = buffer.readUnsignedShort((byte) 77);
                        zoom = buffer.readShort(423951304);
                    }
                }
                // 65535 means no animation and is stored as -1.
                animationId = buffer.readUnsignedShort((byte) 25);
                if (animationId == 65535)
                    animationId = -1;
                // baseWidth and baseHeight are present in the data only when the matching size
                // mode is non-zero.
                if (~widthMode != -1)
                    baseWidth = buffer.readUnsignedShort((byte) 21);
                if (~heightMode != -1)
                    baseHeight = buffer.readUnsignedShort((byte) 27);
            }
            // Type 4: text. fontId 65535 becomes -1, and textMode is read only in the newer
            // format.
            if (~type == -5) {
                fontId = buffer.readUnsignedShort((byte) 67);
                if (fontId == 65535)
                    fontId = -1;
                text = buffer.readString(-95);
                textLineHeight = buffer.readUnsignedByte((byte) 64);
                textHorizontalAlign = buffer.readUnsignedByte((byte) 64);
                textVerticalAlign = buffer.readUnsignedByte((byte) 64);
                textShadow = ~buffer.readUnsignedByte((byte) 64) == -2;
                color = buffer.readInt(-16516);
                transparency = buffer.readUnsignedByte((byte) 64);
                if (version >= 0)
                    textMode = buffer.readUnsignedByte((byte) 64);
            }
            // Type 3: a rectangle colour, filled only for a byte of 1, then its transparency.
            if (type == 3) {
                color = buffer.readInt(-16516);
                filled = buffer.readUnsignedByte((byte) 64) == 1;
                transparency = buffer.readUnsignedByte((byte) 64);
            }
            // Type 9: a line's width, its colour and a mirrored flag that is true only for 1.
            if (~type == -10) {
                lineWidth = buffer.readUnsignedByte((byte) 64);
                color = buffer.readInt(-16516);
                lineMirrored = ~buffer.readUnsignedByte((byte) 64) == -2;
            }
            // Read here but used only later, to test for target fields and to build actionMask.
            int maskFlags = buffer.readPackedInt(false);
            int hotkey = buffer.readUnsignedByte((byte) 64);
            // Each non-zero byte starts one hotkey and a zero byte ends the list. The byte's high
            // nibble minus 1 is the slot (0 to 10 fit the arrays), and its low nibble becomes bits
            // 8 to 11 of a 12-bit code whose low byte follows. For example 0x23 then 0x41 gives
            // slot 1 and code 0x341, and code 0xfff is stored as -1.
            if (hotkey != 0) {
                hotkeyFlags = new byte[11];
                hotkeyCodes = new int[11];
                hotkeyModifiers = new byte[11];
                int loop;
                if (reentryFlag != 0)
                    loop = 0;
                else
                    loop = 1;
                while (true) {
                    if (loop != 0) {
                        if (~hotkey == -1)
                            break;
                        loop = 0;
                    } else {
                        int slot = (hotkey >> 1510242020) - 1;
                        int code = (buffer.readUnsignedByte((byte) 64) | hotkey << -825911704) & 0xfff;
                        if (code == 4095)
                            code = -1;
                        byte modifier = buffer.readByte(true);
                        if (modifier != 0)
                            hasHotkeyModifiers = true;
                        byte hotkeyFlag = buffer.readByte(true);
                        hotkeyCodes[slot] = code;
                        hotkeyModifiers[slot] = modifier;
                        hotkeyFlags[slot] = hotkeyFlag;
                        hotkey = buffer.readUnsignedByte((byte) 64);
                        loop = 1;
                    }
                }
            }
            id = buffer.readString(-67);
            // One byte holds two counts: the low nibble is the number of action strings, and the
            // high nibble (counts >> 4 after Java's mod-32 shift) is the number of slot entries.
            int counts = buffer.readUnsignedByte((byte) 64);
            int actionCount = counts & 0xf;
            if (~actionCount < -1) {
                actions = new String[actionCount];
                int index = 0;
                int loop;
                if (reentryFlag != 0)
                    loop = 0;
                else
                    loop = 1;
                while (true) {
                    if (loop != 0) {
                        if (~actionCount >= ~index)
                            break;
                        loop = 0;
                    } else {
                        actions[index] = buffer.readString(-85);
                        index++;
                        loop = 1;
                    }
                }
            }
            int slotCount = counts >> 1801564132;
            // The first slot entry also sizes slotValues: a byte lastSlot gives lastSlot + 1
            // entries, all -1 except the one at lastSlot, which takes the short that follows. For
            // example, lastSlot 3 and value 9 give [-1, -1, -1, 9].
            if (~slotCount < -1) {
                int lastSlot = buffer.readUnsignedByte((byte) 64);
                slotValues = new int[lastSlot - -1];
                int index = 0;
                int loop;
                if (reentryFlag != 0)
                    loop = 0;
                else
                    loop = 1;
                while (true) {
                    if (loop != 0) {
                        if (~index <= ~slotValues.length) {
                            slotValues[lastSlot] = buffer.readUnsignedShort((byte) 8);
                            break;
                        }
                        loop = 0;
                    } else {
                        slotValues[index] = -1;
                        index++;
                        loop = 1;
                    }
                }
            }
            // With a count of 2 or more, one more index and value are written into the same array,
            // so that index must not exceed lastSlot.
            if (~slotCount < -2) {
                int slot = buffer.readUnsignedByte((byte) 64);
                slotValues[slot] = buffer.readUnsignedShort((byte) 75);
            }
            // An empty option string is kept as null.
            optionText = buffer.readString(-82);
            if (optionText.equals(""))
                optionText = null;
            dragMode = buffer.readUnsignedByte((byte) 64);
            dragThreshold = buffer.readUnsignedByte((byte) 64);
            dragDeadTime = buffer.readUnsignedByte((byte) 64);
            menuText = buffer.readString(-92);
            int targetParam = -1;
            // When GameClient.extractBits reports target bits, three shorts follow: the target param, sprite
            // and over-sprite. In each, 65535 stands for -1.
            if (~GameClient.extractBits(1096584331, maskFlags) != -1) {
                targetParam = buffer.readUnsignedShort((byte) 113);
                if (~targetParam == -65536)
                    targetParam = -1;
                targetSprite = buffer.readUnsignedShort((byte) 90);
                if (~targetSprite == -65536)
                    targetSprite = -1;
                targetOverSprite = buffer.readUnsignedShort((byte) 22);
                if (~targetOverSprite == -65536)
                    targetOverSprite = -1;
            }
            // Newer format only; 65535 means no hover cursor and is stored as -1.
            if (version >= 0) {
                hoverCursor = buffer.readUnsignedShort((byte) 36);
                if (hoverCursor == 65535)
                    hoverCursor = -1;
            }
            // Built from maskFlags and targetParam, which stays -1 when no target fields were
            // read, replacing the constructor's empty entry.
            actionMask = new TransformFlags(maskFlags, targetParam);
            // Newer format: int params (packed key, int value) and then string params (packed key,
            // text value) are inserted into paramTable, which is created here if it does not exist
            // yet.
            if (version >= 0) {
                if (paramTable == null)
                    paramTable = new NodeRing2(16);
                int intParamCount = buffer.readUnsignedByte((byte) 64);
                int index = 0;
                int loop;
                if (reentryFlag != 0)
                    loop = 0;
                else
                    loop = 1;
                while (true) {
                    if (loop != 0) {
                        if (index >= intParamCount) {
                            int stringParamCount = buffer.readUnsignedByte((byte) 64);
                            int stringIndex = 0;
                            int stringLoop;
                            if (reentryFlag != 0)
                                stringLoop = 0;
                            else
                                stringLoop = 1;
                            while (true) {
                                if (stringLoop != 0) {
                                    if (stringIndex >= stringParamCount)
                                        break;
                                    stringLoop = 0;
                                } else {
                                    int key = buffer.readPackedInt(false);
                                    String value = buffer.readText((byte) 89);
                                    paramTable.insertAfter(4070, key, new RenderCache(value));
                                    stringIndex++;
                                    stringLoop = 1;
                                }
                            }
                            break;
                        }
                        loop = 0;
                    } else {
                        int key = buffer.readPackedInt(false);
                        int value = buffer.readInt(-16516);
                        paramTable.insertAfter(4070, key, new IntParam(value));
                        index++;
                        loop = 1;
                    }
                }
            }
            // The 21 handler lists follow in a fixed order. The older format has no eleventh list,
            // so eleventhHandlers keeps whatever it held before this call.
            firstHandlers = readHandler(buffer, true);
            secondHandlers = readHandler(buffer, true);
            thirdHandlers = readHandler(buffer, true);
            fourthHandlers = readHandler(buffer, true);
            fifthHandlers = readHandler(buffer, true);
            sixthHandlers = readHandler(buffer, true);
            seventhHandlers = readHandler(buffer, true);
            eighthHandlers = readHandler(buffer, true);
            ninthHandlers = readHandler(buffer, true);
            tenthHandlers = readHandler(buffer, true);
            if (~version <= -1)
                eleventhHandlers = readHandler(buffer, true);
            twelfthHandlers = readHandler(buffer, true);
            thirteenthHandlers = readHandler(buffer, true);
            fourteenthHandlers = readHandler(buffer, true);
            fifteenthHandlers = readHandler(buffer, true);
            sixteenthHandlers = readHandler(buffer, true);
            seventeenthHandlers = readHandler(buffer, true);
            eighteenthHandlers = readHandler(buffer, true);
            nineteenthHandlers = readHandler(buffer, true);
            twentiethHandlers = readHandler(buffer, true);
            twentyFirstHandlers = readHandler(buffer, true);
            // Five trigger id arrays come last, each null when its count is zero.
            firstTriggers = readIntArray(buffer, -117);
            secondTriggers = readIntArray(buffer, -114);
            thirdTriggers = readIntArray(buffer, -125);
            fourthTriggers = readIntArray(buffer, 64);
            fifthTriggers = readIntArray(buffer, -121);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.F(" + check + ',' + (buffer != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Sets slot index to value, growing slotValues to index + 1 when needed. Old entries are
     * copied and new entries before index are filled with -1, so [4, 7] with index 4 becomes [4,
     * 7, -1, -1, value]. When no array existed, the new entries stay 0 instead. A check other than
     * 67 first calls getFont with 35 and no renderer.
     */
    final void setSlotValue(int index, byte check, int value) {
        int reentryFlag = client.reentryFlag;
        try {
            setSlotValueCalls++;
            if (check != 67)
                getFont((byte) 35, null);
            if (slotValues == null || slotValues.length <= index) {
                int[] grown = new int[1 + index];
                if (slotValues != null) {
                    int copied = 0;
                    int loop;
                    if (reentryFlag != 0)
                        loop = 0;
                    else
                        loop = 1;
                    while (true) {
                        if (loop != 0) {
                            if (~slotValues.length >= ~copied) {
                                int length = slotValues.length;
                                int fillLoop;
                                if (reentryFlag != 0)
                                    fillLoop = 0;
                                else
                                    fillLoop = 1;
                                while (true) {
                                    if (fillLoop != 0) {
                                        if (~index >= ~length)
                                            break;
                                        fillLoop = 0;
                                    } else {
                                        grown[length] = -1;
                                        length++;
                                        fillLoop = 1;
                                    }
                                }
                                break;
                            }
                            loop = 0;
                        } else {
                            grown[copied] = slotValues[copied];
                            copied++;
                            loop = 1;
                        }
                    }
                }
                slotValues = grown;
            }
            slotValues[index] = value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.O(" + index + ',' + check + ',' + value + ')'));
        }
    }

    /**
     * Returns the string parameter stored under id, or fallback when there is no table or no
     * entry; the entry is cast to RenderCache, so it must have been stored as a string.
     */
    final String getString(String fallback, int id, boolean clear) {
        try {
            getStringCalls++;
            if (paramTable == null)
                return fallback;
            if (clear)
                secondTriggers = null;
            RenderCache renderCache = (RenderCache) paramTable.get(110, id);
            if (renderCache == null)
                return fallback;
            return renderCache.name;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.R(" + (fallback != null ? "{...}" : "null") + ',' + id + ',' + clear + ')'));
        }
    }

    /**
     * Records recolour pair index 0 to 4; getModel passes recolorTo[index] (replacement) and
     * recolorTarget[index] (target) to replaceTexture in that order. An index of 5 or more is
     * ignored, both arrays are allocated together at size 5, and clearId also sets id to null.
     */
    final void setRecolor(short target, int index, short replacement, boolean clearId) {
        try {
            setRecolorCalls++;
            if (~index <= -6)
                return;
            if (recolorTo == null) {
                recolorTo = new short[5];
                recolorTarget = new short[5];
            }
            recolorTo[index] = replacement;
            if (clearId)
                id = null;
            recolorTarget[index] = target;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.G(" + target + ',' + index + ',' + replacement + ',' + clearId + ')'));
        }
    }

    /**
     * Drops the shared layers array unless keep is true.
     */
    public static void clearLayers(boolean keep) {
        try {
            if (keep)
                return;
            layers = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.I(" + keep + ')'));
        }
    }

    /**
     * Builds the drawable for spriteId with its flips, border, outline and shadow applied, caching
     * it in ModeController2.largeCache under a key of those settings. A sprite not yet loaded sets
     * ReferenceCache.ready and gives null.
     */
    final Drawable getSprite(int check, RenderBase renderer) {
        try {
            getSpriteCalls++;
            ReferenceCache.ready = false;
            // Once Java reduces the shift distances mod 64, the terms are added, not ORed:
            // spriteId at bit 0, spriteAlpha at bit 35, borderThickness from bit 36,
            // horizontalFlip at 38, verticalFlip at 39 and shadowColor from bit 40. For example,
            // spriteId 12 with only horizontalFlip set gives 12 + 2^38.
            long key = ((!verticalFlip ? 0L : 1L) << -891273817) + (((!horizontalFlip ? 0L : 1L) << -1684201050) + spriteId
                    - -((spriteAlpha ? 1L : 0L) << -2014191325) + (((long) borderThickness << -875607772) - -((long) shadowColor << 1060798184)));
            Drawable cached = (Drawable) ModeController2.largeCache.get((byte) 127, key);
            if (cached != null)
                return cached;
            CacheEntry sprite = CacheEntry.load(Archives.sprites, spriteId, 0);
            if (sprite == null) {
                ReferenceCache.ready = true;
                return null;
            }
            // Flips are applied before any expansion, so the outline and shadow follow the flipped
            // image.
            if (horizontalFlip)
                sprite.flipHorizontal();
            if (verticalFlip)
                sprite.flipVertical();
            // With reentryFlag 0 only one expansion runs: borderThickness pixels when it is
            // positive, otherwise 1 pixel when shadowColor is non-zero (~shadowColor != -1), so
            // the shadow has room.
            border: {
                if (borderThickness > 0) {
                    sprite.expand(borderThickness);
                    if (client.reentryFlag == 0)
                        break border;
                }
                if (~shadowColor != -1)
                    sprite.expand(1);
            }
            // A border of 1 gives outline(1), and a border of 2 or more also adds
            // outline(16777215).
            if (borderThickness >= 1)
                sprite.outline(1);
            if (~borderThickness <= -3)
                sprite.outline(16777215);
            // The shadow colour gets its top byte set before use.
            if (shadowColor != 0)
                sprite.shadow(0xff000000 | shadowColor);
            Drawable result = renderer.createDrawable(sprite, true);
            // The entry's cache weight is 4 * width * height of the result, so a 20 by 10 drawable
            // weighs 800.
            ModeController2.largeCache.putSized(check, result, key, 4 * result.getWidth() * result.getHeight());
            return result;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.A(" + check + ',' + (renderer != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Returns the int parameter stored under id, or fallback when there is no table or no entry;
     * the entry is cast to IntParam.
     */
    final int getInt(boolean valid, int fallback, int id) {
        try {
            getIntCalls++;
            if (paramTable == null)
                return fallback;
            if (!valid)
                return 26;
            IntParam param = (IntParam) paramTable.get(119, id);
            if (param == null)
                return fallback;
            return param.value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, ("ofa.P(" + valid + ',' + fallback + ',' + id + ')'));
        }
    }

    /**
     * Defaults used until decode or run-time code changes them: no sprite, font, animation or
     * target sprites (-1), uid -1, and modelType 1. sizeFlags is -1, so getFill returns null.
     * actionMask starts as OverlayRenderer.emptyEntry, and the drag dead time comes from
     * Preview.defaultDragDeadTime.
     */
    public ObjectDef() {
        actionMask = OverlayRenderer.emptyEntry;
        layerDepth = 1;
        scrollY = 0;
        clickable = false;
        textMode = 0;
        rotationZ = 0;
        rawWidth = 0;
        innerHeight = 0;
        frameCycle = 0;
        color = 0;
        hasHandlers = false;
        frameStep = 1;
        animTick = 0;
        targetSprite = -1;
        hidden = false;
        linkedId = -1;
        fontId = -1;
        frameIndex = 0;
        refreshCount = 0;
        dragMode = 0;
        modelType = 1;
        targetOverSprite = -1;
        modelHighDetail = false;
        sizeFlags = -1;
        borderThickness = 0;
        modelFrame = 0;
        modelAnimCycle = 0;
        rawHeight = 0;
        dragDeadTime = Preview.defaultDragDeadTime;
        transparency = 0;
        modelSpin = 0;
        parent = null;
        tiled = false;
        filled = false;
        yMode = 0;
        textShadow = false;
        contentType = 0;
        hovered = false;
        textLineHeight = 0;
        modelAnimFrame = 0;
        renderPriority = 2;
        rotationY = 0;
        pendingAnim = 0;
        xMode = 0;
        active = false;
        textHorizontalAlign = 0;
        menuText = "";
        loopDelay = 1;
        lastFrame = -1;
        rotation = 0;
        spriteId = -1;
        baseY = 0;
        scrollX = 0;
        modelAltMode = false;
        hoveredChild = -1;
        lineMirrored = false;
        y = 0;
        widthMode = 0;
        rotationX = 0;
        lastClicked = -1;
        uid = -1;
        lineWidth = 1;
        scrollWidth = 0;
        pressCount = 0;
        heightMode = 0;
        updateCycle = 0;
        scrollHeight = 0;
        baseX = 0;
        modelOffsetY = 0;
        modelOffsetX = 0;
        lastSprite = -1;
        animationId = -1;
        dragThreshold = 0;
        textVerticalAlign = 0;
        shadowColor = 0;
        id = "";
        selectedIndex = -1;
        spriteAlpha = false;
        modelDepth = 0;
        hasHotkeyModifiers = false;
        baseWidth = 0;
        hoverCursor = -1;
    }

    /** Position and size in the parent, worked out from baseX/baseY, rawWidth/rawHeight and the modes by the layout. */
    int x;
    int width;
    int height;
    /** Item shown by the component (-1 for none) and its amount, set at run time. */
    int itemId = -1;
    int itemAmount;
    int itemStackMode;
    /** Whether a model component shows the local player's appearance. */
    boolean usePlayerAppearance;
    /** Camera offsets of a perspective model component. */
    int cameraOffsetX;
    int cameraOffsetY;
    /** Scroll offsets of a tiled fill texture. */
    int scrollTextureX;
    int scrollTextureY;
    /** Variant of the model set with modelType and modelId. */
    int modelVariant;
    /** Draw cycle and redraw-bounds slot stamped when the component was last drawn. */
    int lastCycle;
    int boundsIndex;
    /** Scene entities gathered for depth sorting each frame. */
    static SceneActor[] shapeCache;

    /**
     * Call counters that StateFlag zeroes.
     */
    static int valleyBirchCount;
    static int cedarDuneCount;
    static int yewCount;
    static int lagoonBirchCount;
    static int limeCedarCount;
    static int tundraCount;
    static int yonderCount;
    static int zincCount;
    static int amberBirchCount;
    static int zenithBirchCount;
    static int nebulaCedarCount;
    static int nebulaBirchCount;
    static int orbitCount;
    static int tundraBirchCount;
    static int pineDuneCount;
    static int uplandCount;
    static int yewCedarCount;
    static int hazelBirchCount;
    static int cedarBirchCount;

    /** The update-server session: client.initGame creates it and the cache connection hands it each new stream; it counts the failed connections and keeps the last failure code. */
    static ProtocolSession js5Session;

    /** Script run once for each key typed this tick while the component is handled (the key code and character go with it). */
    Object[] keyHandlers;

    /** Script run every tick that SceneController.initialized is set. */
    Object[] frameHandlers;

    /** Script run when the layout changes the component's size (Scene). */
    Object[] cachedObjects;

    /** Script run when an option of the component is chosen (TextureData, Flags). */
    Object[] faceObjects;

    /** The varp change count (VarpChangeCounter.count) up to which the varp triggers have been checked. */
    int varpCycle;

    /** The inventory change count (SceneActor.mode) up to which the inventory triggers have been checked. */
    int inventoryCycle;

    /** The stat change count (ModelData3.counter) up to which the stat triggers have been checked. */
    int statCycle;

    /** The varc change count (BlockCache.mode) up to which the varc triggers have been checked. */
    int varcCycle;

    /** The string change count (StringChangeCounter.count) up to which the string triggers have been checked. */
    int varcStringCycle;

    /** The event count (OverlayTileSet.baseOffset) at which the change scripts last ran for this component. */
    int eventCycle;

    /** Per hotkey, the tick from which it may fire again (Integer.MAX_VALUE until the key is released). */
    int[] hotkeyReadyCycles;
}
