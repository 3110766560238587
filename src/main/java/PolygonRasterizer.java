// Polygon filler / scanline rasterizer
final class PolygonRasterizer {

    /**
     * Fills using the whole array of interleaved x,y pairs with no per-row bounds; rows are
     * limited to the target's clip rows.
     */
    static final void fill(RenderBase target, int[] points, int colour) {
        fillPolygon(target, points, 0, points.length, colour, (int[])null, (int[])null);
    }

    /**
     * leftBounds and rightBounds hold one entry per clip row: the span's left edge relative to
     * clip[0], and its width.
     */
    static final void fillWithClip(RenderBase target, int[] points, int colour, int[] leftBounds, int[] rightBounds) {
        fillPolygon(target, points, 0, points.length, colour, leftBounds, rightBounds);
    }

    private static final void fillPolygon(RenderBase target, int[] points, int offset, int length,
                                           int colour, int[] leftBounds, int[] rightBounds) {
        int[] clip = new int[4];
        target.getClip(clip);
        // The clip is read as left, top, right, bottom, so the per-row arrays must match the clip
        // height exactly.
        if(leftBounds != null && clip[3] - clip[1] != leftBounds.length) {
            throw new IllegalStateException();
        }
        clearEdges();
        addEdges(points, offset, length);
        initScan(clip[1]);

        // Each nextSpan call yields one span on row curScanY. The loop ends at the bottom clip row
        // or once every edge is retired.
        while(nextSpan(clip[3])) {
            int xStart = spanStartX;
            int xEnd = spanEndX;
            int y = curScanY;
            if(leftBounds != null) {
                int rowOffset = y - clip[1];
                // Example: with clip[0]=10, left=5 and right=20, the span is limited to x 15 up to
                // 35. An empty or inverted result is skipped.
                if(xStart < leftBounds[rowOffset] + clip[0]) {
                    xStart = leftBounds[rowOffset] + clip[0];
                }

                if(xEnd > leftBounds[rowOffset] + rightBounds[rowOffset] + clip[0]) {
                    xEnd = leftBounds[rowOffset] + rightBounds[rowOffset] + clip[0];
                }

                if(xEnd - xStart <= 0) {
                    continue;
                }
            }

            target.drawHorizontalLine(xStart, y, xEnd - xStart, colour, 1);
        }

    }

    /**
     * Drops the edge buffer; the next addEdges allocates a new one.
     */
    public static void reset() {
        edgeData = null;
    }

    private static final void clearEdges() {
        edgeCount = 0;
    }

    /**
     * Each vertex yields one edge to its predecessor, and the first vertex pairs with the last. So
     * 2*length ints, four per vertex, are enough, and growing keeps edges already added.
     */
    private static final void addEdges(int[] points, int offset, int length) {
        int required = edgeCount + (length << 1);
        if(edgeData == null || edgeData.length < required) {
            int[] grown = new int[required];

            for(int i = 0; i < edgeCount; ++i) {
                grown[i] = edgeData[i];
            }

            edgeData = grown;
        }

        length += offset;
        int prev = length - 2;

        for(int cur = offset; cur < length; cur += 2) {
            int prevY = points[prev + 1];
            int curY = points[cur + 1];
            // Edges are stored upper end first. Horizontal edges, with equal y, are dropped since
            // they cover no rows.
            if(prevY < curY) {
                edgeData[edgeCount++] = points[prev];
                edgeData[edgeCount++] = prevY;
                edgeData[edgeCount++] = points[cur];
                edgeData[edgeCount++] = curY;
            } else if(curY < prevY) {
                edgeData[edgeCount++] = points[cur];
                edgeData[edgeCount++] = curY;
                edgeData[edgeCount++] = points[prev];
                edgeData[edgeCount++] = prevY;
            }

            prev = cur;
        }

    }

    // Sorts edges by their top y
    private static final void quickSort(int from, int to) {
        // A range of one edge or none needs no sorting. Edges whose top lies above the first
        // edge's top are moved in front of split, the pivot edge is written at split, and both
        // sides are sorted recursively.
        if(to <= from + 4) {
            return;
        } else {
            int split = from;
            int pivotX0 = edgeData[split];
            int pivotY0 = edgeData[split + 1];
            int pivotX1 = edgeData[split + 2];
            int pivotY1 = edgeData[split + 3];

            for(int i = from + 4; i < to; i += 4) {
                int y0 = edgeData[i + 1];
                if(y0 < pivotY0) {
                    edgeData[split++] = edgeData[i];
                    edgeData[split++] = y0;
                    edgeData[split++] = edgeData[i + 2];
                    edgeData[split++] = edgeData[i + 3];
                    edgeData[i] = edgeData[split];
                    edgeData[i + 1] = edgeData[split + 1];
                    edgeData[i + 2] = edgeData[split + 2];
                    edgeData[i + 3] = edgeData[split + 3];
                }
            }

            edgeData[split] = pivotX0;
            edgeData[split + 1] = pivotY0;
            edgeData[split + 2] = pivotX1;
            edgeData[split + 3] = pivotY1;
            quickSort(from, split);
            quickSort(split + 4, to);
        }
    }

    // Bubble-sorts the active edges by their current x
    private static final void sortEdges(int from, int to) {
        while(true) {
            // Each pass swaps neighbouring edges four ints at a time (x, top y, slope, bottom y)
            // and then shrinks the range by one edge. It stops after a pass with no swap, or when
            // fewer than two edges remain.
            if(to >= from + 8) {
                int sorted = 1;

                for(int i = from + 4; i < to; i += 4) {
                    int prevX = edgeData[i - 4];
                    int curX = edgeData[i];
                    if(prevX > curX) {
                        sorted = 0;
                        edgeData[i - 4] = curX;
                        edgeData[i] = prevX;
                        prevX = edgeData[i - 2];
                        edgeData[i - 2] = edgeData[i + 2];
                        edgeData[i + 2] = prevX;
                        int tmp = edgeData[i - 1];
                        edgeData[i - 1] = edgeData[i + 3];
                        edgeData[i + 3] = tmp;
                    }
                }

                if(sorted == 0) {
                    to -= 4;
                    continue;
                }
            }

            return;
        }
    }

    private static final void initScan(int minY) {
        if(edgeCount < 0) {
            edgeIndex = 0;
            activeEnd = 0;
            activeStart = 0;
            curScanY = 2147483646;
        } else {
            quickSort(0, edgeCount);
            // Scanning begins at the highest edge top, but never above minY.
            int startY = edgeData[1];
            if(startY < minY) {
                startY = minY;
            }

            int start = 0;

            int i;
            for(i = 0; i < edgeCount; i += 4) {
                int y0 = edgeData[i + 1];
                if(startY < y0) {
                    break;
                }

                int x0 = edgeData[i];
                int slope = edgeData[i + 2];
                // The slope becomes 16.16 x per row: an edge from (0,0) to (10,5) gets (10<<16)/5
                // = 131072, two pixels a row. x gains a half pixel (32768) for rounding and is
                // advanced to startY when the edge starts above the clip.
                slope = ((slope - x0 << 16) / (edgeData[i + 3] - y0));
                edgeData[i] = (x0 << 16) + 32768 + (startY - y0) * slope;
                edgeData[i + 2] = slope;
            }

            activeStart = start;
            activeEnd = i;
            // edgeIndex equals activeEnd and curScanY sits one row above startY, so the first
            // nextSpan call steps onto startY before emitting anything.
            edgeIndex = i;
            curScanY = startY - 1;
        }
    }

    private static final boolean nextSpan(int maxY) {
        int end = activeEnd;
        int index = edgeIndex;

        // A row advances only after every pair on the current row has been emitted; a row with no
        // active edges loops on to the next.
        for(int y = curScanY; index >= end; index = activeStart) {
            ++y;
            curScanY = y;
            if(y >= maxY) {
                return false;
            }

            int start = activeStart;

            int i;
            // Edges whose top has been reached join the active range, which then ends at i.
            // Sorting by top y keeps these edges contiguous.
            for(i = end; i < edgeCount; i += 4) {
                int y0 = edgeData[i + 1];
                if(y < y0) {
                    break;
                }

                int x0 = edgeData[i];
                int slope = edgeData[i + 2];
                slope = ((slope - x0 << 16) / (edgeData[i + 3] - y0));
                edgeData[i] = (x0 << 16) + 32768;
                edgeData[i + 2] = slope;
            }

            for(int j = start; j < i; j += 4) {
                // An edge whose bottom has been reached is overwritten by the edge at start, and
                // start moves past it, shrinking the active range from the front.
                if(y >= edgeData[j + 3]) {
                    edgeData[j] = edgeData[start];
                    edgeData[j + 1] = edgeData[start + 1];
                    edgeData[j + 2] = edgeData[start + 2];
                    edgeData[j + 3] = edgeData[start + 3];
                    start += 4;
                }
            }

            // With every edge retired the polygon is finished, and edgeCount is cleared.
            if(start == edgeCount) {
                edgeCount = 0;
                return false;
            }

            sortEdges(start, i);
            activeStart = start;
            activeEnd = i;
            end = i;
        }

        // Active edges are paired in x order, first with second and third with fourth, so each
        // pair bounds one span. Both x values then step by their slope for the next row.
        spanStartX = edgeData[index] >> 16;
        spanEndX = edgeData[index + 4] >> 16;
        edgeData[index] += edgeData[index + 2];
        edgeData[index + 4] += edgeData[index + 6];
        index += 8;
        edgeIndex = index;
        return true;
    }

    private static int edgeCount;
    // Four ints per edge: x0, y0, x1, y1; once active, x0 holds a 16.16 x and x1 the slope
    private static int[] edgeData;
    /**
     * edgeIndex is the next active edge to pair. activeStart and activeEnd bound the active edges
     * as int offsets into edgeData.
     */
    private static int edgeIndex;
    private static int activeEnd;
    private static int activeStart;
    private static int curScanY;
    private static int spanStartX;
    private static int spanEndX;
}
