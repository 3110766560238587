/*
 * Wraps a GL texture together with the size of the area its data fills and the factors that map
 * that area to texture coordinates. It also holds static client routines: choosing where AreaFocus
 * focuses, drawing the menu with its highlights and submenu, drawing the interface frame, checking
 * and sending a name for a list, and a 31-based string hash. The static counters record calls to
 * each routine. Several constructors and every list loop read client.reentryFlag, which changes
 * the factor choice or makes a loop run its body once before its first end check.
 */
import java.awt.Color;

final class ScaledTexture extends GlTexture3 {
	/**
	 * Size of the area the data fills. It equals the texture size unless a constructor receives
	 * separate source dimensions.
	 */
	int widthSrc;
	int heightSrc;
	/**
	 * Multipliers for texture coordinates: 1.0, the pixel size for rectangle targets, or source
	 * size over texture size. For example, 300 over 512 gives 0.5859375.
	 */
	float scaleX;
	float scaleY;
	/**
	 * Set true only in the branches that set both factors to 1.0.
	 */
	boolean scaled;
	/**
	 * Bumped by updateFocus after its divisor check, and on entry by hashString, sendChatMessage,
	 * drawFrame and drawOverlays.
	 */
	static int updateCalls;
	static int hashCalls;
	static int chatCalls;
	static int frameCalls;
	static int overlayCalls;
	/**
	 * Cleared by clearCachedImage, and by drawOverlays or drawFrame when they get a marker other
	 * than -25686 or 3.
	 */
	static CacheEntry cachedImage;
	/**
	 * The loading-screen colour schemes the colourid parameter picks (ViewState.colourId; client.init
	 * falls back to 0 outside them). The first commit holds one scheme, the loading bar colours of
	 * ReferenceNode.loadingBarColours.
	 */
	static Color[][] colourSchemes = { ReferenceNode.loadingBarColours };

	/**
	 * The source size is the full size here, so only the target decides the factors.
	 */
	ScaledTexture(GlRenderer context, int target, int format, int width, int height, boolean transparent, byte[] data, int mipmaps) {
		super(context, target, format, width, height, transparent, data, mipmaps, true);

		try {
			widthSrc = width;
			heightSrc = height;

			// Rectangle textures (target 34037) address texels in pixels, so the scale is the size itself
			if (target != 34037) {
				scaleY = 1.0F;
				scaleX = 1.0F;
				scaled = true;
			} else {
				scaleX = width;
				scaleY = height;
				scaled = false;
			}
		} catch (RuntimeException e) {
			// Every constructor and method rethrows any RuntimeException through ErrorWrapper.wrap
			// with its arguments, showing arrays and objects only as {...} or null.
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + target + ',' + format + ',' + width + ',' + height + ',' + transparent + ',' + (data != null ? "{...}" : "null") + ',' + mipmaps + ')');
		}
	}

	/**
	 * Allocates a width x height texture of which only widthSrc x heightSrc is used, so the
	 * factors are fractional.
	 */
	ScaledTexture(GlRenderer context, int format, int widthSrc, int heightSrc, int width, int height) {
		super(context, 3553, format, width, height);

		try {
			this.widthSrc = widthSrc;
			this.heightSrc = heightSrc;
			scaleX = (float)widthSrc / width;
			scaleY = (float)heightSrc / height;
			scaled = false;
			setWrapMode((byte) -126, false, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + widthSrc + ',' + heightSrc + ',' + width + ',' + height + ')');
		}
	}

	/**
	 * Chooses factors like the byte constructor, except that a set reentryFlag also gives
	 * non-rectangle targets the pixel sizes. flipX only reaches the error text.
	 */
	ScaledTexture(GlRenderer context, int target, int format, int pixelType, int width, int height, boolean flipX) {
		super(context, target, format, pixelType, width, height);

		try {
			widthSrc = width;
			heightSrc = height;

			if (target != 34037) {
				scaled = true;
				scaleY = 1.0F;
				scaleX = 1.0F;

				if (client.reentryFlag != 0) {
					scaled = false;
					scaleY = height;
					scaleX = width;
				}
			} else {
				scaled = false;
				scaleY = height;
				scaleX = width;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + target + ',' + format + ',' + pixelType + ',' + width + ',' + height + ',' + flipX + ')');
		}
	}

	/**
	 * Uses the same factor rule as the constructor above but takes no pixel type. The source size
	 * is stored after the factors.
	 */
	ScaledTexture(GlRenderer context, int target, int format, int width, int height) {
		super(context, target, format, width, height);

		try {
			if (target != 34037) {
				scaleY = 1.0F;
				scaleX = 1.0F;
				scaled = true;

				if (client.reentryFlag != 0) {
					scaleX = width;
					scaled = false;
					scaleY = height;
				}
			} else {
				scaleX = width;
				scaled = false;
				scaleY = height;
			}

			heightSrc = height;
			widthSrc = width;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + target + ',' + format + ',' + width + ',' + height + ')');
		}
	}

	/**
	 * Like the six-argument source-size constructor but with an explicit pixel type. flipX appears
	 * only in the error text.
	 */
	ScaledTexture(GlRenderer context, int format, int pixelType, int widthSrc, int heightSrc, int width, int height, boolean flipX) {
		super(context, 3553, format, pixelType, width, height);

		try {
			scaled = false;
			scaleX = (float)widthSrc / width;
			this.widthSrc = widthSrc;
			scaleY = (float)heightSrc / height;
			this.heightSrc = heightSrc;
			setWrapMode((byte) -126, false, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + pixelType + ',' + widthSrc + ',' + heightSrc + ',' + width + ',' + height + ',' + flipX + ')');
		}
	}

	/**
	 * Int data with the format fixed at 6408. The test ~target == -34038 means target == 34037,
	 * and here a set reentryFlag turns the rectangle case back to 1.0 factors, the reverse of the
	 * other constructors.
	 */
	ScaledTexture(GlRenderer context, int target, int width, int height, boolean transparent, int[] data, int mipmaps, int transparent2) {
		super(context, target, 6408, width, height, transparent, data, mipmaps, transparent2, true);

		try {
			heightSrc = height;

			if (~target == -34038) {
				scaled = false;
				scaleY = height;
				scaleX = width;

				if (client.reentryFlag != 0) {
					scaleY = 1.0F;
					scaleX = 1.0F;
					scaled = true;
				}
			} else {
				scaleY = 1.0F;
				scaleX = 1.0F;
				scaled = true;
			}

			widthSrc = width;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + target + ',' + width + ',' + height + ',' + transparent + ',' + (data != null ? "{...}" : "null") + ',' + mipmaps + ',' + transparent2 + ')');
		}
	}

	ScaledTexture(GlRenderer context, int format, int widthSrc, int heightSrc, int width, int height, byte[] data, int mipmaps) {
		super(context, 3553, format, width, height);

		try {
			this.widthSrc = widthSrc;
			this.heightSrc = heightSrc;
			// uploadBytes receives the source size rather than the texture size. For example,
			// 200x100 data in a 256x128 texture gives factors 0.78125 and 0.78125.
			uploadBytes(data, mipmaps, 0, 0, 0, 0, true, true, heightSrc, widthSrc);
			scaleX = (float)widthSrc / width;
			scaleY = (float)heightSrc / height;
			scaled = false;
			setWrapMode((byte) -126, false, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + format + ',' + widthSrc + ',' + heightSrc + ',' + width + ',' + height + ',' + (data != null ? "{...}" : "null") + ',' + mipmaps + ')');
		}
	}

	ScaledTexture(GlRenderer context, int widthSrc, int heightSrc, int width, int height, int[] data) {
		super(context, 3553, 6408, width, height);

		try {
			this.heightSrc = heightSrc;
			this.widthSrc = widthSrc;
			// uploadInts likewise gets the source width and height, not the allocated size.
			uploadInts(widthSrc, 0, 0, 0, true, -101, heightSrc, 0, data);
			scaleX = (float)widthSrc / width;
			scaled = false;
			scaleY = (float)heightSrc / height;
			setWrapMode((byte) -126, false, false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.<init>(" + (context != null ? "{...}" : "null") + ',' + widthSrc + ',' + heightSrc + ',' + width + ',' + height + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * For reset modes that ReaderState.isSpecialType or DisplayModes.isLarge accept, focuses on
	 * pendingCheckCount and cameraZ shifted right by 12, since Java uses only the low five bits of
	 * a shift count. Otherwise it focuses on the local player's first modelTimes and modelFlags
	 * values. The fade, frame, queue and cleanup steps follow in that order.
	 */
	static final void updateFocus(byte marker) {
		int flag = client.reentryFlag;

		try {
			boolean focusCamera = ReaderState.isSpecialType((byte) 54, SeededRandom.resetMode) || DisplayModes.isLarge(true, SeededRandom.resetMode);

			if (focusCamera) {
				AreaFocus.focus(5, ResourceLoader.pendingCheckCount >> 722027084, Node2.cameraZ >> -484910484, 5000);
			}

			if (!focusCamera || flag != 0) {
				// These shift counts reduce to 3, as do the bounds below, and the fallback's
				// reduce to 4. The fallback is therefore half of each bound: a poolSize of 832
				// gives bound 104 and fallback 52.
				int regionX = PlayerState.localPlayer.modelTimes[0] >> 307919267;
				int regionY = PlayerState.localPlayer.modelFlags[0] >> 698534755;

				// With the complements undone this reads 0 <= regionX < poolSize>>3 and 0 <=
				// regionY < height>>3.
				if (regionX >= 0 && ~regionX > ~(ByteCodec.poolSize >> -958936509) && ~regionY <= -1 && Bounds.height >> 1223809411 > regionY) {
					AreaFocus.focus(5, regionX, regionY, 5000);

					// With the reentry flag set, both the player focus and the fallback focus run,
					// the fallback last.
					if (flag != 0) {
						AreaFocus.focus(5, ByteCodec.poolSize >> -666004124, Bounds.height >> -1828223068, 0);
					}
				} else {
					AreaFocus.focus(5, ByteCodec.poolSize >> -666004124, Bounds.height >> -1828223068, 0);
				}
			}

			// Throws ArithmeticException when (marker - 48) / 33 is zero
			int guard = -103 / ((marker - 48) / 33);
			// Markers 16 through 80 make the divisor zero. The exception then leaves through the
			// wrapper before the counter and the frame steps.
			++updateCalls;
			SampleMixer2.tickFade(-620657048);
			RenderState.drawFrame(1055253410);
			TickQueue.flush((byte) 7);
			TickCleanup.process(117);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.BA(" + marker + ')');
		}
	}

	/**
	 * client.closeStreams's first step, under the short name the client calls it by: takes the
	 * keyboard and mouse listeners off the canvas (Keyboard.instance, ChunkReader2.sharedCache), as
	 * ViewRenderState.reinitView detaches them before it makes new ones. The guard is not used.
	 */
	static final void d(int guard) {
		// Each listener is checked separately, so a missing one does not stop the other from being
		// detached.
		if (Keyboard.instance != null) {
			Keyboard.instance.detach((byte) -98);
		}
		if (ChunkReader2.sharedCache != null) {
			ChunkReader2.sharedCache.detach((byte) -103);
		}
	}

	public static void clearCachedImage(byte marker) {
		try {
			// Throws ArithmeticException when (marker + 62) / 57 is zero
			int guard = 103 / ((marker - -62) / 57);
			// Markers -118 through -6 make the divisor zero and leave cachedImage set. For
			// example, -128 gives -66 / 57 = -1 and clears it.
			cachedImage = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.T(" + marker + ')');
		}
	}

	/**
	 * Draws row highlights first, then the frame with GlTexture3.drawTiles, then the row labels,
	 * and marks the drawn boxes dirty last. The submenu in FlagCounter.pending follows the same
	 * order inside the grouped branch. When AbstractRenderer.overlayEnabled is set, all positions
	 * shift by the overlay offsets.
	 */
	static final void drawOverlays(int marker, RenderBase toolkit) {
		// While reentryFlag is set, each loop runs its body once before the first end check
		int flag = client.reentryFlag;

		try {
			++overlayCalls;
			int offsetX = 0;
			int offsetY = 0;

			if (AbstractRenderer.overlayEnabled) {
				offsetX = PacketHandler.pollState(0);
				offsetY = MinimapRenderer.getModeValue(16383);
			}

			int menuLeft = offsetX + MenuPosition.x;
			int menuTop = offsetY + MenuOrigin.y;
			int menuWidth = MenuSize.width;
			// Flat-list labels get the menu height less 3, while the frame and grouped labels use
			// the full Scene.menuHeight.
			int innerHeight = -3 + Scene.menuHeight;
			int rowOffset = 20;
			MenuFrame.draw(TextStrings.menuTitle.get(LanguageConfig.languageId, (byte) 119), MenuPosition.x + offsetX, Scene.menuHeight, MenuSize.width, MenuOrigin.y + offsetY, (byte) 43, toolkit, rowOffset);

			// With marker -25686 the cache is kept and getX below receives 0.
			if (marker != -25686) {
				cachedImage = null;
			}

			int mouseX = ChunkReader2.sharedCache.getX(25686 + marker) + offsetX;
			int mouseY = ChunkReader2.sharedCache.getY((byte) 121) + offsetY;

			// Highlight the row under the mouse
			if (!MenuOptions.grouped) {
				int row = 0;
				boolean unchecked = flag != 0;

				for (SceneObject4 entry = (SceneObject4) TileRenderer4.cache.popLast((byte) -86); unchecked || entry != null; entry = (SceneObject4) TileRenderer4.cache.advanceCursor(-57)) {
					unchecked = false;
					// Flat entries fill from the bottom: row 0 sits 16*(overflowCount-1) below the
					// first text line. With overflowCount 3 the rows fall at +32, +16 and 0.
					int rowY = 16 * (- row + (MenuState.overflowCount - 1)) + (13 + (menuTop + rowOffset));

					// Hit-tests the open ranges left..left+width and rowY-13..rowY+4, then fills a
					// 16-high band from rowY-12. The colour puts 255-transparency in the top byte
					// (the shift masks to 24) over highlightColor.
					if (mouseX > MenuPosition.x + offsetX && ~(MenuSize.width + (offsetX + MenuPosition.x)) < ~mouseX && ~mouseY < ~(-13 + rowY) && mouseY < 4 + rowY && entry.visible) {
						toolkit.fillRect(offsetX + MenuPosition.x, -12 + rowY, MenuSize.width, 16, ViewFactory.highlightColor | -MenuStyle.transparency + 255 << -1789745064, 1);
					}

					++row;
				}
			}

			if (MenuOptions.grouped || flag != 0) {
				int groupRow = 0;
				boolean unchecked = flag != 0;

				for (DefCache group = (DefCache) StreamHolder.queue.takeFirst((byte) -13); unchecked || group != null; group = (DefCache) StreamHolder.queue.popNode((byte) 97)) {
					unchecked = false;
					// Groups run top-down instead, placing group n 16*n below the first line.
					int rowY = menuTop + (rowOffset + 13 + 16 * groupRow);
					++groupRow;

					// ~pendingCount < -2 means pendingCount > 1, so a group of several entries is
					// highlighted even when its first entry is not visible.
					if (~(MenuPosition.x - -offsetX) > ~mouseX && mouseX < MenuPosition.x + offsetX - -MenuSize.width && ~mouseY < ~(-13 + rowY) && ~mouseY > ~(rowY - -4) && (~group.pendingCount < -2 || ((SceneObject4) group.nodes.head.next).visible)) {
						toolkit.fillRect(offsetX + MenuPosition.x, rowY - 12, MenuSize.width, 16, 255 - MenuStyle.transparency << 1434931992 | ViewFactory.highlightColor, 1);
					}
				}

				// The submenu is drawn only in the grouped branch, at its own origin and size.
				if (FlagCounter.pending != null) {
					int subRow = 0;
					MenuFrame.draw(FlagCounter.pending.name, SubmenuLayout.x, SubmenuMetrics.height, SubmenuSize.width, SubmenuOrigin.y, (byte) 58, toolkit, rowOffset);
					boolean subUnchecked = flag != 0;

					for (SceneObject4 entry = (SceneObject4) FlagCounter.pending.nodes.takeFirst((byte) -13); subUnchecked || entry != null; entry = (SceneObject4) FlagCounter.pending.nodes.popNode((byte) 97)) {
						subUnchecked = false;
						int rowY = 13 + rowOffset + (SubmenuOrigin.y + subRow * 16);

						if (~SubmenuLayout.x > ~mouseX && ~mouseX > ~(SubmenuSize.width + SubmenuLayout.x) && ~(-13 + rowY) > ~mouseY && mouseY < 4 + rowY && entry.visible) {
							toolkit.fillRect(SubmenuLayout.x, -12 + rowY, SubmenuSize.width, 16, 255 - MenuStyle.transparency << 1022244408 | ViewFactory.highlightColor, 1);
						}

						++subRow;
					}

					GlTexture3.drawTiles(toolkit, SubmenuLayout.x, true, SubmenuSize.width, rowOffset, SubmenuMetrics.height, SubmenuOrigin.y);
				}
			}

			GlTexture3.drawTiles(toolkit, offsetX + MenuPosition.x, true, MenuSize.width, rowOffset, Scene.menuHeight, offsetY + MenuOrigin.y);

			// Draw the row texts
			if (!MenuOptions.grouped) {
				int row = 0;
				boolean unchecked = flag != 0;

				for (SceneObject4 entry = (SceneObject4) TileRenderer4.cache.popLast((byte) -86); unchecked || entry != null; entry = (SceneObject4) TileRenderer4.cache.advanceCursor(-112)) {
					unchecked = false;
					int rowY = rowOffset + (menuTop - -13 + (-row - 1 + MenuState.overflowCount) * 16);
					RenderTarget2.drawEntityLabel(mouseX, MenuTextColor.value | 0xff000000, toolkit, 0xff000000 | MenuHoverColor.value, mouseY, 71, menuLeft, menuWidth, innerHeight, rowY, menuTop, entry);
					++row;
				}
			}

			if (MenuOptions.grouped || flag != 0) {
				int groupRow = 0;
				boolean unchecked = flag != 0;

				for (DefCache group = (DefCache) StreamHolder.queue.takeFirst((byte) -13); unchecked || group != null; group = (DefCache) StreamHolder.queue.popNode((byte) 97)) {
					unchecked = false;
					int rowY = 13 + rowOffset + (MenuOrigin.y - -offsetY) - -(16 * groupRow);
					++groupRow;
					boolean drawFirstEntry = true;

					// A group of other than one entry is drawn through
					// PacketDecoder.sendChatMessage and skips the single first-entry label unless
					// the reentry flag is set.
					if (group.pendingCount != 1) {
						PacketDecoder.sendChatMessage(mouseY, rowY, MenuPosition.x - -offsetX, mouseX, toolkit, 0xff000000 | MenuHoverColor.value, MenuSize.width, MenuTextColor.value | 0xff000000, Scene.menuHeight, offsetY + MenuOrigin.y, group, 34963);
						drawFirstEntry = flag != 0;
					}

					if (drawFirstEntry) {
						RenderTarget2.drawEntityLabel(mouseX, MenuTextColor.value | 0xff000000, toolkit, MenuHoverColor.value | 0xff000000, mouseY, 74, MenuPosition.x - -offsetX, MenuSize.width, Scene.menuHeight, rowY, offsetY + MenuOrigin.y, (SceneObject4) group.nodes.head.next);
					}
				}

				if (FlagCounter.pending != null) {
					int subRow = 0;
					boolean subUnchecked = flag != 0;

					for (SceneObject4 entry = (SceneObject4) FlagCounter.pending.nodes.takeFirst((byte) -13); subUnchecked || entry != null; entry = (SceneObject4) FlagCounter.pending.nodes.popNode((byte) 97)) {
						subUnchecked = false;
						int rowY = rowOffset + SubmenuOrigin.y + (13 + 16 * subRow);
						RenderTarget2.drawEntityLabel(mouseX, 0xff000000 | MenuTextColor.value, toolkit, MenuHoverColor.value | 0xff000000, mouseY, 73, SubmenuLayout.x, SubmenuSize.width, SubmenuMetrics.height, rowY, SubmenuOrigin.y, entry);
						++subRow;
					}

					// Submenu box first, then the main menu box below, after all drawing is done.
					BlockCache.markRegionDirty(SubmenuLayout.x, SubmenuMetrics.height, (byte) -81, SubmenuSize.width, SubmenuOrigin.y);
				}
			}

			BlockCache.markRegionDirty(offsetX + MenuPosition.x, Scene.menuHeight, (byte) -81, MenuSize.width, offsetY + MenuOrigin.y);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.W(" + marker + ',' + (toolkit != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws the loading background when overlays are on and the display mode is not 1, with the
	 * fifth argument true for reset mode 3 or 7. Then it draws the interface over the canvas, then
	 * any dragged widgets.
	 */
	static final void drawFrame(int marker) {
		try {
			++frameCalls;
			ObjectDrawer.dragSiblings = null;

			if (AbstractRenderer.overlayEnabled && CameraPath.getDisplayMode(-15388) != 1) {
				LoadingBackground.draw(ClientData.backgroundSprite(31829), 0, 0, false, SeededRandom.resetMode == 3 || ~SeededRandom.resetMode == -8, LoadingProgress.current(-2));
			}

			int offsetX = 0;

			// With marker 3 the cache is kept and pollState receives 0.
			if (marker != 3) {
				cachedImage = null;
			}

			int offsetY = 0;

			if (AbstractRenderer.overlayEnabled) {
				offsetX = PacketHandler.pollState(marker - 3);
				offsetY = MinimapRenderer.getModeValue(16383);
			}

			IdleInputStream.drawSprite(offsetY, CacheRegistry.canvasHeight + offsetY, offsetX, offsetY, offsetX, -1, -1, offsetX + LayerState.canvasWidth, ModelState2.frameIndex);

			// dragSiblings was nulled at the start, so a value here was set during this frame's
			// drawing. The drag pass draws it and then clears it again.
			if (ObjectDrawer.dragSiblings == null) {
				return;
			}

			SceneRenderer3.drawWidgetTree(true, offsetY, offsetX, -116, -1412584499, CacheRegistry.canvasHeight + offsetY, ObjectDrawer.dragSiblings, EntryNode.dragOffsetY, ActiveTarget.current.boundsIndex, DragState.offsetX, offsetX + LayerState.canvasWidth);
			ObjectDrawer.dragSiblings = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.V(" + marker + ')');
		}
	}

	/**
	 * Rejects, each with a type 4 chat message, a full list of 100 entries, a name already in the
	 * primary list or its aliases, a name on the friend list, and the player's own name. A null
	 * name or one that fails to normalize returns silently. Otherwise it sends an addName request.
	 */
	static final void sendChatMessage(boolean enabled, String name, int marker) {
		int flag = client.reentryFlag;

		try {
			++chatCalls;

			if (name == null) {
				return;
			}

			if (NameListState.primaryCount >= 100) {
				ChatBox.addMessage(-125, 4, TextStrings.listFull.get(LanguageConfig.languageId, (byte) 67));
				return;
			}

			String normalized = NameUtil.normalize(name, (byte) -112);

			if (normalized == null) {
				return;
			}

			boolean unchecked = flag != 0;

			// Names are compared in normalized form, so spellings that normalize alike count as
			// duplicates. With the reentry flag set, the body runs once before the bound check.
			for (int index = 0; unchecked || index < NameListState.primaryCount; ++index) {
				unchecked = false;
				String listed = NameUtil.normalize(Projectile.nameCache[index], (byte) -109);

				if (listed != null && listed.equals(normalized)) {
					ChatBox.addMessage(-125, 4, name + TextStrings.duplicateSuffix.get(LanguageConfig.languageId, (byte) 67));
					return;
				}

				if (DefinitionReader.names[index] != null) {
					String alias = NameUtil.normalize(DefinitionReader.names[index], (byte) -70);

					if (alias != null && alias.equals(normalized)) {
						ChatBox.addMessage(marker ^ 0xffffaa7f, 4, name + TextStrings.duplicateSuffix.get(LanguageConfig.languageId, (byte) 68));
						return;
					}
				}
			}

			unchecked = flag != 0;

			for (int index = 0; unchecked || index < FriendCount.value; ++index) {
				unchecked = false;
				String listed = NameUtil.normalize(NpcNode.friendNames[index], (byte) -73);

				if (listed != null && listed.equals(normalized)) {
					ChatBox.addMessage(-126, 4, TextStrings.crossListPrefix.get(LanguageConfig.languageId, (byte) 73) + name + TextStrings.crossListSuffix.get(LanguageConfig.languageId, (byte) 125));
					return;
				}

				if (EntryDisplayNames.values[index] != null) {
					String alias = NameUtil.normalize(EntryDisplayNames.values[index], (byte) -100);

					if (alias != null && alias.equals(normalized)) {
						ChatBox.addMessage(-126, 4, TextStrings.crossListPrefix.get(LanguageConfig.languageId, (byte) 78) + name + TextStrings.crossListSuffix.get(LanguageConfig.languageId, (byte) 77));
						return;
					}
				}
			}

			if (NameUtil.normalize(PlayerState.localPlayer.displayName, (byte) 121).equals(normalized)) {
				ChatBox.addMessage(-127, 4, TextStrings.ownNameRejected.get(LanguageConfig.languageId, (byte) 117));
				return;
			}

			// Counted only when a request is actually built and sent.
			ListEdits.count++;
			ViewFactory packet = ResourceCache.buildRequest(OutgoingOpcodes.addName, marker ^ marker, GameStateHelper.cachedMenu);
			// marker ^ marker above is always 0. A size byte of 1 + EntryList.encodedLength(name)
			// comes before the name and a final byte, which is 1 when enabled and 0 otherwise.
			packet.owner.writeByte(1 + EntryList.encodedLength(-14, name), 114);
			packet.owner.writeString(name, (byte) 126);
			packet.owner.writeByte(!enabled ? 0 : 1, 71);
			BufferTransfer.transferBuffer((byte) -100, packet);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.U(" + enabled + ',' + (name != null ? "{...}" : "null") + ',' + marker + ')');
		}
	}

	/**
	 * The shift count masks to 5, so each step is hash*31 + c, with int overflow wrapping. For
	 * example, "ab" gives 97*31 + 98 = 3105, and empty text gives 0. Markers above -75 return -31
	 * without hashing, though the counter still rises. Null text fails at length() and is rethrown
	 * wrapped.
	 */
	static final int hashString(int marker, String text) {
		int flag = client.reentryFlag;

		try {
			++hashCalls;
			int length = text.length();
			int hash = 0;

			if (marker > -75) {
				return -31;
			} else {
				boolean unchecked = flag != 0;

				for (int index = 0; unchecked || index < length; ++index) {
					unchecked = false;
					hash = (hash << 115496005) - (hash - text.charAt(index));
				}

				return hash;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "fu.AA(" + marker + ',' + (text != null ? "{...}" : "null") + ')');
		}
	}
}
