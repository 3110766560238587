/*
 * Wraps one OpenGL renderbuffer sized width by height in a given format, optionally multisampled,
 * and attaches it to or detaches it from a framebuffer through the EXT framebuffer calls. The
 * constructors create the storage and record its byte size. deleteRenderbuffer hands the id and
 * that size back to the owning GlRenderer, and finalize does the same for buffers that were never
 * deleted. Static helpers also remove a name from a set of parallel name arrays and send a request
 * carrying it, and draw an entity's label with optional icons and a hover colour.
 */
import jaggl.OpenGL;

final class RenderTarget2 extends ListNode implements AttachmentSlot {

	/**
	 * Renderer that owns the storage; it receives the id and byte size on release.
	 */
	private GlRenderer     	context;
	private int            		renderbufferId;
	private int            		byteSize;
	/**
	 * Framebuffer target and attachment point this buffer is bound to, -1 while unattached;
	 * written by attach, read and reset by detach.
	 */
	private int            		target = -1;
	private int            		attachment = -1;
	int               					height;
	private int            		format;
	int               					width;
	static int            flushCount      = 0;
	static int            updateCount     = 0;
	static int            bindCount       = 0;
	static int            clearCount      = 0;
	static int            allocCount      = 0;
	static int            resizeCount     = 0;
	static int            finalizeCount   = 0;
	static int [] colorTable                   = new int[]{99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 120};
	static int            bindCountTotal   = 0;

	/**
	 * Depends on the target and attachment recorded by the last attach, binding the given
	 * renderbuffer id at that same point.
	 */
	public final void detach(int renderbuffer) {
		try {
			OpenGL.glFramebufferRenderbufferEXT(this.target, this.attachment, '赁', renderbuffer);
			++updateCount;
			this.target = -1;
			this.attachment = -1;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.D(" + renderbuffer + ')');
		}
	}

	final void attach(int check, int attachment, int target) {
		try {
			OpenGL.glFramebufferRenderbufferEXT(target, attachment, '赁', this.renderbufferId);
			if(check > -28) {
				this.context = null;
			}

			++bindCount;
			// Remembered so detach can rebind the same attachment point.
			this.target = target;
			this.attachment = attachment;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.B(" + check + ',' + attachment + ',' + target + ')');
		}
	}

	static final void removeFriend(int check, String name) {
		int flag = client.reentryFlag;

		try {
			++flushCount;
			if(name == null) {
				return;
			}

			// A leading star is stripped from the given name and from each stored name before
			// normalizing, so starred and plain forms match; the stripped name is also what gets
			// sent.
			if(name.startsWith("*")) {
				name = name.substring(1);
			}

			String normalized = NameUtil.normalize(name, (byte)113);
			if(normalized == null) {
				return;
			}

			int index = 0;
			boolean checkBound;
			// With check above -94, the recursive call has a null name and returns at once, only
			// bumping flushCount.
			if(check > -94) {
				removeFriend(116, (String)null);
				if(flag != 0) {
					checkBound = false;
				} else {
					checkBound = true;
				}
			} else {
				checkBound = true;
			}

			while(true) {
				if(checkBound) {
					// Only the first primaryCount slots are live; the first normalized match is
					// removed and the method returns.
					if(NameListState.primaryCount <= index) {
						return;
					}

					checkBound = false;
				} else {
					String entryName = Projectile.nameCache[index];
					if(entryName.startsWith("*")) {
						entryName = entryName.substring(1);
					}

					String entryNormalized = NameUtil.normalize(entryName, (byte) -123);
					if(entryNormalized != null && entryNormalized.equals(normalized)) {
						// Five parallel arrays share one index and must shift together. Example:
						// count 5 with a match at index 1 drops count to 4 and moves slots 2, 3
						// and 4 into 1, 2 and 3, while slot 4 keeps its old copy.
						--NameListState.primaryCount;
						int shift = index;
						boolean checkShift;
						if(flag != 0) {
							checkShift = false;
						} else {
							checkShift = true;
						}

						// close the gap left by the removed entry
						while(true) {
							if(checkShift) {
								if(NameListState.primaryCount <= shift) {
									break;
								}

								checkShift = false;
							} else {
								Projectile.nameCache[shift] = Projectile.nameCache[shift + 1];
								DefinitionReader.names[shift] = DefinitionReader.names[shift + 1];
								PipeBuffer.names[shift] = PipeBuffer.names[shift + 1];
								ViewState.labels[shift] = ViewState.labels[shift + 1];
								ObjectLink.visibleFlags[shift] = ObjectLink.visibleFlags[shift + 1];
								++shift;
								checkShift = true;
							}
						}

						// After the arrays change, record the change cycle and send a request
						// holding the name's encoded length and then the name.
						EnvelopeFilter.changeCycle = OverlayTileSet.baseOffset;
						++ModelParser.clearCount;
						ViewFactory packet = ResourceCache.buildRequest(GlTexture3.textureCache, 0, GameStateHelper.cachedMenu);
						packet.owner.putSize(EntryList.encodedLength(-122, name), 85);
						packet.owner.putString(name, (byte)39);
						BufferTransfer.transferBuffer((byte) -100, packet);
						return;
					}

					++index;
					checkBound = true;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.A(" + check + ',' + (name != null?"{...}":"null") + ')');
		}
	}

	final void deleteRenderbuffer(int check) {
		try {
			++resizeCount;
			// Callers pass 10214; any other value overwrites byteSize before the release.
			if(check != 10214) {
				this.byteSize = -8;
			}

			// Zeroing the id turns a second call, such as the one from finalize after an explicit
			// delete, into a no-op.
			if(this.renderbufferId >= 1) {
				this.context.releaseRenderbuffer((byte)-63, this.renderbufferId, this.byteSize);
				this.renderbufferId = 0;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.E(" + check + ')');
		}
	}

	protected final void finalize() throws Throwable {
		try {
			this.deleteRenderbuffer(10214);
			++finalizeCount;
			super.finalize();
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.finalize(" + ')');
		}
	}

	static final void drawEntityLabel(int label, int hoverColor, RenderBase toolkit, int color, int mouseY, int check, int x, int width, int reserved, int y, int reservedFlags, SceneObject4 node) {
		try {
			// Hover test: mouseY strictly between y-13 and y+3, label strictly between x and
			// x+width, and a visible node. With y=100 the band is mouseY 88 to 102.
			if(-13 + y < mouseY && 3 + y > mouseY && x < label && width + x > label && node.visible) {
				color = hoverColor;
			}

			++bindCountTotal;
			int[] normals = null;
			// Picks the icon list from one source by group. Known codes use the loc definition by
			// serial, and a set stride uses the loc definition by stride. Otherwise a listed group
			// uses an NPC from StateManager.stateCache, and a valid code uses a model from
			// VertexBuffer2.pool. A definition with transforms is first replaced by its resolved
			// form.
			if(!ReaderState.isKnownCode(node.groupId, 29470)) {
				if(node.stride != -1) {
					normals = ModelCache.definitions.loadLocDefinition(node.stride, 25928).renderIndex;
				} else if(!LineSource.containsGroup(-49, node.groupId)) {
					if(BitFlags2.isValidCode(node.groupId, true)) {
						ModelDefinition loc;
						if(node.groupId != 1012) {
							// A long shift uses only the low six bits of its distance, here 32, so
							// this takes the high 32 bits of serial masked to 31 bits; group 1012
							// uses serial as is.
							loc = VertexBuffer2.pool.get(0, (int)(2147483647L & node.serial >>> -927133280));
						} else {
							loc = VertexBuffer2.pool.get(0, (int)node.serial);
						}

						if(loc.transformIds != null) {
							loc = loc.getChildModel(BitFlags2.mediaCache, -1);
						}

						// Resolving the child may give null, and then no icons are added.
						if(loc != null) {
							normals = loc.faceTexIndex;
						}
					}
				} else {
					HeightSource source = (HeightSource)StateManager.stateCache.get(87, (int)node.serial);
					if(source != null) {
						NpcType def = source.mobile.model;
						if(def.transforms != null) {
							def = def.transform(BitFlags2.mediaCache, -1);
						}

						if(def != null) {
							normals = def.menuIcons;
						}
					}
				}
			} else {
				normals = ModelCache.definitions.loadLocDefinition((int)node.serial, 25928).renderIndex;
			}

			String text = MenuText.describe(node, (byte)100);
			if(normals != null) {
				text = text + PacketOpcode28.buildTextWithImages((byte)107, normals);
			}

			// Text starts 3 pixels right of x. For enabled nodes an extra sprite sits 5 pixels
			// past the measured text width and 12 pixels above y.
			GlTexture2.cachedBuffer.drawText(0, color, PixelRenderer.chatIconOffsets, AffineMatrix.sprites, y, 0, x + 3, text);
			if(node.enabled) {
				GrowableStringArray.lastSource.draw(CollisionMap.pending.textWidth((byte) -69, text) + (x + 5), y + -12);
			}

			if(check > 61) {
				return;
			}

			releaseColors((byte)50);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.C(" + label + ',' + hoverColor + ',' + (toolkit != null?"{...}":"null") + ',' + color + ',' + mouseY + ',' + check + ',' + x + ',' + width + ',' + reserved + ',' + y + ',' + reservedFlags + ',' + (node != null?"{...}":"null") + ')');
		}
	}

	public static void releaseColors(byte check) {
		try {
			if(check < 108) {
				return;
			}

			colorTable = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.F(" + check + ')');
		}
	}

	/**
	 * Generates one renderbuffer id through slot 0 of the shared LabelHelper.idBuffer, read
	 * straight away. It then binds that id and allocates storage with the given sample count.
	 */
	RenderTarget2(GlRenderer renderer, int format, int width, int height, int samples) {
		try {
			this.format = format;
			this.context = renderer;
			this.width = width;
			this.height = height;
			OpenGL.glGenRenderbuffersEXT(1, LabelHelper.idBuffer, 0);
			this.renderbufferId = LabelHelper.idBuffer[0];
			OpenGL.glBindRenderbufferEXT('赁', this.renderbufferId);
			OpenGL.glRenderbufferStorageMultisampleEXT('赁', samples, this.format, this.width, this.height);
			// Byte size is width times height times bytesPerPixel(format).
			this.byteSize = this.width * (this.height * renderer.bytesPerPixel(-107, this.format));
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.<init>(" + (renderer != null?"{...}":"null") + ',' + format + ',' + width + ',' + height + ',' + samples + ')');
		}
	}

	/**
	 * Same as the constructor above but with single-sample storage.
	 */
	RenderTarget2(GlRenderer renderer, int format, int width, int height) {
		try {
			this.context = renderer;
			this.format = format;
			this.width = width;
			this.height = height;
			OpenGL.glGenRenderbuffersEXT(1, LabelHelper.idBuffer, 0);
			this.renderbufferId = LabelHelper.idBuffer[0];
			OpenGL.glBindRenderbufferEXT('赁', this.renderbufferId);
			OpenGL.glRenderbufferStorageEXT('赁', this.format, this.width, this.height);
			// Example: 512 by 256 at 4 bytes per pixel gives 524288 bytes.
			this.byteSize = this.height * this.width * renderer.bytesPerPixel(24, this.format);
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "df.<init>(" + (renderer != null?"{...}":"null") + ',' + format + ',' + width + ',' + height + ')');
		}
	}

	/** The root interface id that ModelState2.frameIndex takes after a scene reset: the title's root. */
	static int titleRoot = -1;
}
