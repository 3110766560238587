/*
 * Holds several drawing and lookup helpers next to an input stream that never yields data.
 * drawSprite draws a widget tree once its section is loaded, and saves and restores the shared
 * hover bounds around the draw. containsIgnoreCase matches a name against the friend list and then
 * the local player's name. drawCircle fills an ellipse row by row inside the clip bounds, and read
 * waits and then reports end of stream.
 */
import java.io.InputStream;

final class IdleInputStream extends InputStream {

    static final void drawSprite(int x, int y, int w, int h, int i, int check,
				 int componentIndex, int extra, int sprite) {
	try {
	    IdleInputStream.drawSpriteCount++;
	    if (!EntityModel.loadSection(16, sprite)) {
		// Not ready yet: flag the component, or all of them, for redraw.
		if (componentIndex != -1) {
		    ModelLoader.flagsTable[componentIndex] = true;
		    return;
		}
		// With no component index, the first 100 flags are all set.
		for (int index = 0; index < 100; index++)
		    ModelLoader.flagsTable[index] = true;
		return;
	    }
	    int savedRight = 0;
	    int savedLeft = 0;
	    int savedTop = 0;
	    int savedBottom = 0;
	    // This return comes only after the load check, so a call with another check value can
	    // still flag components but never draws.
	    if (check != -1)
		return;
	    int savedMode = 0;
	    // The hover bounds are saved and the mode is set to 1 so the nested draw starts clean; the
	    // saved values are put back after drawing.
	    if (HoverTracking.enabled) {
		savedBottom = HoverBottom.value;
		savedMode = HoverState.mode;
		savedLeft = HoverLeft.value;
		savedRight = HoverRight.value;
		savedTop = HoverTop.value;
		HoverState.mode = 1;
	    }
	    // A chat slot's widget tree takes precedence over the regular slot for the same sprite
	    // index.
	    if (ChatState.chatSlots[sprite] == null)
		SceneRenderer3.drawWidgetTree(componentIndex < 0, x, w, -127, -1, y,
				       NodeCache.slots[sprite], h,
				       componentIndex, i, extra);
	    else
		SceneRenderer3.drawWidgetTree(componentIndex < 0, x, w, check - 116, -1, y,
				       ChatState.chatSlots[sprite], h,
				       componentIndex, i, extra);
	    if (!HoverTracking.enabled)
		return;
	    // The bounds are reported only when drawing a single component left the hover mode at 2,
	    // and before they are restored.
	    if (componentIndex >= 0 && HoverState.mode == 2)
		HoverReporter.report(HoverLeft.value, HoverTop.value, 8963,
				     HoverRight.value, HoverBottom.value);
	    HoverLeft.value = savedLeft;
	    HoverBottom.value = savedBottom;
	    HoverRight.value = savedRight;
	    HoverTop.value = savedTop;
	    HoverState.mode = savedMode;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    ("kca.C(" + x + ',' + y + ',' + w + ','
				     + h + ',' + i + ',' + check + ','
				     + componentIndex + ',' + extra + ',' + sprite
				     + ')'));
	}
    }

    static final boolean containsIgnoreCase(int i, String string) {
	try {
	    IdleInputStream.callCountE++;
	    if (string == null)
		return false;
	    if (i >= -14)
		defaultFilter = null;
	    // Only the first FriendCount.value names (the friends) are searched, then the current name.
	    for (int index = 0; index < FriendCount.value; index++) {
		if (string.equalsIgnoreCase(NpcNode.friendNames[index]))
		    return true;
	    }
	    if (string.equalsIgnoreCase((PlayerState.localName)))
		return true;
	    return false;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    "kca.A(" + i + ','
				    + (string != null ? "{...}" : "null")
				    + ')');
	}
    }

    static final void drawCircle(int radius, int x, int y, int alpha, byte check, int radiusY) {
	try {
	    IdleInputStream.drawCountD++;
	    int dx = 0;
	    int dy = radiusY;
	    // Precomputes the squared radii and their doubles and quadruples (each odd shift count is
	    // masked to 1 or 2) so that the loop updates its error terms by addition alone.
	    int rxSq = radius * radius;
	    int rySq = radiusY * radiusY;
	    int rySq2 = rySq << -713767999;
	    int rxSq2 = rxSq << 1839300257;
	    int ry2 = radiusY << 1107538881;
	    int err1 = (-ry2 + 1) * rxSq + rySq2;
	    int err2 = rySq - (ry2 - 1) * rxSq2;
	    if (check >= -73)
		mode = -28;
	    int rxSq4 = rxSq << 1157596290;
	    int rySq4 = rySq << -1284174366;
	    int stepX1 = rySq2 * ((dx << 1784624385) - -3);
	    int stepY2 = rxSq2 * ((dy << -1621541919) - 3);
	    int stepX2 = (dx + 1) * rySq4;
	    // The centre row is filled once before the loop, spanning the full horizontal radius
	    // around y when alpha lies inside the clip.
	    if (alpha >= ClipBounds.top && ClipBounds.bottom >= alpha) {
		int right = IntMath.clamp(radius + y, ClipBounds.right, ClipBounds.left, 13094);
		Blitter.fillRow(x, IntMath.clamp(-radius + y, ClipBounds.right, ClipBounds.left, 13094),
				right, -22816, ViewportSetup.cache[alpha]);
	    }
	    // Example: with both radii 2, the first pass moves dx to 2 and dy to 1, so rows alpha-1
	    // and alpha+1 span y-2 to y+2.
	    int stepY1 = rxSq4 * (-1 + dy);
	    // Midpoint ellipse: walk the rows outwards from the centre, filling both halves.
	    while (dy > 0) {
		while (err1 < 0) {
		    err1 += stepX1;
		    err2 += stepX2;
		    stepX2 += rySq4;
		    dx++;
		    stepX1 += rySq4;
		}
		if (err2 < 0) {
		    err2 += stepX2;
		    err1 += stepX1;
		    dx++;
		    stepX1 += rySq4;
		    stepX2 += rySq4;
		}
		err1 += -stepY1;
		err2 += -stepY2;
		stepY1 -= rxSq4;
		stepY2 -= rxSq4;
		dy--;
		int top = alpha - dy;
		int bottom = dy + alpha;
		// Each step mirrors the span onto the rows above and below the centre, and a row is filled
		// only when it lies inside the clip.
		if (bottom >= ClipBounds.top && top <= ClipBounds.bottom) {
		    int right = IntMath.clamp(y - -dx, ClipBounds.right, ClipBounds.left, 13094);
		    int left = IntMath.clamp(y - dx, ClipBounds.right, ClipBounds.left, 13094);
		    if (ClipBounds.top <= top)
			Blitter.fillRow(x, left, right, -22816, ViewportSetup.cache[top]);
		    if (bottom <= ClipBounds.bottom)
			Blitter.fillRow(x, left, right, -22816, ViewportSetup.cache[bottom]);
		}
	    }
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception,
				    (("kca.B(" + radius + ',' + x + ',' + y
				      + ',' + alpha + ',' + check + ','
				      + radiusY) + ')'));
	}
    }

    // Waits a long while, then reports the end of the stream.
    @Override
    public final int read() {
	try {
	    ViewRenderState.advanceTime(30000L, false);
	    IdleInputStream.readCount++;
	    return -1;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, "kca.read(" + ')');
	}
    }

    static WidgetDefaults defaultFilter = new WidgetDefaults(59, -1);
    static int drawSpriteCount;
    static int drawCountD;

    public static void reset(int i) {
	try {
	    if (i != 0)
		return;
	    defaultFilter = null;
	} catch (RuntimeException runtimeexception) {
	    throw ErrorWrapper.wrap(runtimeexception, "kca.D(" + i + ')');
	}
    }

    static int readCount;
    static int mode = -1;
    static int callCountE;
}
