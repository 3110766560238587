/**
 * Holds one definition decoded from an opcode stream and turns it into drawable output: a world
 * model, a head model, merged meshes for two model sets, and a 36 by 32 pixel icon with outline,
 * shadow, overlay and amount label. onNpcRead feeds each opcode to decodeOpcode, which fills the
 * fields; copyFrom, copyLinked and onNpcUpdate instead fill a fresh definition from a template
 * (pose, zoom and main mesh) and a source (names, model ids, recolours, parameters). getVariant
 * and buildModel switch to another definition, loaded through loader, once an amount reaches a key
 * in transformKeys. isReady and isHeadReady ask loader.modelArchive about the same model ids that
 * assembleModel and buildTransformed load, so callers can test them before loading. buildModel
 * shares built models through loader.modelCache, and holds a lock on it for each get and put.
 */
final class NpcDefinition {
    /**
     * Amount thresholds, paired by slot with optionIndexes and filled by opcodes 100 to 109. A
     * slot whose key is 0 is skipped by getVariant and buildModel.
     */
    int[] transformKeys;
    /**
     * First model id of the set that assembleModel and isReady use when flag is true and buffers
     * give no coords (opcode 25). At -1 isReady returns true, and assembleModel with check 0
     * returns null, because ~(-1) is 0.
     */
    int modelIndex = -1;
    /**
     * Mesh id that buildModel and renderIcon load (opcode 1). The copy methods take it from the
     * template, not the source.
     */
    private int modelFileId;
    /**
     * Second model id of the flag-false set in assembleModel and isReady (opcode 24). At -1 that
     * set stays a single mesh.
     */
    int headModelId;
    /**
     * Opcodes 127 to 130 each read a size into optionSlotA to D and a short into the matching
     * optionValueA to D. All eight start at -1 in the constructor.
     */
    int optionSlotB;
    /**
     * Incremented each time decodeOpcode runs; the other static count fields are incremented the
     * same way by their own methods.
     */
    static int decodeCount;
    static int intParamCount;
    int optionValueD;
    static int stringParamCount;
    int optionSlotA;
    /**
     * Third model id of the flag-false set (opcode 78). assembleModel merges it only when the
     * second id is also set.
     */
    int defaultColor;
    static int copyCount;
    /**
     * The item's rank (opcode 115, 0 by default): the name search (PacketOpcode36.searchByName)
     * leaves out an item of another rank unless it is a batch search; on a free world a members
     * item is put back to 0, as it loses its name and its clickable flag (LocLoader).
     */
    int animSeed;
    /**
     * Values passed to replaceTexture together with recolorFrom at the same index (opcode 41).
     * getStringParam with clear true sets this to null.
     */
    short[] recolorTo;
    /**
     * First model id of the flag-false set (opcode 23); -1 means the set is empty.
     */
    int modelIdAlt;

    /**
     * Builds the world model for an amount. When optionIndexes is set and amount is above 1, it
     * hands off to the variant definition. Otherwise it reuses or rebuilds a cached model, then
     * poses it with wrapper. It returns null while the mesh for modelFileId is not loaded.
     */
    final Model buildModel(RenderBase renderBase, ModelBuilder4 modelBuilder, AnimationSequence wrapper, int index, int frame, int k, int amount, int baseFlags, int subLocType) {
        int reentry = client.reentryFlag;

        try {
            tickTotal++;
            if (k <= 87)
                offsetY = 39;
            // ~amount < -2 is amount > 1, so an amount of 0 or 1 never switches definition.
            if (optionIndexes != null && ~amount < -2) {
                int weight = -1;
                // Later matches overwrite earlier ones, so the last slot with a non-zero key no
                // greater than amount wins. ~amount <= ~key is amount >= key. With keys {2, 5,
                // 10}, an amount of 7 picks slot 1.
                for (int weights = 0; reentry != 0 && weights == 0 || weights < 10; weights++)
                    if (~amount <= ~transformKeys[weights] && transformKeys[weights] != 0)
                        weight = optionIndexes[weights];

                // The recursive call passes amount 1, so the variant draws its own model and does
                // not transform again.
                if (weight != -1)
                    return loader.loadLocDefinition(weight, 25928).buildModel(renderBase, modelBuilder, wrapper, index, frame, 98, 1, baseFlags, subLocType);
            }
            int flags = baseFlags;
            if (wrapper != null)
                flags |= wrapper.getRequiredFlags(65535, true, index, subLocType);
            Model model;
            synchronized (loader.modelCache) {
                // Java keeps only the low five bits of a shift count, and here, as in the put
                // below, that shift is 29. Both calls therefore use the key hitpoints | slotIndex
                // << 29. For example, slot 1 and hitpoints 5 give 536870917.
                model = (Model) loader.modelCache.get((byte) 125, hitpoints | renderBase.slotIndex << -1345356835);
            }
            // ~x != -1 means x != 0. The model is rebuilt when nothing is cached, or when the
            // cached model lacks some of the flags asked for.
            if (model == null || ~renderBase.missingFlags(model.getOffsetX(), flags) != -1) {
                // The old model's flags are merged in so the rebuilt model still serves callers
                // that needed the earlier flags.
                if (model != null)
                    flags = renderBase.mergeFlags(flags, model.getOffsetX());
                int modelflags = flags;
                // Bit 0x8000 is requested when replaceTexture will run on the model. Bit 0x4000 is
                // requested when replaceColor will run, from textureFrom pairs or appearance
                // recolours.
                if (recolorFrom != null)
                    modelflags |= 0x8000;
                if (textureFrom != null || modelBuilder != null)
                    modelflags |= 0x4000;
                // ~offsetY != -129 means offsetY != 128, its default. All three of these bits
                // are set when any of the three position values is off its default.
                if (~offsetY != -129 || ~shadowColor != -129 || ~offsetZ != -129)
                    modelflags |= 1;
                if (~offsetY != -129 || ~shadowColor != -129 || ~offsetZ != -129)
                    modelflags |= 2;
                if (~offsetY != -129 || ~shadowColor != -129 || ~offsetZ != -129)
                    modelflags |= 4;
                // A null mesh means its data is not available yet. The caller gets null and can
                // retry later.
                ModelMesh mesh = GrowableStringArray.loadMesh(modelFileId, loader.modelArchive, 0, true);
                if (mesh == null)
                    return null;
                // Every loader in this class passes meshes older than version 13 through scale(2,
                // ...) before building from them.
                if (mesh.version < 13)
                    mesh.scale(2, -124);
                // 64 - -offsetX is 64 + offsetX, and 850 - -offsetYBase is 850 + offsetYBase. For
                // example, offsetX 10 and offsetYBase 20 give 74 and 870.
                model = renderBase.createModel(mesh, modelflags, loader.pendingValue, 64 - -offsetX, 850 - -offsetYBase);
                // Scaling happens only when one of the three values differs from its default of
                // 128, so a definition left at its defaults keeps the mesh size.
                if (~offsetY != -129 || ~shadowColor != -129 || ~offsetZ != -129)
                    model.scale(offsetY, shadowColor, offsetZ);
                if (textureFrom != null) {
                    for (int i2 = 0; reentry != 0 && i2 == 0 || textureFrom.length > i2; i2++) {
                        // ~i2 <= ~len is i2 >= len. Pairs past the end of recolorIndices, or all
                        // pairs when it is null, use textureTo. Earlier pairs use
                        // ResourceCache.shortTable at the masked byte. With recolorIndices {3} and
                        // two pairs, pair 0 takes shortTable[3] and pair 1 takes textureTo[1].
                        if (recolorIndices == null || ~i2 <= ~recolorIndices.length) {
                            model.replaceColor(textureFrom[i2], textureTo[i2]);
                            if (reentry != 0)
                                model.replaceColor(textureFrom[i2], ResourceCache.shortTable[recolorIndices[i2] & 0xff]);
                        } else
                            model.replaceColor(textureFrom[i2], ResourceCache.shortTable[recolorIndices[i2] & 0xff]);
                    }

                }
                if (recolorFrom != null) {
                    for (int i1 = 0; reentry != 0 && i1 == 0 || i1 < recolorFrom.length; i1++)
                        model.replaceTexture(recolorFrom[i1], recolorTo[i1]);

                }
                if (modelBuilder != null) {
                    // For each of the five appearance parts and each recolour slot, the source
                    // colour is replaced only when the chosen index is inside that slot's target
                    // list. ~len < ~index is index < len.
                    for (int part = 0; reentry != 0 && part == 0 || part < 5; part++) {
                        for (int slot = 0; reentry != 0 && slot == 0 || slot < EntryNode.recolourTargets.length; slot++)
                            if (~EntryNode.recolourTargets[slot][part].length < ~modelBuilder.indices[part])
                                model.replaceColor(TileRenderer5.recolourSources[slot][part], EntryNode.recolourTargets[slot][part][modelBuilder.indices[part]]);

                    }

                }
                // The cached model keeps the full flag set. After animation, the returned model is
                // reset to the caller's baseFlags.
                model.setSpeed(flags);
                synchronized (loader.modelCache) {
                    loader.modelCache.put(renderBase.slotIndex << 1218303645 | hitpoints, 16337, model);
                }
            }
            // animate returns the model to use, which is then the one returned.
            if (wrapper != null)
                model = wrapper.animate(flags, frame, subLocType, -65536, index, model);
            model.setSpeed(baseFlags);
            return model;
        } catch (RuntimeException runtimeexception) {
            // Every method here rethrows runtime failures through ErrorWrapper.wrap with its
            // arguments listed, showing objects as {...} and nulls as null.
            throw ErrorWrapper.wrap(runtimeexception, "ak.B(" + (renderBase != null ? "{...}" : "null") + "," + (modelBuilder != null ? "{...}" : "null") + "," + (wrapper != null ? "{...}" : "null") + "," + index + "," + frame + "," + k + "," + amount + "," + baseFlags + "," + subLocType + ")");
        }
    }

    /**
     * The head model of this item as an interface component shows it (SceneRenderer3, model types 8
     * and 9: the second set of head meshes for type 9, female set): the head meshes isHeadReady
     * checks, joined and recoloured by buildTransformed, recoloured further by the colour choices
     * of appearance (the local player's, when the component asks for it) as buildModel recolours a
     * ground item, and posed by sequence at frame, tweened towards nextFrame by cycle. Null while a
     * mesh isn't loaded or the item has no head model. guard and key (the component's model key)
     * are the caller's and are not used.
     */
    final Model getHeadModel(AnimationSequence sequence, boolean female, int guard, RenderBase renderer, int frame,
            int flags, int cycle, int key, ModelBuilder4 appearance, int nextFrame) {
        // With 19553, check - 19552 is 1, so both head meshes are checked in the same way, and
        // secondaryTemplateId is left unchanged.
        if (!isHeadReady(female, 19553, null))
            return null;
        // No buffers are passed, so the head ids come from this definition's own fields. Mode 2
        // keeps buildTransformed from calling onNpcUpdate.
        ModelMesh mesh = buildTransformed(female, null, 2);
        if (mesh == null)
            return null;
        // flags itself is kept for the final setSpeed, while renderFlags adds whatever the
        // sequence needs to animate.
        int renderFlags = flags;
        if (sequence != null)
            renderFlags |= sequence.getRequiredFlags(65535, true, nextFrame, frame);
        int modelFlags = renderFlags;
        if (appearance != null)
            modelFlags |= 0x4000;
        // Unlike buildModel, the last two arguments are the fixed 64 and 850, without offsetX or
        // offsetYBase, and the model is not cached.
        Model model = renderer.createModel(mesh, modelFlags, loader.pendingValue, 64, 850);
        if (appearance != null) {
            for (int part = 0; part < 5; part++) {
                for (int slot = 0; slot < EntryNode.recolourTargets.length; slot++) {
                    // The same bounds rule as in buildModel: an appearance index past a slot's
                    // target list leaves that colour alone.
                    if (appearance.indices[part] < EntryNode.recolourTargets[slot][part].length)
                        model.replaceColor(TileRenderer5.recolourSources[slot][part],
                                EntryNode.recolourTargets[slot][part][appearance.indices[part]]);
                }
            }
        }
        // Posing is the last step, after recolouring, so the animated model already has the
        // appearance colours.
        if (sequence != null)
            model = sequence.animate(renderFlags, cycle, frame, 0, nextFrame, model);
        model.setSpeed(flags);
        return model;
    }

    /**
     * Loads and merges up to three meshes of one model set, moves them by the set's tint offsets,
     * and applies both recolour passes. flag true picks the set of modelIndex, weaponModelId and
     * headRotation, or buffers.coords. flag false picks modelIdAlt, headModelId and defaultColor,
     * or buffers.counts. It returns null when the first mesh is not loaded.
     */
    final ModelMesh assembleModel(int check, boolean flag, ModelBuffers buffers) {
        int reentry = client.reentryFlag;

        try {
            buildCount++;
            int firstId;
            int secondId;
            int thirdId;
            // The ids chosen here follow the same rules as isReady, so a true result from isReady
            // with the same flag and buffers covers every mesh loaded below.
            if (!flag) {
                if (buffers != null && buffers.counts != null) {
                    thirdId = buffers.counts[2];
                    firstId = buffers.counts[0];
                    secondId = buffers.counts[1];
                } else {
                    firstId = modelIdAlt;
                    thirdId = defaultColor;
                    secondId = headModelId;
                }
            } else if (buffers == null || buffers.coords == null) {
                thirdId = headRotation;
                firstId = modelIndex;
                secondId = weaponModelId;
                if (reentry != 0) {
                    firstId = buffers.coords[0];
                    secondId = buffers.coords[1];
                    thirdId = buffers.coords[2];
                }
            } else {
                firstId = buffers.coords[0];
                secondId = buffers.coords[1];
                thirdId = buffers.coords[2];
            }
            // check == ~firstId. With check 0 this stops for firstId -1, which means the set has
            // no model.
            if (check == ~firstId)
                return null;
            ModelMesh mesh = GrowableStringArray.loadMesh(firstId, loader.modelArchive, 0, true);
            if (mesh == null)
                return null;
            if (mesh.version < 13)
                mesh.scale(2, -123);
            // ~secondId != 0 is secondId != -1. The third id is used only when a second one
            // exists, and the meshes are merged in first, second, third order.
            if (~secondId != 0) {
                ModelMesh secondMesh = GrowableStringArray.loadMesh(secondId, loader.modelArchive, 0, true);
                if (secondMesh.version < 13)
                    secondMesh.scale(2, -114);
                if (thirdId != -1) {
                    ModelMesh thirdMesh = GrowableStringArray.loadMesh(thirdId, loader.modelArchive, 0, true);
                    if (thirdMesh.version < 13)
                        thirdMesh.scale(2, check - 123);
                    ModelMesh[] parts = {mesh, secondMesh, thirdMesh};
                    mesh = new ModelMesh(parts, 3);
                } else {
                    ModelMesh[] parts = {mesh, secondMesh};
                    mesh = new ModelMesh(parts, 2);
                }
            }
            // ~tintGreen != -1 is tintGreen != 0. The translation is skipped when all three values
            // are 0, the constructor default. Each value was stored as a byte times four, so a
            // byte of 3 moves the mesh by 12.
            if (!flag && (tintRed != 0 || tintAlpha != 0 || ~tintGreen != -1))
                mesh.translate(0, tintGreen, tintAlpha, tintRed);
            if (flag && (tintBlue != 0 || ~tintOffset != -1 || ~tintOffsetBase != -1))
                mesh.translate(0, tintOffsetBase, tintOffset, tintBlue);
            if (textureFrom != null) {
                short[] replacements;
                // buffers.indices, when present, replaces textureTo as the new colours.
                // textureFrom still gives the colours to find, so both arrays must be at least as
                // long as textureFrom.
                if (buffers != null && buffers.indices != null) {
                    replacements = buffers.indices;
                    if (reentry != 0)
                        replacements = textureTo;
                } else
                    replacements = textureTo;
                // ~idx > ~len is idx < len.
                for (int idx = 0; reentry != 0 && idx == 0 || ~idx > ~textureFrom.length; idx++)
                    mesh.replaceColor(replacements[idx], -98, textureFrom[idx]);

            }
            // The same override rule applies to replaceTexture, with buffers.extraIndices in place
            // of recolorTo.
            if (recolorFrom != null) {
                short[] targets;
                if (buffers != null && buffers.extraIndices != null) {
                    targets = buffers.extraIndices;
                    if (reentry != 0)
                        targets = recolorTo;
                } else
                    targets = recolorTo;
                for (int idx = 0; reentry != 0 && idx == 0 || idx < recolorFrom.length; idx++)
                    mesh.replaceTexture(-22, recolorFrom[idx], targets[idx]);

            }
            return mesh;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.M(" + check + "," + flag + "," + (buffers != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Reads one opcode at a time with readSize and passes it to decodeOpcode until an opcode of 0
     * ends the block. The stream must end with that 0.
     */
    final void onNpcRead(ByteReader buffer, int i) {
        int reentry = client.reentryFlag;

        try {
            if (i != -1)
                onNpcRead(null, -128);
            do {
                int cmd = buffer.readSize((byte) 64);
                // ~cmd == -1 is cmd == 0, the end marker.
                if (~cmd == -1)
                    break;
                // flag false keeps recolorIndices from being cleared after each opcode.
                decodeOpcode(false, cmd, buffer);
            } while (reentry == 0);
            // Counts complete decodes only, because a failed read leaves through the catch first.
            readCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.I(" + (buffer != null ? "{...}" : "null") + "," + i + ")");
        }
    }

    /**
     * Looks up an integer parameter stored by opcode 249. It returns defaultValue when no table
     * exists or the key is absent. With check 109, check + 1 is the 110 that getStringParam also
     * passes to get.
     */
    final int getIntParam(int defaultValue, int key, byte check) {
        try {
            if (check != 109)
                copyFrom(-15, null, null);
            intParamCount++;
            if (animSequence == null)
                return defaultValue;
            // A key that holds a string entry makes this cast throw ClassCastException, which is
            // wrapped like any runtime failure.
            EntryIndex entry = (EntryIndex) animSequence.get(check + 1, key);
            if (entry == null)
                return defaultValue;
            return entry.value;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.L(" + defaultValue + "," + key + "," + check + ")");
        }
    }

    /**
     * Fills this definition from a template and a source; both must be non-null. Pose, zoom and
     * main mesh come from template, and names, model ids, tints, recolours, parameters and actions
     * come from source. Arrays and the parameter table are shared by reference, not cloned, so
     * changing one in place changes it in the source too.
     */
    final void copyFrom(int i, NpcDefinition template, NpcDefinition source) {
        int reentry = client.reentryFlag;

        try {
            headRotation = source.headRotation;
            tintAlpha = source.tintAlpha;
            tintGreen = source.tintGreen;
            animSequence = source.animSequence;
            walkAnimId = source.walkAnimId;
            modelIndex = source.modelIndex;
            animSeed = source.animSeed;
            copyCount++;
            name = source.name;
            tintBlue = source.tintBlue;
            recolorIndices = source.recolorIndices;
            idleAnimId = source.idleAnimId;
            modelFileId = template.modelFileId;
            scaleIndex = template.scaleIndex;
            tintOffsetBase = source.tintOffsetBase;
            optionNames = source.optionNames;
            // transformKeys is cleared only for i of -42 or more. With an i below that, the copy
            // keeps whatever keys it already had.
            if (i >= -42)
                transformKeys = null;
            offsetZBase = template.offsetZBase;
            recolorFrom = source.recolorFrom;
            modelIdAlt = source.modelIdAlt;
            walkFlag = 0;
            rotation = template.rotation;
            secondaryColor = source.secondaryColor;
            facing = template.facing;
            tintRed = source.tintRed;
            textureTo = source.textureTo;
            headIndex = source.headIndex;
            tintOffset = source.tintOffset;
            // A fresh five-slot array, so slot 4 can be relabelled without touching
            // source.actions.
            actions = new String[5];
            defaultColor = source.defaultColor;
            shadowRotation = template.shadowRotation;
            interactable = source.interactable;
            headModelId = source.headModelId;
            brightness = template.brightness;
            textureFrom = source.textureFrom;
            recolorTo = source.recolorTo;
            weaponModelId = source.weaponModelId;
            // Only source slots 0 to 3 are copied. With no source actions they stay null, and slot
            // 4 is set either way.
            if (source.actions != null) {
                for (int idx = 0; reentry != 0 && idx == 0 || idx < 4; idx++)
                    actions[idx] = source.actions[idx];

            }
            // The label comes from GameText in the language of loader.archiveId.
            actions[4] = GameText.nameLabel.get(loader.archiveId, (byte) 112);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.R(" + i + "," + (template != null ? "{...}" : "null") + "," + (source != null ? "{...}" : "null") + ")");
        }
    }

    private int tintRed = 0;
    private int tintGreen;
    private int tintBlue;
    int rotation;
    NodeRing2 animSequence;
    int headIndex;
    static int initCount;
    int weaponModelId;
    int turnIndex;
    private short[] recolorFrom;
    private int shadowColor;
    int walkAnimId;

    /**
     * Formats an amount with a colour tag. For example, 5000 gives a yellow 5000. 250000 gives a
     * white 250 followed by the thousands suffix. 15000000 gives a green 15 followed by the
     * millions suffix.
     */
    private final String formatNumber(int i, byte check) {
        try {
            nameCount++;
            // ~i > -100001 is i < 100000, so amounts below 100000 show in full. Negative amounts
            // also take this branch.
            if (~i > -100001)
                return "<col=ffff00>" + i + "</col>";
            // Between 100000 and 9999999 the value is divided by 1000 with truncation, so 123456
            // shows as 123.
            if (i < 10000000)
                return "<col=ffffff>" + i / 1000 + GameText.thousandsSuffix.get(loader.archiveId, (byte) 105) + "</col>";
            if (check != 42)
                interactable = true;
            // From 10000000 up, the value is divided by 1000000 with truncation, so 19999999 shows
            // as 19.
            return "<col=00ff80>" + i / 1000000 + GameText.millionsSuffix.get(loader.archiveId, (byte) 67) + "</col>";
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.E(" + i + "," + check + ")");
        }
    }

    /**
     * Reports whether every model id of one set passes loader.modelArchive.checkFlags(id, 0, 1).
     * It uses the same id choice as assembleModel. A set whose first id is -1 counts as ready.
     */
    final boolean isReady(boolean flag, byte check, ModelBuffers buffers) {
        int reentry = client.reentryFlag;

        try {
            visibleCount++;
            int headIDMain;
            int headIDLink;
            int bodyID;
            // flag true takes buffers.coords when present, otherwise modelIndex, weaponModelId and
            // headRotation.
            if (flag) {
                if (buffers == null || buffers.coords == null) {
                    bodyID = headRotation;
                    headIDMain = modelIndex;
                    headIDLink = weaponModelId;
                } else {
                    bodyID = buffers.coords[2];
                    headIDMain = buffers.coords[0];
                    headIDLink = buffers.coords[1];
                }
            } else if (buffers != null && buffers.counts != null) {
                headIDMain = buffers.counts[0];
                bodyID = buffers.counts[2];
                headIDLink = buffers.counts[1];
                if (reentry != 0) {
                    headIDMain = modelIdAlt;
                    headIDLink = headModelId;
                    bodyID = defaultColor;
                }
            } else {
                headIDMain = modelIdAlt;
                headIDLink = headModelId;
                bodyID = defaultColor;
            }
            // ~headIDMain == 0 is headIDMain == -1, meaning there is nothing to load.
            if (~headIDMain == 0)
                return true;
            // Every id is checked even after one fails, rather than returning at the first miss.
            boolean ready = true;
            int guard = 109 % ((33 - check) / 61);
            if (!loader.modelArchive.checkFlags(headIDMain, 0, 1))
                ready = false;
            // -1 marks a missing second or third id. These are skipped, unlike the first id, which
            // was handled above.
            if (headIDLink != -1 && !loader.modelArchive.checkFlags(headIDLink, 0, 1))
                ready = false;
            if (~bodyID != 0 && !loader.modelArchive.checkFlags(bodyID, 0, 1))
                ready = false;
            return ready;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.N(" + flag + "," + check + "," + (buffers != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Loads and joins the one or two head meshes of a set and applies both recolour passes,
     * without tint offsets. The ids follow the same choice as isHeadReady: flag false takes
     * walkAnimId and headIndex or buffers.offsets, and flag true takes idleAnimId and
     * secondaryColor or buffers.altOffsets.
     */
    final ModelMesh buildTransformed(boolean flag, ModelBuffers buffers, int mode) {
        int reentry = client.reentryFlag;

        try {
            isReadyCount++;
            if (mode != 2)
                onNpcUpdate((byte) -58, null, null);
            int firstId;
            int secondId;
            if (!flag) {
                if (buffers == null || buffers.offsets == null) {
                    firstId = walkAnimId;
                    secondId = headIndex;
                } else {
                    secondId = buffers.offsets[1];
                    firstId = buffers.offsets[0];
                }
            } else if (buffers == null || buffers.altOffsets == null) {
                firstId = idleAnimId;
                secondId = secondaryColor;
                if (reentry != 0) {
                    firstId = buffers.altOffsets[0];
                    secondId = buffers.altOffsets[1];
                }
            } else {
                firstId = buffers.altOffsets[0];
                secondId = buffers.altOffsets[1];
            }
            // -1 means the set has no head model, so the caller gets null.
            if (firstId == -1)
                return null;
            // There is no null check on this load, so isHeadReady must report true first.
            ModelMesh mesh = GrowableStringArray.loadMesh(firstId, loader.modelArchive, 0, true);
            // ~version > -14 is version < 13, the same threshold as the other loaders.
            if (~mesh.version > -14)
                mesh.scale(2, mode ^ 0xffffff87);
            // ~secondId != 0 is secondId != -1. When it is -1, the single mesh is returned without
            // merging.
            if (~secondId != 0) {
                ModelMesh secondMesh = GrowableStringArray.loadMesh(secondId, loader.modelArchive, 0, true);
                if (secondMesh.version < 13)
                    secondMesh.scale(2, -117);
                ModelMesh[] parts = {mesh, secondMesh};
                mesh = new ModelMesh(parts, 2);
            }
            if (textureFrom != null) {
                short[] replacements;
                // buffers.indices overrides textureTo only when both buffers and its indices are
                // present.
                if (buffers == null || buffers.indices == null) {
                    replacements = textureTo;
                    if (reentry != 0)
                        replacements = buffers.indices;
                } else
                    replacements = buffers.indices;
                // ~idx > ~len is idx < len, so each textureFrom entry is handled once.
                for (int idx = 0; reentry != 0 && idx == 0 || ~idx > ~textureFrom.length; idx++)
                    mesh.replaceColor(replacements[idx], 29, textureFrom[idx]);

            }
            if (recolorFrom != null) {
                short[] targets;
                if (buffers == null || buffers.extraIndices == null) {
                    targets = recolorTo;
                    if (reentry != 0)
                        targets = buffers.extraIndices;
                } else
                    targets = buffers.extraIndices;
                // With mode 2 the first argument here is 123.
                for (int idx = 0; reentry != 0 && idx == 0 || idx < recolorFrom.length; idx++)
                    mesh.replaceTexture(mode + 121, recolorFrom[idx], targets[idx]);

            }
            return mesh;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.J(" + flag + "," + (buffers != null ? "{...}" : "null") + "," + mode + ")");
        }
    }

    /**
     * Set by opcode 65; false until then.
     */
    boolean clickable = false;
    /**
     * Opcode 139. renderIcon draws this definition's icon over the current one when
     * secondaryTemplateId (opcode 140) is not -1, turnIndex is -1 and linkedTemplateId is -1.
     */
    int secondaryDefinitionId;
    int secondaryTemplateId;
    static int headReadyCount;
    static int readCount;
    static int linkedCopyCount;
    String name;
    private short[] textureFrom;
    /**
     * Definition ids that getVariant and buildModel load through loader.loadLocDefinition once the
     * amount reaches the key in the same slot of transformKeys.
     */
    int[] optionIndexes;
    static int expandCount;
    static int tickTotal;
    /**
     * Opcode 122. When it is not -1 and turnIndex is -1, renderIcon overlays the icon of
     * linkedDefinitionId (opcode 121).
     */
    int linkedTemplateId;
    private int tintAlpha;
    /**
     * Opcode 7, sign-extended from 16 bits. renderIcon passes it times four as the first
     * transform.fillRect argument.
     */
    int scaleIndex;
    static int renderCount;
    int extraValue;
    /**
     * The hit-box shift ModelEntity tests the ground item's model with (Model.tryDraw/isInView: 0
     * keeps the model's box, 1 doubles it), and the height of a pile (getMinHeight). Opcode 96.
     */
    int heightScale;
    /** The team a worn item puts into SceneEntity.overrideValue (the player's team) when non-zero (opcode 134). */
    int team;
    static float sharedFloat;
    /**
     * Opcode 42. Byte indexes, masked to 0 to 255, into ResourceCache.shortTable. They replace
     * textureTo for the first recolorIndices.length pairs in buildModel and renderIcon.
     */
    private byte[] recolorIndices;
    /**
     * Five labels. Opcodes 35 to 39 fill slots 0 to 4, and the copy methods rebuild the array from
     * source slots 0 to 3 plus a GameText label in slot 4.
     */
    String[] actions;
    boolean interactable;
    static int variantCount;
    int[] renderIndex;
    /**
     * Opcode 11 and onNpcUpdate set it to 1. With 1, renderIcon's textMode 2 shows the amount
     * label even for an amount of 1.
     */
    int stackType;
    static int copyPartialCount;
    String[] optionNames;
    int optionValueB;
    private int tintOffsetBase;
    /**
     * Opcode 113. It is added to 64 in the fourth createModel argument of buildModel and
     * renderIcon.
     */
    private int offsetX;
    short[] textureTo;
    static int expandTotal;
    static int nameCount;
    /**
     * Opcode 12 reads a full int. The constructor sets 1, and copyFrom and copyLinked reset it to
     * 0.
     */
    int walkFlag;
    private int tintOffset;
    int optionSlotD;
    /**
     * Combined with renderBase.slotIndex into buildModel's cache key. Definitions with equal
     * hitpoints and slot therefore share one cached model.
     */
    int hitpoints;
    /**
     * Opcode 5. renderIcon shifts it left by 3 (the low five bits of each shift count), both to
     * index TrigTables and for rotateX.
     */
    int facing;
    static int isReadyCount;
    int headRotation;
    static int visibleCount;
    int optionSlotC;
    /**
     * Opcode 4, default 2000. renderIcon derives the camera distance zoom from it.
     */
    int brightness;
    int optionValueC;
    private int offsetZ;
    /**
     * Opcode 114 stores a byte times five. It is added to 850 in buildModel and to 768 in
     * renderIcon.
     */
    private int offsetYBase;
    int optionValueA;
    int idleAnimId;
    int secondaryColor;
    int baseDefinitionId;
    /**
     * Opcode 8, sign-extended from 16 bits. renderIcon adds it times four to the second and third
     * fillRect arguments.
     */
    int offsetZBase;
    private int offsetY;
    static int buildCount;
    /**
     * Opcode 95. renderIcon passes its negation times eight to transform.setScale.
     */
    int shadowRotation;
    /**
     * Supplies modelArchive, modelCache, pendingValue, the archiveId for GameText lookups, and
     * loading and drawing of other definitions.
     */
    LocLoader loader;
    int linkedDefinitionId;

    /**
     * Looks up a string parameter from opcode 249. It returns defaultValue when no table exists or
     * the key is absent, and a key holding an int entry fails the cast. clear true drops
     * recolorTo, but only when the key is found.
     */
    final String getStringParam(boolean clear, String defaultValue, int key) {
        try {
            stringParamCount++;
            if (animSequence == null)
                return defaultValue;
            RenderCache entry = (RenderCache) animSequence.get(110, key);
            if (entry == null)
                return defaultValue;
            if (clear)
                recolorTo = null;
            return entry.name;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.K(" + clear + "," + (defaultValue != null ? "{...}" : "null") + "," + key + ")");
        }
    }

    /**
     * Like copyFrom, but stackType also comes from source and slot 4 takes
     * GameText.secondaryLabel. Both template and source must be non-null.
     */
    final void copyLinked(int i, NpcDefinition template, NpcDefinition source) {
        int reentry = client.reentryFlag;

        try {
            stackType = source.stackType;
            linkedCopyCount++;
            tintOffsetBase = source.tintOffsetBase;
            weaponModelId = source.weaponModelId;
            brightness = template.brightness;
            tintOffset = source.tintOffset;
            shadowRotation = template.shadowRotation;
            tintRed = source.tintRed;
            // The five-slot array is created before the early return, so a stopped copy has all
            // five actions null.
            actions = new String[5];
            name = source.name;
            modelIdAlt = source.modelIdAlt;
            animSequence = source.animSequence;
            headIndex = source.headIndex;
            // Any i other than 36 stops here. The definition is then left with only the fields
            // assigned so far, and the rest keep their earlier values.
            if (i != 36)
                return;
            headModelId = source.headModelId;
            tintGreen = source.tintGreen;
            scaleIndex = template.scaleIndex;
            textureTo = source.textureTo;
            headRotation = source.headRotation;
            optionNames = source.optionNames;
            defaultColor = source.defaultColor;
            modelFileId = template.modelFileId;
            offsetZBase = template.offsetZBase;
            animSeed = source.animSeed;
            tintAlpha = source.tintAlpha;
            textureFrom = source.textureFrom;
            secondaryColor = source.secondaryColor;
            idleAnimId = source.idleAnimId;
            recolorIndices = source.recolorIndices;
            recolorFrom = source.recolorFrom;
            walkFlag = 0;
            rotation = template.rotation;
            walkAnimId = source.walkAnimId;
            modelIndex = source.modelIndex;
            tintBlue = source.tintBlue;
            interactable = source.interactable;
            recolorTo = source.recolorTo;
            facing = template.facing;
            if (source.actions != null) {
                for (int idx = 0; reentry != 0 && idx == 0 || idx < 4; idx++)
                    actions[idx] = source.actions[idx];

            }
            // Slot 4 is always set here, whether or not source had actions.
            actions[4] = GameText.secondaryLabel.get(loader.archiveId, (byte) 101);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.D(" + i + "," + (template != null ? "{...}" : "null") + "," + (source != null ? "{...}" : "null") + ")");
        }
    }

    final boolean isHeadReady(boolean flag, int check, ModelBuffers buffers) {
        int reentry = client.reentryFlag;

        try {
            headReadyCount++;
            int firstId;
            int secondId;
            if (!flag) {
                if (buffers != null && buffers.offsets != null) {
                    firstId = buffers.offsets[0];
                    secondId = buffers.offsets[1];
                } else {
                    secondId = headIndex;
                    firstId = walkAnimId;
                }
            } else if (buffers != null && buffers.altOffsets != null) {
                firstId = buffers.altOffsets[0];
                secondId = buffers.altOffsets[1];
                if (reentry != 0) {
                    secondId = secondaryColor;
                    firstId = idleAnimId;
                }
            } else {
                secondId = secondaryColor;
                firstId = idleAnimId;
            }
            if (~firstId == 0)
                return true;
            if (check != 19553)
                secondaryTemplateId = 76;
            boolean ready = true;
            if (!loader.modelArchive.checkFlags(firstId, 0, 1))
                ready = false;
            if (secondId != -1 && !loader.modelArchive.checkFlags(secondId, 0, check - 19552))
                ready = false;
            return ready;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.F(" + flag + "," + check + "," + (buffers != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Copies mesh, pose, zoom and both recolour pairs from template, and name, interactable and
     * walkFlag from source. It forces stackType to 1, so textMode 2 in renderIcon always shows the
     * amount. Both arguments must be non-null.
     */
    final void onNpcUpdate(byte i, NpcDefinition template, NpcDefinition source) {
        try {
            scaleIndex = template.scaleIndex;
            textureTo = template.textureTo;
            if (i < 115)
                interactable = false;
            copyPartialCount++;
            brightness = template.brightness;
            recolorIndices = template.recolorIndices;
            recolorTo = template.recolorTo;
            facing = template.facing;
            stackType = 1;
            textureFrom = template.textureFrom;
            recolorFrom = template.recolorFrom;
            name = source.name;
            offsetZBase = template.offsetZBase;
            modelFileId = template.modelFileId;
            interactable = source.interactable;
            rotation = template.rotation;
            walkFlag = source.walkFlag;
            shadowRotation = template.shadowRotation;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.P(" + i + "," + (template != null ? "{...}" : "null") + "," + (source != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Applies one opcode, reading its payload from buffer. An opcode not listed reads nothing, so
     * the next readSize would treat payload bytes as an opcode.
     */
    private final void decodeOpcode(boolean flag, int opcode, ByteReader buffer) {
        int reentry = client.reentryFlag;

        try {
            decodeCount++;
            if (opcode == 1)
                modelFileId = buffer.readShort((byte) 94);
            else if (opcode == 2)
                name = buffer.readString(-66);
            else if (opcode == 4)
                brightness = buffer.readShort((byte) 126);
            else if (opcode == 5)
                facing = buffer.readShort((byte) 21);
            else if (opcode == 6)
                rotation = buffer.readShort((byte) 11);
            else if (opcode == 7) {
                // The short is treated as unsigned and sign-extended here. For example, 65535
                // becomes -1 and 40000 becomes -25536.
                scaleIndex = buffer.readShort((byte) 8);
                if (scaleIndex > 32767)
                    scaleIndex -= 65536;
            } else if (opcode == 8) {
                offsetZBase = buffer.readShort((byte) 107);
                if (offsetZBase > 32767) {
                    offsetZBase -= 65536;
                    if (reentry != 0)
                        rotation = buffer.readShort((byte) 11);
                }
            } else if (opcode == 11)
                stackType = 1;
            else if (opcode == 12)
                walkFlag = buffer.readInt(-16516);
            else if (opcode == 16)
                interactable = true;
            else if (opcode == 18)
                extraValue = buffer.readShort((byte) 88);
            else if (opcode == 23)
                modelIdAlt = buffer.readShort((byte) 21);
            else if (opcode == 24)
                headModelId = buffer.readShort((byte) 85);
            else if (opcode == 25)
                modelIndex = buffer.readShort((byte) 67);
            else if (opcode == 26)
                weaponModelId = buffer.readShort((byte) 13);
            else if (opcode >= 30 && opcode < 35)
                optionNames[opcode - 30] = buffer.readString(-115);
            else if (opcode >= 35 && opcode < 40)
                actions[opcode - 35] = buffer.readString(-70);
            else if (opcode == 40) {
                int count = buffer.readSize((byte) 64);
                // Opcode 40 reads a count and then that many pairs of shorts: the colour to find,
                // then its replacement.
                textureFrom = new short[count];
                textureTo = new short[count];
                for (int idx = 0; reentry != 0 && idx == 0 || idx < count; idx++) {
                    textureFrom[idx] = (short) buffer.readShort((byte) 125);
                    textureTo[idx] = (short) buffer.readShort((byte) 127);
                }
            } else if (opcode == 41) {
                int count = buffer.readSize((byte) 64);
                recolorFrom = new short[count];
                recolorTo = new short[count];
                for (int idx = 0; reentry != 0 && idx == 0 || idx < count; idx++) {
                    recolorFrom[idx] = (short) buffer.readShort((byte) 58);
                    recolorTo[idx] = (short) buffer.readShort((byte) 93);
                }
            } else if (opcode == 42) {
                int count = buffer.readSize((byte) 64);
                recolorIndices = new byte[count];
                for (int idx = 0; reentry != 0 && idx == 0 || idx < count; idx++)
                    recolorIndices[idx] = buffer.readByte(true);
            } else if (opcode == 65)
                clickable = true;
            else if (opcode == 78)
                defaultColor = buffer.readShort((byte) 75);
            else if (opcode == 79)
                headRotation = buffer.readShort((byte) 75);
            else if (opcode == 90)
                walkAnimId = buffer.readShort((byte) 63);
            else if (opcode == 91)
                idleAnimId = buffer.readShort((byte) 49);
            else if (opcode == 92)
                headIndex = buffer.readShort((byte) 83);
            else if (opcode == 93)
                secondaryColor = buffer.readShort((byte) 26);
            else if (opcode == 95)
                shadowRotation = buffer.readShort((byte) 4);
            else if (opcode == 96)
                heightScale = buffer.readSize((byte) 64);
            else if (opcode == 97)
                baseDefinitionId = buffer.readShort((byte) 105);
            else if (opcode == 98)
                turnIndex = buffer.readShort((byte) 86);
            else if (opcode >= 100 && opcode < 110) {
                // Both ten-slot arrays are allocated on the first opcode of 100 to 109. Slots no
                // opcode names keep key 0, so variant selection skips them.
                if (optionIndexes == null) {
                    transformKeys = new int[10];
                    optionIndexes = new int[10];
                }
                // The definition id is read before its amount key.
                optionIndexes[opcode - 100] = buffer.readShort((byte) 23);
                transformKeys[-100 + opcode] = buffer.readShort((byte) 55);
            } else if (opcode == 110)
                offsetY = buffer.readShort((byte) 5);
            else if (opcode == 111)
                shadowColor = buffer.readShort((byte) 6);
            else if (opcode == 112)
                offsetZ = buffer.readShort((byte) 115);
            else if (opcode == 113)
                offsetX = buffer.readByte(true);
            else if (opcode == 114)
                offsetYBase = buffer.readByte(true) * 5;
            else if (opcode == 115)
                animSeed = buffer.readSize((byte) 64);
            else if (opcode == 121)
                linkedDefinitionId = buffer.readShort((byte) 45);
            else if (opcode == 122)
                linkedTemplateId = buffer.readShort((byte) 85);
            else if (opcode == 125) {
                // The bytes are shifted left by 2 (the low five bits of each count), so each value
                // is the byte times four. A byte of 5 gives 20.
                tintRed = buffer.readByte(!flag) << 1778886434;
                tintAlpha = buffer.readByte(true) << 355438498;
                tintGreen = buffer.readByte(true) << -771800254;
            } else if (opcode == 126) {
                // Same layout for the flag-true set of assembleModel.
                tintBlue = buffer.readByte(!flag) << 593519106;
                tintOffset = buffer.readByte(true) << -1847502558;
                tintOffsetBase = buffer.readByte(true) << 395259234;
            } else if (opcode == 127) {
                optionSlotA = buffer.readSize((byte) 64);
                optionValueA = buffer.readShort((byte) 70);
            } else if (opcode == 128) {
                optionSlotB = buffer.readSize((byte) 64);
                optionValueB = buffer.readShort((byte) 81);
            } else if (opcode == 129) {
                optionSlotC = buffer.readSize((byte) 64);
                optionValueC = buffer.readShort((byte) 86);
            } else if (opcode == 130) {
                optionSlotD = buffer.readSize((byte) 64);
                optionValueD = buffer.readShort((byte) 120);
            } else if (opcode == 132) {
                // The array is replaced, not extended, if the opcode appears twice.
                int count = buffer.readSize((byte) 64);
                renderIndex = new int[count];
                for (int idx = 0; reentry != 0 && idx == 0 || idx < count; idx++)
                    renderIndex[idx] = buffer.readShort((byte) 112);
            } else if (opcode == 134)
                team = buffer.readSize((byte) 64);
            else if (opcode == 139)
                secondaryDefinitionId = buffer.readShort((byte) 58);
            else if (opcode == 140)
                secondaryTemplateId = buffer.readShort((byte) 47);
            else if (opcode == 249) {
                // key/value parameters, each either a string or an int
                int count = buffer.readSize((byte) 64);
                if (animSequence == null) {
                    // The table is created only once, sized by SoundFilter.nextPowerOfTwo from the
                    // first count. Later 249 blocks add to the same table.
                    int capacity = SoundFilter.nextPowerOfTwo(23714, count);
                    animSequence = new NodeRing2(capacity);
                }
                for (int idx = 0; reentry != 0 && idx == 0 || idx < count; idx++) {
                    // ~type != -2 is type != 1. A type byte of 1 marks a string entry, and any
                    // other value an int entry.
                    int isString = ~buffer.readSize((byte) 64) != -2 ? 0 : 1;
                    int key = buffer.readKey(false);
                    Node entry;
                    if (isString != 0) {
                        entry = new RenderCache(buffer.readString(-117));
                        if (reentry != 0)
                            entry = new EntryIndex(buffer.readInt(-16516));
                    } else
                        entry = new EntryIndex(buffer.readInt(-16516));
                    // Entries are added under their key, where getIntParam and getStringParam find
                    // them again.
                    animSequence.insertAfter(4070, key, entry);
                }
            }
            if (flag)
                recolorIndices = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.H(" + flag + "," + opcode + "," + (buffer != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Returns the definition to use for an amount. It applies buildModel's rule: above 1, the last
     * slot with a non-zero key no greater than amount, loaded through loader. For example, keys
     * {2, 5, 10} and amount 12 pick slot 2. Otherwise it returns this.
     */
    final NpcDefinition getVariant(byte i, int amount) {
        int reentry = client.reentryFlag;

        try {
            if (i >= -66)
                walkFlag = 26;
            variantCount++;
            // Amounts of 0 or 1, or a definition without 100-series opcodes, keep this definition.
            if (optionIndexes != null && amount > 1) {
                int id = -1;
                for (int index = 0; reentry != 0 && index == 0 || index < 10; index++)
                    if (transformKeys[index] <= amount && ~transformKeys[index] != -1)
                        id = optionIndexes[index];

                // -1 means no slot matched, for example an amount of 1 below every key.
                if (id != -1)
                    return loader.loadLocDefinition(id, 25928);
                return this;
            }
            return this;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.C(" + i + "," + amount + ")");
        }
    }

    // fills empty pixels whose upper-left neighbour is set, giving a drop shadow
    private final void spreadColor(int color, int[] pixels, int check) {
        int reentry = client.reentryFlag;

        try {
            expandTotal++;
            if (check != 0)
                copyFrom(27, null, null);
            // Rows run from 31 down to 1 and columns from 35 down to 1, so row 0 and column 0 are
            // never written.
            for (int row = 31; row > 0; row--) {
                int rowStart = 36 * row;
                // ~col < -1 is col > 0. Working from bottom-right to top-left means a pixel set
                // here is never read later in the same call, so the shadow is one pixel deep.
                for (int col = 35; reentry != 0 && col == 35 || ~col < -1; col--) {
                    // The pixel read is one row up and one column left of the one written: index
                    // rowStart + col - 37 on the 36-wide grid.
                    if (pixels[col - -rowStart] == 0 && ~pixels[col + rowStart - 1 - 36] != -1)
                        pixels[rowStart + col] = color;
                }

            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.G(" + color + "," + (pixels != null ? "{...}" : "null") + "," + check + ")");
        }
    }

    // returns a copy where empty pixels next to a set pixel take the outline color
    private final int[] expandPixels(int color, int[] pixels, int check) {
        // Works on a 36 by 32 grid, 1152 pixels. Reading the input and writing a new array means
        // pixels coloured in this pass do not spread further, so each call adds a ring one pixel
        // wide.
        int reentry = client.reentryFlag;

        try {
            expandCount++;
            int[] result = new int[1152];
            int pos = 0;
            // Any check other than -1 gives null, so renderIcon passes -1.
            if (check != -1)
                return null;
            // ~row > -33 is row < 32.
            for (int row = 0; reentry != 0 && row == 0 || ~row > -33; row++) {
                for (int col = 0; reentry != 0 && col == 0 || col < 36; col++) {
                    int pixel = pixels[pos];
                    // Only pixels of 0 can change. Set pixels keep their value.
                    if (~pixel == -1) {
                        // Left, up, right and down neighbours are tested in that order, with edge
                        // tests so a pixel never reads across a row end or outside the grid.
                        // Diagonal neighbours do not count, so a lone pixel grows into a plus
                        // shape.
                        if (~col < -1 && ~pixels[pos - 1] != -1)
                            pixel = color;
                        else if (~row < -1 && pixels[pos - 36] != 0)
                            pixel = color;
                        else if (col < 35 && ~pixels[pos + 1] != -1)
                            pixel = color;
                        else if (~row > -32 && pixels[pos + 36] != 0) {
                            pixel = color;
                            if (reentry != 0)
                                pixel = color;
                        }
                    }
                    // pos advances once per pixel, so it stays equal to row * 36 + col.
                    result[pos++] = pixel;
                }

            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper
                    .wrap(runtimeexception, "ak.Q(" + color + "," + (pixels != null ? "{...}" : "null") + "," + check + ")");
        }
    }

    /**
     * Draws this definition into a 36 by 32 icon and returns ARGB pixels, or null while the mesh,
     * model or overlay is not ready. The steps are: recolour the mesh, render it with a camera
     * derived from the pose fields, add outline rings and a shadow, draw any overlay definition
     * and the amount label, then read the frame back.
     */
    final int[] renderIcon(int outlineMode, BaseRenderer surface, boolean flag, int amount, int textMode, int dummy, int outlineColor, ModelBuilder4 modelBuilder, RenderBase renderBase, RenderBase renderBase2) {
        int reentry = client.reentryFlag;

        try {
            renderCount++;
            ModelMesh mesh = GrowableStringArray.loadMesh(modelFileId, loader.modelArchive, 0, true);
            if (mesh == null)
                return null;
            if (mesh.version < 13)
                mesh.scale(2, -115);
            // Same recolouring as buildModel, using ModelMesh.replaceColor, which takes the new
            // colour first and the colour to find last.
            if (textureFrom != null) {
                for (int idx = 0; reentry != 0 && idx == 0 || textureFrom.length > idx; idx++) {
                    if (recolorIndices == null || ~idx <= ~recolorIndices.length) {
                        mesh.replaceColor(textureTo[idx], -118, textureFrom[idx]);
                        if (reentry != 0)
                            mesh.replaceColor(ResourceCache.shortTable[0xff & recolorIndices[idx]], 37, textureFrom[idx]);
                    } else
                        mesh.replaceColor(ResourceCache.shortTable[0xff & recolorIndices[idx]], 37, textureFrom[idx]);
                }

            }
            if (recolorFrom != null) {
                for (int idx = 0; reentry != 0 && idx == 0 || ~idx > ~recolorFrom.length; idx++)
                    mesh.replaceTexture(-126, recolorFrom[idx], recolorTo[idx]);

            }
            // Appearance recolours follow the same bounds rule as buildModel, so an index past a
            // slot's target list is ignored.
            if (modelBuilder != null) {
                for (int part = 0; reentry != 0 && part == 0 || part < 5; part++) {
                    for (int slot = 0; reentry != 0 && slot == 0 || ~slot > ~EntryNode.recolourTargets.length; slot++)
                        if (~EntryNode.recolourTargets[slot][part].length < ~modelBuilder.indices[part])
                            mesh.replaceColor(EntryNode.recolourTargets[slot][part][modelBuilder.indices[part]], 126, TileRenderer5.recolourSources[slot][part]);

                }

            }
            // Bits 1, 2 and 4 are requested only when the model will be rescaled. The rescale
            // happens when any of offsetY, shadowColor and offsetZ differs from 128.
            int flags = 2048;
            boolean rescale = false;
            if (offsetY != 128 || shadowColor != 128 || ~offsetZ != -129) {
                rescale = true;
                flags |= 7;
            }
            // Unlike buildModel, the third argument is a fixed 64 and the base for offsetYBase is
            // 768.
            Model model = renderBase.createModel(mesh, flags, 64, offsetX + 64, 768 - -offsetYBase);
            // A model that is not ready gives null, so the caller can retry on a later frame.
            if (!model.isReady())
                return null;
            if (rescale)
                model.scale(offsetY, shadowColor, offsetZ);
            Drawable overlay = null;
            // turnIndex -1 means no base overlay. Then linkedTemplateId decides first, and
            // secondaryTemplateId only when the linked one is -1. The overlay must build now, or
            // the whole icon gives null.
            if (turnIndex == -1) {
                if (~linkedTemplateId != 0) {
                    overlay = loader.buildModel(renderBase, true, outlineMode, outlineColor, modelBuilder, surface, linkedDefinitionId, 36, false, renderBase2, amount, 0);
                    if (overlay == null)
                        return null;
                } else if (~secondaryTemplateId != 0) {
                    overlay = loader.buildModel(renderBase, true, outlineMode, outlineColor, modelBuilder, surface, secondaryDefinitionId, 36, false, renderBase2, amount, 0);
                    if (overlay == null)
                        return null;
                }
            } else {
                // The base overlay is built with outline mode 1, outline colour 0, amount 10 and
                // the fixed true flag, whatever this call was given.
                overlay = loader.buildModel(renderBase, true, 1, 0, modelBuilder, surface, baseDefinitionId, 36, true, renderBase2, 10, 0);
                if (overlay == null)
                    return null;
            }
            int guard = 104 % ((dummy - 44) / 36);
            int zoom;
            // Worked zoom with brightness 2000 and the shift counts reduced to 2: normally 2000 ×
            // 4 = 8000, with outlineMode 2 it is 2080 × 4 = 8320, and with flag true it is 3000 ×
            // 4 = 12000.
            if (!flag) {
                if (outlineMode == 2)
                    zoom = (int) (brightness * 1.04) << -1886579486;
                else {
                    zoom = brightness << 515140066;
                    if (reentry != 0)
                        zoom = (int) (brightness * 1.5) << 473933442;
                }
            } else
                zoom = (int) (brightness * 1.5) << 473933442;
            // The projection, camera, ambient and sun set here apply to renderBase for every draw
            // in this call.
            renderBase.setProjection(16, 16, 512, 512);
            Rasterizer rasterizer = renderBase.getRasterizer();
            rasterizer.reset();
            renderBase.setCamera(rasterizer);
            renderBase.setAmbient(1.0F);
            renderBase.setSun(16777215, 1.0F, 1.0F, -50.0F, -10.0F, -50.0F);
            Rasterizer transform = renderBase.createTransform();
            // Each shift on rotation, shadowRotation and facing keeps only the low five bits of
            // its count, which is 3 here, so each value is multiplied by eight.
            transform.setScale(-shadowRotation << 1694521571);
            transform.rotateY(rotation << 1616119043);
            // The three arguments are: scaleIndex × 4; zoom × sin(facing × 8) >> 14, minus half of
            // model.getRotation(), plus offsetZBase × 4; and zoom × cos(facing × 8) >> 14, plus
            // offsetZBase × 4.
            transform.fillRect(scaleIndex << 1690360194,
                    (zoom * TrigTables.sinTable[facing << -349055805] >> 1434458382) + -(model.getRotation() / 2) - -(offsetZBase << 2038244642),
                    (TrigTables.cosTable[facing << -1829367229] * zoom >> 1003935950) + (offsetZBase << 123106));
            transform.rotateX(facing << -1366133725);
            // The caller's near limit and view depth are saved so they can be restored once the
            // model is drawn.
            int clipX = renderBase.getNearLimit();
            int clipY = renderBase.getViewDepth();
            renderBase.setDepthRange(50, Integer.MAX_VALUE);
            renderBase.resetClip();
            renderBase.beginFrame();
            // Clears the 36 by 32 area to 0 first, so every pixel the model does not cover reads
            // back as 0, which the outline and transparency steps depend on.
            renderBase.fillRect(0, 0, 36, 32, 0, 0);
            model.attachModelAt(transform, null, 1);
            // The depth range is restored before reading pixels, so renderBase leaves this method
            // with the caller's values.
            renderBase.setDepthRange(clipX, clipY);
            int[] pixels = renderBase.readPixels(0, 0, 36, 32);
            // ~outlineMode <= -2 is outlineMode >= 1. Mode 1 adds one ring in -16777214, and mode
            // 2 or more adds a second ring in -1 around it.
            if (~outlineMode <= -2) {
                pixels = expandPixels(-16777214, pixels, -1);
                if (outlineMode >= 2)
                    pixels = expandPixels(-1, pixels, -1);
            }
            // A non-zero outlineColor adds the one-pixel drop shadow after the outline rings, so
            // the shadow also follows their shape.
            if (~outlineColor != -1)
                spreadColor(outlineColor, pixels, 0);
            // The processed pixels are drawn back as a sprite, so the overlay and label land on
            // top of them.
            renderBase.createSprite(pixels, -110, 36, 32, 36, 0).draw(0, 0);
            if (turnIndex == -1) {
                if (linkedTemplateId != -1)
                    overlay.draw(0, 0);
                else if (secondaryTemplateId != -1) {
                    overlay.draw(0, 0);
                    if (reentry != 0)
                        overlay.draw(0, 0);
                }
            } else
                overlay.draw(0, 0);
            // textMode 1 always shows the amount. textMode 2 shows it when stackType is 1 or
            // amount is not 1, and never for amount -1 (~amount != 0). For example, stackType 0
            // with amount 1 shows nothing, and amount 5 shows 5 in yellow.
            if (textMode == 1 || ~textMode == -3 && (stackType == 1 || amount != 1) && ~amount != 0)
                surface.drawLabel(-256, 0, 9, formatNumber(amount, (byte) 42), -16777215, true);
            // The frame is read again because the sprite, overlay and label were drawn after the
            // first read.
            int[] result = renderBase.readPixels(0, 0, 36, 32);
            for (int idx = 0; reentry != 0 && idx == 0 || ~idx > ~result.length; idx++) {
                // A pixel whose RGB is 0 becomes fully 0, transparent in the result. Every other
                // pixel gets its alpha set through BitUtil.withAlpha.
                if (~(result[idx] & 0xffffff) == -1) {
                    result[idx] = 0;
                    if (reentry != 0)
                        result[idx] = BitUtil.withAlpha(result[idx], -16777216);
                } else
                    result[idx] = BitUtil.withAlpha(result[idx], -16777216);
            }
            return result;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "ak.O(" + outlineMode + "," + (surface != null ? "{...}" : "null") + "," + flag + "," + amount + "," + textMode + "," + dummy + "," + outlineColor + "," + (modelBuilder != null ? "{...}" : "null") + "," + (renderBase != null ? "{...}" : "null") + "," + (renderBase2 != null ? "{...}" : "null") + ")");
        }
    }

    /**
     * Increments initCount, after an integer division by (i + 13) / 50.
     */
    final void tickCounter(int i) {
        try {
            int guard = -123 % ((i - -13) / 50);
            initCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "ak.A(" + i + ")");
        }
    }

    /**
     * The defaults mark an empty definition: -1 for every model id and linked or secondary id, 128
     * for the three scale values so no rescale happens, and 0 for all tint offsets.
     */
    public NpcDefinition() {
        tintBlue = 0;
        rotation = 0;
        optionSlotB = -1;
        defaultColor = -1;
        tintGreen = 0;
        optionSlotA = -1;
        linkedTemplateId = -1;
        heightScale = 0;
        modelIdAlt = -1;
        secondaryTemplateId = -1;
        stackType = 0;
        secondaryDefinitionId = -1;
        walkAnimId = -1;
        tintOffset = 0;
        optionValueD = -1;
        // The default name is the four-letter string "null", not a null reference, so code reading
        // name gets a string even for a definition without opcode 2.
        name = "null";
        animSeed = 0;
        offsetX = 0;
        extraValue = -1;
        optionValueB = -1;
        facing = 0;
        interactable = false;
        headRotation = -1;
        headIndex = -1;
        shadowColor = 128;
        scaleIndex = 0;
        optionValueC = -1;
        // A brightness of 2000 gives renderIcon a zoom of 8000 when no opcode 4 is present.
        brightness = 2000;
        team = 0;
        // Starts at 1, while copyFrom and copyLinked set 0 and onNpcUpdate copies it from source.
        walkFlag = 1;
        weaponModelId = -1;
        turnIndex = -1;
        headModelId = -1;
        optionSlotC = -1;
        offsetZ = 128;
        optionValueA = -1;
        tintOffsetBase = 0;
        idleAnimId = -1;
        optionSlotD = -1;
        baseDefinitionId = -1;
        offsetZBase = 0;
        offsetYBase = 0;
        secondaryColor = -1;
        offsetY = 128;
        tintAlpha = 0;
        shadowRotation = 0;
        linkedDefinitionId = -1;
    }
}
