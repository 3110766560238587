/*
 * Drives a loading screen on its own thread until setActive(true) ends the loop. Other threads
 * call the synchronized setters to hand over a new screen or stage details, and run reads them
 * under the same lock each frame. When a screen is replaced, the old one is kept in pendingSource
 * and cross-faded out over its fade duration, then disposed, and the next frame is a full redraw.
 * Each frame is paced to about 20 ms. The static counters only record how often each method runs.
 */
import java.awt.Component;

final class FrameTicker implements Runnable {

	static int[] cachedArray = new int[1];
	/**
	 * Step index of the current stage, set by setState and read by getSlotIndex and getPriority.
	 */
	private int index;
	static int setActiveCount;
	static int labelCount;

	final int getSlotIndex(int i) {
		try {
		    slotIndexCount++;
		    if (i != -1)
			getVersion(-35);
		    return index;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.M(" + i + ')');
		}
	}

	private long timestamp;
	static int slotIndexCount;

	/**
	 * For i of -16 or less, asks the screen whether it has finished, measured from lastTime, the
	 * moment it was installed.
	 */
	final synchronized boolean isFlagSet(byte i) {
		try {
		    flagCount++;
		    return (i <= -16) ? (source.isFinished(((byte) -115),
		   (long) lastTime)) : true;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.I(" + i + ')');
		}
	}

	static int flagCount;
	static int currentSourceCount;
	static int dispatchCount;

	static final void drawTiles(int z, MapRegion region, byte[][] tiles) {
		try {
		    FrameTicker.dispatchCount++;
		    // Visits as many chunks as SpriteCache.cachedBytes has entries and skips null tile
		    // arrays. A region id's bits above the low byte (the shift count is masked to 8) give
		    // the X chunk and its low byte gives the Y chunk, each times 64 minus the base.
		    // Example: id 0x3234 with baseX 3136 and baseY 3200 gives 64*50-3136 = 64 and
		    // 64*52-3200 = 128.
		    for (int chunk = 0; ~chunk > ~SpriteCache.cachedBytes.length; chunk++) {
				byte[] data = tiles[chunk];
				if (null != data) {
				    int[] is = FaceKeys.regionIds;
				    int chunkX = 64 * (is[chunk] >> -959209720) - RegionBase.baseX;
				    is = FaceKeys.regionIds;
				    int chunkY
				    	= 64 * (0xff & is[chunk]) - RegionBase.baseY;
				    Viewport.updateAudio(-99);
				    region.loadLocs(data, chunkX, 1, PlaneMaps.maps, chunkY,
						       RenderSlot.renderer);
				}
		    }
		    if (z > -4)
			cachedArray = null;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception,
					    "kc.J(" + z + ','
					    + (region != null ? "{...}"
					       : "null")
					    + ','
					    + (tiles != null ? "{...}"
					       : "null")
					    + ')');
		}
	}

	final String getLabel(int i) {
		try {
		    if (i > -24)
			getLabel(-55);
		    FrameTicker.labelCount++;
		    return label;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.F(" + i + ')');
		}
	}

	final int getVersion(int i) {
		try {
		    FrameTicker.versionCount++;
		    if (i != 19684)
			return -7;
		    return version;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.C(" + i + ')');
		}
	}

	final synchronized void markDirty(int i) {
		try {
		    dirtyCount++;
		    dirty = true;
		    if (i > 40)
			return;
		    markDirty(-84);
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.B(" + i + ')');
		}
	}

	/**
	 * Screen drawn each frame. It starts as a default screen, which run draws directly with no
	 * fade or present step.
	 */
	private LoadingScreen source = new DefaultLoadingScreen();
	static int dirtyCount;
	/**
	 * Set by markDirty or when a faded-out screen is dropped. It forces a full redraw and is
	 * cleared after every frame.
	 */
	private boolean dirty;

	final synchronized void setSource(int i, LoadingScreen higheststage) {
		try {
		    // The outgoing screen is kept so run can cross-fade from it, and lastTime marks the
		    // start of that fade.
		    pendingSource = source;
		    FrameTicker.sourceSetCount++;
		    // fails with an ArithmeticException for unexpected arguments
		    int check = -47 % ((i - 66) / 52);
		    source = higheststage;
		    lastTime = Clock.getAdjustedTime(false);
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, ("kc.D(" + i + ','
							       + (higheststage
								  != null
								  ? "{...}"
								  : "null")
							       + ')'));
		}
	}

	private LoadingScreen pendingSource = null;
	static int sourceSetCount;
	private long lastTime;

	/**
	 * Synchronized so that run never reads a label, timestamp, stage and index taken from
	 * different calls.
	 */
	final synchronized void setState(byte i, int index, String label, long timestamp, LoadingStage source) {
		try {
		    // fails with an ArithmeticException for unexpected arguments
		    int check = -84 / ((-75 - i) / 43);
		    FrameTicker.setStateCount++;
		    this.label = label;
		    this.timestamp = timestamp;
		    this.currentSource = source;
		    this.index = index;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, ("kc.E(" + i + ','
							       + index + ','
							       + (label != null
								  ? "{...}"
								  : "null")
							       + ','
							       + timestamp + ','
							       + (source != null
								  ? "{...}"
								  : "null")
							       + ')'));
		}
	}

	/**
	 * With no stage, returns 0. A stepping stage counts up one past index until it reaches
	 * endProgress; for example, index 10 with endProgress 40 gives 11. Otherwise, if the stage
	 * value is at least 0 and below models.length - 1, returns endProgress when index sits at
	 * startProgress and startProgress otherwise. Any other value gives 100.
	 */
	final int getPriority(int i) {
		try {
		    FrameTicker.priorityCount++;
		    if (null == currentSource)
			return 0;
		    int value = currentSource.getValue((byte) 111);
		    if (currentSource.stepping
			&& ~index > ~currentSource.endProgress)
			return 1 + index;
		    if (~value <= -1
			 && ShapeType.models.length - 1 > value) {
			// fails with an ArithmeticException for unexpected arguments
			int check = -123 % ((46 - i) / 48);
			if (currentSource.startProgress == index)
			    return currentSource.endProgress;
			return currentSource.startProgress;
		    }
		    return 100;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.N(" + i + ')');
		}
	}

	private String label;
	static int priorityCount;
	private LoadingStage currentSource;
	static int versionCount;
	static int setStateCount;

	final LoadingStage getCurrentSource(int i) {
		try {
		    FrameTicker.currentSourceCount++;
		    if (i < 41)
			cachedArray = null;
		    return currentSource;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.A(" + i + ')');
		}
	}

	final void setActive(boolean active) {
		try {
		    this.active = active;
		    FrameTicker.setActiveCount++;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.K(" + active + ')');
		}
	}

	final long getTimestamp(int i) {
		try {
		    FrameTicker.timestampCount++;
		    if (i != 16777215)
			getCurrentSource(-10);
		    return timestamp;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.L(" + i + ')');
		}
	}

	/**
	 * Volatile so the render thread sees setActive from another thread and leaves its loop.
	 */
	private volatile boolean active;
	static int timestampCount;

	/**
	 * Any character passes when i is 11 or less. Otherwise the complement tests mean 65 to 90 or
	 * 97 to 122, so only ASCII letters pass.
	 */
	static final boolean isAllowedChar(char ascii, int i) {
		try {
		    if (i <= 11)
				return true;
		    FrameTicker.clearArrayCount++;
		    return ((~ascii <= -66 && ~ascii >= -91)
			    || (ascii >= 'a'
				&& ~ascii >= -123));
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.H(" + ascii + ',' + i
						     + ')');
		}
	}

	static int clearArrayCount;

	public static void clearArray(int i) {
		try {
		    cachedArray = null;
		    if (i == -3670)
				return;
		    cachedArray = null;
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.G(" + i + ')');
		}
	}

	private int version;
	static int runCount;

	public final void run() {
		try {
		    for (;;) {
				if (active) {
					FrameTicker.runCount++;
					break;
				}
				// Start time of this frame, used after rendering to work out the delay.
				long time = Clock.getAdjustedTime(false);
				try {
				    synchronized (this) {
						version++;
						if (source instanceof DefaultLoadingScreen) {
						    source.render(dirty, ((byte) 2));
						} else {
						    long adjustedTime = Clock.getAdjustedTime(false);
						    // Cross-fade from the previous screen while its fade time lasts.
						    if ((RenderSlot.renderer != null) && (pendingSource != null)
							&& (pendingSource.getFadeDuration(((byte) 14)) != 0) && (lastTime >= (adjustedTime - pendingSource.getFadeDuration((byte) 14)))) {
						// Fade progress scaled to 0 to 255; for example, 250 ms into a 500 ms fade
						// gives alpha 127, and the old screen gets 128.
						int alpha = (int) (((adjustedTime - lastTime) * 255L)
							/ (long) pendingSource.getFadeDuration((byte) 14));
						int old = 255 - alpha;
						// Puts the weight in the top byte (the shift is masked to 24) over white,
						// so the tint changes only the opacity.
						int fade1 = (alpha << -1332211240) | 16777215;
						int fade2 = (old << 589480664) | 16777215;
						BorderPainter.paintScreenBorders(-32479);
						RenderSlot.renderer.clear(0);
						// Both screens are rendered into one off-screen sprite in turn, and each
						// pass is drawn with its own weight so the two blend.
						Drawable target2 = (RenderSlot.renderer
							.createSprite(LayerState.canvasWidth, CacheRegistry.canvasHeight, true));
						RenderSlot.renderer.setTarget(-63, target2);
						pendingSource.render(true, (byte) 2);
						RenderSlot.renderer.resetTarget();
						target2.drawTinted(0, 0, 0, fade2, 1);
						RenderSlot.renderer.setTarget(-62, target2);
						RenderSlot.renderer.clear(0);
						source.render(true, (byte) 2);
						RenderSlot.renderer.resetTarget();
					target2.drawTinted(0, 0, 0, fade1, 1);
								} else {
								    // Once the fade window has passed, the old screen is disposed
								    // only once, and dirty forces a full repaint of the new one.
								    if (pendingSource != null) {
									dirty = true;
									pendingSource.dispose(8883);
									pendingSource = null;
							    }
							    if (dirty) {
									BorderPainter.paintScreenBorders(-32479);
									if (RenderSlot.renderer != null)
										RenderSlot.renderer.clear(0);
							    }
						// A retained renderer keeps earlier contents, so the screen is fully
						// redrawn whenever one is in use.
						source.render(dirty || (RenderSlot.renderer != null
									&& (RenderSlot.renderer.isRetained())), ((byte) 2));
								}

								try {
									if ((RenderSlot.renderer != null) && (!(source instanceof DefaultLoadingScreen)))
									RenderSlot.renderer.present(false);
								} catch (RenderException renderexception) {
									// A render failure is reported as recovered and the toolkit is
									// switched to mode 0 instead of ending the loop.
									InterpolationTable.reportError(String.valueOf(renderexception.getMessage())
										+ " (Recovered) "
										+ Animator2.instance.describeState(-31064),
										renderexception, true);
									FileRequest.switchTo(true, ((byte) 123), 0);
								}
						}
					Component component;
					// The size is taken from the frame if there is one, else from the applet, else
					// from the selected component.
					if (GameApplet.frame == null) {
						if (CacheManager.applet == null)
						component = SelectionState.selected;
						else
						component = CacheManager.applet;
					} else 
						component = GameApplet.frame;
					component.getSize();
					component.getSize();
					
					if (GameApplet.frame == component)
					GameApplet.frame.getInsets();
					dirty = false;
					// The canvas is laid out while the current stage's value is still below the
					// reference stage's value.
					if (((RenderSlot.renderer != null) && (!(source instanceof DefaultLoadingScreen)))
						&& ~(currentSource.getValue((byte) 114)) > ~LoadingStage.referenceStage.getValue((byte) 107))
					ResourceException.layoutCanvas(-1);
				    }
				} catch (Exception exception) {
				    // A failed frame retries at once and skips the pacing delay.
				    continue;
				}
		    // Sleeps for what is left of a 20 ms frame: a frame that started at 1000 and ends at
		    // 1012 waits 8 ms, and a frame longer than 20 ms does not wait.
		    int delay = (int) (-(Clock.getAdjustedTime(false)
						 - 20L) + time);
		    if (delay > 0)
			ViewRenderState.advanceTime(delay, false);
		    }
		} catch (RuntimeException runtimeexception) {
		    throw ErrorWrapper.wrap(runtimeexception, "kc.run(" + ')');
		}
	}

	public FrameTicker() {}
}
