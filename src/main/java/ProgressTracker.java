/*
 * The bar's state depends on a fixed call order. prepare loads the font from both archives by
 * context.fontId and builds textStyle, isReady reports whether both archives hold that font, and
 * render draws frame, fill and label, so prepare has to run before render. getPercent and render
 * share lastState and startTime: getPercent restamps startTime when the loader's count changes,
 * and render appends the step name once that stamp is ten seconds old. The static members add a
 * tile colour lookup, a periodic request send and a chat-message helper.
 */
import java.io.IOException;

/**
 * Loading bar placed by its SceneNode. Subclasses draw the frame and the fill, and this class
 * draws the message text.
 */
abstract class ProgressTracker implements Renderable {
	static final int resolveColour(RenderBase arg0, int arg1, GameClient arg2) {
		try {
			resolveCount++;
			// -1 marks an unset colour or texture. An explicit colour wins, then the texture
			// average unless the texture is disabled, then the base colour (label).
			if (~arg2.title != 0) {
				return arg2.title;
			}
			if (~arg2.index != 0) {
				TextureDef texture = arg0.graphics.getDefinition(arg2.index, -71);
				if (!texture.hidden) {
					return texture.averageColor;
				}
			}
			// Only an arg1 of -19590 reaches the base colour; any other value returns -88.
			if (arg1 != -19590) {
				return -88;
			}
			return arg2.label;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.N(" + (arg0 != null ? "{...}" : "null") + ',' + arg1 + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	private int lastState;
	private long startTime;
	ArchiveCache2 primary;
	private ArchiveCache2 secondary;
	SceneNode context;
	private BaseRenderer textStyle;
	static int pendingFlag;
	static WidgetDefaults timerCache;
	static int drawCount;
	static int saveCount;
	static int refreshCount;
	static int enableCount;
	static int resolveCount;
	static int measureCount;
	static int bindCount;
	static int notifyCount;

	public final void render(boolean arg0, int arg1) {
		try {
			drawCount++;
			// x is the alignment offset of a bar BaseRenderer.defaultWidth wide within
			// context.width, shifted by context.x; y is found the same way from verticalAlign,
			// context.height and context.y.
			int x = context.horizontalAlign.calcBonus(0, BaseRenderer.defaultWidth, context.width) - -context.x;
			int y = context.verticalAlign.resolveY(context.height, NodeIterator.limit, -63) + context.y;
			drawFrame(x, arg1 - 27308, arg0, y);
			drawProgress(arg0, 10, x, y);
			String string = GrowableStringArray.sharedBuffer.getLabel(-106);
			// 7582 is what WidgetGroup.render passes. Any other value sets lastState to 3, so
			// getPercent's next call restamps startTime unless the count is exactly 3.
			if (arg1 != 7582) {
				lastState = 3;
			}
			// after ten seconds on one step, the step's name is shown too
			if (-startTime + Clock.getAdjustedTime(false) > 10000L) {
				// startTime is stamped by getPercent, so the ten seconds count from the last
				// change it saw.
				string = new StringBuffer(String.valueOf(string)).append(" (").append(GrowableStringArray.sharedBuffer.getCurrentSource(124).getName((byte) 120)).append(")").toString();
			}
			textStyle.drawCentered(context.textColour, string, -1, 125, context.textOffsetY + (4 + y) + context.height / 2, x - -(context.width / 2));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.A(" + arg0 + ',' + arg1 + ')');
		}
	}

	ProgressTracker(ArchiveCache2 arg0, ArchiveCache2 arg1, SceneNode arg2) {
		try {
			context = arg2;
			secondary = arg1;
			primary = arg0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.<init>(" + (arg0 != null ? "{...}" : "null") + ',' + (arg1 != null ? "{...}" : "null") + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	static final void pollConnection(boolean arg0, int arg1) {
		try {
			Viewport.updateAudio(arg1 ^ 0xffffff9d);
			notifyCount++;
			if (!GameStates.isInGame(SeededRandom.resetMode, (byte) 26)) {
				;
			} else {
				OverlayTileSet.idleTicks++;
				// ~idleTicks > -51 means idleTicks < 50; the send branch runs once idleTicks
				// reaches 50 or arg0 is true, and idleTicks then restarts from arg1.
				if (~OverlayTileSet.idleTicks > -51 && !arg0) {
					;
				} else {
					OverlayTileSet.idleTicks = arg1;
					// After a failed flush resetFlag stays set, and this method sends nothing
					// while it does.
					if (!DelayTimer.resetFlag && ObjectRenderer.owner != null) {
						FrameSequence.readCount++;
						BufferTransfer.transferBuffer((byte) -100, ResourceCache.buildRequest(WidgetDefaults.keepAlive, 0, GameStateHelper.cachedMenu));

						try {
							NodeList.flushOutput((byte) 127);
						} catch (IOException ioexception) {
							DelayTimer.resetFlag = true;
						}
					}
					Viewport.updateAudio(-89);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.O(" + arg0 + ',' + arg1 + ')');
		}
	}

	abstract void drawProgress(boolean arg0, int arg1, int arg2, int arg3);

	abstract void drawFrame(int arg0, int arg1, boolean arg2, int arg3);

	/**
	 * Both archives are asked even when the first lacks the font, and the result is true only if
	 * both have it. WidgetGroup.getProgress passes 16125, which leaves primary as set.
	 */
	public boolean isReady(int arg0) {
		try {
			if (arg0 != 16125) {
				primary = null;
			}
			enableCount++;
			boolean flag = true;
			if (!primary.isFileAvailable(context.fontId, 9330)) {
				flag = false;
			}
			if (!secondary.isFileAvailable(context.fontId, arg0 - 6795)) {
				flag = false;
			}
			return flag;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.E(" + arg0 + ')');
		}
	}

	final int getPercent(int arg0) {
		int v = client.reentryFlag;
		try {
			measureCount++;
			int completed = GrowableStringArray.sharedBuffer.getSlotIndex(-1);
			int percent = 100 * completed;
			l1: {
				// A changed or zero count restamps startTime; with client.reentryFlag zero, the
				// plain 100 × completed is returned.
				if (~completed != ~lastState || completed == 0) {
					lastState = completed;
					startTime = Clock.getAdjustedTime(false);
					if (v == 0) {
						break l1;
					}
				}
				int total = GrowableStringArray.sharedBuffer.getPriority(123);
				if (~completed > ~total) {
					// elapsed runs from the loader's timestamp to this step's start, so 10000 ×
					// elapsed / completed is the scaled mean time per earlier step, and expected
					// scales it to all remaining steps.
					long elapsed = startTime - GrowableStringArray.sharedBuffer.getTimestamp(arg0 ^ 0xffdf7b);
					if (~elapsed < -1L) {
						long expected = (-completed + total) * (10000L * elapsed / completed);
						long actual = 10000L * (-startTime + Clock.getAdjustedTime(false));
						// Once actual reaches expected, the value is capped at 100 × total.
						// Otherwise it interpolates: completed 2, total 4 and elapsed 1000 ms give
						// expected 10,000,000; 500 ms into the step, actual is 5,000,000 and the
						// result is 200 + 2 × 5,000,000 × 100 / 10,000,000 = 300.
						if (~expected >= ~actual) {
							percent = total * 100;
							if (v != 0) {
								percent = (int) ((-completed + total) * actual * 100L / expected - -(100 * completed));
							}
						} else {
							percent = (int) ((-completed + total) * actual * 100L / expected - -(100 * completed));
						}
					}
				}
			}
			if (arg0 != 8324) {
				primary = null;
			}
			return percent;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.Q(" + arg0 + ')');
		}
	}

	public void prepare(byte arg0) {
		try {
			if (arg0 > -107) {
				pendingFlag = 122;
			}
			refreshCount++;
			// Glyph data comes from secondary and the other font part from primary, both under
			// context.fontId, matching the two checks in isReady.
			GlyphFont font = ModelData3.loadModel(true, context.fontId, secondary);
			textStyle = RenderSlot.renderer.createBaseRenderer(font, CacheEntry.load(primary, context.fontId), true);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.C(" + arg0 + ')');
		}
	}

	public static void clearStatics(int arg0) {
		try {
			timerCache = null;
			if (arg0 != 14) {
				refreshEntry((byte) 41, -25);
				return;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.L(" + arg0 + ')');
		}
	}

	static final void refreshEntry(byte arg0, int arg1) {
		try {
			bindCount++;
			if (arg0 != -94) {
				timerCache = null;
			}
			AccessList.lookup(110, arg1, 14).refresh(0);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.M(" + arg0 + ',' + arg1 + ')');
		}
	}

	static final void postMessage(byte arg0, String arg1) {
		try {
			if (arg0 < 90) {
				pendingFlag = -53;
			}
			saveCount++;
			NodeQueue.addMessage(0, arg1, -128, "", 0, "", "");
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gq.P(" + arg0 + ',' + (arg1 != null ? "{...}" : "null") + ')');
		}
	}

	static {
		pendingFlag = -1;
		timerCache = new WidgetDefaults(9, 3);
	}
	/**
	 * Outgoing packet of player action 15 (Resampler.handleMenuAction): the player index, then the
	 * control-key flag; its opcode number is the project's own.
	 */
	static WidgetDefaults playerAction15Packet = new WidgetDefaults(169, 3);
}
