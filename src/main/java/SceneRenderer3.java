/**
 * Draws one texture as a sprite through a RenderContext. The texture holds width by height pixels,
 * and there is optional empty padding around that content. Each instance method sets up texture
 * unit 0 (and unit 1 for masks), builds the vertex and texture matrices, draws one or more quads,
 * and then restores the colour and alpha sources. The constructors create the texture and derive
 * the size-mismatch and wrap flags, and setPadding stores the padding. The draw methods read these
 * values, so setPadding must run before a draw for that draw to see new padding. The static
 * drawWidgetTree walks widget arrays recursively to render an interface, and drawTiles repaints
 * grid cells.
 */
final class SceneRenderer3 extends Drawable {
    /**
     * Context that every draw and pixel read goes through; the constructors also use it to create
     * pixelBuffer.
     */
    private RenderContext renderer;
    /**
     * Texture that holds the content. Its real size can differ from the size requested, and
     * sizeMismatch and heightMismatch record that difference.
     */
    private CachedSprite pixelBuffer;
    /**
     * Extent of the content along x. It is compared with pixelBuffer.getWidth, padded with offsetX
     * and padRight in getPaddedHeight, and used as the x step in drawTiled and as the row stride
     * in applyColorMode.
     */
    private int height;
    /**
     * Extent of the content along y. It is compared with pixelBuffer.getHeight and padded with
     * offsetY and padBottom in getPaddedWidth.
     */
    private int width;
    /**
     * True when the texture's width is not equal to height. It blocks the Filters.DEFAULT choice
     * and makes fitsWidth false.
     */
    private boolean sizeMismatch;
    /**
     * True when the texture's height is not equal to width. It blocks the Filters.DEFAULT choice
     * and makes fitsHeight false.
     */
    private boolean heightMismatch;
    /**
     * True only when the texture matches height exactly and supportsWrap holds. drawTiled can then
     * let the texture repeat along x in a single quad.
     */
    private boolean fitsWidth;
    /**
     * The y counterpart of fitsWidth: the texture matches width and supportsWrap holds, so
     * drawTiled can repeat along y in a single quad.
     */
    private boolean fitsHeight;
    /**
     * Empty space before the content along x. The draw methods shift the content right by this
     * amount.
     */
    private int offsetX = 0;
    /**
     * Empty space before the content along y. The draw methods shift the content down by this
     * amount.
     */
    private int offsetY = 0;
    /**
     * Empty space after the content along x. It counts only in the padded size and in corner
     * placement.
     */
    private int padRight;
    /**
     * Empty space after the content along y. It counts only in the padded size and in corner
     * placement.
     */
    private int padBottom;
    /**
     * Set by setPadding: false exactly when all four padding values are zero. drawScaled,
     * drawScaledQuad and drawMaskedQuad test it to skip the padding arithmetic.
     */
    private boolean hasOffset = false;

    /**
     * Each of these int counters is increased by one at the start of one method of this class; the
     * class never reads them back.
     */
    static int maskedQuadCount;
    static int tickCount2;
    static int drawCount;
    static int widgetTreeCount;
    static int overlayCount;
    static int fillCount;
    static int blendCount;
    static int widthCallCount;
    /**
     * Thirteen rows of four ints, assigned in the static block; drawTiles2 sets it back to null.
     */
    static int[][] rotationTable;
    static int drawCallCount;
    static int textCount;
    /**
     * Never assigned in this class other than being set to null by drawTiles2.
     */
    static ObjectDef cachedWidget;
    static int saveStateCount;
    static int paddingCount;
    static int paddedWidthCount;
    static int rowCount;
    /**
     * Increased on every drawTiled call; nothing else in this class touches it.
     */
    static int hoveredWidget;
    /**
     * Assigned {0, -1, 0, 1} in the static block and set to null by drawTiles2.
     */
    static int[] directionDeltas;
    /**
     * Starts at -1 from the static block; no method shown here changes it.
     */
    static int rotationIndex;
    static int paddedHeightCount;
    static int heightCallCount;

    /**
     * Stretches the content over sx along x and sy along y at (x, y). angle goes to setBlendMode,
     * sw to setColorMode and sh to setTint. Bit 0 of tintColor asks for the Filters.DEFAULT
     * filter.
     */
    final void drawScaled(int x, int y, int sx, int sy, int sw, int sh, int angle, int tintColor) {
        try {
            // Any RuntimeException in the body is rethrown through ErrorWrapper.wrap with a string
            // that records the call's arguments; every method in this class does the same.
            rowCount++;
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -118);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            // The filter request in bit 0 is honoured only when the texture has exactly the
            // content size in both directions, so a padded texture always gets
            // CameraPath.pathCache.
            boolean smooth = !sizeMismatch && !heightMismatch && (tintColor & 1) != 0;
            pixelBuffer.setFilter((byte) -122, smooth ? Filters.DEFAULT : CameraPath.pathCache);
            // Order of set-up for one draw: begin, bind pixelBuffer to unit 0, blend mode, colour
            // mode, colour and alpha from BufferRef.primary, then tint. The end of the method puts
            // the sources back to ResourceIndex.keyMap.
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(106, angle);
            renderer.setColorMode(0, sw);
            renderer.setColorSource(117, 1, BufferRef.primary);
            renderer.setAlphaSource((byte) 18, BufferRef.primary, 1);
            renderer.setTint(sh, Integer.MAX_VALUE);
            // The texture scale comes from the content extents converted by pixelBuffer, not from
            // the texture's own size, so the quad samples exactly the content area.
            textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);

            // The requested size covers content plus padding, so the content is shrunk and
            // shifted. Example: height 16, offsetX 2, padRight 2 give paddedHeight 20. Then sx 40
            // becomes 16*40/20 = 32, and x moves by 32*2/16 = 4, leaving 4 empty on each side.
            if (hasOffset) {
                // sx and sy are replaced before the x and y shifts because the shifts are computed
                // from the shrunk sizes; integer division truncates each step.
                sx = height * sx / getPaddedHeight();
                sy = width * sy / getPaddedWidth();
                y += offsetY * sy / width;
                x += sx * offsetX / height;
            }

            // The first scale argument is the y extent and the second is the x extent, the same
            // order drawTinted uses with scale(width, height).
            vertexMatrix.scale((float) sy, (float) sx, 0.0F, (byte) -89);
            vertexMatrix.translate(x, y, 0);
            renderer.setGeometry((byte) 105, LabelOverlay.quad);
            // Matrices must be uploaded after the last change to them and before drawQuad, or the
            // quad uses stale transforms.
            renderer.uploadMatrices(true);
            renderer.drawQuad(240957680);
            // The stage is reset and the sources are returned to ResourceIndex.keyMap, so the next
            // draw on this context starts from that state.
            renderer.resetTextureStage((byte) 86);
            renderer.setColorSource(119, 1, ResourceIndex.keyMap);
            renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "fh.E(" + x + ',' + y + ',' + sx + ',' + sy + ',' + sw + ',' + sh + ',' + angle + ',' + tintColor + ')');
        }
    }

    /**
     * Writes rowWidth by rowCountValue pixels into the texture at (x, y). It reads from pixels
     * starting at offset, with scanWidth ints per source row. applyColorMode and copyFromScreen
     * use it to replace texture contents.
     */
    private final void drawPixelRow(int x, int y, int rowWidth, int rowCountValue, int[] pixels, int offset, int scanWidth) {
        try {
            // uploadPixels takes the same values in a different order (offset, y, rowWidth, x,
            // scanWidth, pixels, …, rowCountValue); keep that order when editing.
            pixelBuffer.uploadPixels(offset, y, rowWidth, x, scanWidth, pixels, 84, rowCountValue);
            fillCount++;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.N(" + x + ',' + y + ',' + rowWidth + ',' + rowCountValue + ',' + (pixels != null ? "{...}" : "null") + ',' + offset + ',' + scanWidth + ')');
        }
    }

    /**
     * Fills the area sx along x by sy along y at (x, y) with repeated copies of the content.
     * Copies are spaced by the padded size, so padding shows as gaps between them. One of four
     * strategies is chosen, depending on whether the texture can wrap by itself along each axis.
     */
    final void drawTiled(int x, int y, int sx, int sy, int sw, int sh, int tintColor) {
        try {
            hoveredWidget++;
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -111);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            // Tiling always uses CameraPath.pathCache; unlike drawScaled, it offers no
            // Filters.DEFAULT option.
            pixelBuffer.setFilter((byte) -105, CameraPath.pathCache);
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(-23, tintColor);
            renderer.setColorMode(0, sw);
            renderer.setColorSource(126, 1, BufferRef.primary);
            renderer.setAlphaSource((byte) 18, BufferRef.primary, 1);
            renderer.setTint(sh, Integer.MAX_VALUE);
            // Wrap along y works only when the texture's y size is exact, wrapping is supported,
            // and there is no y padding, since a gap cannot be produced by wrapping.
            boolean hasLeft = fitsHeight && offsetY == 0 && padBottom == 0;
            // Same test along x, using fitsWidth and the x padding.
            boolean hasTop = fitsWidth && offsetX == 0 && padRight == 0;
            // With wrapping on both axes, one quad covering the whole area is enough. The texture
            // matrix is scaled by sy and sx so the texture repeats across it.
            if (hasTop && hasLeft) {
                textureMatrix.scale(pixelBuffer.toTexCoordT(20490, sy), pixelBuffer.toTexCoordS(sx, false), 1.0F, (byte) -89);
                vertexMatrix.scale((float) sy, (float) sx, 0.0F, (byte) -89);
                vertexMatrix.translate(x, y, 0);
                renderer.setGeometry((byte) 123, LabelOverlay.quad);
                renderer.uploadMatrices(true);
                renderer.drawQuad(240957680);
                renderer.resetTextureStage((byte) 86);
                renderer.setColorSource(123, 1, ResourceIndex.keyMap);
                renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
            } else if (hasTop) {
                // the texture repeats by itself along x, so only whole steps along y are drawn
                int anchorY = y + sy;
                int paddedWidth = getPaddedWidth();
                // Along x the texture scale covers all of sx so it wraps; along y it covers one
                // content height (width).
                textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(sx, false), 1.0F, (byte) -89);
                renderer.setGeometry((byte) 114, LabelOverlay.quad);
                // Despite its name this is a y position: the first copy starts offsetY below y.
                // Example: y 0, sy 50, width 16, offsetY 2, padBottom 2, paddedWidth 20. Copies
                // land at 2 and 22; the loop stops at 42 because 58 > 50, and the tail then draws
                // 8 rows at 42.
                int startX = offsetY + y;
                int endX = startX + width;
                // endX tracks the far edge of the copy that would start at startX, so a copy is
                // drawn only when it fits whole.
                while (endX <= anchorY) {
                    vertexMatrix.scale((float) width, (float) sx, 0.0F, (byte) -89);
                    vertexMatrix.translate(x, startX, 0);
                    renderer.uploadMatrices(true);

                    // Stepping by the padded size, not by width, leaves offsetY plus padBottom
                    // empty between copies.
                    startX += paddedWidth;
                    endX += paddedWidth;
                    renderer.drawQuad(240957680);
                }

                // A partial copy is drawn only if its start is still inside the area; when the
                // last step lands past anchorY, the remaining strip stays empty.
                if (startX < anchorY) {
                    int remaining = anchorY - startX;
                    // The texture is rescaled to the remaining extent, so the partial copy shows
                    // the first rows of the content cropped rather than the whole content
                    // squeezed.
                    textureMatrix.scale(pixelBuffer.toTexCoordT(20490, remaining), pixelBuffer.toTexCoordS(sx, false), 1.0F, (byte) -89);
                    renderer.setGeometry((byte) 52, LabelOverlay.quad);
                    vertexMatrix.scale((float) remaining, (float) sx, 0.0F, (byte) -89);
                    vertexMatrix.translate(x, startX, 0);
                    renderer.uploadMatrices(true);
                    renderer.drawQuad(240957680);
                }

                renderer.resetTextureStage((byte) 86);
                renderer.setColorSource(123, 1, ResourceIndex.keyMap);
                renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
            } else if (hasLeft) {
                // the texture repeats by itself along y, so only whole steps along x are drawn
                int anchorX = x + sx;
                int height2 = getPaddedHeight();
                // Along y the texture scale covers all of sy so it wraps; along x it covers one
                // content width (height).
                textureMatrix.scale(pixelBuffer.toTexCoordT(20490, sy), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
                renderer.setGeometry((byte) 60, LabelOverlay.quad);
                // Despite its name this is an x position, starting offsetX to the right of x.
                int startY = offsetX + x;
                int endY = startY + height;
                while (endY <= anchorX) {
                    vertexMatrix.scale((float) sy, (float) height, 0.0F, (byte) -89);
                    vertexMatrix.translate(startY, y, 0);
                    renderer.uploadMatrices(true);
                    // Steps by paddedHeight, so offsetX plus padRight of empty space separate the
                    // copies along x.
                    startY += height2;
                    renderer.drawQuad(240957680);
                    endY += height2;
                }
                // Partial copy at the right edge, cropped to span columns of the content.
                if (startY < anchorX) {
                    int span = anchorX - startY;
                    textureMatrix.scale(pixelBuffer.toTexCoordT(20490, sy), pixelBuffer.toTexCoordS(span, false), 1.0F, (byte) -89);
                    renderer.setGeometry((byte) 82, LabelOverlay.quad);
                    vertexMatrix.scale((float) sy, (float) span, 0.0F, (byte) -89);
                    vertexMatrix.translate(startY, y, 0);
                    renderer.uploadMatrices(true);
                    renderer.drawQuad(240957680);
                }
                renderer.resetTextureStage((byte) 86);
                renderer.setColorSource(123, 1, ResourceIndex.keyMap);
                renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
            } else {
                // No wrapping is available, so copies are laid out as a grid. Rows step by
                // paddedWidth along y and columns by paddedHeight along x. Example along x: x 0,
                // sx 45, height 16, offsetX 2, padRight 2 give full copies at 2 and 22 and a
                // 3-wide partial at 42.
                int bottom = sy + y;
                int right = sx + x;
                int paddedHeight = getPaddedHeight();
                int paddedWidth = getPaddedWidth();
                int top = y + offsetY;
                int rowEnd = width + top;

                // A full row of copies is drawn only while the whole content height fits above
                // bottom.
                while (bottom >= rowEnd) {
                    // Rescaled at the start of every row because the partial column at the end of
                    // the previous row changed the texture matrix.
                    textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
                    renderer.setGeometry((byte) 94, LabelOverlay.quad);
                    int xStart = x + offsetX;
                    int xEnd = xStart + height;
                    while (right >= xEnd) {
                        vertexMatrix.scale((float) width, (float) height, 0.0F, (byte) -89);
                        vertexMatrix.translate(xStart, top, 0);
                        renderer.uploadMatrices(true);
                        xStart += paddedHeight;
                        renderer.drawQuad(240957680);
                        xEnd += paddedHeight;
                    }
                    // If the last step lands in or past the trailing gap (for example right 41
                    // with xStart 42), no partial column is drawn.
                    if (right > xStart) {
                        int phase = right - xStart;
                        textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(phase, false), 1.0F, (byte) -89);
                        renderer.setGeometry((byte) 116, LabelOverlay.quad);
                        vertexMatrix.scale((float) width, (float) phase, 0.0F, (byte) -89);
                        vertexMatrix.translate(xStart, top, 0);
                        renderer.uploadMatrices(true);
                        renderer.drawQuad(240957680);
                    }
                    // Advancing by the padded size keeps the y gaps between rows.
                    top += paddedWidth;
                    rowEnd += paddedWidth;
                }

                // Final partial row, height2 tall, with the same column pattern; every quad in it
                // is cropped along y as well.
                if (top < bottom) {
                    int height2 = bottom - top;
                    textureMatrix.scale(pixelBuffer.toTexCoordT(20490, height2), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
                    renderer.setGeometry((byte) 122, LabelOverlay.quad);
                    int xStart = x + offsetX;
                    int xEnd = height + xStart;
                    while (right >= xEnd) {
                        vertexMatrix.scale((float) height2, (float) height, 0.0F, (byte) -89);
                        vertexMatrix.translate(xStart, top, 0);
                        renderer.uploadMatrices(true);
                        xStart += paddedHeight;
                        renderer.drawQuad(240957680);
                        xEnd += paddedHeight;
                    }
                    if (xStart < right) {
                        int phase = right - xStart;
                        textureMatrix.scale(pixelBuffer.toTexCoordT(20490, height2), pixelBuffer.toTexCoordS(phase, false), 1.0F, (byte) -89);
                        renderer.setGeometry((byte) 77, LabelOverlay.quad);
                        vertexMatrix.scale((float) height2, (float) phase, 0.0F, (byte) -89);
                        vertexMatrix.translate(xStart, top, 0);
                        renderer.uploadMatrices(true);
                        renderer.drawQuad(240957680);
                    }
                }

                // The same restore as the other branches, so the context's state after the call
                // does not depend on the branch taken.
                renderer.resetTextureStage((byte) 86);
                renderer.setColorSource(123, 1, ResourceIndex.keyMap);
                renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.J(" + x + ',' + y + ',' + sx + ',' + sy + ',' + sw + ',' + sh + ','
                            + tintColor + ')');
        }
    }

    /**
     * Returns the unpadded y extent; getPaddedWidth includes padding.
     */
    final int getWidth() {
        try {
            widthCallCount++;
            return width;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "fh.O(" + ')');
        }
    }

    /**
     * Maps the content onto the parallelogram with corner (x0, y0). (x1, y1) is the corner reached
     * along the content's x edge and (x2, y2) the one reached along its y edge. sw goes to
     * setBlendMode, sx to setColorMode and sy to setTint. Bit 0 of alphaColor asks for
     * Filters.DEFAULT.
     */
    final void drawScaledQuad(float x0, float y0, float x1, float y1, float x2, float y2, int sx, int sy, int sw, int alphaColor) {
        try {
            overlayCount++;
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -113);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            // Same rule as drawScaled: the filter request counts only when the texture size
            // matches the content exactly.
            boolean smooth = !sizeMismatch && !heightMismatch && (alphaColor & 1) != 0;
            pixelBuffer.setFilter((byte) -101, smooth ? Filters.DEFAULT : CameraPath.pathCache);
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(-39, sw);
            renderer.setColorMode(0, sx);
            renderer.setColorSource(119, 1, BufferRef.primary);
            renderer.setAlphaSource((byte) 18, BufferRef.primary, 1);
            renderer.setTint(sy, Integer.MAX_VALUE);

            // The corners given span content plus padding, so each corner is moved inward along
            // both edges by the padding measured in padded pixels.
            if (hasOffset) {
                float specialScale = (float) getPaddedHeight();
                float specialWidth = (float) getPaddedWidth();
                // Edge vectors per padded pixel. All are computed from the original corners before
                // any corner changes, so the updates below do not feed into each other.
                float deltaX01 = (x1 - x0) / specialScale;
                float deltaY01 = (y1 - y0) / specialScale;
                float deltaX02 = (x2 - x0) / specialWidth;
                float deltaY02 = (y2 - y0) / specialWidth;
                float centeredHorizontal02 = deltaX02 * offsetY;
                float centeredVertical02 = offsetY * deltaY02;
                float centeredHorizontal01 = deltaX01 * offsetX;
                float centeredVertical01 = offsetX * deltaY01;
                float edgeHorizontal01 = padRight * -deltaX01;
                float edgeVertical01 = padRight * -deltaY01;
                float edgeHorizontal02 = -deltaX02 * padBottom;
                // Corner 1 moves back along edge 1 by padRight and forward along edge 2 by
                // offsetY. Corner 0 moves forward along both edges by offsetX and offsetY. Corner
                // 2 moves forward along edge 1 by offsetX and back along edge 2 by padBottom.
                // Example: x0 0, x1 20, paddedHeight 20, offsetX 2, padRight 2 give per-pixel
                // delta 1, so x0 becomes 2 and x1 becomes 18.
                x1 = centeredHorizontal02 + (x1 + edgeHorizontal01);
                x0 = centeredHorizontal02 + (x0 + centeredHorizontal01);
                x2 = edgeHorizontal02 + (x2 + centeredHorizontal01);
                float edgeVertical02 = -deltaY02 * padBottom;
                y0 = centeredVertical02 + (y0 + centeredVertical01);
                y1 = centeredVertical02 + (y1 + edgeVertical01);
                y2 = edgeVertical02 + (centeredVertical01 + y2);
            }

            // The vertex matrix is built directly from the two edge vectors and then moved to
            // corner 0, so, unlike drawScaled, there is no separate scale call.
            vertexMatrix.setAffine(0.0F, x1 - x0, x2 - x0, 1.0F, 0.0F, y1 - y0, 0.0F, 99, 0.0F, y2 - y0);
            vertexMatrix.translateFloat(x0, 0.0F, 16383, y0);
            // The texture scale always covers the content size; padding is handled only on the
            // vertex side.
            textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
            renderer.setGeometry((byte) 67, LabelOverlay.quad);
            renderer.uploadMatrices(true);
            renderer.drawQuad(240957680);
            renderer.resetTextureStage((byte) 86);
            renderer.setColorSource(121, 1, ResourceIndex.keyMap);
            renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.T(" + x0 + ',' + y0 + ',' + x1 + ',' + y1 + ',' + x2 + ','
                            + y2 + ',' + sx + ',' + sy + ',' + sw + ','
                            + alphaColor + ')');
        }
    }

    /**
     * Draws the content on a parallelogram like drawScaledQuad. A second texture on unit 1 masks
     * it; that texture is taken from mask, which must be a ModelHolder. Blend and colour modes are
     * fixed at 1 and no tint is set. Bit 0 of flags asks for Filters.DEFAULT.
     */
    final void drawMaskedQuad(float x0, float y0, float x1, float y1, float x2, float y2, int flags, RenderState mask, int maskX, int maskY) {
        try {
            maskedQuadCount++;
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -83);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            // A mask of another RenderState type throws ClassCastException, and a null mask throws
            // NullPointerException, both wrapped by the catch.
            CachedSprite maskTexture = ((ModelHolder) mask).modelHandle;
            boolean smooth = !sizeMismatch && !heightMismatch && (flags & 1) != 0;
            pixelBuffer.setFilter((byte) -98, smooth ? Filters.DEFAULT : CameraPath.pathCache);
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(-42, 1);
            renderer.setColorMode(0, 1);
            if (hasOffset) {
                // Here padding is handled by scaling the whole quad by content size over padded
                // size. Example: height 16 and paddedHeight 20 give scaleX 0.8. The origin moves
                // along both edges by the leading padding's share of the padded size.
                float scaleX = (float) height / getPaddedHeight();
                // The y counterpart: width over paddedWidth, for example 16 over 20 gives 0.8.
                float scaleY = (float) width / getPaddedWidth();
                vertexMatrix.setAffine(0.0F, (x1 - x0) * scaleX, (x2 - x0) * scaleY, 1.0F, 0.0F, scaleX * (y1 - y0), 0.0F, 24, 0.0F,
                        (y2 - y0) * scaleY);
                // Example: x0 0, x1 20, offsetX 2, paddedHeight 20 move the origin by 20*2/20 = 2
                // along edge 1, plus the offsetY share of edge 2.
                vertexMatrix.translateFloat(x0 + (x1 - x0) * offsetX / getPaddedHeight() + (x2 - x0) * offsetY / getPaddedWidth(), 0.0F, 16383,
                        y0 + (y1 - y0) * offsetX / getPaddedHeight() + (y2 - y0) * offsetY / getPaddedWidth());
            } else {
                // Without padding the corners are used as given.
                vertexMatrix.setAffine(0.0F, x1 - x0, x2 - x0, 1.0F, 0.0F, y1 - y0, 0.0F, 89, 0.0F, y2 - y0);
                vertexMatrix.translateFloat(x0, 0.0F, 16383, y0);
            }
            textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
            renderer.setGeometry((byte) 78, LabelOverlay.quad);
            // Unit 1 is selected before the mask texture is bound and combined, so those calls
            // apply to the mask stage and leave unit 0's set-up in place.
            renderer.setTextureUnit(75, 1);
            renderer.bindTexture(0, maskTexture);
            renderer.setTextureCombine(22228, CombineFunction.replace, ModelBuffers.combineModulate);
            renderer.setColorSource(121, 0, ResourceIndex.keyMap);
            // Fetched after the switch to unit 1. It starts as a copy of the vertex matrix, so the
            // mask follows the quad's screen position instead of the content's texture
            // coordinates.
            TransformMatrix maskMatrix = renderer.getTextureMatrix(3);
            maskMatrix.set(vertexMatrix);
            // Shifting by -maskX and -maskY makes screen point (maskX, maskY) the mask's origin;
            // the multiplyScale after it converts to the mask texture's coordinate units.
            maskMatrix.translate(-maskX, -maskY, 0);
            maskMatrix.multiplyScale(maskTexture.toTexCoordS(1.0F, false), maskTexture.toTexCoordT(20490, 1.0F), 0, 1.0F);
            renderer.setGeometry((byte) 109, LabelOverlay.quad);
            renderer.uploadMatrices(true);
            renderer.drawQuad(240957680);
            // Teardown runs in reverse: reset unit 1, restore its source and combine, unbind the
            // mask, then return to unit 0 and reset it. Later single-texture draws would otherwise
            // still sample the mask.
            renderer.resetTextureStage((byte) 86);
            renderer.setColorSource(119, 0, BufferRef.previousSource);
            renderer.setTextureCombine(22228, CombineFunction.replace, CombineFunction.replace);
            renderer.bindTexture(0, (CachedSprite) null);
            renderer.setTextureUnit(88, 0);
            renderer.resetTextureStage((byte) 86);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.KA(" + x0 + ',' + y0 + ',' + x1 + ',' + y1 + ',' + x2 + ',' + y2 + ',' + flags + ','
                            + (mask != null ? "{...}" : "null") + ',' + maskX + ',' + maskY + ')');
        }
    }

    /**
     * Content height along y plus offsetY and padBottom (the minus-negative terms add). Example:
     * 16 + 2 + 2 = 20.
     */
    final int getPaddedWidth() {
        try {
            paddedWidthCount++;
            return this.width - -this.offsetY - -this.padBottom;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "fh.BA(" + ')');
        }
    }

    /**
     * Content extent along x (height) plus offsetX and padRight, for example 2 + 2 + 16 = 20.
     */
    final int getPaddedHeight() {
        try {
            paddedHeightCount++;
            return this.padRight + this.offsetX + this.height;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "fh.Q(" + ')');
        }
    }

    /**
     * Draws the content at natural size at (sourceX, sourceY), shifted by the leading padding and
     * masked by the texture held in objectHandle, which must be a ModelHolder. The mask is sampled
     * at the sprite's position relative to (paletteOffsetX, paletteOffsetY).
     */
    final void drawMaskedSprite(int sourceX, int sourceY, RenderState objectHandle, int paletteOffsetX, int paletteOffsetY) {
        try {
            drawCount++;
            ModelHolder palette = (ModelHolder) objectHandle;
            // The parameters themselves are shifted by the padding, so the error string built in
            // the catch shows the shifted values.
            sourceX = offsetX + sourceX;
            CachedSprite textureBuffer = palette.modelHandle;
            sourceY = sourceY + offsetY;
            pixelBuffer.setFilter((byte) -77, CameraPath.pathCache);
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(122, 1);
            renderer.setColorMode(0, 1);
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -53);
            // The quad always has the content size; padding only moves it.
            vertexMatrix.scale((float) width, (float) height, 0.0F, (byte) -89);
            vertexMatrix.translate(sourceX, sourceY, 0);
            // Uploaded here for the unit 0 set-up and again before drawQuad, after the mask matrix
            // has been built.
            renderer.uploadMatrices(true);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
            renderer.setGeometry((byte) 74, LabelOverlay.quad);
            renderer.setTextureUnit(33, 1);
            renderer.bindTexture(0, textureBuffer);
            renderer.setTextureCombine(22228, CombineFunction.replace, ModelBuffers.combineModulate);
            renderer.setColorSource(124, 0, ResourceIndex.keyMap);
            TransformMatrix maskMatrix = renderer.getTextureMatrix(3);
            // Scaled by this sprite's content size in the mask's coordinate units, then shifted by
            // the sprite's position relative to the palette offset. Example: shifted sourceX 50
            // and paletteOffsetX 40 start the mask 10 units in, converted by toTexCoordS.
            maskMatrix.scale(textureBuffer.toTexCoordT(20490, width), textureBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
            maskMatrix.translateFloat(textureBuffer.toTexCoordS(-paletteOffsetX + sourceX, false), 0.0F, 16383, textureBuffer.toTexCoordT(20490, sourceY - paletteOffsetY));
            renderer.setGeometry((byte) 64, LabelOverlay.quad);
            renderer.uploadMatrices(true);
            renderer.drawQuad(240957680);
            // Same teardown as drawMaskedQuad, leaving unit 0 selected with no mask bound.
            renderer.resetTextureStage((byte) 86);
            renderer.setColorSource(121, 0, BufferRef.previousSource);
            renderer.setTextureCombine(22228, CombineFunction.replace, CombineFunction.replace);
            renderer.bindTexture(0, (CachedSprite) null);
            renderer.setTextureUnit(98, 0);
            renderer.resetTextureStage((byte) 86);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.MA(" + sourceX + ',' + sourceY + ',' + (objectHandle != null ? "{...}" : "null") + ',' + paletteOffsetX + ',' + paletteOffsetY + ')');
        }
    }

    /**
     * Copies the padding into the caller's array as [offsetX, offsetY, padRight, padBottom]. The
     * array needs at least four slots; a null or shorter array throws inside the try and is
     * wrapped.
     */
    final void fillBounds(int[] padding) {
        try {
            padding[1] = offsetY;
            saveStateCount++;
            padding[3] = padBottom;
            padding[0] = offsetX;
            padding[2] = padRight;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.L(" + (padding != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads a screen area the size of the content at (x, y), downloads the texture's own pixels,
     * and combines the two pixel by pixel according to mode. It then uploads the result over the
     * whole texture. Modes 0 to 3 each rebuild the pixels; any other mode uploads the downloaded
     * pixels unchanged.
     */
    final void applyColorMode(int x, int y, int mode) {
        try {
            blendCount++;
            // readPixels gets height as its x span and width as its y span, matching the loops
            // below: width rows of height pixels each.
            int[] source = renderer.readPixels(x, y, height, width);
            // Holds one int per content pixel; downloadPixels fills it with the texture's current
            // contents before any merge.
            int[] pixels = new int[width * height];
            pixelBuffer.downloadPixels(0, pixels, 0, 0, -14191, width, height);
            if (mode != 0) {
                if (mode == 1) {
                    // Each mode combines the texture pixel masked with 16777215 with a value taken
                    // from the screen pixel at the same index rowStart + column.
                    for (int row = 0; row < width; row++) {
                        int rowStart = row * height;
                        for (int column = 0; column < height; column++)
                            pixels[rowStart + column] = BitOps.or(BitOps.and(-152568064, source[rowStart + column]) << 25354544, BitOps.and(16777215, pixels[column + rowStart]));
                    }
                    // The upload covers the full content, with height as both the row width and
                    // the scan stride.
                    this.drawPixelRow(0, 0, height, width, pixels, 0, height);
                } else if (mode == 2) {
                    for (int row = 0; row < width; row++) {
                        int rowStart = row * height;
                        for (int column = 0; column < height; column++)
                            pixels[rowStart + column] = BitOps.or(BitOps.and(pixels[rowStart + column], 16777215), BitOps.and(source[rowStart + column], 1290944767) << -304529896);
                    }
                    this.drawPixelRow(0, 0, height, width, pixels, 0, height);
                } else if (mode == 3) {
                    // Mode 3 uses a flat value: -16777216 where the screen pixel is non-zero and 0
                    // where it is zero, combined with the texture pixel's masked part.
                    for (int row = 0; row < width; row++) {
                        int rowStart = row * height;
                        for (int column = 0; column < height; column++)
                            pixels[rowStart + column] = BitOps.or(source[rowStart + column] != 0 ? -16777216 : 0, BitOps.and(16777215, pixels[rowStart + column]));
                    }
                    this.drawPixelRow(0, 0, height, width, pixels, 0, height);
                } else {
                    // Any mode other than 0 to 3 still uploads, so the texture is rewritten with
                    // its own downloaded contents.
                    this.drawPixelRow(0, 0, height, width, pixels, 0, height);
                }
            } else {
                for (int row = 0; row < width; row++) {
                    int rowStart = row * height;
                    for (int column = 0; column < height; column++)
                        pixels[rowStart + column] = BitOps.or(BitOps.and(16777215, pixels[rowStart + column]), BitOps.and(source[rowStart + column] << 1104243400, -16777196));
                }
                this.drawPixelRow(0, 0, height, width, pixels, 0, height);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.D(" + x + ',' + y + ',' + mode + ')');
        }
    }

    /**
     * Copies an areaWidth by areaHeight block of the screen at (sourceX, sourceY) into the texture
     * at (x, y).
     */
    final void copyFromScreen(int x, int y, int areaWidth, int areaHeight, int sourceX, int sourceY) {
        try {
            drawCallCount++;
            int[] pixels = renderer.readPixels(sourceX, sourceY, areaWidth, areaHeight);
            // When readPixels returns null, the texture is left unchanged.
            if (pixels != null) {
                for (int index = 0; index < pixels.length; index++) {
                    // ORing with -16777216 sets the top eight bits of every copied pixel, whatever
                    // the screen held there.
                    pixels[index] = BitOps.or(pixels[index], -16777216);
                }

                // The copied block is tightly packed, so the scan stride equals areaWidth.
                this.drawPixelRow(x, y, areaWidth, areaHeight, pixels, 0, areaWidth);
            }
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.G(" + x + ',' + y + ',' + areaWidth + ',' + areaHeight + ',' + sourceX + ',' + sourceY + ')');
        }
    }

    /**
     * Returns the unpadded content extent along x; getPaddedHeight includes padding.
     */
    final int getHeight() {
        try {
            heightCallCount++;
            return height;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception, "fh.F(" + ')');
        }
    }

    /**
     * Draws the content at natural size at (x, y) with no scaling. sx goes to setColorMode, sy to
     * setTint and tintColor to setBlendMode. The filter is always CameraPath.pathCache.
     */
    final void drawTinted(int x, int y, int sx, int sy, int tintColor) {
        try {
            textCount++;
            TransformMatrix vertexMatrix = renderer.getVertexMatrix((byte) -71);
            TransformMatrix textureMatrix = renderer.getTextureMatrix(3);
            // The leading padding is added without checking hasOffset; with no padding the offsets
            // are zero and nothing moves.
            y += offsetY;
            x += offsetX;

            pixelBuffer.setFilter((byte) -102, CameraPath.pathCache);
            renderer.beginSprite(0);
            renderer.bindTexture(0, pixelBuffer);
            renderer.setBlendMode(103, tintColor);
            renderer.setColorMode(0, sx);
            renderer.setColorSource(126, 1, BufferRef.primary);
            renderer.setAlphaSource((byte) 18, BufferRef.primary, 1);
            renderer.setTint(sy, Integer.MAX_VALUE);
            vertexMatrix.scale((float) width, (float) height, 0.0F, (byte) -89);
            vertexMatrix.translate(x, y, 0);
            textureMatrix.scale(pixelBuffer.toTexCoordT(20490, width), pixelBuffer.toTexCoordS(height, false), 1.0F, (byte) -89);
            renderer.setGeometry((byte) 48, LabelOverlay.quad);
            renderer.uploadMatrices(true);
            renderer.drawQuad(240957680);
            renderer.resetTextureStage((byte) 86);
            renderer.setColorSource(117, 1, ResourceIndex.keyMap);
            renderer.setAlphaSource((byte) 18, ResourceIndex.keyMap, 1);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.S(" + x + ',' + y + ',' + sx + ',' + sy + ',' + tintColor + ')');
        }
    }

    /**
     * Replaces all four padding values at once. hasOffset is recomputed from the stored fields, so
     * setPadding(0, 0, 0, 0) turns the padding paths off again.
     */
    final void setPadding(int offsetX, int offsetY, int padRight, int padBottom) {
        try {
            paddingCount++;
            this.offsetY = offsetY;
            this.padRight = padRight;
            this.padBottom = padBottom;
            this.offsetX = offsetX;
            this.hasOffset = this.offsetX != 0 || this.offsetY != 0 || this.padRight != 0 || this.padBottom != 0;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.FA(" + offsetX + ',' + offsetY + ',' + padRight + ',' + padBottom + ')');
        }
    }

    /**
     * Sets rotationTable, cachedWidget and directionDeltas to null on every call. When i is 113 or
     * less it then runs drawTiles(51); they stay null until something assigns them again.
     */
    public static void drawTiles2(byte i) {
        try {
            rotationTable = null;
            cachedWidget = null;
            directionDeltas = null;
            if (i > 113) {
                return;
            }
            SceneRenderer3.drawTiles(51);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.I(" + i + ')');
        }
    }

    /**
     * Draws every widget in widgets whose parent matches parentId, offset by (offsetX, offsetY)
     * and clipped to the given rectangle. Each widget is drawn according to its contentType and
     * type. Containers (type 0) recurse with a narrower clip and their scroll offsets, and
     * descendants get the parent's dirty-rectangle index.
     */
    static final void drawWidgetTree(boolean highlight, int clipTop, int clipLeft, int check, int parentId, int clipBottom, ObjectDef[] widgets, int offsetY, int rectIndex, int offsetX, int clipRight) {
        try {
            widgetTreeCount++;
            // Returns without drawing unless check is below -115; the recursive calls below pass
            // -123 and -125.
            if (check >= -115) {
                return;
            }
            // The clip is set once here, and after any step that may change it the method restores
            // it to these same bounds.
            RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
            for (int index = 0; index < widgets.length; index++) {
                ObjectDef widget = widgets[index];
                // A widget is taken when its parentId equals the one given. The value -1412584499
                // also takes ActiveTarget.current whatever its parent, so that pass can draw the
                // current widget on its own.
                if (widget == null || !(parentId == widget.parentId || parentId == -1412584499 && ActiveTarget.current == widget)) {
                    continue;
                }
                // Outline box in untouched layout coordinates, one pixel larger to the right and
                // bottom than the widget.
                int outlineX = widget.x + offsetX;
                int outlineY = widget.y + offsetY;
                int outlineRight = 1 + outlineX + widget.width;
                int outlineBottom = 1 + (outlineY + widget.height);
                int boundsIndex;
                // Only a top-level call (rectIndex -1) gives each widget a new DirtyRects slot and
                // increments ModelLoader.boundsCount. Recursive calls pass the parent's index
                // down, so a whole subtree shares one slot.
                if (rectIndex == -1) {
                    DirtyRects.rectangles[ModelLoader.boundsCount].setBounds(offsetX + widget.x, offsetY + widget.y, widget.width, widget.height);
                    boundsIndex = ModelLoader.boundsCount++;
                } else {
                    boundsIndex = rectIndex;
                }
                // The index and cycle are stored before the visibility check, so even skipped
                // widgets get their bounds slot for this cycle.
                widget.boundsIndex = boundsIndex;
                widget.lastCycle = Dialog.clientCycle;
                // When client.isVisible returns true, the widget is skipped entirely, including
                // its children.
                if (client.isVisible(widget)) {
                    continue;
                }
                if (widget.contentType != 0) {
                    WorldInitializer.updatePlayer(false, widget);
                }

                int drawX = widget.x + offsetX;
                int drawY = widget.y + offsetY;
                int mouseOffsetX = 0;
                int mouseOffsetY = 0;
                // When showBounds is on, the values from pollState and getModeValue are added to
                // the mouse position used for dragging.
                if (AbstractRenderer.showBounds) {
                    mouseOffsetX = PacketHandler.pollState(0);
                    mouseOffsetY = MinimapRenderer.getModeValue(16383);
                }

                int alpha = widget.transparency;
                // With limitAlpha on, alpha is capped at 127 for type 0 widgets and for widgets
                // whose object state flags are non-zero.
                if (TileRenderer.limitAlpha && (client.getObjectState(widget).flags != 0 || widget.type == 0) && alpha > 127) {
                    alpha = 127;
                }

                if (ActiveTarget.current == widget) {
                    // Under a real parent (not -1412584499), a current widget in either drag mode
                    // is not drawn in place.
                    if (parentId != -1412584499 && (ActorPool.dragInPlace == widget.dragMode || Viewport.dragTranslucent == widget.dragMode)) {
                        // remembered so the dragged widget can be drawn later on top of everything
                        DragState.offsetX = offsetX;
                        ObjectDrawer.dragSiblings = widgets;
                        EntryNode.dragOffsetY = offsetY;
                        continue;
                    }

                    // While dragging, the widget follows the mouse minus the grab offset and is
                    // clamped inside dragParent, whose left edge is NamedEntry.emptyIndex and top
                    // edge Buffers.lowerBound.
                    if (PacketQueue.ready && Mobile.dragging) {
                        int mouseX = ChunkReader2.sharedCache.getX(0) + mouseOffsetX;
                        int adjustedTop = mouseOffsetY + ChunkReader2.sharedCache.getY((byte) 123) - ObjectDrawer.version;
                        int adjustedLeft = mouseX - Animator2.dragOffsetX;
                        if (adjustedLeft < NamedEntry.emptyIndex) {
                            adjustedLeft = NamedEntry.emptyIndex;
                        }

                        if (adjustedTop < Buffers.lowerBound) {
                            adjustedTop = Buffers.lowerBound;
                        }

                        // The right-edge clamp runs after the left one, so a widget wider than
                        // dragParent ends up right-aligned. Example: parent left 100, width 200,
                        // widget width 50, adjusted left 280: 330 > 300, so left becomes 250.
                        if (NamedEntry.emptyIndex + ModelHolder.dragParent.width < adjustedLeft + widget.width) {
                            adjustedLeft = -widget.width + NamedEntry.emptyIndex + ModelHolder.dragParent.width;
                        }

                        drawX = adjustedLeft;
                        if (widget.height + adjustedTop > Buffers.lowerBound + ModelHolder.dragParent.height) {
                            adjustedTop = -widget.height + ModelHolder.dragParent.height + Buffers.lowerBound;
                        }

                        drawY = adjustedTop;
                    }

                    // The translucent drag mode forces alpha 128 while the widget is current.
                    if (widget.dragMode == Viewport.dragTranslucent) {
                        alpha = 128;
                    }
                }

                int childTop;
                int childLeft;
                int childRight;
                int childBottom;
                // Every type except 2 clips its children to the intersection of the parent clip
                // and its own rectangle. Type 2 keeps the parent clip unchanged.
                if (widget.type != 2) {
                    int right = widget.width + drawX;
                    int bottom = widget.height + drawY;
                    childTop = clipTop >= drawY ? clipTop : drawY;
                    childLeft = clipLeft >= drawX ? clipLeft : drawX;
                    // Line widgets get one extra pixel right and bottom so a line ending on the
                    // far edge is not clipped away.
                    if (widget.type == 9) {
                        bottom++;
                        right++;
                    }
                    childRight = clipRight <= right ? clipRight : right;
                    childBottom = bottom >= clipBottom ? clipBottom : bottom;
                } else {
                    childLeft = clipLeft;
                    childRight = clipRight;
                    childTop = clipTop;
                    childBottom = clipBottom;
                }

                // An empty clip skips the widget and all its descendants.
                if (childRight <= childLeft || childTop >= childBottom) {
                    continue;
                }

                // A non-zero contentType is compared with each special id in turn. A matching
                // handler draws the widget and ends with continue, so the type-specific drawing
                // below is skipped.
                if (widget.contentType != 0) {
                    if (widget.contentType == WidgetPanel.buildCount || client.sceneOverlayContentType == widget.contentType) {
                        // The scene itself is rendered only when showBounds is off; the clip is
                        // reset because renderScene can change it.
                        SceneDrawer.draw(widget, drawY, -104, drawX);
                        if (!AbstractRenderer.showBounds) {
                            SceneRenderer2.renderScene(widget.height, drawY, drawX, false, widget.contentType == client.sceneOverlayContentType, widget.width);
                            RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        }
                        // Marks this bounds slot in ModelLoader.flagsTable, as every special
                        // content handler that draws something does.
                        ModelLoader.flagsTable[boundsIndex] = true;
                        continue;
                    }
                    if (widget.contentType == BitFlags2.lastCode) {
                        // Nothing is drawn, and the slot is not marked, until getContentSprite
                        // returns a sprite.
                        if (widget.getContentSprite((byte) 78, RenderSlot.renderer) == null) {
                            continue;
                        }
                        Model.checkInput(RenderSlot.renderer, 1177);
                        ShaderCache.drawOverlay(drawY, drawX, -5915, RenderSlot.renderer, widget);
                        ModelLoader.flagsTable[boundsIndex] = true;
                        RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        if (!AbstractRenderer.showBounds) {
                            continue;
                        }
                        // With showBounds on, highlight fills the outline region; otherwise only a
                        // BoundsOutline is drawn. Later branches use the same choice.
                        if (highlight) {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                            continue;
                        }
                        BoundsOutline.draw((byte) -43, outlineBottom, outlineX, outlineRight, outlineY);
                        continue;
                    }
                    if (widget.contentType == client.compassContentType) {
                        CompassDrawer.draw(-77, widget, drawY, drawX, RenderSlot.renderer);
                        continue;
                    }
                    if (ModelCache2.worldMapContentType == widget.contentType) {
                        // widget.color % 64 is passed to ReaderState.drawTiles along with the draw
                        // position.
                        ReaderState.drawTiles(drawX, widget.color % 64, (byte) -64, widget, RenderSlot.renderer, drawY);
                        continue;
                    }
                    if (OrbContent.id == widget.contentType) {
                        if (widget.getContentSprite((byte) 33, RenderSlot.renderer) == null) {
                            continue;
                        }
                        OrbDrawer.draw(drawX, drawY, widget, true);
                        ModelLoader.flagsTable[boundsIndex] = true;
                        RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        if (!AbstractRenderer.showBounds) {
                            continue;
                        }
                        if (highlight) {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                            continue;
                        }
                        BoundsOutline.draw((byte) -112, outlineBottom, outlineX, outlineRight, outlineY);
                        continue;
                    }
                    if (TileRenderer.defaultSize == widget.contentType) {
                        ArrowDrawer.draw(widget.height, true, drawY, RenderSlot.renderer, ArrowState.target, widget.width, drawX);
                        ModelLoader.flagsTable[boundsIndex] = true;
                        RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        continue;
                    }
                    if (SkillContent.id == widget.contentType) {
                        SlotManager.drawMinimap(widget.width, widget.height, drawY, drawX, -124, RenderSlot.renderer);
                        ModelLoader.flagsTable[boundsIndex] = true;
                        RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        continue;
                    }
                    // The debug text block is drawn right-aligned at the widget's right edge, one
                    // line every 15 then 12 pixels from drawY + 15.
                    if (widget.contentType == DebugContent.id) {
                        if (!DebugFlags.showFps && !EntityUpdater.showStats) {
                            continue;
                        }
                        int textRight = widget.width + drawX;
                        if (AbstractRenderer.showBounds) {
                            if (highlight) {
                                RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                            } else {
                                BoundsOutline.draw((byte) -75, outlineBottom, outlineX, outlineRight, outlineY);
                            }
                        }
                        int textY = 15 + drawY;
                        if (DebugFlags.showFps) {
                            int fpsColor = -256;
                            // The fps text uses -256 normally and -65536 below 20 frames per
                            // second.
                            if (FrameTimer.fps < 20) {
                                fpsColor = -65536;
                            }
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, fpsColor, "Fps:" + FrameTimer.fps);
                            textY += 15;
                            Runtime runtime = Runtime.getRuntime();
                            // Used heap in KB is total minus free memory divided by 1024,
                            // truncated to int.
                            int memoryKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                            int memoryColor = -256;
                            // Above 98304 KB (96 MB) the memory line turns -65536. If forceCollect
                            // is set, caches are cleared and System.gc is requested ten times
                            // before memory is measured again.
                            if (memoryKb > 98304) {
                                if (MemoryFlags.forceCollect) {
                                    CacheCleaner.clearAll(-1);
                                    for (int attempt = 0; attempt < 10; attempt++) {
                                        System.gc();
                                    }
                                    memoryKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
                                    // The chat warning is sent only when the second measurement is
                                    // still above 65536 KB, which is the 64 MB in the message.
                                    if (memoryKb > 65536) {
                                        ChatBox.addMessage(-126, 4,
                                                "WARNING: Memory usage over 64MB! Please inform whoever is responsible for the content/area you are using/in.");
                                    }
                                }
                                memoryColor = -65536;
                            }
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, memoryColor, "Mem:" + memoryKb + "k");
                            textY += 15;
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, -256,
                                    "In:" + InboundStats.bytesPerSecond + "B/s Out:" + OutboundStats.bytesPerSecond + "B/s");
                            textY += 15;
                            int offheapKb = RenderSlot.renderer.getPadding() / 1024;
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, offheapKb <= 65536 ? -256 : -65536,
                                    "Offheap:" + offheapKb + "k");
                            textY += 15;
                            int total = 0;
                            int loaded = 0;
                            int completed = 0;
                            // Sums revision, status and pending counts over the 37
                            // PacketHandler.buffers slots, skipping null ones.
                            for (int cache = 0; cache < 37; cache++) {
                                if (PacketHandler.buffers[cache] != null) {
                                    total += PacketHandler.buffers[cache].getRevision(false);
                                    loaded += PacketHandler.buffers[cache].getStatus(false);
                                    completed += PacketHandler.buffers[cache].getPendingCount((byte) -122);
                                }
                            }
                            // total must be non-zero here; a zero total makes both divisions throw
                            // ArithmeticException, which the catch wraps. loadedPercent is in
                            // hundredths of a percent, for example 450 of 600 gives 7500.
                            int completedPercent = completed * 100 / total;
                            int loadedPercent = loaded * 10000 / total;
                            String cacheText = "Cache:" + RenderUtil2.formatLong(7, 0, 2, loadedPercent, true) + "% ("
                                    + completedPercent + "%)";
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, -256, cacheText);
                            textY += 12;
                        }
                        if (ParticleLimits.limit > 0) {
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, -256,
                                    "Particles: " + ParticleCounter.active + " / " + ParticleLimits.limit);
                        }
                        // This step runs whether or not the particle line was drawn, so the lines
                        // below keep a fixed position.
                        textY += 12;
                        if (EntityUpdater.showStats) {
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, -256,
                                    "Polys: " + RenderSlot.renderer.takePendingFlags() + " Models: " + RenderSlot.renderer.takePendingCount());
                            textY += 12;
                            SharedHolder.defaultFont.drawRight(textY, textRight, (byte) 125, -1, -256,
                                    "Ls: " + LightCounts.sources + " La: " + MapLabels.activeCount + " NPC: " + CollisionRouteState.counter
                                            + " Pl: " + ClientTables.playerCount);
                            // The counters are reset right after they are shown, so each frame
                            // shows fresh counts.
                            DebugCounters.reset(0);
                            textY += 12;
                        }
                        ModelLoader.flagsTable[boundsIndex] = true;
                        continue;
                    }
                }

                // Containers draw their contents before the redraw check below, so children are
                // visited even when this widget's own slot is not redrawn.
                if (widget.type == 0) {
                    if (widget.contentType == ViewportContent.id && RenderSlot.renderer.isOffscreen()) {
                        // Offscreen renderers open a sub-viewport for this content type; the
                        // matching flushFrame below must stay paired with it.
                        RenderSlot.renderer.beginSubViewport(drawX, drawY, widget.width, widget.height);
                    }
                    // First pass: widgets in the same array whose parent is this widget's uid.
                    // Second pass: the widget's own children array. Both are offset by scroll and
                    // get the child clip and this widget's boundsIndex.
                    drawWidgetTree(highlight, childTop, childLeft, -123, widget.uid, childBottom, widgets, -widget.scrollY + drawY, boundsIndex, -widget.scrollX + drawX, childRight);
                    if (widget.children != null) {
                        drawWidgetTree(highlight, childTop, childLeft, -125, widget.uid, childBottom, widget.children, -widget.scrollY + drawY, boundsIndex,
                                drawX + -widget.scrollX, childRight);
                    }
                    // A sub-interface attached under this uid in Context.activeNodes is drawn into
                    // the same clip and bounds slot.
                    GameStateHelper subInterface = (GameStateHelper) Context.activeNodes.get(122, widget.uid);
                    if (subInterface != null) {
                        IdleInputStream.drawSprite(childTop, childBottom, childLeft, drawY, drawX, -1, boundsIndex, childRight, subInterface.slotIndex);
                    }
                    if (widget.contentType == ViewportContent.id && RenderSlot.renderer.isOffscreen()) {
                        RenderSlot.renderer.flushFrame();
                    }
                    RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                }

                // Own drawing happens only when this slot is flagged in ComponentState.lastFlags
                // or RedrawState.fullRedrawCycles is above 1.
                if (!ComponentState.lastFlags[boundsIndex] && RedrawState.fullRedrawCycles <= 1) {
                    continue;
                }

                if (widget.type == 3) {
                    // Alpha 0 uses the colour as given with mode 0. Otherwise the top byte is
                    // replaced by 255 minus alpha and mode 1 is used; Java keeps only the low five
                    // bits of a shift count, so these shifts are by 24. Example: alpha 128 gives
                    // top byte 127.
                    if (alpha == 0) {
                        if (widget.filled) {
                            RenderSlot.renderer.fillRect(drawX, drawY, widget.width, widget.height, widget.color, 0);
                        } else {
                            RenderSlot.renderer.drawRect(drawX, drawY, widget.width, widget.height, widget.color, 0);
                        }
                    } else if (!widget.filled) {
                        RenderSlot.renderer.drawRect(drawX, drawY, widget.width, widget.height,
                                widget.color & 0xffffff | -(0xff & alpha) + 255 << 827853496, 1);
                    } else {
                        RenderSlot.renderer.fillRect(drawX, drawY, widget.width, widget.height,
                                255 - (0xff & alpha) << -1989540232 | 0xffffff & widget.color, 1);
                    }
                    if (AbstractRenderer.showBounds) {
                        if (highlight) {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                        } else {
                            BoundsOutline.draw((byte) -102, outlineBottom, outlineX, outlineRight, outlineY);
                        }
                    }
                } else if (widget.type == 4) {
                    // Text widgets wait for their font; while it is missing, the widget is flagged
                    // through StreamSortUtil once ReferenceCache is ready.
                    BaseRenderer font = widget.getFont((byte) 119, RenderSlot.renderer);
                    if (font == null) {
                        if (ReferenceCache.ready) {
                            StreamSortUtil.flagVisible((byte) -99, widget);
                        }
                        continue;
                    }
                    int color = widget.color;
                    String text = widget.text;
                    // An item reference replaces the text with the item name, or "null" when it
                    // has none. A coloured name plus " x" and the formatted count is used when the
                    // item stacks or the amount is not 1, except when the amount is -1.
                    if (widget.itemId != -1) {
                        NpcDefinition item = ModelCache.definitions.loadLocDefinition(widget.itemId, 25928);
                        text = item.name;
                        if (text == null) {
                            text = "null";
                        }
                        if ((item.stackType == 1 || widget.itemAmount != 1) && widget.itemAmount != -1) {
                            text = "<col=ff9040>" + text + "</col> x" + ResourceLoader.formatCount(widget.itemAmount, false);
                        }
                    }
                    // A linked id overrides both the text and the item name with the subtitle
                    // text, or an empty string when none is returned.
                    if (widget.linkedId != -1) {
                        text = MidiPlayer.getSubtitleText(widget.linkedId, -121);
                        if (text == null) {
                            text = "";
                        }
                    }
                    // The widget taking keyboard input shows the current input buffer, escaped so
                    // markup in the input is not applied.
                    if (PacketHandler.inputWidget == widget) {
                        text = ToneCurve.escapeMarkup(false, TextBuffer.value);
                        color = widget.color;
                    }
                    if (ClipFlags.clipContents) {
                        RenderSlot.renderer.intersectClip(drawX, drawY, widget.width + drawX, widget.height + drawY);
                    }
                    // The shadow colour and text colour both get top byte 255 minus alpha (shift
                    // counts again reduce to 24). -1 is passed as the shadow argument when
                    // textShadow is off.
                    font.drawText(widget.textShadow ? -(0xff & alpha) + 255 << -790817960 : -1, widget.width, -1, drawX, text,
                            0, null, widget.height, drawY, widget.textLineHeight, color | -(0xff & alpha) + 255 << 311133240,
                            widget.textHorizontalAlign, AffineMatrix.sprites, widget.textVerticalAlign, widget.textMode, 0, null);
                    if (ClipFlags.clipContents) {
                        RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                    }
                    // Blank text gets no outline at all.
                    if (text.trim().length() <= 0) {
                        continue;
                    }
                    // With clipContents, the outline is the widget box; otherwise it is the
                    // measured text box computed below.
                    if (ClipFlags.clipContents) {
                        if (!AbstractRenderer.showBounds) {
                            continue;
                        }
                        if (!highlight) {
                            BoundsOutline.draw((byte) -125, outlineBottom, outlineX, outlineRight, outlineY);
                        } else {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                        }
                        continue;
                    }
                    GlyphFont metrics = FaceKeys.loadFont(13, widget.fontId, RenderSlot.renderer);
                    int textWidth = metrics.measureMaxWidth(AffineMatrix.sprites, text, true, widget.width);
                    int textHeight = metrics.computeBlockHeight(AffineMatrix.sprites, widget.textLineHeight, (byte) 54, widget.width, text);
                    if (!AbstractRenderer.showBounds) {
                        continue;
                    }
                    if (highlight) {
                        RegionCache.fillRegion(drawY, textWidth + drawX, 8963, drawX, drawY + textHeight);
                    } else {
                        BoundsOutline.draw((byte) -101, textHeight + drawY, drawX, drawX + textWidth, drawY);
                    }
                } else if (widget.type == 5) {
                    // A negative sizeFlags selects sprite drawing; any other value draws a tiled
                    // fill from getFill.
                    if (widget.sizeFlags < 0) {
                        Drawable sprite;
                        // Sprite source in priority order: an item model when itemId is set, then
                        // the widget's own sprite when linkedId is -1, otherwise a video frame for
                        // linkedId.
                        if (widget.itemId != -1) {
                            ModelBuilder4 appearance = widget.usePlayerAppearance ? PlayerState.localPlayer.model : null;
                            sprite = ModelCache.definitions.lookupModel(widget.borderThickness, widget.itemAmount, widget.shadowColor | 0xff000000,
                                    (byte) 104, RenderSlot.renderer, widget.itemId, widget.itemStackMode, appearance);
                        } else if (widget.linkedId == -1) {
                            sprite = widget.getSprite(0, RenderSlot.renderer);
                        } else {
                            sprite = TextCodec.getVideoFrame(-129, RenderSlot.renderer, widget.linkedId);
                        }
                        if (sprite == null) {
                            if (ReferenceCache.ready) {
                                StreamSortUtil.flagVisible((byte) -126, widget);
                            }
                        } else {
                            // The sprite's size here is its padded size.
                            int spriteWidth = sprite.getPaddedWidth();
                            int spriteHeight = sprite.getPaddedHeight();
                            // The tint's top byte is 255 minus alpha and its low 24 bits are the
                            // widget colour, or 16777215 when the colour is 0.
                            int tint = 255 + -(0xff & alpha) << 571668344
                                    | (widget.color != 0 ? 0xffffff & widget.color : 16777215);
                            // Tiled sprites are clipped to the widget. Unrotated tiling uses the
                            // tinted overload only when colour or alpha is set.
                            if (widget.tiled) {
                                RenderSlot.renderer.intersectClip(drawX, drawY, drawX + widget.width, drawY + widget.height);
                                if (widget.rotation == 0) {
                                    if (widget.color != 0 || alpha != 0) {
                                        sprite.drawTiled(drawX, drawY, widget.width, widget.height, 0, tint, 1);
                                    } else {
                                        sprite.drawTiled(drawX, drawY, widget.width, widget.height);
                                    }
                                } else {
                                    // Rotated tiling rounds up to whole tiles, for example width
                                    // 100 with sprite 32 gives (99 + 32) / 32 = 4 columns. Each
                                    // tile is rotated around its own centre.
                                    int columns = (widget.width - 1 + spriteWidth) / spriteWidth;
                                    int rows = (spriteHeight + (-1 + widget.height)) / spriteHeight;
                                    for (int column = 0; column < columns; column++) {
                                        for (int row = 0; row < rows; row++) {
                                            if (widget.color != 0) {
                                                sprite.drawRotated(column * spriteWidth + drawX + spriteWidth / 2.0F,
                                                        spriteHeight / 2.0F + (drawY + spriteHeight * row), 4096,
                                                        widget.rotation, 0, tint, 1);
                                            } else {
                                                sprite.drawRotated(spriteWidth / 2.0F + (column * spriteWidth + drawX),
                                                        drawY + spriteHeight * row + spriteHeight / 2.0F, 4096,
                                                        widget.rotation);
                                            }
                                        }
                                    }
                                }
                                RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                            } else if (widget.color == 0 && alpha == 0) {
                                if (widget.rotation != 0) {
                                    // The scale argument is 4096 times widget width over sprite
                                    // width, for example 64 over 32 gives 8192.
                                    sprite.drawRotated(drawX + widget.width / 2.0F, drawY + widget.height / 2.0F,
                                            4096 * widget.width / spriteWidth, widget.rotation);
                                } else if (widget.width != spriteWidth || widget.height != spriteHeight) {
                                    sprite.drawScaled(drawX, drawY, widget.width, widget.height);
                                } else {
                                    sprite.draw(drawX, drawY);
                                }
                            } else if (widget.rotation != 0) {
                                sprite.drawRotated(drawX + widget.width / 2.0F, widget.height / 2.0F + drawY,
                                        4096 * widget.width / spriteWidth, widget.rotation, 0, tint, 1);
                            } else if (spriteWidth != widget.width || widget.height != spriteHeight) {
                                sprite.drawScaled(drawX, drawY, widget.width, widget.height, 0, tint, 1);
                            } else {
                                sprite.drawTinted(drawX, drawY, 0, tint, 1);
                            }
                        }
                    } else {
                        widget.getFill(458233568, ModelEntity2.sharedDispatcher, PreviewFactory.fills)
                                .drawTiled(drawY, RenderSlot.renderer, 0, widget.scrollTextureX << -482347677, 0, widget.width, (byte) 20,
                                        widget.height, widget.scrollTextureY << -569623005, drawX);
                    }
                    if (AbstractRenderer.showBounds) {
                        if (!highlight) {
                            BoundsOutline.draw((byte) -40, outlineBottom, outlineX, outlineRight, outlineY);
                        } else {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                        }
                    }
                } else if (widget.type == 6) {
                    // The shared model transform is reset first, so each model widget starts from
                    // an identity transform before its own rotation and offset.
                    NpcLoader.modelTransform.reset();
                    ModelData2 noAnimation = null;
                    Model model = null;
                    int centerOffset = 0;
                    // Model source by case. With no item: modelType 5 takes a player from
                    // Deque.entries, types 8 and 9 take a head model from a definition, and any
                    // other type uses the widget's own model, animated if animationId is set. With
                    // an item, the variant for itemAmount is used.
                    if (widget.itemId == -1) {
                        if (widget.modelType != 5) {
                            if (widget.modelType != 8 && widget.modelType != 9) {
                                if (widget.animationId == -1) {
                                    model = widget.getModel(-1, KitResources.kits, -1, 2048, TypeLoaders.npcTypes, 0, -1, CacheRegistry.sequences,
                                            ModelCache.definitions, RenderDefs.loader, BitFlags2.mediaCache, noAnimation, null,
                                            PlayerState.localPlayer.model, RenderSlot.renderer);
                                    if (model == null && ReferenceCache.ready) {
                                        StreamSortUtil.flagVisible((byte) -114, widget);
                                    }
                                } else {
                                    AnimationSequence animation = CacheRegistry.sequences.get(widget.animationId, 0);
                                    model = widget.getModel(widget.frameIndex, KitResources.kits, widget.frameStep, 2048,
                                            TypeLoaders.npcTypes, widget.frameCycle, -1, CacheRegistry.sequences, ModelCache.definitions,
                                            RenderDefs.loader, BitFlags2.mediaCache, noAnimation, animation, PlayerState.localPlayer.model,
                                            RenderSlot.renderer);
                                    if (model == null && ReferenceCache.ready) {
                                        StreamSortUtil.flagVisible((byte) -120, widget);
                                    }
                                }
                            } else {
                                NpcDefinition npc = ModelCache.definitions.loadLocDefinition(widget.modelId, 25928);
                                AnimationSequence animation = widget.animationId != -1 ? CacheRegistry.sequences.get(widget.animationId, 0) : null;
                                if (npc != null) {
                                    ModelBuilder4 appearance = widget.usePlayerAppearance ? PlayerState.localPlayer.model : null;
                                    model = npc.getHeadModel(animation, widget.modelType == 9, 0, RenderSlot.renderer, widget.frameIndex,
                                            2048, widget.frameCycle, widget.modelKey, appearance, widget.frameStep);
                                }
                            }
                        } else {
                            int modelId = widget.modelId;
                            // The player slot is used only for ids 0 to 2047. It must be the local
                            // player or match modelKey through a hash of the display name.
                            if (modelId >= 0 && modelId < 2048) {
                                SceneEntity player = Deque.entries[modelId];
                                AnimationSequence animation = widget.animationId == -1 ? null : CacheRegistry.sequences.get(widget.animationId, 0);
                                if (player != null
                                        && (modelId == PlayerIndex.local || ScaledTexture.hashString(-112, player.displayName) == widget.modelKey)) {
                                    model = player.model.buildModel(-1, RenderDefs.loader, animation, null, 0, widget.frameIndex, 0,
                                            ModelCache.definitions, TypeLoaders.npcTypes, 0, widget.frameCycle, widget.frameStep,
                                            BitFlags2.mediaCache, CacheRegistry.sequences, null, null, KitResources.kits, 2048,
                                            true, RenderSlot.renderer, 0);
                                }
                            }
                        }
                    } else {
                        NpcDefinition item = ModelCache.definitions.loadLocDefinition(widget.itemId, 25928);
                        if (item != null) {
                            NpcDefinition variant = item.getVariant((byte) -90, widget.itemAmount);
                            AnimationSequence animation = widget.animationId != -1 ? CacheRegistry.sequences.get(widget.animationId, 0) : null;
                            ModelBuilder4 appearance = widget.usePlayerAppearance ? PlayerState.localPlayer.model : null;
                            model = variant.buildModel(RenderSlot.renderer, appearance, animation, widget.frameIndex,
                                    widget.frameCycle, 93, 1, 2048, widget.frameStep);
                            if (model != null) {
                                // Item models are shifted vertically by half of the negated
                                // getRotation value; the shift count reduces to 1.
                                centerOffset = -model.getRotation() >> -1398899871;
                            } else {
                                StreamSortUtil.flagVisible((byte) -112, widget);
                            }
                        }
                    }
                    if (model != null) {
                        int scaleX;
                        // Scale is 512 when there is no base size, otherwise size times 512 over
                        // the base size (the shift count reduces to 9). Example: width 64,
                        // baseWidth 32 give 1024.
                        if (widget.baseWidth <= 0) {
                            scaleX = 512;
                        } else {
                            scaleX = (widget.width << 1746757257) / widget.baseWidth;
                        }
                        int scaleY;
                        if (widget.baseHeight <= 0) {
                            scaleY = 512;
                        } else {
                            scaleY = (widget.height << 1123654409) / widget.baseHeight;
                        }
                        int centerX = widget.width / 2 + drawX;
                        int centerY = widget.height / 2 + drawY;
                        // Perspective models move the centre by the model offset times scale over
                        // 512; for example offset 10 at scale 1024 adds 20.
                        if (!widget.orthographic) {
                            centerY += widget.modelOffsetY * scaleY >> 1573214665;
                            centerX += scaleX * widget.modelOffsetX >> 212673129;
                        }
                        // The projection is reset and set as the camera, centred on the widget,
                        // and the depth buffer is cleared so earlier models do not hide this one.
                        CameraMatrices.projection.reset();
                        RenderSlot.renderer.setCamera(CameraMatrices.projection);
                        RenderSlot.renderer.setProjection(centerX, centerY, scaleX, scaleY);
                        RenderSlot.renderer.clearDepthBuffer();
                        // Depth testing is turned off for modelHighDetail widgets and turned back
                        // on after drawing, so the flag must stay the same between both checks.
                        if (widget.modelHighDetail) {
                            RenderSlot.renderer.setDepthTest(false);
                        }
                        if (widget.orthographic) {
                            NpcLoader.modelTransform.setDepth(widget.rotationX);
                            NpcLoader.modelTransform.rotateZ(widget.rotationZ);
                            NpcLoader.modelTransform.rotateY(widget.rotationY);
                            NpcLoader.modelTransform.fillRect(widget.modelOffsetX, widget.modelOffsetY, widget.modelOffsetZ);
                        } else {
                            // Perspective mode derives the y and z camera offsets from zoom and
                            // the sin and cos tables indexed by rotationX, then applies rotations
                            // and the camera offsets to the transform.
                            int pitchOffsetY = (widget.zoom << -1203949630) * TrigTables.sinTable[widget.rotationX << 603995075]
                                    >> 727073710;
                            int pitchOffsetZ = (widget.zoom << 690867906) * TrigTables.cosTable[widget.rotationX << -2050951293]
                                    >> -1261492146;
                            NpcLoader.modelTransform.setRotation(-widget.rotationY << 1032173187);
                            NpcLoader.modelTransform.rotateZ(widget.rotationZ << -942325373);
                            NpcLoader.modelTransform.fillRect(widget.cameraOffsetX << 1442978274,
                                    pitchOffsetY + (widget.cameraOffsetY << 742094690) + centerOffset,
                                    (widget.cameraOffsetY << 852828514) + pitchOffsetZ);
                            NpcLoader.modelTransform.rotateX(widget.rotationX << 122179939);
                        }
                        // animate runs after the transform is complete and before the model is
                        // attached.
                        widget.animate(-99, Dialog.clientCycle, NpcLoader.modelTransform, RenderSlot.renderer, model);
                        if (ClipFlags.clipContents) {
                            RenderSlot.renderer.intersectClip(drawX, drawY, widget.width + drawX, widget.height + drawY);
                        }
                        if (!widget.orthographic) {
                            // modelAltMode attaches with the zoom value, shifted in perspective
                            // mode, and draws no particles. The other path draws the widget's
                            // particle system when it has one.
                            if (widget.modelAltMode) {
                                model.attachModelWith(NpcLoader.modelTransform, null, widget.zoom << -1844616158, 1);
                            } else {
                                model.attachModelAt(NpcLoader.modelTransform, null, 1);
                                if (widget.particles != null) {
                                    RenderSlot.renderer.drawParticles(widget.particles.getRoot());
                                }
                            }
                        } else if (widget.modelAltMode) {
                            model.attachModelWith(NpcLoader.modelTransform, null, widget.zoom, 1);
                        } else {
                            model.attachModelAt(NpcLoader.modelTransform, null, 1);
                            if (widget.particles != null) {
                                RenderSlot.renderer.drawParticles(widget.particles.getRoot());
                            }
                        }
                        if (ClipFlags.clipContents) {
                            RenderSlot.renderer.setClipRect(clipLeft, clipTop, clipRight, clipBottom);
                        }
                        if (widget.modelHighDetail) {
                            RenderSlot.renderer.setDepthTest(true);
                        }
                    }
                    if (AbstractRenderer.showBounds) {
                        if (!highlight) {
                            BoundsOutline.draw((byte) -54, outlineBottom, outlineX, outlineRight, outlineY);
                        } else {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                        }
                    }
                } else if (widget.type == 9) {
                    // Line widgets run from the top-left to the bottom-right corner, or from the
                    // bottom-left to the top-right when lineMirrored is set.
                    int endY;
                    int endX;
                    int startY;
                    int startX;
                    if (!widget.lineMirrored) {
                        endY = drawY + widget.height;
                        endX = widget.width + drawX;
                        startY = drawY;
                        startX = drawX;
                    } else {
                        endX = widget.width + drawX;
                        endY = drawY;
                        startX = drawX;
                        startY = widget.height + drawY;
                    }
                    // A width of 1 uses drawLine; any other width uses drawThickLine.
                    if (widget.lineWidth != 1) {
                        RenderSlot.renderer.drawThickLine(startX, startY, endX, endY, widget.color, widget.lineWidth, 0);
                    } else {
                        RenderSlot.renderer.drawLine(startX, startY, endX, endY, widget.color, 0);
                    }
                    if (AbstractRenderer.showBounds) {
                        if (!highlight) {
                            BoundsOutline.draw((byte) -36, outlineBottom, outlineX, outlineRight, outlineY);
                        } else {
                            RegionCache.fillRegion(outlineY, outlineRight, 8963, outlineX, outlineBottom);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "fh.M(" + highlight + ',' + clipTop + ',' + clipLeft + ',' + check + ',' + parentId + ',' + clipBottom + ','
                            + (widgets != null ? "{...}" : "null") + ',' + offsetY + ',' + rectIndex + ',' + offsetX
                            + ',' + clipRight + ')');
        }
    }

    /**
     * Redraws, for every visible row and column, the grid cells whose ConfigDefinition.ids entry
     * equals ComponentBase.defaultScale. Rows and columns are first offset by
     * RenderState.minHeight and MapOffset.column and wrapped through CacheRegistry.wrapIndex.
     */
    static final void drawTiles(int i) {
        try {
            tickCount2++;
            for (int row = 0; row < ViewRows.spareCount; row++) {
                // Row start in the flat tile arrays: the wrapped row times ViewGrid.columns; the
                // tile index below adds the wrapped column.
                int rowBase = CacheRegistry.wrapIndex(RenderState.minHeight + row, ViewRows.spareCount, -441893025) * ViewGrid.columns;
                for (int column = 0; column < ViewGrid.columns; column++) {
                    int tile = rowBase - -CacheRegistry.wrapIndex(column + MapOffset.column, ViewGrid.columns, -441893025);
                    // A matching cell is drawn at screen cell (column, row), scaled by
                    // RadixParser.pendingCount across and InterpolationTable.mode down.
                    if (ComponentBase.defaultScale == ConfigDefinition.ids[tile])
                        TargetGrid.targets[tile].drawRegion(0, 0, RadixParser.pendingCount, InterpolationTable.mode, column * RadixParser.pendingCount, row * InterpolationTable.mode, true, true);
                }
            }

            int guard = 60 / ((-67 - i) / 34);
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.A(" + i + ')');
        }
    }

    /**
     * Creates an empty texture for the content: dataWidth is passed as the texture's y size and
     * height as its x size. stripAlpha picks OpaqueFormat instead of TranslucentFormat. Padding
     * starts at zero.
     */
    SceneRenderer3(RenderContext renderer, int height, int dataWidth, boolean stripAlpha) {
        try {
            this.padRight = 0;
            this.padBottom = 0;
            this.height = height;
            this.width = dataWidth;
            this.renderer = renderer;
            pixelBuffer = renderer.createTexture(TextureTargets.standard, dataWidth, (byte) -89, height,
                    (stripAlpha ? OpaqueFormat.format : TranslucentFormat.format));
            pixelBuffer.configure(true, true, true);
            // The mismatch flags compare the size the texture actually got with the size
            // requested; the draw methods read them for filtering and tiling.
            sizeMismatch = height != pixelBuffer.getWidth(false);
            heightMismatch = pixelBuffer.getHeight(-7840) != dataWidth;
            // Wrap tiling along an axis needs an exact size match on that axis and supportsWrap,
            // so either failing falls back to per-quad tiling.
            fitsWidth = ((sizeMismatch) || !pixelBuffer.supportsWrap(15501)) ? false : true;
            fitsHeight = (heightMismatch || !pixelBuffer.supportsWrap(15501)) ? false : true;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.<init>(" + (renderer != null ? "{...}" : "null") + ','
                            + height + ',' + dataWidth + ',' + stripAlpha + ')');
        }
    }

    /**
     * Creates the texture from existing pixels. The width and height passed as the next powers of
     * two are handed to createTextureFromPixels with the content size. The flags are then derived
     * as in the other constructor.
     */
    SceneRenderer3(RenderContext renderer, int height, int width, int[] pixels, int nextPowerOfTwoWidth, int nextPowerOfTwoHeight) {
        try {
            this.padRight = 0;
            this.padBottom = 0;
            this.height = height;
            this.renderer = renderer;
            this.width = width;
            pixelBuffer = renderer.createTextureFromPixels(false, nextPowerOfTwoWidth, width, height, pixels, -105, nextPowerOfTwoHeight);
            pixelBuffer.configure(true, true, true);
            // When the texture comes out larger than the content, these flags are set; filtering
            // requests are then ignored and tiling draws separate quads.
            sizeMismatch = height != pixelBuffer.getWidth(false);
            heightMismatch = width != pixelBuffer.getHeight(-7840);
            fitsWidth = ((sizeMismatch) || !pixelBuffer.supportsWrap(15501)) ? false : true;
            fitsHeight = (heightMismatch || !pixelBuffer.supportsWrap(15501)) ? false : true;
        } catch (RuntimeException exception) {
            throw ErrorWrapper.wrap(exception,
                    "fh.<init>(" + (renderer != null ? "{...}" : "null") + ','
                            + height + ',' + width + ','
                            + (pixels != null ? "{...}" : "null") + ','
                            + nextPowerOfTwoWidth + ',' + nextPowerOfTwoHeight + ')');
        }
    }

    static {
        // Each row holds four entries, mostly 0 to 6 with -1 in some slots; nothing in this class
        // reads the table.
        rotationTable = (new int[][]{{0, 1, 2, 3}, {1, -1, -1, 0},
                {-1, 2, -1, 0}, {-1, 0, -1, 2},
                {0, 1, -1, 2}, {1, 2, -1, 0},
                {-1, 4, -1, 1}, {-1, 3, 4, -1},
                {-1, 0, 2, -1}, {-1, -1, 2, 0},
                {0, 2, 5, 3}, {0, -1, 6, -1},
                {0, 1, 2, 3}});
        rotationIndex = -1;
        // Four entries alternating 0 with -1 and 1.
        directionDeltas = (new int[]{0, -1, 0, 1});
    }
}
