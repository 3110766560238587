/*
 * Defines a hit region tested on three axes, plus static helpers for canvas layout and shared
 * resources. A ClickZone keeps an x range around centerX, a y range around offsetX, a z range
 * around offsetY, and a squared radius. The constructor or setBounds fills these values, and
 * contains checks the ranges before a circle test on x and z. layoutCanvas picks a target
 * component, measures it, then sizes and places the shared canvas and sets several flags.
 * clearCache and loadImages reset the static cache and decode two shared images only when they are
 * missing, and matchName tests a string as a base-10 number.
 */
import java.awt.Component;
import java.awt.Insets;

final class ClickZone {
	/**
	 * Each pair is an inclusive range in contains: left and right come from centerX plus an
	 * offset, startY and endY from offsetX, and bottom and top from offsetY.
	 */
	int top;
	int bottom;
	int right;
	int startY;
	int endY;
	int left;
	/**
	 * Kept squared so contains can compare it with dx*dx + dz*dz without a square root; a radius
	 * of 5 is stored as 25.
	 */
	private int radiusSquared;
	private int centerX;
	private int offsetX;
	private int offsetY;
	/**
	 * Call counters bumped by loadImages, contains, matchName, layoutCanvas and setBounds (the
	 * last only for key 768), in that order.
	 */
	static int callsA;
	static int callsB;
	static int callsC;
	static int callsD;
	static int callsE;

	/**
	 * Rebuilds the canvas layout. A display mode of 3 needs a display frame keyed by frameWidth and frameHeight; if
	 * none can be made, the method calls itself once with the configured setting and dock set.
	 */
	static final void layoutCanvas(int displayMode, int mode, int frameHeight, int actionId, boolean dock, int frameWidth) {
		// Read once on entry, so every branch below that tests reentry sees the same value for the
		// whole layout pass.
		int reentry = client.reentryFlag;
		try {
			// An existing frame is released when leaving display mode 3 or when frameWidth or frameHeight differ
			// from those it was made for, so a stale frame is never reused.
			if (DisplayFrameHolder.frame != null && (displayMode != 3 || frameWidth != ErrorStats.fullScreenWidth || LevelState.lastLevel != frameHeight)) {
				FrameReleaser.release(DisplayFrameHolder.frame, GameApplet.signlink, -127);
				DisplayFrameHolder.frame = null;
			}

			callsD++;
			if (displayMode == 3 && DisplayFrameHolder.frame == null) {
				// The requested size is recorded and pending work flushed only when creation
				// succeeds, so the release test above compares against the frame that was actually
				// built.
				DisplayFrameHolder.frame = FrameFactory.create(0, 0, frameWidth, 0, GameApplet.signlink, frameHeight);
				if (DisplayFrameHolder.frame != null) {
					ErrorStats.fullScreenWidth = frameWidth;
					LevelState.lastLevel = frameHeight;
					SceneObject2.flushPending(-2);
				}
			}

			// Frame creation failed, so retry with the stored setting; -1 for frameHeight and frameWidth
			// never match the first-branch test.
			if (displayMode == 3 && DisplayFrameHolder.frame == null) {
				layoutCanvas(ColorTable.settings.displaySetting.getValue(43), 105, -1, actionId, true, -1);
				// The nested call has already done the full layout, so this call returns instead
				// of measuring a frame that doesn't exist.
				return;
			}

			Component target;
			// Chooses the component whose size bounds the canvas. With reentry at 0, the first
			// match wins: the display frame, else the applet, else the selected component, else
			// the outer frame with its insets removed. In every branch, SlotTable.resetTimer and
			// NativeHeapCache.viewHeight receive the measured width and height.
			measure: {
				if (DisplayFrameHolder.frame != null) {
					target = DisplayFrameHolder.frame;
					SlotTable.resetTimer = frameWidth;
					NativeHeapCache.viewHeight = frameHeight;
					if (reentry == 0) {
						break measure;
					}
				}

				if (GameApplet.frame == null) {
					if (CacheManager.applet == null) {
						target = SelectionState.selected;
						if (reentry != 0) {
							target = CacheManager.applet;
						}
					} else {
						target = CacheManager.applet;
					}

					SlotTable.resetTimer = target.getSize().width;
					NativeHeapCache.viewHeight = target.getSize().height;
					if (reentry == 0) {
						break measure;
					}
				}

				Insets insets = GameApplet.frame.getInsets();
				// Insets are subtracted so the size is the client area; an 800-wide frame with
				// 4-pixel left and right insets gives 792.
				SlotTable.resetTimer = GameApplet.frame.getSize().width - (insets.right + insets.left);
				NativeHeapCache.viewHeight = GameApplet.frame.getSize().height - (insets.bottom + insets.top);
				target = GameApplet.frame;
			}

			// Mode 1 fixes the canvas at the default size with y at 0 and centres it horizontally,
			// so a default width of 800 in a 1000-wide area gives an x of (1000 - 800) / 2 = 100.
			// Other modes leave this to CanvasLayout.update.
			if (displayMode == 1) {
				Node.queueMode = 0;
				CacheRegistry.canvasHeight = NodeIterator.limit;
				LayerState.canvasWidth = BaseRenderer.defaultWidth;
				FrameRegistry.pendingCount = (SlotTable.resetTimer - BaseRenderer.defaultWidth) / 2;
				if (reentry != 0) {
					CanvasLayout.update(0);
				}
			} else {
				CanvasLayout.update(0);
			}

			if (DisplayListHandle.liveState != FontConfigReader.glyphTable && (LayerState.canvasWidth < 1024 && CacheRegistry.canvasHeight < 768)) {
			}

			// Without dock, the canvas is resized and placed directly, and the outer frame's
			// insets shift the location when that frame is the target. With dock, the size goes to
			// DisplayQueue.request instead.
			if (!dock) {
				CharIndexTable.canvasHandle.setSize(LayerState.canvasWidth, CacheRegistry.canvasHeight);
				DisplayQueue.applied();
				if (!AbstractRenderer.overlayEnabled) {
					RenderSlot.renderer.resizeCanvas(CharIndexTable.canvasHandle, LayerState.canvasWidth, CacheRegistry.canvasHeight);
					if (reentry != 0) {
						MapRegionLoader.drawToCanvas(CharIndexTable.canvasHandle, (byte) 118);
					}
				} else {
					MapRegionLoader.drawToCanvas(CharIndexTable.canvasHandle, (byte) 118);
				}

				if (target != GameApplet.frame) {
					CharIndexTable.canvasHandle.setLocation(FrameRegistry.pendingCount, Node.queueMode);
					if (reentry != 0) {
						Insets insets = GameApplet.frame.getInsets();
						CharIndexTable.canvasHandle.setLocation(FrameRegistry.pendingCount + insets.left, insets.top + Node.queueMode);
						OpcodeTable.refresh(true);
					}
				} else {
					Insets insets = GameApplet.frame.getInsets();
					CharIndexTable.canvasHandle.setLocation(FrameRegistry.pendingCount + insets.left, Node.queueMode + insets.top);
					if (reentry != 0) {
						OpcodeTable.refresh(true);
					}
				}
			} else {
				DisplayQueue.request(LayerState.canvasWidth, CacheRegistry.canvasHeight);
				OpcodeTable.refresh(true);
			}

			if (mode <= 25) {
				ClickZone.cache = null;
			}

			// Display modes 0 and 1 turn NodeTable off; modes 2 and up turn it on when reentry is
			// 0.
			if (displayMode < 2) {
				NodeTable.enabled = false;
			} else {
				NodeTable.enabled = true;
				if (reentry != 0) {
					NodeTable.enabled = false;
				}
			}

			if (ModelState2.frameIndex != -1) {
				Frame2.update(105, true);
			}

			if (ObjectRenderer.owner != null && GameStates.isInGame(SeededRandom.resetMode, (byte) 26)) {
				DisplayState.resized = true;
			}

			// Alternates between the bound test and a store, so it marks flagsTable entries 0 to
			// 99 true whatever reentry is. The test ~index <= -101 first holds when index reaches
			// 100.
			boolean skip = (reentry == 0);
			int index = 0;

			while (true) {
				if (skip) {
					if (-101 >= ~index) {
						break;
					}
					skip = false;
					continue;
				}
				ModelLoader.flagsTable[index] = true;
				index++;
				skip = true;
			}

			// Set only after every step above has run without throwing.
			ErrorWrapper.layoutChanged = true;
		} catch (RuntimeException e) {
			// Adds the arguments to any runtime failure so the report shows the inputs.
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.E(").append(displayMode).append(',').append(mode).append(',').append(frameHeight).append(',').append(actionId).append(',').append(dock).append(',').append(frameWidth).append(')').toString());
		}
	}

	static Deque cache = new Deque();

	public static void clearCache(int key) {
		try {
			// A nonzero key first runs loadImages(44), which decodes any missing images and nulls
			// the cache because 44 isn't 16. The cache is nulled either way.
			if (key != 0) {
				loadImages((byte) 44);
			}

			cache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.F(").append(key).append(')').toString());
		}
	}

	/**
	 * True when x is in [left, right], y is in [startY, endY], z is in [bottom, top], and (x, z)
	 * lies strictly inside the circle around (centerX, offsetY). With centerX 10, offsetY 0 and
	 * radius 5, the point x 13, z 3 gives 9 + 9 = 18 < 25, a hit; x 14, z 3 gives 16 + 9 = 25, a
	 * miss.
	 */
	final boolean contains(int key, int x, int y, int z) {
		try {
			callsB++;
			if (x >= left && x <= right) {
				// A key of 106 or less also nulls the shared cache, but only once x has passed its
				// range test.
				if (key <= 106) {
					cache = null;
				}

				// ~y < ~endY is the same as y > endY, because ~ reverses order, so this rejects
				// any y outside [startY, endY].
				if (y < startY || ~y < ~endY) {
					return false;
				} else if (bottom <= z && z <= top) {
					int dx = x - centerX;
					int dz = z - offsetY;
					return radiusSquared > dx * dx + dz * dz;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.B(").append(key).append(',').append(x).append(',').append(y).append(',').append(z).append(')').toString());
		}
	}

	/**
	 * A key of 35 or less first runs clearCache(-1), which reloads missing images and nulls the
	 * cache. The result comes only from RadixParser's base-10 check of name.
	 */
	static final boolean matchName(byte key, String name) {
		try {
			if (key <= 35) {
				clearCache(-1);
			}

			callsC++;
			return RadixParser.isValidNumber(true, name, (byte) -16, 10);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.D(").append(key).append(',').append(name != null ? "{...}" : "null").append(')').toString());
		}
	}

	/**
	 * Recomputes every bound the same way the constructor does, but only when key is 768; any
	 * other key leaves the zone unchanged. The parameter order differs from the constructor's.
	 * centerX - -leftOffset equals centerX + leftOffset.
	 */
	final void setBounds(int key, int rightOffset, int startYOffset, int endYOffset, int centerX, int radius, int offX, int leftOffset, int offY, int topOffset, int bottomOffset) {
		try {
			if (key == 768) {
				this.offsetX = offX;
				this.offsetY = offY;
				++callsE;
				this.radiusSquared = radius * radius;
				this.centerX = centerX;
				this.right = this.centerX + rightOffset;
				this.left = this.centerX - -leftOffset;
				this.top = this.offsetY + topOffset;
				this.startY = this.offsetX + startYOffset;
				this.bottom = bottomOffset + this.offsetY;
				this.endY = endYOffset + this.offsetX;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.C(").append(key).append(',').append(rightOffset).append(',').append(startYOffset).append(',').append(endYOffset).append(',').append(centerX).append(',').append(radius).append(',').append(offX).append(',').append(leftOffset).append(',').append(offY).append(',').append(topOffset).append(',').append(bottomOffset).append(')').toString());
		}
	}

	/**
	 * Nulls the cache unless key is 16, then decodes each of the two shared images only if it is
	 * absent, so later calls decode nothing once both exist.
	 */
	static final void loadImages(byte key) {
		try {
			ClickZone.callsA++;
			if (key != 16) {
				cache = null;
			}

			if (SpriteHolder.sprite == null) {
				SpriteHolder.sprite = ResourceTracker.decodeBlob(key ^ 0xffffb473, (new MapRegionLoader()).allocateBuffer(128, 128, false, 16), false);
			}

			if (TextCodec.cache == null) {
				TextCodec.cache = ResourceTracker.decodeBlob(-19357, (new KeyGen()).generate(128, 34037, 128, 16), false);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.A(").append(key).append(')').toString());
		}
	}

	/**
	 * Offsets are relative: centerX 100 with leftOffset -20 and rightOffset 20 gives an x range of
	 * 80 to 120. The y bounds are offX plus their offsets, and the z bounds are offY plus
	 * bottomOffset and topOffset.
	 */
	ClickZone(int centerX, int offX, int offY, int radius, int leftOffset, int rightOffset, int startYOffset, int endYOffset, int bottomOffset, int topOffset) {
		try {
			this.centerX = centerX;
			this.offsetX = offX;
			this.offsetY = offY;
			this.radiusSquared = radius * radius;
			this.right = this.centerX + rightOffset;
			this.left = leftOffset + this.centerX;
			this.endY = endYOffset + this.offsetX;
			this.startY = this.offsetX + startYOffset;
			this.top = this.offsetY + topOffset;
			this.bottom = bottomOffset + this.offsetY;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("ln.<init>(").append(centerX).append(',').append(offX).append(',').append(offY).append(',').append(radius).append(',').append(leftOffset).append(',').append(rightOffset).append(',').append(startYOffset).append(',').append(endYOffset).append(',').append(bottomOffset).append(',').append(topOffset).append(')').toString());
		}
	}
	/** List that the statics reset makes anew. */
	static EntryList novaList;
	static int jadeCount;
	static int elmCount;
	static int irisCount;
	static int limeCount;
}
