/*
 * Implements a CPU renderer that draws into an int ARGB pixel array paired with a float depth
 * array. Those arrays come either from a per-canvas surface or from an off-screen target installed
 * by setRenderTarget and removed by resetTarget. Canvases must be registered with addCanvas before
 * attachCanvas can select one; repaintRegions and scroll then paint the surface onto the canvas's
 * Graphics. Most 2D primitives share one clip rectangle and a mode in which 0 copies, 1 blends by
 * the colour's alpha and 2 adds with per-channel saturation. 3D helpers project through the
 * AffineMatrix camera using the origin and scales from setProjection, and hand triangles to the
 * rasterizer of a per-thread Factory context bound with bindContext.
 */
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

final class SoftwareRenderer extends RenderBase {
    /** The left end cap of the message box header (SceneHelper2.drawMessageBox; mirrored, Viewport.activeHandle is the right one). */
    static Drawable headerLeftCap;
    /**
     * Surfaces keyed by canvas.hashCode(). addCanvas and resizeCanvas insert into this ring,
     * attachCanvas and detachCanvas look up in it, and flush drops the whole ring.
     */
    private NodeRing2 canvasSurfaces = new NodeRing2(4);
    /**
     * Surface of the attached canvas. attachCanvas sets it together with canvas, and resetTarget
     * reads its pixels and size to restore drawing after an off-screen target.
     */
    Renderer currentSurface;
    /**
     * Canvas currently painted to by repaintRegions and scroll; null while detached.
     */
    private Canvas canvas;
    /**
     * Canvas size captured on attach or resize; scroll passes this full height, and canvasWidth,
     * to the surface's paint in a single call.
     */
    private int canvasHeight;

    final boolean isFogEnabled() {
        return false;
    }

    /**
     * Draws one particle face centred on (screenX, screenY) at the given depth. A face with
     * texture id -1 becomes an alpha-blended disc of radius size. Otherwise the texture's sprite
     * is fetched from textureCache, built once from getSpritePixels, and drawn as a square
     * 2*size+1 pixels wide. For example, a size of 3 gives a 7-pixel sprite that starts 3 pixels
     * left of and above the centre.
     */
    private final void drawSprite(Triangle face, int screenX, int screenY, int depth, int size) {
        int textureIndex = face.textureId;
        int renderSize = size;
        int scaledSize = size << 1;
        if (textureIndex == -1) {
            // The untextured fallback always uses draw mode 1, so face.color's alpha byte controls
            // its transparency.
            this.drawDisc(screenX, screenY, depth, renderSize, face.color, 1);
            return;
        }
        // currentTextureId remembers the last texture resolved here or in drawBillboard, so runs
        // of faces sharing a texture skip the cache lookup entirely.
        if (this.currentTextureId != textureIndex) {
            Drawable cachedBuffer = (Drawable) this.textureCache.get((byte) 109, textureIndex);
            if (cachedBuffer == null) {
                int[] rgbPixels = this.getSpritePixels(textureIndex);
                // Texture pixels that have not loaded yet make this face draw nothing for now; a
                // later frame retries the lookup.
                if (rgbPixels == null) {
                    return;
                }
                // The sprite's extent must match the array size chosen in getSpritePixels: 64 for
                // small textures or while skinning is enabled, and textureSize otherwise.
                int textureExtent = this.usesSmallTexture(textureIndex) ? 64 : this.textureSize;
                cachedBuffer = this.createSprite(rgbPixels, -37, textureExtent, textureExtent, textureExtent, 0);
                this.textureCache.put(textureIndex, 16337, cachedBuffer);
            }

            this.currentTextureId = textureIndex;
            this.currentTexture = cachedBuffer;
        }

        // The extra pixel makes the sprite cover centre-size through centre+size inclusive,
        // matching the disc fallback's extent.
        scaledSize++;
        ((SpanRasterizer) this.currentTexture).drawScaled(
                screenX - renderSize,
                screenY - renderSize,
                depth,
                scaledSize,
                scaledSize,
                0,
                face.color,
                1,
                1
        );
    }

    /**
     * Reads the low 16 bits of the averageColor field of the definition for this id.
     */
    final int getModelVertexCount(int modelId) {
        return super.graphics.getDefinition(modelId, -76).averageColor & 0xFFFF;
    }

    /**
     * Redirects all drawing to an off-screen SoftwareTarget, using its pixel and depth arrays
     * directly. savedDepth is left untouched so that resetTarget can return to the canvas depth
     * buffer. refreshContexts then resets the clip to the target's full size.
     */
    final void setRenderTarget(RenderTarget source) {
        SoftwareTarget softwareTarget = (SoftwareTarget) source;
        this.bufferWidth = softwareTarget.width;
        this.bufferHeight = softwareTarget.height;
        this.pixelBuffer = softwareTarget.pixels;
        this.activeSource = softwareTarget;
        this.depthWidth = softwareTarget.width;
        this.depthHeight = softwareTarget.height;
        this.depthBuffer = softwareTarget.depth;
        this.refreshContexts();
    }

    final WorldInitializer interpolate(WorldInitializer a, WorldInitializer b, float c, WorldInitializer scratch) {
        return null;
    }

    /**
     * Stores the screen point where the view axis lands and the X and Y projection scales. The
     * clip cache is rebuilt afterwards because its thresholds are stored relative to this origin.
     */
    final void setProjection(int centerX, int centerY, int scaleX, int scaleY) {
        this.originX = centerX;
        this.originY = centerY;
        this.projScaleX = scaleX;
        this.projScale = scaleY;
        this.updateClipCache();
    }

    final void setCamera(Rasterizer camera) {
        this.camera = (AffineMatrix) camera;
    }

    final void flushFrame() {
        // no-op
    }

    final void setClearColor(WorldInitializer color) {
        // no-op
    }

    final boolean isEnabled() {
        return false;
    }

    /**
     * Copies each dirty rectangle from the current surface to the canvas, shifting its buffer
     * position by (offsetX, offsetY). Only the first regionCount entries of regions are used. An
     * attached canvas is required; without one this throws IllegalStateException.
     */
    final void repaintRegions(Rectangle[] regions, int regionCount, int offsetX, int offsetY) throws RenderException {
        if (this.canvas == null || this.currentSurface == null) {
            throw new IllegalStateException("off");
        }

        try {
            Graphics graphics = this.canvas.getGraphics();

            for (int i = 0; i < regionCount; i++) {
                Rectangle region = regions[i];
                // A region is skipped when its shifted position starts past the buffer's right or
                // bottom edge, or when it ends at or before the left or top edge.
                if (region.x + offsetX <= this.bufferWidth
                        && region.y + offsetY <= this.bufferHeight
                        && region.x + offsetX + region.width > 0
                        && region.y + offsetY + region.height > 0) {
                    this.currentSurface.paint(-128, region.height, region.y + offsetY, region.x + offsetX, region.y, graphics, region.x, region.width);
                }
            }
        } catch (Exception exception) {
            // Any exception while getting Graphics or painting is swallowed, and a full AWT
            // repaint of the canvas is requested instead.
            this.canvas.repaint();
        }
    }

    final boolean isRetained() {
        return false;
    }

    /**
     * Stores the two intensities and the light direction, each scaled by 65535. The direction is
     * normalised first, so (0, 0, 2) gives lightDirZ = 65535 with X and Y both zero.
     */
    final void setSun(int shadowFactor, float lightYaw, float lightPitch, float lightDirX, float lightDirY, float lightDirZ) {
        this.ambientIntensity = (int) (lightYaw * 65535.0F);
        this.contrastIntensity = (int) (lightPitch * 65535.0F);
        float lightLength = (float) Math.sqrt(lightDirX * lightDirX + lightDirY * lightDirY + lightDirZ * lightDirZ);
        this.lightDirX = (int) (lightDirX * 65535.0F / lightLength);
        this.lightDirY = (int) (lightDirY * 65535.0F / lightLength);
        this.lightDirZ = (int) (lightDirZ * 65535.0F / lightLength);
    }

    /**
     * Fills width pixels of row y starting at startX after clipping the row and both ends; a width
     * clipped to zero or below draws nothing because the loops never run. mask 0 copies and 1
     * blends by the colour's alpha, falling back to a copy at alpha 255. mask 2 adds with
     * saturation, and any other value throws.
     */
    final void drawHorizontalLine(int startX, int y, int width, int color, int mask) {
        if (y < this.clipTop || y >= this.clipBottom) {
            return;
        }

        // Trimming the left end shortens the run by the same amount, so the right end stays where
        // the caller asked.
        if (startX < this.clipLeft) {
            width -= this.clipLeft - startX;
            startX = this.clipLeft;
        }
        if (startX + width > this.clipRight) {
            width = this.clipRight - startX;
        }

        // The start index is taken after clipping, so every index in the loops lies inside the
        // clip.
        int targetIndex = startX + y * this.bufferWidth;
        int alpha = color >>> 24;
        if (mask == 0 || mask == 1 && alpha == 255) {
            for (int offset = 0; offset < width; offset++) {
                this.pixelBuffer[targetIndex + offset] = color;
            }
            return;
        }

        if (mask == 1) {
            // Red and blue are premultiplied together in one multiply using the 0x00FF00FF mask,
            // green separately, and the alpha goes into the top byte. For white at alpha 128 each
            // channel becomes 0x7F, giving 0x807F7F7F.
            int preMultipliedColor = ((color & 16711935) * alpha >> 8 & 16711935) + ((color & '\uff00') * alpha >> 8 & '\uff00') + (alpha << 24);
            int inverseAlpha = 256 - alpha;
            for (int offset = 0; offset < width; offset++) {
                int existing = this.pixelBuffer[targetIndex + offset];
                // The existing pixel is scaled by 256 - alpha with the same paired-channel trick.
                // Its alpha byte is dropped, so the result carries the source alpha only.
                int blended = ((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00');
                this.pixelBuffer[targetIndex + offset] = preMultipliedColor + blended;
            }
            return;
        }

        if (mask == 2) {
            // Saturating per-channel add.
            for (int offset = 0; offset < width; offset++) {
                int existing = this.pixelBuffer[targetIndex + offset];
                int sum = color + existing;
                int overlap = (color & 16711935) + (existing & 16711935);
                // overlap holds the red and blue sums with their overflow bits at 0x01000000 and
                // 0x100 (the mask 16777472); green's overflow is read from the full sum at
                // 0x10000. Subtracting carry clears those bits, and carry - (carry >>> 8) turns
                // each into 0xFF across its own channel. So blue 0xC0 + 0x80 gives 0xFF instead of
                // wrapping to 0x40.
                int carry = (overlap & 16777472) + (sum - overlap & 65536);
                this.pixelBuffer[targetIndex + offset] = sum - carry | carry - (carry >>> 8);
            }
            return;
        }

        throw new IllegalArgumentException();
    }

    /**
     * Makes a registered canvas the output, or detaches when given null. A canvas never passed to
     * addCanvas is ignored, because its surface lookup returns null and nothing changes. While an
     * off-screen target is active, the canvas is recorded but the live pixel and depth arrays stay
     * on the target until resetTarget.
     */
    final void attachCanvas(Canvas canvas) {
        if (canvas != null) {
            Renderer surface = (Renderer) this.canvasSurfaces.get(126, canvas.hashCode());
            if (surface != null) {
                this.canvas = canvas;
                Dimension size = canvas.getSize();
                this.canvasWidth = size.width;
                this.canvasHeight = size.height;
                this.currentSurface = surface;

                // Only with no target active do the live arrays switch to the canvas surface.
                if (this.activeSource == null) {
                    this.pixelBuffer = surface.pixels;
                    this.bufferWidth = surface.width;
                    this.bufferHeight = surface.height;
                    // The depth buffer is reallocated only when the size changes. The same array
                    // is kept as savedDepth so resetTarget can return to it later.
                    if (this.bufferWidth != this.depthWidth || this.bufferHeight != this.depthHeight) {
                        this.savedDepthWidth = this.depthWidth = this.bufferWidth;
                        this.savedDepthHeight = this.depthHeight = this.bufferHeight;
                        this.savedDepth = this.depthBuffer = new float[this.depthWidth * this.depthHeight];
                    }
                    this.refreshContexts();
                }
            }
        } else {
            this.canvas = null;
            this.currentSurface = null;
            // Without a canvas or target the buffers fall back to a 1x1 size and a null pixel
            // array, and refreshContexts resets the clip to that size.
            if (this.activeSource == null) {
                this.pixelBuffer = null;
                this.bufferHeight = 1;
                this.bufferWidth = 1;
                this.depthHeight = 1;
                this.depthWidth = 1;
                this.refreshContexts();
            }
        }
    }

    /**
     * Sets fog start, colour and end on the calling thread's context only, unlike setFog and
     * pushFog, which change every context. The thread must already be bound with bindContext.
     */
    final void setThreadRenderHints(int fogStart, int fogColor, int fogEnd, int param) {
        Factory context = this.getThreadContext(Thread.currentThread());
        context.fogStart = fogStart;
        context.fogColor = fogColor;
        context.fogEnd = fogEnd;
    }

    /**
     * Resets depths to 2.14748365E9F, the value that drawDisc's depth test compares below and that
     * offsetDepth treats as empty. When the clip covers less than the whole buffer, only the clip
     * rectangle is cleared row by row; otherwise the whole array is filled. Both paths write eight
     * entries per step and then finish the remainder one at a time.
     */
    final void clearDepthBuffer() {
        if (this.clipLeft != 0 || this.clipRight != this.bufferWidth || this.clipTop != 0 || this.clipBottom != this.bufferHeight) {
            int width = this.clipRight - this.clipLeft;
            int height = this.clipBottom - this.clipTop;
            int rowAdvance = this.bufferWidth - width;
            int index = this.clipLeft + this.clipTop * this.bufferWidth;
            int unrolledWidth = width >> 3;
            int remainder = width & 7;
            // index is pre-decremented because each write uses ++index. rowAdvance then skips the
            // columns outside the clip to reach the next row's first clipped entry.
            --index;

            for (int row = -height; row < 0; ++row) {
                if (unrolledWidth > 0) {
                    int step = unrolledWidth;
                    do {
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                        this.depthBuffer[++index] = 2.14748365E9F;
                    } while (--step > 0);
                }

                if (remainder > 0) {
                    int step = remainder;
                    do {
                        this.depthBuffer[++index] = 2.14748365E9F;
                    } while (--step > 0);
                }

                index += rowAdvance;
            }

        } else {
            int arrayLength = this.depthBuffer.length;
            // unrolledLength is the length rounded down to a multiple of 8; for example 100 gives
            // 96, leaving 4 entries for the tail loop.
            int unrolledLength = arrayLength - (arrayLength & 7);

            int index = 0;
            while (index < unrolledLength) {
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
                this.depthBuffer[index++] = 2.14748365E9F;
            }

            while (index < arrayLength) {
                this.depthBuffer[index++] = 2.14748365E9F;
            }

        }
    }

    /**
     * Chooses a glyph renderer for a set of frames. With alphaChannel, frames carrying any
     * per-pixel alpha get an AlphaSprite, and all others get a SpriteRenderer. Without
     * alphaChannel, only frames lacking alpha are accepted and get a ClippedSpriteRenderer; a
     * single alpha frame makes the call throw. Frame widths and heights are gathered into parallel
     * arrays for the chosen class.
     */
    final BaseRenderer createBaseRenderer(GlyphFont atlas, CacheEntry[] frames, boolean alphaChannel) {
        int[] widths = new int[frames.length];
        int[] heights = new int[frames.length];
        boolean hasDirectColor = false;

        for (int frame = 0; frame < frames.length; ++frame) {
            widths[frame] = frames[frame].width;
            heights[frame] = frames[frame].height;
            // One frame with an alpha array is enough to treat the whole set as per-pixel alpha.
            if (frames[frame].alpha != null) {
                hasDirectColor = true;
            }
        }

        if (alphaChannel) {
            if (hasDirectColor) {
                return new AlphaSprite(this, atlas, frames, widths, heights);
            } else {
                return new SpriteRenderer(this, atlas, frames, widths, heights);
            }
        } else {
            if (hasDirectColor) {
                throw new IllegalArgumentException("");
            } else {
                return new ClippedSpriteRenderer(this, atlas, frames, widths, heights);
            }
        }
    }

    /**
     * Shifts the colour and depth arrays in place by deltaY rows plus deltaX columns, each array
     * using its own row width. A negative shift moves contents toward index 0 (up or left), and a
     * positive one toward the end. With bufferWidth 640 and deltaY -1, contents are copied from
     * index 640 down to 0. Because each array is shifted as one flat run, a horizontal shift
     * carries pixels across row boundaries.
     */
    final void scrollBuffers(int deltaX, int deltaY) {
        int colorShift = deltaY * this.bufferWidth + deltaX;
        int depthShift = deltaY * this.depthWidth + deltaX;
        // The early return needs both shifts to be zero, since the depth shift is computed with
        // depthWidth and the colour shift with bufferWidth.
        if (colorShift == 0 && depthShift == 0) {
            return;
        }
        int[] colorBuffer = this.pixelBuffer;
        float[] depthBuffer = this.depthBuffer;

        // Only shift - length entries move; the vacated entries at the far end are left as they
        // were.
        if (colorShift < 0) {
            ArrayUtils.copy(colorBuffer, -colorShift, colorBuffer, 0, colorBuffer.length + colorShift);
        } else if (colorShift > 0) {
            ArrayUtils.copy(colorBuffer, 0, colorBuffer, colorShift, colorBuffer.length - colorShift);
        }

        if (depthShift < 0) {
            ArrayUtils.copy(depthBuffer, -depthShift, depthBuffer, 0, depthBuffer.length + depthShift);
        } else if (depthShift > 0) {
            ArrayUtils.copy(depthBuffer, 0, depthBuffer, depthShift, depthBuffer.length - depthShift);
        }
    }

    final int getRenderMode() {
        return 0;
    }

    final int mergeFlags(int flags1, int flags2) {
        return flags1 | flags2;
    }

    final void setMipBias(int bias) {
        // no-op
    }

    final int getViewDepth() {
        return this.farLimit;
    }

    /**
     * Returns outcode bits that are set only when both endpoints lie beyond the same plane. 16
     * means both are nearer than nearLimit and 32 both beyond farLimit. 1 and 2 mean both are left
     * or right of the clip, and 4 and 8 both above or below it. Depths are raised to at least 1
     * before the perspective divide. A zero result means the segment is not trivially rejected,
     * not that it is visible.
     */
    final int computeClipFlagsScaled(int x1, int y1, int z1, int x2, int y2, int z2) {
        int flags = 0;

        float depth1 = this.camera.m20 * x1 + this.camera.m21 * y1 + this.camera.m22 * z1 + this.camera.tz;
        if (depth1 < 1.0F) {
            depth1 = 1.0F;
        }

        float depth2 = this.camera.m20 * x2 + this.camera.m21 * y2 + this.camera.m22 * z2 + this.camera.tz;
        if (depth2 < 1.0F) {
            depth2 = 1.0F;
        }

        // Near and far are exclusive alternatives, as are left/right and top/bottom, so at most
        // one bit of each pair is ever set.
        if (depth1 < this.nearLimit && depth2 < this.nearLimit) {
            flags |= 16;
        } else if (depth1 > this.farLimit && depth2 > this.farLimit) {
            flags |= 32;
        }

        // Projected X is relative to the projection origin. That is why it is compared with
        // nearThresholdX and farX, which updateClipCache stores as clip edges minus originX.
        int projectedX1 = (int) (this.projScaleX * (this.camera.m00 * x1 + this.camera.m01 * y1 + this.camera.m02 * z1 + this.camera.tx) / depth1);
        int projectedX2 = (int) (this.projScaleX * (this.camera.m00 * x2 + this.camera.m01 * y2 + this.camera.m02 * z2 + this.camera.tx) / depth2);
        if (projectedX1 < this.nearThresholdX && projectedX2 < this.nearThresholdX) {
            flags |= 1;
        } else if (projectedX1 > this.farX && projectedX2 > this.farX) {
            flags |= 2;
        }

        int projectedY1 = (int) (this.projScale * (this.camera.m10 * x1 + this.camera.m11 * y1 + this.camera.m12 * z1 + this.camera.ty) / depth1);
        int projectedY2 = (int) (this.projScale * (this.camera.m10 * x2 + this.camera.m11 * y2 + this.camera.m12 * z2 + this.camera.ty) / depth2);
        if (projectedY1 < this.nearThresholdY && projectedY2 < this.nearThresholdY) {
            flags |= 4;
        } else if (projectedY1 > this.farThreshold && projectedY2 > this.farThreshold) {
            flags |= 8;
        }

        return flags;
    }

    /**
     * Draws a dashed line with dashes length pixels long and gaps spacing pixels long, where phase
     * shifts the starting point in the pattern. Horizontal and vertical lines go to the row and
     * column span helpers. Other lines step along their major axis in 16.16 fixed point and test
     * every pixel against the clip and the dash phase. alpha selects the draw mode, as in
     * drawHorizontalLine.
     */
    final void drawLine(int startX, int startY, int endX, int endY, int color, int alpha, int length, int spacing, int phase) {
        int deltaX = endX - startX;
        int deltaY = endY - startY;

        if (deltaY == 0) {
            if (deltaX >= 0) {
                this.drawMaskedRowSpan(startX, startY, deltaX + 1, color, alpha, length, spacing, phase);
                return;
            }

            // A leftward run is drawn from its left end, so phase is converted to the value that
            // end would have had walking from startX. For length 3, spacing 2, phase 0 and 7
            // pixels, this gives (5+3-0-2)%5 = 1, and the run shows dash, gap, dash exactly as
            // drawing right-to-left from phase 0 would.
            int dashUnit = length + spacing;
            int phaseValue = (dashUnit + length - phase % dashUnit - (-deltaX + 1) % dashUnit) % dashUnit;
            if (phaseValue < 0) {
                phaseValue += dashUnit;
            }

            this.drawMaskedRowSpan(startX + deltaX, startY, -deltaX + 1, color, alpha, length, spacing, phaseValue);
            return;
        }

        if (deltaX == 0) {
            if (deltaY >= 0) {
                this.drawMaskedColumnSpan(startX, startY, deltaY + 1, color, alpha, length, spacing, phase);
                return;
            }

            // Same phase conversion as for leftward rows, applied to an upward column that is
            // drawn from its top end.
            int dashUnit = length + spacing;
            int phaseValue = (dashUnit + length - phase % dashUnit - (-deltaY + 1) % dashUnit) % dashUnit;
            if (phaseValue < 0) {
                phaseValue += dashUnit;
            }

            this.drawMaskedColumnSpan(startX, startY + deltaY, -deltaY + 1, color, alpha, length, spacing, phaseValue);
            return;
        }

        // Dash phase is tracked in 1/256 pixel units along the line.
        int scaledPhase = phase << 8;
        // dashLength and phaseLimit are the dash and the full dash-plus-gap period in the same
        // 1/256-pixel units as scaledPhase.
        int dashLength = length << 8;
        int phaseLimit = dashLength + (spacing << 8);
        int dashPhase = scaledPhase % phaseLimit;
        // A line whose deltas sum to a negative value is reversed so that its major-axis delta
        // becomes positive. The phase is recomputed from the Euclidean length in 1/256 units, so
        // the dashes fall where they would have from the original start.
        if (deltaX + deltaY < 0) {
            dashPhase = (phaseLimit + dashLength - dashPhase - (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) * 256.0) % phaseLimit) % phaseLimit;
            if (dashPhase < 0) {
                dashPhase += phaseLimit;
            }

            startX += deltaX;
            deltaX = -deltaX;
            startY += deltaY;
            deltaY = -deltaY;
        }

        // X-major case: x advances one pixel per step while yFixed holds y in 16.16 with a
        // half-pixel bias for rounding. From (0,0) to (4,2), yStep is 32768 and the rows come out
        // 0, 1, 1, 2, 2.
        if (deltaX > deltaY) {
            int yFixed = (startY << 16) + 32768;
            int yStep = (int) Math.floor((double) (deltaY << 16) / deltaX + 0.5);
            int lastX = deltaX + startX;
            int colorAlpha = color >>> 24;
            // phaseStep is the distance moved per step in 1/256 pixel, 256*sqrt(1+slope^2): 256
            // for a flat step and 362 for a 45-degree step.
            int phaseStep = (int) Math.sqrt(65536 + (yStep >> 8) * (yStep >> 8));
            // The copy loop at the end serves mode 0 and also mode 1 with a fully opaque colour;
            // blend and add branches come first, and any other mode throws.
            if (alpha != 0 && (alpha != 1 || colorAlpha != 255)) {
                if (alpha == 1) {
                    int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                    int inverseAlpha = 256 - colorAlpha;
                    while (startX <= lastX) {
                        int row = yFixed >> 16;
                        if (startX >= this.clipLeft && startX < this.clipRight && row >= this.clipTop && row < this.clipBottom && dashPhase < dashLength) {
                            int index = startX + row * this.bufferWidth;
                            int existing = this.pixelBuffer[index];
                            this.pixelBuffer[index] = preMultipliedColor
                                    + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                        }
                        yFixed += yStep;
                        startX++;
                        dashPhase = (dashPhase + phaseStep) % phaseLimit;
                    }
                    return;
                }
                // Additive path: same walk as above, with the saturating add explained in
                // drawHorizontalLine.
                if (alpha == 2) {
                    while (startX <= lastX) {
                        int row = yFixed >> 16;
                        if (startX >= this.clipLeft && startX < this.clipRight && row >= this.clipTop && row < this.clipBottom && dashPhase < dashLength) {
                            int index = startX + row * this.bufferWidth;
                            int existing = this.pixelBuffer[index];
                            int sum = color + existing;
                            int overlap = (color & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                        }
                        yFixed += yStep;
                        startX++;
                        dashPhase = (dashPhase + phaseStep) % phaseLimit;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            // Copy path; the dash test dashPhase < dashLength still gates every pixel, and the
            // phase advances even where the clip hides the pixel.
            while (startX <= lastX) {
                int row = yFixed >> 16;
                if (startX >= this.clipLeft && startX < this.clipRight && row >= this.clipTop && row < this.clipBottom && dashPhase < dashLength) {
                    this.pixelBuffer[startX + row * this.bufferWidth] = color;
                }
                yFixed += yStep;
                startX++;
                dashPhase = (dashPhase + phaseStep) % phaseLimit;
            }
            return;
        }

        // Y-major mirror of the loop above, with x held in 16.16 and one row per step.
        int xFixed = (startX << 16) + 32768;
        int xStep = (int) Math.floor((double) (deltaX << 16) / deltaY + 0.5);
        int lastY = deltaY + startY;
        int colorAlpha = color >>> 24;
        int phaseStep = (int) Math.sqrt(65536 + (xStep >> 8) * (xStep >> 8));
        if (alpha != 0 && (alpha != 1 || colorAlpha != 255)) {
            if (alpha == 1) {
                int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                int inverseAlpha = 256 - colorAlpha;
                while (startY <= lastY) {
                    int column = xFixed >> 16;
                    if (startY >= this.clipTop && startY < this.clipBottom && column >= this.clipLeft && column < this.clipRight && dashPhase < dashLength) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[column + startY * this.bufferWidth] = preMultipliedColor
                                + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                    }
                    xFixed += xStep;
                    startY++;
                    dashPhase = (dashPhase + phaseStep) % phaseLimit;
                }
                return;
            }
            if (alpha == 2) {
                while (startY <= lastY) {
                    int column = xFixed >> 16;
                    if (startY >= this.clipTop && startY < this.clipBottom && column >= this.clipLeft && column < this.clipRight && dashPhase < dashLength) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                    }
                    xFixed += xStep;
                    startY++;
                    dashPhase = (dashPhase + phaseStep) % phaseLimit;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        while (startY <= lastY) {
            int column = xFixed >> 16;
            if (startY >= this.clipTop && startY < this.clipBottom && column >= this.clipLeft && column < this.clipRight && dashPhase < dashLength) {
                this.pixelBuffer[column + startY * this.bufferWidth] = color;
            }
            xFixed += xStep;
            startY++;
            dashPhase = (dashPhase + phaseStep) % phaseLimit;
        }
    }

    final boolean isShadowed() {
        return false;
    }

    /**
     * Undoes setRenderTarget by restoring the canvas surface's pixels and the savedDepth array
     * kept by attachCanvas or resizeCanvas. With no canvas, it restores the 1x1 null state
     * instead. It then clears activeSource and resets the clip.
     */
    final void resetTarget() {
        if (this.canvas != null) {
            this.pixelBuffer = this.currentSurface.pixels;
            this.bufferWidth = this.currentSurface.width;
            this.bufferHeight = this.currentSurface.height;
            this.depthBuffer = this.savedDepth;
            this.depthWidth = this.savedDepthWidth;
            this.depthHeight = this.savedDepthHeight;
        } else {
            this.bufferWidth = 1;
            this.bufferHeight = 1;
            this.pixelBuffer = null;
            this.depthWidth = 1;
            this.depthHeight = 1;
            this.depthBuffer = null;
        }

        this.activeSource = null;
        this.refreshContexts();
    }

    /**
     * Advances scrolling textures by the time elapsed since the previous call. Only cache entries
     * marked used since then are processed, and their flag is cleared, so textures not sampled
     * this frame do not scroll. An entry scrolls once it has gathered at least 20 time units, by
     * its definition's rate times elapsed*50/1000; scrollU 2 with elapsed 100 gives 10. The entry
     * keeps the remainder below 20.
     */
    final void updateAnimations(int frameTime) {
        int elapsed = frameTime - this.lastFrameTime;
        Object node = this.pixelCache.first((byte) -124);

        while (node != null) {
            PixelBlur blur = (PixelBlur) node;
            // used is set by getTexturePixels and getSpritePixels whenever an entry's pixels are
            // handed out.
            if (blur.used) {
                blur.elapsedTime += elapsed;
                int shift = blur.elapsedTime / 20;
                if (shift > 0) {
                    TextureDef textureData = super.graphics.getDefinition(blur.textureId, -41);
                    blur.scroll(textureData.scrollU * elapsed * 50 / 1000, textureData.scrollV * elapsed * 50 / 1000);
                    blur.elapsedTime -= shift * 20;
                }

                blur.used = false;
            }

            node = this.pixelCache.next(-106);
        }

        this.lastFrameTime = frameTime;
        // Both caches get a flushEntries pass once per frame, after the scroll walk.
        this.textureCache.flushEntries(false, 5);
        this.pixelCache.flushEntries(false, 5);
    }

    // Draws a dashed horizontal run; phase counts pixels within each dash period.
    private final void drawMaskedRowSpan(int startX, int y, int width, int color, int mask, int length, int spacing, int phase) {
        // Only the row is rejected up front. Each column is tested against the clip inside the
        // loop, so the phase keeps advancing over clipped pixels and the dash pattern stays
        // aligned.
        if (y < this.clipTop || y >= this.clipBottom) {
            return;
        }

        int targetIndex = startX + y * this.bufferWidth;
        int signalAlpha = color >>> 24;
        int phaseLimit = length + spacing;
        // phase is reduced into one period first; an incoming phase of 12 with a period of 5
        // starts at 2.
        phase %= phaseLimit;
        if (mask == 0 || mask == 1 && signalAlpha == 255) {
            for (int offset = 0; offset < width; offset++) {
                if (startX + offset >= this.clipLeft && startX + offset < this.clipRight && phase < length) {
                    this.pixelBuffer[targetIndex + offset] = color;
                }
                phase++;
                phase %= phaseLimit;
            }
        } else if (mask == 1) {
            int preMultipliedColor = ((color & 16711935) * signalAlpha >> 8 & 16711935) + ((color & '\uff00') * signalAlpha >> 8 & '\uff00') + (signalAlpha << 24);
            int inverseAlpha = 256 - signalAlpha;
            for (int offset = 0; offset < width; offset++) {
                if (startX + offset >= this.clipLeft && startX + offset < this.clipRight && phase < length) {
                    int existing = this.pixelBuffer[targetIndex + offset];
                    int blended = ((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00');
                    this.pixelBuffer[targetIndex + offset] = preMultipliedColor + blended;
                }
                phase++;
                phase %= phaseLimit;
            }
        } else {
            if (mask != 2) {
                throw new IllegalArgumentException();
            }

            for (int offset = 0; offset < width; offset++) {
                if (startX + offset >= this.clipLeft && startX + offset < this.clipRight && phase < length) {
                    int existing = this.pixelBuffer[targetIndex + offset];
                    int sum = color + existing;
                    int overlap = (color & 16711935) + (existing & 16711935);
                    int carry = (overlap & 16777472) + (sum - overlap & 65536);
                    this.pixelBuffer[targetIndex + offset] = sum - carry | carry - (carry >>> 8);
                }
                phase++;
                phase %= phaseLimit;
            }
        }
    }

    final boolean isBlocked() {
        return false;
    }

    final boolean isAccelerated() {
        return this.destroyed;
    }

    /** Whether flush has run: the sprites (SpanRasterizer) refuse to draw then. */
    final boolean isClosed() {
        return this.destroyed;
    }

    /**
     * Linear search for the context whose thread field is the given object, compared by identity;
     * returns null when none matches. Callers in this class use the result directly, so any thread
     * that draws must first be bound with bindContext.
     */
    final Factory getThreadContext(Runnable task) {
        for (int i = 0; i < this.contextCount; i++) {
            if (this.contexts[i].thread == task) {
                return this.contexts[i];
            }
        }
        return null;
    }

    /**
     * True when the definition for this id is marked blended or translucent.
     */
    final boolean hasTexture(int textureId) {
        return super.graphics.getDefinition(textureId, -76).blended
                || super.graphics.getDefinition(textureId, -31).translucent;
    }

    /**
     * Projects every face in the decoder's circular list and draws it as a depth-tested sprite.
     * Positions carry 12 fractional bits and are shifted down first. Faces nearer than nearLimit
     * or beyond the calling thread's depthLimit are skipped, as are centres outside the clip. The
     * radius is size*projScaleX, again with 12 bits removed, divided by depth: size 4096 at scale
     * 512 and depth 256 gives 2.
     */
    final void drawParticles(Model2 decoder) {
        Factory context = this.getThreadContext(Thread.currentThread());
        ListNode queue = decoder.entries.head;

        // The list head is a sentinel, so iteration starts at head.next and stops when it wraps
        // back to the head.
        for (ListNode node = queue.next; node != queue; node = node.next) {
            Triangle face = (Triangle) node;
            int localX = face.posX >> 12;
            int localY = face.posY >> 12;
            int localZ = face.posZ >> 12;
            float depth = this.camera.tz + (this.camera.m20 * localX + this.camera.m21 * localY + this.camera.m22 * localZ);
            if (!(depth < this.nearLimit) && !(depth > context.depthLimit)) {
                int screenX = this.originX + (int) (this.projScaleX * (this.camera.tx + (this.camera.m00 * localX + this.camera.m01 * localY + this.camera.m02 * localZ)) / depth);
                int screenY = this.originY + (int) (this.projScale * (this.camera.ty + (this.camera.m10 * localX + this.camera.m11 * localY + this.camera.m12 * localZ)) / depth);
                // The centre test includes clipRight and clipBottom, so a centre exactly on the
                // far edge is still drawn.
                if (screenX >= this.clipLeft && screenX <= this.clipRight && screenY >= this.clipTop && screenY <= this.clipBottom) {
                    if (depth == 0.0F) {
                        depth = 1.0F;
                    }

                    this.drawSprite(face, screenX, screenY, (int) depth, (int) ((face.size * this.projScaleX >> 12) / depth));
                }
            }
        }
    }

    /**
     * Same outcode bits as computeClipFlagsScaled, but X and Y of both points are divided by the
     * caller's clipW instead of their own depths. Depth is not clamped here; it only decides the
     * near and far bits.
     */
    final int computeClipFlags(int x1, int y1, int z1, int x2, int y2, int z2, int clipW) {
        float depth1 = this.camera.m20 * x1 + this.camera.m21 * y1 + this.camera.m22 * z1 + this.camera.tz;
        float depth2 = this.camera.m20 * x2 + this.camera.m21 * y2 + this.camera.m22 * z2 + this.camera.tz;
        int flags = 0;

        if (depth1 < this.nearLimit && depth2 < this.nearLimit) {
            flags |= 16;
        } else if (depth1 > this.farLimit && depth2 > this.farLimit) {
            flags |= 32;
        }

        // A clipW of zero would make these integer casts of an infinite or NaN quotient, so
        // callers are expected to pass a positive divisor.
        int projectedX1 = (int) (this.projScaleX * (this.camera.m00 * x1 + this.camera.m01 * y1 + this.camera.m02 * z1 + this.camera.tx) / clipW);
        int projectedX2 = (int) (this.projScaleX * (this.camera.m00 * x2 + this.camera.m01 * y2 + this.camera.m02 * z2 + this.camera.tx) / clipW);
        if (projectedX1 < this.nearThresholdX && projectedX2 < this.nearThresholdX) {
            flags |= 1;
        } else if (projectedX1 > this.farX && projectedX2 > this.farX) {
            flags |= 2;
        }

        int projectedY1 = (int) (this.projScale * (this.camera.m10 * x1 + this.camera.m11 * y1 + this.camera.m12 * z1 + this.camera.ty) / clipW);
        int projectedY2 = (int) (this.projScale * (this.camera.m10 * x2 + this.camera.m11 * y2 + this.camera.m12 * z2 + this.camera.ty) / clipW);
        if (projectedY1 < this.nearThresholdY && projectedY2 < this.nearThresholdY) {
            flags |= 4;
        } else if (projectedY1 > this.farThreshold && projectedY2 > this.farThreshold) {
            flags |= 8;
        }

        return flags;
    }

    final boolean isReady() {
        return true;
    }

    /**
     * Copies a width x height block starting at (x, y) into a new array with rows packed back to
     * back. No clipping is applied, so the block must lie inside the buffer.
     */
    final int[] readPixels(int x, int y, int width, int height) {
        int[] rgbBuffer = new int[width * height];
        int offsetY = 0;

        for (int index = 0; index < height; ++index) {
            int rowOffectY = (y + index) * this.bufferWidth + x;

            for (int offsetX = 0; offsetX < width; ++offsetX) {
                rgbBuffer[offsetY++] = this.pixelBuffer[rowOffectY + offsetX];
            }
        }

        return rgbBuffer;
    }

    /**
     * Paints the whole surface to the canvas, passing x and y as the offset along with the full
     * canvas size. Like repaintRegions, it needs an attached canvas and falls back to
     * canvas.repaint() if painting throws.
     */
    final void scroll(int x, int y) throws RenderException {
        if (this.canvas == null || this.currentSurface == null) {
            throw new IllegalStateException("off");
        }

        try {
            Graphics graphics = this.canvas.getGraphics();
            this.currentSurface.paint(73, this.canvasHeight, y, x, 0, graphics, 0, this.canvasWidth);
        } catch (Exception exception) {
            this.canvas.repaint();
        }
    }

    final int getPadding() {
        return 0;
    }

    /**
     * Replaces all contexts with count fresh ones, dropping every thread binding. Callers must
     * bindContext again afterwards, as the constructor and setModelDetail do.
     */
    final void setThreadCount(int count) {
        this.contextCount = count;
        this.contexts = new Factory[this.contextCount];

        for (int index = 0; index < this.contextCount; index++) {
            this.contexts[index] = new Factory(this);
        }

    }

    /**
     * Projects a world point and writes clip-relative x, y and integer depth into output[0..2].
     * All three are -1 when depth lies outside [nearLimit, farLimit] or the point lands outside
     * the clip. With originX 256 and clipLeft 0, nearThresholdX is -256, so a point on the view
     * axis yields output[0] = 256.
     */
    final void projectPoint(int x, int y, int z, int[] output) {
        float rawDepth = this.camera.tz + (this.camera.m20 * x + this.camera.m21 * y + this.camera.m22 * z);
        if (rawDepth < this.nearLimit || rawDepth > this.farLimit) {
            output[2] = -1;
            output[1] = -1;
            output[0] = -1;
            return;
        }
        int projectedX = (int) (this.projScaleX * (this.camera.tx + (this.camera.m00 * x + this.camera.m01 * y + this.camera.m02 * z)) / rawDepth);
        int projectedY = (int) (this.projScale * (this.camera.ty + (this.camera.m10 * x + this.camera.m11 * y + this.camera.m12 * z)) / rawDepth);
        // Both clip tests are inclusive, so a point exactly on clipRight or clipBottom is still
        // reported.
        if (projectedX >= this.nearThresholdX && projectedX <= this.farX && projectedY >= this.nearThresholdY && projectedY <= this.farThreshold) {
            output[0] = projectedX - this.nearThresholdX;
            output[1] = projectedY - this.nearThresholdY;
            output[2] = (int) rawDepth;
        } else {
            output[2] = -1;
            output[1] = -1;
            output[0] = -1;
        }
    }

    /**
     * Returns the pixel array for a texture, building and caching a PixelBlur on first use, or
     * null if the texture has not loaded yet. The array size is 64 for small textures or while
     * skinning is enabled, and textureSize otherwise. The lookup and insert run under the
     * pixelCache lock, which getSpritePixels also takes.
     */
    final int[] getTexturePixels(int textureId) {
        PixelBlur cached;
        synchronized (this.pixelCache) {
            cached = (PixelBlur) this.pixelCache.get((byte) 127, textureId);
            if (cached == null) {
                if (!super.graphics.isLoaded(29302, textureId)) {
                    return null;
                }

                TextureDef textureData = super.graphics.getDefinition(textureId, -50);
                // This size rule must agree with usesSmallTexture, which callers use to size
                // sprites built from these arrays.
                int bufferSize = !textureData.smallSize && !this.skinningEnabled ? this.textureSize : 64;
                int[] pixels = super.graphics.loadPixels(-85, bufferSize, bufferSize, true, textureId, 0.7F);
                cached = new PixelBlur(textureId, bufferSize, pixels, textureData.mode != 1);
                this.pixelCache.put(textureId, 16337, cached);
            }
        }

        // used is set after leaving the lock; updateAnimations reads and clears it on its next
        // pass.
        cached.used = true;
        return cached.getPixels();
    }

    final void disable() {
        // no-op
    }

    /**
     * Fills a clip shape, given as per-row start offsets and widths, with a solid colour. The
     * shape's left edge is at sourceStride and its top row at sourceRow. Rows are clipped against
     * the clip's top and bottom, and each row's span against its left and right; a span clipped to
     * zero or less draws nothing.
     */
    final void drawSpriteRows(int color, RenderState createdSprite, int sourceStride, int sourceRow) {
        ByteConstants sprite = (ByteConstants) createdSprite;
        int[] offsets = sprite.rowOffsets;
        int[] widths = sprite.rowWidths;
        // startRow here holds the exclusive end index into the shape's rows, cut short where the
        // shape passes clipBottom; offsetRow is the first shape row inside clipTop.
        int startRow = this.clipBottom < sourceRow + offsets.length ? this.clipBottom - sourceRow : offsets.length;
        int offsetRow;
        if (this.clipTop > sourceRow) {
            offsetRow = this.clipTop - sourceRow;
            sourceRow = this.clipTop;
        } else {
            offsetRow = 0;
        }

        if (startRow - offsetRow <= 0) {
            return;
        }

        // Base index of the current buffer row; it advances by one buffer row per shape row.
        int destinationIndex = sourceRow * this.bufferWidth;

        for (int row = offsetRow; row < startRow; ++row) {
            int destinationX = sourceStride + offsets[row];
            int width = widths[row];
            if (this.clipLeft > destinationX) {
                width -= this.clipLeft - destinationX;
                destinationX = this.clipLeft;
            }

            if (this.clipRight < destinationX + width) {
                width = this.clipRight - destinationX;
            }

            int index = destinationX + destinationIndex;

            for (int column = -width; column < 0; ++column) {
                this.pixelBuffer[index++] = color;
            }

            destinationIndex += this.bufferWidth;
        }

    }

    final boolean supportsAlpha() {
        return true;
    }

    /**
     * Stretches a mask of one byte per pixel over a width x height rectangle. foregroundColor is
     * used where the mask byte is nonzero and backgroundColor where it is zero. Mask coordinates
     * step in 16.16: an 8-wide mask drawn 16 wide gets stepX 32768, so each mask column covers two
     * pixels. The mask's height is taken as maskData.length / maskWidth.
     */
    final void drawTexturedSprite(int x, int y, int width, int height, int backgroundColor, int foregroundColor, byte[] maskData, int maskWidth, int mode) {
        if (width <= 0 || height <= 0) {
            return;
        }

        int textureX = 0;
        int textureY = 0;
        int stepX = (maskWidth << 16) / width;
        int stepY = (maskData.length / maskWidth << 16) / height;
        int destinationIndex = x + y * this.bufferWidth;
        int destStride = this.bufferWidth - width;
        // Clipping trims the far edges by shrinking the size. The near edges also advance the
        // destination and the starting mask coordinate, so the visible part samples the same mask
        // pixels it would have unclipped.
        if (y + height > this.clipBottom) {
            height -= y + height - this.clipBottom;
        }

        if (y < this.clipTop) {
            int clippedRows = this.clipTop - y;
            height -= clippedRows;
            destinationIndex += clippedRows * this.bufferWidth;
            textureY += stepY * clippedRows;
        }

        // Every trimmed column is added to destStride, so each drawn row still ends exactly one
        // buffer row further on.
        if (x + width > this.clipRight) {
            int clippedColumns = x + width - this.clipRight;
            width -= clippedColumns;
            destStride += clippedColumns;
        }

        if (x < this.clipLeft) {
            int clippedColumns = this.clipLeft - x;
            width -= clippedColumns;
            destinationIndex += clippedColumns;
            textureX += stepX * clippedColumns;
            destStride += clippedColumns;
        }

        // Mode 0, or mode 1 with both colours opaque, takes the copy loop at the end; mode 1
        // otherwise blends, mode 2 adds, and any other value throws.
        if (mode != 0 && (mode != 1 || backgroundColor >>> 24 != 255 || foregroundColor >>> 24 != 255)) {
            if (mode == 1) {
                int rowStartX = textureX;

                for (int row = -height; row < 0; ++row) {
                    int rowIndex = (textureY >> 16) * maskWidth;

                    for (int column = -width; column < 0; ++column) {
                        int effectiveColor = backgroundColor;
                        if (maskData[(textureX >> 16) + rowIndex] != 0) {
                            effectiveColor = foregroundColor;
                        }

                        // This blend weights by 255 - alpha and divides the combined red/blue and
                        // green sums by 256 with one shift at the end, so its rounding differs
                        // slightly from the other blend loops.
                        int sourceAlpha = effectiveColor >>> 24;
                        int remainingAlpha = 255 - sourceAlpha;
                        int existing = this.pixelBuffer[destinationIndex];
                        this.pixelBuffer[destinationIndex++] = ((effectiveColor & 16711935) * sourceAlpha + (existing & 16711935) * remainingAlpha & ~16711935)
                                + ((effectiveColor & '\uff00') * sourceAlpha + (existing & '\uff00') * remainingAlpha & 16711680) >> 8;
                        textureX += stepX;
                    }

                    textureY += stepY;
                    // The mask x restarts at the clipped starting column for every row, while
                    // textureY keeps advancing.
                    textureX = rowStartX;
                    destinationIndex += destStride;
                }
                return;
            }

            if (mode == 2) {
                int rowStartX = textureX;

                for (int row = -height; row < 0; ++row) {
                    int rowIndex = (textureY >> 16) * maskWidth;

                    for (int column = -width; column < 0; ++column) {
                        int effectiveColor = backgroundColor;
                        if (maskData[(textureX >> 16) + rowIndex] != 0) {
                            effectiveColor = foregroundColor;
                        }

                        // A zero colour would add nothing, so those pixels are skipped without a
                        // read.
                        if (effectiveColor != 0) {
                            int existing = this.pixelBuffer[destinationIndex];
                            int sum = effectiveColor + existing;
                            int overlap = (effectiveColor & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[destinationIndex++] = sum - carry | carry - (carry >>> 8);
                        } else {
                            ++destinationIndex;
                        }

                        textureX += stepX;
                    }

                    textureY += stepY;
                    textureX = rowStartX;
                    destinationIndex += destStride;
                }
                return;
            }

            throw new IllegalArgumentException();
        }

        int rowStartX = textureX;

        for (int row = -height; row < 0; ++row) {
            int rowIndex = (textureY >> 16) * maskWidth;

            for (int column = -width; column < 0; ++column) {
                if (maskData[(textureX >> 16) + rowIndex] != 0) {
                    this.pixelBuffer[destinationIndex++] = foregroundColor;
                } else {
                    this.pixelBuffer[destinationIndex++] = backgroundColor;
                }

                textureX += stepX;
            }

            textureY += stepY;
            textureX = rowStartX;
            destinationIndex += destStride;
        }
    }

    /**
     * Sets rendering defaults (128-pixel textures, depth range 50 to 3500, projection scales 512,
     * preset light intensities). It then creates the caches, the camera and one context bound to
     * the constructing thread. Clip bounds start at zero and are only rebuilt once buffers are
     * attached. Any failure prints the stack trace, releases what was built and rethrows as
     * RuntimeException.
     */
    private SoftwareRenderer(GraphicsContext context) {
        super(context);
        this.textureSize = 128;
        this.clipRight = 0;
        this.clipTop = 0;
        this.ambientIntensity = 45823;
        this.contrastIntensity = 78642;
        this.pendingFlags = 0;
        this.nearLimit = 50;
        this.skinningEnabled = false;
        this.farLimit = 3500;
        this.pendingCount = 0;
        this.projScaleX = 512;
        this.projScale = 512;
        this.clipBottom = 0;
        this.clipLeft = 0;
        this.backLightIntensity = 75518;
        this.textureCache = new ProfileCache(16);
        this.currentTextureId = -1;

        try {
            this.pixelCache = new ProfileCache(256);
            this.camera = new AffineMatrix();
            this.setThreadCount(1);
            this.bindContext(0);
            TexGenState.releaseResources(true, true, true);
            this.initialized = true;
            this.lastFrameTime = (int) Clock.getAdjustedTime(false);
        } catch (Throwable error) {
            error.printStackTrace();
            this.release((byte) -109);
            throw new RuntimeException("");
        }
    }

    /**
     * Clamps the rectangle to the buffer, with right and bottom exclusive, then rebuilds the clip
     * cache so projection thresholds and rasterizer row offsets follow the new clip.
     */
    final void setClipRect(int left, int top, int right, int bottom) {
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > this.bufferWidth) {
            right = this.bufferWidth;
        }
        if (bottom > this.bufferHeight) {
            bottom = this.bufferHeight;
        }

        this.clipLeft = left;
        this.clipRight = right;
        this.clipTop = top;
        this.clipBottom = bottom;
        this.updateClipCache();
    }

    final void setFogParams(float fogAmount, float fogStart, float fogEnd) {
        // no-op
    }

    final BitUtil2 createHeap(int cacheSize) {
        return null;
    }

    /**
     * Builds a Drawable from a palette-indexed frame in one of three forms. With alphaChannel and
     * no per-pixel alpha, indices and palette are copied into an IndexedDrawable. Otherwise the
     * frame is expanded to ARGB, with alpha bytes supplying each pixel's alpha when present. The
     * frame's padding is applied in every case.
     */
    final Drawable createDrawable(CacheEntry frame, boolean alphaChannel) {
        int[] palette = frame.palette;
        byte[] indices = frame.pixels;
        int width = frame.width;
        int height = frame.height;

        Drawable drawable;
        // The index and palette arrays are copied element by element, so the drawable holds its
        // own arrays rather than the frame's.
        if (alphaChannel && frame.alpha == null) {
            int[] paletteCopy = new int[palette.length];
            byte[] alphaChannelData = new byte[width * height];

            for (int row = 0; row < height; ++row) {
                int rowIndex = row * width;
                for (int column = 0; column < width; ++column) {
                    alphaChannelData[rowIndex + column] = indices[rowIndex + column];
                }
            }

            for (int index = 0; index < palette.length; ++index) {
                paletteCopy[index] = palette[index];
            }
            drawable = new IndexedDrawable(this, alphaChannelData, paletteCopy, width, height);
        } else {
            int[] rgb = new int[width * height];
            byte[] alphaValues = frame.alpha;

            if (alphaValues != null) {
                for (int row = 0; row < height; ++row) {
                    int rowIndex = row * width;
                    for (int column = 0; column < width; ++column) {
                        // Index bytes are masked with 255 to read them unsigned; the alpha byte's
                        // sign extension is pushed out by the 24-bit shift.
                        rgb[rowIndex + column] = palette[indices[rowIndex + column] & 255] | alphaValues[rowIndex + column] << 24;
                    }
                }
                drawable = new AlphaDrawable(this, rgb, width, height);
            } else {
                for (int row = 0; row < height; ++row) {
                    int rowIndex = row * width;
                    for (int column = 0; column < width; ++column) {
                        int color = palette[indices[rowIndex + column] & 255];
                        // Without alpha data, palette colour 0 becomes fully transparent 0 and any
                        // other colour gets alpha 0xFF, so 0x123456 becomes 0xFF123456.
                        rgb[rowIndex + column] = color != 0 ? 0xFF000000 | color : 0;
                    }
                }
                drawable = new OpaqueDrawable(this, rgb, width, height);
            }
        }

        drawable.setPadding(frame.offsetX, frame.offsetY, frame.offsetRight, frame.offsetBottom);
        return drawable;
    }

    final boolean isOffscreen() {
        return false;
    }

    // Depth-tested filled circle, drawn as an upper and a lower half of scanlines.
    private final void drawDisc(int cx, int cy, int depth, int radius, int color, int alpha) {
        if (radius < 0) {
            radius = -radius;
        }

        int startY = cy - radius;
        if (startY < this.clipTop) {
            startY = this.clipTop;
        }

        // endY is exclusive, so rows run from cy - radius through cy + radius, both clamped to the
        // clip.
        int endY = cy + radius + 1;
        if (endY > this.clipBottom) {
            endY = this.clipBottom;
        }

        int y = startY;
        int r2 = radius * radius;
        int halfWidth = 0;
        // Upper-half state for the first row: distanceY is its distance d above the centre, and
        // the two terms start at d*d and d*d - d. The empty inner loop then grows halfWidth until
        // both terms exceed r2.
        int distanceY = cy - y;
        int outerDistance = distanceY * distanceY;
        int innerDistance = outerDistance - distanceY;
        // cy now marks the end of the upper half; clamping it to endY stops that half at the clip
        // bottom.
        if (cy > endY) {
            cy = endY;
        }

        int colorAlpha = color >>> 24;
        if (alpha != 0 && (alpha != 1 || colorAlpha != 255)) {
            if (alpha == 1) {
                int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                int inverseAlpha = 256 - colorAlpha;
                while (y < cy) {
                    // For radius 2 on the row two above the centre, the terms go 4/2, 4/3, 6/6, so
                    // the loop stops at halfWidth 2. That fills columns cx-1 to cx+1, because
                    // right is exclusive.
                    for (; innerDistance <= r2 || outerDistance <= r2; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
                    }
                    // The upper-half span is 2*halfWidth - 1 pixels wide: left is inclusive and
                    // right exclusive.
                    int left = cx - halfWidth + 1;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = cx + halfWidth;
                    if (right > this.clipRight) {
                        right = this.clipRight;
                    }
                    int pixelIndex = left + y * this.bufferWidth;
                    for (int currentX = left; currentX < right; currentX++) {
                        if (depth < this.depthBuffer[pixelIndex]) {
                            int existing = this.pixelBuffer[pixelIndex];
                            this.pixelBuffer[pixelIndex] = preMultipliedColor
                                    + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                        }
                        pixelIndex++;
                    }
                    y++;
                    // Moving one row down updates both terms for distanceY - 1 without
                    // multiplying: outer drops by 2d - 1 and inner by 2(d - 1).
                    outerDistance -= distanceY-- + distanceY;
                    innerDistance -= distanceY + distanceY;
                }
                // The lower half starts at full radius and shrinks. rowDistance is the row's
                // offset below the centre, and each bound is that offset squared plus r2, minus
                // the half width or the offset. Shrinking stops once either bound is at most r2,
                // and the span is inclusive at both ends, so the centre row of radius 2 keeps
                // width 2 and fills cx-2 to cx+2.
                int lowerHalfWidth = radius;
                int rowDistance = -distanceY;
                int distanceSum = rowDistance * rowDistance + r2;
                int innerBound = distanceSum - lowerHalfWidth;
                int outerBound = distanceSum - rowDistance;
                while (y < endY) {
                    for (; outerBound > r2 && innerBound > r2; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
                    }
                    int left = cx - lowerHalfWidth;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = cx + lowerHalfWidth;
                    // right is inclusive in the lower half, so it is clamped to clipRight - 1
                    // rather than clipRight.
                    if (right > this.clipRight - 1) {
                        right = this.clipRight - 1;
                    }
                    int pixelIndex = left + y * this.bufferWidth;
                    for (int currentX = left; currentX <= right; currentX++) {
                        if (depth < this.depthBuffer[pixelIndex]) {
                            int existing = this.pixelBuffer[pixelIndex];
                            this.pixelBuffer[pixelIndex] = preMultipliedColor
                                    + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                        }
                        pixelIndex++;
                    }
                    y++;
                    outerBound += rowDistance + rowDistance;
                    innerBound += rowDistance++ + rowDistance;
                }
                return;
            }
            // Additive variant: the same two half-walks, applying the saturating add from
            // drawHorizontalLine to every pixel that passes the depth test.
            if (alpha == 2) {
                while (y < cy) {
                    for (; innerDistance <= r2 || outerDistance <= r2; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
                    }
                    int left = cx - halfWidth + 1;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = cx + halfWidth;
                    if (right > this.clipRight) {
                        right = this.clipRight;
                    }
                    int pixelIndex = left + y * this.bufferWidth;
                    for (int currentX = left; currentX < right; currentX++) {
                        if (depth < this.depthBuffer[pixelIndex]) {
                            int existing = this.pixelBuffer[pixelIndex];
                            int sum = color + existing;
                            int overlap = (color & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[pixelIndex] = sum - carry | carry - (carry >>> 8);
                        }
                        pixelIndex++;
                    }
                    y++;
                    outerDistance -= distanceY-- + distanceY;
                    innerDistance -= distanceY + distanceY;
                }
                int lowerHalfWidth = radius;
                int rowDistance = -distanceY;
                int distanceSum = rowDistance * rowDistance + r2;
                int innerBound = distanceSum - lowerHalfWidth;
                int outerBound = distanceSum - rowDistance;
                while (y < endY) {
                    for (; outerBound > r2 && innerBound > r2; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
                    }
                    int left = cx - lowerHalfWidth;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = cx + lowerHalfWidth;
                    if (right > this.clipRight - 1) {
                        right = this.clipRight - 1;
                    }
                    int pixelIndex = left + y * this.bufferWidth;
                    for (int currentX = left; currentX <= right; currentX++) {
                        if (depth < this.depthBuffer[pixelIndex]) {
                            int existing = this.pixelBuffer[pixelIndex];
                            int sum = color + existing;
                            int overlap = (color & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[pixelIndex] = sum - carry | carry - (carry >>> 8);
                        }
                        pixelIndex++;
                    }
                    y++;
                    outerBound += rowDistance + rowDistance;
                    innerBound += rowDistance++ + rowDistance;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        // Copy mode: the same two half-walks, writing the colour wherever the depth test passes.
        while (y < cy) {
            for (; innerDistance <= r2 || outerDistance <= r2; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
            }
            int left = cx - halfWidth + 1;
            if (left < this.clipLeft) {
                left = this.clipLeft;
            }
            int right = cx + halfWidth;
            if (right > this.clipRight) {
                right = this.clipRight;
            }
            int pixelIndex = left + y * this.bufferWidth;
            for (int currentX = left; currentX < right; currentX++) {
                if (depth < this.depthBuffer[pixelIndex]) {
                    this.pixelBuffer[pixelIndex] = color;
                }
                pixelIndex++;
            }
            y++;
            outerDistance -= distanceY-- + distanceY;
            innerDistance -= distanceY + distanceY;
        }
        int lowerHalfWidth = radius;
        // This form gives the same offset as -distanceY in the branches above whenever the lower
        // loop runs. If cy was clamped to endY, y already equals endY and the loop is skipped.
        int rowDistance = y - cy;
        int distanceSum = rowDistance * rowDistance + r2;
        int innerBound = distanceSum - lowerHalfWidth;
        int outerBound = distanceSum - rowDistance;
        while (y < endY) {
            for (; outerBound > r2 && innerBound > r2; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
            }
            int left = cx - lowerHalfWidth;
            if (left < this.clipLeft) {
                left = this.clipLeft;
            }
            int right = cx + lowerHalfWidth;
            if (right > this.clipRight - 1) {
                right = this.clipRight - 1;
            }
            int pixelIndex = left + y * this.bufferWidth;
            for (int currentX = left; currentX <= right; currentX++) {
                if (depth < this.depthBuffer[pixelIndex]) {
                    this.pixelBuffer[pixelIndex] = color;
                }
                pixelIndex++;
            }
            y++;
            outerBound += rowDistance + rowDistance;
            innerBound += rowDistance++ + rowDistance;
        }
    }

    final void clearAllCaches() {
        this.pixelCache.clearAll(-11294);
        this.textureCache.clearAll(-11294);
    }

    /**
     * Fills in copy mode; fillRect still clips, so only the current clip rectangle changes.
     */
    final void clear(int color) {
        this.fillRect(0, 0, this.bufferWidth, this.bufferHeight, color, 0);
    }

    /**
     * Outline made of full top and bottom rows plus side columns of height - 2 between them, so
     * for heights of at least 2 each corner is drawn once. That keeps blend and add modes from
     * hitting any pixel twice.
     */
    final void drawRect(int x, int y, int width, int height, int color, int alpha) {
        this.drawHorizontalLine(x, y, width, color, alpha);
        this.drawHorizontalLine(x, y + height - 1, width, color, alpha);
        this.drawVerticalSpan(x, y + 1, height - 2, color, alpha);
        this.drawVerticalSpan(x + width - 1, y + 1, height - 2, color, alpha);
    }

    /**
     * Lets every context refresh against the current buffers, then resets the clip to the full
     * buffer. It runs after any change of pixel or depth array.
     */
    private final void refreshContexts() {
        for (int i = 0; i < this.contextCount; i++) {
            this.contexts[i].refresh((byte) 62);
        }
        this.resetClip();
    }

    /**
     * Unbinds the context at index from its thread.
     */
    final void resetContext(int index) {
        this.contexts[index].bindThread((byte) 108, null);
    }

    final boolean enable() {
        return false;
    }

    /**
     * Changes the size used for textures that are not small and empties pixelCache, whose arrays
     * were built at the old size.
     */
    final void setTextureSize(int size) {
        this.textureSize = size;
        this.pixelCache.clearAll(-11294);
    }

    final Camera2 createCamera2(int x, int y, int width, int height, int term, float fov) {
        return null;
    }

    /**
     * Draws a solid line limited to the intersection of the clip and a clip shape placed at
     * (shapeX, shapeY). A pixel is drawn only inside its row's span, from shapeX + offset up to
     * that plus the row width. The major axis is clipped before the loop, and the minor axis and
     * shape are tested per pixel. mode works as in drawHorizontalLine.
     */
    final void drawClippedLine(int startX, int startY, int endX, int endY, int color, int mode, RenderState clipShape, int shapeX, int shapeY) {
        ByteConstants shape = (ByteConstants) clipShape;
        int[] offsets = shape.rowOffsets;
        int[] widths = shape.rowWidths;
        // firstRow and lastRow bound the rows lying inside both the clip and the shape, with
        // lastRow exclusive; they also keep the shape row index in range.
        int firstRow = this.clipTop > shapeY ? this.clipTop : shapeY;
        int lastRow = this.clipBottom < shapeY + offsets.length ? this.clipBottom : shapeY + offsets.length;
        int deltaX = endX - startX;
        int deltaY = endY - startY;
        if (deltaX + deltaY < 0) {
            startX += deltaX;
            deltaX = -deltaX;
            startY += deltaY;
            deltaY = -deltaY;
        }

        if (deltaX > deltaY) {
            int yFixed = (startY << 16) + 32768;
            int yStep = (int) Math.floor((double) (deltaY << 16) / deltaX + 0.5);
            int lastX = deltaX + startX;
            // Starting at clipLeft advances yFixed by one step per skipped column, so the line
            // keeps its slope.
            if (startX < this.clipLeft) {
                yFixed += yStep * (this.clipLeft - startX);
                startX = this.clipLeft;
            }
            if (lastX >= this.clipRight) {
                lastX = this.clipRight - 1;
            }
            int colorAlpha = color >>> 24;
            // Copy mode is taken for mode 0 and for mode 1 with an opaque colour; the branches
            // below blend or add, and any other mode throws.
            if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
                if (mode == 1) {
                    int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                    int inverseAlpha = 256 - colorAlpha;
                    for (; startX <= lastX; startX++) {
                        int row = yFixed >> 16;
                        int shapeRow = row - shapeY;
                        if (row >= firstRow && row < lastRow) {
                            int spanStart = shapeX + offsets[shapeRow];
                            if (startX >= spanStart && startX < spanStart + widths[shapeRow]) {
                                int index = startX + row * this.bufferWidth;
                                int existing = this.pixelBuffer[index];
                                this.pixelBuffer[index] = preMultipliedColor
                                        + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                            }
                        }
                        yFixed += yStep;
                    }
                    return;
                }
                if (mode == 2) {
                    for (; startX <= lastX; startX++) {
                        int row = yFixed >> 16;
                        int shapeRow = row - shapeY;
                        if (row >= firstRow && row < lastRow) {
                            int spanStart = shapeX + offsets[shapeRow];
                            if (startX >= spanStart && startX < spanStart + widths[shapeRow]) {
                                int index = startX + row * this.bufferWidth;
                                int existing = this.pixelBuffer[index];
                                int sum = color + existing;
                                int overlap = (color & 16711935) + (existing & 16711935);
                                int carry = (overlap & 16777472) + (sum - overlap & 65536);
                                this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                            }
                        }
                        yFixed += yStep;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            for (; startX <= lastX; startX++) {
                int row = yFixed >> 16;
                int shapeRow = row - shapeY;
                if (row >= firstRow && row < lastRow) {
                    int spanStart = shapeX + offsets[shapeRow];
                    if (startX >= spanStart && startX < spanStart + widths[shapeRow]) {
                        this.pixelBuffer[startX + row * this.bufferWidth] = color;
                    }
                }
                yFixed += yStep;
            }
            return;
        }

        int xFixed = (startX << 16) + 32768;
        int xStep = (int) Math.floor((double) (deltaX << 16) / deltaY + 0.5);
        int lastY = deltaY + startY;
        // For a y-major line, rows outside the shape or clip are cut before the loop, which keeps
        // shapeRow in range below.
        if (startY < firstRow) {
            xFixed += xStep * (firstRow - startY);
            startY = firstRow;
        }
        if (lastY >= lastRow) {
            lastY = lastRow - 1;
        }
        int colorAlpha = color >>> 24;
        if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
            if (mode == 1) {
                int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                int inverseAlpha = 256 - colorAlpha;
                for (; startY <= lastY; startY++) {
                    int column = xFixed >> 16;
                    int shapeRow = startY - shapeY;
                    // No row test is needed inside this loop because startY was limited to
                    // firstRow through lastRow - 1 above.
                    int spanStart = shapeX + offsets[shapeRow];
                    if (column >= this.clipLeft && column < this.clipRight && column >= spanStart && column < spanStart + widths[shapeRow]) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[column + startY * this.bufferWidth] = preMultipliedColor
                                + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                    }
                    xFixed += xStep;
                }
                return;
            }
            if (mode == 2) {
                for (; startY <= lastY; startY++) {
                    int column = xFixed >> 16;
                    int shapeRow = startY - shapeY;
                    int spanStart = shapeX + offsets[shapeRow];
                    if (column >= this.clipLeft && column < this.clipRight && column >= spanStart && column < spanStart + widths[shapeRow]) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                    }
                    xFixed += xStep;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        for (; startY <= lastY; startY++) {
            int column = xFixed >> 16;
            int shapeRow = startY - shapeY;
            int spanStart = shapeX + offsets[shapeRow];
            if (column >= this.clipLeft && column < this.clipRight && column >= spanStart && column < spanStart + widths[shapeRow]) {
                this.pixelBuffer[column + startY * this.bufferWidth] = color;
            }
            xFixed += xStep;
        }
    }

    /**
     * Builds the renderer, then registers and attaches the canvas. addCanvas must come first
     * because attachCanvas ignores canvases with no surface. A failure releases resources and
     * rethrows as RuntimeException.
     */
    SoftwareRenderer(Canvas canvas, GraphicsContext context, int width, int height) {
        this(context);
        try {
            this.addCanvas(canvas, width, height);
            this.attachCanvas(canvas);
        } catch (Throwable error) {
            error.printStackTrace();
            this.release((byte) -94);
            throw new RuntimeException("");
        }
    }

    final Rasterizer getCamera() {
        return this.camera;
    }

    /**
     * Detaches the canvas if it is the current one, then disposes the surface registered for it.
     */
    final void detachCanvas(Canvas canvas) {
        if (this.canvas == canvas) {
            this.attachCanvas(null);
        }
        Renderer surface = (Renderer) this.canvasSurfaces.get(127, canvas.hashCode());
        if (surface != null) {
            surface.dispose((byte) 72);
        }
    }

    /**
     * Passes a triangle with per-vertex depth and colour to the calling thread's rasterizer. Input
     * coordinates are relative to the projection origin and become clip-relative by subtracting
     * nearThresholdX and nearThresholdY. The rasterizer is marked inactive while it is configured
     * and active again afterwards. Its drawTriangle takes the three y values before the three x
     * values.
     */
    final void drawTriangle(int x1, int y1, int depth1, int x2, int y2, int depth2, int x3, int y3, int depth3,
            int color1, int color2, int color3, int mode) {
        Rasterizer2 rasterizer = this.getThreadContext(Thread.currentThread()).rasterizer;
        rasterizer.active = false;
        int localX1 = x1 - this.nearThresholdX;
        int localX2 = x2 - this.nearThresholdX;
        int localX3 = x3 - this.nearThresholdX;
        int localY1 = y1 - this.nearThresholdY;
        int localY2 = y2 - this.nearThresholdY;
        int localY3 = y3 - this.nearThresholdY;
        // clipped is set when any vertex x falls outside 0..clipMax; y is not part of the test.
        rasterizer.clipped = localX1 < 0 || localX1 > rasterizer.clipMax || localX2 < 0 || localX2 > rasterizer.clipMax
                || localX3 < 0 || localX3 > rasterizer.clipMax;
        // Only color1's alpha decides the path: tint 0 for an opaque copy, 255 - alpha for a
        // blend, and 128 with additive set for mode 2.
        int colorAlpha = color1 >>> 24;
        if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
            if (mode == 1) {
                rasterizer.tint = 255 - colorAlpha;
                rasterizer.additive = false;
                rasterizer.drawTriangle(localY1, localY2, localY3, localX1, localX2, localX3, depth1, depth2, depth3, color1, color2, color3);
            } else {
                if (mode != 2) {
                    throw new IllegalArgumentException();
                }
                rasterizer.tint = 128;
                rasterizer.additive = true;
                rasterizer.drawTriangle(localY1, localY2, localY3, localX1, localX2, localX3, depth1, depth2, depth3, color1, color2, color3);
            }
        } else {
            rasterizer.tint = 0;
            rasterizer.additive = false;
            rasterizer.drawTriangle(localY1, localY2, localY3, localX1, localX2, localX3, depth1, depth2, depth3, color1, color2, color3);
        }
        rasterizer.active = true;
    }

    /**
     * The same scanline disc walk as drawDisc without any depth test, in all three draw modes. For
     * radius 2 it fills rows of 3, 5, 5, 5 and 3 pixels, and a negative radius is treated as its
     * magnitude.
     */
    final void fillCircle(int centerX, int centerY, int radius, int color, int mode) {
        if (radius < 0) {
            radius = -radius;
        }
        int startY = centerY - radius;
        if (startY < this.clipTop) {
            startY = this.clipTop;
        }
        int endY = centerY + radius + 1;
        if (endY > this.clipBottom) {
            endY = this.clipBottom;
        }
        int y = startY;
        int radiusSquared = radius * radius;
        int halfWidth = 0;
        int distanceY = centerY - y;
        int outerDistance = distanceY * distanceY;
        int innerDistance = outerDistance - distanceY;
        // As in drawDisc, centerY becomes the end of the upper half and is clamped to the clip
        // bottom.
        if (centerY > endY) {
            centerY = endY;
        }
        int colorAlpha = color >>> 24;
        if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
            if (mode == 1) {
                int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                int inverseAlpha = 256 - colorAlpha;
                while (y < centerY) {
                    for (; innerDistance <= radiusSquared || outerDistance <= radiusSquared; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
                    }
                    int left = centerX - halfWidth + 1;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = centerX + halfWidth;
                    if (right > this.clipRight) {
                        right = this.clipRight;
                    }
                    int index = left + y * this.bufferWidth;
                    for (int x = left; x < right; x++) {
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[index++] = preMultipliedColor
                                + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                    }
                    y++;
                    outerDistance -= distanceY-- + distanceY;
                    innerDistance -= distanceY + distanceY;
                }
                // Lower half, using the same shrinking-bound arithmetic as in drawDisc; spans are
                // inclusive on both ends here.
                int lowerHalfWidth = radius;
                int rowDistance = -distanceY;
                int distanceSum = rowDistance * rowDistance + radiusSquared;
                int innerBound = distanceSum - lowerHalfWidth;
                int outerBound = distanceSum - rowDistance;
                while (y < endY) {
                    for (; outerBound > radiusSquared && innerBound > radiusSquared; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
                    }
                    int left = centerX - lowerHalfWidth;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = centerX + lowerHalfWidth;
                    if (right > this.clipRight - 1) {
                        right = this.clipRight - 1;
                    }
                    int index = left + y * this.bufferWidth;
                    for (int x = left; x <= right; x++) {
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[index++] = preMultipliedColor
                                + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                    }
                    y++;
                    outerBound += rowDistance + rowDistance;
                    innerBound += rowDistance++ + rowDistance;
                }
                return;
            }
            if (mode == 2) {
                while (y < centerY) {
                    for (; innerDistance <= radiusSquared || outerDistance <= radiusSquared; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
                    }
                    int left = centerX - halfWidth + 1;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = centerX + halfWidth;
                    if (right > this.clipRight) {
                        right = this.clipRight;
                    }
                    int index = left + y * this.bufferWidth;
                    for (int x = left; x < right; x++) {
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index++] = sum - carry | carry - (carry >>> 8);
                    }
                    y++;
                    outerDistance -= distanceY-- + distanceY;
                    innerDistance -= distanceY + distanceY;
                }
                int lowerHalfWidth = radius;
                int rowDistance = -distanceY;
                int distanceSum = rowDistance * rowDistance + radiusSquared;
                int innerBound = distanceSum - lowerHalfWidth;
                int outerBound = distanceSum - rowDistance;
                while (y < endY) {
                    for (; outerBound > radiusSquared && innerBound > radiusSquared; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
                    }
                    int left = centerX - lowerHalfWidth;
                    if (left < this.clipLeft) {
                        left = this.clipLeft;
                    }
                    int right = centerX + lowerHalfWidth;
                    if (right > this.clipRight - 1) {
                        right = this.clipRight - 1;
                    }
                    int index = left + y * this.bufferWidth;
                    for (int x = left; x <= right; x++) {
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index++] = sum - carry | carry - (carry >>> 8);
                    }
                    y++;
                    outerBound += rowDistance + rowDistance;
                    innerBound += rowDistance++ + rowDistance;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        while (y < centerY) {
            for (; innerDistance <= radiusSquared || outerDistance <= radiusSquared; outerDistance += halfWidth + halfWidth, innerDistance += halfWidth++ + halfWidth) {
            }
            int left = centerX - halfWidth + 1;
            if (left < this.clipLeft) {
                left = this.clipLeft;
            }
            int right = centerX + halfWidth;
            if (right > this.clipRight) {
                right = this.clipRight;
            }
            int index = left + y * this.bufferWidth;
            for (int x = left; x < right; x++) {
                this.pixelBuffer[index++] = color;
            }
            y++;
            outerDistance -= distanceY-- + distanceY;
            innerDistance -= distanceY + distanceY;
        }
        int lowerHalfWidth = radius;
        int rowDistance = y - centerY;
        int distanceSum = rowDistance * rowDistance + radiusSquared;
        int innerBound = distanceSum - lowerHalfWidth;
        int outerBound = distanceSum - rowDistance;
        while (y < endY) {
            for (; outerBound > radiusSquared && innerBound > radiusSquared; outerBound -= lowerHalfWidth-- + lowerHalfWidth, innerBound -= lowerHalfWidth + lowerHalfWidth) {
            }
            int left = centerX - lowerHalfWidth;
            if (left < this.clipLeft) {
                left = this.clipLeft;
            }
            int right = centerX + lowerHalfWidth;
            if (right > this.clipRight - 1) {
                right = this.clipRight - 1;
            }
            int index = left + y * this.bufferWidth;
            for (int x = left; x <= right; x++) {
                this.pixelBuffer[index++] = color;
            }
            y++;
            outerBound += rowDistance + rowDistance;
            innerBound += rowDistance++ + rowDistance;
        }
    }

    /**
     * Rebuilds everything that depends on the clip and the origin. The four thresholds are the
     * clip edges relative to the projection origin, so projected coordinates can be tested
     * directly. Each rasterizer gets its origin relative to the clip's top-left, the clip size,
     * and a buffer offset for each clip row. With bufferWidth 640 and the clip's top-left at (10,
     * 20), row 0 starts at 20*640+10 = 12810.
     */
    private final void updateClipCache() {
        this.nearThresholdX = this.clipLeft - this.originX;
        this.farX = this.clipRight - this.originX;
        this.nearThresholdY = this.clipTop - this.originY;
        this.farThreshold = this.clipBottom - this.originY;
        for (int i = 0; i < this.contextCount; i++) {
            Rasterizer2 rasterizer = this.contexts[i].rasterizer;
            rasterizer.originX = this.originX - this.clipLeft;
            rasterizer.originY = this.originY - this.clipTop;
            rasterizer.clipMax = this.clipRight - this.clipLeft;
            rasterizer.clipHeight = this.clipBottom - this.clipTop;
        }
        // Every context gets an identical row table; it is indexed from 0 at clipTop, so it must
        // be refreshed whenever clipTop or bufferWidth changes.
        int rowOffset = this.clipTop * this.bufferWidth + this.clipLeft;
        for (int row = this.clipTop; row < this.clipBottom; row++) {
            for (int context = 0; context < this.contextCount; context++) {
                this.contexts[context].rasterizer.rowOffsets[row - this.clipTop] = rowOffset;
            }
            rowOffset += this.bufferWidth;
        }
    }

    // Draws a line of the given thickness as two flat triangles.
    final void drawThickLine(int startX, int startY, int endX, int endY, int color, int thickness, int mode) {
        Rasterizer2 rasterizer = this.getThreadContext(Thread.currentThread()).rasterizer;
        int deltaX = endX - startX;
        int deltaY = endY - startY;
        int absDeltaX = deltaX >= 0 ? deltaX : -deltaX;
        int absDeltaY = deltaY >= 0 ? deltaY : -deltaY;
        int length = absDeltaX;
        if (length < absDeltaY) {
            length = absDeltaY;
        }
        if (length == 0) {
            return;
        }
        // stepX and stepY give the direction per major-axis pixel in 16.16. Negating one of them
        // gives a perpendicular, and thickness * step >> 17 is half the thickness along it. A line
        // from (0,0) to (10,0) with thickness 4 gets corner y offsets of -2 and +2 and ends at x
        // 11, forming a quad 4 pixels tall.
        int stepX = (deltaX << 16) / length;
        int stepY = (deltaY << 16) / length;
        int spanX = deltaX + (stepX >> 16);
        int spanY = deltaY + (stepY >> 16);
        if (stepY <= stepX) {
            stepX = -stepX;
        } else {
            stepY = -stepY;
        }
        int offsetX1 = thickness * stepY >> 17;
        int offsetX2 = thickness * stepY + 1 >> 17;
        int offsetY1 = thickness * stepX >> 17;
        int offsetY2 = thickness * stepX + 1 >> 17;
        // Corners are moved into the rasterizer's own coordinate space through its offsets before
        // the clip test below.
        int baseX = startX - rasterizer.getOffsetX();
        int baseY = startY - rasterizer.getOffsetY();
        int cornerX1 = baseX + offsetX1;
        int cornerX2 = baseX - offsetX2;
        int cornerX3 = baseX + spanX - offsetX2;
        int cornerX4 = baseX + spanX + offsetX1;
        int cornerY1 = baseY + offsetY1;
        int cornerY2 = baseY - offsetY2;
        int cornerY3 = baseY + spanY - offsetY2;
        int cornerY4 = baseY + spanY + offsetY1;
        // Only copy and blend are supported here; mode 2 throws like any other value.
        if (mode == 0) {
            rasterizer.tint = 0;
        } else {
            if (mode != 1) {
                throw new IllegalArgumentException();
            }
            rasterizer.tint = 255 - (color >>> 24);
        }
        // Depth testing is turned off for the fixed depth 100 the quad uses, and turned back on
        // afterwards whatever its earlier state was.
        this.setDepthTest(false);
        rasterizer.clipped = cornerX1 < 0 || cornerX1 > rasterizer.clipMax || cornerX2 < 0 || cornerX2 > rasterizer.clipMax
                || cornerX3 < 0 || cornerX3 > rasterizer.clipMax;
        // The quad is split along the diagonal from corner 1 to corner 3 into triangles (1,2,3)
        // and (1,3,4), each with its own clipped flag.
        rasterizer.drawTriangle(cornerY1, cornerY2, cornerY3, cornerX1, cornerX2, cornerX3, 100.0F, 100.0F, 100.0F, color);
        rasterizer.clipped = cornerX1 < 0 || cornerX1 > rasterizer.clipMax || cornerX3 < 0 || cornerX3 > rasterizer.clipMax
                || cornerX4 < 0 || cornerX4 > rasterizer.clipMax;
        rasterizer.drawTriangle(cornerY1, cornerY3, cornerY4, cornerX1, cornerX3, cornerX4, 100.0F, 100.0F, 100.0F, color);
        this.setDepthTest(true);
    }

    final int getNearLimit() {
        return this.nearLimit;
    }

    final boolean isHardware() {
        return false;
    }

    final boolean isSoftware() {
        return true;
    }

    final RenderState createClipShape(int x, int y, int[] rowStarts, int[] rowWidths) {
        return new ByteConstants(x, y, rowStarts, rowWidths);
    }

    final GL createGround(int tileCountX, int tileCountY, int[][] heights, int[][] lights, int tileSize, int sizeX, int sizeY) {
        return new TerrainTileRenderer(this, sizeX, sizeY, tileCountX, tileCountY, heights, lights, tileSize);
    }

    /**
     * Sets the global near and far limits, and sets the calling thread's particle cutoff to far -
     * 255, so 3500 gives 3245. Other threads' contexts keep their previous cutoff.
     */
    final void setDepthRange(int near, int far) {
        Factory context = this.getThreadContext(Thread.currentThread());
        this.nearLimit = near;
        this.farLimit = far;
        context.depthLimit = this.farLimit - 255;
    }

    /**
     * Sprite-form counterpart of getTexturePixels, with the same size rule, lock, null result for
     * unloaded textures and used flag. drawSprite and drawBillboard turn its array into a cached
     * Drawable.
     */
    final int[] getSpritePixels(int textureId) {
        PixelBlur cached;
        synchronized (this.pixelCache) {
            // Sprite variants share the cache with the high bit set in the key.
            cached = (PixelBlur) this.pixelCache.get((byte) 99, textureId | 0x8000000000000000L);
            if (cached == null) {
                if (!super.graphics.isLoaded(29302, textureId)) {
                    return null;
                }

                TextureDef textureData = super.graphics.getDefinition(textureId, -26);
                int bufferSize = !textureData.smallSize && !this.skinningEnabled ? this.textureSize : 64;
                cached = new PixelBlur(textureId, bufferSize, super.graphics.loadSpritePixels(-82, 0.7F, bufferSize, textureId, bufferSize, true), textureData.mode != 1);
                this.pixelCache.put(textureId | 0x8000000000000000L, 16337, cached);
            }
        }

        cached.used = true;
        return cached.getPixels();
    }

    /**
     * Draws a screen-aligned rectangle 2*halfWidth by 2*halfHeight centred on (x, y) at the given
     * depth, using the texture's sprite. A zero half size draws nothing. Texture 65535, or a
     * definition marked hidden, falls back to a depth-tested disc of radius halfWidth in the given
     * mode.
     */
    final void drawBillboard(int x, int y, int depth, int halfWidth, int halfHeight, int param, int textureId, int color, int frame, int mode) {
        if (halfWidth != 0 && halfHeight != 0) {
            if (textureId != 65535 && !super.graphics.getDefinition(textureId, -107).hidden) {
                // Shares currentTextureId and textureCache with drawSprite, so switching between
                // the two on one texture needs no new lookup.
                if (this.currentTextureId != textureId) {
                    Drawable cachedBuffer = (Drawable) this.textureCache.get((byte) 106, textureId);
                    if (cachedBuffer == null) {
                        int[] rgbPixels = this.getSpritePixels(textureId);
                        if (rgbPixels == null) {
                            return;
                        }
                        int textureExtent = this.usesSmallTexture(textureId) ? 64 : this.textureSize;
                        cachedBuffer = this.createSprite(rgbPixels, -121, textureExtent, textureExtent, textureExtent, 0);
                        this.textureCache.put(textureId, 16337, cachedBuffer);
                    }
                    this.currentTextureId = textureId;
                    this.currentTexture = cachedBuffer;
                }
                ((SpanRasterizer) this.currentTexture).drawScaled(x - halfWidth, y - halfHeight, depth, halfWidth << 1, halfHeight << 1, frame, color, mode, 1);
                return;
            }
            this.drawDisc(x, y, depth, halfWidth, color, mode);
        }
    }

    /**
     * Replaces a registered canvas's surface with one of the new size; canvases that were never
     * registered are ignored. If the canvas is current and no target is active, drawing switches
     * to the new surface at once, with depth reallocated on a size change. While a target is
     * active, only savedDepth is resized so that resetTarget later restores a matching depth
     * buffer.
     */
    final void resizeCanvas(Canvas canvas, int width, int height) {
        Renderer previous = (Renderer) this.canvasSurfaces.get(110, canvas.hashCode());
        if (previous != null) {
            previous.dispose((byte) 126);
            Renderer surface = SurfaceFactory.create(height, width, -30, canvas);
            this.canvasSurfaces.insertAfter(4070, canvas.hashCode(), surface);
            if (this.canvas == canvas) {
                Dimension size = canvas.getSize();
                this.canvasWidth = size.width;
                this.canvasHeight = size.height;
                this.currentSurface = surface;
            }
            // The live depth buffer belongs to the target at this point, so only the saved copy is
            // replaced.
            if (this.canvas == canvas && this.activeSource != null
                    && (surface.width != this.savedDepthWidth || surface.height != this.savedDepthHeight)) {
                this.savedDepthWidth = surface.width;
                this.savedDepthHeight = surface.height;
                this.savedDepth = new float[this.savedDepthWidth * this.savedDepthHeight];
            }
            if (this.canvas == canvas && this.activeSource == null) {
                this.pixelBuffer = surface.pixels;
                this.bufferWidth = surface.width;
                this.bufferHeight = surface.height;
                if (this.bufferWidth != this.depthWidth || this.bufferHeight != this.depthHeight) {
                    this.savedDepthWidth = this.depthWidth = this.bufferWidth;
                    this.savedDepthHeight = this.depthHeight = this.bufferHeight;
                    this.savedDepth = this.depthBuffer = new float[this.depthWidth * this.depthHeight];
                }
                this.refreshContexts();
            }
        }
    }

    final boolean isTextureLoaded(int textureId) {
        return super.graphics.isLoaded(29302, textureId);
    }

    /**
     * Registers a surface for a canvas, or resizes the existing one when the requested size
     * differs. Registering alone does not make the canvas current.
     */
    final void addCanvas(Canvas canvas, int width, int height) {
        Renderer surface = (Renderer) this.canvasSurfaces.get(92, canvas.hashCode());
        if (surface == null) {
            Renderer created = SurfaceFactory.create(height, width, -80, canvas);
            this.canvasSurfaces.insertAfter(4070, canvas.hashCode(), created);
            return;
        }
        if (surface.width != width || surface.height != height) {
            this.resizeCanvas(canvas, width, height);
        }
    }

    final Rasterizer createTransform() {
        return new AffineMatrix();
    }

    final RendererInfo getInfo() {
        return new RendererInfo(0, "Pure Java", 1, "CPU", 0L);
    }

    final Model createModel(ModelMesh modelData, int flags, int functionMask, int ambient, int contrast) {
        return new MeshModel(this, modelData, flags, ambient, contrast, functionMask);
    }

    /**
     * Solid line between two inclusive endpoints. Horizontal and vertical lines become spans with
     * their ends ordered. Others are walked along the major axis in 16.16, with the major axis
     * clipped before the loop and the minor axis per pixel. Reversing when deltaX + deltaY is
     * negative guarantees a positive major delta, so (10,0) to (0,5) is drawn from (0,5) to
     * (10,0).
     */
    final void drawLine(int startX, int startY, int endX, int endY, int color, int mode) {
        int deltaX = endX - startX;
        int deltaY = endY - startY;
        if (deltaY == 0) {
            if (deltaX >= 0) {
                this.drawHorizontalLine(startX, startY, deltaX + 1, color, mode);
                return;
            }
            this.drawHorizontalLine(startX + deltaX, startY, -deltaX + 1, color, mode);
            return;
        }
        if (deltaX == 0) {
            if (deltaY >= 0) {
                this.drawVerticalSpan(startX, startY, deltaY + 1, color, mode);
                return;
            }
            this.drawVerticalSpan(startX, startY + deltaY, -deltaY + 1, color, mode);
            return;
        }
        if (deltaX + deltaY < 0) {
            startX += deltaX;
            deltaX = -deltaX;
            startY += deltaY;
            deltaY = -deltaY;
        }
        if (deltaX > deltaY) {
            int yFixed = (startY << 16) + 32768;
            int yStep = (int) Math.floor((double) (deltaY << 16) / deltaX + 0.5);
            int lastX = deltaX + startX;
            // Starting at clipLeft advances yFixed by one step for every skipped column.
            if (startX < this.clipLeft) {
                yFixed += yStep * (this.clipLeft - startX);
                startX = this.clipLeft;
            }
            if (lastX >= this.clipRight) {
                lastX = this.clipRight - 1;
            }
            int colorAlpha = color >>> 24;
            if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
                if (mode == 1) {
                    int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                    int inverseAlpha = 256 - colorAlpha;
                    for (; startX <= lastX; startX++) {
                        int row = yFixed >> 16;
                        if (row >= this.clipTop && row < this.clipBottom) {
                            int index = startX + row * this.bufferWidth;
                            int existing = this.pixelBuffer[index];
                            this.pixelBuffer[index] = preMultipliedColor
                                    + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                        }
                        yFixed += yStep;
                    }
                    return;
                }
                if (mode == 2) {
                    for (; startX <= lastX; startX++) {
                        int row = yFixed >> 16;
                        if (row >= this.clipTop && row < this.clipBottom) {
                            int index = startX + row * this.bufferWidth;
                            int existing = this.pixelBuffer[index];
                            int sum = color + existing;
                            int overlap = (color & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                        }
                        yFixed += yStep;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            for (; startX <= lastX; startX++) {
                int row = yFixed >> 16;
                if (row >= this.clipTop && row < this.clipBottom) {
                    this.pixelBuffer[startX + row * this.bufferWidth] = color;
                }
                yFixed += yStep;
            }
            return;
        }
        int xFixed = (startX << 16) + 32768;
        int xStep = (int) Math.floor((double) (deltaX << 16) / deltaY + 0.5);
        int lastY = deltaY + startY;
        // Rows above the clip are skipped the same way, advancing xFixed one step for each.
        if (startY < this.clipTop) {
            xFixed += xStep * (this.clipTop - startY);
            startY = this.clipTop;
        }
        if (lastY >= this.clipBottom) {
            lastY = this.clipBottom - 1;
        }
        int colorAlpha = color >>> 24;
        if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
            if (mode == 1) {
                int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + ((color & '\uff00') * colorAlpha >> 8 & '\uff00') + (colorAlpha << 24);
                int inverseAlpha = 256 - colorAlpha;
                for (; startY <= lastY; startY++) {
                    int column = xFixed >> 16;
                    if (column >= this.clipLeft && column < this.clipRight) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[column + startY * this.bufferWidth] = preMultipliedColor
                                + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                    }
                    xFixed += xStep;
                }
                return;
            }
            if (mode == 2) {
                for (; startY <= lastY; startY++) {
                    int column = xFixed >> 16;
                    if (column >= this.clipLeft && column < this.clipRight) {
                        int index = column + startY * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                    }
                    xFixed += xStep;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        for (; startY <= lastY; startY++) {
            int column = xFixed >> 16;
            if (column >= this.clipLeft && column < this.clipRight) {
                this.pixelBuffer[column + startY * this.bufferWidth] = color;
            }
            xFixed += xStep;
        }
    }

    final void setDepthWrite(boolean enabled) {
        // no-op
    }

    /**
     * Dashed version of drawClippedLine, combining the dash phase of the dashed drawLine with the
     * clip-shape test. sourceStride and sourceRow place the shape's left edge and top row. Nothing
     * is clipped up front: every step tests the clip, the shape rows, the dash phase and the row's
     * span, so the phase keeps advancing across hidden pixels.
     */
    final void drawSurfaceSpan(int x1, int y1, int x2, int y2, int color, int alpha, RenderState createdSprite, int sourceStride, int sourceRow, int length, int spacing, int phase) {
        ByteConstants sprite = (ByteConstants) createdSprite;
        int[] offsets = sprite.rowOffsets;
        int[] widths = sprite.rowWidths;
        // startRow and endRow bound the rows inside both the clip and the shape, with endRow
        // exclusive; they guard the shape row index.
        int startRow = this.clipTop > sourceRow ? this.clipTop : sourceRow;
        int endRow = this.clipBottom < sourceRow + offsets.length ? this.clipBottom : sourceRow + offsets.length;
        int phaseValue = phase << 8;
        int dashUnit = length << 8;
        int phaseLimit = dashUnit + (spacing << 8);
        phaseValue %= phaseLimit;

        int deltaX = x2 - x1;
        int deltaY = y2 - y1;
        if (deltaX + deltaY < 0) {
            // Same endpoint reversal and phase recomputation as in the dashed drawLine, so dashes
            // start where they would from the original x1, y1.
            phaseValue = (phaseLimit + dashUnit - phaseValue - (int) (Math.sqrt(deltaX * deltaX + deltaY * deltaY) * 256.0D) % phaseLimit) % phaseLimit;
            if (phaseValue < 0) {
                phaseValue += phaseLimit;
            }

            x1 += deltaX;
            deltaX = -deltaX;
            y1 += deltaY;
            deltaY = -deltaY;
        }

        // The row range is tested before offsets is indexed, so spriteRow is only used when it
        // lies inside the shape.
        if (deltaX > deltaY) {
            int yFixed = (y1 << 16) + 32768;
            int yStep = (int) Math.floor((double) (deltaY << 16) / deltaX + 0.5D);
            int endX = deltaX + x1;
            // slope holds the colour's alpha byte here, and it chooses between the copy, blend and
            // add paths exactly as colorAlpha does elsewhere.
            int slope = color >>> 24;
            int phaseStep = (int) Math.sqrt(65536 + (yStep >> 8) * (yStep >> 8));
            if (alpha != 0 && (alpha != 1 || slope != 255)) {
                if (alpha == 1) {
                    int signalAlpha = ((color & 16711935) * slope >> 8 & 16711935) + ((color & '\uff00') * slope >> 8 & '\uff00') + (slope << 24);
                    int rampInverse = 256 - slope;

                    while (x1 <= endX) {
                        int row = yFixed >> 16;
                        int spriteRow = row - sourceRow;
                        if (x1 >= this.clipLeft && x1 < this.clipRight && row >= startRow && row < endRow && phaseValue < dashUnit) {
                            int spanStart = sourceStride + offsets[spriteRow];
                            if (x1 >= spanStart && x1 < spanStart + widths[spriteRow]) {
                                int index = x1 + row * this.bufferWidth;
                                int existing = this.pixelBuffer[index];
                                this.pixelBuffer[index] = signalAlpha + (((existing & 16711935) * rampInverse >> 8 & 16711935) + ((existing & '\uff00') * rampInverse >> 8 & '\uff00'));
                            }
                        }

                        yFixed += yStep;
                        ++x1;
                        phaseValue = (phaseValue + phaseStep) % phaseLimit;
                    }
                    return;
                }
                if (alpha == 2) {
                    while (x1 <= endX) {
                        int row = yFixed >> 16;
                        int spriteRow = row - sourceRow;
                        if (x1 >= this.clipLeft && x1 < this.clipRight && row >= startRow && row < endRow && phaseValue < dashUnit) {
                            int spanStart = sourceStride + offsets[spriteRow];
                            if (x1 >= spanStart && x1 < spanStart + widths[spriteRow]) {
                                int index = x1 + row * this.bufferWidth;
                                int existing = this.pixelBuffer[index];
                                int sum = color + existing;
                                int overlap = (color & 16711935) + (existing & 16711935);
                                int carry = (overlap & 16777472) + (sum - overlap & 65536);
                                this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                            }
                        }

                        yFixed += yStep;
                        ++x1;
                        phaseValue = (phaseValue + phaseStep) % phaseLimit;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            while (x1 <= endX) {
                int row = yFixed >> 16;
                int spriteRow = row - sourceRow;
                if (x1 >= this.clipLeft && x1 < this.clipRight && row >= startRow && row < endRow && phaseValue < dashUnit) {
                    int spanStart = sourceStride + offsets[spriteRow];
                    if (x1 >= spanStart && x1 < spanStart + widths[spriteRow]) {
                        this.pixelBuffer[x1 + row * this.bufferWidth] = color;
                    }
                }

                yFixed += yStep;
                ++x1;
                phaseValue = (phaseValue + phaseStep) % phaseLimit;
            }
            return;
        }

        int xFixed = (x1 << 16) + 32768;
        int xStep = (int) Math.floor((double) (deltaX << 16) / deltaY + 0.5D);
        int phaseStep = (int) Math.sqrt(65536 + (xStep >> 8) * (xStep >> 8));
        int endY = deltaY + y1;
        int slope = color >>> 24;
        if (alpha != 0 && (alpha != 1 || slope != 255)) {
            if (alpha == 1) {
                int signalAlpha = ((color & 16711935) * slope >> 8 & 16711935) + ((color & '\uff00') * slope >> 8 & '\uff00') + (slope << 24);
                int rampInverse = 256 - slope;

                while (y1 <= endY) {
                    int column = xFixed >> 16;
                    int spriteRow = y1 - sourceRow;
                    // The row bounds come before the span test and && short-circuits, so offsets
                    // and widths are never indexed outside the shape.
                    if (y1 >= startRow && y1 < endRow && column >= this.clipLeft && column < this.clipRight && phaseValue < dashUnit
                            && column >= sourceStride + offsets[spriteRow] && column < sourceStride + offsets[spriteRow] + widths[spriteRow]) {
                        int index = column + y1 * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        this.pixelBuffer[column + y1 * this.bufferWidth] = signalAlpha + (((existing & 16711935) * rampInverse >> 8 & 16711935) + ((existing & '\uff00') * rampInverse >> 8 & '\uff00'));
                    }

                    xFixed += xStep;
                    ++y1;
                    phaseValue = (phaseValue + phaseStep) % phaseLimit;
                }
                return;
            }
            if (alpha == 2) {
                while (y1 <= endY) {
                    int column = xFixed >> 16;
                    int spriteRow = y1 - sourceRow;
                    if (y1 >= startRow && y1 < endRow && column >= this.clipLeft && column < this.clipRight && phaseValue < dashUnit
                            && column >= sourceStride + offsets[spriteRow] && column < sourceStride + offsets[spriteRow] + widths[spriteRow]) {
                        int index = column + y1 * this.bufferWidth;
                        int existing = this.pixelBuffer[index];
                        int sum = color + existing;
                        int overlap = (color & 16711935) + (existing & 16711935);
                        int carry = (overlap & 16777472) + (sum - overlap & 65536);
                        this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                    }

                    xFixed += xStep;
                    ++y1;
                    phaseValue = (phaseValue + phaseStep) % phaseLimit;
                }
                return;
            }
            throw new IllegalArgumentException();
        }
        while (y1 <= endY) {
            int column = xFixed >> 16;
            int spriteRow = y1 - sourceRow;
            if (y1 >= startRow && y1 < endRow && column >= this.clipLeft && column < this.clipRight && phaseValue < dashUnit
                    && column >= sourceStride + offsets[spriteRow] && column < sourceStride + offsets[spriteRow] + widths[spriteRow]) {
                this.pixelBuffer[column + y1 * this.bufferWidth] = color;
            }

            xFixed += xStep;
            ++y1;
            phaseValue = (phaseValue + phaseStep) % phaseLimit;
        }
    }

    /**
     * Sets every context's fog colour to the 24-bit colour with each channel raised to at least 2,
     * so 0x000105 becomes 0x020205. Fog is enabled unless enabledFlag is negative.
     */
    final void setFog(int color, int enabledFlag, int param) {
        for (int i = 0; i < this.contexts.length; i++) {
            Factory context = this.contexts[i];
            context.fogColor = color & 0xffffff;
            int red = context.fogColor >>> 16 & 0xff;
            if (red < 2) {
                red = 2;
            }
            int green = context.fogColor >> 8 & 0xff;
            if (green < 2) {
                green = 2;
            }
            int blue = context.fogColor & 0xff;
            if (blue < 2) {
                blue = 2;
            }
            context.fogColor = red << 16 | green << 8 | blue;
            if (enabledFlag < 0) {
                context.fogEnabled = false;
            } else {
                context.fogEnabled = true;
            }
        }
    }

    /**
     * Variant of drawParticles that divides projected position and sprite size by the caller's
     * fixedDepth instead of each face's own depth. The face depth still decides near and far
     * culling and is the value used for depth testing.
     */
    final void drawParticles(Model2 decoder, int fixedDepth) {
        Factory context = this.getThreadContext(Thread.currentThread());
        ListNode queue = decoder.entries.head;

        for (ListNode node = queue.next; node != queue; node = node.next) {
            Triangle face = (Triangle) node;
            int localX = face.posX >> 12;
            int localY = face.posY >> 12;
            int localZ = face.posZ >> 12;
            float depth = this.camera.tz + (this.camera.m20 * localX + this.camera.m21 * localY + this.camera.m22 * localZ);
            if (!(depth < this.nearLimit) && !(depth > context.depthLimit)) {
                int screenX = this.originX + (int) (this.projScaleX * (this.camera.tx + (this.camera.m00 * localX + this.camera.m01 * localY + this.camera.m02 * localZ)) / fixedDepth);
                int screenY = this.originY + (int) (this.projScale * (this.camera.ty + (this.camera.m10 * localX + this.camera.m11 * localY + this.camera.m12 * localZ)) / fixedDepth);
                if (screenX >= this.clipLeft && screenX <= this.clipRight && screenY >= this.clipTop && screenY <= this.clipBottom) {
                    if (depth == 0.0F) {
                        depth = 1.0F;
                    }

                    this.drawSprite(face, screenX, screenY, (int) depth, (face.size * this.projScaleX >> 12) / fixedDepth);
                }
            }
        }
    }

    /**
     * Overrides fog on every context, saving only the colour. popFog restores that colour and
     * clears fogOverridden but leaves start and end as pushed, and a second push before a pop
     * overwrites the saved colour.
     */
    final void pushFog(int fogStart, int fogColor, int fogEnd, int param) {
        for (int i = 0; i < this.contexts.length; i++) {
            this.contexts[i].savedFogColor = this.contexts[i].fogColor;
            this.contexts[i].fogStart = fogStart;
            this.contexts[i].fogColor = fogColor;
            this.contexts[i].fogEnd = fogEnd;
            this.contexts[i].fogOverridden = true;
        }
    }

    final RenderTarget createRenderTarget(ImageSource image, DepthTarget depth) {
        return new SoftwareTarget(this, (Drawable) image, (DepthBuffer) depth);
    }

    /**
     * Like projectPoint, but x and y are divided by fixedDepth. The point's own depth still drives
     * the range test and is what output[2] receives.
     */
    final void projectPointScaled(int x, int y, int z, int fixedDepth, int[] output) {
        float rawDepth = this.camera.tz + (this.camera.m20 * x + this.camera.m21 * y + this.camera.m22 * z);
        if (!(rawDepth < this.nearLimit) && !(rawDepth > this.farLimit)) {
            int projectedX = (int) (this.projScaleX * (this.camera.tx + (this.camera.m00 * x + this.camera.m01 * y + this.camera.m02 * z)) / fixedDepth);
            int projectedY = (int) (this.projScale * (this.camera.ty + (this.camera.m10 * x + this.camera.m11 * y + this.camera.m12 * z)) / fixedDepth);
            if (projectedX >= this.nearThresholdX && projectedX <= this.farX && projectedY >= this.nearThresholdY && projectedY <= this.farThreshold) {
                output[0] = projectedX - this.nearThresholdX;
                output[1] = projectedY - this.nearThresholdY;
                output[2] = (int) rawDepth;
                return;
            }
            output[2] = -1;
            output[1] = -1;
            output[0] = -1;
            return;
        }
        output[2] = -1;
        output[1] = -1;
        output[0] = -1;
    }

    /**
     * Binds the context at index to the calling thread; every method that fetches the current
     * thread's context needs this first.
     */
    final void bindContext(int index) {
        this.contexts[index].bindThread((byte) 108, Thread.currentThread());
    }

    final boolean isValid() {
        return true;
    }

    final WorldInitializer createWorldState(int x, int y, int z, int width, int height, int depth) {
        return null;
    }

    final void endFrame() {
        // no-op
    }

    /**
     * Toggling skinning changes the texture size rule, so cached pixel arrays are discarded.
     */
    final void setSkinning(boolean enabled) {
        this.skinningEnabled = enabled;
        this.pixelCache.clearAll(-11294);
    }

    final void getSize(int[] output) {
        output[0] = this.bufferWidth;
        output[1] = this.bufferHeight;
    }

    /**
     * Stores intensity scaled by 65535 into backLightIntensity, the same scale setSun uses.
     */
    final void setAmbient(float intensity) {
        this.backLightIntensity = (int) (intensity * 65535.0F);
    }

    final ImageSource createImage(int width, int height) {
        return this.createSprite(width, height, false);
    }

    /**
     * Snapshots a width x height block of the buffer into a new sprite, either alpha-capable or
     * opaque as requested. No clipping is applied, so the block must lie inside the buffer.
     */
    final Drawable copyRegion(int x, int y, int width, int height, boolean alphaChannel) {
        int[] pixels = new int[width * height];
        int sourceIndex = y * this.bufferWidth + x;
        int sourceStride = this.bufferWidth - width;
        for (int row = 0; row < height; row++) {
            int rowStart = row * width;
            for (int column = 0; column < width; column++) {
                pixels[rowStart + column] = this.pixelBuffer[sourceIndex++];
            }
            sourceIndex += sourceStride;
        }
        if (alphaChannel) {
            return new AlphaDrawable(this, pixels, width, height);
        }
        return new OpaqueDrawable(this, pixels, width, height);
    }

    /**
     * Returns the clip to the full buffer, with right and bottom exclusive.
     */
    final void resetClip() {
        this.clipLeft = 0;
        this.clipTop = 0;
        this.clipRight = this.bufferWidth;
        this.clipBottom = this.bufferHeight;
        this.updateClipCache();
    }

    /**
     * Returns the calling thread's context transform, not the camera held by this renderer.
     */
    final Rasterizer getRasterizer() {
        return this.getThreadContext(Thread.currentThread()).transform;
    }

    // Draws a dashed vertical run; phase counts pixels within each dash period.
    private final void drawMaskedColumnSpan(int x, int startY, int height, int color, int mask, int length, int spacing, int phase) {
        // Only the column is rejected up front. Rows are tested per pixel so the dash phase
        // advances over clipped ones as well.
        if (x < this.clipLeft || x >= this.clipRight) {
            return;
        }

        int targetIndex = x + startY * this.bufferWidth;
        int signalAlpha = color >>> 24;
        int phaseLimit = length + spacing;
        phase %= phaseLimit;
        if (mask == 0 || mask == 1 && signalAlpha == 255) {
            for (int offset = 0; offset < height; offset++) {
                if (startY + offset >= this.clipTop && startY + offset < this.clipBottom && phase < length) {
                    this.pixelBuffer[targetIndex + offset * this.bufferWidth] = color;
                }
                phase++;
                phase %= phaseLimit;
            }
        } else if (mask == 1) {
            int preMultipliedColor = ((color & 16711935) * signalAlpha >> 8 & 16711935) + ((color & '\uff00') * signalAlpha >> 8 & '\uff00') + (signalAlpha << 24);
            int inverseAlpha = 256 - signalAlpha;
            for (int offset = 0; offset < height; offset++) {
                if (startY + offset >= this.clipTop && startY + offset < this.clipBottom && phase < length) {
                    int index = targetIndex + offset * this.bufferWidth;
                    int existing = this.pixelBuffer[index];
                    this.pixelBuffer[index] = preMultipliedColor
                            + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
                }
                phase++;
                phase %= phaseLimit;
            }
        } else {
            if (mask != 2) {
                throw new IllegalArgumentException();
            }

            for (int offset = 0; offset < height; offset++) {
                if (startY + offset >= this.clipTop && startY + offset < this.clipBottom && phase < length) {
                    int index = targetIndex + offset * this.bufferWidth;
                    int existing = this.pixelBuffer[index];
                    int sum = color + existing;
                    int overlap = (color & 16711935) + (existing & 16711935);
                    int carry = (overlap & 16777472) + (sum - overlap & 65536);
                    this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
                }
                phase++;
                phase %= phaseLimit;
            }
        }
    }

    /**
     * Returns the accumulated flags and resets them to zero, so each value is reported only once.
     */
    final int takePendingFlags() {
        int pendingFlags = this.pendingFlags;
        this.pendingFlags = 0;
        return pendingFlags;
    }

    final void popFog() {
        for (int i = 0; i < this.contexts.length; i++) {
            this.contexts[i].fogColor = this.contexts[i].savedFogColor;
            this.contexts[i].fogOverridden = false;
        }
    }

    final void beginFrame() {
        // no-op
    }

    final void setDepthTest(boolean enabled) {
        this.getThreadContext(Thread.currentThread()).depthTest = enabled;
    }

    /**
     * Narrows the clip to its intersection with the given rectangle without ever widening it, so
     * nested calls accumulate until resetClip or setClipRect.
     */
    final void intersectClip(int left, int top, int right, int bottom) {
        if (this.clipLeft < left) {
            this.clipLeft = left;
        }
        if (this.clipTop < top) {
            this.clipTop = top;
        }
        if (this.clipRight > right) {
            this.clipRight = right;
        }
        if (this.clipBottom > bottom) {
            this.clipBottom = bottom;
        }
        this.updateClipCache();
    }

    final int getTextureMode(int textureId) {
        return super.graphics.getDefinition(textureId, -110).mode;
    }

    /**
     * Shuts the renderer down. It ends the session once, with initialized guarding repeated calls,
     * then forgets the canvas, its size and the surface ring, and sets destroyed.
     */
    final void flush() {
        if (this.initialized) {
            PacketHandler.endSession(true, false, (byte) -81);
            this.initialized = false;
        }
        this.currentSurface = null;
        this.canvas = null;
        this.canvasWidth = 0;
        this.canvasHeight = 0;
        this.canvasSurfaces = null;
        this.destroyed = true;
    }

    /**
     * Returns the bits of mask that are set neither in flags nor in the fixed 0x20800 set. & binds
     * tighter than ^, so this is ((flags | 0x20800) & mask) ^ mask. flags 0 with mask 1 gives 1,
     * and a mask bit inside 0x20800 never appears.
     */
    final int missingFlags(int flags, int mask) {
        return (flags | 0x20800) & mask ^ mask;
    }

    final void getClip(int[] output) {
        output[0] = this.clipLeft;
        output[1] = this.clipTop;
        output[2] = this.clipRight;
        output[3] = this.clipBottom;
    }

    /**
     * Column counterpart of drawHorizontalLine: it rejects x outside the clip, trims the top and
     * bottom, and writes height pixels one bufferWidth apart in the given mode.
     */
    final void drawVerticalSpan(int x, int startY, int height, int color, int mask) {
        if (x < this.clipLeft || x >= this.clipRight) {
            return;
        }

        if (startY < this.clipTop) {
            height -= this.clipTop - startY;
            startY = this.clipTop;
        }
        if (startY + height > this.clipBottom) {
            height = this.clipBottom - startY;
        }

        int targetIndex = x + startY * this.bufferWidth;
        int alpha = color >>> 24;
        if (mask == 0 || mask == 1 && alpha == 255) {
            for (int offset = 0; offset < height; offset++) {
                this.pixelBuffer[targetIndex + offset * this.bufferWidth] = color;
            }
            return;
        }

        if (mask == 1) {
            int preMultipliedColor = ((color & 16711935) * alpha >> 8 & 16711935) + ((color & '\uff00') * alpha >> 8 & '\uff00') + (alpha << 24);
            int inverseAlpha = 256 - alpha;
            for (int offset = 0; offset < height; offset++) {
                int index = targetIndex + offset * this.bufferWidth;
                int existing = this.pixelBuffer[index];
                this.pixelBuffer[index] = preMultipliedColor
                        + (((existing & 16711935) * inverseAlpha >> 8 & 16711935) + ((existing & '\uff00') * inverseAlpha >> 8 & '\uff00'));
            }
            return;
        }

        if (mask == 2) {
            for (int offset = 0; offset < height; offset++) {
                int index = targetIndex + offset * this.bufferWidth;
                int existing = this.pixelBuffer[index];
                int sum = color + existing;
                int overlap = (color & 16711935) + (existing & 16711935);
                int carry = (overlap & 16777472) + (sum - overlap & 65536);
                this.pixelBuffer[index] = sum - carry | carry - (carry >>> 8);
            }
            return;
        }

        throw new IllegalArgumentException();
    }

    final boolean supportsMultithreading() {
        return false;
    }

    final DepthTarget createDepthBuffer(int width, int height) {
        return new DepthBuffer(width, height);
    }

    /**
     * Adds offset to every written depth in the rectangle, walking rows with depthWidth as the
     * stride.
     */
    final void offsetDepth(int x, int y, int width, int height, double offset) {
        int stride = this.depthWidth - width;
        int index = y * this.depthWidth + x;
        float[] depthBuffer = this.depthBuffer;
        int row = 0;
        while (row < height) {
            int column = 0;
            while (column < width) {
                float depth = depthBuffer[index];
                // Entries still at the cleared value are skipped, so empty pixels stay empty and
                // keep passing later depth tests.
                if (depth != 2.14748365E9F) {
                    depthBuffer[index] = (float) (depth + offset);
                }
                column++;
                index++;
            }
            row++;
            index += stride;
        }
    }

    /**
     * Projects without any range or clip check, returning -1s only for a depth of exactly zero.
     * The outputs can lie outside the buffer or come from points behind the camera.
     */
    final void projectPointUnclipped(int x, int y, int z, int[] output) {
        float rawDepth = this.camera.tz + (this.camera.m20 * x + this.camera.m21 * y + this.camera.m22 * z);
        if (rawDepth == 0.0F) {
            output[2] = -1;
            output[1] = -1;
            output[0] = -1;
            return;
        }
        int projectedX = (int) (this.projScaleX * (this.camera.tx + (this.camera.m00 * x + this.camera.m01 * y + this.camera.m02 * z)) / rawDepth);
        int projectedY = (int) (this.projScale * (this.camera.ty + (this.camera.m10 * x + this.camera.m11 * y + this.camera.m12 * z)) / rawDepth);
        output[0] = projectedX - this.nearThresholdX;
        output[1] = projectedY - this.nearThresholdY;
        output[2] = (int) rawDepth;
    }

    /**
     * Mirrors the size rule in getTexturePixels and getSpritePixels, so sprites built from those
     * arrays get matching extents.
     */
    final boolean usesSmallTexture(int textureId) {
        return this.skinningEnabled || super.graphics.getDefinition(textureId, -21).smallSize;
    }

    final int[] getProjection() {
        return new int[]{this.originX, this.originY, this.projScaleX, this.projScale};
    }

    final void setLights(int count, Camera2[] lights) {
        // no-op
    }

    /**
     * Sets the static model detail levels, then rebuilds the contexts and binds the calling thread
     * to index 0. More than one context is refused with IllegalStateException, after the statics
     * have already been set.
     */
    final void setModelDetail(int detail) {
        SoftwareModel.detailLevel = detail;
        SoftwareModel.textureDetail = detail;
        if (this.contextCount > 1) {
            throw new IllegalStateException("No MT");
        }
        this.setThreadCount(this.contextCount);
        this.bindContext(0);
    }

    final int takePendingCount() {
        int pendingCount = this.pendingCount;
        this.pendingCount = 0;
        return pendingCount;
    }

    /**
     * Fills a rectangle in the given mode after trimming it against all four clip edges; nothing
     * is drawn if the width or height reaches zero or below.
     */
    final void fillRect(int x, int y, int width, int height, int color, int mode) {
        if (x < this.clipLeft) {
            width -= this.clipLeft - x;
            x = this.clipLeft;
        }
        if (y < this.clipTop) {
            height -= this.clipTop - y;
            y = this.clipTop;
        }
        if (x + width > this.clipRight) {
            width = this.clipRight - x;
        }
        if (y + height > this.clipBottom) {
            height = this.clipBottom - y;
        }
        if (width > 0 && height > 0 && x <= this.clipRight && y <= this.clipBottom) {
            int rowAdvance = this.bufferWidth - width;
            int index = x + y * this.bufferWidth;
            int colorAlpha = color >>> 24;
            if (mode != 0 && (mode != 1 || colorAlpha != 255)) {
                if (mode == 1) {
                    // Here alpha and green are shifted down and scaled together, so the top byte
                    // of the premultiplied colour is alpha*alpha/256, 0x40 for alpha 128. The
                    // destination's alpha byte is scaled and kept in the same way.
                    int preMultipliedColor = ((color & 16711935) * colorAlpha >> 8 & 16711935) + (((color & ~16711935) >>> 8) * colorAlpha & ~16711935);
                    int inverseAlpha = 256 - colorAlpha;
                    for (int row = 0; row < height; row++) {
                        for (int column = -width; column < 0; column++) {
                            int existing = this.pixelBuffer[index];
                            this.pixelBuffer[index++] = preMultipliedColor + (((existing & 16711935) * inverseAlpha >> 8 & 16711935)
                                    + (((existing & ~16711935) >>> 8) * inverseAlpha & ~16711935));
                        }
                        index += rowAdvance;
                    }
                    return;
                }
                if (mode == 2) {
                    for (int row = 0; row < height; row++) {
                        for (int column = -width; column < 0; column++) {
                            int existing = this.pixelBuffer[index];
                            int sum = color + existing;
                            int overlap = (color & 16711935) + (existing & 16711935);
                            int carry = (overlap & 16777472) + (sum - overlap & 65536);
                            this.pixelBuffer[index++] = sum - carry | carry - (carry >>> 8);
                        }
                        index += rowAdvance;
                    }
                    return;
                }
                throw new IllegalArgumentException();
            }
            // Copy mode fills eight pixels per step plus a tail, as clearDepthBuffer does, with
            // position pre-decremented for the ++position writes.
            int unrolledWidth = width >> 3;
            int remainder = width & 7;
            int position = index - 1;
            for (int row = -height; row < 0; row++) {
                if (unrolledWidth > 0) {
                    int step = unrolledWidth;
                    do {
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                        this.pixelBuffer[++position] = color;
                    } while (--step > 0);
                }
                if (remainder > 0) {
                    int step = remainder;
                    do {
                        this.pixelBuffer[++position] = color;
                    } while (--step > 0);
                }
                position += rowAdvance;
            }
        }
    }

    final void setHeap(BitUtil2 heap) {
        // no-op
    }

    final Drawable createSprite(int width, int height, boolean alphaChannel) {
        if (alphaChannel) {
            return new AlphaDrawable(this, width, height);
        }
        return new OpaqueDrawable(this, width, height);
    }

    /**
     * Picks the sprite class by scanning for partial alpha: the first alpha other than 0 or 255
     * ends the scan and selects AlphaDrawable. Input holding only 0 and 255 alphas gets
     * OpaqueDrawable. offset, scanWidth and copy are passed on unchanged.
     */
    final Drawable createSpriteFromPixels(int[] pixels, int offset, int scanWidth, int width, int height, boolean copy) {
        boolean translucent = false;
        int index = offset;
        rows:
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                int alpha = pixels[index++] >>> 24;
                if (alpha != 0 && alpha != 255) {
                    translucent = true;
                    break rows;
                }
            }
        }
        if (translucent) {
            return new AlphaDrawable(this, pixels, offset, scanWidth, width, height, copy);
        }
        return new OpaqueDrawable(this, pixels, offset, scanWidth, width, height, copy);
    }

    final void beginSubViewport(int x, int y, int width, int height) {
        // no-op
    }

    private boolean destroyed = false;
    private int canvasWidth;
    /**
     * Set by the constructor once setup succeeds; flush ends the session only while it is set.
     */
    private boolean initialized = false;
    /**
     * Time of the previous updateAnimations call, seeded from Clock in the constructor.
     */
    private int lastFrameTime;
    int projScale;
    int farLimit;
    /**
     * Drawables built from sprite pixels and keyed by texture id; the constructor creates it with
     * 16.
     */
    private ProfileCache textureCache;
    /**
     * Clip bottom relative to originY. Like nearThresholdX, farX and nearThresholdY, it is rebuilt
     * only by updateClipCache.
     */
    int farThreshold;
    int textureSize;
    int nearThresholdY;
    int clipRight;
    int clipTop;
    AffineMatrix camera;
    int clipLeft;
    private boolean skinningEnabled;
    int contrastIntensity;
    /**
     * Size of savedDepth, the canvas depth array that resetTarget restores.
     */
    private int savedDepthWidth;
    int farX;
    int bufferWidth;
    /**
     * Per-thread drawing contexts, each with its own rasterizer, sized by setThreadCount.
     */
    private Factory[] contexts;
    private int bufferHeight;
    /**
     * Off-screen target set by setRenderTarget; while it is non-null, canvas changes leave the
     * live buffers alone.
     */
    private SoftwareTarget activeSource;
    int ambientIntensity;
    int clipBottom;
    /**
     * PixelBlur entries for both texture and sprite pixels, guarded by synchronising on the cache
     * itself.
     */
    private ProfileCache pixelCache;
    private int depthWidth;
    private int depthHeight;
    private int pendingFlags;
    int originY;
    int nearThresholdX;
    int nearLimit;
    int lightDirX;
    int projScaleX;
    private int pendingCount;
    /**
     * Per-pixel depth where smaller values are nearer, cleared to 2.14748365E9F.
     */
    float[] depthBuffer;
    int contextCount;
    int lightDirY;
    int backLightIntensity;
    int originX;
    float[] savedDepth;
    int[] pixelBuffer;
    private int savedDepthHeight;
    int lightDirZ;
    /**
     * Last texture resolved by drawSprite or drawBillboard, -1 before any; currentTexture holds
     * its Drawable.
     */
    private int currentTextureId;
    private Drawable currentTexture;
}
