/**
 * Builds and caches textures by id for a GlRenderer, taking definitions and pixel data from a
 * GraphicsContext. getTexture serves cache hits directly, returns null for ids the resources
 * cannot supply yet, and otherwise builds an integer or float texture and stores it in textureMap;
 * releaseTextures and refreshAll empty or prune that cache. drawSlot is a separate static routine
 * that draws an item sprite in a four-row grid cell and registers the cell's bounds.
 */
final class TextureLoader3 {

	final GlTexture3 getTexture(int flag, int id) {
		boolean transition = client.reentryFlag != 0;
		try {
			loadCounter++;
			Object cached = textureMap.get((byte) 122, id);
			if (cached != null) {
				return (GlTexture3) cached;
			} else if (!resources.isAvailable(29302, id)) {
				return null;
			} else {
				if (flag != 2) {
					resources = null;
				}

				TextureDef def = resources.getDefinition(id, -110);
				int texSize;
				// Small textures are 64 by 64; all others use the renderer's configured size.
				if (def.smallSize) {
					texSize = 64;
				} else {
					texSize = context.textureSize;
				}

				GlTexture3 result;
				// Integer pixels are used unless the definition wants float data and the context
				// reports ready; blend mode 2, or the flag bit clear, takes the plain pixels,
				// otherwise blended ones.
				if (!def.floatFormat || !context.isReady()) {
					int[] pixels;
					if (def.blendMode == 2 || !Flags2.isSet((byte) 83, def.flags)) {
						pixels = resources.getPixels(66, 0.7F, texSize, id, texSize, false);
						if (transition) {
							pixels = resources.getBlendedPixels(-85, texSize, texSize, true, id, 0.7F);
						}
					} else {
						pixels = resources.getBlendedPixels(-85, texSize, texSize, true, id, 0.7F);
					}

					result = new GlTexture3(context, 3553, 6408, texSize, texSize, def.mipmapMode != 0, pixels, 0, 0, false);
					// With the reentry flag set, this integer texture is not cached and the code
					// goes on to build the float one instead.
					if (!transition) {
						result.setWrapMode((byte) -126, def.wrapU, def.wrapV);
						textureMap.put(id, 16337, result);
						return result;
					}
				}

				float[] floatPixels = resources.getFloatPixels(false, 0.7F, texSize, id, texSize, 149);
				result = new GlTexture3(context, 3553, 34842, texSize, texSize, def.mipmapMode != 0, floatPixels, 6408);
				result.setWrapMode((byte) -126, def.wrapU, def.wrapV);
				textureMap.put(id, 16337, result);
				return result;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oha.C(" + flag + ',' + id + ')');
		}
	}

	final void releaseTextures(int flag) {
		try {
			textureCounter++;
			if (flag <= 27) {
				sharedCache = null;
			}
			textureMap.clearAll(-11294);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oha.B(" + flag + ')');
		}
	}

	final void refreshAll(int flag) {
		try {
			textureMap.flushEntries(false, 5);
			int check = -6 / ((flag - -17) / 39);
			refreshCounter++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oha.D(" + flag + ')');
		}
	}

	public static void clearShared(int flag) {
		try {
			if (flag != -1) {
				drawSlot(58, 35, -115, -31, -107, 63, null, null, -27, -122);
			}
			sharedCache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oha.E(" + flag + ')');
		}
	}

	final static void drawSlot(int slot, int angle, int flag, int depth, int centerY, int offY, Mobile active, Mobile item, int offX, int centerX) {
		try {
			drawCounter++;
			int height = item.getTypeId((byte) 124);
			// A type id of -1 means nothing to draw; a missing drawable is built from the first
			// archive entry and cached, and an archive not yet loaded ends the call.
			if (height != -1) {
				Drawable drawable = (Drawable) ModelEntity.modelCache.get((byte) 123, height);
				if (drawable == null) {
					CacheEntry[] entries = CacheEntry.loadAll(ProfileLevel4.archive, height, 0);
					if (entries == null) {
						return;
					}

					drawable = RenderSlot.renderer.createDrawable(entries[0], true);
					ModelEntity.modelCache.put(height, 16337, drawable);
				}

				// Both shift counts reduce to 1 under Java's five-bit rule, so the centre
				// coordinates are halved.
				Model.renderPolygon(centerX >> -1083188703, centerY >> 513221441, 0, active.plane, angle, active.priority, active.tileX, depth, 256 * active.getSize(flag ^ 0x624e), (byte) -110);
				// Slots fill columns of four, 18 pixels apart; e.g. slot 5 is column 1, row 1,
				// giving boxX = offX + origin[0] and boxY = offY + origin[1] - 52.
				int boxX = -18 + (offX + BaseState.origin[0]) + 18 * (slot / 4);
				int boxY = -54 + (-16 + (offY - -BaseState.origin[1])) + slot % 4 * 18;
				drawable.draw(boxX, boxY);
				if (item == active) {
					RenderSlot.renderer.drawEdge(18, boxX - 1, boxY - 1, -256, 115, 18);
				}

				if (flag != -20586) {
					sharedCache = null;
				}

				RegionCache.fillRegion(-1 + boxY, 18 + boxX, 8963, boxX - 1, boxY + 18);
				// The 16 by 16 hit area is recorded at the front of Dialog.itemCache.
				BitFlags2 itemSlot = SpawnMessageType.obtain(-1073741824);
				itemSlot.pendingCount = boxX;
				itemSlot.extra = boxX - -16;
				itemSlot.stateHolder = item;
				itemSlot.slotX = boxY;
				itemSlot.slotY = boxY - -16;
				Dialog.itemCache.insertFirst((byte) 31, itemSlot);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
				"oha.A(" + slot + ',' + angle + ',' + flag + ',' + depth + ',' + centerY + ',' + offY + ',' + (active != null ? "{...}" : "null") + ',' + (item != null ? "{...}" : "null") + ',' + offX + ','
					+ centerX + ')');
		}
	}

	static int textureCounter;
	static int loadCounter;
	private GraphicsContext resources;
	private GlRenderer context;
	private ProfileCache textureMap = new ProfileCache(256);
	static int refreshCounter;
	static int drawCounter;
	static ModelHandle sharedCache;

	TextureLoader3(GlRenderer context, GraphicsContext resources) {
		try {
			this.context = context;
			this.resources = resources;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "oha.<init>(" + (context != null ? "{...}" : "null") + ',' + (resources != null ? "{...}" : "null") + ')');
		}
	}
}
