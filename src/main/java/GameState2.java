/**
 * Turns a stream of input values into byte samples using fixed point with 12 fractional bits. The
 * constructor converts the float target, attack and decay parameters. process folds each input
 * into a running accumulator with a shrinking weight. prepare clamps the accumulator into the byte
 * slot of buffer at frameIndex, moves frameIndex on and clears the sum, and advance rewinds
 * frameIndex to 0. A phase-0 call to process overwrites the accumulator, so it starts a sample,
 * and calls with other phases add to it. Static helpers build and draw the hover tooltip from
 * shared client state, check a name against this class's cached Class object, and drop
 * lookupTable.
 */
class GameState2 extends BlendTable {
	/**
	 * Squared distance of the latest input from targetLevel, scaled by level in non-zero phases;
	 * the next call derives level from it.
	 */
	private int amplitude;
	/**
	 * Weight from 0 to 4096 applied to amplitude; phase 0 sets it to 4096.
	 */
	private int level;
	static int instanceCount;
	/**
	 * Target times 4096; each input's magnitude is measured against it.
	 */
	private int targetLevel;
	static int sampleCount;
	/**
	 * Slot of buffer that the next prepare writes; advance sets it back to 0.
	 */
	private int frameIndex;
	/**
	 * Weight of each new amplitude in the accumulator; every non-zero phase multiplies it by
	 * initialDecay, and prepare restores it to initialDecay.
	 */
	private int decayRate;
	static int allocCount;
	/**
	 * Class object for GameState2, resolved on first use in matchesClass and reused afterwards.
	 */
	static Class cachedClass;
	private int initialDecay;
	private byte[] buffer;
	static int activeCount;
	static int updateCount;
	static int callCount;
	/**
	 * Attack times 4096; multiplied by the previous amplitude it gives level.
	 */
	private int attackRate;
	/**
	 * Running sum for the current sample; phase 0 sets it, later phases add to it, prepare stores
	 * and clears it.
	 */
	private int accumulator;
	static VersionTag lookupTable;
	static int checkCount;
	static int resetCount;

	static {
		sampleCount = 0;
		allocCount = 0;
		lookupTable = new VersionTag(7, 2);
	}

	static final boolean matchesClass(byte tag, String name) {
		try {
			checkCount++;
			int unused = 117 % ((tag - -53) / 41);
			// The lookup runs only while cachedClass is null; the assignment inside the
			// conditional keeps the result for later calls.
			return GlTexture4.loadNativeLibrary(
				(byte) 67, name, cachedClass != null ? cachedClass : (cachedClass = loadClass2("GameState2")));
		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped with a signature of the arguments, and a
			// non-null name appears only as "{...}".
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.C(").append(tag).append(',')
				.append(name != null ? "{...}" : "null").append(')').toString());
		}
	}

	// Stores the accumulated value, clamped to 0..255, and starts the next sample.
	final void prepare(byte b) {
		try {
			// Dropping the low four bits first means the clamp applies to accumulator / 16: 1296
			// becomes 81, while 5000 becomes 312 and is clamped to 255.
			accumulator >>= 4;
			int unused = -104 / ((b - 59) / 42);
			callCount++;
			decayRate = initialDecay;
			if (accumulator >= 0) {
				// ~accumulator < -256 holds exactly when accumulator is above 255.
				if (~accumulator < -256) {
					accumulator = 255;
					if (client.reentryFlag != 0) {
						accumulator = 0;
					}
				}
			} else {
				accumulator = 0;
			}
			// The byte cast stores 128..255 as negative bytes, e.g. 255 becomes -1; frameIndex
			// must stay below buffer's length or the write throws.
			storeSample((byte) accumulator, frameIndex++, (byte) 122);
			accumulator = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.E(").append(b).append(')').toString());
		}
	}

	void storeSample(byte value, int index, byte code) {
		try {
			int unused = 103 / ((78 - code) / 43);
			instanceCount++;
			buffer[index] = value;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(
				e, new StringBuffer("vea.A(").append(value).append(',').append(index).append(',').append(code)
					.append(')').toString());
		}
	}

	public static void release(byte tag) {
		try {
			if (tag != 39) {
				matchesClass((byte) -77, null);
			}
			// With tag 39 the class check is skipped and only lookupTable is dropped.
			GameState2.lookupTable = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.G(").append(tag).append(')').toString());
		}
	}

	GameState2(int first, int second, int third, int fourth, int fifth, float decay, float target, float attack) {
		super(first, second, third, fourth, fifth);
		try {
			// A target of 1.0 gives 4096 and an attack of 0.5 gives 2048; the casts truncate
			// toward zero.
			targetLevel = (int) (4096.0F * target);
			attackRate = (int) (4096.0F * attack);
			// 0.5 to the power -decay is 2 to the power decay, so decay -1 gives 2048, halving the
			// weight each step, and decay 0 gives 4096, which keeps it constant.
			decayRate = initialDecay = (int) (Math.pow(0.5, (-decay)) * 4096.0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.<init>(").append(first).append(',').append(second)
				.append(',').append(third).append(',').append(fourth).append(',').append(fifth).append(',')
				.append(decay).append(',').append(target).append(',').append(attack).append(')').toString());
		}
	}

	// Values are fixed point with 12 fractional bits (4096 == 1.0).
	final void process(int phase, int input, byte b) {
		try {
			updateCount++;
			int unused = 44 % ((32 - b) / 46);
			if (phase == 0) {
				// ~input > -1 holds for negative input, so this is targetLevel minus |input|;
				// target 4096 and input -1024 give 3072.
				amplitude = -(~input > -1 ? -input : input) + targetLevel;
				level = 4096;
				// Java masks an int shift count to its low five bits, so this and each shift below
				// is by 12, a divide by 4096: 3072 squared becomes 2304. The square fits in an int
				// only while the difference is at most 46340.
				amplitude = amplitude * amplitude >> -398888180;
				accumulator = amplitude;
			} else {
				// Uses the amplitude left by the previous call: attackRate 4096 and amplitude 2304
				// give level 2304, kept within 0..4096.
				level = attackRate * amplitude >> 1381090412;
				if (~level > -1) {
					level = 0;
				} else if (level > 4096) {
					level = 4096;
				}
				amplitude = targetLevel - (input < 0 ? -input : input);
				amplitude = amplitude * amplitude >> 860907084;
				// With level 2304 and squared distance 2304, this gives 1296.
				amplitude = level * amplitude >> -1557770132;
				// The weight shrinks geometrically: for initialDecay 2048 the successive decayRate
				// values are 2048, 1024, 512.
				accumulator += amplitude * decayRate >> 510855276;
				decayRate = decayRate * initialDecay >> 1394469420;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(
				e, new StringBuffer("vea.B(").append(phase).append(',').append(input).append(',').append(b)
					.append(')').toString());
		}
	}

	final void advance(int index) {
		try {
			frameIndex = 0;
			int unused = -55 / ((index - 58) / 58);
			resetCount++;
			accumulator = 0;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.F(").append(index).append(')').toString());
		}
	}

	static final void drawTooltip(RenderBase renderBase, int index) {
		int debugFlag = client.reentryFlag;
		try {
			activeCount++;
			// The tooltip appears only with at least two menu entries or active targeting, and
			// never while a MenuOverlay is open.
			if ((MenuState.overflowCount >= 2 || TargetMode.active)
				&& MenuOverlay.current == null) {
				String message;
				build: {
					// ~overflowCount > -3 means fewer than 2 entries, so this is the targeting
					// prompt ending in " ->".
					if (TargetMode.active && ~MenuState.overflowCount > -3) {
						message = new StringBuffer(String.valueOf(ChatMenu.useText))
							.append(MenuStrings.use.forLanguage(LanguageConfig.languageId, (byte) 108))
							.append(GlyphCodec.label).append(" ->")
							.toString();
						if (debugFlag == 0) {
							break build;
						}
					}
					// ~overflowCount < -3 means more than 2 entries.
					if (PacketHandler.active && Keyboard.instance.testState(101, 81)
						&& ~MenuState.overflowCount < -3) {
						message = MenuText.describe(HoverState.target, (byte) 100);
					} else {
						SceneObject4 target = HoverState.target;
						// Without a hover target nothing is built or drawn.
						if (target == null) {
							return;
						}
						message = MenuText.describe(target, (byte) 100);
						int[] values = null;
						// Icons come from a definition chosen by group: an isKnownCode group reads
						// the loc definition by serial, else a stride other than -1 reads it by
						// stride, a LineSource group reads the HeightSource cached under serial,
						// and a BitFlags2 group reads an object definition.
						if (!ReaderState.isKnownCode(target.groupId, 29470)) {
							if (target.stride != -1) {
								values = ModelCache.definitions.loadLocDefinition(target.stride, 25928).renderIndex;
							} else if (LineSource.containsGroup(-49, target.groupId)) {
								HeightSource source = (HeightSource) StateManager.stateCache.get(121, (int) target.serial);
								if (source != null) {
									NpcType locDef = source.mobile.model;
									if (locDef.transforms != null) {
										locDef = locDef.transform(BitFlags2.mediaCache, ~index);
									}
									if (locDef != null) {
										values = locDef.menuIcons;
									}
								}
							} else if (BitFlags2.isValidCode(target.groupId, true)) {
								Object marker = null;
								ModelDefinition objectDef;
								// ~groupId == -1013 only for group 1012, which looks up by the
								// whole serial; other groups use serial >>> 32 masked to 31 bits,
								// since a long shift count keeps six bits and 61617312 reduces to
								// 32.
								if (~target.groupId == -1013) {
									objectDef = VertexBuffer2.pool
										.get(0, (int) target.serial);
								} else {
									objectDef = VertexBuffer2.pool.get(
										0, (int) (target.serial >>> 61617312 & 0x7fffffffL));
								}
								if (objectDef.transformIds != null) {
									objectDef = objectDef.getChildModel(BitFlags2.mediaCache, -1);
								}
								if (objectDef != null) {
									values = objectDef.faceTexIndex;
								}
							}
						} else {
							values = ModelCache.definitions.loadLocDefinition((int) target.serial, 25928).renderIndex;
						}
						// values stays null when no definition was found, and the plain
						// description is kept.
						if (values != null) {
							message = new StringBuffer(String.valueOf(message)).append(
								PacketOpcode28.buildTextWithImages((byte) 106, values)).toString();
							if (debugFlag != 0) {
								message = MenuText.describe(HoverState.target, (byte) 100);
							}
						}
					}
				}
				// With more than 2 entries a white " / n" suffix is added, n being overflowCount
				// minus 2: 5 entries give 3.
				if (~MenuState.overflowCount < -3) {
					message = new StringBuffer(String.valueOf(message))
						.append("<col=ffffff> / ")
						.append((-2 + MenuState.overflowCount))
						.append(MenuStrings.moreOptions.forLanguage(LanguageConfig.languageId, (byte) 63))
						.toString();
				}
				// A non-zero index stops after building the text, so nothing is drawn.
				if (index != 0) {
					return;
				}
				if (ShaderLinker.activeProgram != null) {
					// Falls back to GlTexture2.cachedBuffer when the program has no font for this
					// renderBase.
					BaseRenderer renderer = ShaderLinker.activeProgram.getFont((byte) 125, renderBase);
					if (renderer == null) {
						renderer = GlTexture2.cachedBuffer;
					}
					renderer.drawMenu(ShaderLinker.activeProgram.textHorizontalAlign, Animator.buffer, TextureNames.tooltipY,
						SceneActor.pendingAction, TheoraDecoder.random, TooltipFont.maxGlyphGap, true,
						PixelRenderer.chatIconOffsets, AffineMatrix.sprites, ShaderLinker.activeProgram.textVerticalAlign,
						ShaderLinker.activeProgram.width, message, ShaderLinker.activeProgram.height,
						ShaderLinker.activeProgram.color, ShaderLinker.activeProgram.shadowColor);
					// Marks for redraw the area given by the four Animator.buffer values that
					// drawMenu was handed.
					GameState.markDirty(0, Animator.buffer[3], Animator.buffer[0], Animator.buffer[2], Animator.buffer[1]);
				} else if (ModelData2.activeWidget != null && HandleResource.currentGame == SoundEffects.sharedDriver) {
					// Without an active program, text is drawn only when a widget is active and
					// the current game is the shared driver, at offsetX + 4 and offsetY + 16 in
					// colour 16777215 (0xFFFFFF).
					int textWidth = GlTexture2.cachedBuffer.drawText(
						message, PixelRenderer.chatIconOffsets, 4 + AnimationSpawner.offsetX, (byte) -112, 16777215, 0,
						TooltipFont.maxGlyphGap, TheoraDecoder.random, AffineMatrix.sprites, 16 + LayoutMetrics.offsetY);
					GameState.markDirty(index, 16, AnimationSpawner.offsetX + 4,
						textWidth + CollisionMap.pending.measureWidth((byte) -69, message), LayoutMetrics.offsetY);
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("vea.D(").append(renderBase != null ? "{...}" : "null")
				.append(',').append(index).append(')').toString());
		}
	}

	static Class loadClass2(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with
			// the same message, so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/** Stage of the frame switch in setFrame. */
	static int state;
	/** Mode the network session falls back to when it closes. */
	static int mode = 1;
	/** Value written into the login block. */
	static long loginValue;
}
