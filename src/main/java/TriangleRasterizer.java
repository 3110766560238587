/**
 * Tests whether a screen-space triangle passes against a shared depth buffer
 * (OcclusionBuffer.depths) and offers small static helpers next to it. drawTriangle range-checks
 * the three vertices and may reject early against the buffer. It then pads the triangle by one
 * row, computes 12-bit fixed-point edge slopes and per-column and per-row depth gradients, and
 * walks scanlines from the top vertex, handing each widened span to
 * TileRenderer5.updateSpanBuffer. The other static methods each bump their own call counter. Each
 * method rethrows any RuntimeException through ErrorWrapper.wrap with a message naming it and its
 * arguments.
 */
final class TriangleRasterizer {
    /**
     * Call counter; only fetchValue increments it.
     */
    static int encodeCalls;
    static int slotIndex;
    /**
     * Call counter incremented once at the start of every drawTriangle call, including calls that
     * are later rejected.
     */
    static int rasterCalls;

    // Scanline walk over the triangle, testing each span against the depth buffer.
    final static boolean drawTriangle(int vertexX1, int texX1, int vertexX2, int vertexY1, int vertexY2, int vertexY3, int texX2, int unused, int texX3, int texFlags) {
        // Read once per call. When it is zero, the padding block below takes its simple path, and
        // every scanline loop decrements its row counter before drawing the first span. When it is
        // nonzero, the loops draw first, and the padding may apply extra increments and fall into
        // later branches.
        int reentry = client.reentryFlag;
        try {
            rasterCalls++;
            // Any screen coordinate beyond ±2000 returns false before any depth work, which keeps
            // the fixed-point products below within int range. The depth arguments (texFlags,
            // vertexX2, texX3) are not checked here.
            if (vertexY1 > 2000 || vertexY2 > 2000 || vertexY3 > 2000 || texX2 > 2000 || vertexX1 > 2000 || texX1 > 2000)
                return false;
            if (vertexY1 < -2000 || vertexY2 < -2000 || vertexY3 < -2000 || texX2 < -2000 || vertexX1 < -2000 || texX1 < -2000)
                return false;
            // Early reject in occlusion mode 2: each vertex whose pixel index lies inside the
            // buffer is compared with the stored depth, and the call returns false if the vertex
            // depth, shifted and offset by -38400, is below that entry. Vertices whose index is
            // off the buffer are skipped.
            if (RenderSettings.occlusionMode == 2) {
                // Vertex A is (texX2, vertexY1) with depth texFlags, B is (vertexX1, vertexY2)
                // with depth vertexX2, and C is (texX1, vertexY3) with depth texX3. The pixel
                // index is row times Viewport.width plus column.
                int texIndex = Viewport.width * vertexY1 + texX2;
                if (texIndex >= 0 && texIndex < OcclusionBuffer.depths.length && -38400 + (texFlags << -1392021496) < OcclusionBuffer.depths[texIndex])
                    return false;
                texIndex = Viewport.width * vertexY2 + vertexX1;
                if (texIndex >= 0 && texIndex < OcclusionBuffer.depths.length && -38400 + (vertexX2 << -1158696856) < OcclusionBuffer.depths[texIndex])
                    return false;
                texIndex = vertexY3 * Viewport.width + texX1;
                if (texIndex >= 0 && texIndex < OcclusionBuffer.depths.length && -38400 + (texX3 << 1836830600) < OcclusionBuffer.depths[texIndex])
                    return false;
            }
            // Edge vectors A→B and A→C plus their depth deltas, taken from the unpadded vertices.
            // The plane gradients below use them, so the padding does not tilt the depth plane.
            int dx1 = -texX2 + vertexX1;
            int dy1 = -vertexY1 + vertexY2;
            int dx2 = texX1 + -texX2;
            int dy2 = vertexY3 - vertexY1;
            int dz1 = vertexX2 - texFlags;
            int dz2 = texX3 - texFlags;
            // Grows the triangle by one row at each vertical end: the top vertex moves up one and
            // the bottom vertex down one. With a zero flag and yA=10, yB=20, yC=15, A is strictly
            // top and yB > yC, so yB becomes 21, yA becomes 9 and the block exits. When A is not
            // strictly top, the same rule is applied with C or B as the top vertex.
            adjust: {
                if (vertexY1 < vertexY2 && vertexY1 < vertexY3) {
                    if (vertexY2 <= vertexY3) {
                        vertexY3++;
                        if (reentry != 0)
                            vertexY2++;
                    } else
                        vertexY2++;
                    vertexY1--;
                    if (reentry == 0)
                        break adjust;
                }
                if (vertexY3 <= vertexY2) {
                    if (vertexY2 >= vertexY1) {
                        vertexY2++;
                        if (reentry != 0)
                            vertexY1++;
                    } else
                        vertexY1++;
                    vertexY3--;
                    if (reentry == 0)
                        break adjust;
                }
                vertexY2--;
                if (vertexY1 > vertexY3) {
                    vertexY1++;
                    if (reentry != 0)
                        vertexY3++;
                } else
                    vertexY3++;
            }
            // Edge slopes in 12-bit fixed point
            int x1 = 0;
            // The AB slope is x change per row, shifted left so it is fixed point. Java uses only
            // the low five bits of an int shift distance, so the large shift constants act as
            // small shifts. Equal rows leave the slope at 0 and avoid a division by zero. Example:
            // xA=100, xB=140, yA=9, yB=21 gives (40<<12)/12 = 13653.
            if (vertexY2 != vertexY1)
                x1 = (vertexX1 + -texX2 << 1570218252) / (-vertexY1 + vertexY2);
            if (unused != -5630)
                readRecord(-53, null);
            int x2 = 0;
            // x2 is the B→C slope and x3 the C→A slope. Since (xA−xC)/(yA−yC) equals
            // (xC−xA)/(yC−yA), x3 works for walking down the AC edge from either end.
            if (vertexY3 != vertexY2)
                x2 = (-vertexX1 + texX1 << -1182880340) / (vertexY3 + -vertexY2);
            int x3 = 0;
            if (vertexY3 != vertexY1)
                x3 = (-texX1 + texX2 << -933281140) / (-vertexY3 + vertexY1);
            // Twice the signed area of the unpadded triangle. Zero means the vertices are
            // collinear, so the depth plane is undefined and the call returns false.
            int z = dx1 * dy2 - dy1 * dx2;
            if (z == 0)
                return false;
            // Depth change per screen column, solved from the plane through the three vertices and
            // shifted to the same fixed-point scale as the vertex depths. The matching per-row
            // change is computed on the next line.
            int v4 = (dy2 * dz1 - dz2 * dy1 << -1151769912) / z;
            int v5 = (-(dx2 * dz1) + dx1 * dz2 << -890558328) / z;
            // Case where A is the top vertex. The two later cases handle B on top and then C on
            // top. Ties go to A first, then B.
            if (vertexY2 >= vertexY1 && vertexY3 >= vertexY1) {
                // The triangle starts at or below the bottom clip row, so nothing is tested and
                // the call reports success. The next clamps stop the walk at ClipRegion.maxY.
                // There is no right or left clamp here.
                if (vertexY1 >= ClipRegion.maxY)
                    return true;
                if (ClipRegion.maxY < vertexY2)
                    vertexY2 = ClipRegion.maxY;
                if (ClipRegion.maxY < vertexY3)
                    vertexY3 = ClipRegion.maxY;
                // Starting depth for row yA: zA shifted, plus v4·(1 − xA). This is the plane depth
                // extrapolated along the row to column one. It is then advanced by v5 for each row
                // walked.
                texFlags = v4 + (texFlags << -1771386136) + -(texX2 * v4);
                // B ends before C, so the walk uses edges AB and AC down to row yB, then BC and AC
                // down to row yC.
                if (vertexY3 > vertexY2) {
                    // Both edges begin at xA in fixed point. texX2 tracks the AB edge and texX1
                    // the AC edge.
                    texX1 = texX2 <<= 341144556;
                    // Rows above the screen are skipped arithmetically: each edge and the depth
                    // advance by −yA steps, then the start row is pinned to 0. For example, yA=−3
                    // advances each by three slope steps.
                    if (vertexY1 < 0) {
                        texX2 -= vertexY1 * x1;
                        texX1 -= vertexY1 * x3;
                        texFlags -= v5 * vertexY1;
                        vertexY1 = 0;
                    }
                    // Start of the BC edge at xB, pre-advanced the same way if B itself is above
                    // row 0.
                    vertexX1 <<= -610523284;
                    if (vertexY2 < 0) {
                        vertexX1 -= x2 * vertexY2;
                        vertexY2 = 0;
                    }
                    // Picks which edge is on the left. x3 < x1 means AC leans further left than
                    // AB. When A and B share a row, the top section has zero height, and the
                    // comparison uses BC (x2) instead.
                    if (vertexY2 != vertexY1 && x3 < x1 || vertexY2 == vertexY1 && x3 > x2) {
                        vertexY3 -= vertexY2;
                        vertexY2 -= vertexY1;
                        // From here vertexY2 and vertexY3 are row counts for the two sections, and
                        // vertexY1 is the running pixel offset of the current row.
                        vertexY1 = Viewport.width * vertexY1;
                        // The step flags turn each nested while(true) into a counted loop. When
                        // the flag is set, the counter is decremented and the loop leaves once it
                        // goes negative. Otherwise the span is drawn and the flag is set for the
                        // next pass.
                        int stepFirst = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (stepFirst != 0) {
                                if (--vertexY2 < 0) {
                                    int stepSecond = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (stepSecond != 0) {
                                            if (--vertexY3 < 0)
                                                return true;
                                            stepSecond = 0;
                                            continue;
                                        }
                                        // Lower section, BC as right edge. Any failing span makes
                                        // the whole call return false. Otherwise the edges, the
                                        // depth and the row offset all advance by one row.
                                        if (!TileRenderer5.updateSpanBuffer(0, (vertexX1 >> -1329876948) + 1, texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, (texX1 >> 632736524) - 1, v4))
                                            return false;
                                        vertexY1 += Viewport.width;
                                        vertexX1 += x2;
                                        texFlags += v5;
                                        texX1 += x3;
                                        stepSecond = 1;
                                    }
                                }
                                stepFirst = 0;
                                continue;
                            }
                            // In every call the second argument is the right edge column plus one,
                            // and the seventh is the left edge column minus one. Each span is
                            // therefore tested one pixel wider on both sides, matching the one-row
                            // vertical padding. The depth at row start and the per-column step v4
                            // go with it.
                            if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX2 >> -1267950452), texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, -1 + (texX1 >> -1651048820), v4))
                                return false;
                            texX2 += x1;
                            vertexY1 += Viewport.width;
                            texFlags += v5;
                            texX1 += x3;
                            stepFirst = 1;
                        }
                    }
                    // Mirror orientation: AB is the left edge and AC the right, so the edge roles
                    // in the span calls are swapped.
                    vertexY3 -= vertexY2;
                    vertexY2 -= vertexY1;
                    vertexY1 *= Viewport.width;
                    int stepFirst = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (stepFirst != 0) {
                            if (--vertexY2 < 0) {
                                int stepSecond = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (stepSecond != 0) {
                                        if (--vertexY3 < 0)
                                            return true;
                                        stepSecond = 0;
                                        continue;
                                    }
                                    if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> -188681300), texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, (vertexX1 >> -1749340500) - 1, v4))
                                        return false;
                                    texX1 += x3;
                                    vertexY1 += Viewport.width;
                                    texFlags += v5;
                                    vertexX1 += x2;
                                    stepSecond = 1;
                                }
                            }
                            stepFirst = 0;
                            continue;
                        }
                        if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> 1572031404), texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, -1 + (texX2 >> -659912692), v4))
                            return false;
                        texFlags += v5;
                        texX2 += x1;
                        vertexY1 += Viewport.width;
                        texX1 += x3;
                        stepFirst = 1;
                    }
                }
                // C is reached no later than B, so the top section runs along AB and AC down to
                // row yC, then along AB and CB down to row yB.
                vertexX1 = texX2 <<= 1825559404;
                if (vertexY1 < 0) {
                    vertexX1 -= vertexY1 * x3;
                    texFlags -= vertexY1 * v5;
                    texX2 -= x1 * vertexY1;
                    vertexY1 = 0;
                }
                texX1 <<= 251201484;
                if (vertexY3 < 0) {
                    texX1 -= vertexY3 * x2;
                    vertexY3 = 0;
                }
                // x3 < x1 puts AC on the left. When A and C share a row, x1 < x2 decides instead.
                if (vertexY3 != vertexY1 && x3 < x1 || vertexY3 == vertexY1 && x1 < x2) {
                    vertexY2 -= vertexY3;
                    vertexY3 -= vertexY1;
                    vertexY1 = Viewport.width * vertexY1;
                    int stepFirst = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (stepFirst != 0) {
                            if (--vertexY3 < 0) {
                                int stepSecond = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (stepSecond != 0) {
                                        if (--vertexY2 < 0)
                                            return true;
                                        stepSecond = 0;
                                        continue;
                                    }
                                    if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> 332298476) + 1, texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, -1 + (texX1 >> 1557256492), v4))
                                        return false;
                                    texFlags += v5;
                                    texX1 += x2;
                                    vertexY1 += Viewport.width;
                                    texX2 += x1;
                                    stepSecond = 1;
                                }
                            }
                            stepFirst = 0;
                            continue;
                        }
                        if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> 1318799244) - -1, texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, -1 + (vertexX1 >> -1465811316), v4))
                            return false;
                        vertexX1 += x3;
                        texX2 += x1;
                        texFlags += v5;
                        vertexY1 += Viewport.width;
                        stepFirst = 1;
                    }
                }
                // Mirror orientation with AB on the left. The second counter (vertexY2) now counts
                // rows from C down to B.
                vertexY2 -= vertexY3;
                vertexY3 -= vertexY1;
                vertexY1 = Viewport.width * vertexY1;
                int stepFirst = reentry != 0 ? 0 : 1;
                while (true) {
                    if (stepFirst != 0) {
                        vertexY3--;
                        if (vertexY3 < 0) {
                            int stepSecond = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (stepSecond != 0) {
                                    vertexY2--;
                                    if (vertexY2 < 0)
                                        return true;
                                    stepSecond = 0;
                                    continue;
                                }
                                if (!TileRenderer5.updateSpanBuffer(0, (texX1 >> 2017236076) - -1, texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, (texX2 >> 896696620) - 1, v4))
                                    return false;
                                texX1 += x2;
                                texFlags += v5;
                                vertexY1 += Viewport.width;
                                texX2 += x1;
                                stepSecond = 1;
                            }
                        }
                        stepFirst = 0;
                        continue;
                    }
                    if (!TileRenderer5.updateSpanBuffer(0, (vertexX1 >> 2010154700) + 1, texFlags, OcclusionBuffer.depths, vertexY1, (byte) 100, (texX2 >> -1791925332) - 1, v4))
                        return false;
                    texFlags += v5;
                    vertexX1 += x3;
                    texX2 += x1;
                    vertexY1 += Viewport.width;
                    stepFirst = 1;
                }
            }
            // B is the top vertex. This section repeats the A-top logic with roles rotated: B's
            // depth (vertexX2) becomes the running row depth, and edges start from xB.
            if (vertexY2 <= vertexY3) {
                if (ClipRegion.maxY <= vertexY2)
                    return true;
                if (vertexY3 > ClipRegion.maxY)
                    vertexY3 = ClipRegion.maxY;
                if (vertexY1 > ClipRegion.maxY)
                    vertexY1 = ClipRegion.maxY;
                // Plane depth at column one on row yB: zB shifted plus v4·(1 − xB).
                vertexX2 = v4 + -(v4 * vertexX1) + (vertexX2 << -78508216);
                // A is at or above C, so the top section ends at row yA. texX1 tracks BA and
                // vertexX1 tracks BC, and CA takes over below A.
                if (vertexY1 <= vertexY3) {
                    texX1 = vertexX1 <<= -226635092;
                    if (vertexY2 < 0) {
                        vertexX1 -= x2 * vertexY2;
                        texX1 -= x1 * vertexY2;
                        vertexX2 -= v5 * vertexY2;
                        vertexY2 = 0;
                    }
                    texX2 <<= 2025906348;
                    if (vertexY1 < 0) {
                        texX2 -= vertexY1 * x3;
                        vertexY1 = 0;
                    }
                    // x1 < x2 means the BA edge is left of BC. In this branch vertexY1 counts the
                    // top rows and vertexY3 the lower ones, and vertexY2 becomes the pixel offset.
                    if (x1 < x2) {
                        vertexY3 -= vertexY1;
                        vertexY1 -= vertexY2;
                        vertexY2 *= Viewport.width;
                        int stepFirst = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (stepFirst != 0) {
                                vertexY1--;
                                if (vertexY1 < 0) {
                                    int stepSecond = reentry != 0 ? 0 : 1;
                                    while (true) {
                                        if (stepSecond != 0) {
                                            if (--vertexY3 < 0)
                                                return true;
                                            stepSecond = 0;
                                            continue;
                                        }
                                        if (!TileRenderer5.updateSpanBuffer(0, 1 + (vertexX1 >> -2103951700), vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, -1 + (texX2 >> 879632876), v4))
                                            return false;
                                        vertexX2 += v5;
                                        vertexX1 += x2;
                                        texX2 += x3;
                                        vertexY2 += Viewport.width;
                                        stepSecond = 1;
                                    }
                                }
                                stepFirst = 0;
                                continue;
                            }
                            if (!TileRenderer5.updateSpanBuffer(0, 1 + (vertexX1 >> -2131139860), vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, (texX1 >> -393512724) - 1, v4))
                                return false;
                            vertexX1 += x2;
                            vertexY2 += Viewport.width;
                            vertexX2 += v5;
                            texX1 += x1;
                            stepFirst = 1;
                        }
                    }
                    // Mirror orientation with BC on the left. The lower section pairs CA as the
                    // right edge with BC.
                    vertexY3 -= vertexY1;
                    vertexY1 -= vertexY2;
                    vertexY2 = Viewport.width * vertexY2;
                    int stepFirst = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (stepFirst != 0) {
                            vertexY1--;
                            if (vertexY1 < 0) {
                                int stepSecond = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (stepSecond != 0) {
                                        if (--vertexY3 < 0)
                                            return true;
                                        stepSecond = 0;
                                        continue;
                                    }
                                    if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> 149446540) - -1, vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, (vertexX1 >> 1078234668) - 1, v4))
                                        return false;
                                    vertexX2 += v5;
                                    texX2 += x3;
                                    vertexY2 += Viewport.width;
                                    vertexX1 += x2;
                                    stepSecond = 1;
                                }
                            }
                            stepFirst = 0;
                            continue;
                        }
                        if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> 476509196), vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, (vertexX1 >> 1375347532) - 1, v4))
                            return false;
                        vertexX2 += v5;
                        vertexY2 += Viewport.width;
                        vertexX1 += x2;
                        texX1 += x1;
                        stepFirst = 1;
                    }
                }
                // C is above A, so the top section ends at row yC, and AC then replaces BC as one
                // edge.
                texX2 = vertexX1 <<= -602363412;
                texX1 <<= -1325363028;
                if (vertexY2 < 0) {
                    vertexX2 -= vertexY2 * v5;
                    texX2 -= vertexY2 * x1;
                    vertexX1 -= vertexY2 * x2;
                    vertexY2 = 0;
                }
                if (vertexY3 < 0) {
                    texX1 -= x3 * vertexY3;
                    vertexY3 = 0;
                }
                // The same tie rule as the other cases: if B and C share a row, the comparison
                // uses the CA slope x3.
                if (vertexY3 != vertexY2 && x1 < x2 || vertexY2 == vertexY3 && x3 < x1) {
                    vertexY1 -= vertexY3;
                    vertexY3 -= vertexY2;
                    vertexY2 = Viewport.width * vertexY2;
                    int stepFirst = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (stepFirst != 0) {
                            if (--vertexY3 < 0) {
                                int stepSecond = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (stepSecond != 0) {
                                        if (--vertexY1 < 0)
                                            return true;
                                        stepSecond = 0;
                                        continue;
                                    }
                                    if (!TileRenderer5.updateSpanBuffer(0, (texX1 >> -752162772) + 1, vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, -1 + (texX2 >> -1508537012), v4))
                                        return false;
                                    texX1 += x3;
                                    texX2 += x1;
                                    vertexY2 += Viewport.width;
                                    vertexX2 += v5;
                                    stepSecond = 1;
                                }
                            }
                            stepFirst = 0;
                            continue;
                        }
                        if (!TileRenderer5.updateSpanBuffer(0, (vertexX1 >> -909198644) - -1, vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, -1 + (texX2 >> 1294085388), v4))
                            return false;
                        vertexX2 += v5;
                        vertexY2 += Viewport.width;
                        texX2 += x1;
                        vertexX1 += x2;
                        stepFirst = 1;
                    }
                }
                // Mirror orientation. vertexY1 now counts the rows from C down to A.
                vertexY1 -= vertexY3;
                vertexY3 -= vertexY2;
                vertexY2 = Viewport.width * vertexY2;
                int stepFirst = reentry != 0 ? 0 : 1;
                while (true) {
                    if (stepFirst != 0) {
                        vertexY3--;
                        if (vertexY3 < 0) {
                            int stepSecond = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (stepSecond != 0) {
                                    vertexY1--;
                                    if (vertexY1 < 0)
                                        return true;
                                    stepSecond = 0;
                                    continue;
                                }
                                if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> -648148084) - -1, vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, -1 + (texX1 >> 547208492), v4))
                                    return false;
                                vertexX2 += v5;
                                vertexY2 += Viewport.width;
                                texX2 += x1;
                                texX1 += x3;
                                stepSecond = 1;
                            }
                        }
                        stepFirst = 0;
                        continue;
                    }
                    if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> -628284436) - -1, vertexX2, OcclusionBuffer.depths, vertexY2, (byte) 100, -1 + (vertexX1 >> 182296524), v4))
                        return false;
                    vertexX2 += v5;
                    texX2 += x1;
                    vertexY2 += Viewport.width;
                    vertexX1 += x2;
                    stepFirst = 1;
                }
            }
            // C is the top vertex: neither A nor B lies above it. The row range is clipped to
            // ClipRegion.maxY as before.
            if (ClipRegion.maxY <= vertexY3)
                return true;
            if (ClipRegion.maxY < vertexY2)
                vertexY2 = ClipRegion.maxY;
            if (ClipRegion.maxY < vertexY1)
                vertexY1 = ClipRegion.maxY;
            // Plane depth at column one on row yC: zC shifted plus v4·(1 − xC). It is held in
            // texX3 for the walk.
            texX3 = (texX3 << -2020563768) + (-(v4 * texX1) + v4);
            // B ends first. texX1 tracks CA and texX2 tracks CB from xC, and the AB edge
            // (vertexX1) takes over below B.
            if (vertexY1 >= vertexY2) {
                texX2 = texX1 <<= -1824233108;
                if (vertexY3 < 0) {
                    texX1 -= vertexY3 * x3;
                    texX3 -= v5 * vertexY3;
                    texX2 -= x2 * vertexY3;
                    vertexY3 = 0;
                }
                vertexX1 <<= 1828209068;
                if (vertexY2 < 0) {
                    vertexX1 -= vertexY2 * x1;
                    vertexY2 = 0;
                }
                // x3 <= x2: CA leans no further right than CB, so CA is treated as the left edge.
                // Equal slopes fall here.
                if (x3 <= x2) {
                    vertexY1 -= vertexY2;
                    vertexY2 -= vertexY3;
                    vertexY3 = Viewport.width * vertexY3;
                    int stepFirst = reentry != 0 ? 0 : 1;
                    while (true) {
                        if (stepFirst != 0) {
                            vertexY2--;
                            if (vertexY2 < 0) {
                                int stepSecond = reentry != 0 ? 0 : 1;
                                while (true) {
                                    if (stepSecond != 0) {
                                        if (--vertexY1 < 0)
                                            return true;
                                        stepSecond = 0;
                                        continue;
                                    }
                                    if (!TileRenderer5.updateSpanBuffer(0, (vertexX1 >> -1202262484) + 1, texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, -1 + (texX1 >> 1359785132), v4))
                                        return false;
                                    texX1 += x3;
                                    texX3 += v5;
                                    vertexY3 += Viewport.width;
                                    vertexX1 += x1;
                                    stepSecond = 1;
                                }
                            }
                            stepFirst = 0;
                            continue;
                        }
                        if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> 1602888460) - -1, texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (texX1 >> -1679708596) - 1, v4))
                            return false;
                        texX3 += v5;
                        vertexY3 += Viewport.width;
                        texX2 += x2;
                        texX1 += x3;
                        stepFirst = 1;
                    }
                }
                vertexY1 -= vertexY2;
                vertexY2 -= vertexY3;
                vertexY3 = Viewport.width * vertexY3;
                int stepFirst = reentry != 0 ? 0 : 1;
                while (true) {
                    if (stepFirst != 0) {
                        if (--vertexY2 < 0) {
                            int stepSecond = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (stepSecond != 0) {
                                    if (--vertexY1 < 0)
                                        return true;
                                    stepSecond = 0;
                                    continue;
                                }
                                if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> -1672247668), texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (vertexX1 >> -986844628) - 1, v4))
                                    return false;
                                vertexX1 += x1;
                                texX3 += v5;
                                vertexY3 += Viewport.width;
                                texX1 += x3;
                                stepSecond = 1;
                            }
                        }
                        stepFirst = 0;
                        continue;
                    }
                    if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> -188784820), texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (texX2 >> 929776108) - 1, v4))
                        return false;
                    vertexY3 += Viewport.width;
                    texX1 += x3;
                    texX3 += v5;
                    texX2 += x2;
                    stepFirst = 1;
                }
            }
            // A ends first. texX1 and vertexX1 follow CA and CB, and BA (texX2) replaces CA below
            // row yA.
            vertexX1 = texX1 <<= -1920702964;
            texX2 <<= -1437144276;
            if (vertexY3 < 0) {
                texX3 -= v5 * vertexY3;
                vertexX1 -= vertexY3 * x2;
                texX1 -= x3 * vertexY3;
                vertexY3 = 0;
            }
            if (vertexY1 < 0) {
                texX2 -= x1 * vertexY1;
                vertexY1 = 0;
            }
            // x2 >= x3 keeps CB to the right of CA. With equal slopes this branch is chosen.
            if (x2 >= x3) {
                vertexY2 -= vertexY1;
                vertexY1 -= vertexY3;
                vertexY3 = Viewport.width * vertexY3;
                int stepFirst = reentry != 0 ? 0 : 1;
                while (true) {
                    if (stepFirst != 0) {
                        vertexY1--;
                        if (vertexY1 < 0) {
                            int stepSecond = reentry != 0 ? 0 : 1;
                            while (true) {
                                if (stepSecond != 0) {
                                    vertexY2--;
                                    if (vertexY2 < 0)
                                        return true;
                                    stepSecond = 0;
                                    continue;
                                }
                                if (!TileRenderer5.updateSpanBuffer(0, 1 + (vertexX1 >> -1324255604), texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, -1 + (texX2 >> 154183692), v4))
                                    return false;
                                vertexX1 += x2;
                                vertexY3 += Viewport.width;
                                texX3 += v5;
                                texX2 += x1;
                                stepSecond = 1;
                            }
                        }
                        stepFirst = 0;
                        continue;
                    }
                    if (!TileRenderer5.updateSpanBuffer(0, 1 + (vertexX1 >> 1359520140), texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (texX1 >> 314829196) - 1, v4))
                        return false;
                    vertexY3 += Viewport.width;
                    vertexX1 += x2;
                    texX1 += x3;
                    texX3 += v5;
                    stepFirst = 1;
                }
            }
            // Mirror orientation for the A-ends-first layout, with CB on the left.
            vertexY2 -= vertexY1;
            vertexY1 -= vertexY3;
            vertexY3 = Viewport.width * vertexY3;
            int stepFirst = reentry != 0 ? 0 : 1;
            while (true) {
                if (stepFirst != 0) {
                    vertexY1--;
                    if (vertexY1 < 0) {
                        int stepSecond = reentry != 0 ? 0 : 1;
                        while (true) {
                            if (stepSecond != 0) {
                                if (--vertexY2 < 0)
                                    return true;
                                stepSecond = 0;
                                continue;
                            }
                            if (!TileRenderer5.updateSpanBuffer(0, (texX2 >> 2001314316) - -1, texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (vertexX1 >> 438103724) - 1, v4))
                                return false;
                            vertexX1 += x2;
                            vertexY3 += Viewport.width;
                            texX2 += x1;
                            texX3 += v5;
                            stepSecond = 1;
                        }
                    }
                    stepFirst = 0;
                    continue;
                }
                if (!TileRenderer5.updateSpanBuffer(0, 1 + (texX1 >> 1387231084), texX3, OcclusionBuffer.depths, vertexY3, (byte) 100, (vertexX1 >> -483872052) - 1, v4))
                    return false;
                texX1 += x3;
                vertexX1 += x2;
                vertexY3 += Viewport.width;
                texX3 += v5;
                stepFirst = 1;
            }
        } catch (RuntimeException runtimeexception) {
            // Parameters are reassigned throughout the walk, so the wrapped message shows their
            // values at the moment of failure, not those passed in.
            throw ErrorWrapper.wrap(runtimeexception, "jg.C(" + vertexX1 + ',' + texX1 + ',' + vertexX2 + ',' + vertexY1 + ',' + vertexY2 + ',' + vertexY3 + ',' + texX2 + ',' + unused + ',' + texX3 + ',' + texFlags + ')');
        }
    }

    /**
     * Builds a Layer from the next value read from the buffer and the Registry entry for that
     * value. Any key other than 14442 returns null without touching the buffer, so a null buffer
     * is only read when the key matches.
     */
    final static Layer readRecord(int key, ByteReader buffer) {
        try {
            loadCalls++;
            if (key != 14442)
                return null;
            Layer layer = new Layer();
            // The value is read first because the Registry lookup is keyed by it.
            layer.value = buffer.readValue((byte) 72);
            layer.entry = Registry.instance.lookup(layer.value, -108);
            return layer;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.D(" + key + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Forms a signed sum of two of the operands, chosen by the low four bits of mask. Bits 1 and 0
     * of those four choose the signs of the second and first terms.
     */
    final static int computeOffset(int mask, int w, byte pad, int a, int b) {
        try {
            decodeCalls++;
            int value = 0xf & mask;
            // Values 0–7 take a as the first term and 8–15 take w. The second term is w for 0–3, a
            // for 12 or 14, and b otherwise.
            int first = value < 8 ? a : w;
            int second = value < 4 ? w : value == 12 || value == 14 ? a : b;
            // Any pad other than 112 short-circuits to -44 after counting the call.
            if (pad != 112)
                return -44;
            // Example: mask 5 gives value 5, first = a and second = b. Bit 1 is clear, so b stays
            // positive. Bit 0 is set, so a is negated. The result is b − a.
            return ((2 & value) == 0 ? second : -second) + ((value & 1) == 0 ? first : -first);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.F(" + mask + ',' + w + ',' + pad + ',' + a + ',' + b + ')');
        }
    }

    /**
     * Always fails. The IllegalStateException is caught by its own handler and rethrown through
     * ErrorWrapper.wrap, so callers see the wrapped exception rather than a string.
     */
    public final String toString() {
        try {
            toStringCalls++;
            throw new IllegalStateException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.toString(" + ')');
        }
    }

    /**
     * Returns the next value from ValueSource. Arguments below 61 first call testFlags, whose only
     * lasting effect here is setting resetValue to -128, and its boolean result is discarded.
     */
    final static int fetchValue(int buffer) {
        try {
            if (buffer < 61)
                testFlags(61, true, -26);
            encodeCalls++;
            return ValueSource.next(0, false);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.E(" + buffer + ')');
        }
    }

    /**
     * Returns true only when mask has bit 0x02 or bit 0x20 set. ~x equals -1 exactly when x is 0.
     * Example: -26 has low byte 11100110, which ANDs with 0x22 to 0x22, so the result is true.
     */
    final static boolean testFlags(int scale, boolean flag, int mask) {
        try {
            // Side effect regardless of mask: a true flag sets resetValue to -128 before the test
            // runs.
            if (flag)
                resetValue = -128;
            flagCalls++;
            if (~(mask & 0x22) == -1)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.A(" + scale + ',' + flag + ',' + mask + ')');
        }
    }

    /**
     * Set once by the constructor and not changed by any code shown here.
     */
    int index;

    /**
     * Stores only the index. The second argument appears only in the wrapped failure message.
     */
    TriangleRasterizer(int index, int unused) {
        try {
            this.index = index;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.<init>(" + index + ',' + unused + ')');
        }
    }

    /**
     * Only code -1 clears fillBuffer. Any other code leaves it as it is.
     */
    public static void resetBuffer(int code) {
        try {
            if (code == -1)
                fillBuffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "jg.B(" + code + ')');
        }
    }

    /**
     * Per-method call counters: toString, readRecord, computeOffset and testFlags each increment
     * their own, even on paths that return early.
     */
    static int toStringCalls;
    static int loadCalls;
    static int decodeCalls;
    static int flagCalls;
    /**
     * Written only by testFlags, which sets it to -128 when called with a true flag.
     */
    static int resetValue;

    /**
     * Created when the class is initialised, and dropped only by resetBuffer(-1).
     */
    static WidgetDefaults fillBuffer = new WidgetDefaults(119, -1);

}
