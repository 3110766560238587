// Curve-based tone mapping
final class ToneCurve extends BaseFilter {

    public ToneCurve()
    {
        super(1, true);
    }

    // Extrapolated points before the first marker and after the last one, used by the cubic curve
    private void computeEndpoints(int check) {
        try {
            ToneCurve.endpointCalls++;
            int[] first = this.markers[0];
            int[] second = this.markers[1];
            int[] secondLast = this.markers[this.markers.length - 2];
            if(check != 16818) {
                resetDisplay(120);
            }

            int[] last = this.markers[this.markers.length - 1];
            // The second marker is reflected through the first, and the second-last through the
            // last. For example, first (0,0) and second (1024,512) give (-1024,-512).
            this.leftSlope = new int[]{
                    2 * first[0] - second[0],
                    2 * first[1] - second[1]};
            this.rightSlope = new int[]{
                    2 * last[0] - secondLast[0],
                    2 * last[1] - secondLast[1]};
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.G(" + check + ')');
        }
    }

    /**
     * Replaces each '<' with "<lt>" and each '>' with "<gt>", sizing the buffer for three extra
     * chars per replacement, so "a<b" becomes "a<lt>b". With returnNull set it returns null, but
     * text is still read for its length first, so null text throws.
     */
    static final String escapeMarkup(boolean returnNull, String text) {
        try {
            ++ToneCurve.escapeCalls;
            int length = text.length();
            int extra = 0;
            if (returnNull) {
                return null;
            }

            for (int i = 0; i < length; ++i) {
                char c = text.charAt(i);
                if (c == 60 || c == 62) {
                    extra += 3;
                }
            }

            StringBuffer out = new StringBuffer(length + extra);

            for (int i = 0; i < length; ++i) {
                char c = text.charAt(i);
                if (c == 60) {
                    out.append("<lt>");
                } else if (c == 62) {
                    out.append("<gt>");
                } else {
                    out.append(c);
                }
            }

            return out.toString();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.A(" + returnNull + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    static final void resetDisplay(int check) {
        try {
            ToneCurve.displayResetCalls++;
            // EntryList.initBuffers gets 0, 512 or 2 for mode 0, mode 1 or any other mode. Mode 0
            // also drops the shared tiles. Mode 1 sets output mode 0 and resets ModelLoader when
            // model bytes are loaded. Other modes derive the output mode from profileIndex - 4.
            int mode = ColorTable.settings.displayMode.getValue(43);
            if(mode == 0) {
                DefCache.sharedTiles = null;
                EntryList.initBuffers(0, 58);
            } else if(mode == 1) {
                OutputMode.set((byte) -79, (byte) 0);
                EntryList.initBuffers(512, 58);
                if(LocLoader.modelBytes != null) {
                    ModelLoader.reset(0);
                }
            } else {
                OutputMode.set((byte) -81, (byte) (TransformFlags.profileIndex - 4 & 255));
                EntryList.initBuffers(2, 58);
            }

            // Only a check of -85 or below goes on to copy wantedRoofState; computeEndpoints
            // passes 120, so it never does.
            if(check > -85) {
                return;
            }

            RenderState.active = RenderDefaults.wantedRoofState;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.I(" + check + ')');
        }
    }

    final void postDecode(int check) {
        try {
            ToneCurve.prepareCalls++;
            // Any check other than -8 forces curveType to -89, which buildLookupTable treats as
            // linear.
            if(check != -8) {
                this.curveType = -89;
            }

            // With no decoded markers, the curve is the identity line from (0,0) to (4096,4096).
            if(this.markers == null) {
                this.markers = new int[][]{{0, 0}, {4096, 4096}};
            }

            if(this.markers.length < 2) {
                throw new RuntimeException("Curve operation requires at least two markers");
            } else {
                // Only the cubic curve reads the extrapolated end points.
                if(this.curveType == 2) {
                    this.computeEndpoints(16818);
                }

                // Trig tables are initialised before the build. Passing -82 keeps rightSlope,
                // since buildLookupTable clears it only for checks of -27 or more.
                HuffmanCodec.initTrigTables((byte) -91);
                this.buildLookupTable(-82);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.F(" + check + ')');
        }
    }

    private final int[] markerAt(int index, int check) {
        try {
            ToneCurve.markerCalls++;
            if(check != -5290) {
                this.postDecode(80);
            }

            // Index -1 yields leftSlope and index markers.length yields rightSlope, letting the
            // cubic curve read one neighbour past either end.
            return index < 0 ? this.leftSlope : (index >= this.markers.length ? this.rightSlope : this.markers[index]);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.J(" + index + ',' + check + ')');
        }
    }

    final void decodeField(int opcode, ByteReader stream, boolean clearRight) {
        try {
            if(clearRight) {
                this.rightSlope = null;
            }

            ++ToneCurve.readCalls;
            // Only opcode 0 is read: a curve type byte, a marker count byte, then an x and a y
            // unsigned short per marker. Other opcodes leave the curve unchanged.
            if(opcode == 0) {
                this.curveType = stream.readUnsignedByte((byte) 64);
                this.markers = new int[stream.readUnsignedByte((byte) 64)][2];

                for (int idx = 0; idx < this.markers.length; ++idx) {
                    this.markers[idx][0] = stream.readUnsignedShort((byte) 20);
                    this.markers[idx][1] = stream.readUnsignedShort((byte) 111);
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.C(" + opcode + ',' + (stream != null ? "{...}" : "null") + ',' + clearRight + ')');
        }
    }

    public static void clearCaches(int check) {
        try {
            // Both statics are cleared whatever the check.
            if(check != 1) {
                emptyLabel = null;
            }
            scratchBuffer = null;
            emptyLabel = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "qk.E(" + check + ')');
        }
    }

    final int[] getMonoRow(boolean returnRow, int row) {
        try {
            ++ToneCurve.mapCalls;
            int[] output = rowCache.getRow(0, row);
            // The row is recomputed only when the cache marks it dirty; otherwise the cached row
            // is returned.
            if (rowCache.dirty) {
                int[] input = this.getInputRow(row, -1150480797, 0);

                for (int x = 0; x < TextureDims.width; ++x) {
                    // Inputs are shifted right by 4 and clamped to the table range 0..256: 2048
                    // maps to entry 128, and 4096 or more to entry 256.
                    int index = input[x] >> 4;
                    if (index < 0) {
                        index = 0;
                    }

                    if (index > 256) {
                        index = 256;
                    }

                    output[x] = this.lookupTable[index];
                }
            }

            // The row is filled even when the caller asks for no result.
            if (!returnRow) {
                return null;
            }

            return output;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.B(" + returnRow + ',' + row + ')');
        }
    }

    /**
     * Builds 257 entries for inputs 0, 16, up to 4096. For each, the segment search picks the
     * first marker pair whose end x exceeds the position, capped at the last pair. t is the
     * position within that pair in 4096ths.
     */
    private final void buildLookupTable(int check) {
        try {
            if(check >= -27) {
                this.rightSlope = null;
            }

            // Curve type 2 is cubic, 1 is cosine, anything else is linear
            switch(this.curveType) {
                case 2:
                    for(int step = 0; step <= 256; ++step) {
                        int position = step << 4;

                        int segment;
                        for(segment = 1; segment < this.markers.length - 1 && position >= this.markers[segment][0]; ++segment) {
                            ;
                        }

                        int[] start = this.markers[segment - 1];
                        int[] end = this.markers[segment];
                        int before = this.markerAt(segment - 2, -5290)[1];
                        int y0 = start[1];
                        int y1 = end[1];
                        int after = this.markerAt(segment + 1, -5290)[1];
                        // The cubic runs through y0 and y1 using the neighbours before and after.
                        // At t=0 the sum is y0; at t=4096 the terms add to a0 + (before - y0 - a0)
                        // + (y1 - before) + y0 = y1, so segments join at the markers.
                        int t = (position - start[0] << 12) / (end[0] - start[0]);
                        int tSquared = t * t >> 12;
                        int a0 = after - y1 - before + y0;
                        int cubicTerm = ((t * a0) >> 12) * tSquared >> 12;
                        int squareTerm = tSquared * (before - y0 - a0) >> 12;
                        int linearTerm = t * (y1 - before) >> 12;
                        int value = cubicTerm + squareTerm + linearTerm + y0;
                        // Results are clamped to ±32767 so the short cast cannot wrap.
                        if(value <= -32768) {
                            value = -32767;
                        }

                        if(value >= 32768) {
                            value = 32767;
                        }

                        this.lookupTable[step] = (short)value;
                    }

                    ++ToneCurve.tableBuildCount;
                    break;
                case 1:
                    for(int step = 0; step <= 256; ++step) {
                        int position = step << 4;

                        int segment;
                        for(segment = 1; segment < this.markers.length - 1 && position >= this.markers[segment][0]; ++segment) {
                            ;
                        }

                        int[] start = this.markers[segment - 1];
                        int[] end = this.markers[segment];
                        int t = (position - start[0] << 12) / (end[0] - start[0]);
                        // Same blend as the linear case, with the weight taken from
                        // the cosine table TrigLookup.lookup instead of t.
                        int weight = 4096 - TrigLookup.lookup[(t & 8166) >> 5];
                        weight >>= 1;
                        int value = weight * end[1] + (4096 - weight) * start[1] >> 12;
                        if(value <= -32768) {
                            value = -32767;
                        }

                        if(value >= 32768) {
                            value = 32767;
                        }

                        this.lookupTable[step] = (short)value;
                    }

                    ++ToneCurve.tableBuildCount;
                    break;
                default:
                    for(int step = 0; step <= 256; ++step) {
                        int position = step << 4;

                        int segment;
                        for(segment = 1; segment < this.markers.length - 1 && position >= this.markers[segment][0]; ++segment) {
                            ;
                        }

                        int[] start = this.markers[segment - 1];
                        int[] end = this.markers[segment];
                        int t = (position - start[0] << 12) / (end[0] - start[0]);
                        // Straight blend example: markers (0,0) and (4096,4096) at step 64 give
                        // position 1024, t 1024 and value (1024*4096 + 3072*0)>>12 = 1024.
                        int value = t * end[1] + (4096 - t) * start[1] >> 12;
                        if(value <= -32768) {
                            value = -32767;
                        }

                        if(value >= 32768) {
                            value = 32767;
                        }

                        this.lookupTable[step] = (short)value;
                    }

                    ++ToneCurve.tableBuildCount;
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "qk.H(" + check + ')');
        }
    }

    private int curveType = 0;
    /**
     * Marker x,y pairs, at least two after postDecode. The segment search assumes x increases from
     * marker to marker.
     */
    private int[][] markers;
    /**
     * leftSlope and rightSlope hold extrapolated (x, y) points beyond the first and last markers,
     * and are set only for cubic curves.
     */
    private int[] leftSlope;
    private int[] rightSlope;
    /**
     * One output per input step of 16, from 0 through 4096.
     */
    private short[] lookupTable = new short[257];
    static TextEntry emptyLabel = new TextEntry("", 19);
    static int[] scratchBuffer = new int[2];
    static int spareCounter;
    static int tableBuildCount;
    static int readCalls;
    static int prepareCalls;
    static int markerCalls;
    static int endpointCalls;
    static int mapCalls;
    static int escapeCalls;
    static int displayResetCalls;
}
