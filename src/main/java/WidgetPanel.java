/**
 * A progress bar panel built from six sprites named by the BaseRenderable context. isReady reports
 * whether the base tracker and all six files in primary are available, prepare loads them, and
 * drawProgress and drawFrame paint them. prepare must run before either draw method, since both
 * read the loaded Drawables. Each draw saves the renderer clip, narrows it for each piece and
 * restores it at the end.
 */
class WidgetPanel extends ProgressTracker {

    public final boolean isReady(int limit) {
        try {
            ++validateCount;
            if(!super.isReady(limit)) {
                return false;
            } else {
                BaseRenderable renderable = (BaseRenderable)this.context;
                // Checks stop at the first missing file, so a false result says nothing about the
                // sprites after it.
                if(!primary.isFileReady(renderable.frameId, 9330)) {
                    return false;
                } else if(!primary.isFileReady(renderable.backgroundId, 9330)) {
                    return false;
                } else if(!primary.isFileReady(renderable.topButtonId, limit - 6795)) {
                    return false;
                } else if(!primary.isFileReady(renderable.trackId, 9330)) {
                    return false;
                } else if(!primary.isFileReady(renderable.bottomButtonId, 9330)) {
                    return false;
                } else if(!primary.isFileReady(renderable.thumbId, 9330)) {
                    return false;
                } else {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.E(" + limit + ')');
        }
    }

    public final void prepare(byte b) {
        try {
            // super.prepare always receives -112, whatever b is.
            super.prepare((byte) -112);
            ++sliderCount;
            BaseRenderable widget = (BaseRenderable)this.context;
            this.frame = SpriteLoader.load(primary, widget.frameId, true);
            this.background = SpriteLoader.load(primary, widget.backgroundId, true);
            this.topButton = SpriteLoader.load(primary, widget.topButtonId, true);
            this.track = SpriteLoader.load(primary, widget.trackId, true);
            // A b of -107 or more also runs isReady(-54) midway, and its result is discarded.
            if(b >= -107) {
                this.isReady(-54);
            }

            this.bottomButton = SpriteLoader.load(primary, widget.bottomButtonId, true);
            this.thumb = SpriteLoader.load(primary, widget.thumbId, true);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.C(" + b + ')');
        }
    }

    final void drawFrame(int posx, int posy, boolean visible, int limit) {
        try {
            // Any posy other than -19726 reloads all six sprites first; posy positions nothing,
            // and limit is the top edge.
            if(posy != -19726) {
                this.prepare((byte) 116);
            }

            ++drawCount3;
            if(visible) {
                int[] clipBackup = new int[4];
                RenderSlot.renderer.getClip(clipBackup);
                // posx - -width is posx + width, so the clip is exactly the panel rectangle.
                RenderSlot.renderer.setClipRect(posx, limit, posx - -this.context.width, limit - -this.context.height);
                int topWidth = this.topButton.getWidth();
                int topHeight = this.topButton.getHeight();
                int thickWidth = this.track.getWidth();
                int thickHeight = this.track.getHeight();
                // topButton sits at the left edge and track at the right edge, both centred
                // vertically. Height 30 with a 20-pixel sprite places them 5 pixels down.
                this.topButton.draw(posx, limit + (this.context.height - topHeight) / 2);
                this.track.draw(posx + this.context.width - thickWidth, limit + (this.context.height - thickHeight) / 2);
                RenderSlot.renderer.setClipRect(posx, limit, posx + this.context.width, limit + this.bottomButton.getHeight());
                // bottomButton tiles the width between the two end pieces, clipped to its own
                // height at the top; thumb does the same along the bottom edge.
                this.bottomButton.drawTiled(posx + topWidth, limit, this.context.width + -thickWidth + -topWidth, this.context.height);
                int thumbHeight = this.thumb.getHeight();
                RenderSlot.renderer.setClipRect(posx, limit + -thumbHeight + this.context.height, posx + this.context.width, limit - -this.context.height);
                this.thumb.drawTiled(posx + topWidth, limit + -thumbHeight + this.context.height, this.context.width - topWidth - thickWidth, this.context.height);
                // Restores the clip saved on entry so later drawing isn't confined to this panel.
                RenderSlot.renderer.setClipRect(clipBackup[0], clipBackup[1], clipBackup[2], clipBackup[3]);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.H(" + posx + ',' + posy + ',' + visible + ',' + limit + ')');
        }
    }

    final void drawProgress(boolean visible, int check, int posx, int posy) {
        try {
            ++layoutCount;
            // The inner area is inset by topButton width on the left, track width on the right,
            // bottomButton height on top and thumb height below.
            int startX = this.topButton.getWidth() + posx;
            int endX = posx - (-this.context.width + this.track.getWidth());
            int startY = posy - -this.bottomButton.getHeight();
            int endY = this.context.height + posy + -this.thumb.getHeight();
            int width = -startX + endX;
            int height = endY - startY;
            // filled part of the bar, progress is given in hundredths of a percent
            int thumbWidth = width * this.getPercent(8324) / 10000;
            int[] saveClip = new int[4];
            RenderSlot.renderer.getClip(saveClip);
            // Width 200 with getPercent 5000 gives thumbWidth 100: frame tiles the left 100 pixels
            // through drawLine, and background tiles the remaining 100.
            RenderSlot.renderer.setClipRect(startX, startY, startX + thumbWidth, endY);
            this.drawLine(height, startX, (byte) 98, width, startY);
            RenderSlot.renderer.setClipRect(startX + thumbWidth, startY, endX, endY);
            this.background.drawTiled(startX, startY, width, height);
            RenderSlot.renderer.setClipRect(saveClip[0], saveClip[1], saveClip[2], saveClip[3]);
            // Any check other than 10 calls drawFrame hidden with posy 55, which only reloads the
            // sprites.
            if(check != 10) {
                this.drawFrame(20, 55, false, 100);
            }

        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.B(" + visible + ',' + check + ',' + posx + ',' + posy + ')');
        }
    }

    /**
     * widgetCache ends null for every check.
     */
    public static void clearWidgetCache(int check) {
        try {
            widgetCache = null;
            if(check >= 62) {
                return;
            }

            widgetCache = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.F(" + check + ')');
        }
    }

    /**
     * frame is tiled at (left, top) with width posy and height posx.
     */
    void drawLine(int posx, int left, byte b, int posy, int top) {
        try {
            int posxx = 104 % ((-37 - b) / 48);
            ++lineCount;
            this.frame.drawTiled(left, top, posy, posx);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mn.D(" + posx + ',' + left + ',' + b + ',' + posy + ',' + top + ')');
        }
    }

    WidgetPanel(ArchiveCache2 archive, ArchiveCache2 secondaryArchive, BaseRenderable context) {
        super(archive, secondaryArchive, context);
    }

    private Drawable background;
    private Drawable topButton;
    static int buildCount = 1337;
    private Drawable thumb;
    private Drawable track;
    Drawable frame;
    static WidgetDefaults widgetCache = new WidgetDefaults(78, -1);
    static int sliderCount;
    static int validateCount;
    static int drawCount3;
    static int lineCount;
    static int layoutCount;
    private Drawable bottomButton;
    static int enterCount;
    /** Width of the minimap view box. */
    static int viewWidth;

    /** Height of the frame or applet inside at the last frame; a change starts a new layout. */
    static int lastFrameHeight;
}
