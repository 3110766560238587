/**
 * Static state and per-method call counters for drawing the item menu, resetting interface state
 * and sampling tile heights.
 */
final class GameStateHelper extends Node {

	static int drawOffset = 0;

	/** As a sub-interface node (Context.activeNodes, keyed by the parent component): its type; 0 is modal. */
	int kind;

	static int maskCalls;

	static int sequenceCounter;

	/** As a sub-interface node: the id of the interface opened in the parent component. */
	int slotIndex;

	static ArchiveCache2 pendingEvent;

	static int heightCalls;

	static int drawCount;

	static SeededRandom cachedMenu;

	static int flagResetCount;

	static int stateChangeCount;

	static int initCount;

	public GameStateHelper() {
	}

	/**
	 * Both cached references are cleared whatever the argument is.
	 */
	public static void resetState(boolean arg0) {
		try {
			cachedMenu = null;
			pendingEvent = null;
			if (!arg0)
				return;
			cachedMenu = null;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hia.H(" + arg0 + ')');
		}
	}

	/**
	 * Draws the menu box and title. While paused it draws the groups and any open submenu, then
	 * returns; otherwise it draws the recent entries. The box area is always marked dirty at the
	 * end.
	 */
	static final void drawItemList(RenderBase arg0, int arg1) {
		int var2 = client.reentryFlag;
		try {
			++drawCount;
			int var3 = 0;
			int var4 = 0;
			// When the overlay is enabled, the box, title, rows and pointer position all shift by
			// the same offset.
			if (AbstractRenderer.overlayEnabled) {
				var3 = PacketHandler.pollState(0);
				var4 = MinimapRenderer.getModeValue(16383);
			}

			int var5 = -10660793;
			BorderPainter.drawBorder((byte) -118, MenuPosition.x - -var3, -16777216, Scene.menuHeight, MenuSize.width, MenuOrigin.y - -var4, arg0, var5);
			// The title is drawn 3 px right of and 14 px below the box's top-left corner.
			GlTexture2.cachedBuffer.drawLabel(var5, MenuPosition.x - (-var3 - 3), MenuOrigin.y + (var4 + 14), TextStrings.menuTitle.get(LanguageConfig.languageId, (byte) 71), -1, true);
			if (arg1 != -1552) {
				drawOffset = 125;
			}

			// The pointer is shifted by the overlay offset too, so row hit tests line up with the
			// shifted box.
			int var6 = ChunkReader2.sharedCache.getX(0) - -var3;
			int var7 = var4 + ChunkReader2.sharedCache.getY((byte) 116);
			if (MenuOptions.grouped) {
				int var8 = 0;
				DefCache var9 = (DefCache) StreamHolder.queue.takeFirst((byte) -13);
				int var10;
				if (var2 != 0) {
					var10 = 0;
				} else {
					var10 = 1;
				}

				// The loop alternates between two steps. With var10 set it checks for the end of
				// the list; with var10 clear it draws the current group and fetches the next one.
				label336:
				while (true) {
					if (var10 != 0) {
						if (var9 == null) {
							// all groups drawn; draw the open submenu, if any
							if (FlagCounter.pending != null) {
								BorderPainter.drawBorder((byte) 87, SubmenuLayout.x, -16777216, SubmenuMetrics.height, SubmenuSize.width, SubmenuOrigin.y, arg0, var5);
								GlTexture2.cachedBuffer.drawLabel(var5, SubmenuLayout.x - -3, SubmenuOrigin.y - -14, FlagCounter.pending.name, -1, true);
								int var12 = 0;
								SceneObject4 var13 = (SceneObject4) FlagCounter.pending.nodes.takeFirst((byte) -13);
								int var14;
								if (var2 != 0) {
									var14 = 0;
								} else {
									var14 = 1;
								}

								while (true) {
									if (var14 != 0) {
										if (var13 == null) {
											BlockCache.markRegionDirty(SubmenuLayout.x, SubmenuMetrics.height, (byte) -81, SubmenuSize.width, SubmenuOrigin.y);
											if (var2 != 0) {
												break label336;
											}
											break;
										}
										var14 = 0;
									} else {
										// Submenu rows are 16 px apart, starting 31 px below the
										// submenu top: 31, 47, 63 and so on.
										int var15 = var12 * 16 + 31 + SubmenuOrigin.y;
										RenderTarget2.drawEntityLabel(var6, -256, arg0, -1, var7, 116, SubmenuLayout.x, SubmenuSize.width, SubmenuMetrics.height, var15, SubmenuOrigin.y, var13);
										++var12;
										var13 = (SceneObject4) FlagCounter.pending.nodes.popNode((byte) 97);
										var14 = 1;
									}
								}
							}

							// The paused path returns here, so recent entries are never drawn
							// while paused.
							BlockCache.markRegionDirty(var3 + MenuPosition.x, Scene.menuHeight, (byte) -81, MenuSize.width, var4 + MenuOrigin.y);
							return;
						}
						var10 = 0;
					} else {
						// Rows start 31 px below the box top, so the second group lands at top +
						// 47.
						int var11 = 16 * var8 + 31 + (var4 + MenuOrigin.y);
						++var8;
						label331: {
							// groups with more than one entry are drawn as a group row
							if (var9.pendingCount != 1) {
								PacketDecoder.sendChatMessage(var7, var11, var3 + MenuPosition.x, var6, arg0, -1, MenuSize.width, -256, Scene.menuHeight, var4 + MenuOrigin.y, var9, 34963);
								if (var2 == 0) {
									break label331;
								}
							}

							// A single-entry group draws its only entry, the one after the list
							// sentinel.
							RenderTarget2.drawEntityLabel(var6, -256, arg0, -1, var7, 91, var3 + MenuPosition.x, MenuSize.width, Scene.menuHeight, var11, var4 + MenuOrigin.y, (SceneObject4) var9.nodes.head.next);
						}
						var9 = (DefCache) StreamHolder.queue.popNode((byte) 97);
						var10 = 1;
					}
				}
			}

			int var8 = 0;
			SceneObject4 var9 = (SceneObject4) TileRenderer4.cache.popLast((byte) -86);
			int var10;
			if (var2 != 0) {
				var10 = 0;
			} else {
				var10 = 1;
			}

			while (true) {
				if (var10 != 0) {
					if (var9 == null) {
						break;
					}
					var10 = 0;
				} else {
					// entries are listed bottom-up
					int var11 = 16 * (MenuState.overflowCount - 1 + -var8) + (31 + MenuOrigin.y + var4);
					// With overflowCount 3, the first entry goes in row 2 (top + 63) and the third
					// in row 0 (top + 31).
					RenderTarget2.drawEntityLabel(var6, -256, arg0, -1, var7, arg1 ^ 0xfffff9ae, MenuPosition.x - -var3, MenuSize.width, Scene.menuHeight, var11, MenuOrigin.y + var4, var9);
					++var8;
					var9 = (SceneObject4) TileRenderer4.cache.advanceCursor(-88);
					var10 = 1;
				}
			}

			BlockCache.markRegionDirty(var3 + MenuPosition.x, Scene.menuHeight, (byte) -81, MenuSize.width, var4 + MenuOrigin.y);
		} catch (RuntimeException var14) {
			throw ErrorWrapper.wrap(var14, "hia.E(" + (arg0 != null ? "{...}" : "null") + ',' + arg1 + ')');
		}
	}

	static final void resetInterface(byte arg0) {
		try {
			++stateChangeCount;
			if (SeededRandom.resetMode == 7) {
				ModelBuilder2.logout(false, -91);
			} else {
				int var1 = -20 / ((17 - arg0) / 61);
				// The owner must be copied into lostConnection before it is cleared.
				TerrainModel.lostConnection = ObjectRenderer.owner;
				ObjectRenderer.owner = null;
				ViewportState2.setGameState(13, -11239);
			}
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hia.B(" + arg0 + ')');
		}
	}

	/**
	 * Only an argument of 4 has any effect: it replaces SpritePlacer.pool with a new empty Deque.
	 */
	static final void initStateObject(int arg0) {
		try {
			if (arg0 != 4) {
				return;
			}

			++initCount;
			SpritePlacer.pool = new Deque();
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hia.D(" + arg0 + ')');
		}
	}

	/**
	 * Returns true if bit 0x100 or bit 0x100000 is set in arg1; for example, 0x100 gives true and
	 * 0x200 gives false. arg0 only appears in the error text.
	 */
	static final boolean hasFlagBits(int arg0, int arg1, byte arg2) {
		try {
			++maskCalls;
			if (arg2 != -2) {
				pendingEvent = null;
			}

			return (arg1 & 0x100100) != 0;
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "hia.A(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	/**
	 * The byte is read as unsigned, 0 to 255, so a stored -1 gives 255. Returns 0 while byteCache
	 * is null.
	 */
	static final int getTileValue(int arg0, int arg1) {
		return GlTexture3.byteCache != null ? GlTexture3.byteCache[arg0][arg1] & 255 : 0;
	}

	// weighted 3x3 average: center 1/4, edges 1/8, corners 1/16
	static final int smoothHeight(int arg0, int arg1, int arg2) {
		try {
			if (arg1 > -117) {
				pendingEvent = null;
			}

			++heightCalls;
			// Each group is divided separately, so truncation can lose a little. Nine heights of
			// 100 give 25 + 50 + 25 = 100, but nine of 10 give 2 + 5 + 2 = 9.
			int var3 = WorldTileState.heights(-1 + arg0, arg2 - 1, true) + WorldTileState.heights(arg0 - -1, -1 + arg2, true) + WorldTileState.heights(-1 + arg0, arg2 - -1, true) + WorldTileState.heights(1 + arg0, 1 + arg2, true);
			int var4 = WorldTileState.heights(-1 + arg0, arg2, true) + WorldTileState.heights(1 + arg0, arg2, true) + WorldTileState.heights(arg0, arg2 - 1, true) + WorldTileState.heights(arg0, 1 + arg2, true);
			return WorldTileState.heights(arg0, arg2, true) / 4 + (var3 / 16 + var4 / 8);
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5, "hia.G(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	/**
	 * Every call is counted. Only -1 resets the overlay resources and disables the overlay, after
	 * which drawItemList stops applying offsets.
	 */
	static final void clearFlagAndReset(int arg0) {
		try {
			++flagResetCount;
			if (arg0 != -1) {
				return;
			}

			WorldTileState.resetState(512);
			AbstractRenderer.overlayEnabled = false;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "hia.C(" + arg0 + ')');
		}
	}

	/** Id of the entry this helper stands for (read as an int by ViewRenderState). */
	long linkedId;

	/** The login countdown that each game update steps down to 1. */
	static int countdown;

	static int tileAction9Count;
	static int sageCount;
	static int quartzCount;
	static int kelpCount;

	/**
	 * Whether this helper is still in its ring. Walks that close helpers restart from the first
	 * one when closing took the current helper out.
	 */
	final boolean isComplete(int guard) {
		return previous != null;
	}

	/**
	 * Closes the sub-interface node: the counterpart of ResourceCache6.createState. The node leaves
	 * Context.activeNodes, its interface is unloaded when unload is set, and the parent component
	 * it was opened in (its key) is redrawn. The closing walks pass false as the last flag and
	 * LightingMap2.processEntries its own flag; the first commit doesn't show its use, so it is not
	 * read, nor is guard.
	 */
	static final void close(GameStateHelper node, boolean unload, int guard, boolean flag) {
		node.unlink(30305);
		if (unload) {
			Components.unload(node.slotIndex, -1);
		}
		ObjectDef parent = Components.get((int) node.key, (byte) 110);
		if (parent != null) {
			StreamSortUtil.flagVisible((byte) -99, parent);
		}
	}
}
