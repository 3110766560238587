/**
 * Holds one label definition decoded from an opcode stream: text, colours, font size, sprite ids,
 * up to five option strings, a polygon, alignment, two variable conditions and a keyed parameter
 * table. decode reads opcodes until it meets a zero byte and hands each one to decodeOpcode, which
 * fills the fields. Afterwards meetsConditions tests the stored variable ranges and getSprite and
 * getExtraSprite load drawables through loader's shared cache. getIntParam and getStringParam read
 * the parameter table, and computeBounds folds the polygon points into the min and max fields.
 * drawRing is a static helper that rasterises a filled ring into ViewportSetup.cache rows within
 * ClipBounds, and getTileEntity reads one scene tile's ground decoration.
 */
final class SceneObjectDef {
    /**
     * Varbit for the second condition. Opcode 20 reads it, and -1, stored when the stream holds
     * 65535, means unset.
     */
    private int secondVarbit;
    int alternateSpriteId;
    boolean visible;
    boolean selectable;
    String name;
    /**
     * Starts at -1 and is overwritten only by opcode 23.
     */
    int verticalAlignment = -1;
    /** Outline colour (ARGB, opcode 22) of the label box, 0 for none. */
    int outlineColor;
    /**
     * Starts at Integer.MAX_VALUE so that the first polygon y lowers it; computeBounds widens it
     * together with maxY, minX and maxX.
     */
    int minY;
    String secondaryName;
    /**
     * Inclusive bounds for the first condition's value, read as signed ints by opcode 9.
     */
    private int conditionMin;
    private int conditionVarp;
    /**
     * Counts completed decode calls, one per definition.
     */
    static int decodeCount;
    int offsetX;
    static int defaultIndex = -1;
    boolean highlighted;
    /**
     * Five slots, filled by opcodes 10 to 14.
     */
    String[] options;
    boolean displayed;
    private int secondConditionMin;
    static int intParamLookups;
    static int spriteLookups;
    int polygonColour;
    int textColour;
    /**
     * One byte per polygon point, read after polygonData.
     */
    byte[] polygonVertexFlags;
    private int secondVarp;
    /**
     * Its length comes from its own count byte, independent of the point count.
     */
    int[] polygonData;
    /**
     * Read by opcode 1 and used by getSprite when alternate is false.
     */
    int spriteId = -1;
    private int secondConditionMax;
    private int extraSpriteId;
    int horizontalAlignment;
    private int conditionMax;
    int fontSize;
    int auxiliaryValue;
    private int conditionVarbit;
    static int stringParamLookups;
    int labelStyle;
    int maxX;
    static int opcodeDecodeCount;
    /**
     * Supplies spriteCache and spriteArchive for both sprite getters.
     */
    MapFunctions loader;
    /**
     * Stored as x, y pairs, so its length is twice the point count read by opcode 15.
     */
    int[] polygonPoints;
    static int conditionChecks;
    /**
     * Created only by opcode 249 and null when the stream had none, which makes both param getters
     * return their default.
     */
    private NodeRing2 params;
    int maxY;
    int offsetY;
    int minX;
    static int extraSpriteLookups;
    int secondaryTextColour;
    int category;
    static int boundsComputations;
    static int ringDraws;
    /** Fill colour (ARGB, opcode 21) of the label box, 0 for none; OggDecoder and LabelOverlay draw it. */
    int backgroundColor;

    /**
     * Returns true when each configured condition holds. Each condition reads its varbit if one is
     * set, otherwise its varp, and the value must lie in its inclusive range. For example, with
     * only conditionVarp set and a range of 2 to 5, a value of 5 passes and 6 returns false.
     */
    final boolean meetsConditions(int guard, VarProvider vars) {
        // The notes below assume this flag is zero, so that the labelled blocks are left through
        // their break exits.
        int flag = client.reentryFlag;
        try {
            if (guard < 108) {
                horizontalAlignment = 16;
            }
            conditionChecks++;
            int value;
            primary: {
                // A varbit takes precedence over a varp: when both are set, only the varbit is
                // read.
                if (conditionVarbit != -1) {
                    value = vars.getVarbitValue(conditionVarbit, 35);
                    if (flag == 0) {
                        break primary;
                    }
                }
                // With no first variable, the method returns true at once and the second condition
                // is never checked.
                if (conditionVarp == -1) {
                    return true;
                }
                value = vars.getVarpValue(0, conditionVarp);
                if (flag != 0) {
                    return true;
                }
            }
            if (value >= conditionMin && value <= conditionMax) {
                int secondValue;
                secondary: {
                    if (secondVarbit != -1) {
                        secondValue = vars.getVarbitValue(secondVarbit, 37);
                        if (flag == 0) {
                            break secondary;
                        }
                    }
                    // With no second variable, the first range alone decides the result.
                    if (secondVarp == -1) {
                        return true;
                    }
                    secondValue = vars.getVarpValue(0, secondVarp);
                }
                // Both ends are inclusive, so a value equal to secondConditionMin or
                // secondConditionMax passes.
                if (secondValue >= secondConditionMin && secondValue <= secondConditionMax) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.H(").append(guard).append(',').append(vars != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    // Fills a ring row by row: the band between the two radii in ringColour, the inner disc in innerColour.
    static final void drawRing(boolean guard, int ringColour, int centerX, int centerY, int radius, int thickness,
            int innerColour) {
        int flag = client.reentryFlag;
        try {
            // Called with radius before CircleSpans.widths is indexed by row offsets that never
            // exceed radius.
            CircleSpanAllocator.ensureCapacity((byte) -88, radius);
            ringDraws++;
            int dy = 0;
            // A thickness at or above radius clamps the hole to zero, which leaves a ring with no
            // inner region.
            int innerRadius = radius - thickness;
            if (innerRadius < 0) {
                innerRadius = 0;
            }
            // Midpoint-circle state for the outer edge: outerX is the half-width at the current
            // row offset, and outerError starts at -radius.
            int outerX = radius;
            int outerError = -radius;
            int innerX = innerRadius;
            int innerError = -innerRadius;
            // Both steps advance through 1, 3, 5 and so on, so after k passes each error term has
            // grown by k squared.
            int outerStep = -1;
            // The centre row is drawn here, once, because the loop only draws the mirrored pairs
            // centerY±dy with dy starting at 1.
            if (centerY >= ClipBounds.top && ClipBounds.bottom >= centerY) {
                int[] row = ViewportSetup.cache[centerY];
                // Every span end is clamped to the ClipBounds columns before filling, so parts of
                // the ring off the clip are cut rather than skipped.
                int outerLeft = IntMath.clamp(-radius + centerX, ClipBounds.right, ClipBounds.left, 13094);
                int outerRight = IntMath.clamp(radius + centerX, ClipBounds.right, ClipBounds.left, 13094);
                int innerLeft = IntMath.clamp(-innerRadius + centerX, ClipBounds.right, ClipBounds.left, 13094);
                int innerRight = IntMath.clamp(centerX + innerRadius, ClipBounds.right, ClipBounds.left, 13094);
                // Three spans make up the row: ring colour up to the hole, the inner colour across
                // it, then ring colour again.
                SpanFiller.fill(ringColour, outerLeft, innerLeft, -22816, row);
                SpanFiller.fill(innerColour, innerLeft, innerRight, -22816, row);
                SpanFiller.fill(ringColour, innerRight, outerRight, -22816, row);
            }
            if (!guard) {
                getTileEntity(84, -105, 76);
            }
            int innerStep = -1;
            // When the control flag is set, the first pass runs before the bound is checked.
            boolean skipCheck = flag != 0;
            // The loop stops when dy reaches outerX, the diagonal where the octants meet. Each
            // pass draws rows centerY±dy with half-width outerX and, when outerX drops, rows
            // centerY±outerX with half-width dy.
            while (skipCheck || dy < outerX) {
                skipCheck = false;
                innerStep += 2;
                outerStep += 2;
                outerError += outerStep;
                innerError += innerStep;
                // Once innerError reaches zero the inner edge moves in one step. widths then
                // records the current dy as the inner half-width for row offset innerX, and the
                // outer-row branch and the shallow-row branch read it later.
                if (innerError >= 0 && innerX >= 1) {
                    innerX--;
                    CircleSpans.widths[innerX] = dy;
                    innerError -= innerX << 1;
                }
                dy++;
                outerRows: {
                    // With radius 3 the error goes from -3 to -2 on the first pass and to 1 on the
                    // second, so outerX drops to 2 and the error becomes 1 - 4 = -3.
                    if (outerError >= 0) {
                        outerX--;
                        outerError -= outerX << 1;
                        int upperRow = centerY - outerX;
                        int lowerRow = outerX + centerY;
                        // The pair is skipped only when both rows are outside the clip; each row
                        // is then checked on its own.
                        if (lowerRow >= ClipBounds.top && upperRow <= ClipBounds.bottom) {
                            // Rows at an offset of innerRadius or more lie outside the hole, so a
                            // single ring-coloured span covers each of them.
                            if (innerRadius <= outerX) {
                                int right = IntMath.clamp(centerX + dy, ClipBounds.right, ClipBounds.left, 13094);
                                int left = IntMath.clamp(centerX - dy, ClipBounds.right, ClipBounds.left, 13094);
                                if (lowerRow <= ClipBounds.bottom) {
                                    SpanFiller.fill(ringColour, left, right, -22816, ViewportSetup.cache[lowerRow]);
                                }
                                // An upper row above the clip is skipped; the lower row has
                                // already been handled.
                                if (ClipBounds.top > upperRow) {
                                    break outerRows;
                                }
                                SpanFiller.fill(ringColour, left, right, -22816, ViewportSetup.cache[upperRow]);
                                if (flag == 0) {
                                    break outerRows;
                                }
                            }
                            // A row that crosses the hole uses the inner half-width stored in
                            // widths for this offset, with ring spans on both sides of the inner
                            // span.
                            int innerSpan = CircleSpans.widths[outerX];
                            int right = IntMath.clamp(dy + centerX, ClipBounds.right, ClipBounds.left, 13094);
                            int left = IntMath.clamp(centerX - dy, ClipBounds.right, ClipBounds.left, 13094);
                            int innerRight = IntMath.clamp(centerX + innerSpan, ClipBounds.right, ClipBounds.left, 13094);
                            int innerLeft = IntMath.clamp(centerX - innerSpan, ClipBounds.right, ClipBounds.left, 13094);
                            if (lowerRow <= ClipBounds.bottom) {
                                int[] row = ViewportSetup.cache[lowerRow];
                                SpanFiller.fill(ringColour, left, innerLeft, -22816, row);
                                SpanFiller.fill(innerColour, innerLeft, innerRight, -22816, row);
                                SpanFiller.fill(ringColour, innerRight, right, -22816, row);
                            }
                            if (upperRow >= ClipBounds.top) {
                                int[] row = ViewportSetup.cache[upperRow];
                                SpanFiller.fill(ringColour, left, innerLeft, -22816, row);
                                SpanFiller.fill(innerColour, innerLeft, innerRight, -22816, row);
                                SpanFiller.fill(ringColour, innerRight, right, -22816, row);
                            }
                        }
                    }
                }
                // These are the shallow octants: rows centerY±dy take half-width outerX.
                int upperRow = centerY - dy;
                int lowerRow = dy + centerY;
                if (lowerRow >= ClipBounds.top && ClipBounds.bottom >= upperRow) {
                    int rightX = outerX + centerX;
                    int leftX = centerX - outerX;
                    // Spans lying wholly to the left or right of the clip are skipped before any
                    // clamping.
                    if (rightX >= ClipBounds.left && leftX <= ClipBounds.right) {
                        int right = IntMath.clamp(rightX, ClipBounds.right, ClipBounds.left, 13094);
                        int left = IntMath.clamp(leftX, ClipBounds.right, ClipBounds.left, 13094);
                        // Once dy reaches innerRadius these rows are clear of the hole and take a
                        // solid ring span.
                        if (innerRadius <= dy) {
                            if (ClipBounds.bottom >= lowerRow) {
                                SpanFiller.fill(ringColour, left, right, -22816, ViewportSetup.cache[lowerRow]);
                            }
                            if (ClipBounds.top > upperRow) {
                                // The upper row is above the clip, so the next pass begins; the
                                // lower row was drawn just before.
                                continue;
                            }
                            SpanFiller.fill(ringColour, left, right, -22816, ViewportSetup.cache[upperRow]);
                            if (flag == 0) {
                                continue;
                            }
                        }
                        // While dy has not passed innerX, the inner half-width at offset dy is
                        // innerX itself. Beyond that point, the value recorded in widths for
                        // offset dy is used.
                        int innerSpan = innerX < dy ? CircleSpans.widths[dy] : innerX;
                        int innerRight = IntMath.clamp(centerX + innerSpan, ClipBounds.right, ClipBounds.left, 13094);
                        int innerLeft = IntMath.clamp(-innerSpan + centerX, ClipBounds.right, ClipBounds.left, 13094);
                        if (lowerRow <= ClipBounds.bottom) {
                            int[] row = ViewportSetup.cache[lowerRow];
                            SpanFiller.fill(ringColour, left, innerLeft, -22816, row);
                            SpanFiller.fill(innerColour, innerLeft, innerRight, -22816, row);
                            SpanFiller.fill(ringColour, innerRight, right, -22816, row);
                        }
                        if (upperRow >= ClipBounds.top) {
                            int[] row = ViewportSetup.cache[upperRow];
                            SpanFiller.fill(ringColour, left, innerLeft, -22816, row);
                            SpanFiller.fill(innerColour, innerLeft, innerRight, -22816, row);
                            SpanFiller.fill(ringColour, innerRight, right, -22816, row);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.A(").append(guard).append(',').append(ringColour).append(',').append(centerX).append(',')
                    .append(centerY).append(',').append(radius).append(',').append(thickness).append(',').append(innerColour).append(')')
                    .toString());
        }
    }

    /**
     * Indexes SceneTiles.tiles by level, x and y and returns null for an empty tile. There is no
     * try block here, so an index outside the arrays throws without being wrapped.
     */
    static final SceneActor getTileEntity(int level, int x, int y) {
        SceneTile tile = SceneTiles.tiles[level][x][y];
        if (tile == null) {
            return null;
        }
        return tile.groundDecoration;
    }

    /**
     * Reads opcodes until a zero byte and passes each to decodeOpcode, which consumes that
     * opcode's payload. Any guard other than -20 returns before a single byte is read.
     */
    final void decode(ByteReader buffer, byte guard) {
        int flag = client.reentryFlag;
        try {
            if (guard != -20) {
                return;
            }
            do {
                int opcode = buffer.readUnsignedByte((byte) 64);
                if (opcode == 0) {
                    break;
                }
                // Here guard - 64 is -84, below -79, so decodeOpcode returns before its final
                // assignment and category keeps whatever opcode 19 set.
                decodeOpcode(guard - 64, buffer, opcode);
            } while (flag == 0);
            decodeCount++;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.C(").append(buffer != null ? "{...}" : "null").append(',').append(guard).append(')')
                    .toString());
        }
    }

    /**
     * The cache key is the toolkit slot shifted left by 29, with bit 17 set and extraSpriteId in
     * the low bits. With slot 0 and id 5 the key is 0x20005, which keeps it apart from getSprite's
     * key 5 for the same id in the same cache.
     */
    final Drawable getExtraSprite(byte guard, RenderBase toolkit) {
        try {
            extraSpriteLookups++;
            Drawable sprite = (Drawable) loader.spriteCache.get((byte) 111, toolkit.slotIndex << 29 | (0x20000 | extraSpriteId));
            if (sprite != null) {
                return sprite;
            }
            // Unlike getSprite, a file that is not ready does not stop the load below. When
            // CacheEntry.load gives null, null is returned and nothing is cached.
            loader.spriteArchive.isFileReady(extraSpriteId, guard + 9249);
            if (guard != 81) {
                maxX = 33;
            }
            CacheEntry data = CacheEntry.load(loader.spriteArchive, extraSpriteId, 0);
            if (data != null) {
                sprite = toolkit.createDrawable(data, true);
                loader.spriteCache.put(toolkit.slotIndex << 29 | (extraSpriteId | 0x20000), 16337, sprite);
            }
            return sprite;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.J(").append(guard).append(',').append(toolkit != null ? "{...}" : "null").append(')')
                    .toString());
        }
    }

    /**
     * Returns defaultValue when no parameter table was decoded or the key is absent. A key that
     * was stored as a string entry fails the EntryIndex cast, and that failure is rethrown through
     * ErrorWrapper.
     */
    final int getIntParam(byte guard, int key, int defaultValue) {
        try {
            intParamLookups++;
            if (params == null) {
                return defaultValue;
            }
            if (guard != 30) {
                selectable = true;
            }
            EntryIndex node = (EntryIndex) params.get(100, key);
            if (node == null) {
                return defaultValue;
            }
            return node.value;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.I(").append(guard).append(',').append(key).append(',').append(defaultValue).append(')')
                    .toString());
        }
    }

    /**
     * Applies one opcode's payload to the fields. With the flag at zero, each recognised opcode
     * reads its bytes and leaves the decoded block, and any opcode not listed reads nothing.
     */
    private final void decodeOpcode(int guard, ByteReader buffer, int opcode) {
        int flag = client.reentryFlag;
        try {
            opcodeDecodeCount++;
            decoded: {
                // Opcode 1 sets spriteId. Opcode 2 falls to the end of this chain, where it sets
                // alternateSpriteId.
                if (opcode != 1) {
                    if (opcode != 2) {
                        if (opcode == 3) {
                            this.name = buffer.readString(-86);
                            if (flag == 0) {
                                break decoded;
                            }
                        }
                        if (opcode == 4) {
                            // Colours from opcodes 4 and 5 are three-byte values read by
                            // readMedium.
                            textColour = buffer.readMedium(false);
                            if (flag == 0) {
                                break decoded;
                            }
                        }
                        if (opcode == 5) {
                            secondaryTextColour = buffer.readMedium(false);
                            if (flag == 0) {
                                break decoded;
                            }
                        }
                        if (opcode == 6) {
                            fontSize = buffer.readUnsignedByte((byte) 64);
                            if (flag == 0) {
                                break decoded;
                            }
                        }
                        // Opcode 7 skips every test below and lands on the flag byte near the end
                        // of the chain.
                        if (opcode != 7) {
                            if (opcode == 8) {
                                // Only a byte of exactly 1 leaves the label visible; 0 and 2 both
                                // hide it.
                                visible = buffer.readUnsignedByte((byte) 64) == 1;
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            if (opcode == 9) {
                                // An unsigned short of 65535 marks "no variable" and is stored as
                                // -1, the value meetsConditions treats as unset.
                                conditionVarp = buffer.readUnsignedShort((byte) 12);
                                if (conditionVarp == 65535) {
                                    conditionVarp = -1;
                                }
                                conditionVarbit = buffer.readUnsignedShort((byte) 115);
                                if (conditionVarbit == 65535) {
                                    conditionVarbit = -1;
                                }
                                this.conditionMin = buffer.readInt(-16516);
                                conditionMax = buffer.readInt(-16516);
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            if (opcode >= 10 && opcode <= 14) {
                                // Opcodes 10 to 14 fill options slots 0 to 4, so opcode 12 writes
                                // options[2].
                                options[opcode - 10] = buffer.readString(-86);
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            if (opcode == 15) {
                                // The payload is a point count, then count x, y pairs as signed
                                // shorts, so 3 points read 6 shorts. A colour int, a separately
                                // counted int array and one byte per point follow.
                                int count = buffer.readUnsignedByte((byte) 64);
                                polygonPoints = new int[2 * count];
                                int index = 0;
                                boolean skipCheck = flag != 0;
                                while (skipCheck || index < count * 2) {
                                    skipCheck = false;
                                    polygonPoints[index] = buffer.readShort(423951304);
                                    index++;
                                }
                                polygonColour = buffer.readInt(-16516);
                                polygonData = new int[buffer.readUnsignedByte((byte) 64)];
                                index = 0;
                                skipCheck = flag != 0;
                                while (skipCheck || index < polygonData.length) {
                                    skipCheck = false;
                                    polygonData[index] = buffer.readInt(-16516);
                                    index++;
                                }
                                polygonVertexFlags = new byte[count];
                                index = 0;
                                skipCheck = flag != 0;
                                while (skipCheck || index < count) {
                                    skipCheck = false;
                                    polygonVertexFlags[index] = buffer.readByte(true);
                                    index++;
                                }
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            if (opcode == 16) {
                                selectable = false;
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            // Opcodes 17 to 20 fall out of the nested blocks to their own reads:
                            // 17 reads secondaryName, 18 extraSpriteId, 19 category and 20 the
                            // second condition.
                            if (opcode != 17) {
                                if (opcode != 18) {
                                    if (opcode != 19) {
                                        if (opcode != 20) {
                                            if (opcode == 21) {
                                                backgroundColor = buffer.readInt(-16516);
                                                if (flag == 0) {
                                                    break decoded;
                                                }
                                            }
                                            if (opcode == 22) {
                                                outlineColor = buffer.readInt(-16516);
                                                if (flag == 0) {
                                                    break decoded;
                                                }
                                            }
                                            alignment: {
                                                // Opcode 23 jumps past this block to the three
                                                // alignment bytes.
                                                if (opcode != 23) {
                                                    if (opcode == 24) {
                                                        offsetX = buffer.readShort(423951304);
                                                        offsetY = buffer.readShort(423951304);
                                                        if (flag == 0) {
                                                            break decoded;
                                                        }
                                                    }
                                                    if (opcode == 249) {
                                                        // Opcode 249 reads count entries. Each entry is a
                                                        // type byte (1 means a string, any other value an
                                                        // int), a three-byte key and then the value. The
                                                        // table is created only when absent, so a second 249
                                                        // adds to the existing table.
                                                        int count = buffer.readUnsignedByte((byte) 64);
                                                        if (params == null) {
                                                            // The table is sized from count through
                                                            // SoundFilter.nextPowerOfTwo when it is first
                                                            // created.
                                                            int size = SoundFilter.nextPowerOfTwo(23714, count);
                                                            params = new NodeRing2(size);
                                                        }
                                                        int index = 0;
                                                        boolean skipCheck = flag != 0;
                                                        while (skipCheck || index < count) {
                                                            skipCheck = false;
                                                            boolean isString = buffer.readUnsignedByte((byte) 64) == 1;
                                                            int key = buffer.readMedium(false);
                                                            Node node;
                                                            read: {
                                                                if (isString) {
                                                                    node = new RenderCache(buffer.readString(-114));
                                                                    if (flag == 0) {
                                                                        break read;
                                                                    }
                                                                }
                                                                node = new EntryIndex(buffer.readInt(-16516));
                                                            }
                                                            params.insertAfter(4070, key, node);
                                                            index++;
                                                        }
                                                        if (flag != 0) {
                                                            break alignment;
                                                        }
                                                    }
                                                    // Any opcode not matched above ends here, and no
                                                    // bytes are consumed.
                                                    break decoded;
                                                }
                                            }
                                            // Three unsigned bytes in this order: style,
                                            // horizontal, then vertical alignment.
                                            labelStyle = buffer.readUnsignedByte((byte) 64);
                                            horizontalAlignment = buffer.readUnsignedByte((byte) 64);
                                            verticalAlignment = buffer.readUnsignedByte((byte) 64);
                                            if (flag == 0) {
                                                break decoded;
                                            }
                                        }
                                        // Same layout as opcode 9: varp, then varbit, each with
                                        // 65535 stored as -1, then the inclusive min and max ints.
                                        secondVarp = buffer.readUnsignedShort((byte) 124);
                                        if (secondVarp == 65535) {
                                            secondVarp = -1;
                                        }
                                        this.secondVarbit = buffer.readUnsignedShort((byte) 106);
                                        if (this.secondVarbit == 65535) {
                                            this.secondVarbit = -1;
                                        }
                                        secondConditionMin = buffer.readInt(-16516);
                                        secondConditionMax = buffer.readInt(-16516);
                                        if (flag == 0) {
                                            break decoded;
                                        }
                                    }
                                    category = buffer.readUnsignedShort((byte) 21);
                                    if (flag == 0) {
                                        break decoded;
                                    }
                                }
                                extraSpriteId = buffer.readUnsignedShort((byte) 26);
                                if (flag == 0) {
                                    break decoded;
                                }
                            }
                            this.secondaryName = buffer.readString(-111);
                            if (flag == 0) {
                                break decoded;
                            }
                        }
                        // A clear bit 0 sets displayed to false and a set bit 1 sets highlighted
                        // to true. The other bit states leave the fields unchanged, so flags 2
                        // gives displayed false and highlighted true.
                        int flags = buffer.readUnsignedByte((byte) 64);
                        if ((1 & flags) == 0) {
                            displayed = false;
                        }
                        if ((flags & 2) != 2) {
                            break decoded;
                        }
                        highlighted = true;
                        if (flag == 0) {
                            break decoded;
                        }
                    }
                    this.alternateSpriteId = buffer.readUnsignedShort((byte) 26);
                    if (flag != 0) {
                        spriteId = buffer.readUnsignedShort((byte) 47);
                    }
                } else {
                    spriteId = buffer.readUnsignedShort((byte) 47);
                }
            }
            if (guard < -79) {
                return;
            }
            category = -113;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.D(").append(guard).append(',').append(buffer != null ? "{...}" : "null").append(',')
                    .append(opcode).append(')').toString());
        }
    }

    /**
     * Works the same way as getIntParam but expects a RenderCache entry and returns its name. An
     * entry stored as an int fails the cast and is rethrown through ErrorWrapper.
     */
    final String getStringParam(byte guard, String defaultValue, int key) {
        try {
            stringParamLookups++;
            if (params == null) {
                return defaultValue;
            }
            RenderCache node = (RenderCache) params.get(114, key);
            if (node == null) {
                return defaultValue;
            }
            if (guard > -2) {
                return null;
            }
            return node.name;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.F(").append(guard).append(',').append(defaultValue != null ? "{...}" : "null").append(',')
                    .append(key).append(')').toString());
        }
    }

    /**
     * Looks up the primary or alternate sprite under slotIndex << 29 | id, so slot 1 and id 5 give
     * 0x20000005. A cache hit returns at once.
     */
    final Drawable getSprite(byte guard, boolean alternate, RenderBase toolkit) {
        try {
            spriteLookups++;
            int id = alternate ? this.alternateSpriteId : this.spriteId;
            int key = toolkit.slotIndex << 29 | id;
            Drawable sprite = (Drawable) loader.spriteCache.get((byte) 121, key);
            if (guard != -67) {
                verticalAlignment = 10;
            }
            if (sprite != null) {
                return sprite;
            }
            // A file that is not ready yet returns null without caching anything, so a later call
            // can try again.
            if (!loader.spriteArchive.isFileReady(id, 9330)) {
                return null;
            }
            CacheEntry data = CacheEntry.load(loader.spriteArchive, id, 0);
            // A null load also returns null and leaves the cache unchanged.
            if (data != null) {
                sprite = toolkit.createDrawable(data, true);
                loader.spriteCache.put(key, guard ^ 0xffffc06c, sprite);
            }
            return sprite;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("js.G(").append(guard).append(',').append(alternate).append(',')
                    .append(toolkit != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Widens minX, maxX, minY and maxY to cover every polygon point. The bounds start at opposite
     * extremes, so the points (3,-2) and (7,4) give x from 3 to 7 and y from -2 to 4. Nothing is
     * reset, so a second call with the same points changes nothing, and with no polygon the bounds
     * keep their starting extremes.
     */
    final void computeBounds(boolean guard) {
        int flag = client.reentryFlag;
        try {
            if (polygonPoints != null) {
                int index = 0;
                boolean skipCheck = flag != 0;
                // Points are stored as x, y pairs.
                while (skipCheck || index < polygonPoints.length) {
                    skipCheck = false;
                    horizontal: {
                        if (polygonPoints[index] < minX) {
                            minX = polygonPoints[index];
                        }
                        if (maxX < polygonPoints[index]) {
                            maxX = polygonPoints[index];
                        }
                    }
                    // When a point sets a new minimum y, the else branch still checks maxY. This
                    // matters for the first point, which must set both.
                    if (minY <= polygonPoints[1 + index]) {
                        if (polygonPoints[index + 1] > maxY) {
                            maxY = polygonPoints[index + 1];
                            if (flag != 0) {
                                minY = polygonPoints[1 + index];
                            }
                        }
                    } else {
                        minY = polygonPoints[1 + index];
                        if (polygonPoints[index + 1] > maxY) {
                            maxY = polygonPoints[index + 1];
                        }
                    }
                    index += 2;
                }
            }
            if (guard) {
                meetsConditions(40, null);
            }
            boundsComputations++;
            return;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("js.E(").append(guard).append(')').toString());
        }
    }

    /**
     * The value -1 marks unset ids and variables, and the min and max fields start at opposite
     * extremes for computeBounds. Fields not set here start at zero, so colours, offsets and the
     * background and outline colours default to 0.
     */
    public SceneObjectDef() {
        displayed = true;
        secondVarbit = -1;
        options = new String[5];
        conditionVarbit = -1;
        highlighted = false;
        labelStyle = -1;
        minY = Integer.MAX_VALUE;
        visible = true;
        conditionVarp = -1;
        horizontalAlignment = -1;
        extraSpriteId = -1;
        fontSize = 0;
        secondVarp = -1;
        maxY = Integer.MIN_VALUE;
        selectable = true;
        maxX = Integer.MIN_VALUE;
        minX = Integer.MAX_VALUE;
        alternateSpriteId = -1;
        secondaryTextColour = -1;
        category = -1;
    }
}
