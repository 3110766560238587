/**
 * Produces a square sprite for a source that is either positioned or, when infinite, given as a
 * direction, and draws it at a screen offset set by its angle to the camera. updateDirection takes
 * a viewer point and derives distance, screen radius, sprite size, pitch and yaw, then drops the
 * cached sprite; prepare rebuilds it through tryPrepare in one of three ways chosen by mode, lit
 * from an optional second SunGlow; drawAt places it. The sphere model, the glow and flare sprites
 * and the clip array are static, shared by all instances and built on first use.
 */
final class SunGlow {
	private static Drawable glowSprite;
	private static Drawable flareSprite;
	private static Model sunModel;
	/**
	 * Length from the last viewer point, clamped to at least 1, or 1073741823 for an infinite
	 * source; set by updateDirection.
	 */
	int distance;
	private int posX;
	private int posY;
	private int z;
	/**
	 * When set, posX, posY and z are read as a direction rather than a position, and the radius
	 * divides by 1024 instead of distance.
	 */
	private boolean infinite;
	private int colour;
	private int intensity;
	private int yaw;
	private int pitch;
	private int radius;
	/**
	 * The cached result; null means prepare must rebuild it, and updateDirection, invalidate and a
	 * radius under 8 all null it.
	 */
	private Drawable sprite;
	/**
	 * Side of the square sprite in pixels, 0 until updateDirection sets it, and never above 512.
	 */
	private int size;
	/**
	 * Selects the build path in tryPrepare: 0 uses spriteId as a texture, 1 renders the shared
	 * sphere with spriteId as its texture, 2 loads spriteId as a mesh; any other value leaves the
	 * sprite null.
	 */
	private int mode;
	private int spriteId;
	/**
	 * Holds the caller's clip rectangle while the render methods draw into the top-left size by
	 * size area.
	 */
	private static int[] savedClip = new int[4];

	public static void resetAllCaches() {
		sunModel = null;
		flareSprite = null;
		glowSprite = null;
		savedClip = null;
	}

	final void invalidate() {
		sprite = null;
	}

	/**
	 * Mode 0 waits until the texture is loaded and mode 2 until its mesh is, so a false return
	 * means a later prepare can still succeed.
	 */
	private final boolean tryPrepare(RenderBase base, SunGlow other) {
		if (sprite == null) {
			if (mode == 0) {
				if (base.graphics.isLoaded(29302, spriteId)) {
					sprite = base.createSprite(base.graphics.getPixels(-112, 0.7F, size, spriteId, size, false), 87, size, size, size, 0);
				}
			} else if (mode == 2) {
				renderSprite(base, other);
			} else if (mode == 1) {
				renderModel(base, other);
			}
		}
		if (sprite == null) {
			return false;
		}
		return true;
	}

	final boolean prepare(RenderBase base, SunGlow other) {
		if (sprite == null && !tryPrepare(base, other)) {
			return false;
		}
		return true;
	}

	final boolean updateDirection(int dx, int dy, int dz, int maxSize) {
		int nx;
		int ny;
		int nz;
		if (!infinite) {
			int ddx = posX - dx;
			int ddy = posY - dy;
			int ddz = z - dz;
			// A positioned source gives the vector from (dx, dy, dz) to the source scaled to
			// length 256; clamping distance to 1 keeps the divisions below from dividing by zero.
			distance = (int) Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
			if (distance == 0) {
				distance = 1;
			}
			nx = (ddx << 8) / distance;
			ny = (ddy << 8) / distance;
			nz = (ddz << 8) / distance;
		} else {
			nx = posX;
			ny = posY;
			nz = z;
			distance = 1073741823;
		}
		// len is the vector length times 256, so a 256-long vector gives 65536 and the rescale
		// leaves it unchanged; e.g. ddx 300 with the others 0 gives distance 300, nx 256, len
		// 65536, and nx stays 256.
		int len = (int) (Math.sqrt(nx * nx + ny * ny + nz * nz) * 256.0);
		if (len > 128) {
			nx = nx * 65536 / len;
			ny = ny * 65536 / len;
			nz = nz * 65536 / len;
			// The radius falls off with distance: intensity 512, maxSize 256 and distance 1024
			// give 128.
			radius = intensity * maxSize / (infinite ? 1024 : distance);
		} else {
			radius = 0;
		}
		if (radius < 8) {
			sprite = null;
			return false;
		}
		// bound is limited twice, first through mixBits when above maxSize and then at 512.
		int bound = SoundFilter.nextPowerOfTwo(23714, radius);
		if (bound > maxSize) {
			bound = Flags3.mixBits(32051, maxSize);
		}
		if (bound > 512) {
			bound = 512;
		}
		if (bound != size) {
			size = bound;
		}
		// 2607.59... converts radians to the 16384-unit angle scale
		pitch = (int) (Math.asin(ny / 256.0F) * 2607.5945876176133) & 16383;
		// The & 16383 wraps negative results into 0..16383; with nx 0 and nz negative, atan2 gives
		// a yaw of 0.
		yaw = (int) (Math.atan2(nx, -nz) * 2607.5945876176133) & 16383;
		// Dropping the sprite makes the next prepare rebuild it for the new size and angles.
		sprite = null;
		return true;
	}

	final void drawAt(RenderBase base, int baseX, int baseY, int areaHeight, int areaWidth, int camPitch, int camYaw) {
		if (sprite == null) {
			return;
		}
		// Differences are brought into -8191..8192 so the shorter way round is used; a difference
		// of 4096 moves the sprite a full areaWidth from the centre.
		int dPitch = pitch - camPitch & 16383;
		int dYaw = yaw - camYaw & 16383;
		if (dYaw > 8192) {
			dYaw -= 16384;
		}
		if (dPitch > 8192) {
			dPitch -= 16384;
		}
		int drawX = (areaWidth - radius) / 2 + dPitch * areaWidth / 4096;
		int drawY = (areaHeight - radius) / 2 + dYaw * areaWidth / -4096;
		// The sprite is drawn only when its square overlaps the area.
		if (drawX < areaWidth && drawX + radius > 0 && drawY < areaHeight && drawY + radius > 0) {
			sprite.drawScaled(drawY + baseX, drawX + baseY, radius, radius);
		}
	}

	static final void resetModelCache() {
		sunModel = null;
		glowSprite = null;
	}

	private static final void buildGlowSprites(RenderBase base) {
		// Only glowSprite is checked, so after resetModelCache, which nulls glowSprite but not
		// flareSprite, both maps are rebuilt.
		if (glowSprite != null) {
			return;
		}
		int[] flareData = new int[16384];
		int[] glowData = new int[16384];
		// both 128x128 maps are filled one quadrant at a time and mirrored
		for (int row = 0; row < 64; row++) {
			int invRow = 64 - row;
			int invRowSq = invRow * invRow;
			int mirroredRow = 128 - row - 1;
			int rowOffsetA = row * 128;
			int rowOffsetB = mirroredRow * 128;
			for (int col = 0; col < 64; col++) {
				int invCol = 64 - col;
				int invColSq = invCol * invCol;
				int mirroredCol = 128 - col - 1;
				// This works out to 2 * (256 - d² / 16), d² being the squared distance from the
				// centre, clamped to 0..255: a corner (d² 8192) gives 0 and the middle (d² 2)
				// gives 255.
				int alpha = (256 - (invColSq + invRowSq << 8) / 4096) * 16 * 192 / 1536;
				if (alpha < 0) {
					alpha = 0;
				} else if (alpha > 255) {
					alpha = 255;
				}
				int halfAlpha = alpha / 2;
				// The glow map is opaque with alpha carried in its red channel.
				int glowPixel = 0xff000000 | alpha << 16;
				glowData[rowOffsetB + mirroredCol] = glowPixel;
				glowData[rowOffsetB + col] = glowPixel;
				glowData[rowOffsetA + mirroredCol] = glowPixel;
				glowData[rowOffsetA + col] = glowPixel;
				// The flare map is white with alpha 127 - alpha / 2, so it is clear where the glow
				// is strongest and 127 at the rim.
				int flarePixel = (127 - halfAlpha << 24) | 0xffffff;
				flareData[rowOffsetB + mirroredCol] = flarePixel;
				flareData[rowOffsetB + col] = flarePixel;
				flareData[rowOffsetA + mirroredCol] = flarePixel;
				flareData[rowOffsetA + col] = flarePixel;
			}
		}
		glowSprite = base.createSprite(glowData, 125, 128, 128, 128, 0);
		flareSprite = base.createSprite(flareData, 127, 128, 128, 128, 0);
	}

	private static final void buildLightModel(RenderBase base) {
		if (sunModel != null) {
			return;
		}
		ModelMesh mesh = new ModelMesh(580, 1104, 1);
		mesh.addFace((short) 1024, -125, (short) 0, (byte) 0, (short) 32767, (byte) 0, (short) 0, (byte) 0, (short) 1024,
				(short) 1024);
		// The two poles sit at 128 and -128 on the axis the rings take from the cosine below, and
		// take indices 0 and 1.
		mesh.findVertex(0, true, 128, 0);
		mesh.findVertex(0, true, -128, 0);
		for (int ring = 0; ring <= 24; ring++) {
			// Ring and segment angles step by 8192 / 24, half of the 16384 turn, and the segments
			// skip both ends, which the poles cover; the >> 21 and >> 7 bring the table products
			// to the same 128 radius as the poles.
			int ringAngle = ring * 8192 / 24;
			int ringSin = TrigTables.sinTable[ringAngle];
			int ringCos = TrigTables.cosTable[ringAngle];
			for (int seg = 1; seg < 24; seg++) {
				int segAngle = seg * 8192 / 24;
				int px = TrigTables.cosTable[segAngle] >> 7;
				mesh.findVertex(-(TrigTables.sinTable[segAngle] * ringSin >> 21), true, px, TrigTables.sinTable[segAngle] * ringCos >> 21);
			}
			if (ring > 0) {
				// cur and prev start this ring and the previous one: with the poles at 0 and 1 and
				// 23 vertices per ring, ring 1 gives cur 25 and prev 2.
				int cur = ring * 23 + 2;
				int prev = cur - 23;
				// Each addVertex call passes three vertex indices; the strip opens on pole 0,
				// zigzags between the two rings and closes on pole 1 after the loop.
				mesh.addVertex((byte) 0, (byte) 0, (byte) 0, (short) 0, 9, (short) 127, 0, cur, prev);
				for (int step = 1; step < 23; step++) {
					int nextPrev = prev + 1;
					int nextCur = cur + 1;
					mesh.addVertex((byte) 0, (byte) 0, (byte) 0, (short) 0, 9, (short) 127, prev, cur, nextPrev);
					mesh.addVertex((byte) 0, (byte) 0, (byte) 0, (short) 0, 9, (short) 127, nextPrev, cur, nextCur);
					prev = nextPrev;
					cur = nextCur;
				}
				mesh.addVertex((byte) 0, (byte) 0, (byte) 0, (short) 0, 9, (short) 127, cur, 1, prev);
			}
		}
		mesh.maxIndex = mesh.vertexCount;
		mesh.faceLabel = null;
		mesh.vertexGroup = null;
		mesh.facePriority = null;
		sunModel = base.createModel(mesh, 51200, 33, 64, 768);
	}

	private final void renderModel(RenderBase base, SunGlow other) {
		buildLightModel(base);
		buildGlowSprites(base);
		base.getClip(savedClip);
		base.setClipRect(0, 0, size, size);
		base.clearDepthBuffer();
		// All drawing goes into the top-left size by size area, which copyRegion reads back below.
		base.fillRect(0, 0, size, size, 0xff000000 | colour, 0);
		int lx = 0;
		int ly = 0;
		int lz = 256;
		// The light starts along +z; with another glow it takes that glow's negated direction, or
		// the vector from this source to the other's position.
		if (other != null) {
			if (other.infinite) {
				lx = -other.posX;
				ly = -other.posY;
				lz = -other.z;
			} else {
				lx = other.posX - posX;
				ly = other.posY - posY;
				lz = other.z - z;
			}
		}
		// The light is rotated by pitch and then yaw; the >> 14 removes the table scale from each
		// product.
		if (pitch != 0) {
			int sinP = TrigTables.sinTable[pitch];
			int cosP = TrigTables.cosTable[pitch];
			int tmp = (ly * cosP - lz * sinP) >> 14;
			lz = (ly * sinP + lz * cosP) >> 14;
			ly = tmp;
		}
		if (yaw != 0) {
			int sinY = TrigTables.sinTable[yaw];
			int cosY = TrigTables.cosTable[yaw];
			int tmp = (lz * sinY + lx * cosY) >> 14;
			lz = (lz * cosY - lx * sinY) >> 14;
			lx = tmp;
		}
		Model model = sunModel.createChild((byte) 0, 51200, true);
		model.replaceTexture((short) 0, (short) spriteId);
		base.setAmbient(1.0F);
		base.setSun(16777215, 1.0F, 1.0F, lx, ly, lz);
		// The model's range minus scale is fitted to size, and with a colour the scale shrinks to
		// 13/16 to match the flare disc.
		int scale = 1024 * size / (model.getRange() - model.getScale());
		if (colour != 0) {
			scale = scale * 13 / 16;
		}
		base.setProjection(size / 2, size / 2, scale, scale);
		base.setCamera(base.createTransform());
		Rasterizer rasterizer = base.createTransform();
		rasterizer.plotPixel(0, 0, base.getViewDepth() - model.getSpriteWidth());
		model.attachModelWith(rasterizer, null, 1024, 1);
		// e.g. size 64 gives a 52-pixel disc offset by 6 on each side.
		int discSize = size * 13 / 16;
		int discOffset = (size - discSize) / 2;
		flareSprite.drawScaled(discOffset, discOffset, discSize, discSize, 0, 0xff000000 | colour, 1);
		// The sprite is copied before the area is cleared and the glow drawn into it, and
		// applyColorMode is then called on that copy.
		sprite = base.copyRegion(0, 0, size, size, true);
		base.clearDepthBuffer();
		base.fillRect(0, 0, size, size, 0, 0);
		glowSprite.drawScaled(0, 0, size, size, 1, 0, 0);
		sprite.applyColorMode(0, 0, 0);
		// Restoring the saved clip last leaves the caller's clip as it was.
		base.setClipRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	private final void renderSprite(RenderBase base, SunGlow other) {
		ModelMesh mesh = GrowableStringArray.loadMesh(spriteId, ResourceSlot.pool, 0, true);
		// Without the mesh no sprite is made, so tryPrepare reports false and a later prepare
		// retries.
		if (mesh == null) {
			return;
		}
		base.getClip(savedClip);
		base.setClipRect(0, 0, size, size);
		base.fillRect(0, 0, size, size, 0, 0);
		int lx = 0;
		int ly = 0;
		int lz = 256;
		if (other != null) {
			if (other.infinite) {
				lx = -other.posX;
				ly = -other.posY;
				lz = -other.z;
			} else {
				// Here the positional light vector runs from the other source to this one, and the
				// rotations below use the negated angles.
				lx = posX - other.posX;
				ly = posY - other.posY;
				lz = z - other.z;
			}
		}
		if (pitch != 0) {
			int angle = -pitch & 16383;
			int sinP = TrigTables.sinTable[angle];
			int cosP = TrigTables.cosTable[angle];
			int tmp = (ly * cosP - lz * sinP) >> 14;
			lz = (ly * sinP + lz * cosP) >> 14;
			ly = tmp;
		}
		if (yaw != 0) {
			int angle = -yaw & 16383;
			int sinY = TrigTables.sinTable[angle];
			int cosY = TrigTables.cosTable[angle];
			int tmp = (lz * sinY + lx * cosY) >> 14;
			lz = (lz * cosY - lx * sinY) >> 14;
			lx = tmp;
		}
		base.setAmbient(1.0F);
		base.setSun(16777215, 1.0F, 1.0F, lx, ly, lz);
		Model model = base.createModel(mesh, 2048, 0, 64, 768);
		// The projection is centred on the model's bounds and sized by the larger of width and
		// height, so the whole mesh fits the square.
		int width = model.getRange() - model.getScale();
		int height = model.getTileX() - model.getRotation();
		int centreX = model.getScale() + width / 2;
		int centreY = model.getRotation() + height / 2;
		int span = width > height ? width : height;
		base.setProjection(centreX, centreY, span, span);
		base.setCamera(base.createTransform());
		Rasterizer rasterizer = base.getCamera();
		rasterizer.plotPixel(0, 0, base.getViewDepth() - model.getSpriteWidth());
		model.attachModelWith(rasterizer, null, base.getViewDepth(), 1);
		sprite = base.copyRegion(0, 0, size, size, true);
		sprite.applyColorMode(0, 0, 3);
		base.setClipRect(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}

	/**
	 * Only updateDirection sets size, radius, pitch and yaw, which start at 0.
	 */
	SunGlow(int mode, int spriteId, int posX, int posY, int z, int intensity, int colour, boolean infinite) {
		this.posX = posX;
		this.posY = posY;
		this.z = z;
		this.infinite = infinite;
		this.spriteId = spriteId;
		this.colour = colour;
		this.intensity = intensity;
		this.mode = mode;
	}
}
