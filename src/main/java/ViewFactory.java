/*
 * ViewFactory is a node that can park itself in BaseRenderer.viewPool at the index held in
 * Dialog.bufferIndex, and it also carries static helpers. createView builds a SoftwareRenderer on
 * a canvas, flush looks up a StateChange by user id and activates it, and release drops the shared
 * static references.
 */
import java.awt.Canvas;

/**
 * Node that can be parked in a shared array for reuse; also creates
 * renderers for a canvas.
 */
final class ViewFactory extends Node {

    /**
     * Only an argument of 9 does anything. The node is then stored at the shared index, which then
     * advances.
     */
    final void register(int i) {
        try {
            loadCount++;
            if (i != 9) {
                return;
            }
            // Stored only while the shared array has room.
            if (~BaseRenderer.viewPool.length < ~Dialog.bufferIndex) {
                BaseRenderer.viewPool[Dialog.bufferIndex++] = this;
            }
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pja.D(" + i + ')');
        }
    }

    BitStreamReader owner;
    int index;
    WidgetDefaults slot;
    static int spawnCount;
    int tickCount;

    /**
     * Nulls cursor, source, palette and defaultTable.
     */
    public static void release(boolean flag) {
        try {
            cursor = null;
            source = null;
            palette = null;
            defaultTable = null;
            if (flag) {
                return;
            }
            release(false);
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pja.B(" + flag + ')');
        }
    }

    static int loadCount;

    /**
     * The id is widened to long for the lookup, and the found node is then activated with 0. Any
     * pc above -121 also clears cursor.
     */
    static final void flush(int userId, byte pc) {
        try {
            flushCount++;
            StateChange node = AccessList.lookup(100, (long) userId, 9);
            if (pc > -121) {
                cursor = null;
            }
            node.activate(0);
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pja.A(" + userId + ',' + pc + ')');
        }
    }

    static int flushCount;

    /**
     * The width argument is passed last, after the graphics context and sink, to the
     * SoftwareRenderer constructor.
     */
    static final RenderBase createView(Canvas canvas, int width, GraphicsContext graphicsContext, int sink, byte fill) {
        try {
            if (fill != 78) {
                createView((Canvas) null, 14, (GraphicsContext) null, -13, (byte) 4);
            }
            createCount++;
            return new SoftwareRenderer(canvas, graphicsContext, sink, width);
        } catch (RuntimeException reh) {
            throw ErrorWrapper.wrap(reh, "pja.C(" + (canvas != null ? "{...}" : "null") + ',' + width + ',' + (graphicsContext != null ? "{...}" : "null") + ',' + sink + ',' + fill + ')');
        }
    }

    static ActiveBuffer cursor;
    static int createCount;
    static short[][] palette;
    static Cache2 source;
    /**
     * Shared default entry built once at class load with 91 and -1, and cleared by release.
     */
    static WidgetDefaults defaultTable = new WidgetDefaults(91, -1);
    /** Colour of the highlighted menu row (ScaledTexture). */
    static int highlightColor;
}
