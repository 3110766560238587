import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

class BorderPainter implements Renderable {
	private ArchiveCache2 owner;
	Dialog context;
	Drawable frame;
	static int checkCount;
	static int borderCount;
	static Deque scratch;
	static int stateCount;
	static WidgetDefaults defaultPair;
	static int drawCount;
	static int updateCount;

	public final boolean isReady(int i) {
		try {
			if (i != 16125)
				releaseTileModels(1);
			checkCount++;
			// Any i other than 16125 runs releaseTileModels(1) first.
			return owner.isFileAvailable(context.id, i ^ 0x1a8f);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.E(" + i + ')');
		}
	}

	/**
	 * Draws the box of a menu (GameStateHelper draws the title and the rows into it): the
	 * rectangle filled with fill and outlined in colour. The guard is not used.
	 */
	static final void drawBorder(byte guard, int x, int fill, int height, int width, int y, RenderBase renderer, int colour) {
		borderCount++;
		renderer.fillRect(x, y, width, height, fill, 0);
		renderer.drawRect(x, y, width, height, colour, 0);
	}

	/**
	 * Releases the models of the scene tiles (SceneObjects.grid) while SpriteSlot.dirty is false. Only
	 * an i below -76 also releases the grid view's tiles and sets dirty, so other calls repeat it.
	 */
	static final void releaseTileModels(int i) {
		try {
			drawCount++;
			if (!SpriteSlot.dirty) {
				AnimationFrames.releaseAll(SceneObjects.grid, (byte) 107);
				if (i < -76) {
					if (NodeIterator.tiles != null)
						AnimationFrames.releaseAll(NodeIterator.tiles, (byte) 103);
					SpriteSlot.dirty = true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.F(" + i + ')');
		}
	}

	public static void releaseResources(byte b) {
		try {
			defaultPair = null;
			int thirtyEight = -38 % ((b - -67) / 58);
			scratch = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.D(" + b + ')');
		}
	}

	public final void prepare(byte b) {
		try {
			// Only a b of -107 or less rebuilds the frame.
			if (b <= -107) {
				frame = SpriteLoader.load(owner, context.id, true);
				stateCount++;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.C(" + b + ')');
		}
	}

	public void render(boolean background, int disableDoubleBuffer) {
		try {
			// Any value but 7582 releases the shared statics before the layout.
			if (disableDoubleBuffer != 7582)
				releaseResources((byte) -35);
			updateCount++;
			if (background) {
				int frameX = context.logger.calcBonus(0, BaseRenderer.defaultWidth, frame.getWidth()) + context.x;
				int frameY = context.owner.resolveY(frame.getHeight(), NodeIterator.limit, -119) + context.y;
				frame.draw(frameX, frameY);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.A(" + background + ',' + disableDoubleBuffer + ')');
		}
	}

	static final void paintScreenBorders(int i) {
		int xMin = client.reentryFlag;
		try {
			borderCount++;
			// Bars are painted only when no full-screen frame is open.
			if (DisplayFrameHolder.frame == null) {
				int screenLeft = FrameRegistry.pendingCount;
				int screenTop = Node.queueMode;
				// Each margin is the space left of, above, right of or below the content, with
				// SlotTable.resetTimer as the full width. Example: width 800, canvas 765 and left
				// 10 give a right margin of 25, painted from x 775.
				int screenRight = SlotTable.resetTimer + -LayerState.canvasWidth - screenLeft;
				int screenBottom = -CacheRegistry.canvasHeight + NativeHeapCache.viewHeight - screenTop;
				if (~screenLeft < -1 || screenRight > 0 || ~screenTop < -1 || screenBottom > 0) {
					try {
						Component drawTarget;
						if (GameApplet.frame != null) {
							drawTarget = GameApplet.frame;
						} else if (CacheManager.applet != null) {
							drawTarget = xMin != 0 ? GameApplet.frame : CacheManager.applet;
						} else
							drawTarget = xMin != 0 ? GameApplet.frame : SelectionState.selected;
						int insetLeft = 0;
						int insetTop = 0;
						// Insets apply only to the frame, whose drawing origin includes its
						// decorations.
						if (GameApplet.frame == drawTarget) {
							Insets insets = GameApplet.frame.getInsets();
							insetLeft = insets.left;
							insetTop = insets.top;
						}
						// Any exception while painting, such as a null Graphics, is swallowed, and
						// the bars are skipped for this call.
						Graphics gfx = drawTarget.getGraphics();
						gfx.setColor(Color.black);
						if (~screenLeft < -1) {
							gfx.fillRect(insetLeft, insetTop, screenLeft, NativeHeapCache.viewHeight);
						}
						if (~screenTop < -1) {
							gfx.fillRect(insetLeft, insetTop, SlotTable.resetTimer, screenTop);
						}
						if (~screenRight < -1) {
							gfx.fillRect(insetLeft + SlotTable.resetTimer + -screenRight, insetTop,
									screenRight, NativeHeapCache.viewHeight);
						}
						if (screenBottom > 0) {
							gfx.fillRect(insetLeft, insetTop - (-NativeHeapCache.viewHeight + screenBottom),
									SlotTable.resetTimer, screenBottom);
						}
					} catch (Exception exception) {
					}
				}
				if (i != -32479)
					scratch = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.B(" + i + ')');
		}
	}

	BorderPainter(ArchiveCache2 ownerCache, Dialog parent) {
		try {
			owner = ownerCache;
			context = parent;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "iba.<init>(" + (ownerCache != null ? "{...}" : "null") + ','
					+ (parent != null ? "{...}" : "null") + ')');
		}
	}

	static {
		defaultPair = new WidgetDefaults(5, 4);
		scratch = new Deque();
		drawCount = 0;
		updateCount = 0;
	}
	/** Recorded mouse moves that GameClient sends in batches. */
	static Deque mouseEvents = new Deque();
}
