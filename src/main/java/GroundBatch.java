/*
 * Builds and draws one texture's share of the terrain. mapBuffer opens a native buffer of four
 * bytes per vertex, applyTint and fillBuffer write into it, and allocateBuffer uploads it as
 * vertexBuffer. stream and mappedBuffer exist only between mapping and upload, so that order is
 * required. setFlag marks the faces of each tile that belong to this batch, and drawModel turns
 * those marks into 16-bit indices and draws them over the terrain's shared buffers. Static helpers
 * beside it send the string and account packets, rebuild the shared division tables, read an
 * entity layout and set the frame, each bumping a static counter.
 */
import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

/** A GL ground batch: the vertex colours and index buffer of the terrain tiles that share one texture (TerrainRenderer builds them). */
final class GroundBatch extends Node {
	/**
	 * Texture id; -1 makes applyTint skip the texture's tint and brightness. drawModel passes it
	 * to bindTexture.
	 */
	int modelId;
	/**
	 * Counts fillBuffer calls; bufferCount, drawCount, mapCount and frameCount likewise count
	 * allocateBuffer, sendStringPacket, mapBuffer and setFrame calls.
	 */
	static int bindCount;
	static int bufferCount;
	static Rasterizer pendingList;
	/**
	 * drawModel divides texture coordinates by this value; it comes from the constructor's int
	 * argument.
	 */
	float scale;
	static int drawCount;
	/**
	 * Set by allocateBuffer and bound by drawModel, so the upload must come before any draw.
	 */
	private VertexAttribute vertexBuffer;
	/**
	 * Non-null only between mapBuffer and allocateBuffer.
	 */
	private NativeHeapBuffer mappedBuffer;
	static int mapCount;
	/**
	 * One bit mask per terrain tile, indexed as x + width * y; bit n selects face n of that tile.
	 */
	private int[] flagMasks;
	static int frameCount;
	/**
	 * Passed to setOrigin together with originY and originX when the renderer reports dirty2.
	 */
	int heightOffset;

	static final void sendStringPacket(String name, int value, int marker) {
		try {
			RenderBase.sendCount++;
			drawCount++;
			// The packet is built on GameStateHelper.cachedMenu and handed to transferBuffer only
			// after every field has been written.
			ViewFactory pkt = ResourceCache.buildRequest(OutgoingOpcodes.stringPacket, 0, GameStateHelper.cachedMenu);
			// The length is 1 plus the measured name, covering the value byte and the string that
			// follow.
			pkt.owner.writeByte(1 + EntryList.encodedLength(91, name), 90);
			if ((marker >= -100))
				packetPool = null;
			// The value byte goes before the name, in the order the length byte accounts for.
			pkt.owner.writeByte(value, 44);
			pkt.owner.writeString(name, (byte) 95);
			BufferTransfer.transferBuffer((byte) -100, pkt);
		} catch (RuntimeException e) {
			// The wrapped error shows strings only as {...} or null, never their text.
			throw ErrorWrapper.wrap(e, "sv.F(" + (name != null ? "{...}" : "null") + ',' + value + ',' + marker + ')');
		}
	}

	/**
	 * Uploads the buffer filled since mapBuffer as 4 unsigned bytes (5121) per vertex, then drops
	 * the mapping. mapBuffer must run again before fillBuffer or applyTint.
	 */
	final void allocateBuffer(int marker, int vertexCount) {
		// Needs an earlier mapBuffer with the same vertexCount. With no mapping, the null stream
		// throws here and the exception is rethrown wrapped.
		try {
			bufferCount++;
			stream.a();
			if (marker != 10)
				initLookupTables(-107, -125, 68);
			// Source of vertexCount * 4 bytes with a 4-byte stride, matching the records mapBuffer
			// allocated.
			Geometry geo = renderer.createVertexSource(vertexCount * 4, mappedBuffer, 4, false, (byte) -49);
			vertexBuffer = new VertexAttribute(geo, 5121, 4, 0);
			mappedBuffer = null;
			stream = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.E(" + marker + ',' + vertexCount + ')');
		}
	}

	/**
	 * Must follow mapBuffer; index counts vertices, not bytes.
	 */
	final void fillBuffer(int index, int marker) {
		try {
			// Offset 3 + index * 4 is the fourth byte of that vertex's 4-byte record.
			stream.d(3 + index * 4);
			bindCount++;
			if ((marker <= 102))
				tableCache = null;
			stream.c(-1);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.I(" + index + ',' + marker + ')');
		}
	}

	/**
	 * Calling this twice before allocateBuffer replaces mappedBuffer and stream, and the earlier
	 * buffer is no longer referenced here.
	 */
	final void mapBuffer(int vertexCount, int marker) {
		try {
			if (marker != 14285)
				stream = null;
			// vertexCount * 4 bytes matches the record size allocateBuffer declares, so both calls
			// need the same vertexCount.
			mappedBuffer = renderer.nativeHeap.a(vertexCount * 4, true);
			mapCount++;
			// Any previous stream is replaced; the new one writes into the freshly mapped buffer.
			stream = new Stream(mappedBuffer);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.D(" + vertexCount + ',' + marker + ')');
		}
	}

	/**
	 * Example: x 3 and y 2 on terrain 10 wide give index 23, and bit 5 sets 32 in that mask, so
	 * drawModel emits face 5 of that tile.
	 */
	final void setFlag(int x, int y, int bit, byte marker) {
		try {
			flagCount++;
			// Tiles are stored row-major as x + sizeX * y. 1 << bit uses only the low 5 bits of
			// bit.
			flagMasks[x + sceneSource.width * y] = BitUtil.setBit(flagMasks[x + sceneSource.width * y], 1 << bit);
			if (marker >= 44)
				return;
			indexBuffer = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.G(" + x + ',' + y + ',' + bit + ',' + marker + ')');
		}
	}

	/**
	 * Example: primarySize 128 builds divisionTable with 128 entries, sets encodeCount to 127 and
	 * callCountZ to 4096. A second call with 128 leaves that table alone.
	 */
	static final void initLookupTables(int marker, int primarySize, int secondarySize) {
		try {
			tableCount++;
			if ((marker != -5975))
				pendingList = null;
			// ~a != ~b is a != b.
			if ((~primarySize != ~GridSize.tableSize)) {
				CacheRegistry.divisionTable = new int[primarySize];
				int idx = 0;
				// idx << 12 stays within int only for idx below 2^19, which bounds the usable
				// size.
				while (idx < primarySize) {
					// The shift reduces to << 12, so entry i is i * 4096 / size: with size 128,
					// entry 64 is 2048. The table is rebuilt only when the size changes.
					CacheRegistry.divisionTable[idx] = (idx << -1892502484) / primarySize;
					idx++;
				}
				GridSize.tableSize = primarySize;
				ModelDefinition.encodeCount = primarySize - 1;
				LocLoader.callCountZ = primarySize * 32;
			}
			// The secondary table is rebuilt only when its size differs from
			// ShaderLoader.drawCount, the size it was last built for.
			if ((~ShaderLoader.drawCount != ~secondarySize))
				if ((GridSize.tableSize == secondarySize)) {
					// With equal sizes, pixelBuffer refers to the same array as divisionTable.
					GlTexture3.pixelBuffer = CacheRegistry.divisionTable;
					Masks.indexMask = -1 + secondarySize;
					ShaderLoader.drawCount = secondarySize;
				} else {
					// Same formula as divisionTable, computed over secondarySize.
					GlTexture3.pixelBuffer = (new int[secondarySize]);
					int idx = 0;
					// ~idx > ~secondarySize is idx < secondarySize.
					while (~idx > ~secondarySize) {
						GlTexture3.pixelBuffer[idx] = (idx << 1940496076) / secondarySize;
						idx++;
					}
					Masks.indexMask = -1 + secondarySize;
					ShaderLoader.drawCount = secondarySize;
				}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.L(" + marker + ',' + primarySize + ',' + secondarySize + ')');
		}
	}

	static int lookupIndex = 0;
	int originX;
	private GlRenderer renderer;

	/**
	 * Clears the three static references so what they held can be collected.
	 */
	public static void reset(byte marker) {
		try {
			packetPool = null;
			pendingList = null;
			tableCache = null;
			if (marker >= -44)
				sendAccountPacket(true, 47, 73, null, null);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.C(" + marker + ')');
		}
	}

	/**
	 * Field order is fixed: opcode, a zero short, 645, the key block, name, lastResult, secret,
	 * timestamp, language, level, info, optional text flag and text, mode, flag and 7 skipped
	 * bytes. Encryption and the length patch come last.
	 */
	static final void sendAccountPacket(boolean flag, int mode, int seed, String name, String secret) {
		try {
			packetCount++;
			ViewFactory view = TextureData.createBuffer((byte) 17);
			view.owner.writeByte(ConstantsX.accountCreate.id, seed ^ 0xffffa6b2);
			view.owner.writeShort(0, -32466);
			// patchLength receives the byte count from start to the packet end, which includes the
			// 645 short.
			int start = view.owner.position;
			view.owner.writeShort(645, -32466);
			// keys and after are captured before the name, and the final writeIntsAt is given that
			// position.
			int[] keys = ObjectDefinition2.encode(-11416, view);
			int after = view.owner.position;
			view.owner.writeString(name, (byte) 35);
			view.owner.writeShort(SocketLoader.lastResult, -32466);
			view.owner.writeString(secret, (byte) 108);
			view.owner.writeIntValue(46, MaskBuilder.lastTimestamp);
			view.owner.writeByte(LanguageConfig.languageId, 22903 + seed);
			if ((seed != -22845))
				initLookupTables(-69, -116, 17);
			view.owner.writeByte(HandleResource.currentGame.level, 88);
			ParticleSystem.writeInfo(view.owner, 24);
			String extra = Loader.optionalText;
			view.owner.writeByte((extra != null ? 1 : 0), 113);
			if (extra != null)
				view.owner.writeString(extra, (byte) 118);
			view.owner.writeByte(mode, 106);
			view.owner.writeByte((flag ? 1 : 0), 27);
			// Advances 7 bytes without writing them here.
			view.owner.position += 7;
			view.owner.encrypt(view.owner.position, seed ^ 0xffff9826, keys, after);
			// The length is position - start, taken after the skipped bytes and the encryption.
			view.owner.patchLength(-start + view.owner.position, 68);
			BufferTransfer.transferBuffer((byte) -100, view);
			// Counters and state are reset only after transferBuffer. A failed write leaves them
			// unchanged.
			ClassLoaderHelper.connectTicks = 0;
			InputState.connectAttempts = 0;
			SceneLoader2.connectStage = 1;
			FileStore.sentinel = -3;
			// Modes below 13 also turn CollisionMap on and call refresh.
			if ((mode < 13)) {
				CollisionMap.active = true;
				FrameMessageType.refresh((byte) 65);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.B(" + flag + ',' + mode + ',' + seed + ',' + (name != null ? "{...}" : "null") + ',' + (secret != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds 16-bit indices for faces whose bits are set in each tile's mask, then draws them with
	 * the texture matrix scaled by 1 / scale.
	 */
	final void drawModel(int[] indices, int level, int last) {
		try {
			drawCallCount++;
			// count is the number of indices written, three per selected face, and drawElements
			// draws exactly that many.
			int count = 0;
			ByteReader buffer = renderer.pixelBuffer3;
			// This renderer-owned buffer is shared by every batch, so it is rewound and each draw
			// starts writing at 0.
			buffer.position = 0;
			if (level <= 2)
				fillBuffer(82, 69);
			// Example: mask 0b101 on a tile with three faces (nine shorts) writes faces 0 and 2,
			// six indices; the three shorts of face 1 are skipped.
			if (!renderer.packedFormat) {
				int idx = 0;
				while (idx < last) {
					int model = indices[idx];
					short[] shorts = sceneSource.faceIndices[model];
					// The tile index model selects both the face list and its mask.
					int mask = flagMasks[model];
					// Each mask bit selects one face of three indices, in order. A clear bit skips
					// those three. Beyond 31 faces, bits repeat.
					if ((~mask != -1) && (shorts != null)) {
						int bit = 0;
						int off = 0;
						while (off < shorts.length) {
							if (~(mask & (1 << bit++)) != -1) {
								buffer.writeOpcodeShort(125, 0xffff & shorts[off++]);
								count++;
								buffer.writeOpcodeShort(125, (shorts[off++]) & 0xffff);
								count++;
								count++;
								buffer.writeOpcodeShort(126, (0xffff & shorts[off++]));
							} else
								off += 3;
						}
					}
					idx++;
				}
			} else {
				// Same selection as above. Only the write call differs with packedFormat.
				int idx = 0;
				while (idx < last) {
					int model = indices[idx];
					int mask = flagMasks[model];
					short[] shorts = sceneSource.faceIndices[model];
					if ((mask != 0) && (shorts != null)) {
						int bit = 0;
						int off = 0;
						while (off < shorts.length) {
							if ((mask & (1 << bit++)) != 0) {
								count++;
								buffer.writeShort((0xffff & shorts[off++]), -32466);
								count++;
								buffer.writeShort((0xffff & shorts[off++]), -32466);
								count++;
								buffer.writeShort((0xffff & shorts[off++]), -32466);
							} else
								off += 3;
						}
					}
					idx++;
				}
			}
			// With no faces selected, returns before touching GL state.
			if ((~count >= -1))
				return;
			// 5123 is GL_UNSIGNED_SHORT, matching the 16-bit indices.
			indexBuffer.setData((buffer.position), buffer.data, (byte) 112, 5123);
			renderer.bindVertexArrays(sceneSource.colorBuffer, sceneSource.positionBuffer, vertexBuffer, sceneSource.extraBuffer, (byte) 11);
			// Bit 8 of renderFlags and its low three bits each become one boolean for bindTexture.
			renderer.bindTexture(modelId, (~(8 & sceneSource.renderFlags) != -1), 0, (~(7 & sceneSource.renderFlags) != -1));
			if (renderer.dirty2)
				renderer.setOrigin(Integer.MAX_VALUE, heightOffset, originY, originX);
			// 5890 is GL_TEXTURE and 5888 is GL_MODELVIEW. The push and pop confine the 1 / scale
			// scaling to this draw.
			OpenGL.glMatrixMode(5890);
			OpenGL.glPushMatrix();
			// With scale 64, texture coordinates shrink to 1/64.
			OpenGL.glScalef(1.0F / scale, 1.0F / scale, 1.0F);
			OpenGL.glMatrixMode(5888);
			renderer.bindVertexArrays(sceneSource.colorBuffer, sceneSource.positionBuffer, vertexBuffer, sceneSource.extraBuffer, (byte) 11);
			// Draws count indices from indexBuffer while the texture matrix holds the scaling.
			renderer.drawElements(false, 0, 4, count, indexBuffer);
			OpenGL.glMatrixMode(5890);
			// The pop and the switch back to 5888 leave later draws with the unscaled texture
			// matrix and in modelview mode.
			OpenGL.glPopMatrix();
			OpenGL.glMatrixMode(5888);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.K(" + (indices != null ? "{...}" : "null") + ',' + level + ',' + last + ')');
		}
	}

	/**
	 * ~state == -1 means state 0: the frame then also becomes the MIDI master volume, and
	 * LayerState.current changes only when client.reentryFlag is nonzero. Any other state just
	 * sets LayerState.current.
	 */
	static final void setFrame(int frame, boolean flag) {
		try {
			if (~GameState2.state == -1) {
				MusicPlayer.midi.setMasterVolume((byte) 63, frame);
				if ((client.reentryFlag != 0))
					LayerState.current = frame;
			} else
				LayerState.current = frame;
			frameCount++;
			if (!flag)
				initLookupTables(-82, -45, -76);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.J(" + frame + ',' + flag + ')');
		}
	}

	/**
	 * After the SceneNode header, six unsigned shorts are read in a fixed order: frame,
	 * background, top button, track, bottom button, thumb.
	 */
	static final BaseRenderable readEntity(ByteReader buffer, int marker) {
		try {
			entityCount++;
			SceneNode node = PacketDecoder.decode(buffer, 7402);
			int frameId = buffer.readUnsignedShort((byte) 5);
			int backgroundId = buffer.readUnsignedShort((byte) 22);
			int topButtonId = buffer.readUnsignedShort((byte) 14);
			int trackId = buffer.readUnsignedShort((byte) 111);
			int bottomButtonId = buffer.readUnsignedShort((byte) 27);
			if (marker != 1)
				readEntity(null, 64);
			int thumbId = buffer.readUnsignedShort((byte) 16);
			// BaseRenderable takes the header's alignment, box, text offset, font and colour,
			// followed by the six ids in the order they were read.
			return new BaseRenderable(node.horizontalAlign, node.verticalAlign, node.x, node.y, node.width, node.height, node.textOffsetY, node.fontId, node.textColour, frameId, backgroundId, topButtonId, trackId, bottomButtonId, thumbId);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.A(" + (buffer != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}

	final void applyTint(boolean write, float brightness, int color, int vertex, int lightness) {
		try {
			if ((modelId != -1)) {
				TextureDef def = renderer.graphics.getDefinition(modelId, -98);
				int alpha = ((0xff & def.tintAlpha));
				// ~blendMode != -5 is blendMode != 4. A zero alpha or blend mode 4 leaves color
				// without the tint.
				if ((alpha != 0) && (~def.blendMode != -5)) {
					int tint;
					// Below 0 gives black and above 127 gives white. Otherwise each channel is 2 *
					// lightness, so 100 * 131586 = 0xC8C8C8.
					if ((~lightness > -1))
						tint = 0;
					else if ((~lightness < -128))
						tint = 16777215;
					else
						tint = lightness * 131586;
					if ((~alpha == -257))
						color = tint;
					else {
						// Red and blue blend in one multiply under 0xff00ff, and green blends
						// separately. >> 8 divides by 256, so alpha 128 gives an even mix.
						int a1 = alpha;
						int a2 = 256 + -alpha;
						color = ((~16711935 & (16711935 & tint) * a1 + a2 * (color & 16711935)) + (a2 * (65280 & color) + (65280 & tint) * a1 & 16711680) >> 988950024);
					}
				}
				// Example: def.brightness 128 makes scaleVal 384, so a red of 200 gives 76800,
				// which is capped at 65535.
				int scaleVal = 0xff & def.brightness;
				if ((~scaleVal != -1)) {
					// scaleVal becomes 257..511, scaling channels by up to about 2x. Products are
					// capped at 65535.
					scaleVal += 256;
					int r = ((16711680 & color) >> 609782608) * scaleVal;
					if ((~r < -65536))
						r = 65535;
					int g = (0xff & (color >> -887886200)) * scaleVal;
					if ((g > 65535))
						g = 65535;
					int b = (255 & color) * scaleVal;
					if ((b > 65535))
						b = 65535;
					color = (((r & 0xb800ff00) << -1639894584) - (-(65280 & g) - (b >> -1555872984)));
				}
			}
			tintCount++;
			// A brightness of exactly 1.0 skips this. Otherwise channels are scaled, clamped to
			// 0..255 and repacked as R << 16 | G << 8 | B.
			if ((brightness != 1.0F)) {
				int comp = ((0xff5dc1 & color) >> -1081582128);
				int compG = (0xff & color >> -1645572920);
				int outR = (int) (brightness * comp);
				int compB = (color & 0xff);
				if ((outR >= 0)) {
					if ((outR > 255))
						outR = 255;
				} else
					outR = 0;
				// Example: brightness 1.5 on a green of 200 gives 300, which is clamped to 255; a
				// negative brightness gives 0.
				int outG = (int) (compG * brightness);
				int outB = (int) (brightness * compB);
				if ((~outG > -1))
					outG = 0;
				else if ((~outG < -256))
					outG = 255;
				if ((outB < 0))
					outB = 0;
				else if ((outB > 255))
					outB = 255;
				color = (outB | (outG << 2103054024) | (outR << -1499054896));
			}
			// R, G and B fill bytes 0..2 of the record, and byte 3 is the one fillBuffer writes.
			// stream.d runs even when write is false.
			stream.d(vertex * 4);
			// With write false, that vertex's colour bytes are left as they were.
			if (!write)
				return;
			stream.c((byte) (color >> 9507536));
			stream.c((byte) (color >> 645210760));
			stream.c((byte) color);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.H(" + write + ',' + brightness + ',' + color + ',' + vertex + ',' + lightness + ')');
		}
	}

	/**
	 * Created holding 10; reset sets it to null.
	 */
	static ProfileCache packetPool = new ProfileCache(10);
	static int tintCount;
	static int flagCount;
	/**
	 * Holds 16-bit indices (5123); created in the constructor and refilled by every drawModel.
	 */
	private ShaderLoader indexBuffer;
	static int packetCount;
	static int tableCount;
	static RenderBase tableCache;
	/**
	 * The terrain this batch draws from: faceIndices, width, the shared vertex buffers and
	 * renderFlags.
	 */
	private TerrainRenderer sceneSource;
	int originY;
	/**
	 * Writes into mappedBuffer; applyTint and fillBuffer need it set.
	 */
	private Stream stream;
	static int entityCount;
	static int drawCallCount;
	static int resetCount;

	GroundBatch(TerrainRenderer terrain, int modelId, int scale, int heightOffset, int originY, int originX) {
		try {
			sceneSource = terrain;
			// The renderer is taken from the terrain, so batch and terrain always share one
			// GlRenderer.
			renderer = sceneSource.renderer;
			this.originX = originX;
			this.modelId = modelId;
			// One mask int per terrain tile.
			flagMasks = new int[sceneSource.width * sceneSource.length];
			// The int scale is stored as a float, so the 1 / scale in drawModel divides in
			// floating point.
			this.scale = scale;
			this.originY = originY;
			this.heightOffset = heightOffset;
			// Made once per batch; drawModel refills it through setData on each call.
			indexBuffer = (new ShaderLoader((renderer), 5123, null, 1));
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "sv.<init>(" + (terrain != null ? "{...}" : "null") + ',' + modelId + ',' + scale + ',' + heightOffset + ',' + originY + ',' + originX + ')');
		}
	}
}
