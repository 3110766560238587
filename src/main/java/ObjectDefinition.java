/**
 * Holds one model definition decoded from an opcode stream and turns it into Model instances for
 * drawing. readDefinition feeds opcodes to readOpcode until opcode 0, filling the model id,
 * scales, rotation, offsets, shape, light value and the colour and texture replacement pairs.
 * getModel, getModelSimple and getModelForLoader all funnel into buildModel. buildModel fetches or
 * builds a base model in the shared context.modelCache under cacheKey, then applies that call's
 * animation, scale, rotation and optional layer drawing. Decoding must finish before the first
 * build, since a cached base is reused for as long as it has the flags a call needs.
 */
final class ObjectDefinition {
    /**
     * Set only by opcodes 9 to 16, to values 1 to 5. In buildModel, 0 disables layer drawing and 3
     * asks for flag bits 7 rather than 2.
     */
    byte shape;
    /**
     * Paired by index with boundsX: opcode 40 fills both with the same count, and buildModel
     * passes each pair to replaceColor.
     */
    private short[] boundsY;
    /**
     * Counts buildModel calls.
     */
    static int creationCount;
    /**
     * Counts readOpcode calls.
     */
    static int decodeCount;

    /**
     * attachmentIds is always cleared; scratchBuffer is cleared only when mode is -9408.
     */
    public static void resetBuffers(int mode) {
        try {
            attachmentIds = null;
            if (mode != -9408)
                return;
            scratchBuffer = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.A(" + mode + ')');
        }
    }

    static final void writeState(int key, int mode, int shift) {
        try {
            writeCount++;
            if (mode != -3)
                writeState(125, -61, 77);
            // For mode -3, mode + 64 is 61 and mode + 118 is 115; the entry is queued before shift
            // is stored in primary.
            StateChange buffer = AccessList.lookup(mode + 64, key, 6);
            buffer.queue(mode + 118);
            buffer.primary = shift;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.C(" + key + ',' + mode + ',' + shift + ')');
        }
    }

    /**
     * With client.reentryFlag nonzero the do-while stops after one opcode. flag only decides
     * whether readCount grows, and readOpcode is always called with true.
     */
    final void readDefinition(ByteReader reader, boolean flag) {
        try {
            do {
                int opcode = reader.readUnsignedByte((byte) 64);
                if (opcode == 0)
                    break;
                readOpcode(reader, true, opcode);
            } while (client.reentryFlag == 0);
            if (!flag)
                return;
            readCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.B(" + (reader != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    // Fetches the base model from the cache (building and caching it when missing) and applies the per-instance transforms.
    private final Model buildModel(byte kind, ArchiveSource source, int key, RenderBase base, GL glA, GL glB, int variant, int layer, byte mode, int drawX, int slot, boolean hasLayer, int drawY, int baseFlags) {
        try {
            creationCount++;
            // flags starts from the caller's baseFlags and only gains bits while the model is
            // prepared; baseFlags is put back on the result at the end.
            int flags = baseFlags;
            AnimationSequence wrapper = null;
            // ~variant != 0 means variant != -1, so a variant of -1 or a secondaryId of -1 (the
            // constructor default) skips the animation lookup.
            if (secondaryId != -1 && ~variant != 0)
                wrapper = source.get(secondaryId, 0);
            // ~shape != -1 means shape != 0: a definition without a shape never draws a layer,
            // whatever the caller asks.
            hasLayer &= ~shape != -1;
            if (wrapper != null)
                flags |= wrapper.getRequiredFlags(65535, false, key, variant);
            if (hasLayer)
                flags |= shape == 3 ? 7 : 2;
            // The three callers pass -76, -103 and -127, all below -54, so they never take this
            // return.
            if (mode >= -54)
                return null;
            // 128 is the unscaled value set by the constructor and the field initializer, so only
            // a real scale or rotation adds bits.
            if (scaleY != 128)
                flags |= 2;
            if (scaleX != 128 || rotation != 0)
                flags |= 5;
            Model model;
            // The cache is shared, so get and put each lock context.modelCache; loading and
            // building the mesh run outside the lock.
            synchronized (context.modelCache) {
                // A shift count of -449489155 shifts by 29, since Java uses only the low five bits
                // of an int shift count. The |= writes back into cacheKey, so slot bits from
                // earlier calls stay in the key.
                model = (Model) context.modelCache.get((byte) 99, cacheKey |= base.slotIndex << -449489155);
            }
            // ~x != -1 means x != 0. A cached model is rebuilt when base.missingFlags reports bits
            // it lacks, and the rebuild merges in the cached model's flags so none are lost.
            if (model == null || ~base.missingFlags(model.getOffsetX(), flags) != -1) {
                if (model != null)
                    flags = base.mergeFlags(flags, model.getOffsetX());
                int mask = flags;
                // 16384 and 32768 go only into the build mask, not into flags, and only when
                // replacement pairs exist.
                if (boundsX != null)
                    mask |= 16384;
                if (retextureFrom != null)
                    mask |= 32768;
                ModelMesh mesh = GrowableStringArray.loadMesh(modelId, context.modelArchive, 0, true);
                // A null mesh returns null without caching anything, so a later call tries the
                // load again.
                if (mesh == null)
                    return null;
                // ~version > -14 holds for versions below 13, which are scaled before the model is
                // made; version 12 is scaled, 13 is not.
                if (~mesh.version > -14)
                    mesh.scale(2, -112);
                // Offsets default to 0, giving 64 and 850; opcodes 7 and 8 add their unsigned byte
                // to these.
                model = base.createModel(mesh, mask, context.modelFeatures, 64 + offsetX, 850 + offsetY);
                if (boundsX != null) {
                    int index = 0;
                    boolean loop = client.reentryFlag != 0;
                    for (; loop || boundsX.length > index; index++) {
                        loop = false;
                        model.replaceColor(boundsX[index], boundsY[index]);
                    }
                }
                if (retextureFrom != null) {
                    int index = 0;
                    boolean loop = client.reentryFlag != 0;
                    for (; loop || retextureFrom.length > index; index++) {
                        loop = false;
                        model.replaceTexture(retextureFrom[index], retextureTo[index]);
                    }
                }
                // The cached base keeps the full flag set it was built with.
                model.setSpeed(flags);
                synchronized (context.modelCache) {
                    // -1556556323 also masks to a shift of 29, so put uses the same key as get.
                    context.modelCache.put(cacheKey |= base.slotIndex << -1556556323, 16337, model);
                }
            }
            // The per-call steps below act on result, the value from animate when an animation was
            // found, otherwise from createChild.
            Model result = wrapper != null ? wrapper.animate(variant, model, slot, (byte) -84, flags, kind, key, 0) : model.createChild(kind, flags, true);
            if (scaleX != 128 || ~scaleY != -129)
                result.scale(scaleX, scaleY, scaleX);
            // Only 90, 180 and 270 rotate, adding 4096 for each 90. ~rotation == -271 means
            // rotation == 270; any other non-zero value is ignored.
            if (~rotation != -1) {
                if (rotation == 90)
                    result.rotateY(4096);
                if (rotation == 180)
                    result.rotateY(8192);
                if (~rotation == -271)
                    result.rotateY(12288);
            }
            // hasLayer was already cleared above when shape is 0.
            if (hasLayer)
                result.drawLayer(shape, lightFlags, glA, glB, drawX, drawY, layer);
            // Resetting to baseFlags drops the bits that were added only for building.
            result.setSpeed(baseFlags);
            return result;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.H(" + kind + ',' + (source != null ? "{...}" : "null") + ',' + key + ',' + (base != null ? "{...}" : "null") + ',' + (glA != null ? "{...}" : "null") + ',' + (glB != null ? "{...}" : "null") + ',' + variant + ',' + layer + ',' + mode + ',' + drawX + ',' + slot + ',' + hasLayer + ',' + drawY + ',' + baseFlags + ')');
        }
    }

    /**
     * Set only by opcode 10.
     */
    boolean isSolid = false;
    private int modelId;
    /**
     * Key in context.modelCache; every buildModel call ORs slot bits into it.
     */
    int cacheKey;
    static int readCount;
    /**
     * Supplies the model cache, model archive and model features that buildModel uses.
     */
    SpotAnimationLoader context;
    /**
     * Paired by index with retextureTo; both are filled by opcode 41 and used by replaceTexture.
     */
    private short[] retextureFrom;
    /**
     * 128 means no scaling on this axis; opcode 4 overwrites it.
     */
    private int scaleX = 128;
    static int writeCount;
    private short[] retextureTo;
    private int offsetX;
    /**
     * Only 0, 90, 180 and 270 have an effect in buildModel; opcode 6 sets it.
     */
    private int rotation;
    private int offsetY;

    /**
     * The unused remainder throws ArithmeticException, which is then wrapped, when (kind + 78) /
     * 36 is 0, that is for kind from -113 to -43; kind 0 gives 104 % 2. The caller's mode becomes
     * buildModel's kind, and no layer is drawn.
     */
    final Model getModel(byte kind, int variant, int key, int slot, byte mode, int baseFlags, ArchiveSource source, RenderBase base) {
        try {
            callCount++;
            int unused = 104 % ((kind - -78) / 36);
            return buildModel(mode, source, key, base, null, null, variant, 0, (byte) -76, 0, slot, false, 0, baseFlags);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.F(" + kind + ',' + variant + ',' + key + ',' + slot + ',' + mode + ',' + baseFlags + ',' + (source != null ? "{...}" : "null") + ',' + (base != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * The language id a start argument gives as a number (client.main's fifth argument), or -1
     * when it is no decimal number, so that the caller matches it by name instead.
     */
    static final int parseLanguageId(String text, int unused) {
        try {
            // Only NumberFormatException is caught, so any other runtime failure reaches the
            // caller unwrapped; the unused argument is ignored.
            return StringUtil.parseInt(0, text, true, 10);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Sorts keys and names together through TerrainRenderer.sortByName up to the last index,
     * names.length - 1. Any flag other than 15 also replaces defaultScale, 0.25F at start, with
     * 1.066413F.
     */
    static final void initStringTable(short[] keys, String[] names, int flag) {
        try {
            loadCount++;
            TerrainRenderer.sortByName(0, keys, 2, names, -1 + names.length);
            if (flag == 15)
                return;
            defaultScale = 1.066413F;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.G(" + (keys != null ? "{...}" : "null") + ',' + (names != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    /**
     * Cleared to null by resetBuffers(-9408).
     */
    static int[] scratchBuffer = new int[32];
    static int callCount;
    static int loadCount;
    static float defaultScale = 0.25F;
    static int calcCount;
    private short[] boundsX;
    /**
     * -1, the constructor default, means no animation is looked up; opcode 2 sets it.
     */
    int secondaryId;
    static int lookupCount;
    /**
     * 128 from the constructor; opcode 5 overwrites it.
     */
    private int scaleY;
    /**
     * -1 by default. Opcodes 9, 14, 15 and 16 set it together with shape, and buildModel passes it
     * to drawLayer.
     */
    private int lightFlags;

    /**
     * Returns null unless token is -19124. This is the only entry point that passes GL handles,
     * draw position, layer and hasLayer through, always with kind 2.
     */
    final Model getModelForLoader(RenderBase base, int drawY, int token, ArchiveSource source, int drawX, int baseFlags, int slot, int layer, boolean hasLayer, int variant, GL glA, GL glB, int key) {
        try {
            if (token != -19124)
                return null;
            lookupCount++;
            return buildModel((byte) 2, source, key, base, glA, glB, variant, layer, (byte) -103, drawX, slot, hasLayer, drawY, baseFlags);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.I(" + (base != null ? "{...}" : "null") + ',' + drawY + ',' + token + ',' + (source != null ? "{...}" : "null") + ',' + drawX + ',' + baseFlags + ',' + slot + ',' + layer + ',' + hasLayer + ',' + variant + ',' + (glA != null ? "{...}" : "null") + ',' + (glB != null ? "{...}" : "null") + ',' + key + ')');
        }
    }

    /**
     * As in getModel, the remainder throws when (kind + 67) / 38 is 0, that is for kind from -104
     * to -30. kind is then dropped, and buildModel always gets kind 2.
     */
    final Model getModelSimple(byte kind, int key, int baseFlags, ArchiveSource source, int slot, int variant, RenderBase base) {
        try {
            int unused = -26 % ((kind - -67) / 38);
            calcCount++;
            return buildModel((byte) 2, source, key, base, null, null, variant, 0, (byte) -127, 0, slot, false, 0, baseFlags);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.D(" + kind + ',' + key + ',' + baseFlags + ',' + (source != null ? "{...}" : "null") + ',' + slot + ',' + variant + ',' + (base != null ? "{...}" : "null") + ')');
        }
    }

    // Decodes the payload of a single definition opcode.
    private final void readOpcode(ByteReader reader, boolean flag, int opcode) {
        try {
            decode: {
                // Each ~opcode == -n test means opcode == n - 1. With client.reentryFlag zero
                // every handled opcode leaves decode after its own reads; a nonzero flag lets it
                // fall into the next handler.
                if (~opcode == -2) {
                    modelId = reader.readUnsignedShort((byte) 89);
                    if (client.reentryFlag == 0)
                        break decode;
                }
                // ~opcode != -3 means opcode != 2; opcode 2 takes the else branch and reads
                // secondaryId.
                if (~opcode != -3) {
                    if (~opcode == -5) {
                        scaleX = reader.readUnsignedShort((byte) 51);
                        if (client.reentryFlag == 0)
                            break decode;
                    }
                    if (~opcode != -6) {
                        if (~opcode != -7) {
                            if (opcode != 7) {
                                if (opcode != 8) {
                                    // Opcode 9 fixes shape 3 with lightFlags 8224, 10 sets
                                    // isSolid, 11 gives shape 1, 12 shape 4 and 13 shape 5.
                                    // Opcodes 14, 15 and 16 read lightFlags as a byte times 256,
                                    // an unsigned short and an int, with shapes 2, 3 and 3.
                                    if (~opcode == -10) {
                                        lightFlags = 8224;
                                        shape = 3;
                                        if (client.reentryFlag == 0)
                                            break decode;
                                    }
                                    if (~opcode == -11) {
                                        isSolid = true;
                                        if (client.reentryFlag == 0)
                                            break decode;
                                    }
                                    if (opcode != 11) {
                                        if (opcode == 12) {
                                            shape = 4;
                                            if (client.reentryFlag == 0)
                                                break decode;
                                        }
                                        if (opcode != 13) {
                                            if (~opcode != -15) {
                                                if (opcode == 15) {
                                                    shape = 3;
                                                    lightFlags = reader.readUnsignedShort((byte) 46);
                                                    if (client.reentryFlag == 0)
                                                        break decode;
                                                }
                                                readLight: {
                                                    if (~opcode != -17) {
                                                        // A count byte is followed by count pairs of
                                                        // unsigned shorts cast to short, so values from
                                                        // 32768 to 65535 turn negative; 40000 is stored as
                                                        // -25536.
                                                        if (opcode == 40) {
                                                            int count = reader.readUnsignedByte((byte) 64);
                                                            boundsX = new short[count];
                                                            boundsY = new short[count];
                                                            int index = 0;
                                                            boolean loop = client.reentryFlag != 0;
                                                            for (; loop || index < count; index++) {
                                                                loop = false;
                                                                boundsX[index] = (short) reader.readUnsignedShort((byte) 112);
                                                                boundsY[index] = (short) reader.readUnsignedShort((byte) 46);
                                                            }
                                                            break decode;
                                                        }
                                                        // Filled the same way as opcode 40, source before
                                                        // target in each pair.
                                                        if (opcode == 41) {
                                                            int count = reader.readUnsignedByte((byte) 64);
                                                            retextureTo = new short[count];
                                                            retextureFrom = new short[count];
                                                            int index = 0;
                                                            boolean loop = client.reentryFlag != 0;
                                                            for (; loop || ~count < ~index; index++) {
                                                                loop = false;
                                                                retextureFrom[index] = (short) reader.readUnsignedShort((byte) 18);
                                                                retextureTo[index] = (short) reader.readUnsignedShort((byte) 50);
                                                            }
                                                            if (client.reentryFlag != 0)
                                                                break readLight;
                                                        }
                                                        // Unhandled opcodes such as 3 end here without
                                                        // reading a byte, as does 41 after its pairs.
                                                        break decode;
                                                    }
                                                }
                                                shape = 3;
                                                lightFlags = reader.readInt(-16516);
                                                if (client.reentryFlag == 0)
                                                    break decode;
                                            }
                                            shape = 2;
                                            // A byte of 3 gives lightFlags 768.
                                            lightFlags = reader.readUnsignedByte((byte) 64) * 256;
                                            if (client.reentryFlag == 0)
                                                break decode;
                                        }
                                        shape = 5;
                                        if (client.reentryFlag == 0)
                                            break decode;
                                    }
                                    shape = 1;
                                    if (client.reentryFlag == 0)
                                        break decode;
                                }
                                offsetY = reader.readUnsignedByte((byte) 64);
                                if (client.reentryFlag == 0)
                                    break decode;
                            }
                            offsetX = reader.readUnsignedByte((byte) 64);
                            if (client.reentryFlag == 0)
                                break decode;
                        }
                        rotation = reader.readUnsignedShort((byte) 28);
                        if (client.reentryFlag == 0)
                            break decode;
                    }
                    scaleY = reader.readUnsignedShort((byte) 14);
                    // With client.reentryFlag zero, opcode 5 reads only scaleY.
                    if (client.reentryFlag != 0)
                        secondaryId = reader.readUnsignedShort((byte) 50);
                } else {
                    secondaryId = reader.readUnsignedShort((byte) 50);
                }
            }
            // Counted for every call; readDefinition passes flag true, so the method returns here.
            decodeCount++;
            if (flag)
                return;
            readOpcode(null, false, 78);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "el.E(" + (reader != null ? "{...}" : "null") + ',' + flag + ',' + opcode + ')');
        }
    }

    /**
     * The defaults describe an unscaled, unrotated, unanimated model: scale 128 (scaleX through
     * its initializer), secondaryId -1, shape 0 so no layer is drawn, and lightFlags -1.
     */
    public ObjectDefinition() {
        shape = 0;
        rotation = 0;
        secondaryId = -1;
        offsetY = 0;
        scaleY = 128;
        lightFlags = -1;
        offsetX = 0;
    }

    /**
     * Set to null by every resetBuffers call.
     */
    static int[] attachmentIds = { 36064, 36065, 36066, 36067, 36068, 36069, 36070, 36071, 36096 };
}
