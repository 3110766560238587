/**
 * Sets up a cube-map texture pass on fixed-function texture units. When cube maps are supported,
 * the constructor builds three cube maps whose texels have a top byte that falls off at different
 * rates, and stores them in models. configure puts reflection texture generation and combine modes
 * on unit 1, and on unit 2 unless fewer than three units exist, then sets dirty. While dirty is
 * set, setBounds binds one of the three maps to unit 1. update later resets those units and clears
 * dirty. Without cube maps, or after draw drops them, configure only sets the alpha source.
 */
final class LightingRenderer extends BaseRenderer2 {
	/**
	 * When dirty is set, and always when i is not 23363, this unbinds unit 1 and resets its
	 * texture matrix and texgen. It also resets unit 2 unless lowDetail is set, then selects unit
	 * 0 and clears dirty. Both branches end by resetting the alpha source and combine modes. With
	 * i = 23363, the first bindTexture receives 0.
	 */
	final void update(int i) {
		int ourReentryValue = client.reentryFlag;
		try {
			if (i != 23363)
				dirty = true;
			renderCount++;
			if (dirty) {
				owner.selectTextureUnit(68, 1);
				owner.bindTexture(i - 23363, (RenderTarget) null);
				owner.setTextureMatrix(i - 23424, TextureMatrices.cache);
				owner.resetTexGen((byte) 86);
				if (lowDetail) {
					owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
					owner.setColourSource(i - 23239, 0, ResourceIndex.keyMap);
					owner.setAlphaSource((byte) 18,
							ResourceIndex.keyMap, 0);
				}
				if (!lowDetail || ourReentryValue != 0) {
					owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
					owner.setColourSource(117, 0, ResourceIndex.keyMap);
					owner.selectTextureUnit(i ^ 0x5b1b, 2);
					owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
					owner.setColourSource(i - 23244, 0, ResourceIndex.keyMap);
					owner.setColourSource(120, 1, BufferRef.previousSource);
					owner.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
					owner.bindTexture(0, (RenderTarget) null);
				}
				owner.selectTextureUnit(30, 0);
				dirty = false;
				if (ourReentryValue != 0)
					owner.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
			} else
				owner.setAlphaSource((byte) 18, ResourceIndex.keyMap, 0);
			owner.setCombineModes(22228, ArchiveSource2.active, ArchiveSource2.active);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.A(" + i + ')');
		}
	}

	/**
	 * Binds models[level - 1] to unit 1 only while dirty is set, that is, after configure has set
	 * up reflection. level must be 1 to 3, and models must be non-null. A nonzero target also runs
	 * configureFlags(true, true).
	 */
	final void setBounds(int i, int target, int level) {
		try {
			batchCount++;
			if (dirty) {
				owner.selectTextureUnit(59, 1);
				owner.bindTexture(target, models[level - 1]);
				owner.selectTextureUnit(71, 0);
			}
			if (target != 0)
				configureFlags(true, true);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.B(" + i + ',' + target + ',' + level + ')');
		}
	}

	/**
	 * Binds the texture on stage 0 and sets its blend. With bool false the cube maps are dropped.
	 * After that, configure only sets the alpha source.
	 */
	final void draw(boolean bool, RenderTarget underwatertexture, int i) {
		try {
			owner.bindTexture(0, underwatertexture);
			shadowCount++;
			owner.setTextureBlend(0, i);
			if (!bool) {
				models = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ija.C(" + bool + ','
					+ (underwatertexture != null ? "{...}" : "null") + ','
					+ i + ')');
		}
	}

	/**
	 * With valid false this calls setBounds(-61, -39, 1). Its nonzero target calls back here with
	 * valid true, so the recursion stops after one round.
	 */
	final void configureFlags(boolean valid, boolean extra) {
		try {
			commitCount++;
			if (!valid) {
				setBounds(-61, -39, 1);
			}
			owner.setCombineModes(22228, ModelBuffers.sharedCache, ArchiveSource2.active);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.E(" + valid + ',' + extra + ')');
		}
	}

	/**
	 * Reflection is set up only when models exists and bool is true. Unit 1 gets the environment
	 * matrix and reflection texgen. When not lowDetail, unit 2 gets a further combine stage bound
	 * to the blank texture. Unit 0 is then selected again and dirty is set, so setBounds and
	 * update act on it. Otherwise only the alpha source is set.
	 */
	final void configure(int i, boolean bool) {
		int ourReentryValue = client.reentryFlag;
		try {
			if (models == null || !bool)
				owner.setAlphaSource((byte) 18, BufferRef.primary, 0);
			if ((models != null && bool) || ourReentryValue != 0) {
				owner.selectTextureUnit(123, 1);
				owner.setTextureMatrix(-65, EnvironmentMatrices.lookup);
				owner.getTexGen(3).enable(1024);
				owner.setTexGenMode((byte) 93, TexGenModes.reflection);
				if (lowDetail) {
					owner.setCombineModes(22228, ModelBuffers.sharedCache, LocLoader.spareBuffer);
					owner.setCombineOperand(0, false, ResourceIndex.keyMap, true, 0);
					owner.setAlphaSource((byte) 18, BufferRef.primary, 0);
				}
				if (!lowDetail || ourReentryValue != 0) {
					owner.setCombineModes(22228, ArchiveSource2.active, ModelBuffers.sharedCache);
					owner.setColourSource(121, 0, BufferRef.previousSource);
					owner.selectTextureUnit(110, 2);
					owner.setCombineModes(22228, ModelBuffers.sharedCache, LocLoader.spareBuffer);
					owner.setColourSource(120, 0, BufferRef.previousSource);
					owner.setCombineOperand(1, false, BufferRef.previousSource, true, 0);
					owner.setAlphaSource((byte) 18, BufferRef.primary, 0);
					owner.bindTexture(0, owner.blankTexture);
				}
				owner.selectTextureUnit(92, 0);
				dirty = true;
			}
			passCount++;
			// An i of -126 or more repeats the call once as configure(-127, true). -127 fails this
			// test, so the recursion ends and passCount rises by two.
			if (i >= -126) {
				configure(-127, true);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.G(" + i + ',' + bool + ')');
		}
	}

	/**
	 * Builds the cube maps only when the context supports them; otherwise models stays null. Fewer
	 * than three texture units sets lowDetail and lowers the peak value from 127 to 48.
	 */
	LightingRenderer(RenderContext renderContext) {
		super(renderContext);
		int ourReentryValue = client.reentryFlag;
		try {
			if (renderContext.cubeMapsSupported) {
				lowDetail = renderContext.textureUnitCount < 3;
				int limit = !lowDetail ? 127 : 48;
				int[][] r1 = new int[6][4096];
				int[][] r2 = new int[6][4096];
				int[][] r3 = new int[6][4096];
				// Three cube maps whose alpha falls off with exponents 96, 36 and 12.
				int maxY = 64;
				int maxX = 64;
				int index = 0;
				// Each texel normalises the direction (x, y, 1), with x and y stepping by 1/32
				// from -1 to just under 1, so invLength is also the normalised third component. At
				// row 32, column 32, x and y are 0, so face 4 gets dot 1 and all three maps reach
				// limit. At corner (0, 0), dot is 1/sqrt(3), whose 12th power is 1/729, so even
				// the soft map gets 0.
				for (int row = 0; row < 64; row++) {
					float y = 2.0F * (float) row
							/ (float) maxY - 1.0F;
					for (int column = 0; column < 64; column++) {
						float x = 2.0F * (float) column
								/ (float) maxX
								- 1.0F;
						float invLength = (float) (1.0 / Math
								.sqrt(y * y + (1.0F + x
										* x)));
						x *= invLength;
						float normalY = y * invLength;
						for (int face = 0; face < 6; face++) {
							float dot = 0.0F;
							if (ourReentryValue != 0)
								dot = x;
							else if (face == 0)
								dot = -x;
							else if (face == 1)
								dot = x;
							else if (face == 2)
								dot = normalY;
							else if (face == 3)
								dot = -normalY;
							else if (face == 4)
								dot = invLength;
							else if (face == 5)
								dot = -invLength;
							int sharp = 0;
							int medium = 0;
							int soft = 0;
							// Texels whose direction points away from the face (dot 0 or less)
							// stay 0, so each face is lit only from its own side.
							if (dot > 0.0F || ourReentryValue != 0) {
								sharp = ((int) (limit *
										Math.pow(dot,
												96.0)));
								medium = ((int) (limit
										* Math.pow(
												dot,
												36.0)));
								soft = (int) (Math.pow(
												dot,
												12.0) * limit);
							}
							// The value fills the top byte of the texel and leaves the lower 24
							// bits zero.
							r1[face][index] = sharp << 24;
							r2[face][index] = medium << 24;
							r3[face][index] = soft << 24;
						}
						// index runs over all 4096 = 64 x 64 texels of a face and is shared by all
						// six faces.
						index++;
					}
				}
				// Slots 0, 1 and 2 hold the sharp, medium and soft maps, picked by setBounds with
				// level 1, 2 and 3.
				models = new Cubemap[3];
				models[0] = owner.createCubeMap(64, r1, false,
						(byte) -124);
				models[1] = owner.createCubeMap(64, r2, false,
						(byte) -100);
				models[2] = owner.createCubeMap(64, r3, false,
						(byte) -38);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.<init>(" + (renderContext != null ? "{...}"
							: "null") + ')');
		}
	}

	/**
	 * Ages the two model caches of the player appearance builder (ModelBuilder4: ModelCache.models
	 * for buildModel, SettingsLoader.holder for buildLinkedModel and lookupModel), as
	 * DigestUtil.refreshAll ages every other cache.
	 */
	static final void trimCaches(int i, byte check) {
		try {
			// Each cache is flushed while holding its own lock, so threads synchronising on the
			// same object never run alongside the flush. A check other than -95 also sets
			// gammaValue.
			synchronized (ModelCache.models) {
				if (check != -95)
					gammaValue = 0.8048233984849443;
				ModelCache.models.flushEntries(false, i);
			}
			lightCount++;
			synchronized (SettingsLoader.holder) {
				SettingsLoader.holder.flushEntries(false, i);
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					("ija.D(" + i + ',' + check + ')'));
		}
	}

	/**
	 * Byte values below 16, including every negative value, return false. Values from 16 to 127
	 * are counted and return true.
	 */
	final boolean isVisible(byte value) {
		try {
			if (value < 16)
				return false;
			visibleCount++;
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"ija.I(" + value + ')');
		}
	}

	/**
	 * Set by configure, and by update when i is not 23363, and cleared by update. setBounds binds
	 * a cube map only while it is set.
	 */
	private boolean dirty = false;
	static int lightCount;
	static int shadowCount;
	static int visibleCount;
	static int passCount;
	static int commitCount;
	static int renderCount;
	static int batchCount;
	private Cubemap[] models;
	/**
	 * True when the context has fewer than three texture units. In that case only unit 1 is
	 * configured and restored.
	 */
	private boolean lowDetail;
	static double gammaValue;
}
