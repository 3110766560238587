/**
 * Supplies texture rows for a filter. decodeField reads a texture index, prepare loads that
 * texture's square pixel array, and getColourRow splits one pixel row into three channel arrays
 * for the row cache. reset drops the pixels, so prepare must run again before getColourRow reads
 * them. The static helpers fill clipped rows with Blitter, pick how a texture is created for a
 * renderer, and search definitions by name, publishing the matching ids and names.
 */
final class PacketOpcode36 extends BaseFilter {

	/**
	 * Each bound is clamped by IntMath.clamp against ClipBounds before use. When colorHintPending
	 * is true it returns before drawing anything.
	 */
	static final void collectIndices(int x, boolean colorHintPending, int width,
					 int y, int lineWidth,
					 int pixelCollector) {
		boolean adaptiveSpread = client.reentryFlag != 0;
		try {
			countJ++;
			int leftBound = IntMath.clamp(width, ClipBounds.bottom,
							   ClipBounds.top, 13094);
			int rightBound = IntMath.clamp(lineWidth, ClipBounds.bottom,
								ClipBounds.top, 13094);
			int clampedX = IntMath.clamp(x, ClipBounds.right,
							  ClipBounds.left, 13094);
			if (colorHintPending) {
				return;
			}
			int clampedY = IntMath.clamp(y, ClipBounds.right,
							  ClipBounds.left, 13094);
			int index = leftBound;
			// with the flag set the body runs once before the first bound check
			for (boolean check = !adaptiveSpread; !check
					|| ~index >= ~rightBound; check = true) {
				Blitter.fillRow(pixelCollector, clampedX, clampedY, -22816,
					ViewportSetup.cache[index]);
				index++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.M(" + x + ',' + colorHintPending + ','
							+ width + ',' + y + ',' + lineWidth
							+ ',' + pixelCollector + ')');
		}
	}

	public PacketOpcode36() {
		super(0, false);
	}

	final void decodeField(int i, ByteReader buffer,
			boolean filter) {
		try {
			countN++;
			// ~i == -1 holds only for i == 0, so only field 0 sets index.
			if (~i == -1)
				index = buffer.readUnsignedShort((byte) 116);
			// filter true also clears the shared static batchCount.
			if (!filter)
				return;
			batchCount = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.C(" + i + ','
							+ (buffer != null ? "{...}"
									: "null")
							+ ',' + filter + ')');
		}
	}
	static Config batchCount = new Config(15, 0, 1, 0);

	static int countJ;
	
	static int countL;
	static int countN;
	static int countO;
	static int queueCalls;
	/**
	 * Returns index, which stays -1 until field 0 is decoded. When i <= 118 the pixels are dropped
	 * first.
	 */
	final int getTextureId(int i) {
		try {
			if (i <= 118)
				reset((byte) 40);
			queueCalls++;
			return index;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.N(" + i + ')');
		}
	}

	static int countQ;
	final void reset(byte i) {
		try {
			super.reset(i);
			countS++;
			pixels = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.K(" + i + ')');
		}
	}
	static int countR;

	static int countS;

	public static void clearSelection(byte state) {
		try {
			if (state <= 40)
				batchCount = null;
			batchCount = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.Q(" + state + ')');
		}
	}

	/**
	 * Row id is mapped to a source row: directly when width equals ShaderLoader.drawCount,
	 * otherwise as width*id/drawCount. For example, width 64, drawCount 128 and id 10 give row 5,
	 * so sourceY is 320.
	 */
	final int[][] getColourRow(int id, byte mode) {
		boolean garageDedup = client.reentryFlag != 0;
		try {
			countO++;
			int[][] pixels = rowCache.getRows(id, (byte) -74);
			if (mode >= -47)
				width = 62;
			if (rowCache.dirty) {
				int sourceY = height
						* (~width == ~ShaderLoader.drawCount ? id
								: width * id
										/ ShaderLoader.drawCount);
				int[] targetRed = pixels[0];
				int[] targetGreen = pixels[1];
				int[] targetBlue = pixels[2];
				// The source side differs from the target width, so each target x reads column
				// height*x/TextureDims.width. A 64 source into 128 targets reads column 1 for x 3,
				// so each column is used twice.
				if (height != TextureDims.width) {
					int targetX = 0;
					// with the flag set the body runs once before the first bound check
					for (boolean check = !garageDedup; !check
							|| ~targetX > ~TextureDims.width; check = true) {
						int sourceX = height * targetX
								/ TextureDims.width;
						int color = this.pixels[sourceX + sourceY];
						targetBlue[targetX] = (Buffer3.and(color, 255) << -1367011420);
						targetGreen[targetX] = (Buffer3.and(color, 65280) >> -1417714652);
						targetRed[targetX] = (Buffer3.and(color, 16711680) >> 96190732);
						targetX++;
					}
					// Returns after resampling; with the flag set it also runs the copy loop
					// below.
					if (!garageDedup)
						return pixels;
				}
				// Same widths: consecutive pixels are read from sourceY, with each channel masked
				// out of the packed colour.
				int x = 0;
				for (boolean check = !garageDedup; !check
						|| x < TextureDims.width; check = true) {
					int color = this.pixels[sourceY++];
					targetBlue[x] = (Buffer3.and(color, 255) << 1280736324);
					targetGreen[x] = (Buffer3.and(color >> 639113956,
							4080));
					targetRed[x] = (Buffer3.and(4080,
							color >> 681958156));
					x++;
				}
			}
			return pixels;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.D(" + id + ',' + mode + ')');
		}
	}
	private int           width;
	private int                height;
	/**
	 * Without non-power-of-two support and with either side not a power of two, a rectangle
	 * texture is used if supported; otherwise the sizes are rounded up by nextPowerOfTwo. For
	 * textureType 3553 the first isPowerOfTwo argument is 3553 ^ 0xde1 = 0.
	 */
	static final ScaledTexture createSprite(int width,
			byte[] pixelSource, int pixelOffset, int textureType,
			int height, int slotRef,
			boolean forceFallbackTexture, GlRenderer renderer) {
		try {
			countL++;
			if (textureType != 3553)
				collectIndices(-100, false, 99, -83, 59, -91);
			// sizes the toolkit cannot take as a plain 2D texture use a rectangle texture or get scaled
			if (!renderer.npotTexturesSupported
					&& (!IntMath.isPowerOfTwo(0, width)
							|| !IntMath.isPowerOfTwo(textureType ^ 0xde1,
									height))) {
				if (renderer.rectangleTexturesSupported) {
					return new ScaledTexture(renderer,
							34037, slotRef, width, height,
							forceFallbackTexture,
							pixelSource, pixelOffset);
				} else {
					return new ScaledTexture(renderer, slotRef,
							width, height,
							SoundFilter.nextPowerOfTwo(
									textureType ^ 0x5143,
									width),
							SoundFilter
									.nextPowerOfTwo(
											23714,
											height),
							pixelSource, pixelOffset);
				}
			} else
				return new ScaledTexture(renderer, 3553,
						slotRef, width, height,
						forceFallbackTexture,
						pixelSource, pixelOffset);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.O(" + width + ','
							+ (pixelSource != null ? "{...}"
									: "null")
							+ ',' + pixelOffset + ','
							+ textureType + ',' + height + ','
							+ slotRef + ','
							+ forceFallbackTexture + ','
							+ (renderer != null ? "{...}" : "null")
							+ ')');
		}
	}
	/**
	 * ~index > -1 means index < 0, so it returns early with no texture index or no cache. Side 64
	 * or 128 comes from smallSize, and width and height both take it.
	 */
	final void prepare(int i, int j, byte b) {
		try {
			super.prepare(i, j, b);
			countR++;
			if (~index > -1 || ModelData3.lastCache == null)
				return;
			int size = ModelData3.lastCache.get(index, -57).smallSize ? 64 : 128;
			pixels = ModelData3.lastCache.createPixels(-61, size,
					size, false, index, 1.0F);
			width = height = size;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.P(" + i + ',' + j + ',' + b
							+ ')');
		}
	}

	private int            index  = -1;

	private int               pixels[];
	
	/**
	 * ~minimumCombatLevel != 0 means it is not -1. In that case the param must exist and its
	 * status must equal nameMatchDesired, else it returns. The label or count then selects the
	 * string or int param to compare.
	 */
	static final void searchByName(byte searchIndex, boolean displayUnderwear,
			int minimumCombatLevel, boolean nameMatchDesired,
			int maximumCombatLevel, String refinedPrefix, String lowerRoot) {
		boolean batchSearch = client.reentryFlag != 0;
		
		try {
			ModelCache.definitions.mode = 1;
			countQ++;
			lowerRoot = lowerRoot.toLowerCase();
			NpcDefinition target = null;
			short[] indices = new short[16];
			String colorHint = null;
			int accessoryHint = -1;
			if (~minimumCombatLevel != 0) {
				DefinitionReader hint = DefinitionIndex.params
						.get(minimumCombatLevel, 0);
				if (hint == null
						|| !hint.isStatusSet(-103) == nameMatchDesired)
					return;
				if (hint.isStatusSet(-112))
					colorHint = hint.label;
				else
					accessoryHint = hint.count;
			}
			int resultCount = 0;
			int npcId = 0;
			// with the flag set the body runs once before the first bound check
			for (boolean check = !batchSearch; !check
					|| ~ModelCache.definitions.baseSize < ~npcId; check = true) {
				NpcDefinition definition = ModelCache.definitions
						.loadLocDefinition(npcId, 25928);
				// The definition must be clickable when displayUnderwear is set. Its turnIndex,
				// linkedTemplateId and secondaryTemplateId must be -1 (~v == 0), animSeed must be
				// 0 (~v == -1), and its name must contain lowerRoot.
				if (((!displayUnderwear || definition.clickable)
						&& ~definition.turnIndex == 0
						&& ~definition.linkedTemplateId == 0
						&& ~definition.secondaryTemplateId == 0 && (~definition.animSeed == -1 | batchSearch))
						&& (definition.name.toLowerCase().indexOf(lowerRoot)) != -1) {
					if (minimumCombatLevel == -1
							|| ((!nameMatchDesired)
									&& (~maximumCombatLevel == ~definition
											.getIntParam(accessoryHint,
													minimumCombatLevel, (byte) 109)))
							|| (nameMatchDesired | batchSearch)
									&& (refinedPrefix
											.equals(definition
													.getStringParam(
															false,
															colorHint,
															minimumCombatLevel)) | batchSearch)) {
						// A 251st match clears the published results, sets resetMode to -1 and
						// returns, leaving definitions mode at 1.
						if (resultCount >= 250) {
							ReaderState.shortBuffer = null;
							NpcSearch.resetMode = -1;
							return;
						}
						// Doubling the capacity: the 17th match grows 16 slots to 32, copying the
						// earlier ids.
						if (indices.length <= resultCount) {
							short[] grown = new short[2 * indices.length];
							for (int k = 0; ~resultCount < ~k; k++)
								grown[k] = indices[k];
							indices = grown;
						}
						indices[resultCount++] = (short) npcId;
					}
				}
				npcId++;
			}
			if (searchIndex < 28)
				searchByName((byte) 61, false, 95, false, 37, null,
						null);
			// Publishes the count and ids, then loads each id's name in the same order for
			// initStringTable. After that it flushes and sets mode 2.
			NpcSearch.resetMode = resultCount;
			ReaderState.shortBuffer = indices;
			ResourceHelper.packCount = 0;
			String[] names = new String[NpcSearch.resetMode];
			int p = 0;
			for (boolean check = !batchSearch; !check
					|| ~NpcSearch.resetMode < ~p; check = true) {
				target = ModelCache.definitions.loadLocDefinition(indices[p],
						25928);
				names[p] = target.name;
				p++;
			}
			ObjectDefinition.initStringTable(
					ReaderState.shortBuffer, names, 15);
			ModelCache.definitions.flush(80);
			ModelCache.definitions.mode = 2;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"im.L(" + searchIndex + ','
							+ displayUnderwear + ','
							+ minimumCombatLevel + ','
							+ nameMatchDesired + ','
							+ maximumCombatLevel + ','
							+ (refinedPrefix != null ? "{...}"
									: "null")
							+ ','
							+ (lowerRoot != null ? "{...}"
									: "null") + ')');
		}
	}
}
