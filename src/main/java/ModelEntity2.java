/**
 * An animated effect object in the scene. The constructor looks up the effect definition for
 * typeId and, when its secondaryId is not -1, loads that animation sequence; otherwise the effect
 * starts finished. advance accumulates elapsed time, steps frameIndex through the frame durations
 * and re-queues the effect with SpriteQueue while frames remain. createRequest turns that frame
 * state into a Model, which attach and createRenderable transform and pass through applyRender to
 * keep a ScrollableNode loader in step. createRenderable also caches the model's loaded flag,
 * rotation and depth, which isAttackable, getCategory and pollState later return.
 */
final class ModelEntity2 extends LabelOverlay {

	final int getCategory(byte b) {
		try {
			if (b != 115) {
				flagged = true;
			}
			getRbCount++;
			// Stays 0 until createRenderable has run once.
			return this.currentRb;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sn.D(" + b + ')');
		}
	}

	final void advance(int i, int check) {
		int flag = client.reentryFlag;
		try {
			// Any check other than -1 reaches applyEffect, which always throws, so only -1 lets
			// advance run.
			if (check != -1) {
				applyEffect(39, null, (byte) -59, -28, -51, null, true);
			}
			this.advanceCount++;
			if (!this.finished) {
				// Frames advance while the current frame's duration is strictly below elapsed,
				// carrying the remainder. Example: durations {5,5,5}, frameIndex 0, elapsed 0;
				// advance(7) leaves frameIndex 1 with elapsed 2, and a further advance(10) makes
				// elapsed 12, steps past frames 1 and 2 and finishes.
				this.elapsed += i;
				// with the client flag set, the first duration check is skipped and the loop does not stop at the end
				boolean skipCheck = flag != 0;
				while (skipCheck || this.sequence.frameDurations[this.frameIndex] < this.elapsed) {
					skipCheck = false;
					this.elapsed -= this.sequence.frameDurations[this.frameIndex];
					this.frameIndex++;
					// ~a <= ~b means frameIndex >= frames.length, so the index has run past the
					// last frame.
					if (~this.frameIndex <= ~this.sequence.frames.length) {
						this.finished = true;
						if (flag == 0) {
							break;
						}
					}
				}
				// Only an unfinished effect is handed back to SpriteQueue.enqueueSprite with its
				// new frame.
				if (!this.finished) {
					SpriteQueue.enqueueSprite(this, this.sequence, -29701, this.frameIndex);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.G(" + i + ',' + check + ')');
		}
	}

	final void stop(byte i) {
		try {
			this.stopCount++;
			// Any i other than -9 calls advance with check 30, which reaches applyEffect and
			// throws.
			if (i != -9) {
				advance(-57, 30);
			}
			// Calls markIdle on the loader, as finalize also does.
			if (this.loader != null) {
				this.loader.markIdle();
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.F(" + i + ')');
		}
	}

	final void attach(RenderBase rb, byte i) {
		try {
			this.updateCount6++;
			// Flags 0 and check 127 pass createRequest's check above 104; unlike createRenderable,
			// no renderable is built here, only the loader is updated through applyRender.
			Model model = (this.createRequest(0, (byte) 127, rb, this.typeId));
			if (model != null) {
				Rasterizer direct_rasterizer = (rb.createTransform());
				direct_rasterizer.plotPixel(this.tileX, this.heading, this.priority);
				this.applyRender(-1, model, direct_rasterizer, rb);
			}
			// Any i other than 53 calls isReady with 93, which runs finalize and idles the loader.
			if (i != 53) {
				isReady((byte) 93);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.QA(" + (rb != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	final PlayerRenderer createRenderable(RenderBase rb, byte i) {
		int flag = client.reentryFlag;
		try {
			this.requestCount++;
			// ~scale != -1 is scale != 0, so a rotated effect requests flags 2048 | 5 = 2053
			// instead of 2048, and is then turned by scale * 2048.
			int alphaFlag = (~this.scale != -1 ? 5 : 0);
			Model model = (createRequest
							   (2048 | alphaFlag, i, rb, this.typeId));
			if (model == null) {
				return null;
			}
			if (this.scale != 0) {
				model.rotateY(this.scale * 2048);
			}
			Rasterizer direct_rasterizer = rb.createTransform();
			direct_rasterizer.plotPixel(this.tileX, this.heading, this.priority);
			applyRender(-1, model, direct_rasterizer, rb);
			PlayerRenderer renderable = ResourceSlot.acquire(1, (byte) -99, false);
			// When GlBuffer.pending is false the model is attached with attachModelAt, and also
			// with attachModelWith when the reentry flag is set; when pending only attachModelWith
			// is used. Particle drawing below follows the same split.
			if (!GlBuffer.pending) {
				model.attachModelAt(direct_rasterizer, (renderable.entities[0]), 0);
				if (flag != 0)
					model.attachModelWith(direct_rasterizer, (renderable.entities[0]), RenderSettings.value, 0);
			} else
				model.attachModelWith(direct_rasterizer, (renderable.entities[0]), RenderSettings.value, 0);
			if (this.loader != null) {
				Model2 root = this.loader.getRoot();
				if (!GlBuffer.pending) {
					rb.drawParticles(root);
					if (flag != 0)
						rb.drawParticles(root, RenderSettings.value);
				} else
					rb.drawParticles(root, RenderSettings.value);
			}
			// These cached values back isAttackable, getCategory and pollState until the next
			// createRenderable.
			this.loaded = model.isLoaded();
			this.currentRb = model.getRotation();
			this.frameCount = model.getDepth();
			return renderable;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.JA(" + (rb != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	private final void applyRender(int i, Model model, Rasterizer direct_rasterizer, RenderBase rb) {
		try {
			model.applyState(direct_rasterizer);
			this.renderCount++;
			ParticleSprite models[] = model.getModels();
			Attachment texture_attachments[] = model.getTextures();
			// A new loader for the current client cycle is obtained only when the old one is
			// missing or dead and the model has particle models or texture attachments; a live
			// loader is kept and re-synced even when both arrays are null.
			if (this.loader == null || this.loader.dead) {
				if (models != null || texture_attachments != null) {
					this.loader = ScrollableNode.obtain(Dialog.clientCycle, true);
				}
			}
			if (this.loader != null) {
				this.loader.sync(rb, Dialog.clientCycle, models, texture_attachments, false);
				this.loader.setOffset(this.plane, this.baseX, this.maxIndex, this.baseY, this.mapLimit);
			}
			if (i != -1) {
				sharedQueue = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.H(" + i + ',' + (model != null ? "{...}" : "null") + ',' + (direct_rasterizer != null ? "{...}" : "null") + ',' + (rb != null ? "{...}" : "null") + ')');
		}
	}

	final void applyEffect(int i, SceneActor animable, byte check, int x, int y, RenderBase rb, boolean flag) {
		try {
			this.resetCount++;
			if (check != -103) {
				this.frameLimit = -114;
			}
			// applyEffect never returns normally; the catch wraps this exception with the call's
			// arguments.
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("sn.TA(" + i + ',' + (animable != null ? "{...}" : "null") + ',' + check + ',' + x + ',' + y + ',' + (rb != null ? "{...}" : "null") + ',' + flag + ')'));
		}
	}

	final boolean isAttackable(int i) {
		try {
			// (i + 34) / 59 is zero for i from -92 to 24, so those arguments throw
			// ArithmeticException, which the catch wraps.
			int guard = 32 / ((i - -34) / 59);
			this.readCount++;
			// The loaded flag cached by createRenderable, true before the first call.
			return this.loaded;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.M(" + i + ')');
		}
	}

	final boolean isReady(byte i) {
		try {
			this.disposeCount++;
			if (i != -34) {
				// finalize is called directly here, so the loader is idled on every call except i
				// == -34; the result is always false.
				finalize();
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.HA(" + i + ')');
		}
	}

	final boolean isBlocked(int i) {
		try {
			this.thresholdCount++;
			if (i >= -70) {
				return true;
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.S(" + i + ')');
		}
	}

	final void applyDelta(int i) {
		try {
			if (i != -13127) {
				this.flagged = true;
			}
			this.failCount++;
			// Like applyEffect this always throws; canPlace reaches it for any check other than
			// 6238.
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.KA(" + i + ')');
		}
	}

	final boolean canPlace(int i, RenderBase rb, int check, int j) {
		try {
			this.skipCount++;
			if (check != 6238) {
				applyDelta(-53);
			}
			return false;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, ("sn.VA(" + i + ',' + (rb != null ? "{...}" : "null") + ',' + check + ',' + j + ')'));
		}
	}

	final ClickZone createAnimation(RenderBase rb, byte i) {
		try {
			this.lightCount++;
			if (i > -35) {
				this.frameLimit = 111;
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.UA(" + (rb != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	final int pollState(boolean flag) {
		try {
			if (flag) {
				applyEffect(93, null, (byte) -67, 4, 71, null, false);
			}
			this.getCount++;
			// frameCount holds the model depth from the last createRenderable, 0 before it.
			return this.frameCount;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.O(" + flag + ')');
		}
	}

	public static void clearStatics(byte i) {
		try {
			// The three shared statics are always cleared; only i == -23 stops there, any other
			// value also calls canShow and discards its result.
			sharedQueue = null;
			sharedDispatcher = null;
			sharedArray = null;
			if (i == -23) {
				return;
			}
			canShow(-24, -48, -103);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.E(" + i + ')');
		}
	}
	int frameLimit;
	private int frameIndex = 0;
	private int elapsed = 0;
	private int typeId;
	private int lastFrame;
	private int currentRb;
	private int scale;
	boolean finished;
	private boolean loaded;
	private int frameCount;
	private ScrollableNode loader;
	private AnimationSequence sequence;
	static int[] sharedArray;
	static Deque sharedQueue = new Deque();
	static GraphicsContext sharedDispatcher;
	static boolean flagged = false;
	static int getRbCount;
	static int skipCount;
	static final boolean canShow(int i, int flags, int options) {
		try {
			visibleCount++;
			// GlProgramLoader.canUse receives i XOR 8330, and a refusal there wins over every flag test
			// below.
			if (!GlProgramLoader.canUse(options, i ^ 8330, flags)) {
				return false;
			}
			// ~(0x9000 & flags) != -1 means flags has bit 0x1000 or 0x8000 set; the
			// non-short-circuit | still evaluates both helper calls when that bit test already
			// passes.
			if (~(0x9000 & flags) != -1 | Audio.hasFlag(flags, -118, options) | BaseRenderer2.hasFlag(options, flags, (byte) -33)) {
				return true;
			}
			if (i != -21797) {
				canShow(13, -69, 16);
			}
			// The fallback needs none of the 0x37 bits in options, then bit 0x2000 of flags or one
			// of the two helpers, with every call evaluated. Example: flags 0x2000 with options
			// 0x08 gives true, while options 0x01 gives false.
			return (0x37 & options) == 0 & (~(0x2000 & flags) != -1 | ModelDefinition.hasFlag(options, flags, -1) | ModelBuilder3.hasFlagBit(flags, 13546, options));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.I(" + i + ',' + flags + ',' + options + ')');
	    }
	}
	static int visibleCount;
	static int finalizeCount;
	static int updateCount6;
	static int createCount;
	static int disposeCount;
	static int renderCount;
	static int resetCount;
	static int lightCount;
	static int thresholdCount;
	static int requestCount;
	static int advanceCount;
	static int failCount;
	static int stopCount;
	static int getCount;
	static int readCount;
	static int staticCount;

	ModelEntity2(int typeId, int limitBase, int limitOffset, int plane, int basePlane, int x, int y, int z, int minX, int maxX, int minY, int maxY, int scale) {
		super(plane, basePlane, x, y, z, minX, maxX, minY, maxY, false, (byte) 0);
		this.scale = 0;
		this.finished = false;
		this.loaded = true;
		this.lastFrame = -1;
		this.frameCount = 0;
		this.currentRb = 0;
		try {
			this.typeId = typeId;
			this.frameLimit = limitBase + limitOffset;
			this.scale = scale;
			// With an animation, a set reentry flag still starts the effect finished; without one,
			// sequence stays null.
			int sequenceId = (DefCache.effects.get(this.typeId, 64).secondaryId);
			if (sequenceId != -1) {
				this.sequence = CacheRegistry.sequences.get(sequenceId, 0);
				this.finished = false;
				if (client.reentryFlag != 0)
					this.finished = true;
			} else
				this.finished = true;
			// frameLimit equals limitOffset exactly when limitBase is 0, so only then is the
			// effect queued at construction.
			if (~this.frameLimit == ~limitOffset) {
				SpriteQueue.enqueueSprite(this, this.sequence, -29701, this.frameIndex);
			}
		} catch (RuntimeException runtimeexception) {
			throw (ErrorWrapper.wrap
				   (runtimeexception,
				    ("sn.<init>(" + typeId + ',' + limitBase + ',' + limitOffset + ',' + plane + ',' + basePlane + ',' + x
				     + ',' + y + ',' + z + ',' + minX + ',' + maxX + ',' + minY + ',' + maxY + ','
				     + scale + ')')));
		}
	}

	/**
	 * Runs on garbage collection and also directly from isReady; it only idles the loader and
	 * counts.
	 */
	protected final void finalize() {
		try {
			if (this.loader != null) {
				this.loader.markIdle();
			}
			this.finalizeCount++;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "sn.finalize(" + ')');
		}
	}

	private final Model createRequest(int i, byte check, RenderBase renderBase, int id) {
		try {
			this.createCount++;
			ObjectDefinition objectDefinition = DefCache.effects.get(id, 64);
			// check must exceed 104 or no model is built.
			if (check <= 104) {
				return null;
			}
			GL ground = SpriteCache2.spriteTable[this.plane];
			// ~kind <= -4 is kind >= 3, giving no second table; smaller kinds pass the spriteTable
			// entry at kind + 1.
			GL groundAbove = ((~this.kind <= -4) ? null : SpriteCache2.spriteTable[1 + this.kind]);
			// A finished effect requests frame -1 with elapsed 0 and last frame -1, while a
			// running one passes its frameIndex, elapsed and lastFrame.
			if (this.finished) {
				return (objectDefinition.getModelForLoader(renderBase, this.heading, -19124, (CacheRegistry.sequences),
						this.tileX, i, 0, this.priority, true, -1, ground, groundAbove, -1));
			}
			return (objectDefinition.getModelForLoader(renderBase, this.heading, -19124, (CacheRegistry.sequences),
					this.tileX, i, this.elapsed, this.priority, true, this.frameIndex, ground, groundAbove, this.lastFrame));
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"sn.J(" + i + ',' + check + ',' + (renderBase != null ? "{...}" : "null") + ',' + id
							+ ')');
		}
	}
}
