/**
 * Definition decoded from an opcode stream by readEntries, then completed by clearCaches, and
 * turned into toolkit models through three loader caches: largeCache per mesh list, and auxCache
 * and smallCache per definition, shape and rotation. Loops that begin with a skip flag taken from
 * client.reentryFlag run their first pass without the bound test when that flag is nonzero. With
 * it zero they are ordinary bounded loops. Throughout, ~x != -1 means x != 0, and ~x == -(n + 1)
 * means x == n.
 */
final class ModelDefinition {

    private int offsetX = 0;
    /**
     * Starts at 0. Opcodes 21, 81, 93 or 162, 94 and 95 set it to 1, 2, 3, 4 and 5. Any nonzero
     * value makes buildModel and buildCachedModel call drawLayer with renderModeValue. The value 3
     * also forces flag bits 7.
     */
    byte renderMode;
    /**
     * Each of the static int counters, loadCount among them, is only incremented, once on entry to
     * a single method; loadCount counts calls to checkFaceTypes.
     */
    static int loadCount;
    static int[] tempColours = new int[14];
    static int buildCount;
    /**
     * Read by opcode 24 as an unsigned short, with 65535 stored as -1. Any other value makes
     * clearCaches set active, and containsColour compares it with its argument.
     */
    int alphaIndex;
    private short[] faceTexU;
    static int hashCalls;
    /**
     * Parallel to faceVertices: entry i is the shape type of group i, and faceVertices[i] lists
     * that group's mesh ids. Opcodes 1 and 5 fill both, replacing any earlier groups.
     * buildFaceModel and checkFaceTypes use the first group whose type equals the requested shape.
     */
    byte[] faceGroups;
    int faceCount;
    int occlusionType;
    int id;
    int width;
    int vertexCount;
    int length = 1;
    boolean active;
    int contrast;
    /**
     * Stays -1 until opcode 75 reads it. Otherwise clearCaches derives it: 1 when clipType is not
     * 0, else 0.
     */
    int supportsItems;
    int[][] faceVertices;
    private int scaleY;
    private byte tintAmount;
    static int flagQueries;
    static int faceModelCount;
    /**
     * Sum of the opcode 106 weights. pickRandomEntry draws its target from the range 0 up to, but
     * not including, this sum.
     */
    private int totalWeight;
    /**
     * Opcodes 164 to 166 set translateX, translateY and translateZ as signed shorts, unscaled.
     * buildModel and buildCachedModel apply them after the cache lookup. Each nonzero axis adds
     * flag bit 1, 2 or 4 to the request.
     */
    private int translateX;
    boolean minimapFlag;
    int transformRotate;
    int soundMinDelay;
    int occlusionOffset;
    /**
     * Opcode 42 bytes. While index i lies inside this array, buildFaceModel replaces colour
     * faceShadeU[i] with GeometryCache.lookupTable[faceAlpha[i] & 0xff]. It does this instead of
     * using the faceTexW or colour-map entry.
     */
    private byte[] faceAlpha;
    /**
     * Passed to drawLayer together with renderMode. Opcode 81 stores its byte times 256 (3 gives
     * 768). Opcode 93 stores an unsigned short, 95 a signed short and 162 an int. Without any of
     * them it stays -1.
     */
    private int renderModeValue;
    /**
     * tintHue, tintSaturation, tintLightness and tintAmount come from opcode 163. buildFaceModel
     * recolours only when tintAmount is nonzero, and passes the amount masked with 0xFF, so a byte
     * of -1 becomes 255.
     */
    private byte tintHue;
    /**
     * Weights parallel to animationIds, one unsigned byte each, read by opcode 106.
     * pickRandomEntry subtracts them in order to find the chosen entry.
     */
    private int[] faceColourSubs;
    short[] faceTexV;
    static int decodeCount;
    int[] ambientSounds;
    static int shadeQueries;
    int soundMaxDelay;
    private byte tintLightness;
    int soundRadius;
    static double scaleFactor;
    static int encodeCount;
    int mapIconId;
    int soundVolume;
    private int scaleZ;
    static int queryCount;
    boolean passable;
    boolean mirrored;
    static int opcodeDecodeCount;
    /**
     * Supplies the three model caches and secondaryArchive, from which mesh files are read. It
     * also provides loadModel for child definitions, and the lowMemory and active flags consulted
     * while decoding.
     */
    ModelCache3 loader;
    boolean membersOnly;
    boolean castsShadow;
    /**
     * Holds both EntryIndex and RenderCache values from opcode 249 under one key space. getMappedValue
     * and resolveName each cast to one of the two types.
     */
    private NodeRing2 labelMap;
    /**
     * Opcode 40 pairs: faceShadeU[i] is the colour searched for in the model, and faceTexW[i] is
     * its default replacement. A non-null array adds flag 0x4000 in buildFaceModel.
     */
    private short[] faceShadeU;
    /**
     * Opcode 106 ids, weighted by faceColourSubs. pickRandomEntry draws one of them, and
     * containsColour searches them.
     */
    int[] animationIds;
    static int opcodeCount;
    /**
     * Defaults to 2. Opcode 17 sets it to 0 and opcode 27 sets it to 1. clearCaches uses it to
     * derive supportsItems.
     */
    int clipType;
    static int spareCount;
    int decorOffset;
    private int offsetY;
    boolean randomizeStart;
    static int resetCount;
    int soundMinRate;
    static AnimationSequence[] errorCache = new AnimationSequence[14];
    boolean alwaysAnimate;
    boolean obstructsGround;
    /**
     * Stays -1 until opcode 19 reads it. Otherwise clearCaches resolves it to 0 or 1.
     */
    int interactive;
    boolean delayedShading;
    int textureScale;
    static int childQueryCount;
    static int createCount;
    int textCount;
    int soundMaxRate;
    boolean adjustToTerrain;
    String displayName;
    int occlusionHeight;
    /**
     * Set by opcodes 77 and 92, with 65535 stored as -1. getChildModel compares groupId with it
     * and passes it to getVarbit.
     */
    private int childRefA;
    static Drawable[] drawables;
    private int scaleX;
    static int applyCount;
    /**
     * Built by opcode 77 or 92 with count + 2 slots. Slots 0 to count hold the ids read, with
     * 65535 stored as -1. The last slot holds the default child. getChildModel indexes the first
     * part and falls back on the last slot.
     */
    int[] transformIds;
    int[] faceTexIndex;
    private byte tintSaturation;
    short[] faceTexW;
    static int overlayCount;
    /**
     * Opcode 78 unsigned short. hasSound treats any value other than -1 as a sound.
     */
    int groupRef;
    boolean flipMapScene;
    /**
     * Set by opcodes 77 and 92, with 65535 stored as -1. When it is not -1 and groupId equals
     * childRefA, getChildModel takes the index from getVarp with it.
     */
    private int groupRefB;
    boolean blocksDecoration;
    static int matchCount;
    int secondaryCursorOption;
    int accessFlags;
    boolean solid;
    private int translateY;
    int secondaryCursor;
    private int ambient;
    int faceCountB;
    private int offsetZ;
    boolean hasOutline;
    /**
     * Five slots, filled by opcodes 30 to 34 and 150 to 154. Any non-null slot makes clearCaches
     * set interactive to 1 when no opcode 19 was read.
     */
    String[] labels;
    private int translateZ;
    boolean hasFlip;

    /**
     * Sets the values each definition starts with before readEntries. -1 marks a field as unset;
     * clearCaches later resolves interactive and supportsItems. A scale of 128 with zero offsets
     * lets buildFaceModel skip scale and translate.
     */
    public ModelDefinition() {
        width = 1;
        translateX = 0;
        faceColourSubs = null;
        soundMaxDelay = 0;
        tintAmount = 0;
        totalWeight = 0;
        active = false;
        occlusionOffset = 0;
        castsShadow = true;
        scaleZ = 128;
        faceCount = -1;
        clipType = 2;
        soundRadius = 0;
        scaleY = 128;
        mapIconId = -1;
        randomizeStart = true;
        animationIds = null;
        alphaIndex = -1;
        renderMode = 0;
        vertexCount = -1;
        renderModeValue = -1;
        obstructsGround = false;
        offsetY = 0;
        soundMaxRate = 256;
        transformRotate = -1;
        soundVolume = 255;
        adjustToTerrain = false;
        interactive = -1;
        alwaysAnimate = false;
        delayedShading = false;
        childRefA = -1;
        scaleX = 128;
        // The four-letter string "null", not a null reference, so displayName is a String even
        // when no opcode 2 is read.
        displayName = "null";
        occlusionType = -1;
        textCount = 0;
        decorOffset = 64;
        occlusionHeight = 960;
        soundMinDelay = 0;
        groupRefB = -1;
        flipMapScene = false;
        secondaryCursorOption = -1;
        groupRef = -1;
        minimapFlag = false;
        contrast = 0;
        passable = false;
        mirrored = false;
        textureScale = 0;
        soundMinRate = 256;
        translateY = 0;
        supportsItems = -1;
        blocksDecoration = true;
        faceCountB = 0;
        solid = false;
        membersOnly = false;
        accessFlags = 0;
        secondaryCursor = -1;
        ambient = 0;
        offsetZ = 0;
        labels = new String[5];
        translateZ = 0;
        hasFlip = false;
        hasOutline = false;
    }

    /**
     * Advances reader past a block without keeping any of it. The block is a count byte, then for
     * each entry one skipped byte, a length byte n and 2 * n more bytes. Example: count 1, one
     * byte, n = 2, then four bytes, which skips 7 bytes in all.
     */
    private final void skipEntries(ByteReader reader, byte check) {
        int flowFlag = client.reentryFlag;
        try {
            // Both callers here pass -22 or -77, so offsetZ is left as it is.
            if (check > -8) {
                offsetZ = -28;
            }
            applyCount++;
            int count = reader.readUnsignedByte((byte) 64);
            int i = 0;
            boolean skipCheck = flowFlag != 0;
            while (skipCheck || i < count) {
                skipCheck = false;
                reader.position++;
                int n = reader.readUnsignedByte((byte) 64);
                reader.position += 2 * n;
                i++;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.C(").append(reader != null ? "{...}" : "null").append(',').append(check)
                    .append(')').toString());
        }
    }

    /**
     * Returns the model for one placement. The face model is taken from auxCache, or built by
     * buildFaceModel and cached. Animation, the shape 10 turn, drawLayer and translation are then
     * added on top of the cached entry. Returns null when buildFaceModel finds nothing to build.
     */
    final Model buildModel(GL primary, boolean copied, int flags, int rotation, int frame,
            AnimationSequence animator, GL secondary, TextureData override, int worldX, int worldZ,
            int worldY, int frameCycle, int shape, int nextFrame, RenderBase toolkit) {
        try {
            // Shapes accepted by SceneController.isInRange are built and cached as shape 4.
            if (SceneController.isInRange(-14916, shape)) {
                shape = 4;
            }
            buildCount++;
            // Java masks int shift counts to five bits, so this is rotation + id << 10 + shape <<
            // 3, ORed with slotIndex << 29. The OR is done in int and widened to long. The
            // override offset is ORed in below with a shift of 0.
            long key = (long) (rotation + (id << 1480361482) + (shape << -534782877))
                    | toolkit.slotIndex << -637402531;
            // Keeps the caller's flags before any bits are added. setSpeed at the end gets this
            // value, not the widened set.
            int colour = flags;
            if (override != null) {
                key |= override.offset << 1769627936;
            }
            if (animator != null) {
                // The animator may need extra flags for the frames it will apply, so they are
                // requested from the cache as well.
                flags |= animator.getRequiredFlags(65535, false, nextFrame, frame);
            }
            // A non-default renderMode, or a nonzero translate value, needs the matching axis
            // bits: 1 for X, 2 for Y and 4 for Z. renderMode 3 always takes all three.
            if (renderMode != 3) {
                if (renderMode != 0 || ~translateY != -1) {
                    flags |= 2;
                }
                if (translateX != 0) {
                    flags |= 1;
                }
                if (~translateZ != -1) {
                    flags |= 4;
                    if (client.reentryFlag != 0) {
                        flags |= 7;
                    }
                }
            } else {
                flags |= 7;
            }
            // Shape 10 with rotation above 3. The same case gets rotateY(2048) below.
            if (~shape == -11 && ~rotation < -4) {
                flags |= 5;
            }
            Model tempModel;
            // auxCache is shared, so every get and put on it holds its lock.
            synchronized (loader.auxCache) {
                tempModel = (Model) loader.auxCache.get((byte) 121, key);
            }
            // A cached entry is reused only when missingFlags reports nothing missing for its
            // flags. Otherwise the request is passed through mergeFlags with the old entry's
            // flags, and the rebuilt model replaces it under the same key.
            if (tempModel == null || ~toolkit.missingFlags(tempModel.getOffsetX(), flags) != -1) {
                if (tempModel != null) {
                    flags = toolkit.mergeFlags(flags, tempModel.getOffsetX());
                }
                // buildFaceModel returns null when no face group matches the shape or a mesh file
                // cannot be loaded. In that case nothing is cached and null is returned.
                tempModel = buildFaceModel(toolkit, shape, (byte) 44, rotation, override, flags);
                if (tempModel == null) {
                    return null;
                }
                synchronized (loader.auxCache) {
                    loader.auxCache.put(key, 16337, tempModel);
                }
            }
            // Holds true once tempModel is a child from createChild or animate, or when the caller
            // passes copied as true. The first later step that modifies the model takes a child
            // only while it is still false.
            boolean scaled = copied;
            if (animator != null) {
                // Only the quarter turn rotation & 3 is passed on, so rotation 5 becomes 1.
                tempModel = animator.animate(frame, tempModel, frameCycle, (byte) -101, flags, (byte) 1, nextFrame,
                        rotation & 3);
                scaled = true;
            }
            if (~shape == -11 && rotation > 3) {
                if (!scaled) {
                    scaled = true;
                    tempModel = tempModel.createChild((byte) 3, flags, true);
                }
                // Shape 10 with rotation above 3 gets an extra rotateY(2048) on top of the quarter
                // turns.
                tempModel.rotateY(2048);
            }
            if (renderMode != 0) {
                if (!scaled) {
                    tempModel = tempModel.createChild((byte) 3, flags, true);
                    scaled = true;
                }
                tempModel.drawLayer(renderMode, renderModeValue, primary, secondary,
                        worldX, worldY, worldZ);
            }
            if (translateX != 0 || translateY != 0 || translateZ != 0) {
                if (!scaled) {
                    scaled = true;
                    tempModel = tempModel.createChild((byte) 3, flags, true);
                }
                tempModel.translate(translateX, translateY, translateZ);
            }
            // setSpeed runs only when scaled is true. An untouched cached entry returned as it is
            // keeps the flags it was built with.
            if (scaled) {
                tempModel.setSpeed(colour);
            }
            return tempModel;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.L(").append(primary != null ? "{...}" : "null").append(',').append(copied)
                    .append(',').append(flags).append(',').append(rotation).append(',').append(frame).append(',')
                    .append(animator != null ? "{...}" : "null").append(',')
                    .append(secondary != null ? "{...}" : "null").append(',')
                    .append(override != null ? "{...}" : "null").append(',').append(worldX).append(',')
                    .append(worldZ).append(',').append(worldY).append(',').append(frameCycle).append(',')
                    .append(shape).append(',').append(nextFrame).append(',')
                    .append(toolkit != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Returns the int stored by opcode 249 under key. Returns fallback when no opcode 249 was
     * decoded or the key has no entry.
     */
    final int getMappedValue(byte check, int fallback, int key) {
        try {
            matchCount++;
            if (labelMap == null) {
                return fallback;
            }
            EntryIndex mapping = (EntryIndex) labelMap.get(111, key);
            if (mapping == null) {
                return fallback;
            }
            int n2 = (check + 44) / 49;
            n2 = -30 % n2;
            return mapping.value;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.H(").append(check).append(',').append(fallback).append(',').append(key)
                    .append(')').toString());
        }
    }

    /**
     * Returns one of animationIds, each with probability weight / totalWeight, or -1 when no
     * opcode 106 was read.
     */
    final int pickRandomEntry(int check) {
        int flowFlag = client.reentryFlag;
        try {
            // A check of 63 or less discards faceVertices before the draw.
            if (check <= 63) {
                faceVertices = null;
            }
            createCount++;
            if (animationIds != null) {
                // The target is uniform over the range 0 to totalWeight - 1 after truncation.
                int targetWeight = (int) (Math.random() * totalWeight);
                int i = 0;
                // the entry whose weight range contains the target is returned
                boolean skipCheck = flowFlag != 0;
                while (true) {
                    // ~w < ~t means w > t. Example: weights 3 and 5 and a target of 4. Index 0
                    // fails because 3 is not above 4, so the target drops to 1. Index 1 returns,
                    // because 5 is above 1.
                    if (!skipCheck && ~faceColourSubs[i] < ~targetWeight) {
                        return animationIds[i];
                    }
                    skipCheck = false;
                    targetWeight -= faceColourSubs[i];
                    i++;
                }
            }
            return -1;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lp.B(").append(check).append(')').toString());
        }
    }

    /**
     * Like buildModel, but cached per placement in smallCache as a MaskBuilder, with an optional
     * shadow from wrap(null). The returned object is always RenderBase.sharedEntry, which every call
     * overwrites. Callers must take painter and loader out of it before calling again.
     */
    final MaskBuilder buildCachedModel(int worldX, GL primary, int shape, int flags, boolean withShadow,
            RenderBase toolkit, byte check, GL secondary, TextureData override, int worldY, int rotation,
            int worldZ) {
        int flowFlag = client.reentryFlag;
        try {
            // A check above -52 runs clearCaches(116) first.
            if (check > -52) {
                clearCaches((byte) 116);
            }
            decodeCount++;
            if (SceneController.isInRange(-14916, shape)) {
                shape = 4;
            }
            // The key uses the same layout as in buildModel: rotation + id << 10 + shape << 3,
            // ORed with slotIndex << 29 and the override offset.
            long key = (long) ((shape << 567056035) + ((id << -1688952662) + rotation))
                    | toolkit.slotIndex << -1146630435;
            if (override != null) {
                key |= override.offset << 880652384;
            }
            int requiredFlags = flags;
            // renderMode 3 needs all three axis bits. Other modes add only the bits their own
            // settings call for.
            if (~renderMode == -4) {
                requiredFlags |= 7;
            }
            if (~renderMode != -4 || flowFlag != 0) {
                if (renderMode != 0 || ~translateY != -1) {
                    requiredFlags |= 2;
                }
                if (~translateX != -1) {
                    requiredFlags |= 1;
                }
                if (~translateZ != -1) {
                    requiredFlags |= 4;
                }
            }
            if (withShadow) {
                // 0x40000 is requested when a shadow is wanted, so the cached painter is built
                // with it.
                requiredFlags |= 0x40000;
            }
            MaskBuilder cachedResult;
            synchronized (loader.smallCache) {
                cachedResult = (MaskBuilder) loader.smallCache.get((byte) 109, key);
            }
            Model tempModel = cachedResult != null ? cachedResult.painter : null;
            Loader2 shadow = null;
            Model modelVariant;
            // A hit with nothing missing is reused as it is. If a shadow is now wanted and the
            // entry has none, wrap(null) makes one and stores it back into the cached entry, so
            // later calls reuse it.
            if (tempModel != null && toolkit.missingFlags(tempModel.getOffsetX(), requiredFlags) == 0) {
                shadow = cachedResult.loader;
                modelVariant = cachedResult.painter;
                if (withShadow && shadow == null) {
                    shadow = cachedResult.loader = modelVariant.wrap(null);
                }
            } else {
                if (tempModel != null) {
                    requiredFlags = toolkit.mergeFlags(requiredFlags, tempModel.getOffsetX());
                }
                int renderFlags = requiredFlags;
                // Bit 5 goes only to buildFaceModel. The cached painter's setSpeed below gets
                // requiredFlags without it.
                if (~shape == -11 && ~rotation < -4) {
                    renderFlags |= 5;
                }
                modelVariant = buildFaceModel(toolkit, shape, (byte) 44, rotation, override, renderFlags);
                if (modelVariant == null) {
                    return null;
                }
                // Unlike buildModel, the shape 10 turn is applied before caching, so the
                // smallCache entry already carries it.
                if (shape == 10 && ~rotation < -4) {
                    modelVariant.rotateY(2048);
                }
                if (withShadow) {
                    shadow = modelVariant.wrap(null);
                }
                modelVariant.setSpeed(requiredFlags);
                MaskBuilder newEntry = new MaskBuilder();
                newEntry.painter = modelVariant;
                newEntry.loader = shadow;
                synchronized (loader.smallCache) {
                    loader.smallCache.put(key, 16337, newEntry);
                }
            }
            // needsModification is true when renderMode is nonzero and either GL is given.
            // needsRotation is true when any translate value is nonzero.
            boolean needsModification = ~renderMode != -1 && (secondary != null || primary != null);
            boolean needsRotation = ~translateX != -1 || ~translateY != -1 || ~translateZ != -1;
            if (needsModification || needsRotation) {
                // drawLayer and translate run on a child from createChild, not on the painter held
                // in smallCache.
                modelVariant = modelVariant.createChild((byte) 0, requiredFlags, true);
                if (needsModification) {
                    modelVariant.drawLayer(renderMode, renderModeValue, secondary, primary,
                            worldX, worldY, worldZ);
                }
                if (needsRotation) {
                    modelVariant.translate(translateX, translateY, translateZ);
                }
                modelVariant.setSpeed(flags);
                if (flowFlag != 0) {
                    modelVariant = modelVariant.createChild((byte) 0, flags, true);
                }
            } else {
                // With nothing to change, the caller still gets a child with its own flags rather
                // than the cached painter.
                modelVariant = modelVariant.createChild((byte) 0, flags, true);
            }
            RenderBase.sharedEntry.painter = modelVariant;
            RenderBase.sharedEntry.loader = shadow;
            return RenderBase.sharedEntry;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.M(").append(worldX).append(',').append(primary != null ? "{...}" : "null")
                    .append(',').append(shape).append(',').append(flags).append(',').append(withShadow)
                    .append(',').append(toolkit != null ? "{...}" : "null").append(',').append(check).append(',')
                    .append(secondary != null ? "{...}" : "null").append(',')
                    .append(override != null ? "{...}" : "null").append(',').append(worldY).append(',')
                    .append(rotation).append(',').append(worldZ).append(')').toString());
        }
    }

    /**
     * Only a check of 103 nulls the three static arrays; any other value returns without change.
     */
    public static void clearStatics(byte check) {
        try {
            if (check != 103) {
                return;
            }
            tempColours = null;
            drawables = null;
            errorCache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lp.P(").append(check).append(')').toString());
        }
    }

    /**
     * Without transformIds, reports whether groupRef is set or ambientSounds exist. With
     * transformIds, only the children are checked, by loading each one and testing the same two
     * fields.
     */
    final boolean hasSound(int check) {
        int flowFlag = client.reentryFlag;
        try {
            queryCount++;
            if (transformIds == null) {
                if (groupRef == -1 && ambientSounds == null) {
                    return false;
                }
                return true;
            }
            boolean skipCheck = false;
            // Any check other than 1635 runs clearCaches(117) first.
            if (check != 1635) {
                clearCaches((byte) 117);
                skipCheck = flowFlag != 0;
            }
            int i = 0;
            while (skipCheck || i < transformIds.length) {
                skipCheck = false;
                // A slot of -1 has no child and is skipped.
                if (~transformIds[i] != 0) {
                    ModelDefinition def = loader.loadModel(0, transformIds[i]);
                    if (def.groupRef != -1 || def.ambientSounds != null) {
                        return true;
                    }
                }
                i++;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lp.R(").append(check).append(')').toString());
        }
    }

    /**
     * Picks the child definition from transformIds using a value read from source. Requires
     * transformIds to have been set by opcode 77 or 92. An index in range with a non -1 id loads
     * that child; otherwise the default slot is used, and null comes back when that slot is -1.
     */
    final ModelDefinition getChildModel(VarProvider source, int groupId) {
        try {
            childQueryCount++;
            int index = -1;
            // When groupId equals childRefA, the index comes from getVarp with groupRefB, and only
            // if groupRefB is not -1. Otherwise the index comes from getVarbit with childRefA.
            if (groupId == childRefA) {
                if (~groupRefB != 0) {
                    index = source.getVarp(groupRefB, 110);
                    if (client.reentryFlag != 0) {
                        index = source.getVarbit(0, childRefA);
                    }
                }
            } else {
                index = source.getVarbit(0, childRefA);
            }
            // ~(length - 1) < ~index means index < length - 1, so the default slot is never chosen
            // here. Example: count 2 gives length 4, and indices 0 to 2 are accepted.
            if (index >= 0 && ~(transformIds.length - 1) < ~index && ~transformIds[index] != 0) {
                return loader.loadModel(0, transformIds[index]);
            }
            int fallback = transformIds[-1 + transformIds.length];
            if (~fallback != 0) {
                // The fallback passes ~groupId to loadModel, while the direct pick above passes 0.
                return loader.loadModel(~groupId, fallback);
            }
            return null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.O(").append(source != null ? "{...}" : "null").append(',').append(groupId)
                    .append(')').toString());
        }
    }

    /**
     * Reports whether every mesh file of the first face group of the given type is loaded in
     * secondaryArchive. Returns true when there are no groups or no group has that type.
     */
    final boolean checkFaceTypes(int type, int check) {
        int flowFlag = client.reentryFlag;
        try {
            loadCount++;
            if (faceVertices == null) {
                return true;
            }
            // The archive lock is held over the whole scan, as buildFaceModel does while loading
            // meshes.
            synchronized (loader.secondaryArchive) {
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < faceGroups.length) {
                    skipCheck = false;
                    if (faceGroups[i] == type) {
                        int j = 0;
                        boolean skipInner = flowFlag != 0;
                        while (skipInner || j < faceVertices[i].length) {
                            skipInner = false;
                            if (!loader.secondaryArchive.isFileLoaded(faceVertices[i][j], 0, 1)) {
                                return false;
                            }
                            j++;
                        }
                        return true;
                    }
                    i++;
                }
                // Reached only when no group matches. Any check other than -4 then sets
                // interactive to -41.
                if (check != -4) {
                    interactive = -41;
                }
                return true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.J(").append(type).append(',').append(check).append(')').toString());
        }
    }

    /**
     * Decodes opcodes until it reads a zero opcode. When client.reentryFlag is nonzero, only one
     * opcode is read.
     */
    final void readEntries(ByteReader reader, int check) {
        int flowFlag = client.reentryFlag;
        try {
            do {
                int opcode = reader.readUnsignedByte((byte) 64);
                if (~opcode == -1) {
                    break;
                }
                // 125 passes decodeOpcode's check > 113 guard, so the opcode is decoded.
                decodeOpcode(opcode, reader, (byte) 125);
            } while (flowFlag == 0);
            opcodeCount++;
            // A nonzero check overwrites translateY with 120 after decoding.
            if (check != 0) {
                translateY = 120;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.N(").append(reader != null ? "{...}" : "null").append(',').append(check)
                    .append(')').toString());
        }
    }

    /**
     * Fills in derived fields after decoding. It sets interactive when no opcode 19 set it, marks
     * active, and sets supportsItems when no opcode 75 set it. Calling it again changes nothing
     * already resolved, apart from setting active again.
     */
    final void clearCaches(byte check) {
        int flowFlag = client.reentryFlag;
        try {
            encodeCount++;
            if (interactive == -1) {
                interactive = 0;
                // ~length == -2 and ~faceGroups[0] == -11 mean exactly one face group, of type 10.
                if (faceGroups != null && ~faceGroups.length == -2 && ~faceGroups[0] == -11) {
                    interactive = 1;
                }
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < 5) {
                    skipCheck = false;
                    if (labels[i] != null) {
                        interactive = 1;
                        if (flowFlag == 0) {
                            break;
                        }
                    }
                    i++;
                }
            }
            int n2 = (-49 - check) / 35;
            n2 = -66 / n2;
            // An alphaIndex other than -1, alwaysAnimate (opcode 98) or child transforms each make
            // the definition active.
            if (~alphaIndex != 0 || alwaysAnimate || transformIds != null) {
                active = true;
            }
            if (supportsItems != -1) {
                return;
            }
            supportsItems = ~clipType != -1 ? 1 : 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lp.G(").append(check).append(')').toString());
        }
    }

    /**
     * Reads the payload of one opcode into fields, and reads nothing for an unknown opcode.
     * ~opcode == -(n + 1) tests opcode == n, so -18 is opcode 17 and -250 is opcode 249. A later
     * opcode overwrites what an earlier one set.
     */
    private final void decodeOpcode(int opcode, ByteReader reader, byte check) {
        int flowFlag = client.reentryFlag;
        try {
            opcodeDecodeCount++;
            // readEntries passes 125. A check of 113 or less returns without reading, which would
            // leave the stream unaligned.
            if (check <= 113) {
                return;
            }
            // Opcodes 1 and 5 both read face groups. Opcode 5 also carries a skipped block, placed
            // before the groups when loader.lowMemory is set and after them otherwise.
            if (~opcode == -2 || opcode == 5) {
                if (~opcode == -6 && loader.lowMemory) {
                    skipEntries(reader, (byte) -22);
                }
                int groupCount = reader.readUnsignedByte((byte) 64);
                // A second opcode 1 or 5 replaces the groups from an earlier one.
                faceGroups = new byte[groupCount];
                faceVertices = new int[groupCount][];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < groupCount) {
                    skipCheck = false;
                    // Group types are signed bytes and are compared with the shape argument by
                    // value.
                    faceGroups[i] = reader.readByte(true);
                    int modelCount = reader.readUnsignedByte((byte) 64);
                    faceVertices[i] = new int[modelCount];
                    int j = 0;
                    boolean skipInner = flowFlag != 0;
                    while (skipInner || j < modelCount) {
                        skipInner = false;
                        faceVertices[i][j] = reader.readUnsignedShort((byte) 42);
                        j++;
                    }
                    i++;
                }
                if (opcode == 5 && !loader.lowMemory) {
                    skipEntries(reader, (byte) -77);
                }
            } else if (opcode == 2) {
                displayName = reader.readString(-105);
            } else if (opcode == 14) {
                width = reader.readUnsignedByte((byte) 64);
            } else if (opcode == 15) {
                length = reader.readUnsignedByte((byte) 64);
            } else if (~opcode == -18) {
                // Opcode 17 clears clipType to 0 and also sets passable; opcode 18 sets only
                // passable.
                clipType = 0;
                passable = true;
            } else if (opcode == 18) {
                passable = true;
            } else if (opcode == 19) {
                interactive = reader.readUnsignedByte((byte) 64);
            } else if (~opcode == -22) {
                renderMode = 1;
            } else if (~opcode == -23) {
                delayedShading = true;
            } else if (opcode == 23) {
                occlusionType = 1;
            } else if (~opcode == -25) {
                alphaIndex = reader.readUnsignedShort((byte) 24);
                // 65535 is stored as -1, the same marker used for unset.
                if (~alphaIndex == -65536) {
                    alphaIndex = -1;
                }
            } else if (opcode == 27) {
                clipType = 1;
            } else if (opcode == 28) {
                // The shift count masks to 2, so the byte is multiplied by 4: 16 gives 64, the
                // default.
                decorOffset = reader.readUnsignedByte((byte) 64) << 594654210;
            } else if (opcode == 29) {
                ambient = reader.readByte(true);
            } else if (~opcode == -40) {
                // The signed byte is multiplied by 5: -2 gives -10, which buildFaceModel adds to
                // 850.
                contrast = 5 * reader.readByte(true);
            } else if (~opcode <= -31 && ~opcode > -36) {
                labels[opcode - 30] = reader.readString(-96);
            } else if (opcode == 40) {
                // Opcode 40: count pairs of unsigned shorts, the original colour and its
                // replacement, truncated to short.
                int count = reader.readUnsignedByte((byte) 64);
                faceShadeU = new short[count];
                faceTexW = new short[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    faceShadeU[i] = (short) reader.readUnsignedShort((byte) 68);
                    faceTexW[i] = (short) reader.readUnsignedShort((byte) 97);
                    i++;
                }
            } else if (opcode == 41) {
                // Opcode 41: count pairs of texture ids, the original in faceTexU and the
                // replacement in faceTexV.
                int count = reader.readUnsignedByte((byte) 64);
                faceTexU = new short[count];
                faceTexV = new short[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    faceTexU[i] = (short) reader.readUnsignedShort((byte) 72);
                    faceTexV[i] = (short) reader.readUnsignedShort((byte) 29);
                    i++;
                }
            } else if (opcode == 42) {
                // Opcode 42: count signed bytes, one per colour pair index.
                int count = reader.readUnsignedByte((byte) 64);
                faceAlpha = new byte[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    faceAlpha[i] = reader.readByte(true);
                    i++;
                }
            } else if (~opcode == -63) {
                mirrored = true;
            } else if (opcode == 64) {
                castsShadow = false;
            } else if (~opcode == -66) {
                scaleX = reader.readUnsignedShort((byte) 105);
            } else if (~opcode == -67) {
                scaleY = reader.readUnsignedShort((byte) 122);
            } else if (opcode == 67) {
                scaleZ = reader.readUnsignedShort((byte) 41);
            } else if (~opcode == -70) {
                accessFlags = reader.readUnsignedByte((byte) 64);
            } else if (opcode == 70) {
                // Opcodes 70 to 72 each take a signed short times 4, since the shift masks to 2:
                // -3 gives -12.
                offsetX = reader.readShort(423951304) << -535657726;
            } else if (opcode == 71) {
                offsetY = reader.readShort(423951304) << 2002235842;
            } else if (opcode == 72) {
                offsetZ = reader.readShort(423951304) << -1847635582;
            } else if (opcode == 73) {
                obstructsGround = true;
            } else if (opcode == 74) {
                solid = true;
            } else if (opcode == 75) {
                supportsItems = reader.readUnsignedByte((byte) 64);
            } else if (~opcode == -78 || opcode == 92) {
                childRefA = reader.readUnsignedShort((byte) 81);
                if (~childRefA == -65536) {
                    childRefA = -1;
                }
                groupRefB = reader.readUnsignedShort((byte) 126);
                if (~groupRefB == -65536) {
                    groupRefB = -1;
                }
                int defaultChild = -1;
                if (opcode == 92) {
                    defaultChild = reader.readUnsignedShort((byte) 47);
                    if (~defaultChild == -65536) {
                        defaultChild = -1;
                    }
                }
                int count = reader.readUnsignedByte((byte) 64);
                // Two more slots than count: count 2 gives 4 slots, with 0 to 2 read from the
                // stream and slot 3 for the default.
                transformIds = new int[2 + count];
                // count + 1 entries are stored, the last slot holds the default child
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i <= count) {
                    skipCheck = false;
                    transformIds[i] = reader.readUnsignedShort((byte) 3);
                    if (~transformIds[i] == -65536) {
                        transformIds[i] = -1;
                    }
                    i++;
                }
                // For opcode 77 the default stays -1.
                transformIds[count + 1] = defaultChild;
            } else if (opcode == 78) {
                groupRef = reader.readUnsignedShort((byte) 75);
                // Opcodes 78 and 79 both write faceCountB; whichever comes later wins.
                faceCountB = reader.readUnsignedByte((byte) 64);
            } else if (opcode == 79) {
                soundMinDelay = reader.readUnsignedShort((byte) 37);
                soundMaxDelay = reader.readUnsignedShort((byte) 87);
                faceCountB = reader.readUnsignedByte((byte) 64);
                int count = reader.readUnsignedByte((byte) 64);
                ambientSounds = new int[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    ambientSounds[i] = reader.readUnsignedShort((byte) 21);
                    i++;
                }
            } else if (opcode == 81) {
                renderMode = 2;
                // The unsigned byte is scaled by 256, so 3 gives 768.
                renderModeValue = reader.readUnsignedByte((byte) 64) * 256;
            } else if (~opcode == -83) {
                minimapFlag = true;
            } else if (opcode == 88) {
                blocksDecoration = false;
            } else if (opcode == 89) {
                randomizeStart = false;
            } else if (opcode == 91) {
                membersOnly = true;
            } else if (opcode == 93) {
                renderMode = 3;
                renderModeValue = reader.readUnsignedShort((byte) 81);
            } else if (opcode == 94) {
                renderMode = 4;
            } else if (~opcode == -96) {
                renderMode = 5;
                renderModeValue = reader.readShort(423951304);
            } else if (~opcode == -98) {
                adjustToTerrain = true;
            } else if (~opcode == -99) {
                alwaysAnimate = true;
            } else if (opcode == 99) {
                // Opcode 99: an unsigned byte then an unsigned short.
                vertexCount = reader.readUnsignedByte((byte) 64);
                faceCount = reader.readUnsignedShort((byte) 19);
            } else if (opcode == 100) {
                secondaryCursorOption = reader.readUnsignedByte((byte) 64);
                secondaryCursor = reader.readUnsignedShort((byte) 51);
            } else if (opcode == 101) {
                textCount = reader.readUnsignedByte((byte) 64);
            } else if (opcode == 102) {
                transformRotate = reader.readUnsignedShort((byte) 25);
            } else if (~opcode == -104) {
                occlusionType = 0;
            } else if (~opcode == -105) {
                soundVolume = reader.readUnsignedByte((byte) 64);
            } else if (~opcode == -106) {
                flipMapScene = true;
            } else if (opcode == 106) {
                // Opcode 106: count pairs of an unsigned short id and a byte weight. With pairs
                // (a, 3) and (b, 5), totalWeight grows by 8 and b is twice as likely as a.
                int count = reader.readUnsignedByte((byte) 64);
                animationIds = new int[count];
                faceColourSubs = new int[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    animationIds[i] = reader.readUnsignedShort((byte) 69);
                    int weight = reader.readUnsignedByte((byte) 64);
                    faceColourSubs[i] = weight;
                    totalWeight += weight;
                    i++;
                }
            } else if (opcode == 107) {
                mapIconId = reader.readUnsignedShort((byte) 36);
            } else if (opcode >= 150 && ~opcode > -156) {
                // Opcodes 150 to 154 fill the same labels[0..4] as opcodes 30 to 34. They are
                // dropped again when loader.active (the members flag) is false. The string is still read so
                // the stream stays aligned.
                labels[-150 + opcode] = reader.readString(-110);
                if (!loader.active) {
                    labels[opcode - 150] = null;
                }
            } else if (~opcode == -161) {
                // Opcode 160: count unsigned shorts into faceTexIndex.
                int count = reader.readUnsignedByte((byte) 64);
                faceTexIndex = new int[count];
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    faceTexIndex[i] = reader.readUnsignedShort((byte) 121);
                    i++;
                }
            } else if (opcode == 162) {
                renderMode = 3;
                // Opcode 162 sets the same renderMode 3 as opcode 93, but reads a full int value.
                renderModeValue = reader.readInt(-16516);
            } else if (opcode == 163) {
                tintHue = reader.readByte(true);
                tintSaturation = reader.readByte(true);
                tintLightness = reader.readByte(true);
                tintAmount = reader.readByte(true);
            } else if (opcode == 164) {
                translateX = reader.readShort(423951304);
            } else if (~opcode == -166) {
                translateY = reader.readShort(423951304);
            } else if (~opcode == -167) {
                translateZ = reader.readShort(423951304);
            } else if (opcode == 167) {
                textureScale = reader.readUnsignedShort((byte) 92);
            } else if (~opcode == -169) {
                hasOutline = true;
            } else if (opcode == 169) {
                hasFlip = true;
            } else if (~opcode == -171) {
                // Opcodes 170 and 171 read a variable-length smart rather than a fixed width.
                occlusionHeight = reader.readUnsignedSmart(-32768);
            } else if (~opcode == -172) {
                occlusionOffset = reader.readUnsignedSmart(-32768);
            } else if (opcode == 173) {
                soundMinRate = reader.readUnsignedShort((byte) 94);
                soundMaxRate = reader.readUnsignedShort((byte) 73);
            } else if (~opcode == -178) {
                active = true;
            } else if (opcode == 178) {
                soundRadius = reader.readUnsignedByte((byte) 64);
            } else if (~opcode == -250) {
                // Opcode 249: count entries of a type byte, a three-byte key, then a string or an
                // int value.
                int count = reader.readUnsignedByte((byte) 64);
                if (labelMap == null) {
                    // The map is sized from the first block's count via nextPowerOfTwo. Later
                    // opcode 249 blocks reuse it.
                    int capacity = SoundFilter.nextPowerOfTwo(23714, count);
                    labelMap = new NodeRing2(capacity);
                }
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < count) {
                    skipCheck = false;
                    // A type byte of 1 means a string value; any other byte means an int.
                    int type = ~reader.readUnsignedByte((byte) 64) != -2 ? 0 : 1;
                    int key = reader.readMedium(false);
                    Node val = null;
                    if (type != 0) {
                        val = new RenderCache(reader.readString(-112));
                    }
                    // With a nonzero flow flag an int is read as well, after the string, and the
                    // entry becomes EntryIndex.
                    if (type == 0 || flowFlag != 0) {
                        val = new EntryIndex(reader.readInt(-16516));
                    }
                    labelMap.insertAfter(4070, key, val);
                    i++;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.E(").append(opcode).append(',').append(reader != null ? "{...}" : "null")
                    .append(',').append(check).append(')').toString());
        }
    }

    /**
     * Reports whether colour equals alphaIndex or any of animationIds. The argument -1 returns
     * false at once.
     */
    final boolean containsColour(int colour, int check) {
        int flowFlag = client.reentryFlag;
        try {
            hashCalls++;
            // Without this check, -1 would match the unset alphaIndex default.
            if (colour == -1) {
                return false;
            }
            // Any check other than 6238 runs clearCaches first, which may set active.
            if (check != 6238) {
                clearCaches((byte) -127);
            }
            if (~alphaIndex == ~colour) {
                return true;
            }
            if (animationIds != null) {
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < animationIds.length) {
                    skipCheck = false;
                    if (~animationIds[i] == ~colour) {
                        return true;
                    }
                    i++;
                }
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.Q(").append(colour).append(',').append(check).append(')').toString());
        }
    }

    /**
     * Nothing calls this method. The first commit's body goes on to pass the tile at
     * Scene.tiles[plane][x] (DefaultTiles.empty when that slot is null) to TileRenderer.draw together
     * with y; none of those names stands anywhere, so those two lines are left out.
     */
    static final void applyOverlayTile(int check, int plane, int x, int y) {
        try {
            if (check != 5) {
                clearStatics((byte) -29);
            }
            overlayCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.A(").append(check).append(',').append(plane).append(',').append(x)
                    .append(',').append(y).append(')').toString());
        }
    }

    /**
     * The result depends only on bit 0x20 of flags; value plays no part in it.
     */
    static final boolean hasFlag(int value, int flags, int check) {
        try {
            flagQueries++;
            if (check != -1) {
                hasFlag(-89, -117, 7);
            }
            if ((flags & 0x20) == 0) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.F(").append(value).append(',').append(flags).append(',').append(check)
                    .append(')').toString());
        }
    }

    /**
     * Returns the string stored by opcode 249 under key, or def when there is no map or no entry.
     */
    final String resolveName(int key, String def, boolean keepFlag) {
        try {
            shadeQueries++;
            if (labelMap == null) {
                return def;
            }
            RenderCache replacement = (RenderCache) labelMap.get(97, key);
            // With keepFlag false, randomizeStart is set to true as a side effect, even when no
            // entry is found. This does not happen when labelMap is null.
            if (!keepFlag) {
                randomizeStart = true;
            }
            if (replacement == null) {
                return def;
            }
            return replacement.name;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.K(").append(key).append(',').append(def != null ? "{...}" : "null")
                    .append(',').append(keepFlag).append(')').toString());
        }
    }

    /**
     * Reports whether every mesh file of every face group is loaded in secondaryArchive. True when
     * there are no groups.
     */
    final boolean allGroupsLoaded(byte check) {
        int flowFlag = client.reentryFlag;
        try {
            resetCount++;
            if (faceVertices == null) {
                return true;
            }
            boolean result = true;
            synchronized (loader.secondaryArchive) {
                // Any check other than -25 nulls the static drawables array.
                if (check != -25) {
                    drawables = null;
                }
                int i = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || i < faceVertices.length) {
                    skipCheck = false;
                    int j = 0;
                    boolean skipInner = flowFlag != 0;
                    while (skipInner || j < faceVertices[i].length) {
                        skipInner = false;
                        // &= keeps scanning after a miss, so isFileLoaded is called for every file
                        // rather than stopping at the first false.
                        result &= loader.secondaryArchive.isFileLoaded(faceVertices[i][j], 0, 1);
                        j++;
                    }
                    i++;
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("lp.D(").append(check).append(')').toString());
        }
    }

    /**
     * Builds an unplaced model for one shape and rotation. The mesh ids are hashed into a
     * largeCache key, and the merged mesh is reused or loaded and created from them. A child of it
     * then gets lighting, mirroring, quarter turns, colour and texture swaps, tint, scale and
     * offset. Returns null when no group matches or a mesh cannot be loaded.
     */
    private final Model buildFaceModel(RenderBase cache, int faceType, byte check, int colour, TextureData colourMap,
            int renderFlags) {
        int flowFlag = client.reentryFlag;
        try {
            faceModelCount++;
            // Ambient and contrast shift the defaults: ambient -10 gives 54, and contrast -10
            // gives 840.
            int shadow = 64 + ambient;
            int scale = 850 + contrast;
            int originalFlags = renderFlags;
            // Set when mirrored, or for shape 2 with rotation above 3, but not both: the two cancel.
            boolean scaled = mirrored ^ (~faceType == -3 && ~colour < -4);
            if (scaled) {
                renderFlags |= 0x10;
            }
            // colour here is the rotation. Any nonzero rotation adds 0xd, and only rotation 0
            // tests the X and Z scale and offset for bits 1 and 4.
            if (~colour != -1) {
                renderFlags |= 0xd;
            }
            if (~colour == -1 || flowFlag != 0) {
                if (scaleX != 128 || offsetX != 0) {
                    renderFlags |= 1;
                }
                if (scaleZ != 128 || ~offsetZ != -1) {
                    renderFlags |= 4;
                }
            }
            if (~scaleY != -129 || ~offsetY != -1) {
                renderFlags |= 2;
            }
            if (faceShadeU != null) {
                renderFlags |= 0x4000;
            }
            if (faceTexU != null) {
                renderFlags |= 0x8000;
            }
            if (~tintAmount != -1) {
                renderFlags |= 0x80000;
            }
            Model model = null;
            // buildModel and buildCachedModel pass 44, so checkFaceTypes is not called from here.
            if (check != 44) {
                checkFaceTypes(-120, -37);
            }
            if (faceGroups == null) {
                return null;
            }
            // find face group matching this type
            int groupCount = -1;
            int groupIndex = 0;
            boolean skipGroupCheck = flowFlag != 0;
            while (skipGroupCheck || groupIndex < faceGroups.length) {
                skipGroupCheck = false;
                if (~faceGroups[groupIndex] == ~faceType) {
                    groupCount = groupIndex;
                    if (flowFlag == 0) {
                        break;
                    }
                }
                groupIndex++;
            }
            // -1 means no group had the requested type.
            if (~groupCount == 0) {
                return null;
            }
            // resolve mesh vertex IDs
            int[] meshIds = colourMap != null && colourMap.indices != null
                    ? colourMap.indices : faceVertices[groupCount];
            int meshCount = meshIds.length;
            // try to find a cached model first
            if (meshCount > 0) {
                long key = cache.slotIndex;
                int meshIndex = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || meshIndex < meshCount) {
                    skipCheck = false;
                    // A polynomial hash of the ids seeded with the toolkit slot. With slot 1 and
                    // ids 5 then 7, the first step gives 5 + 67783 = 67788, and the second gives 7
                    // + 67783 * 67788.
                    key = meshIds[meshIndex] + 67783L * key;
                    meshIndex++;
                }
                synchronized (loader.largeCache) {
                    model = (Model) loader.largeCache.get((byte) 127, key);
                }
                if (model != null) {
                    // A cached model with other lighting values needs flag 0x1000 or 0x2000 so
                    // setMode or setLevel can change it on the child below.
                    if (shadow != model.getTileY()) {
                        renderFlags |= 0x1000;
                    }
                    if (~scale != ~model.getLayer()) {
                        renderFlags |= 0x2000;
                    }
                }
                if (model == null || ~cache.missingFlags(model.getOffsetX(), renderFlags) != -1) {
                    // The base model is created with 0x1f01f added to the request. Later requests
                    // within that set then pass the missingFlags check above.
                    int fullFlags = renderFlags | 0x1f01f;
                    if (model != null) {
                        fullFlags = cache.mergeFlags(fullFlags, model.getOffsetX());
                    }
                    ModelMesh combinedMesh = null;
                    // EntryList.tiles is shared scratch space, so all meshes are loaded and
                    // combined while its lock is held.
                    synchronized (EntryList.tiles) {
                        for (int idx = 0; idx < meshCount; idx++) {
                            // secondaryArchive is locked per file, inside the EntryList.tiles
                            // lock, matching the other archive readers in this class.
                            synchronized (loader.secondaryArchive) {
                                combinedMesh = GrowableStringArray.loadMesh(meshIds[idx] & 0xFFFF,
                                        loader.secondaryArchive, 0, true);
                            }
                            // A missing mesh aborts the whole build, and nothing is cached for the
                            // key.
                            if (combinedMesh == null) {
                                return null;
                            }
                            if (combinedMesh.version < 13) {
                                // Meshes with a version below 13 get scale(2, -108) before use.
                                combinedMesh.scale(2, -108);
                            }
                            // A single mesh is used as it is. Several meshes are merged into one
                            // ModelMesh.
                            if (meshCount > 1) {
                                EntryList.tiles[idx] = combinedMesh;
                            }
                        }
                        if (meshCount > 1) {
                            combinedMesh = new ModelMesh(EntryList.tiles, meshCount);
                        }
                    }
                    // Lighting values go into the base model, and loader.pendingIndex is passed
                    // along.
                    model = cache.createModel(combinedMesh, fullFlags, loader.pendingIndex,
                            shadow, scale);
                    synchronized (loader.largeCache) {
                        loader.largeCache.put(key, 16337, model);
                    }
                }
            }
            // if still no model (empty mesh list or no IDs)
            if (model == null) {
                return null;
            }
            // wrap in a child variant with current flags
            Model variant = model.createChild((byte) 0, renderFlags, true);
            if (~shadow != ~model.getTileY()) {
                variant.setMode(shadow);
            }
            if (model.getLayer() != scale) {
                variant.setLevel(scale);
            }
            // scaled is the mirror flag from above; it flips Z.
            if (scaled) {
                variant.negateZ();
            }
            // Shape 4 with rotation above 3 also shifts the mesh through translate(180, 0, -180).
            if (~faceType == -5 && ~colour < -4) {
                variant.rotateYWithNormals(2048);
                variant.translate(180, 0, -180);
            }
            // Only the quarter turn remains: rotation 6 becomes 2, which gives
            // rotateYWithNormals(8192).
            colour &= 3;
            if (colour == 1) {
                variant.rotateYWithNormals(4096);
            } else if (~colour == -3) {
                variant.rotateYWithNormals(8192);
            } else if (~colour == -4) {
                variant.rotateYWithNormals(12288);
                if (flowFlag != 0) {
                    variant.rotateYWithNormals(4096);
                }
            }
            // The replacement comes from TextureData's colorTable when present, else from
            // faceTexW. Where faceAlpha covers the index, the lookup table value is used instead.
            if (faceShadeU != null) {
                short[] col1;
                if (colourMap == null || colourMap.colorTable == null) {
                    col1 = faceTexW;
                    if (flowFlag != 0) {
                        col1 = colourMap.colorTable;
                    }
                } else {
                    col1 = colourMap.colorTable;
                }
                int colourIndex = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || colourIndex < faceShadeU.length) {
                    skipCheck = false;
                    if (faceAlpha == null || colourIndex >= faceAlpha.length) {
                        variant.replaceColor(faceShadeU[colourIndex], col1[colourIndex]);
                        if (flowFlag != 0) {
                            variant.replaceColor(faceShadeU[colourIndex],
                                    GeometryCache.lookupTable[faceAlpha[colourIndex] & 0xff]);
                        }
                    } else {
                        variant.replaceColor(faceShadeU[colourIndex],
                                GeometryCache.lookupTable[faceAlpha[colourIndex] & 0xff]);
                    }
                    colourIndex++;
                }
            }
            // Texture swaps take TextureData's faceIndices when present, else faceTexV, paired by
            // index with faceTexU.
            if (faceTexU != null) {
                short[] col2;
                if (colourMap == null || colourMap.faceIndices == null) {
                    col2 = faceTexV;
                    if (flowFlag != 0) {
                        col2 = colourMap.faceIndices;
                    }
                } else {
                    col2 = colourMap.faceIndices;
                }
                int textureIndex = 0;
                boolean skipCheck = flowFlag != 0;
                while (skipCheck || textureIndex < faceTexU.length) {
                    skipCheck = false;
                    variant.replaceTexture(faceTexU[textureIndex], col2[textureIndex]);
                    textureIndex++;
                }
            }
            if (tintAmount != 0) {
                variant.recolor(tintHue, tintSaturation, tintLightness, tintAmount & 0xFF);
            }
            // 128 on an axis means unscaled, so scale runs only when an axis differs from it.
            if (~scaleX != -129 || scaleY != 128 || scaleZ != 128) {
                variant.scale(scaleX, scaleY, scaleZ);
            }
            if (offsetX != 0 || ~offsetY != -1 || offsetZ != 0) {
                variant.translate(offsetX, offsetY, offsetZ);
            }
            // The child gets the flags the caller passed, without the bits this method added.
            variant.setSpeed(originalFlags);
            return variant;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("lp.I(").append(cache != null ? "{...}" : "null").append(',').append(faceType)
                    .append(',').append(check).append(',').append(colour).append(',')
                    .append(colourMap != null ? "{...}" : "null").append(',').append(renderFlags).append(')')
                    .toString());
        }
    }
}
