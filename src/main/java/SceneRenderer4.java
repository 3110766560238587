/**
 * Renders from one WaterTextures through the inherited owner. Shared state lives in statics, and each
 * entry point bumps its own call counter.
 */
final class SceneRenderer4 extends BaseRenderer2 {

	 static int lastMode = -1;
	 static int basinCount;
	 static int pineCount;
	 static int quartzCount;
	 static int reedCount;
	 static int teakCount;
	 static int umberCount;
	 static int willowCount;
	 static int xenonCount;
	 static int zincCount;
	 /**
	  * Provides either a single volume texture or a frame array. In the frame case the animation
	  * indexes frames 0 through 15, so the array needs at least 16 entries.
	  */
	 private WaterTextures source;
	 /**
	  * Written by setBounds on the animated volume path and read by updateCounter as the
	  * translation applied to the stage-3 texture matrix. It therefore lags by one setBounds call.
	  */
	 private float lightPhase = (0.0F);
	 static int sceneCode = 0;
	 static int lightingTable[] = null;
	 static Drawable currentHandle = null;
	 static boolean initialized = false;

	 // Builds a width * height mask where each row marks rowLengths[row] bytes starting at rowOffsets[row] as opaque.
	 static TextureLoader createSpriteMask(int index, int value, int count, GlRenderer height, int[] rowLengths, int[] rowOffsets) {
		 try {
			 ++spriteMaskCount;
			 // Bytes start at zero, so rows below value, and every byte outside a row's run, stay
			 // transparent.
			 byte mask[] = new byte[index * count];
			 for (int row = value; row < count; row++) {
				 int pos = rowOffsets[row] + index * row;
				 for (int col = 0; col < rowLengths[row]; col++) {
					 // Each run must fit inside its row: rowOffsets[row] + rowLengths[row] must
					 // not exceed index, or the run spills into the next row. For example, index
					 // 4, count 2, value 0, offsets {1,0} and lengths {2,4} mark bytes 1 and 2,
					 // then bytes 4 through 7.
					 mask[pos++] = (byte) -1;
				 }
			 }
			 return new TextureLoader(height, index, count, mask);
		 } catch (RuntimeException e) {
			 throw ErrorWrapper.wrap(e,
					 new StringBuffer("gv.S(").append(index).append(',').append(value).append(',').append(count).append(',')
					 .append(height != null ? "{...}" : "null").append(',').append(rowLengths != null ? "{...}" : "null")
					 .append(',').append(rowOffsets != null ? "{...}" : "null").append(')').toString());
		 }
	 }
	 static int readyCheckCount = 0;
	 static int boundsCount = 0;
	 static int updateCount = 0;
	 static int lightUpdateCount = 0;
	 static int drawListCount = 0;
	 static int avgCount = 0;
	 static int drawSceneCount = 0;
	 static int flagsConfigCount = 0;
	 static int getChildCount = 0;
	 static int spriteMaskCount = 0;

	static ObjectDef getChildComponent(int i, int childId, byte b) {
		try {
			getChildCount++;
			if (b != -42) {
				reset(45);
			}
			ObjectDef res = Components.get(i, (byte) 108);
			// A childId of -1 returns the component itself. Any other id is bounds-checked against
			// its children, and a missing component or array gives null.
			if (childId == -1) {
				return res;
			}
			if (res == null || res.children == null || childId >= res.children.length) {
				return null;
			}
			return res.children[childId];
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gv.R(").append(i).append(',').append(childId).append(',').append(b).append(')')
					.toString());
		}
	}

	public static void reset(int i) {
		try {
			// Both statics are cleared before the optional lookup.
			currentHandle = null;
			lightingTable = null;
			if (i != -1) {
				getChildComponent(21, -28, (byte) -74);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.P(").append(i).append(')').toString());
		}
	}

	final void setBounds(int position, int startP, int size) {
		try {
			boundsCount++;
			owner.selectTextureUnit(42, 1);
			// Bit 0x80 of size takes priority and unbinds slot 0. Otherwise an even position binds
			// a static texture (the volume or frame 0), and an odd position animates it.
			if ((size & 0x80) != 0) {
				owner.bindTarget(0, (RenderTarget) null);
			} else if ((position & 1) != 1) {
				if (source.useVolume) {
					owner.bindTarget(0, source.volumeTexture);
				} else {
					owner.setTexture(0, source.frames[0]);
				}
			} else {
				if (source.useVolume) {
					// Phase is the fraction through a 4000-step cycle of the time; 5000 gives 1000
					// / 4000 = 0.25. updateCounter feeds it to the vertex setup.
					lightPhase = owner.time % 4000 / (4000.0F);
					owner.bindTarget(0, source.volumeTexture);
				} else {
					// Maps time into one of 16 frames per 4000-step cycle. For time 5000: 1000 *
					// 16 / 4000 = 4, so frames[4] is bound. The largest result is 3999 * 16 / 4000
					// = 15.
					int offset = (owner.time % 4000) * 16 / 4000;
					owner.setTexture(0, source.frames[offset]);
				}
			}
			// Unit 1 is selected while binding, and startP is the unit left selected afterwards.
			owner.selectTextureUnit(69, startP);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gv.B(").append(position).append(',').append(startP).append(',').append(size).append(')')
					.toString());
		}
	}

	final boolean isVisible(byte i) {
		try {
			if (i < 16) {
				// Passing -9 as size sets bit 0x80, so any i below 16 first unbinds slot 0 and
				// leaves unit 92 selected, then returns the source's support check.
				setBounds(126, 92, -9);
			}
			readyCheckCount++;
			return source.isSupported(false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.I(").append(i).append(')').toString());
		}
	}

	final void update(int i) {
		try {
			owner.selectTextureUnit(111, 1);
			updateCount++;
			owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
			// i ^ 0x5b3b is the first argument here, and i ^ i below is 0 for any i. The stage-1
			// state is set before returning to unit 0.
			owner.setColourSource(i ^ 0x5b3b, 0, ResourceIndex.keyMap);
			owner.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
			owner.setStageValue(3433, 1);
			owner.bindTarget(i ^ i, (RenderTarget) null);
			owner.selectTextureUnit(64, 0);
			owner.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.A(").append(i).append(')').toString());
		}
	}

	final void draw(boolean flag, RenderTarget target, int startP) {
		try {
			drawListCount++;
			// When flag is false, the isVisible call with -128 runs the setBounds path and
			// discards the boolean result.
			owner.bindTarget(0, target);
			if (!flag) {
				this.isVisible((byte) -128);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gv.C(").append(flag).append(',').append(target != null ? "{...}" : "null").append(',')
					.append(startP).append(')').toString());
		}
	}

	SceneRenderer4(RenderContext context, WaterTextures renderSource) {
		super(context);
		try {
			source = renderSource;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					new StringBuffer("gv.<init>(").append(context != null ? "{...}" : "null").append(',')
					.append(renderSource != null ? "{...}" : "null").append(')').toString());
		}
	}

	final void configureFlags(boolean flag, boolean hasBlend) {
		try {
			owner.setCombineModes(22228, ModelBuffers.sharedCache, ArchiveSource2.active);
			flagsConfigCount++;
			if (!flag) {
				lastMode = 35;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.E(").append(flag).append(',').append(hasBlend).append(')').toString());
		}
	}

	final void configure(int value, boolean flag) {
		try {
			++drawSceneCount;
			owner.selectTextureUnit(30, 1);
			// Unit 1 is configured first, then unit 0, then updateCounter. The order matters
			// because updateCounter reselects units itself and finishes on unit 0.
			owner.setCombineModes(22228, ModelBuffers.sharedCache, BaseFilter.defaultFilter);
			owner.setCombineOperand(0, false, ResourceIndex.keyMap, true, 0);
			owner.setAlphaSource((byte) 18, BufferRef.previousSource, 0);
			owner.setStageValue(3433, 0);
			owner.selectTextureUnit(71, 0);
			owner.setConstantColor(-16777216, Integer.MAX_VALUE);
			owner.setAlphaSource((byte) 18, MidiPlayer.sharedTable, 0);
			// Passing -22274 takes the branch of updateCounter that skips building a sprite mask.
			updateCounter(-22274);
			if (value >= -126) {
				sceneCode = 119;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.G(").append(value).append(',').append(flag).append(')').toString());
		}
	}

	final void updateCounter(int counter) {
		try {
			lightUpdateCount += 1;
			// The matrix work runs only when queryFlag(105) is 0. In that case the current texture
			// matrix is copied into stage 3, scaled by 1/8 on two axes, and offset by lightPhase.
			// Unit 0 is left selected afterwards.
			if (owner.queryFlag(105) == 0) {
				TransformMatrix v = owner.getTextureMatrix(-31606);
				owner.selectTextureUnit(25, 1);
				TransformMatrix b = owner.getStageState(3);
				b.set(v);
				b.multiplyScale(0.125F, 0.125F, 0, 1.0F);
				b.translateFloat(0.0F, lightPhase, 16383, 0.0F);
				owner.applyPreset((byte) 92, PresetSets.defaultSet);
				owner.selectTextureUnit(18, 0);
			}
			if (counter == -22274) {
			} else {
				SceneRenderer4.createSpriteMask(-106, -92, 89, null, null, null);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, new StringBuffer("gv.Q(").append(counter).append(')').toString());
		}
	}
}
