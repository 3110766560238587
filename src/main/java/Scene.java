final class Scene extends ConfigEntry {
	/** Height of the open right-click menu (beside MenuPosition.x, MenuOrigin.y, MenuSize.width). */
	static int menuHeight;
	/** The map region being built and drawn (ReadablePacketLoader makes it). */
	static MapRegion main;
	/**
	 * The camera the scene is drawn with: NodeCursor.loadScene copies the renderer's camera into
	 * it, and the render workers project through it.
	 */
	static AffineMatrix current = new AffineMatrix();
	static int sceneCount;
	private int slot = -1;
	static float fogDepth;
	static NetworkSession activeScene;
	static int layoutCount;
	static int updateCount;
	static int flushCount;
	static int buildCount;

	/**
	 * Does nothing unless marker is -60. The removeAt code is then -60 + 22225 = 22165. slot stays
	 * -1 until readSlot has run.
	 */
	final void flushTo(EntryList entries, byte marker) {
		try {
			if (marker != -60)
				return;
			flushCount++;
			entries.removeAt(marker + 22225, slot);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.D(" + (entries != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}

	final void readSlot(ByteReader buffer, int marker) {
		try {
			// Field order is fixed: the slot short, one byte read and dropped, then a byte compared
			// with 255.
			slot = buffer.readUnsignedShort((byte) 48);
			sceneCount++;
			buffer.readByte((byte) 64);
			if (buffer.readByte((byte) 64) != 255) {
				buffer.position--;
				buffer.readLong(21795);
			}
			if (marker < -81)
				return;
			updateCameraScroll(11);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.C(" + (buffer != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}

	/**
	 * Clamps the camera pitch Rasterizer3.scale, wraps the yaw DigestUtil.cameraYaw, then eases the
	 * lowest pitch OffsetState.offset (x 256) toward a value taken from the terrain around the
	 * camera focus (DepthState.depthMode, ModeState.mode).
	 */
	static final void updateCameraScroll(int marker) {
		try {
			updateCount++;
			// The default range is 1024..3072. GlBuffer.pending raises the top to 4096, and with
			// DisplayMode.expanded also raises the bottom to 2048, so low never exceeds high.
			int low = 1024;
			int high = 3072;
			if (GlBuffer.pending) {
				high = 4096;
				if (DisplayMode.expanded)
					low = 2048;
			}
			if (Rasterizer3.scale < low)
				Rasterizer3.scale = low;
			// wrap the value into [0, 16384)
			while (DigestUtil.cameraYaw >= 16384.0F)
				DigestUtil.cameraYaw -= 16384.0F;
			if (Rasterizer3.scale > high)
				Rasterizer3.scale = high;
			while (DigestUtil.cameraYaw < 0.0F)
				DigestUtil.cameraYaw += 16384.0F;
			// Both shifts reduce to >> 9, so one tile spans 512 units.
			int tileX = (DepthState.depthMode >> -679661239);
			int tileY = (ModeState.mode >> 439833769);
			if (marker != 4)
				fogDepth = -0.8704953F;
			int baseMix = (GL.getTileHeight(ModeState.mode, (byte) -28, DepthState.depthMode, ClientState.plane));
			int maxSample = 0;
			// Samples the 9x9 tiles within 4 of the focus tile, and only when that block lies
			// wholly inside the map, so x and y stay in range. Near an edge maxSample stays 0.
			if ((tileX > 3) && ((tileY > 3) && ((ByteCodec.poolSize - 4) > tileX)) && ((-4 + Bounds.height) > tileY)) {
				int x = -4 + tileX;
				while (x <= tileX - -4) {
					int y = tileY - 4;
					while (y <= tileY - -4) {
						int layer = ClientState.plane;
						if ((layer < 3) && WidgetGroup.isWalkable(x, y, (byte) 80))
							layer++;
						int sampleA = 0;
						if ((Scene.main.tileFlags != null) && (Scene.main.tileFlags[layer] != null))
							sampleA = (0xff & Scene.main.tileFlags[layer][x][y]) * 8 << 487116930;
						if ((TileRenderer4.cachedSprites != null) && (TileRenderer4.cachedSprites[layer] != null)) {
							int sampleB = -TileRenderer4.cachedSprites[layer].getHeight(y, x, (byte) -121) + sampleA + baseMix;
							// Keeps the largest sample. Samples at or below 0 never replace the
							// starting 0.
							if ((~sampleB < ~maxSample))
								maxSample = sampleB;
						}
						y++;
					}
					x++;
				}
			}
			// The shift reduces to >> 2. For example, maxSample 1024 gives 256 * 1536 = 393216,
			// which is then clamped to 262144..786432.
			int target = (maxSample >> -3798366) * 1536;
			if (target > 786432)
				target = 786432;
			if ((~target > -262145))
				target = 262144;
			// Rises by 1/24 of the gap and falls by 1/80. Integer division stops short once the
			// gap is under 24 or 80.
			if (~target >= ~OffsetState.offset) {
				if (~target > ~OffsetState.offset)
					OffsetState.offset += (target - OffsetState.offset) / 80;
			} else
				OffsetState.offset += (target - OffsetState.offset) / 24;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.G(" + marker + ')');
		}
	}

	static final AppletHost readBuild(boolean flag, ByteReader buffer) {
		try {
			buildCount++;
			if (!flag)
				fogDepth = -0.11184928F;
			// Java evaluates arguments left to right, so the eight signed shorts, the 3-byte value and the byte
			// are read in this order.
			return new AppletHost(buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readShort(423951304), buffer.readMedium(false), buffer.readByte((byte) 64));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.I(" + flag + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void reset(byte marker) {
		try {
			activeScene = null;
			if (marker <= 118)
				reset((byte) 31);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.F(" + marker + ')');
		}
	}

	static final void layoutWidget(boolean notify, int parentHeight, int parentWidth, ObjectDef obj, int marker) {
		try {
			layoutCount++;
			int savedWidth = obj.width;

			if (obj.widthMode != 0) {
				// Mode 0 copies rawWidth, mode 1 takes it back from parentWidth, and mode 2
				// scales by >> 14, so 16384 is the full width: 8192 of 800 gives 400. height
				// follows the same rules with heightMode and parentHeight.
				if ((obj.widthMode == 1))
					obj.width = -obj.rawWidth + parentWidth;
				else if ((~obj.widthMode == -3))
					obj.width = obj.rawWidth * parentWidth >> 324154542;
			} else
				obj.width = obj.rawWidth;

			int savedHeight = obj.height;
			// throws for marker values in the range 14..84
			int divisorCheck = 107 / ((marker - 49) / 36);

			if (obj.heightMode != 0) {
				if (~obj.heightMode == -2)
					obj.height = -obj.rawHeight + parentHeight;
				else if ((~obj.heightMode == -3))
					obj.height = obj.rawHeight * parentHeight >> -1381683794;
			} else
				obj.height = obj.rawHeight;

			// Mode 4 derives one value from the other through baseWidth and baseHeight, so it runs
			// after both are set. A zero divisor throws. If both modes are 4, height uses the
			// derived width.
			if ((~obj.widthMode == -5))
				obj.width = obj.baseWidth * obj.height / obj.baseHeight;

			if (((obj.heightMode == 4)))
				obj.height = obj.width * obj.baseHeight / obj.baseWidth;

			// Once the renderer is initialized, values below 5 on both, or non-positive on either,
			// become 5.
			if (TileRenderer.initialized && ((~client.getObjectState(obj).flags != -1) || (~obj.type == -1))) {
				if ((~obj.height > -6) && (~obj.width > -6)) {
					obj.height = 5;
					obj.width = 5;
				}

				if (~obj.height >= -1)
					obj.height = 5;
				if ((~obj.width >= -1))
					obj.width = 5;
			}

			if (((obj.contentType == WidgetPanel.buildCount)))
				ModelData2.activeWidget = obj;
			// Compared with the values saved before recomputing. The event is queued only when
			// something changed.
			if (notify && (obj.cachedObjects != null) && ((~obj.width != ~savedWidth) || (~savedHeight != ~obj.height))) {
				UiComponent event = new UiComponent();
				event.owner = obj;
				event.children = obj.cachedObjects;
				SeededRandom.scratch.insertAfter(event, 104);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "ss.H(" + notify + ',' + parentHeight + ',' + parentWidth + ',' + (obj != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}
}
