/**
 * Wraps a model driven by a SequencePlayer and placed on a tile. It builds and draws that model
 * through a RenderBase's rasterizer, and answers queries from the player's state. The constructor
 * creates renderer and sets pendingRefresh. Each drawing path builds a model, moves the rasterizer
 * with plotPixel(tileX, heading, priority), and then renders. createRenderable keeps cachedLayer
 * as a snapshot of the model it last drew, and createAnimation hands that snapshot back. dirty is
 * set when a model or renderer.model was present, and pollState(true) or removeLighting clears it.
 * Every method rethrows runtime errors through ErrorWrapper, tagged with a short code and its
 * arguments.
 */
final class SceneObject2 extends TileModel2 implements Interactive {

	/**
	 * Any guard other than -13127 drops the snapshot first. Every path then throws, so callers
	 * always receive the wrapped IllegalStateException.
	 */
	final void applyDelta(int guard) {
		try {
			if (guard != -13127) {
				cachedLayer = null;
			}
			hCallCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.KA(" + guard + ')');
		}
	}

	/**
	 * Returns true for every guard except -34.
	 */
	final boolean isReady(byte guard) {
		try {
			bByteCallCount++;
			if (guard != -34) {
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.HA(" + guard + ')');
		}
	}

	/**
	 * Only guard 53 draws. A null model from buildModel also ends the call without drawing.
	 */
	final void attach(RenderBase renderBase, byte guard) {
		try {
			if (guard != 53)
				return;
			renderCount++;
			Model model = renderer.buildModel(103, renderBase, true, 262144, true);
			if (model == null)
				return;
			// Java uses only the low five bits of an int shift count, so these large counts act as
			// small right shifts. The same shifted value fills both paired arguments of
			// renderModel.
			int i = tileX >> -537400535;
			int j = priority >> 1571495337;
			Rasterizer rasterizer = renderBase.getRasterizer();
			rasterizer.plotPixel(tileX, heading, priority);
			renderer.renderModel(false, i, i, rasterizer, renderBase, j, j, (byte) -118, model);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.QA(" + (renderBase != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	final PlayerRenderer createRenderable(RenderBase renderBase, byte guard) {
		// bool mirrors client.reentryFlag. When it is set, the frame-indexed attach and particle
		// calls also run, and the snapshot is rebuilt even if one exists.
		boolean bool = client.reentryFlag != 0;
		try {
			cCallCount++;
			Model model = renderer.buildModel(62, renderBase, false, 2048, true);
			if (model == null)
				return null;
			Rasterizer rasterizer = renderBase.getRasterizer();
			rasterizer.plotPixel(tileX, heading, priority);
			// The guard is checked only after buildModel and plotPixel, so a wrong guard still
			// builds the model and moves the rasterizer before returning null.
			if (guard != 115)
				return null;
			// The model is attached to the first entity of this acquired renderer.
			PlayerRenderer result = ResourceSlot.acquire(1, (byte) -115, pendingRefresh);
			int i = tileX >> 613528681;
			int j = priority >> -757688375;
			renderer.renderModel(true, i, i, rasterizer, renderBase, j, j, (byte) -118, model);
			// If GlBuffer.pending is clear, attachModelAt runs, plus the frame-indexed attach only
			// when bool is set. If it is pending, only the frame-indexed attach runs.
			if (!GlBuffer.pending) {
				model.attachModelAt(rasterizer, result.entities[0], 0);
				if (bool)
					model.attachModelWith(rasterizer, result.entities[0], FrameState.frameIndex, 0);
			} else
				model.attachModelWith(rasterizer, result.entities[0], FrameState.frameIndex, 0);
			// Particles for the root of renderer.model follow the same pending/bool split as the
			// attach above.
			if (renderer.model != null) {
				Model2 model2 = renderer.model.getRoot();
				if (!GlBuffer.pending) {
					renderBase.drawParticles(model2);
					if (bool)
						renderBase.drawParticles(model2, FrameState.frameIndex);
				} else
					renderBase.drawParticles(model2, FrameState.frameIndex);
			}
			// Stays true when either the model reports loaded or the renderer holds a model, until
			// pollState(true) or removeLighting clears it.
			dirty = model.isLoaded() || renderer.model != null;
			// An existing snapshot is passed to drawEntry with the current model and position,
			// then the result is returned without rebuilding unless bool is set.
			if (cachedLayer != null) {
				SceneObject4.drawEntry(true, tileX, model, cachedLayer, priority, heading);
				if (!bool)
					return result;
			}
			// Reached on the first draw, or always when bool is set; it replaces the snapshot.
			cachedLayer = TriangleRasterizer3.createSnapshot(model, priority, tileX, heading, 99);
			return result;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.JA(" + (renderBase != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * A guard above -35 yields null. Otherwise returns the snapshot, which is null until
	 * createRenderable has run.
	 */
	final ClickZone createAnimation(RenderBase renderBase, byte guard) {
		try {
			dCallCount++;
			if (guard > -35)
				return null;
			return cachedLayer;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.UA(" + (renderBase != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	@Override
	public final int getKind(int guard) {
		try {
			if (guard != 29244) {
				cachedLayer = null;
			}
			cIntCallCount++;
			return renderer.priority;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.OA(" + guard + ')');
		}
	}

	/**
	 * Guard -103 reaches the throw and the wrapped error lists every argument. Any other guard
	 * returns without effect.
	 */
	final void applyEffect(int x, SceneActor actor, byte guard, int y, int z, RenderBase renderBase, boolean force) {
		try {
			if (guard != -103)
				return;
			applyCount++;
			throw new IllegalStateException();
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.TA(" + x + ',' + (actor != null ? "{...}" : "null") + ',' + guard + ',' + y + ',' + z + ',' + (renderBase != null ? "{...}" : "null") + ',' + force + ')');
		}
	}

	@Override
	final boolean isAttackable(int guard) {
		try {
			iCallCount++;
			// Integer division: a guard from -92 through 24 makes the divisor zero, and the
			// ArithmeticException is wrapped. Otherwise the result is discarded.
			int i = 23 % ((guard - -34) / 59);
			return dirty;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.M(" + guard + ')');
		}
	}

	@Override
	final public int getFlags(int guard) {
		try {
			aIntCallCount++;
			if (guard != 21215)
				dirty = true;
			return renderer.offset;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.NA(" + guard + ')');
		}
	}

	/**
	 * Takes a connection from signlink and waits for a nonzero status. On a match, it writes the
	 * encoded settings to the connection's stream and flushes it. Exceptions in either phase are
	 * swallowed, so a failure just means nothing is sent.
	 */
	final static void flushPending(int invertedKey) {
		boolean bool = client.reentryFlag != 0;
		try {
			jCallCount++;
			ArchiveStream stream = null;
			try {
				Connection connection = GameApplet.signlink.take((byte) 25, "", true);
				int i;
				// With bool set, the loop sleeps once before its first status check.
				if (bool)
					i = 0;
				else
					i = 1;
				// wait until the connection has a key, sleeping between checks
				for (;;) {
					if (i != 0) {
						if (connection.status != 0) {
							// Matches when status is the bitwise complement of invertedKey; for
							// example, invertedKey -2 matches status 1. Any other nonzero status
							// ends the wait with nothing written.
							if (invertedKey == ~connection.status) {
								stream = (ArchiveStream) connection.result;
								// Only bytes 0 up to the buffer's position are written.
								ByteReader buffer = ColorTable.settings.encode(false);
								stream.write(buffer.data, 0, buffer.position, 29620);
							}
							break;
						}
						i = 0;
					} else {
						ViewRenderState.advanceTime(1L, false);
						i = 1;
					}
				}
			} catch (Exception e) {
			}
			try {
				// stream stays null when the status did not match or an earlier step failed, so
				// the flush is skipped.
				if (stream == null)
					return;
				stream.flush(108);
			} catch (Exception e) {
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.F(" + invertedKey + ')');
		}
	}

	/**
	 * Set by createRenderable and by getFlags on an unexpected guard. Cleared by pollState(true)
	 * and removeLighting.
	 */
	private boolean dirty = false;
	/**
	 * Holds 500 until getId receives a guard other than 5875, which sets it to -65.
	 */
	static int threshold = 500;
	private ClickZone cachedLayer;
	SequencePlayer renderer;
	/**
	 * Set at construction when the definition's renderMode is nonzero and the model is not static.
	 * addLighting and getCategory set it on some guards, and createRenderable passes it to
	 * ResourceSlot.acquire.
	 */
	private boolean pendingRefresh;
	/**
	 * Static per-method tallies, each incremented when its method runs.
	 */
	static int gCallCount;
	static int iCallCount;
	static int hCallCount;
	static int jCallCount;
	static int cCallCount;
	static int dCallCount;
	static int cIntCallCount;
	static int aIntCallCount;
	static int bIntCallCount;
	static int bByteCallCount;
	static int bBoolCallCount;
	static int aByteCallCount;
	static int dByteCallCount;
	static int laCallCount;
	static int renderCount;
	static int setVisibleCount;
	static int onActionCount;
	static int sceneReadCount;
	static int clearAllCount;
	static int tryMoveCount;
	static int applyCount;
	static int defaultsCount;
	static int attachCount;

	@Override
	final int pollState(boolean clearDirty) {
		try {
			bBoolCallCount++;
			if (clearDirty)
				dirty = false;
			return renderer.getFrameDelay(true);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.O(" + clearDirty + ')');
		}
	}

	@Override
	final public void release(boolean skip) {
		try {
			setVisibleCount++;
			if (skip)
				return;
			applyDelta(96);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.GA(" + skip + ')');
		}
	}

	static final ShapeRenderer readSceneData(ByteReader reader, byte guard) {
		try {
			sceneReadCount++;
			if (guard != 51)
				readSceneData(null, (byte) 89);
			// The reads run left to right: four signed shorts, two 3-byte values, then an unsigned byte. This
			// order must match the stream layout.
			return new ShapeRenderer(reader.readShort(423951304), reader.readShort(guard ^ 0x1944fbfb), reader.readShort(guard ^ 0x1944fbfb), reader.readShort(guard + 423951253), reader.readMedium(false), reader.readMedium(false), reader.readUnsignedByte((byte) 64));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.H(" + (reader != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	@Override
	public final void addLighting(RenderBase renderBase, byte guard) {
		try {
			renderer.playAnimation((byte) 121, renderBase);
			onActionCount++;
			if (guard < -17)
				return;
			pendingRefresh = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.PA(" + (renderBase != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	@Override
	final boolean isBlocked(int guard) {
		try {
			gCallCount++;
			if (guard >= -70)
				return false;
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.S(" + guard + ')');
		}
	}

	public final boolean hasLighting(byte guard) {
		try {
			aByteCallCount++;
			// A guard from -100 through 18 gives a zero divisor and a wrapped ArithmeticException.
			// Otherwise returns renderer.isLooping.
			int i = -105 % ((-41 - guard) / 60);
			return renderer.isLooping(-1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.SA(" + guard + ')');
		}
	}

	/**
	 * Clears ClientState.running and calls Tracker.enableAll(false).
	 */
	static final void clearAll(boolean guard) {
		try {
			if (!guard)
				readSceneData(null, (byte) 116);
			ClientState.running = false;
			clearAllCount++;
			Tracker.enableAll(false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.G(" + guard + ')');
		}
	}

	/**
	 * A guard of 4 or less changes nothing. Otherwise it stores initCount in HoverTarget.index and
	 * resets four shared globals.
	 */
	static final void setDefaults(int guard, int initCount) {
		try {
			if (guard <= 4)
				return;
			HoverTarget.index = initCount;
			SceneLayer.lastIndex = -1;
			defaultsCount++;
			NodeCache.lastCode = 3;
			Audio.countM = 100;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.I(" + guard + ',' + initCount + ')');
		}
	}

	@Override
	final int getCategory(byte guard) {
		try {
			if (guard != 115)
				pendingRefresh = true;
			dByteCallCount++;
			return renderer.getFrameCount(-116);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.D(" + guard + ')');
		}
	}

	@Override
	public final void removeLighting(RenderBase renderBase, byte guard) {
		try {
			laCallCount++;
			renderer.releaseModel(renderBase, false);
			if (guard > 68)
				return;
			dirty = false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.LA(" + (renderBase != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	final void setSource(TextureData source, boolean flag) {
		try {
			renderer.setSource(source, flag);
			attachCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.E(" + (source != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	@Override
	public final int getId(int guard) {
		try {
			bIntCallCount++;
			if (guard != 5875)
				threshold = -65;
			return renderer.seqId;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.WA(" + guard + ')');
		}
	}

	@Override
	final boolean canPlace(int x, RenderBase renderBase, int guard, int y) {
		try {
			tryMoveCount++;
			if (guard != 6238)
				attach(null, (byte) 88);
			Model model = renderer.buildModel(guard ^ 0x1812, renderBase, false, 131072, false);
			if (model == null)
				return false;
			Rasterizer rasterizer = renderBase.getRasterizer();
			rasterizer.plotPixel(tileX, heading, priority);
			if (GlBuffer.pending)
				return model.isInView(x, y, rasterizer, false, 0, FrameState.frameIndex);
			return model.tryDraw(x, y, rasterizer, false, 0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.VA(" + x + ',' + (renderBase != null ? "{...}" : "null") + ',' + guard + ',' + y + ')');
		}
	}

	SceneObject2(RenderBase renderBase, ModelDefinition modelDef, int xPos, int yPos, int width, int height, int depth, boolean staticModel, int level, int variant, int seed) {
		// The superclass receives the size, position and a table chosen by level and variant. The
		// renderer is given this object along with the placement data.
		super(width, height, depth, xPos, yPos, SceneState2.lookupTable(level, variant, (byte) -19));
		try {
			renderer = new SequencePlayer(renderBase, modelDef, level, variant, xPos, yPos, this, staticModel, seed);
			pendingRefresh = modelDef.renderMode != 0 && staticModel == false;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "hca.<init>(" + (renderBase != null ? "{...}" : "null") + ',' + (modelDef != null ? "{...}" : "null") + ',' + xPos + ',' + yPos + ',' + width + ',' + height + ',' + depth + ',' + staticModel + ',' + level + ',' + variant + ',' + seed + ')');
		}
	}
}
