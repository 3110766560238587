/**
 * Holds up to three stacked models, named by primaryModelId, secondaryModelId and tertiaryModelId,
 * where -1 marks an absent secondary or tertiary. It turns them into something to draw, hit-test
 * and measure. createRenderable places a transform at the entity's tile and, when elevation is 0,
 * tilts and lifts it to the terrain. It then builds the models into three slots and records
 * maxSize and hasTransparency, which pollState, isAttackable and the next build read. canPlace
 * runs the same models through a pointer hit test, and static helpers compute a table CRC, test
 * flag masks and reset a shared cache and game state.
 */
final class ModelEntity extends ColorShader {
    /**
     * Counts the call and returns maxSize, the largest step count recorded by the last
     * createRenderable; a true flag first makes one nested call with false, so valueCalls rises by
     * two.
     */
    final int pollState(boolean flag) {
        try {
            ++valueCalls;
            if (flag) {
                this.pollState(false);
            }
            return this.maxSize;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.O(" + flag + ')');
        }
    }

    /**
     * Returns the largest heightScale among the present definitions, starting from the primary's
     * and raising it for each secondary or tertiary id other than -1; e.g. heights 40 and 60 with
     * an absent tertiary give 60.
     */
    final int getMinHeight(byte check) {
        try {
            ++buildHeightCalls;
            NpcDefinition primary = ModelCache.definitions.loadLocDefinition(this.primaryModelId, 25928);
            // A check of 105 or less also sets secondaryTexture to -51, which changes the texture
            // argument the next createRenderable and canPlace pass for the secondary model.
            if (check <= 105) {
                this.secondaryTexture = -51;
            }
            int height = primary.heightScale;
            if (this.secondaryModelId != -1) {
                NpcDefinition secondary = ModelCache.definitions.loadLocDefinition(this.secondaryModelId, 25928);
                // ~a < ~b holds exactly when a > b, so this keeps the larger value, like the
                // tertiary test below.
                if (~secondary.heightScale < ~height) {
                    height = secondary.heightScale;
                }
            }
            if (this.tertiaryModelId != -1) {
                NpcDefinition tertiary = ModelCache.definitions.loadLocDefinition(this.tertiaryModelId, 25928);
                if (height < tertiary.heightScale) {
                    height = tertiary.heightScale;
                }
            }
            return height;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.FB(" + check + ')');
        }
    }

    /**
     * Always returns false; a check above -70 sets elevation to 6, which the next createRenderable
     * compares with its computed offset before shifting heading.
     */
    final boolean isBlocked(int check) {
        try {
            if (check > -70) {
                this.elevation = 6;
            }
            ++checkCalls;
            return false;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.S(" + check + ')');
        }
    }

    /**
     * Hit-tests the pointer against the models in the order primary, secondary, tertiary and
     * returns true on the first one that builds and is hit; absent ids (-1) and models that fail
     * to build are skipped.
     */
    final boolean canPlace(int mouseX, RenderBase toolkit, int check, int mouseY) {
        try {
            ++hitTestCalls;
            // The transform is placed at the entity's position 10 units below heading, the same
            // point createRenderable uses for its final translation.
            Rasterizer transform = toolkit.getRasterizer();
            transform.plotPixel(this.tileX, this.heading - 10, this.priority);
            NpcDefinition primary = ModelCache.definitions.loadLocDefinition(this.primaryModelId, 25928);
            // Only a check of 6238 performs the test; any other value returns false after the
            // primary definition has been loaded.
            if (check != 6238) {
                return false;
            }
            Model primaryModel = primary.buildModel(toolkit, null, null, -1, 0, 127, this.primaryTexture, 131072, 0);
            // While GlBuffer.pending is set, isInView is used with the current frame index;
            // otherwise tryDraw is used. Both get the definition's heightScale.
            if (primaryModel != null && (GlBuffer.pending ? primaryModel.isInView(mouseX, mouseY, transform, true, primary.heightScale, FrameState.frameIndex) : primaryModel.tryDraw(mouseX, mouseY, transform, true, primary.heightScale))) {
                return true;
            }
            if (this.secondaryModelId != -1) {
                NpcDefinition secondary = ModelCache.definitions.loadLocDefinition(this.secondaryModelId, 25928);
                Model secondaryModel = secondary.buildModel(toolkit, null, null, -1, 0, 93, this.secondaryTexture, 131072, 0);
                if (secondaryModel != null && (GlBuffer.pending ? secondaryModel.isInView(mouseX, mouseY, transform, true, secondary.heightScale, FrameState.frameIndex) : secondaryModel.tryDraw(mouseX, mouseY, transform, true, secondary.heightScale))) {
                    return true;
                }
            }
            // ~id != 0 is the same test as id != -1.
            if (~this.tertiaryModelId != 0) {
                NpcDefinition tertiary = ModelCache.definitions.loadLocDefinition(this.tertiaryModelId, 25928);
                Model tertiaryModel = tertiary.buildModel(toolkit, null, null, -1, 0, 93, this.tertiaryTexture, 131072, 0);
                if (tertiaryModel != null && (GlBuffer.pending ? tertiaryModel.isInView(mouseX, mouseY, transform, true, tertiary.heightScale, FrameState.frameIndex) : tertiaryModel.tryDraw(mouseX, mouseY, transform, true, tertiary.heightScale))) {
                    return true;
                }
            }
            return false;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.VA(" + mouseX + ',' + (toolkit != null ? "{...}" : "null") + ',' + check + ',' + mouseY + ')');
        }
    }

    /**
     * Always returns null; a check above -35 first drops the static model cache through
     * clearModelCache(105), which also runs updateHeaderState.
     */
    final ClickZone createAnimation(RenderBase toolkit, byte check) {
        try {
            if (check > -35) {
                ModelEntity.clearModelCache(105);
            }
            ++overlayCalls;
            return null;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.UA(" + (toolkit != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Returns -10 whatever the input; any check other than 115 first calls createAnimation with 8,
     * which clears the model cache as above.
     */
    final int getCategory(byte check) {
        try {
            ++sizeCalls;
            if (check != 115) {
                this.createAnimation(null, (byte) 8);
            }
            return -10;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.D(" + check + ')');
        }
    }

    /**
     * Processes data from start up to but not including end, one byte per step, and returns the
     * complement of the running value. An empty range (start >= end) never touches data, so
     * attach's call with 34, -91, -115 and null returns ~(-115) = 114 without failing.
     */
    static final int computeCrc(int start, int end, int crc, byte[] data) {
        try {
            ++computeCalls;
            int value = crc;
            int index = start;
            // table-driven CRC over data[start, end)
            while (~index > ~end) {
                // Java keeps only the low five bits of an int shift count, so this is an unsigned
                // shift by 8; >>> binds tighter than ^, so the table entry is XORed into the
                // shifted value, indexed by the low byte of value XOR the data byte.
                value = value >>> 1898294312 ^ TileRenderer3.crcTable[0xFF & (value ^ data[index])];
                ++index;
            }
            return ~value;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.G(" + start + ',' + end + ',' + crc + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Counts the call; any check other than 53 runs computeCrc over an empty range and discards
     * its result.
     */
    final void attach(RenderBase toolkit, byte check) {
        try {
            ++animateCalls;
            if (check == 53) {
                return;
            }
            ModelEntity.computeCrc(34, -91, -115, null);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.QA(" + (toolkit != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Returns hasTransparency, which createRenderable sets when any model it built reported
     * isLoaded.
     */
    final boolean isAttackable(int check) {
        try {
            // (check + 34) / 59 is 0 for checks from -92 to 24; the modulo then throws
            // ArithmeticException, which the catch rewraps. The remainder itself is not read.
            int remainder = 42 % ((check - -34) / 59);
            ++visibleCalls;
            return this.hasTransparency;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.M(" + check + ')');
        }
    }

    /**
     * Sets the shared modelCache to null; any check other than 3 first runs
     * updateHeaderState(true).
     */
    public static void clearModelCache(int check) {
        try {
            if (check != 3) {
                ModelEntity.updateHeaderState(true);
            }
            modelCache = null;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.H(" + check + ')');
        }
    }

    /**
     * Maps SeededRandom.resetMode to a game state: 9 gives 5, while 5, 6 and 12 give 3, and other
     * modes change nothing. A true flag repeats the whole step once through a nested call with
     * false.
     */
    static final void updateHeaderState(boolean flag) {
        try {
            if (SeededRandom.resetMode == 9) {
                ViewportState2.setGameState(5, -11239);
            } else if (SeededRandom.resetMode == 5 || SeededRandom.resetMode == 6) {
                ViewportState2.setGameState(3, -11239);
            } else if (~SeededRandom.resetMode == -13) {
                ViewportState2.setGameState(3, -11239);
            }
            ++updateCallsStatic;
            if (!flag) {
                return;
            }
            ModelEntity.updateHeaderState(false);
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.F(" + flag + ')');
        }
    }

    /**
     * The tertiaryModelId field initializer has already stored -1 when this body runs, so both
     * optional models start absent; primaryModelId keeps its default of 0 here.
     */
    ModelEntity(int first, int second, int third, int fourth, int fifth) {
        super(first, second, third, fourth, fifth);
        this.secondaryModelId = -1;
        this.maxSize = 0;
        this.elevation = 0;
        this.hasTransparency = false;
    }

    static final boolean matchesFlags(int flags, int id, int check) {
        try {
            // A check of 49 or less nulls the shared modelCache as a side effect.
            if (check <= 49) {
                modelCache = null;
            }
            ++testCalls;
            // The non-short-circuit | always calls VorbisDecoder.isSupportedFlags. ColorTableBuilder.checkBounds is
            // asked only when no 0x70000 bit is set and allows returns false (as NetworkSession.checkFlags).
            if (!((flags & 0x70000) != 0 | VorbisDecoder.isSupportedFlags(-107, id, flags)) && !ColorTableBuilder.checkBounds(id, flags, (byte) 18)) {
                return false;
            }
            return true;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.E(" + flags + ',' + id + ',' + check + ')');
        }
    }

    /**
     * Texture argument passed when building the primary model in both createRenderable and
     * canPlace; secondaryTexture and tertiaryTexture serve the other two slots the same way.
     */
    int primaryTexture;
    int secondaryTexture;
    static int sizeCalls;
    /**
     * Created with 8 by the static initializer; clearModelCache and matchesFlags set it to null.
     */
    static ProfileCache modelCache;
    static int updateCallsStatic;
    int primaryModelId;
    int tertiaryTexture;
    static int valueCalls;
    static int animateCalls;
    /**
     * Vertical offset that createRenderable last applied to heading; the terrain tilt runs only
     * while it is 0.
     */
    int elevation;
    /**
     * The height of the pile as a tile's occupant (SceneTile.occupant): that of its tallest item
     * (getMinHeight). Entities standing on the tile are drawn raised by it (Mobile, SceneEntity,
     * RenderState3); whoever makes the pile a tile's occupant sets it.
     */
    short height;
    /**
     * Set true by createRenderable when its check is not 115; nothing in this class clears it.
     */
    static boolean needsRebuild = false;
    static int buildCalls;
    static int hitTestCalls;
    static int overlayCalls;
    static int checkCalls;
    /**
     * OR of isLoaded over the models the last createRenderable built; reset to false at the start
     * of each build.
     */
    private boolean hasTransparency;

    static {
        modelCache = new ProfileCache(8);
    }

    /**
     * Finds the ground overlay and boundary on this entity's tile, adjusts elevation and heading,
     * orients a transform to the terrain, then builds the tertiary, secondary and primary models
     * into slots 2, 1 and 0 of the three-slot set it returns.
     */
    final PlayerRenderer createRenderable(RenderBase toolkit, byte check) {
        try {
            ++buildCalls;
            // Both lookups use tile coordinates: tileX and priority shifted right by
            // SceneObject4.sceneCount.
            LabelOverlay ground = EntityDecoder.findEntityAt(this.plane, this.tileX >> SceneObject4.sceneCount, this.priority >> SceneObject4.sceneCount, LabelOverlay.class);
            BoundaryObject boundary = BoundaryLookup.find(this.plane, this.tileX >> SceneObject4.sceneCount, this.priority >> SceneObject4.sceneCount);
            int offset = 0;
            if (ground != null && ground.clipped) {
                offset = ground.getCategory((byte) 115);
            }
            // ~a < ~b means a > b, so a boundary taller than -offset wins; e.g. ground category
            // -10 gives offset -10, and a boundary of height 30 then makes it -30, the lower of
            // the two.
            if (boundary != null && ~boundary.height < ~(-offset)) {
                offset = -boundary.height;
            }
            // heading always carries the current elevation: the old one is taken off before the
            // new one is added, so moving from 0 to -30 lowers heading by 30, and a repeat call
            // with the same offset changes nothing.
            if (offset != this.elevation) {
                this.heading -= this.elevation;
                this.elevation = offset;
                this.heading += this.elevation;
            }
            Rasterizer transform = toolkit.getRasterizer();
            transform.reset();
            if (this.elevation == 0) {
                // tilt the model to follow the terrain under its four corners
                int sizeX = this.maxSize << -563430303;
                int sizeY = sizeX;
                GL surface = TileRenderer4.cachedSprites[this.kind];
                int height00 = surface.heightAt(this.tileX + -sizeX / 2, this.priority + -sizeY / 2, 99);
                int height10 = surface.heightAt(sizeX / 2 + this.tileX, -sizeY / 2 + this.priority, check ^ 0x52);
                int height01 = surface.heightAt(-sizeX / 2 + this.tileX, sizeY / 2 + this.priority, 123);
                int height11 = surface.heightAt(sizeX / 2 + this.tileX, sizeY / 2 + this.priority, 93);
                // lowFront, lowBack, lowRight and lowLeft are each the lower of two corner
                // heights: 00 and 10, 01 and 11, 10 and 11, 00 and 01.
                int lowFront = ~height00 > ~height10 ? height00 : height10;
                int lowBack = ~height11 < ~height01 ? height01 : height11;
                int lowRight = ~height11 >= ~height10 ? height11 : height10;
                if (~sizeY != -1) {
                    // 2607.5945876176133 equals 16384 / 2π, and the 0x3FFF mask keeps the result
                    // in 0..16383, so a negative angle wraps, e.g. -1 becomes 16383. ~sizeY != -1
                    // just means sizeY != 0.
                    int pitch = 0x3FFF & (int) (Math.atan2(lowFront - lowBack, sizeY) * 2607.5945876176133);
                    if (pitch != 0) {
                        transform.rotateX(pitch);
                    }
                }
                int lowLeft = height01 < height00 ? height01 : height00;
                if (sizeX != 0) {
                    // Same scaling for the roll, which is applied with the opposite sign.
                    int roll = (int) (Math.atan2(lowLeft - lowRight, sizeX) * 2607.5945876176133) & 0x3FFF;
                    if (~roll != -1) {
                        transform.rotateZ(-roll);
                    }
                }
                // Takes the lower of the two diagonal sums; e.g. corners 100 and 120 (220) against
                // 90 and 110 (200) give 200.
                int diagonal = height00 + height11;
                if (height10 + height01 < diagonal) {
                    diagonal = height10 - -height01;
                }
                // The shift by 1229798433 is by 1, halving the sum; with the numbers above and
                // heading 96 the lift is 100 - 96 = 4.
                int lift = (diagonal >> 1229798433) - this.heading;
                if (lift != 0) {
                    transform.fillRect(0, lift, 0);
                }
            }
            // Final translation to the entity's position, 10 below heading, the same point
            // canPlace uses for hit tests.
            transform.fillRect(this.tileX, this.heading + -10, this.priority);
            if (check != 115) {
                ModelEntity.needsRebuild = true;
            }
            // Slot 0 receives the primary model, 1 the secondary and 2 the tertiary.
            PlayerRenderer slotSet = ResourceSlot.acquire(3, (byte) 46, true);
            this.hasTransparency = false;
            this.maxSize = 0;
            // maxSize is set from the tertiary model first and only raised by the secondary and
            // primary, so it ends as the largest step count among the models that built.
            if (~this.tertiaryModelId != 0) {
                Model tertiaryModel = ModelCache.definitions.loadLocDefinition(this.tertiaryModelId, 25928).buildModel(toolkit, null, null, -1, 0, 101, this.tertiaryTexture, 2048, 0);
                if (tertiaryModel != null) {
                    if (GlBuffer.pending) {
                        // For the tertiary slot a pending GlBuffer uses attachModelWith, adding
                        // attachModelAt when reentryFlag is set; the other two slots do the
                        // reverse, using attachModelAt when not pending and adding attachModelWith
                        // only when reentryFlag is set.
                        tertiaryModel.attachModelWith(transform, slotSet.entities[2], FrameState.frameIndex, 0);
                        if (client.reentryFlag != 0) {
                            tertiaryModel.attachModelAt(transform, slotSet.entities[2], 0);
                        }
                    } else {
                        tertiaryModel.attachModelAt(transform, slotSet.entities[2], 0);
                    }
                    this.hasTransparency |= tertiaryModel.isLoaded();
                    this.maxSize = tertiaryModel.getStepCount();
                }
            }
            if (~this.secondaryModelId != 0) {
                // With check 115, check + 25813 is 25928, the value every other definition lookup
                // here passes.
                Model secondaryModel = ModelCache.definitions.loadLocDefinition(this.secondaryModelId, check + 25813).buildModel(toolkit, null, null, -1, 0, 104, this.secondaryTexture, 2048, 0);
                if (secondaryModel != null) {
                    if (!GlBuffer.pending) {
                        secondaryModel.attachModelAt(transform, slotSet.entities[1], 0);
                        if (client.reentryFlag != 0) {
                            secondaryModel.attachModelWith(transform, slotSet.entities[1], FrameState.frameIndex, 0);
                        }
                    } else {
                        secondaryModel.attachModelWith(transform, slotSet.entities[1], FrameState.frameIndex, 0);
                    }
                    this.hasTransparency |= secondaryModel.isLoaded();
                    if (~secondaryModel.getStepCount() < ~this.maxSize) {
                        this.maxSize = secondaryModel.getStepCount();
                    }
                }
            }
            // With check 115 the argument check ^ 0xE is 125, where the other two builds pass 104
            // and 101.
            Model primaryModel = ModelCache.definitions.loadLocDefinition(this.primaryModelId, check + 25813).buildModel(toolkit, null, null, -1, 0, check ^ 0xE, this.primaryTexture, 2048, 0);
            if (primaryModel != null) {
                if (!GlBuffer.pending) {
                    primaryModel.attachModelAt(transform, slotSet.entities[0], 0);
                    if (client.reentryFlag != 0) {
                        primaryModel.attachModelWith(transform, slotSet.entities[0], FrameState.frameIndex, 0);
                    }
                } else {
                    primaryModel.attachModelWith(transform, slotSet.entities[0], FrameState.frameIndex, 0);
                }
                this.hasTransparency |= primaryModel.isLoaded();
                if (primaryModel.getStepCount() > this.maxSize) {
                    this.maxSize = primaryModel.getStepCount();
                }
            }
            return slotSet;
        } catch (RuntimeException runtimeException) {
            throw ErrorWrapper.wrap(runtimeException, "mc.JA(" + (toolkit != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    int tertiaryModelId = -1;
    static int computeCalls;
    int secondaryModelId;
    static int buildHeightCalls;
    static int visibleCalls;
    /**
     * Largest model step count from the last createRenderable; returned by pollState and doubled
     * to size the next terrain sample.
     */
    private int maxSize;
    static int testCalls;
}
