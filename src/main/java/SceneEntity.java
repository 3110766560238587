/**
 * Decodes a player's appearance block into equipment items, model buffers, colours, name, title,
 * animation and sound fields, then rebuilds the composite model through ModelBuilder4.setArrays.
 * loadModel combines that builder with the current animations into models[0] and, unless hidden,
 * the further models from buildModels. canPlace, createRenderable and attach each call it, use the
 * models against a Rasterizer, then null the model slots again. renderEntity drives
 * createRenderable and queues the result in SortHelper.sharedStore. moveTo, pushEntry and teleport
 * keep a movement queue in modelTimes and modelFlags, whose head sets tileX and priority as tile ×
 * 512 plus size × 256.
 */
final class SceneEntity extends Mobile {
    /**
     * Bits 6–7 of the decodeState mask, so 0 to 3; describe uses it to index NamePrefixes,
     * NameSuffixes and the title param arrays.
     */
    private byte subtype;
    /**
     * Read as an unsigned short after the colours in decodeState; getRenderId returns it, and
     * decodeState passes it on to ModelBuilder4.setArrays.
     */
    private int level2;
    int mode3;
    /**
     * decodeState gives it the same string as label2; describe and getName choose between the two
     * by their useLabel argument.
     */
    String displayName;
    int speed2;
    int alpha;
    /**
     * Bit 0 of the mask. A value of 1 makes describe prefer AltTitleParams and is passed to
     * setArrays as its first boolean.
     */
    private byte kind2;
    /**
     * Bit 1 of the mask. decodeState compares it with the previous value, so a flip change alone,
     * with a non-zero sequence byte, updates the sound.
     */
    boolean flipped;
    String label2;
    int colorB;
    /**
     * Created on the first decodeState and kept afterwards. While it is null, canPlace returns
     * false, createRenderable returns null, attach returns, hasModel is false and getSize falls
     * back to Mobile's size.
     */
    ModelBuilder4 model;
    /**
     * -1 means none. decodeState stores a wire value of 255 as -1, and also sets -1 whenever an
     * animation id is read.
     */
    int frame;
    /**
     * offsetX, offsetY, colorA and colorB start at -1 and are only filled, as unsigned shorts,
     * when the sequence byte is non-zero.
     */
    int offsetX;
    int offsetY;
    /** The player's team, 0 for none: a worn item's (opcode 134) or the npc form's (appearance block); ShaderCache gives team mates their own minimap dot. */
    int overrideValue;
    /**
     * Taken from the block: a byte, or mode3 when an animation is present. pushEntry forces it to
     * 11 for any mode other than 2.
     */
    int lastValue;
    /**
     * 0 when the block carries frame data instead of an animation, -1 when it carries 65535,
     * otherwise the decoded id.
     */
    int animId;

    boolean checkFlag = false;
    boolean enabled = false;
    int flags;
    /**
     * Gates the five fields after it: 0 makes decodeState call AppearanceRemoval.remove instead of
     * reading them.
     */
    int sequence;
    int offset;
    boolean pending;
    int colorA;
    /**
     * While true, loadModel and the shadow pass in createRenderable both drop the targetSlot
     * sequence, and loadModel skips buildModels.
     */
    boolean hidden;
    int appearanceValue;
    int pendingIndex;
    /**
     * First signed byte after the mask. describe formats it unsigned (titleId & 0xff), so -1
     * becomes 255.
     */
    private byte titleId;
    boolean flagged;
    /**
     * Set when a movement entry only records its target (EntityMovementSync, dynamic entries): slot
     * and offset then hold the target tile, which the update block (PacketDecoder) applies.
     */
    boolean dirty;
    /** The x tile of the recorded move (offset holds its y). */
    int slot;
    /** The face angle update block 0x1 read while a move was pending; -1 when none (EntitySync applies it). */
    int targetIndex2 = -1;
    /** The flag of update block 0x20000; kept in ViewportState2.dirty while the player is out of view. */
    boolean locked;
    /**
     * The fade time of the player's sound when it changes (EntityUpdater): the appearance block
     * carries none, so a player's sound changes at once.
     */
    int fadeTime;
    /**
     * The two minimap dot marks (ShaderCache.drawOverlay draws a flagged player and a
     * secondary-marked player with their own dots). The appearance block the first commit decodes
     * carries neither and nothing sets them.
     */
    boolean flaggedDot;
    boolean secondaryDot;

    /**
     * Sets the nothing-decoded state: -1 for frame, colours, offsets, flags, appearanceValue and
     * pendingIndex, full alpha of 255, and 0 for the mode, team and sequence values.
     */
    public SceneEntity() {
        pendingIndex = -1;
        hidden = false;
        mode3 = 0;
        alpha = 255;
        kind2 = 0;
        appearanceValue = -1;
        colorA = -1;
        flipped = false;
        overrideValue = 0;
        sequence = 0;
        subtype = 0;
        flags = -1;
        lastValue = 0;
        animId = 0;
        frame = -1;
        colorB = -1;
        offsetY = -1;
        pending = false;
        titleId = 0;
        flagged = false;
        offsetX = -1;
    }

    /**
     * Pushes a new queue head. modeCount counts the entries behind the head, which sits at index
     * 0. Entries 0..modeCount move up one index. value goes to modelTimes[0], extra to
     * modelFlags[0] (moveTo passes the x and z tile) and type to modes[0].
     */
    final void pushEntry(byte type, int value, int mode, int extra) {
        try {
            // Capped at 9, so at most indices 0 to 9 are in use; once the queue is full, the entry
            // at index 9 is overwritten by the one below it.
            if (this.modeCount < 9) {
                this.modeCount++;
            }

            pushCount++;
            // shift the queued entries back by one to free slot 0
            for (int i = this.modeCount; i > 0; --i) {
                this.modelTimes[i] = this.modelTimes[i - 1];
                this.modelFlags[i] = this.modelFlags[i - 1];
                this.modes[i] = this.modes[i - 1];
            }

            // moveTo passes mode 2, which leaves lastValue as it is; any other mode sets it to 11.
            if (mode != 2) {
                this.lastValue = 11;
            }

            this.modelTimes[0] = value;
            this.modelFlags[0] = extra;
            this.modes[0] = type;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "cm.WA(" + type + ',' + value + ',' + mode + ',' + extra + ')');
        }
    }

    /**
     * Returns level2. With the -76 that decodeState passes, the divisor (-76 - 26) / 53 is -1. An
     * argument from -26 to 78 makes the divisor 0, and the catch wraps the ArithmeticException.
     */
    final int getRenderId(int i) {
        try {
            int check = -82 / ((i - 26) / 53);
            levelCount++;
            return this.level2;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "cm.FA(" + i + ')');
        }
    }

    /**
     * Reads the appearance block from the start of reader: a mask byte, title and flag bytes, one
     * entry per equipment slot, an optional run of model buffers, five colours, level, name,
     * animation or frame data, and an optional run of fields for AppearanceCache.updateSound. It
     * then hands items, colours and buffers to setArrays, shifts the position when size or linked
     * form changes, and clears state the new look invalidates. flag true reads the third byte with
     * a false argument and also calls createAnimation.
     */
    final void decodeState(boolean flag, ByteReader reader) {
        try {
            readCount++;
            reader.position = 0;
            // Mask layout: bit 0 kind2, bit 1 flipped, bit 2 animation present, bits 3–5 size
            // minus one, bits 6–7 subtype.
            int mask = reader.readUnsignedByte((byte) 64);
            this.kind2 = (byte) (mask & 1);
            boolean wasFlipped = this.flipped;
            this.flipped = (mask & 0x2) != 0;
            boolean hasAnimation = (mask & 0x4) != 0;
            // Taken before setSize so the position can be moved by the size difference below.
            int oldSize = super.getSize(-12840);
            // The shift count masks to 3, so (mask & 0x39) >> 3 keeps bits 3–5 and the size is 1
            // to 8. For example, mask 0x18 gives 3 + 1 = 4.
            this.setSize((byte) -81, ((mask & 0x39) >> -1528791997) - -1);
            // The shift count masks to 6, so mask 0xC0 gives subtype 3.
            this.subtype = (byte) ((mask & 0xc7) >> 1739150950);
            // Both shift counts mask to 8, and + binds tighter than <<, so each coordinate moves
            // by (newSize - oldSize) × 256. Growing from size 1 to 2 adds 256, which keeps the
            // footprint's low corner in place, since the position is tile × 512 + size × 256.
            this.tileX += getSize(-12840) + -oldSize << -1601170392;
            this.priority += getSize(-12840) + -oldSize << 1625490760;
            this.titleId = reader.readSignedByte(true);
            this.appearanceValue = reader.readSignedByte(true);
            this.flags = reader.readSignedByte(!flag);
            this.enabled = reader.readSignedByte(true) == 1;
            // In the QA environment (modewhere) at staff level 2 or above, the enabled flag is always
            // cleared.
            if (WorldInitializer.config == FontConfigReader.glyphTable && ~RegionLoaderX.level <= -3) {
                this.enabled = false;
            }
            // Reset so a team only survives if this block carries one, either from the replacement
            // form or from a worn item.
            this.overrideValue = 0;
            int replacementId = -1;
            // These three arrays are indexed like EquipmentLayout.current.slotTypes; entries that
            // are not touched stay 0 or null.
            int[] items = new int[EquipmentLayout.current.slotTypes.length];
            ModelBuffers[] buffers = new ModelBuffers[EquipmentLayout.current.slotTypes.length];
            NpcDefinition[] definitions = new NpcDefinition[EquipmentLayout.current.slotTypes.length];
            for (int index = 0; EquipmentLayout.current.slotTypes.length > index; index++) {
                // A slot whose type is 1 reads no bytes and keeps item 0.
                if (~EquipmentLayout.current.slotTypes[index] != -2) {
                    int high = reader.readUnsignedByte((byte) 64);
                    // A single zero byte means an empty slot; any other first byte starts a
                    // two-byte value.
                    if (high == 0) {
                        items[index] = 0;
                    } else {
                        // The shift count masks to 8, so a first byte of 0x12 followed by 0x34
                        // gives 0x1234.
                        int value = (high << -1503202776) + reader.readUnsignedByte((byte) 64);
                        // 0xFFFF in the first slot is followed by a replacement id instead of slot data
                        if (index == 0 && ~value == -65536) {
                            replacementId = reader.readUnsignedShort((byte) 77);
                            this.overrideValue = reader.readUnsignedByte((byte) 64);
                            // break leaves the remaining slots empty. Because replacementId is no
                            // longer -1, it also skips the model-buffer mask below.
                            break;
                        }
                        // From 32768 upward, the low 15 bits index the worn items (TextCodec.buffer). Lower
                        // values are stored offset by 256 with a different tag bit.
                        if (value >= 32768) {
                            value = TextCodec.buffer[value - 32768];
                            // Example: 0x8005 reads TextCodec.buffer[5]. That id is combined with
                            // tag 0x40000000 and also loaded as a definition, which supplies the
                            // team and the slot's model-buffer decoding.
                            items[index] = BitUtil.combine(1073741824, value);
                            definitions[index] = ModelCache.definitions.loadLocDefinition(value, 25928);
                            int override = definitions[index].team;
                            // A zero team does not clear an earlier one, so the last slot with a
                            // non-zero team wins.
                            if (override != 0) {
                                this.overrideValue = override;
                            }
                        } else {
                            // Example: 300 becomes 44 under tag 0x80000000. Such slots leave
                            // definitions[index] null.
                            items[index] = BitUtil.combine(-2147483648, value - 256);
                        }
                    }
                }
            }
            // Only without a replacement form: a 16-bit mask then says which slots of type 0 carry
            // model-buffer data.
            if (~replacementId == 0) {
                int present = reader.readUnsignedShort((byte) 81);
                // bit advances only on type-0 slots. With slot types 0, 1, 0, mask bits 0 and 1
                // belong to slots 0 and 2.
                int bit = 0;
                for (int index = 0; ~index > ~EquipmentLayout.current.slotTypes.length; index++) {
                    if (EquipmentLayout.current.slotTypes[index] == 0) {
                        if ((present & 1 << bit) != 0) {
                            // definitions[index] is null here when that slot was empty or held a
                            // value below 32768.
                            buffers[index] = StubOutputStream.decodeModel(reader, 0, definitions[index]);
                        }
                        bit++;
                    }
                }
            }
            int[] colors = new int[5];
            for (int index = 0; ~index > -6; index++) {
                int color = reader.readUnsignedByte((byte) 64);
                // A colour falls back to 0 when there are no recolour targets or when it is not
                // below the length of recolourTargets[0][index]. With 8 entries, a value of 8
                // becomes 0.
                if (~EntryNode.recolourTargets.length > -2 || ~color > -1 || ~EntryNode.recolourTargets[0][index].length >= ~color) {
                    color = 0;
                }
                colors[index] = color;
            }
            this.level2 = reader.readUnsignedShort((byte) 102);
            this.label2 = reader.readString(-105);
            this.displayName = this.label2;
            // The local player's name is also published to PlayerState.localName.
            if (this == PlayerState.localPlayer) {
                PlayerState.localName = this.label2;
            }
            this.mode3 = reader.readUnsignedByte((byte) 64);
            // This branch reads an unsigned short id and resets frame. The other branch reads
            // lastValue and frame as two bytes and sets animId to 0.
            if (hasAnimation) {
                this.animId = reader.readUnsignedShort((byte) 106);
                this.frame = -1;
                this.lastValue = this.mode3;
                // A wire value of 65535 is stored as -1.
                if (~this.animId == -65536) {
                    this.animId = -1;
                }
            } else {
                this.animId = 0;
                this.lastValue = reader.readUnsignedByte((byte) 64);
                this.frame = reader.readUnsignedByte((byte) 64);
                if (this.frame == 255) {
                    this.frame = -1;
                }
            }
            int oldSequence = this.sequence;
            this.sequence = reader.readUnsignedByte((byte) 64);
            // A non-zero byte is followed by four unsigned shorts and one byte; the old values are
            // saved first so that any change can be detected.
            if (~this.sequence != -1) {
                int oldOffsetX = this.offsetX;
                int oldColorA = this.colorA;
                int oldOffsetY = this.offsetY;
                int oldColorB = this.colorB;
                int oldAlpha = this.alpha;
                this.offsetX = reader.readUnsignedShort((byte) 106);
                this.colorA = reader.readUnsignedShort((byte) 13);
                this.offsetY = reader.readUnsignedShort((byte) 13);
                this.colorB = reader.readUnsignedShort((byte) 68);
                this.alpha = reader.readUnsignedByte((byte) 64);
                // Any differing field, including flipped from the mask, calls
                // AppearanceCache.updateSound once.
                if (wasFlipped != this.flipped || ~oldSequence != ~this.sequence || ~oldOffsetX != ~this.offsetX || oldColorA != this.colorA || this.offsetY != oldOffsetY || ~oldColorB != ~this.colorB || ~this.alpha != ~oldAlpha) {
                    AppearanceCache.updateSound(119, this);
                }
            } else {
                // A zero byte leaves the five fields as they were.
                AppearanceRemoval.remove(this, 0);
            }
            if (this.model == null) {
                this.model = new ModelBuilder4();
            }
            // The builder's linkedId from before setArrays, compared with replacementId
            // afterwards.
            int oldNpcId = this.model.linkedId;
            // createAnimation with b = 77 sets colorB to 22, since 77 ≥ -35.
            if (flag) {
                this.createAnimation(null, (byte) 77);
            }
            // Captured before setArrays so the local player's colours can be compared with the new
            // ones.
            int[] oldColors = this.model.indices;
            // The first argument is true only when kind2 is 1; replacementId is -1 when no
            // replacement form was sent.
            this.model.setArrays(~this.kind2 == -2, replacementId, (byte) 68, items, colors, buffers, this.getRenderId(-76));
            // A change of linked form can change the size, so the position is rebuilt from the
            // queue head. The shift counts mask to 9 and 8, giving tile × 512 + size × 256, as in
            // teleport.
            if (~replacementId != ~oldNpcId) {
                this.tileX = (this.modelTimes[0] << 639877417) - -(this.getSize(-12840) << 51881352);
                this.priority = (this.modelFlags[0] << -1132917175) + (this.getSize(-12840) << 1377115304);
            }
            // Only for the player whose targetIndex equals PlayerIndex.local, and only when the
            // builder already held indices. The first differing colour clears the definition byte
            // cache once.
            if (~PlayerIndex.local == ~this.targetIndex && oldColors != null) {
                for (int index = 0; index < colors.length; index++) {
                    if (~oldColors[index] != ~colors[index]) {
                        ModelCache.definitions.clearByteCache(false);
                        break;
                    }
                }
            }
            if (this.effectNode != null) {
                this.effectNode.requestRefresh();
            }
            // A targetSlot sequence is dropped when wasMoving is set and the current render
            // definition does not match it.
            if (~this.targetSlot != 0 && this.wasMoving && !this.getRenderDef(-1).matches(109, this.targetSlot)) {
                this.wasMoving = false;
                this.targetSlot = -1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.NA(" + flag + ',' + (reader != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Builds a display string from the subtype prefix, an optional title from a param definition,
     * the name (displayName unless useLabel) and the subtype suffix; missing prefix or suffix
     * arrays add nothing. With type 40 the loader receives 126; any other type also clears the
     * names array first.
     */
    final String describe(byte type, boolean useLabel) {
        try {
            nameCount++;
            if (type != 40) {
                clearNames((byte) 123);
            }
            String string = "";
            if (NamePrefixes.values != null) {
                string = string + NamePrefixes.values[this.subtype];
            }
            int[] params = null;
            // kind2 of 1 uses AltTitleParams when that array exists; otherwise TitleParams.ids is
            // used.
            if (~this.kind2 != -2 || AltTitleParams.ids == null) {
                params = TitleParams.ids;
            } else {
                params = AltTitleParams.ids;
            }
            // -1 marks a subtype without a title.
            if (params != null && ~params[this.subtype] != ~-1) {
                ParamDefinition param = ParamStore.loader.get(86 + type, params[this.subtype]);
                // Only a string-typed param formats the title, with titleId in the range 0 to 255.
                if (param.type == 's') {
                    string = string + param.format(this.titleId & 0xff, 27180);
                } else {
                    // Any other param type reports an error and sets this subtype's entry to -1,
                    // so later calls skip the lookup and the error is reported at most once per
                    // subtype.
                    InterpolationTable.reportError("gdn1", new Throwable(), true);
                    params[this.subtype] = -1;
                }
            }
            if (!useLabel) {
                string += this.displayName;
            } else {
                string += this.label2;
            }
            if (NameSuffixes.values != null) {
                string += NameSuffixes.values[this.subtype];
            }
            return string;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.MA(" + type + ',' + useLabel + ')');
        }
    }

    /**
     * For each texture mapping of the mesh, computes the centre of the bounding box of the
     * vertices of the listed faces and a float mapping from TextureMapping.compute, and returns
     * them as a WorldTileState. Only the first count entries of ids are used. Without faceAlpha,
     * all four parts of the result are null.
     */
    static final WorldTileState computeBounds(ModelMesh mesh, boolean reset, int[] ids, int count) {
        try {
            SceneEntity.boundsCount++;
            int[] centerX = null;
            if (reset) {
                clearNames((byte) -37);
            }
            int[] centerY = null;
            int[] centerZ = null;
            float[][] mappings = null;
            // faceAlpha holds each face's mapping index, with -1 for none.
            if (mesh.faceAlpha != null) {
                int textureCount = mesh.texturedFaceCount;
                int[] minX = new int[textureCount];
                int[] maxX = new int[textureCount];
                int[] minY = new int[textureCount];
                int[] maxY = new int[textureCount];
                int[] minZ = new int[textureCount];
                int[] maxZ = new int[textureCount];
                for (int texture = 0; texture < textureCount; texture++) {
                    // Minimums start at Integer.MAX_VALUE and maximums at -2147483647, so any
                    // vertex replaces both. A mapping that no listed face uses keeps these bounds,
                    // and its centre comes out as (2147483647 - 2147483647) / 2 = 0.
                    minX[texture] = Integer.MAX_VALUE;
                    maxX[texture] = -2147483647;
                    minY[texture] = Integer.MAX_VALUE;
                    maxY[texture] = -2147483647;
                    minZ[texture] = Integer.MAX_VALUE;
                    maxZ[texture] = -2147483647;
                }
                mappings = new float[textureCount][];
                for (int index = 0; index < count; index++) {
                    int face = ids[index];
                    if (-1 != mesh.faceAlpha[face]) {
                        int texture = mesh.faceAlpha[face] & 0xff;
                        // corner runs from 0 to 2: corner 0 takes its vertex index from faceDx,
                        // corner 1 from faceDy and corner 2 from vertexZ2.
                        for (int corner = 0; -4 < ~corner; corner++) {
                            short vertex = -1 != ~corner ? (-2 != ~corner ? mesh.vertexZ2[face] : mesh.faceDy[face]) : mesh.faceDx[face];
                            int vx = mesh.vertexX[vertex];
                            int vy = mesh.vertexY[vertex];
                            int vz = mesh.vertexZ[vertex];
                            if (minX[texture] > vx) {
                                minX[texture] = vx;
                            }
                            if (vx > maxX[texture]) {
                                maxX[texture] = vx;
                            }
                            if (minY[texture] > vy) {
                                minY[texture] = vy;
                            }
                            if (vy > maxY[texture]) {
                                maxY[texture] = vy;
                            }
                            if (~vz > ~minZ[texture]) {
                                minZ[texture] = vz;
                            }
                            if (maxZ[texture] < vz) {
                                maxZ[texture] = vz;
                            }
                        }
                    }
                }
                // Centres and mappings are filled only for mappings whose faceType is positive;
                // the others stay 0 and null.
                centerX = new int[textureCount];
                centerY = new int[textureCount];
                centerZ = new int[textureCount];
                for (int texture = 0; ~textureCount < ~texture; texture++) {
                    byte mappingType = mesh.faceType[texture];
                    if (mappingType > 0) {
                        // Integer midpoint: bounds of -100 and 301 give 100.
                        centerX[texture] = (maxX[texture] + minX[texture]) / 2;
                        centerY[texture] = (minY[texture] + maxY[texture]) / 2;
                        centerZ[texture] = (minZ[texture] + maxZ[texture]) / 2;
                        float uScale;
                        float vScale;
                        float wScale;
                        // Type 1: a positive faceMapA sets w to faceMapA / 1024 with u at 1, a
                        // negative one sets u to -faceMapA / 1024 with w at 1, and 0 leaves both
                        // at 1. v is always 64 / faceMapB. For example, faceMapA 2048 gives w =
                        // 2.0.
                        if (1 == mappingType) {
                            int scale = mesh.faceMapA[texture];
                            if (-1 != ~scale) {
                                if (0 > ~scale) {
                                    wScale = scale / 1024.0F;
                                    uScale = 1.0F;
                                } else {
                                    wScale = 1.0F;
                                    uScale = -scale / 1024.0F;
                                }
                            } else {
                                wScale = 1.0F;
                                uScale = 1.0F;
                            }
                            vScale = 64.0F / mesh.faceMapB[texture];
                        } else if (2 == mappingType) {
                            uScale = 64.0F / mesh.faceMapA[texture];
                            vScale = 64.0F / mesh.faceMapB[texture];
                            wScale = 64.0F / mesh.faceMapD[texture];
                        } else {
                            uScale = mesh.faceMapA[texture] / 1024.0F;
                            vScale = mesh.faceMapB[texture] / 1024.0F;
                            wScale = mesh.faceMapD[texture] / 1024.0F;
                        }
                        mappings[texture] = TextureMapping.compute(mesh.faceColorA[texture], wScale, mesh.faceColorB[texture], (byte) 56, uScale, vScale, BitMask.and(255, mesh.faceShade[texture]), mesh.faceColorC[texture]);
                    }
                }
            }
            return new WorldTileState(centerX, centerY, centerZ, mappings);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.OA(" + (mesh != null ? "{...}" : "null") + ',' + reset + ',' + (ids != null ? "{...}" : "null") + ',' + count + ')');
        }
    }

    /**
     * Every call ends in an IllegalStateException, wrapped with the call's signature. With any i
     * other than -13127, applyEffect runs first with b = 104 and returns at once.
     */
    final void applyDelta(int i) {
        try {
            throwCount++;
            if (i != -13127) {
                applyEffect(55, null, (byte) 104, -22, -22, null, false);
            }
            throw new IllegalStateException();
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "cm.KA(" + i + ')');
        }
    }

    /**
     * Builds models[0] from the appearance builder, the current animation, the targetSlot
     * sequence, yaw and several caches. It then aligns the model to the ground, tints it and,
     * unless hidden, adds the other models through buildModels. Returns false when the builder
     * yields no model. On the way, it balances the reserve of spare memory blocks against
     * available memory.
     */
    private boolean loadModel(byte type, RenderBase bufferProvider, int renderFlags) {
        try {
            loadCount++;
            // Callers pass 112, -126 and 7, giving divisors of -4, 1 and -1. A type from -108 to
            // -32 makes the divisor 0 and throws.
            int check = 55 / ((-70 - type) / 39);
            // The caller's flags, kept before the stance and tint bits are ORed in; these are what
            // buildModels receives.
            int requestedFlags = renderFlags;
            ModelData3 stance = getRenderDef(-1);
            AnimationSequence animation;
            // There is no animation when animationId is -1 or labelX is non-zero.
            if (animationId == -1 || labelX != 0) {
                animation = null;
            } else {
                animation = CacheRegistry.sequences.get(animationId, 0);
            }

            AnimationSequence sequenceAnimation;
            // The sequence animation is suppressed while hidden, and also while wasMoving is
            // set and a move animation is running.
            if (targetSlot == -1 || hidden || wasMoving && animation != null) {
                sequenceAnimation = null;
            } else {
                sequenceAnimation = CacheRegistry.sequences.get(targetSlot, 0);
            }

            int roll = stance.shiftX;
            int pitch = stance.shiftY;
            // Any non-zero stance shift, maxSize or heightOffset adds flags 0x7.
            if (roll != 0 || -1 != ~pitch || ~stance.maxSize != -1 || stance.heightOffset != 0) {
                renderFlags |= 0x7;
            }

            int rotation = yaw.value((byte) -89);
            boolean tinted;
            // The tint applies only when tintAmount is non-zero and the cycle is from tintStart up
            // to, but not including, tintEnd; it then adds flag 0x80000.
            if (tintAmount == 0 || TickCounters.cycle < tintStart || TickCounters.cycle >= tintEnd) {
                tinted = false;
            } else {
                tinted = true;
            }

            if (tinted) {
                renderFlags |= 0x80000;
            }

            Model built = models[0] = model.buildModel(lastSlot, RenderDefs.loader, animation, sequenceAnimation, rotation, this.animationNextFrame, pendingCount, ModelCache.definitions, TypeLoaders.npcTypes, waitTicks, animationFrameTicks, animationFrame, BitFlags2.mediaCache, CacheRegistry.sequences, slots, partYaws, KitResources.kits, renderFlags, true, bufferProvider, 0);
            int available = MemoryMonitor.availableMegabytes((byte) -87);
            // With a configured maximum under 96 MB and more than 50 MB free, memory is reclaimed
            // first.
            if (96 > Constants.maxMemoryMb && ~available < -51) {
                MemoryReclaimer.reclaim(-118);
            }

            // keep a reserve of spare blocks sized to the memory shortfall
            if (WorldInitializer.config != FontConfigReader.glyphTable && 50 > available) {
                // When memory is low, the reserve holds (50 - available) blocks of 102400 bytes
                // each. With 20 MB available, that is 30 blocks. Surplus blocks are dropped when
                // memory recovers. In the QA environment the reserve is left as it is.
                int wanted = -available + 50;
                while (ReserveCounter.count < wanted) {
                    ReserveBlocks.blocks[ReserveCounter.count] = new byte[102400];
                    ReserveCounter.count++;
                }
                while (ReserveCounter.count > wanted) {
                    ReserveCounter.count--;
                    ReserveBlocks.blocks[ReserveCounter.count] = null;
                }
            } else if (FontConfigReader.glyphTable != WorldInitializer.config) {
                ReserveCounter.count = 0;
                ReserveBlocks.blocks = new byte[50][];
            }

            if (null == built) {
                return false;
            } else {
                heightOverride = built.getRotation();
                stretchMatrix = built.getDepth();
                applyLean(built, 0);
                // With no stance shift, alignment uses the footprint, size × 512 on both axes
                // (both shift counts mask to 9). Otherwise the stance's values are used, and the
                // resulting ground pitch, roll and offset are applied to the model, each only when
                // non-zero.
                if (~roll == -1 && pitch == 0) {
                    alignToGround(0, getSize(-12840) << 120126185, rotation, false, 0, getSize(-12840) << 884825161);
                } else {
                    alignToGround(stance.heightOffset, pitch, rotation, false, stance.maxSize, roll);
                    if (this.groundPitch != 0) {
                        built.rotateX(this.groundPitch);
                    }
                    if (~this.groundRoll != -1) {
                        built.rotateZ(this.groundRoll);
                    }
                    if (~this.groundOffset != -1) {
                        built.translate(0, this.groundOffset, 0);
                    }
                }

                if (tinted) {
                    // Only the low byte of tintAmount is used as the amount.
                    built.recolor(this.tintHue, this.tintSaturation, this.tintLightness, 0xff & tintAmount);
                }

                if (!hidden) {
                    this.buildModels(requestedFlags, rotation, stance, pitch, 15, roll, bufferProvider);
                }

                return true;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.LA(" + type + ',' + (bufferProvider != null ? "{...}" : "null") + ',' + renderFlags + ')');
        }
    }

    /**
     * Hit-tests the entity's models at x, y. Returns false when there is no builder or no model,
     * and true without any test when verify is not 6238. Otherwise the first model accepted by
     * tryDraw, or by isInView when GlBuffer.pending is set, makes the result true.
     */
    final boolean canPlace(int x, RenderBase bufferProvider, int verify, int y) {
        try {
            pickCount++;
            if (null == this.model || !this.loadModel((byte) 112, bufferProvider, 131072)) {
                return false;
            } else {
                boolean hit = false;
                Rasterizer rasterizer = bufferProvider.getRasterizer();
                rasterizer.setRotation(yaw.value((byte) -74));
                if (verify != 6238) {
                    return true;
                } else {
                    rasterizer.fillRect(tileX, heading, priority);

                    for (int index = 0; index < models.length; index++) {
                        if (null != models[index]) {
                            if (!GlBuffer.pending) {
                                if (models[index].tryDraw(x, y, rasterizer, true, 0)) {
                                    hit = true;
                                    break;
                                }
                            } else if (models[index].isInView(x, y, rasterizer, true, 0, FrameState.frameIndex)) {
                                hit = true;
                                break;
                            }
                        }
                    }

                    // The first three slots are cleared whether or not a model was hit.
                    models[0] = null;
                    models[1] = null;
                    models[2] = null;
                    return hit;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.VA(" + x + ',' + (bufferProvider != null ? "{...}" : "null") + ',' + verify + ',' + y + ')');
        }
    }

    /**
     * Builds the per-frame renderable. It loads the models, eases stepCount toward the tile
     * occupant's height, adds a ground shadow when shadows are on, draws hint arrows for the local
     * player, attaches each model to the renderable's entities and draws particles. Returns null
     * when there is no builder or no model; otherwise it clears the models before returning.
     * visible ends true when a shadow was drawn or any model reports ready.
     */
    final PlayerRenderer createRenderable(RenderBase bufferProvider, byte b) {
        try {
            layerCount++;
            if (null == this.model || !this.loadModel((byte) -126, bufferProvider, 2048)) {
                return null;
            } else {
                // With b = 115, which renderEntity passes, createAnimation is skipped, 115 ^ b is
                // 0 and -116 + b is -1.
                if (b != 115) {
                    createAnimation(null, (byte) -62);
                }

                Rasterizer rasterizer = bufferProvider.getRasterizer();
                int rotation = yaw.value((byte) 103);
                rasterizer.setRotation(rotation);
                SceneTile sceneTile = SceneTiles.tiles[plane][tileX >> SceneObject4.sceneCount][priority >> SceneObject4.sceneCount];
                if (null != sceneTile && null != sceneTile.occupant) {
                    // stepCount moves a tenth of the way toward the occupant's height on each
                    // call: 100 toward 50 gives 95. With no occupant it decays toward 0, so 100
                    // gives 90.
                    int difference = stepCount + -sceneTile.occupant.height;
                    stepCount = (int) (stepCount - difference / 10.0F);
                } else {
                    stepCount = (int) (stepCount - stepCount / 10.0F);
                }

                // The shadow pass uses heading - stepCount - 20 as its height; the model pass
                // below uses heading - stepCount - 5.
                rasterizer.fillRect(tileX, -stepCount + heading - 20, priority);
                PlayerRenderer renderable = null;
                this.visible = false;
                // A shadow needs shadow mode 1, a visible render definition, and either no linked
                // form or a linked form marked shadowed.
                if (~Preferences.current.shadowMode.getValue(43) == -2 && this.getRenderDef(-116 + b).visible && (this.model.linkedId == -1 || TypeLoaders.npcTypes.getResource(this.model.linkedId, 0).shadowed)) {
                    AnimationSequence animation;
                    if (animationId == -1 || labelX != 0) {
                        animation = null;
                    } else {
                        animation = CacheRegistry.sequences.get(animationId, 115 ^ b);
                    }

                    AnimationSequence sequenceAnimation;
                    if (targetSlot == -1 || hidden || wasMoving && animation != null) {
                        sequenceAnimation = null;
                    } else {
                        sequenceAnimation = CacheRegistry.sequences.get(targetSlot, 0);
                    }

                    // The shadow uses the targetSlot sequence with pendingCount when present,
                    // otherwise the animation with animationFrame, and it is built from models[0].
                    Model shadow = SceneHelper.buildCachedModel(rotation, bufferProvider, null != sequenceAnimation ? sequenceAnimation : animation, 1, 240, 160, 12 + b, groundRoll, groundOffset, models[0], 0, groundPitch, null != sequenceAnimation ? pendingCount : animationFrame, 0);
                    if (shadow != null) {
                        // The shadow takes the extra entity after the models, hence models.length
                        // + 1 slots, and is drawn with depth testing off.
                        renderable = ResourceSlot.acquire(models.length + 1, (byte) -76, true);
                        this.visible = true;
                        bufferProvider.setDepthTest(false);
                        if (!GlBuffer.pending) {
                            shadow.attachModelAt(rasterizer, renderable.entities[models.length], 0);
                        } else {
                            shadow.attachModelWith(rasterizer, renderable.entities[models.length], FrameState.frameIndex, 0);
                        }
                        bufferProvider.setDepthTest(true);
                    }
                }

                // the local player also draws arrows toward its active markers
                if (PlayerState.localPlayer == this) {
                    // Arrows are walked from last to first; an arrow whose modelId is -1 is
                    // skipped.
                    for (int index = -1 + HintArrows.arrows.length; index >= 0; index--) {
                        HintArrow worldMarker = HintArrows.arrows[index];
                        if (worldMarker != null && 0 != ~worldMarker.modelId) {
                            int dx;
                            int dz;
                            // Type 1 points at an entity from the state cache, type 2 at a fixed
                            // tile within a radius, and type 10 at an index into Deque.entries
                            // that is first checked to be in range.
                            if (~worldMarker.type == -2) {
                                HeightSource node = (HeightSource) StateManager.stateCache.get(11 ^ b, worldMarker.targetIndex);
                                if (null != node) {
                                    Mobile entity = node.mobile;
                                    dx = -PlayerState.localPlayer.tileX + entity.tileX;
                                    dz = entity.priority + -PlayerState.localPlayer.priority;
                                    if (!GlBuffer.pending) {
                                        // 92160000 is 9600 squared, so these targets are only
                                        // marked up to 9600 units away.
                                        drawMarker(rasterizer, dx, 92160000, 16383, dz, worldMarker.modelId, bufferProvider, models[0]);
                                    } else {
                                        drawMarkerWithContext(92160000, FrameState.frameIndex, models[0], rasterizer, bufferProvider, worldMarker.modelId, b - 115, dz, dx);
                                    }
                                }
                            }

                            if (~worldMarker.type == -3) {
                                dx = worldMarker.targetX - PlayerState.localPlayer.tileX;
                                dz = -PlayerState.localPlayer.priority + worldMarker.targetY;
                                // The shift count masks to 9: a radius of 5 gives 2560 units and a
                                // limit of 6553600.
                                int range = worldMarker.radius << -73615959;
                                int rangeSquared = range * range;
                                if (!GlBuffer.pending) {
                                    drawMarker(rasterizer, dx, rangeSquared, 16383, dz, worldMarker.modelId, bufferProvider, models[0]);
                                } else {
                                    drawMarkerWithContext(rangeSquared, FrameState.frameIndex, models[0], rasterizer, bufferProvider, worldMarker.modelId, 0, dz, dx);
                                }
                            }

                            if (~worldMarker.type == -11 && ~worldMarker.targetIndex <= -1 && ~worldMarker.targetIndex > ~Deque.entries.length) {
                                Mobile entity = Deque.entries[worldMarker.targetIndex];
                                if (entity != null) {
                                    dx = entity.tileX + -PlayerState.localPlayer.tileX;
                                    dz = -PlayerState.localPlayer.priority + entity.priority;
                                    if (GlBuffer.pending) {
                                        drawMarkerWithContext(92160000, FrameState.frameIndex, models[0], rasterizer, bufferProvider, worldMarker.modelId, 0, dz, dx);
                                    } else {
                                        drawMarker(rasterizer, dx, 92160000, 16383, dz, worldMarker.modelId, bufferProvider, models[0]);
                                    }
                                }
                            }
                        }
                    }
                    rasterizer.setRotation(rotation);
                    rasterizer.fillRect(tileX, heading, priority);
                }

                rasterizer.setRotation(rotation);
                rasterizer.fillRect(tileX, -stepCount + heading - 5, priority);
                if (renderable == null) {
                    renderable = ResourceSlot.acquire(models.length, (byte) 56, true);
                }

                updateEffects(-1, rasterizer, false, models, bufferProvider);
                if (GlBuffer.pending) {
                    for (int index = 0; ~models.length < ~index; index++) {
                        if (models[index] != null) {
                            models[index].attachModelWith(rasterizer, renderable.entities[index], FrameState.frameIndex, PlayerState.localPlayer == this ? 1 : 0);
                        }
                    }
                } else {
                    for (int index = 0; models.length > index; index++) {
                        if (null != models[index]) {
                            models[index].attachModelAt(rasterizer, renderable.entities[index], this != PlayerState.localPlayer ? 0 : 1);
                        }
                    }
                }

                if (effectNode != null) {
                    Model2 light = effectNode.getRoot();
                    if (GlBuffer.pending) {
                        bufferProvider.drawParticles(light, FrameState.frameIndex);
                    } else {
                        bufferProvider.drawParticles(light);
                    }
                }

                // Each model that reports ready makes visible true. All slots are then nulled, so
                // the next call starts empty.
                for (int index = 0; index < models.length; index++) {
                    if (models[index] != null) {
                        this.visible |= models[index].isReady();
                    }
                    models[index] = null;
                }

                lastUpdateCycle = TransformFlags.profileIndex;
                return renderable;
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.JA(" + (bufferProvider != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    /**
     * Updates effects for the current models without building a renderable. When effectsAttached
     * is set the model load is skipped; otherwise a failed load returns early. The model slots are
     * cleared afterwards.
     */
    final void attach(RenderBase bufferProvider, byte b) {
        try {
            attachCount++;
            if (this.model == null) {
                return;
            } else {
                if (!this.effectsAttached && !this.loadModel((byte) 7, bufferProvider, 0)) {
                    return;
                } else {
                    // Any b other than 53 runs getTypeId, which returns -1 and here only moves
                    // counters.
                    if (b != 53) {
                        this.getTypeId((byte) -57);
                    }

                    Rasterizer rasterizer = bufferProvider.getRasterizer();
                    rasterizer.setRotation(yaw.value((byte) -29));
                    rasterizer.fillRect(this.tileX, -5 + this.heading, this.priority);
                    this.updateEffects(-1, rasterizer, this.effectsAttached, this.models, bufferProvider);

                    for (int index = 0; index < this.models.length; index++) {
                        this.models[index] = null;
                    }
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.QA(" + (bufferProvider != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    /**
     * Returns label2 when useLabel is true, otherwise displayName.
     */
    final String getName(int i, boolean useLabel) {
        try {
            if (i != 0) {
                this.decodeState(false, null);
            }

            nameLookupCount++;
            return useLabel ? this.label2 : this.displayName;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.GA(" + i + ',' + useLabel + ')');
        }
    }

    /**
     * Returns at once for any b other than -103; with -103 it throws an IllegalStateException,
     * which the catch wraps.
     */
    final void applyEffect(int x, SceneActor entity, byte b, int y, int z, RenderBase bufferProvider, boolean flag) {
        try {
            if (b != -103) {
                return;
            } else {
                stubCount++;
                throw new IllegalStateException();
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.TA(" + x + ',' + (entity != null ? "{...}" : "null") + ',' + b + ',' + y + ',' + z + ',' + (bufferProvider != null ? "{...}" : "null") + ',' + flag + ')');
        }
    }

    /**
     * Always returns null. Any b of -35 or more also sets colorB to 22, so decodeState's call with
     * 77 replaces the decoded colorB.
     */
    final ClickZone createAnimation(RenderBase bufferProvider, byte b) {
        try {
            decorationCount++;
            if (b >= -35) {
                this.colorB = 22;
            }

            return null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.UA(" + (bufferProvider != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    static int boundsCount;
    static int typeCount;

    /**
     * Sets the shared names array to null; a b of -96 or more also sets defaultType to 116.
     */
    public static void clearNames(byte b) {
        try {
            if (b >= -96) {
                defaultType = 116;
            }

            names = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.BB(" + b + ')');
        }
    }

    /**
     * Always returns -1. A b of 58 or less first calls isReady(-14), which calls back with 125;
     * since 125 > 58, the pair stops after one round.
     */
    final int getTypeId(byte b) {
        try {
            if (b <= 58) {
                this.isReady((byte) -14);
            }

            typeCount++;
            return -1;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.G(" + b + ')');
        }
    }

    /**
     * Always returns false. For b other than -34 it calls getTypeId(125), which does not call
     * back.
     */
    final boolean isReady(byte b) {
        try {
            idleCount++;
            if (b != -34) {
                this.getTypeId((byte) 125);
            }

            return false;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.HA(" + b + ')');
        }
    }

    /**
     * Draws a hint-arrow model toward a target that lies dx, dz from the local player. The arrow
     * is skipped when closer than 512 units or beyond the given limit, and is drawn with depth
     * testing off.
     */
    private void drawMarker(Rasterizer rasterizer, int dx, int maxDistanceSquared, int angleMask, int dz, int modelId, RenderBase bufferProvider, Model base) {
        try {
            positionCount++;
            int distanceSquared = dx * dx - -(dz * dz);
            // Written with complements: returns when the squared distance is below 262144 (512²)
            // or above maxDistanceSquared.
            if (~distanceSquared > -262145 || ~distanceSquared < ~maxDistanceSquared) {
                return;
            }

            // 2607.59… is 16384 / 2π, so the atan2 angle in radians becomes a 0–16383 unit after
            // masking, taken relative to the entity's yaw. A target straight along +z with yaw 0
            // gives 0.
            int angle = (int) (2607.5945876176133 * Math.atan2(dx, dz) - yaw.value((byte) 101)) & angleMask;
            Model arrow = SpriteLoader2.loadSprite(modelId, bufferProvider, groundPitch, (byte) -99, angle, groundOffset, groundRoll);
            if (null == arrow) {
                return;
            }

            bufferProvider.setDepthTest(false);
            arrow.attachModelAt(rasterizer, null, 0);
            bufferProvider.setDepthTest(true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.PA(" + (rasterizer != null ? "{...}" : "null") + ',' + dx + ',' + maxDistanceSquared + ',' + angleMask + ',' + dz + ',' + modelId + ',' + (bufferProvider != null ? "{...}" : "null") + ',' + (base != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Works like drawMarker, except that the mask is fixed at 0x3fff and attachModelWith receives
     * the frame context. A non-zero check sets animId to -108.
     */
    private void drawMarkerWithContext(int maxDistanceSquared, int context, Model base, Rasterizer rasterizer, RenderBase bufferProvider, int modelId, int check, int dz, int dx) {
        try {
            markerDrawCount++;
            if (check != 0) {
                this.animId = -108;
            }

            int distanceSquared = dx * dx + dz * dz;
            if (distanceSquared < 262144 || ~distanceSquared < ~maxDistanceSquared) {
                return;
            }

            int angle = 0x3fff & (int) (2607.5945876176133 * Math.atan2(dx, dz) - yaw.value((byte) -25));
            Model arrow = SpriteLoader2.loadSprite(modelId, bufferProvider, groundPitch, (byte) -84, angle, groundOffset, groundRoll);
            if (arrow == null) {
                return;
            }

            bufferProvider.setDepthTest(false);
            arrow.attachModelWith(rasterizer, null, context, 0);
            bufferProvider.setDepthTest(true);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.IA(" + maxDistanceSquared + ',' + context + ',' + (base != null ? "{...}" : "null") + ',' + (rasterizer != null ? "{...}" : "null") + ',' + (bufferProvider != null ? "{...}" : "null") + ',' + modelId + ',' + check + ',' + dz + ',' + dx + ')');
        }
    }

    /**
     * Returns the linked form's size when the builder has a linkedId, otherwise Mobile's size. Any
     * argument other than -12840 returns 79 without counting the call.
     */
    final int getSize(int i) {
        try {
            if (i != -12840) {
                return 79;
            } else {
                sizeCount++;
                return null != this.model && this.model.linkedId != -1 ? TypeLoaders.npcTypes.getResource(this.model.linkedId, 0).size : super.getSize(-12840);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.Q(" + i + ')');
        }
    }

    /**
     * Snaps the entity to a tile: it clears the queue, stores tileX and tileZ as the queue head,
     * and sets the position to the footprint's centre. Example: tile (10, 20) with size 1 gives
     * tileX 5376 and priority 10496.
     */
    final void teleport(int tileZ, byte b, int tileX) {
        try {
            // queueIndex, modelMode and modeCount all go to 0, so only the new head remains.
            this.queueIndex = this.modelMode = this.modeCount = 0;
            this.modelTimes[0] = tileX;
            resetCount++;
            this.modelFlags[0] = tileZ;
            int size = getSize(-12840);
            this.priority = 512 * this.modelFlags[0] + 256 * size;
            this.tileX = size * 256 + this.modelTimes[0] * 512;
            // Callers pass -119 and -112, both giving (b + 43) / 58 = -1. A b from -100 to 14
            // makes the divisor 0 and throws.
            int check = -106 / ((b - -43) / 58);
            // A move of the local player also refreshes the map.
            if (PlayerState.localPlayer == this) {
                MapUpdater.refresh(-118);
            }

            if (this.effectNode == null) {
                return;
            }

            this.effectNode.requestRefresh();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.SA(" + tileZ + ',' + b + ',' + tileX + ')');
        }
    }

    /**
     * Renders one entity for the frame. It refreshes lights when LightingMap2.dirty is set and
     * sets thread hints from the entity's tile when FogColour.value is -1. It then builds the
     * renderable, which is either queued for sorting or disposed.
     */
    static final void renderEntity(SceneActor entity, Camera2[] cameras) {
        if (LightingMap2.dirty) {
            int radius = entity.resolveTargets((byte) -107, cameras);
            RenderSlot.renderer.setLights(radius, cameras);
        }

        if (FogColour.value == -1) {
            int tileX;
            int tileY;
            // A LabelOverlay supplies its own base tile; other entities use their position shifted
            // down by SceneObject4.sceneCount.
            if (entity instanceof LabelOverlay) {
                tileX = ((LabelOverlay) entity).baseX;
                tileY = ((LabelOverlay) entity).baseY;
            } else {
                tileX = entity.tileX >> SceneObject4.sceneCount;
                tileY = entity.priority >> SceneObject4.sceneCount;
            }

            RenderSlot.renderer.setThreadRenderHints(TileRenderer4.cachedSprites[0].heightAt(entity.tileX, entity.priority, 22), VideoAdHelper.getPixel(tileX, tileY), ExperienceTable.getTableValue(tileX, tileY), GameStateHelper.getTileValue(tileX, tileY));
        }

        PlayerRenderer renderable = entity.createRenderable(RenderSlot.renderer, (byte) 115);
        if (renderable != null) {
            // For an active entity, each active sub-renderable marks its screen box, grown by its
            // radius.
            if (entity.active) {
                HitShape[] subRenderables = renderable.entities;
                for (int i = 0; i < subRenderables.length; i++) {
                    SegmentArea subRenderable = (SegmentArea) subRenderables[i];
                    if (subRenderable.active) {
                        ScreenRegions.mark(subRenderable.startX - subRenderable.radius, subRenderable.endX + subRenderable.radius, 8963, subRenderable.startY - subRenderable.radius, subRenderable.endY + subRenderable.radius);
                    }
                }
            }

            // Only a dirty renderable is kept: it records its entity and goes to the front of the
            // shared list. Any other renderable goes back through Base.dispose.
            if (renderable.dirty) {
                renderable.entity = entity;
                if (GlBuffer.pending) {
                    // With GlBuffer.pending set, the insert holds the store's monitor; otherwise
                    // it does not.
                    synchronized (SortHelper.sharedStore) {
                        SortHelper.sharedStore.list.insertFirst((byte) 31, renderable);
                    }

                    return;
                } else {
                    SortHelper.sharedStore.list.insertFirst((byte) 31, renderable);
                    return;
                }
            } else {
                Base.dispose(renderable, (byte) -122);
            }
        }
    }

    /**
     * True when the appearance builder exists; any b other than 63 also sets pending.
     */
    final boolean hasModel(byte b) {
        try {
            modelCheckCount++;
            if (b != 63) {
                this.pending = true;
            }

            return null == this.model ? false : true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.GB(" + b + ')');
        }
    }

    /**
     * Moves the entity toward tile (tileX, tileZ). It cancels an animation whose sequence has
     * replayMode 1, and any waypoint effect that is solid and whose secondary sequence has
     * replayMode 1. A target or current queue head outside 0..ViewState.pendingIndex-1 by
     * 0..SceneBounds.columns-1 makes it teleport; otherwise the step is queued with mode 2.
     */
    final void moveTo(int tileX, int tileZ, int check, byte b) {
        try {
            boundCount++;
            if (animationId != -1 && CacheRegistry.sequences.get(animationId, 0).replayMode == 1) {
                animationId = -1;
                pathSlotIds = null;
            }

            if (check != 2) {
                this.checkFlag = true;
            }

            for (int index = 0; index < this.waypoints.length; index++) {
                if (this.waypoints[index].effectId != -1) {
                    ObjectDefinition effectType = DefCache.effects.get(this.waypoints[index].effectId, 64);
                    if (effectType.isSolid && ~effectType.secondaryId != 0 && CacheRegistry.sequences.get(effectType.secondaryId, 0).replayMode == 1) {
                        this.waypoints[index].effectId = -1;
                    }
                }
            }

            this.pendingIndex = -1;
            // Either bound check failing teleports to the target; the bytes -119 and -112 both
            // give teleport a divisor of -1.
            if (0 > tileX || ViewState.pendingIndex <= tileX || 0 > tileZ || tileZ >= SceneBounds.columns) {
                this.teleport(tileZ, (byte) -119, tileX);
            } else if (modelTimes[0] < 0 || ViewState.pendingIndex <= modelTimes[0] || modelFlags[0] < 0 || modelFlags[0] >= SceneBounds.columns) {
                this.teleport(tileZ, (byte) -112, tileX);
            } else {
                // Only b = 2 calls SoundEffects.renderRegion for the target. b is queued as the
                // step's mode.
                if (b == 2) {
                    SoundEffects.renderRegion(-2, tileZ, (byte) 2, this, tileX);
                }

                this.pushEntry(b, tileX, 2, tileZ);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "cm.RA(" + tileX + ',' + tileZ + ',' + check + ',' + b + ')');
        }
    }

    /**
     * Each of these counters is incremented once per call by a single method, and none is read in
     * this class.
     */
    static int readCount;
    static int levelCount;
    static int markerDrawCount;
    /**
     * 200 slots; clearNames sets the array to null.
     */
    static String names[] = new String[200];
    static int sizeCount;
    static int pickCount;
    static int pushCount;
    static int positionCount;
    static int idleCount;
    static int attachCount;
    static int loadCount;
    static int layerCount;
    static int nameCount;
    static int nameLookupCount;
    static int modelCheckCount;
    static int throwCount;
    static int boundCount;
    static int resetCount;
    static int decorationCount;
    static int stubCount;
    /**
     * Stays 2 until clearNames runs with a b of -96 or more, which sets it to 116.
     */
    static int defaultType = 2;
}
