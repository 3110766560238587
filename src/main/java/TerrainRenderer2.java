/*
 * Draws the entries of a Model2 list as camera-facing textured quads. render first turns lighting
 * off through one of two GL-state helpers. It then sorts the entries into depth bins and hands
 * each run of entries that share textureId and scaled to drawBins. drawBins packs 24-byte vertices
 * into batchBuilder, uploads them to vertexBuffer and draws them, and enableGlState then turns
 * lighting back on. createBuffers must run before render so that vertexBuffer and its three
 * VertexAttribute views exist, and the bin arrays, distances and batchBuilder are reused on every
 * call. The static members hold call counters, a setter, setLoadState, that writes other classes'
 * statics, and dispatchAt, which removes one matching entity from a scene tile.
 */
import jaggl.OpenGL;

final class TerrainRenderer2 {
    /**
     * Filled by glGetFloatv in drawBins. Elements 0, 4, 8 and 1, 5, 9 give the two axes that span
     * each quad.
     */
    private float[] modelViewMatrix;
    /**
     * Within this class each counter is raised once per call of one method: enableCount in
     * disableGlState, frameCount in setLoadState, passCount in render, initCount in createBuffers,
     * restoreCount in enableGlState, emitCount in drawBins and drawCount in disableGlStateWithFog.
     */
    static int enableCount;
    static int frameCount;
    static int[] sizeTable;
    /**
     * Views the four colour bytes at byte 20 of each 24-byte vertex. render sets it to null when
     * its offset is not -24125, and drawBins then passes that null to bindArrays.
     */
    private VertexAttribute colorArray;
    /**
     * Views the three floats at byte 8 of each vertex, which drawBins fills with the corner
     * position, not a normal.
     */
    private VertexAttribute normalArray;
    static int passCount;
    static int initCount;
    /**
     * Staging bytes for one draw. 786336 bytes is 8191 particles times 4 vertices times 24 bytes,
     * and drawBins rewinds position to 0 on each call.
     */
    private ByteWriter batchBuilder;
    /**
     * Created by createBuffers with a 24-byte stride. drawBins uploads batchBuilder's bytes into
     * it before each draw.
     */
    private Geometry vertexBuffer;
    /**
     * Views the two floats at byte 0 of each vertex, written in the order (0,0), (1,0), (1,1),
     * (0,1) around every quad.
     */
    private VertexAttribute texCoordArray;
    static int restoreCount;
    /**
     * MathUtil.log2 of the 1600-bin limit. render subtracts it from the log2 of a wide depth
     * spread to choose how far to shift distances.
     */
    private int binShift;
    static int tickCount;
    /**
     * 1600 depth bins of up to 64 entries each. binSizes[bin] counts the slots filled in each row.
     */
    private Triangle[][] quadBins;
    /**
     * Counts the overflow lists handed out in the current batch, from 0 to 64. It is reset at the
     * start of each batch.
     */
    private int pendingCount;
    static int emitCount;
    static int drawCount;
    static NullableHolder pool;
    /**
     * Per bin, a value from 0 to 64 is the count held in quadBins. A value of 65 + k means the bin
     * is full and its extra entries go to sortedBins[k].
     */
    private int[] binSizes;
    /**
     * Fill count of each of the 64 overflow lists in sortedBins. It is cleared per batch together
     * with binSizes.
     */
    private int[] binIndex;
    /**
     * Depth of each list entry, stored in list order by render's first pass. The second pass reads
     * it back through triCount, so the list must not change between the two walks.
     */
    private int[] distances;
    /**
     * 64 overflow lists of up to 768 entries each, one per bin that received more than 64 entries
     * in a batch.
     */
    private Triangle[][] sortedBins;
    static short mode;

    /**
     * Copies its arguments into statics of other classes. It also clears TransferData.song, sets
     * TransferState.stage to 1 and sets SpriteSession.mirrorCount to 10000.
     */
    static final void setLoadState(int cell, ArchiveCache2 archive, int pending, long stamp, boolean ready, int layer, int index, byte code) {
        try {
            TriangleRasterizer3.pendingFlag = pending;
            LoadTimer.stamp = stamp;
            TransferData.song = null;
            MaskBuilder.songFile = index;
            SpriteSession.mirrorCount = 10000;
            TransferCursor.fadeInStep = cell;
            TransferState.stage = 1;
            frameCount++;
            DeferredLoad.archive = archive;
            ObjectLink.songLoops = ready;
            LayerState.layer = layer;
            // A code of -27 or lower returns here. Higher codes go on to call dispatchAt with
            // fixed arguments.
            if (code <= -27) {
                return;
            }
            dispatchAt(-76, 22, -94, null);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.E(" + cell + ',' + (archive != null ? "{...}" : "null") + ',' + pending + ',' + stamp + ',' + ready + ',' + layer + ',' + index + ',' + code + ')');
        }
    }

    /**
     * Saves the current brightness in Constants.savedBrightness so that enableGlState can restore
     * it. It then turns fog and lighting off and fixes the current normal, and unlike
     * disableGlStateWithFog it disables fog instead of setting a fog depth.
     */
    private final void disableGlState(GlRenderer renderer, int check) {
        try {
            enableCount++;
            Constants.savedBrightness = renderer.brightness;
            renderer.setFogEnabled(false);
            // Both capabilities disabled here are enabled again by enableGlState, so the two calls
            // must stay paired.
            OpenGL.glDisable(16384);
            // This uses integer division: (58 - 112) / 51 is -1, so the modulo is 0. Any check
            // from 8 to 108 makes the divisor zero, and the ArithmeticException is rethrown
            // through ErrorWrapper.wrap.
            int guard = -69 % ((58 - check) / 51);
            OpenGL.glDisable(16385);
            renderer.setLighting(false, false);
            // Sets one fixed current normal along -y, used by everything drawn until it is
            // changed.
            OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.F(" + (renderer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Draws every entry of model.entries as a quad. offset must be -24125 for the derived checks
     * (124 and 1810098380) to pass and for colorArray to be kept. A mode of 0 or more selects the
     * fog helper with mode as the fog depth.
     */
    final void render(int offset, GlRenderer renderer, Model2 model, int mode) {
        // With reentryFlag zero, every cont flag below starts at 1, which gives the plain loops
        // the later comments trace. A non-zero flag changes which branches run.
        int reentry = client.reentryFlag;
        try {
            passCount++;
            // Without a camera there is no depth row, so nothing is drawn and GL state is left as
            // it was.
            if (renderer.camera == null) {
                return;
            }
            // ~mode <= -1 holds exactly when mode >= 0.
            if (~mode <= -1) {
                disableGlStateWithFog(offset + 24249, mode, renderer);
                if (reentry != 0) {
                    disableGlState(renderer, 112);
                }
            } else {
                disableGlState(renderer, 112);
            }
            // The camera's third row (m20, m21, m22) dotted with an entry's position, plus tz,
            // gives the depth used for binning.
            float ax = renderer.camera.m20;
            float ay = renderer.camera.m21;
            // Any other offset drops colorArray, so later draws bind no colour attribute.
            if (offset != -24125) {
                colorArray = null;
            }
            float az = renderer.camera.m22;
            float offsetZ = renderer.camera.tz;
            // Any Exception thrown inside, such as an index past the end of distances or a bin
            // array, is swallowed so that enableGlState below still restores lighting and
            // brightness.
            try {
                int count = 0;
                // min starts at Integer.MAX_VALUE and max at 0, so max never falls below 0 even
                // when every depth is negative.
                int min = Integer.MAX_VALUE;
                int max = 0;
                ListNode head = model.entries.head;
                ListNode node = head.next;
                // The first pass (the else branch) stores each entry's depth and tracks min and
                // max. It stops when node comes back round to head.
                int cont = reentry != 0 ? 0 : 1;
                while (true) {
                    if (cont != 0) {
                        if (node == head) {
                            // This is the depth spread. For an empty list min is still
                            // Integer.MAX_VALUE, but the batches loop ends at once because
                            // head.next is head.
                            int bins = -min + max;
                            int shift;
                            // This holds when bins + 2 <= 1600, and then each depth unit gets its
                            // own bin. For example, depths from 300 to 1300 give bins = 1002 and
                            // shift 0.
                            if (~(2 + bins) >= -1601) {
                                bins += 2;
                                shift = 0;
                                if (reentry != 0) {
                                    shift = 1 + (MathUtil.log2(bins, 4) - binShift);
                                    bins = (bins >> shift) + 2;
                                }
                            } else {
                                // Wider spreads are shifted right to bring the bin count down
                                // toward the 1600 rows of quadBins, plus 2 slack bins. Entries
                                // whose bin still reaches 1600 are skipped later.
                                shift = 1 + (MathUtil.log2(bins, 4) - binShift);
                                bins = (bins >> shift) + 2;
                            }
                            int triCount = 0;
                            ListNode cur = head.next;
                            // lastZ and lastU hold the textureId and scaled flag of the current
                            // batch. isFirst lets the next entry set them.
                            int lastZ = -2;
                            boolean lastU = true;
                            boolean isFirst = true;
                            int cont2 = reentry != 0 ? 0 : 1;
                            // Sort particles into depth bins, flushing a batch whenever texture or lighting changes
                            batches: while (true) {
                                // cont2 == 0 starts a new batch. The in-use bins and the 64
                                // overflow counters are cleared, then entries are binned from cur
                                // until textureId or scaled changes.
                                if (cont2 == 0) {
                                    pendingCount = 0;
                                    int clearIndex = 0;
                                    int cont3 = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (cont3 != 0) {
                                            // ~clearIndex <= ~bins means clearIndex >= bins, so
                                            // only the bins this render uses are cleared.
                                            if (~clearIndex <= ~bins) {
                                                int idx = 0;
                                                int cont4 = reentry != 0 ? 0 : 1;
                                                while (true) {
                                                    if (cont4 != 0) {
                                                        // ~idx <= -65 means idx >= 64, so all 64 overflow
                                                        // counters have been zeroed.
                                                        if (~idx <= -65) {
                                                            int cont5 = reentry != 0 ? 0 : 1;
                                                            while (true) {
                                                                if (cont5 == 0) {
                                                                    Triangle t = (Triangle) cur;
                                                                    if (isFirst) {
                                                                        lastU = t.scaled;
                                                                        lastZ = t.textureId;
                                                                        isFirst = false;
                                                                    }
                                                                    // A change of textureId or scaled ends the batch
                                                                    // without advancing cur, so this entry opens the
                                                                    // next batch. The test triCount > 0 stops the very
                                                                    // first entry from ending an empty batch.
                                                                    if (triCount > 0 && (~t.textureId != ~lastZ || t.scaled != lastU)) {
                                                                        isFirst = true;
                                                                        if (reentry == 0) {
                                                                            break;
                                                                        }
                                                                    }
                                                                    // By precedence this is (distance - min) >> shift,
                                                                    // which is never negative. triCount walks distances
                                                                    // in the same list order as the first pass and
                                                                    // advances only for entries binned here.
                                                                    int bin = -min + distances[triCount++] >> shift;
                                                                    fill: {
                                                                        // Entries whose bin is 1600 or more are not drawn.
                                                                        if (bin < 1600) {
                                                                            if (binSizes[bin] >= 64) {
                                                                                // A full bin spills into one of the overflow lists
                                                                                if (~binSizes[bin] == -65) {
                                                                                    // All 64 overflow lists are already taken, so this
                                                                                    // entry is dropped from the batch.
                                                                                    if (~pendingCount == -65 && reentry == 0) {
                                                                                        break fill;
                                                                                    }
                                                                                    binSizes[bin] += pendingCount++ + 1;
                                                                                }
                                                                                // binSizes[bin] - 65 recovers the overflow list
                                                                                // index, and binIndex for that list gives the next
                                                                                // free slot out of 768.
                                                                                sortedBins[-1 + (binSizes[bin] - 64)][binIndex[binSizes[bin] - 64 - 1]++] = t;
                                                                                if (reentry != 0) {
                                                                                    quadBins[bin][binSizes[bin]++] = t;
                                                                                }
                                                                            } else {
                                                                                quadBins[bin][binSizes[bin]++] = t;
                                                                            }
                                                                        }
                                                                    }
                                                                    cur = cur.next;
                                                                    cont5 = 1;
                                                                    continue;
                                                                }
                                                                if (cur == head) {
                                                                    break;
                                                                }
                                                                cont5 = 0;
                                                            }
                                                            // A negative textureId binds texture -1. Otherwise
                                                            // the batch's own textureId is bound before its
                                                            // quads are drawn.
                                                            if (lastZ < 0) {
                                                                renderer.setTexture((byte) -52, -1);
                                                                if (reentry != 0) {
                                                                    renderer.setTexture((byte) -52, lastZ);
                                                                }
                                                            } else {
                                                                renderer.setTexture((byte) -52, lastZ);
                                                            }
                                                            // Batches with scaled false draw at brightness 1.0.
                                                            // Batches with scaled true restore the brightness
                                                            // saved when GL state was changed.
                                                            if (!lastU) {
                                                                if (renderer.brightness != 1.0F) {
                                                                    renderer.setBrightness(1.0F);
                                                                    if (reentry != 0) {
                                                                        renderer.setBrightness(Constants.savedBrightness);
                                                                    }
                                                                }
                                                            } else {
                                                                renderer.setBrightness(Constants.savedBrightness);
                                                            }
                                                            // Draws this batch. The batches loop then resumes at
                                                            // cur, which is either head, meaning all entries are
                                                            // done, or the entry that ended the batch.
                                                            drawBins((byte) 21, renderer, bins);
                                                            cont2 = 1;
                                                            continue batches;
                                                        }
                                                        cont4 = 0;
                                                        continue;
                                                    }
                                                    binIndex[idx] = 0;
                                                    idx++;
                                                    cont4 = 1;
                                                }
                                            }
                                            cont3 = 0;
                                            continue;
                                        }
                                        binSizes[clearIndex] = 0;
                                        clearIndex++;
                                        cont3 = 1;
                                    }
                                }
                                if (head == cur) {
                                    break;
                                }
                                cont2 = 0;
                            }
                            break;
                        }
                        cont = 0;
                    } else {
                        // Positions are fixed-point. Java masks a shift count to its low five bits
                        // (1955556268 & 31 = 12), so every shift here is >> 12.
                        Triangle t = (Triangle) node;
                        int dist = (int) (offsetZ + (az * (t.posZ >> 1955556268)
                                + (ay * (t.posY >> -1330955700) + ax * (t.posX >> 1392005772))));
                        distances[count++] = dist;
                        // ~min < ~dist means dist < min. The next test, ~dist < ~max, means dist >
                        // max.
                        if (~min < ~dist) {
                            min = dist;
                        }
                        if (~dist < ~max) {
                            max = dist;
                        }
                        node = node.next;
                        cont = 1;
                    }
                }
            } catch (Exception exception) {
            }
            // -24125 + 1810122505 = 1810098380, the only check value that enableGlState accepts
            // without calling createBuffers(null, -9).
            enableGlState(renderer, offset + 1810122505);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.B(" + offset + ',' + (renderer != null ? "{...}" : "null") + ',' + (model != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    /**
     * Does the same work as disableGlState but sets fog depth from depth and texture mode 16
     * instead of disabling fog. render passes check = offset + 24249, which is 124 for offset
     * -24125.
     */
    private final void disableGlStateWithFog(int check, int depth, GlRenderer renderer) {
        try {
            drawCount++;
            Constants.savedBrightness = renderer.brightness;
            renderer.setFogDepth((float) depth, (byte) 51);
            renderer.setTextureMode(16);
            if (check <= 111) {
                disableGlState(null, 123);
            }
            // These are the same two capabilities disableGlState turns off, and enableGlState
            // enables them again.
            OpenGL.glDisable(16384);
            OpenGL.glDisable(16385);
            renderer.setLighting(false, false);
            OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.D(" + check + ',' + depth + ',' + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the static pool and sizeTable references. A check under 110 first runs setLoadState
     * with fixed arguments, whose code of 105 is above -27.
     */
    public static void clearStatics(byte check) {
        try {
            pool = null;
            if (check < 110) {
                setLoadState(124, null, -66, -77L, true, -45, -110, (byte) 105);
            }
            sizeTable = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.I(" + check + ')');
        }
    }

    /**
     * Must run before render. It creates vertexBuffer with a 24-byte stride and three views over
     * it at byte offsets 0, 8 and 20, matching the layout drawBins writes: 2 floats, 3 floats and
     * 4 bytes.
     */
    final void createBuffers(GlRenderer renderer, int check) {
        try {
            vertexBuffer = renderer.createVertexBuffer((byte) 61, 196584, true, null, 24);
            initCount++;
            texCoordArray = new VertexAttribute(vertexBuffer, 5126, 2, 0);
            normalArray = new VertexAttribute(vertexBuffer, 5126, 3, 8);
            // (check + 46) / 33 must not be zero, which rules out checks from -78 to -14. drawBins
            // passes -4 and enableGlState passes -9, and both give 1.
            int guard = -118 / ((check - -46) / 33);
            colorArray = new VertexAttribute(vertexBuffer, 5121, 4, 20);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.A(" + (renderer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    /**
     * Removes at most one entity from tiles[tx][ty][layer]: the first in its entry chain whose
     * class is cls or a subtype and whose tileX equals ty and tileY equals layer.
     */
    static final void dispatchAt(int tx, int ty, int layer, Class cls) {
        SceneTile tile = SceneTiles.tiles[tx][ty][layer];
        // An empty tile slot is null, so there is nothing to remove.
        if (tile == null) {
            return;
        }
        for (EntryNode cur = tile.entries; cur != null; cur = cur.next) {
            LabelOverlay lbl = cur.entity;
            // isAssignableFrom matches subclasses as well. The scan stops at the first match, so
            // later matches stay in the chain.
            if (cls.isAssignableFrom(lbl.getClass()) && lbl.tileX == ty && lbl.tileY == layer) {
                EntityRemover.remove(lbl, false);
                return;
            }
        }
    }

    /**
     * Undoes the disable helpers. Lighting goes back on, both capabilities are re-enabled, and
     * brightness returns to Constants.savedBrightness if a batch changed it.
     */
    private final void enableGlState(GlRenderer renderer, int check) {
        try {
            restoreCount++;
            // render's derived check of 1810098380 skips this branch.
            if (check != 1810098380) {
                createBuffers(null, -9);
            }
            renderer.setLighting(false, true);
            OpenGL.glEnable(16384);
            OpenGL.glEnable(16385);
            // Skipping the call when the values are equal avoids a brightness change that has no
            // effect.
            if (Constants.savedBrightness == renderer.brightness) {
                return;
            }
            renderer.setBrightness(Constants.savedBrightness);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.C(" + (renderer != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    // Emits one camera-facing quad per binned particle, farthest bins first
    private final void drawBins(byte check, GlRenderer renderer, int binCount) {
        // Builds one vertex batch from bins binCount - 1 down to 0, then uploads and draws it in a
        // single drawArrays call.
        int reentry = client.reentryFlag;
        try {
            // OpenGL returns matrices in column-major order, so elements 0, 4, 8 form the first
            // row r and elements 1, 5, 9 the second row u.
            OpenGL.glGetFloatv(2982, modelViewMatrix, 0);
            emitCount++;
            float m0 = modelViewMatrix[0];
            float m1 = modelViewMatrix[4];
            float m2 = modelViewMatrix[8];
            float m3 = modelViewMatrix[1];
            float m4 = modelViewMatrix[5];
            float m5 = modelViewMatrix[9];
            // m6..m8 = r + u, m9..m11 = r - u and m12..m14 = u - r. A quad around p with half-size
            // w therefore has corners p - w(r+u), p + w(r-u), p + w(r+u) and p + w(u-r).
            float m6 = m3 + m0;
            float m7 = m4 + m1;
            float m8 = m5 + m2;
            float m9 = -m3 + m0;
            float m10 = -m4 + m1;
            float m11 = m2 - m5;
            float m12 = m3 - m0;
            float m13 = m4 - m1;
            // Rewinding discards the previous batch's bytes. The vertex count at the end is
            // position / 24.
            batchBuilder.position = 0;
            float m14 = -m2 + m5;
            emit: {
                // Both branches write the same vertices in the same order. swapByteOrder only
                // chooses writeFloatSwapped over writeFloat for the float fields, while colour
                // bytes are written the same way in both.
                if (renderer.swapByteOrder) {
                    int bin = -1 + binCount;
                    int cont = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (cont != 0) {
                            if (~bin > -1) {
                                if (reentry != 0) {
                                    break;
                                }
                                // With reentryFlag zero, the native-order loop below is skipped
                                // once the swapped loop has finished.
                                break emit;
                            }
                            cont = 0;
                        } else {
                            // quadBins holds at most 64 entries per bin, so a larger size is read
                            // as 64 here and the rest come from the overflow list.
                            int count = ~binSizes[bin] >= -65 ? binSizes[bin] : 64;
                            if (count > 0) {
                                // Entries are emitted from the last one added backwards, then the
                                // bin's overflow list follows, also backwards.
                                int idx = -1 + count;
                                int cont2 = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (cont2 != 0) {
                                        if (idx < 0) {
                                            if (~binSizes[bin] < -65) {
                                                // binSizes[bin] - 65 is the overflow list index, and
                                                // binIndex gives how many entries it holds.
                                                int overflow = -64 + binSizes[bin] - 1;
                                                int overflowIdx = binIndex[overflow] - 1;
                                                int cont3 = reentry != 0 ? 0 : 1;
                                                while (true) {
                                                    if (cont3 != 0) {
                                                        if (~overflowIdx > -1) {
                                                            break;
                                                        }
                                                        cont3 = 0;
                                                    } else {
                                                        Triangle t = sortedBins[overflow][overflowIdx];
                                                        int c = t.color;
                                                        // Each shift masks to its low five bits: 16 for the
                                                        // red byte and 8 for green, with blue the low byte.
                                                        // Alpha uses an unsigned shift of 24.
                                                        byte red = (byte) (c >> 789269424);
                                                        byte green = (byte) (c >> 2010457384);
                                                        byte blue = (byte) c;
                                                        byte alpha = (byte) (c >>> -864243304);
                                                        // Position and size use the same 12-bit fixed-point
                                                        // shift as render's depth pass, and size gives the
                                                        // half-width w.
                                                        float x = t.posX >> -501898900;
                                                        float y = t.posY >> -967096692;
                                                        float z = t.posZ >> -25445780;
                                                        int w = t.size >> -811974388;
                                                        // Each vertex is 24 bytes: texture u and v, then x,
                                                        // y, z, then four colour bytes. This first vertex is
                                                        // the (0,0) corner at p - w(r+u).
                                                        batchBuilder.writeFloatSwapped(check ^ 0xffffff86, 0.0F);
                                                        batchBuilder.writeFloatSwapped(check - 109, 0.0F);
                                                        batchBuilder.writeFloatSwapped(-112, x + -w * m6);
                                                        batchBuilder.writeFloatSwapped(-88, m7 * -w + y);
                                                        batchBuilder.writeFloatSwapped(-103, m8 * -w + z);
                                                        batchBuilder.writeByte(red, check + 100);
                                                        batchBuilder.writeByte(green, 55);
                                                        batchBuilder.writeByte(blue, 77);
                                                        batchBuilder.writeByte(alpha, 30);
                                                        batchBuilder.writeFloatSwapped(-75, 1.0F);
                                                        batchBuilder.writeFloatSwapped(-105, 0.0F);
                                                        batchBuilder.writeFloatSwapped(-123, w * m9 + x);
                                                        batchBuilder.writeFloatSwapped(-117, m10 * w + y);
                                                        batchBuilder.writeFloatSwapped(-83, w * m11 + z);
                                                        batchBuilder.writeByte(red, 108);
                                                        batchBuilder.writeByte(green, check + 47);
                                                        batchBuilder.writeByte(blue, 92);
                                                        batchBuilder.writeByte(alpha, 97);
                                                        batchBuilder.writeFloatSwapped(-115, 1.0F);
                                                        batchBuilder.writeFloatSwapped(-61, 1.0F);
                                                        batchBuilder.writeFloatSwapped(check ^ 0xffffffae, w * m6 + x);
                                                        batchBuilder.writeFloatSwapped(-99, m7 * w + y);
                                                        batchBuilder.writeFloatSwapped(check - 142, m8 * w + z);
                                                        batchBuilder.writeByte(red, 49);
                                                        batchBuilder.writeByte(green, 32);
                                                        batchBuilder.writeByte(blue, check ^ 0x25);
                                                        batchBuilder.writeByte(alpha, 98);
                                                        batchBuilder.writeFloatSwapped(-74, 0.0F);
                                                        batchBuilder.writeFloatSwapped(-100, 1.0F);
                                                        batchBuilder.writeFloatSwapped(-115, x + w * m12);
                                                        batchBuilder.writeFloatSwapped(-89, m13 * w + y);
                                                        batchBuilder.writeFloatSwapped(check ^ 0xffffff97, w * m14 + z);
                                                        batchBuilder.writeByte(red, check + 71);
                                                        batchBuilder.writeByte(green, 49);
                                                        batchBuilder.writeByte(blue, 64);
                                                        batchBuilder.writeByte(alpha, 116);
                                                        overflowIdx--;
                                                        cont3 = 1;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        cont2 = 0;
                                    } else {
                                        Triangle t = quadBins[bin][idx];
                                        int c = t.color;
                                        byte red = (byte) (c >> -1860535696);
                                        byte green = (byte) (c >> -1088114360);
                                        byte blue = (byte) c;
                                        byte alpha = (byte) (c >>> 1593766136);
                                        float x = t.posX >> 1810098380;
                                        float y = t.posY >> 490795660;
                                        float z = t.posZ >> 259509804;
                                        int w = t.size >> 822567116;
                                        batchBuilder.writeFloatSwapped(-98, 0.0F);
                                        batchBuilder.writeFloatSwapped(-84, 0.0F);
                                        batchBuilder.writeFloatSwapped(-127, m6 * -w + x);
                                        batchBuilder.writeFloatSwapped(-61, m7 * -w + y);
                                        batchBuilder.writeFloatSwapped(-101, z + m8 * -w);
                                        batchBuilder.writeByte(red, check + 83);
                                        batchBuilder.writeByte(green, 36);
                                        batchBuilder.writeByte(blue, check + 74);
                                        batchBuilder.writeByte(alpha, 20);
                                        batchBuilder.writeFloatSwapped(-94, 1.0F);
                                        batchBuilder.writeFloatSwapped(-66, 0.0F);
                                        batchBuilder.writeFloatSwapped(check ^ 0xffffffaa, m9 * w + x);
                                        batchBuilder.writeFloatSwapped(-65, y + m10 * w);
                                        batchBuilder.writeFloatSwapped(-79, m11 * w + z);
                                        batchBuilder.writeByte(red, check ^ 0x5b);
                                        batchBuilder.writeByte(green, 29);
                                        batchBuilder.writeByte(blue, check ^ 0x7f);
                                        batchBuilder.writeByte(alpha, 124);
                                        batchBuilder.writeFloatSwapped(-69, 1.0F);
                                        batchBuilder.writeFloatSwapped(-104, 1.0F);
                                        batchBuilder.writeFloatSwapped(-92, x + m6 * w);
                                        batchBuilder.writeFloatSwapped(-108, m7 * w + y);
                                        batchBuilder.writeFloatSwapped(-124, m8 * w + z);
                                        batchBuilder.writeByte(red, check + 40);
                                        batchBuilder.writeByte(green, 74);
                                        batchBuilder.writeByte(blue, 47);
                                        batchBuilder.writeByte(alpha, 45);
                                        batchBuilder.writeFloatSwapped(-117, 0.0F);
                                        batchBuilder.writeFloatSwapped(-70, 1.0F);
                                        batchBuilder.writeFloatSwapped(-116, x + w * m12);
                                        batchBuilder.writeFloatSwapped(check - 90, y + w * m13);
                                        batchBuilder.writeFloatSwapped(-96, z + w * m14);
                                        batchBuilder.writeByte(red, 87);
                                        batchBuilder.writeByte(green, 45);
                                        batchBuilder.writeByte(blue, 89);
                                        batchBuilder.writeByte(alpha, check + 57);
                                        idx--;
                                        cont2 = 1;
                                    }
                                }
                            }
                            bin--;
                            cont = 1;
                        }
                    }
                }
                // The native-order branch has the same layout, corner order and bin order as the
                // swapped branch, written with writeFloat.
                int bin = binCount - 1;
                int cont = reentry != 0 ? 0 : 1;
                while (true) {
                    if (cont != 0) {
                        if (bin < 0) {
                            break;
                        }
                        cont = 0;
                    } else {
                        // Caps the quadBins read at 64, the same as in the swapped branch.
                        int count = binSizes[bin] > 64 ? 64 : binSizes[bin];
                        if (count > 0) {
                            int idx = -1 + count;
                            int cont2 = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (cont2 != 0) {
                                    if (~idx > -1) {
                                        // A bin size above 64 means the bin has an overflow list
                                        // to emit after its first 64 entries.
                                        if (binSizes[bin] > 64) {
                                            int overflow = binSizes[bin] - 64 - 1;
                                            int overflowIdx = binIndex[overflow] - 1;
                                            int cont3 = reentry != 0 ? 0 : 1;
                                            while (true) {
                                                if (cont3 != 0) {
                                                    if (~overflowIdx > -1) {
                                                        break;
                                                    }
                                                    cont3 = 0;
                                                } else {
                                                    Triangle t = sortedBins[overflow][overflowIdx];
                                                    int c = t.color;
                                                    byte red = (byte) (c >> 657855664);
                                                    byte green = (byte) (c >> 1321383784);
                                                    byte blue = (byte) c;
                                                    byte alpha = (byte) (c >>> -943294088);
                                                    float x = t.posX >> 1804411148;
                                                    float y = t.posY >> 1971931948;
                                                    float z = t.posZ >> 631965580;
                                                    int w = t.size >> 693023244;
                                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                                    // Texture coordinates (0,0) mark the first corner.
                                                    // The three floats that follow are the position p -
                                                    // w(r+u).
                                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                                    batchBuilder.writeFloat(x + -w * m6, -1001058736);
                                                    batchBuilder.writeFloat(y + m7 * -w, -1001058736);
                                                    batchBuilder.writeFloat(z + m8 * -w, -1001058736);
                                                    batchBuilder.writeByte(red, check ^ 0x5a);
                                                    batchBuilder.writeByte(green, check ^ 0x79);
                                                    batchBuilder.writeByte(blue, 20);
                                                    batchBuilder.writeByte(alpha, check + 45);
                                                    batchBuilder.writeFloat(1.0F, check ^ 0xc4550e45);
                                                    batchBuilder.writeFloat(0.0F, check - 1001058757);
                                                    batchBuilder.writeFloat(w * m9 + x, -1001058736);
                                                    batchBuilder.writeFloat(y + m10 * w, check ^ 0xc4550e45);
                                                    batchBuilder.writeFloat(w * m11 + z, -1001058736);
                                                    batchBuilder.writeByte(red, 39);
                                                    batchBuilder.writeByte(green, 35);
                                                    batchBuilder.writeByte(blue, 79);
                                                    batchBuilder.writeByte(alpha, 62);
                                                    batchBuilder.writeFloat(1.0F, check ^ 0xc4550e45);
                                                    batchBuilder.writeFloat(1.0F, check - 1001058757);
                                                    batchBuilder.writeFloat(x + m6 * w, -1001058736);
                                                    batchBuilder.writeFloat(m7 * w + y, -1001058736);
                                                    batchBuilder.writeFloat(m8 * w + z, check - 1001058757);
                                                    batchBuilder.writeByte(red, 39);
                                                    batchBuilder.writeByte(green, 24);
                                                    batchBuilder.writeByte(blue, 113);
                                                    batchBuilder.writeByte(alpha, 103);
                                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                                    batchBuilder.writeFloat(1.0F, -1001058736);
                                                    batchBuilder.writeFloat(m12 * w + x, check ^ 0xc4550e45);
                                                    batchBuilder.writeFloat(m13 * w + y, check ^ 0xc4550e45);
                                                    batchBuilder.writeFloat(z + w * m14, -1001058736);
                                                    batchBuilder.writeByte(red, 125);
                                                    batchBuilder.writeByte(green, 96);
                                                    batchBuilder.writeByte(blue, check + 7);
                                                    batchBuilder.writeByte(alpha, 30);
                                                    overflowIdx--;
                                                    cont3 = 1;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    cont2 = 0;
                                } else {
                                    // Each binned entry yields four vertices, 96 bytes in all, so
                                    // a full 8191-entry batch fills batchBuilder's 786336 bytes
                                    // exactly.
                                    Triangle t = quadBins[bin][idx];
                                    int c = t.color;
                                    byte red = (byte) (c >> -1908120048);
                                    byte green = (byte) (c >> 1659271112);
                                    byte blue = (byte) c;
                                    byte alpha = (byte) (c >>> 1583935032);
                                    float x = t.posX >> 1830215660;
                                    float y = t.posY >> -660166644;
                                    float z = t.posZ >> 1856569900;
                                    int w = t.size >> -531796660;
                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                    batchBuilder.writeFloat(x + -w * m6, -1001058736);
                                    batchBuilder.writeFloat(m7 * -w + y, -1001058736);
                                    batchBuilder.writeFloat(-w * m8 + z, -1001058736);
                                    batchBuilder.writeByte(red, 60);
                                    batchBuilder.writeByte(green, 126);
                                    batchBuilder.writeByte(blue, 61);
                                    batchBuilder.writeByte(alpha, 24);
                                    batchBuilder.writeFloat(1.0F, -1001058736);
                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                    batchBuilder.writeFloat(x + w * m9, -1001058736);
                                    batchBuilder.writeFloat(w * m10 + y, -1001058736);
                                    batchBuilder.writeFloat(w * m11 + z, -1001058736);
                                    batchBuilder.writeByte(red, 53);
                                    batchBuilder.writeByte(green, check + 30);
                                    batchBuilder.writeByte(blue, 72);
                                    batchBuilder.writeByte(alpha, 91);
                                    batchBuilder.writeFloat(1.0F, check - 1001058757);
                                    batchBuilder.writeFloat(1.0F, -1001058736);
                                    batchBuilder.writeFloat(m6 * w + x, check ^ 0xc4550e45);
                                    batchBuilder.writeFloat(y + w * m7, check ^ 0xc4550e45);
                                    batchBuilder.writeFloat(z + m8 * w, -1001058736);
                                    batchBuilder.writeByte(red, 70);
                                    batchBuilder.writeByte(green, 89);
                                    batchBuilder.writeByte(blue, 69);
                                    batchBuilder.writeByte(alpha, check ^ 0x62);
                                    batchBuilder.writeFloat(0.0F, -1001058736);
                                    batchBuilder.writeFloat(1.0F, -1001058736);
                                    batchBuilder.writeFloat(w * m12 + x, -1001058736);
                                    batchBuilder.writeFloat(y + w * m13, -1001058736);
                                    batchBuilder.writeFloat(z + w * m14, -1001058736);
                                    batchBuilder.writeByte(red, 25);
                                    batchBuilder.writeByte(green, 70);
                                    batchBuilder.writeByte(blue, 73);
                                    batchBuilder.writeByte(alpha, 81);
                                    idx--;
                                    cont2 = 1;
                                }
                            }
                        }
                        bin--;
                        cont = 1;
                    }
                }
            }
            // ~position != -1 means position != 0, so an empty batch uploads and draws nothing.
            if (~batchBuilder.position != -1) {
                vertexBuffer.upload(batchBuilder.data, 24, true, batchBuilder.position);
                renderer.bindArrays(texCoordArray, normalArray, colorArray, null, (byte) 11);
                // position / 24 is the vertex count, four per particle. For example, 10 particles
                // give 960 bytes and 40 vertices.
                renderer.drawArrays(check ^ 0x5b, 7, 0, batchBuilder.position / 24);
            }
            // render always passes 21, so drawBins returns here after the draw.
            if (check == 21) {
                return;
            }
            createBuffers(null, -4);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "lk.H(" + check + ',' + (renderer != null ? "{...}" : "null") + ',' + binCount + ')');
        }
    }

    static {
        // Static defaults. clearStatics later sets sizeTable and pool to null.
        sizeTable = new int[]{0, 2, 2, 2, 1, 1, 3, 3, 1, 3, 3, 4, 4};
        pool = new NullableHolder();
        mode = (short) 1;
    }

    /**
     * Allocates every per-render buffer once. Their sizes set the limits render works within: 8191
     * entries, 1600 bins of 64 entries, and 64 overflow lists of 768 entries.
     */
    TerrainRenderer2() {
        modelViewMatrix = new float[16];
        batchBuilder = new ByteWriter(786336);
        binShift = MathUtil.log2(1600, 4);
        pendingCount = 0;
        distances = new int[8191];
        binIndex = new int[64];
        binSizes = new int[1600];
        sortedBins = new Triangle[64][768];
        quadBins = new Triangle[1600][64];
    }
}
