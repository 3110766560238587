/**
 * Finds routes across a tile grid and draws small map markers for the objects on a tile. findPath
 * runs a breadth-first search that keeps its state in static arrays of other classes: the queue in
 * Downloader.queueX and DefinitionReader.scratch, visit marks in PathBuffers.directions and step
 * counts in Entry.distances. It reports the tile where it stopped in SoftwareRasterizer.routeEndX
 * and routeEndZ. It treats a zero in PathBuffers.directions as unvisited, so those cells must be
 * cleared before a search. renderObject looks up as many as three tile entities and, for each one,
 * either draws its definition's model through RenderUtil2 or draws lines and dots onto a
 * RenderBase. Most methods rethrow runtime failures through ErrorWrapper, with a tag and their
 * arguments.
 */
final class ObjectRenderer {

	static int toStringCount;
	static int renderCount;
	static NetConnection owner;
	static WidgetDefaults buffer = new WidgetDefaults(35, 7);
	/**
	 * Incremented once per findPath call.
	 */
	static int pathCount = 0;

	// Breadth-first search over a 128x128 grid centred on the start tile.
	// The queue is read at id and written at index, both wrapping at 4096.
	final static boolean findPath(int startX, int startY, int id, int width,
			int innerwidth, int preferredHeight, int height, int centerY,
			int length, ViewportState state, int startDirection, int skysize) {
		// The start tile is (startDirection, startX) and the target is (startY, height). On either
		// return, the tile being examined is left in SoftwareRasterizer.routeEndZ and
		// SoftwareRasterizer.routeEndX.
		int reentryFlag = client.reentryFlag;
		try {
			pathCount++;
			int x = startDirection;
			int y = startX;
			// The start tile maps to local cell (64, 64), so the 128x128 local grid covers world
			// tiles from start-64 to start+63 on each axis. For example, a start x of 3200 gives
			// bufferX 3136, so local columns 0 to 127 are world columns 3136 to 3263.
			int originX = 64;
			int originY = 64;
			int bufferX = x-originX;
			int bufferY = y-originY;
			// 99 marks the start cell as visited with no arriving direction. Every other cell the
			// search reaches gets a nonzero direction code, so it is never queued twice.
			PathBuffers.directions[originX][originY] = 99;
			Entry.distances[originX][originY] = 0;
			// index is the queue's write slot and id its read slot. The start tile is written at
			// slot 0 and reading begins at id, so the start is dequeued first only when id is 0.
			int index = 0;
			Downloader.queueX[index] = x;
			DefinitionReader.scratch[index++] = y;
			int[][] flags = state.flags;
			// When reentryFlag is zero, the empty-queue test below runs on every pass; otherwise
			// the first pass skips it.
			boolean gud = reentryFlag == 0;
			while (true) {
				// The read slot catching up with the write slot means the queue is empty: every
				// reachable cell was examined without meeting the target, and the last one
				// examined is reported.
				if (gud && id == index) {
					SoftwareRasterizer.routeEndZ = y;
					SoftwareRasterizer.routeEndX = x;
					return false;
				}
				gud = true;
				x = Downloader.queueX[id];
				y = DefinitionReader.scratch[id];
				int localX = x - bufferX;
				int localY = y - bufferY;
				// The read slot advances with a wrap at 4096. + binds tighter than &, so this is
				// (1 + id) & 0xfff; for example, id 4095 gives 4096 & 0xfff = 0. index advances
				// the same way below.
				id = 0xfff&1+id;
				// flags is indexed in the state's own coordinates, shifted by offsetX and offsetY,
				// while the visited and distance arrays use local coordinates.
				int flagX = x + (-state.offsetX);
				int flagY = y + (-state.offsetY);
				// centerY selects the arrival test. -4 needs the exact target tile (startY,
				// height). -3, -2 and -1 call GameClient.intersects, reachesArea and
				// reachesObject. 0 to 3 call reachesWall, and any other value calls
				// reachesDecoration.
				int shape = centerY;
				boolean flag;
				boolean reached;
				int preferredPreferredHeight;
				if (shape != -4) {
					switch (shape) {
						case -3:
							reached = GameClient.intersects(startY, x, length, -0xffff,
									height, preferredHeight, length, width, y);
							break;
						case -2:
							reached = state.reachesArea(32, preferredHeight, width, length,
									innerwidth, length, height, startY, y, x);
							break;
						case -1:
							reached = state.reachesObject(preferredHeight, length, startY,
									width, innerwidth, height, y, 256, x);
							break;
						case 9:
							// With reentryFlag non-zero, shape 9 uses the exact-tile test instead
							// of falling through to reachesWall.
							if (reentryFlag != 0) {
								reached = startY == x && y == height;
								break;
							}
							// falls through
						case 0:
						case 1:
						case 2:
						case 3:
							reached = state.reachesWall(centerY, startY, length,
									height, true, skysize, x, y);
							break;
						default:
							reached = state.reachesDecoration(y, x, (byte) 59, length,
									startY, height, centerY, skysize);
							break;
					}
				} else {
					reached = startY == x && y == height;
				}
				if (reached) {
					SoftwareRasterizer.routeEndZ = y;
					SoftwareRasterizer.routeEndX = x;
					return true;
				}
				// Each neighbour queued from this cell gets this cell's distance plus one. Because
				// cells leave the queue in the order they entered, that is the fewest moves to
				// reach it.
				preferredPreferredHeight = Entry.distances[localX][localY] + 1;
				// west
				if ((localX > 0) && (PathBuffers.directions[localX - 1][localY] == 0)
						&& ((flags[flagX-1][flagY] & 0x43a40000) == 0)
						&& ((flags[flagX-1][flagY+length-1] & 0x4e240000) == 0)) {
					// Moving west needs both ends of the new west edge to pass the masks; this
					// loop checks the tiles between them, steps 1 to length-2. With a length of 1
					// or 2 the first pass already meets step >= length-1, so the cell is queued
					// without any inner check.
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length - 1) {
							Downloader.queueX[index] = x-1;
							DefinitionReader.scratch[index] = y;
							// Each enqueue writes x and y at index, advances it with the 4096
							// wrap, and records the arriving direction. The codes are west 2, east
							// 8, south 1 and north 4.
							index = 1+index&0xfff;
							PathBuffers.directions[localX - 1][localY] = 2;
							Entry.distances[localX - 1][localY] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX-1][flagY+step] & 0x4fa40000) != 0 && reentryFlag == 0)
							break;
					}
				}
				// east
				if ((localX < (128 - length)) && (PathBuffers.directions[localX + 1][localY] == 0)
						&& ((flags[flagX+length][flagY] & 0x60e40000) == 0)
						&& ((flags[flagX+length][flagY+length-1] & 0x78240000) == 0)) {
					// localX < 128 - length keeps the whole footprint inside the local grid after
					// the move. The masks test column flagX + length, the column just beyond the
					// east edge.
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length - 1) {
							Downloader.queueX[index] = x+1;
							DefinitionReader.scratch[index] = y;
							PathBuffers.directions[localX + 1][localY] = 8;
							index = 1+index&0xfff;
							Entry.distances[localX + 1][localY] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX+length][flagY+step] & 0x78e40000) != 0 && reentryFlag == 0)
							break;
					}
				}
				// south
				if ((localY > 0) && (PathBuffers.directions[localX][localY - 1] == 0)
						&& ((flags[flagX][flagY - 1] & 0x43a40000) == 0)
						&& ((flags[flagX+length-1][flagY-1] & 0x60e40000) == 0)) {
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length - 1) {
							Downloader.queueX[index] = x;
							DefinitionReader.scratch[index] = y-1;
							index = 1+index&0xfff;
							PathBuffers.directions[localX][localY - 1] = 1;
							Entry.distances[localX][localY - 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX+step][flagY-1] & 0x63e40000) != 0 && reentryFlag == 0)
							break;
					}
				}
				// north
				if ((localY < (128 - length)) && (PathBuffers.directions[localX][localY + 1] == 0)
						&& ((flags[flagX][flagY + length] & 0x4e240000) == 0)
						&& ((flags[flagX+length-1][flagY+length] & 0x78240000) == 0)) {
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length - 1) {
							Downloader.queueX[index] = x;
							DefinitionReader.scratch[index] = y+1;
							PathBuffers.directions[localX][localY + 1] = 4;
							index = 1+index&0xfff;
							Entry.distances[localX][localY + 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX+step][flagY+length] & 0x7e240000) != 0 && reentryFlag == 0)
							break;
					}
				}
				// south-west
				if ((localX > 0) && (localY > 0)
						&& (PathBuffers.directions[localX - 1][localY - 1] == 0)
						&& ((flags[flagX-1][flagY-1] & 0x43a40000) == 0)) {
					// Diagonal walks run to step length-1 and test two edges per step, the side
					// column and the leading row. A length-1 mover is queued at once; larger
					// movers need every tile on both leading edges clear, besides the corner
					// tested above.
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length) {
							Downloader.queueX[index] = -1+x;
							DefinitionReader.scratch[index] = y-1;
							index = 1+index&0xfff;
							// Each diagonal code is the sum of its two cardinal codes: south 1 +
							// west 2 = 3, south-east 1 + 8 = 9, north-west 4 + 2 = 6, north-east 4
							// + 8 = 12.
							PathBuffers.directions[localX - 1][localY - 1] = 3;
							Entry.distances[localX - 1][localY - 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX-1][flagY+step-1] & 0x4fa40000) != 0
								|| ((flags[flagX-1+step][flagY-1] & 0x63e40000) != 0 && reentryFlag == 0))
							break;
					}
				}
				// south-east
				if ((localX < (128 - length)) && (localY > 0)
						&& (PathBuffers.directions[localX + 1][localY - 1] == 0)
						&& ((flags[flagX+length][flagY-1] & 0x60e40000) == 0)) {
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length) {
							Downloader.queueX[index] = x+1;
							DefinitionReader.scratch[index] = y-1;
							index = 1+index&0xfff;
							PathBuffers.directions[localX + 1][localY - 1] = 9;
							Entry.distances[localX + 1][localY - 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX+length][flagY-1+step] & 0x78e40000) != 0
								|| ((flags[flagX+step][flagY-1] & 0x63e40000) != 0 && reentryFlag == 0))
							break;
					}
				}
				// north-west
				if ((localX > 0) && (localY < (128 - length))
						&& (PathBuffers.directions[localX - 1][localY + 1] == 0)
						&& ((flags[flagX-1][flagY+length] & 0x4e240000) == 0)) {
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length) {
							Downloader.queueX[index] = -1+x;
							DefinitionReader.scratch[index] = y+1;
							index = 1+index&0xfff;
							PathBuffers.directions[localX - 1][localY + 1] = 6;
							Entry.distances[localX - 1][localY + 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX-1][flagY+step] & 0x4fa40000) != 0
								|| ((flags[flagX-1+step][flagY+length] & 0x7e240000) != 0 && reentryFlag == 0))
							break;
					}
				}
				// north-east
				if ((localX < (128 - length)) && (localY < (128 - length))
						&& (PathBuffers.directions[localX + 1][localY + 1] == 0)
						&& ((flags[flagX+length][flagY+length] & 0x78240000) == 0)) {
					flag = reentryFlag == 0;
					for (int step = 1;; step++) {
						if (flag && step >= length) {
							Downloader.queueX[index] = 1+x;
							DefinitionReader.scratch[index] = 1+y;
							index = 1+index&0xfff;
							PathBuffers.directions[localX + 1][localY + 1] = 12;
							Entry.distances[localX + 1][localY + 1] = preferredPreferredHeight;
							break;
						}
						flag = true;
						if ((flags[flagX+step][flagY+length] & 0x7e240000) != 0
								|| ((flags[flagX+length][flagY+step] & 0x78e40000) != 0 && reentryFlag == 0))
							break;
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ag.C("+(startX)+','+(startY)+','+(id)+','+(width)+','+(innerwidth)+','+(preferredHeight)+',' + height+','+(centerY)+','+(length)+',' + (state!= null ? "{...}" : "null")+','+ (startDirection)+','+ (skysize)+')');
		}
	}

	/**
	 * Always throws: the IllegalStateException is caught by its own handler and rethrown through
	 * ErrorWrapper, after toStringCount has counted the call.
	 */
	final public String toString() {
		try {
			toStringCount++;
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ag.toString("+')');
		}
	}

	ObjectRenderer() {
	}

	final static void renderObject(RenderBase target, int id, int z, int yOffset, int tagColour, int tileX, int renderX, int normalColour, int renderZ) {
		int reentryFlag = client.reentryFlag;
		try {
			ObjectRenderer.renderCount++;
			// The first lookup is the tile model at (tileX, yOffset, z). Its id selects the
			// definition, the low two bits of its flags give the type (0 to 3), and getKind gives
			// the rotation.
			Interactive interactive = (Interactive) PixelRenderer.getTileModel(tileX, yOffset, z);
			Interactive interactive2;
			ModelDefinition model;
			int type;
			int rotation;
			if (interactive != null) {
				model = VertexBuffer2.pool.getDefinition(id, interactive.getId(id + 5875));
				type = interactive.getFlags(21215) & 3;
				rotation = interactive.getKind(29244);
				// A definition with transformRotate set has its own model drawn instead of lines.
				if (model.transformRotate != -1) {
					RenderUtil2.drawModel(type, renderX, renderZ, model, id - 15861, target);
				} else {
					// The marker colour is tagColour for definitions with a positive interactive
					// value, and normalColour otherwise.
					int _tagColour = normalColour;
					if (model.interactive > 0) {
						_tagColour = tagColour;
					}
					// For rotations 0 and 2, type picks a vertical or horizontal line and whether
					// its start is moved by 3: type 2 shifts renderZ and type 3 shifts renderX.
					if (rotation == 0 || rotation == 2) {
						if (type == 0) {
							target.drawVerticalLine(renderZ, _tagColour, 0, renderX, 4);
						} else if (type == 1) {
							target.drawHorizontalLine(renderZ, 4, renderX, _tagColour, (byte) 127);
						} else if (type == 2) {
							target.drawVerticalLine(3 + renderZ, _tagColour, 0, renderX, 4);
						} else if (type == 3) {
							target.drawHorizontalLine(renderZ, 4, renderX + 3, _tagColour, (byte) 127);
							if (reentryFlag != 0) {
								target.drawHorizontalLine(renderZ, 4, renderX, _tagColour, (byte) 127);
							}
						}
					}
					// Rotation 3 draws a single dot at one corner, with offsets (renderX, renderZ)
					// of (0,0) for type 0, (0,3) for type 1, (3,3) for type 2 and (3,0) for type
					// 3.
					if (rotation == 3) {
						if (type == 0) {
							target.drawShape(1, renderX, 1, renderZ, _tagColour, 1);
						} else if (type == 1) {
							target.drawShape(1, renderX, 1, 3 + renderZ, _tagColour, 1);
						} else if (type == 2) {
							target.drawShape(1, 3 + renderX, 1, 3 + renderZ, _tagColour, 1);
						} else if (type == 3) {
							target.drawShape(1, 3 + renderX, 1, renderZ, _tagColour, 1);
							if (reentryFlag != 0) {
								target.drawShape(1, renderX, 1, renderZ, _tagColour, 1);
							}
						}
					}
					// Rotation 2 reaches this block after the one above, so a rotation-2 entity
					// gets two lines.
					if (rotation == 2) {
						if (type == 0) {
							target.drawHorizontalLine(renderZ, 4, renderX, _tagColour, (byte) 127);
						} else if (type == 1) {
							target.drawVerticalLine(renderZ + 3, _tagColour, 0, renderX, 4);
							if (reentryFlag != 0) {
								RenderUtil2.drawModel(type, renderX, renderZ, model, id - 15861, target);
							}
						} else if (type == 2) {
							target.drawHorizontalLine(renderZ, 4, renderX + 3, _tagColour, (byte) 125);
						} else if (type == 3) {
							target.drawVerticalLine(renderZ, _tagColour, 0, renderX, 4);
							if (reentryFlag != 0) {
								target.drawVerticalLine(renderZ + 3, _tagColour, 0, renderX, 4);
								RenderUtil2.drawModel(type, renderX, renderZ, model, id - 15861, target);
							}
						}
					}
				}
			}
			// The Class of Interactive is kept in cachedClass.
			interactive = (Interactive) EntityDecoder.findEntityAt(tileX, yOffset, z, ObjectRenderer.cachedClass != null ? ObjectRenderer.cachedClass
					: (ObjectRenderer.cachedClass = Interactive.class));
			// The second lookup goes through EntityDecoder.findEntityAt, filtered by class. Only
			// rotation 9 gets a marker here: a diagonal line whose two calls swap renderX and
			// renderX + 3, so types 0 and 2 give one diagonal and types 1 and 3 the other.
			if (interactive != null) {
				// With id 0, the id + 5875 and id ^ 0x16f3 passed in the other lookups are also
				// 5875, and id - 15861 equals -15861, so all three lookups then pass the same
				// values.
				model = VertexBuffer2.pool.getDefinition(id, interactive.getId(5875));
				type = 3 & interactive.getFlags(21215);
				rotation = interactive.getKind(29244);
				if (model.transformRotate != -1) {
					RenderUtil2.drawModel(type, renderX, renderZ, model, -15861, target);
				} else if (rotation == 9) {
					// The colours here are fixed: the second replaces the first when the
					// definition's interactive value is positive, and tagColour and normalColour
					// are ignored.
					int colour = 0xffeeeeee;
					if (model.interactive > 0) {
						colour = 0xffee0000;
					}
					if (type == 0 || type == 2) {
						target.drawLine(3 + renderX, colour, 3 + renderZ, renderZ, (byte) 120, renderX);
						if (reentryFlag != 0) {
							target.drawLine(renderX, colour, 3 + renderZ, renderZ, (byte) 89, renderX + 3);
							RenderUtil2.drawModel(type, renderX, renderZ, model, -15861, target);
						}
					} else {
						target.drawLine(renderX, colour, 3 + renderZ, renderZ, (byte) 89, renderX + 3);
						if (reentryFlag != 0) {
							RenderUtil2.drawModel(type, renderX, renderZ, model, -15861, target);
						}
					}

				}
			}
			// The third lookup draws only definitions with a model transform; it has no line
			// fallback.
			if ((interactive2 = (Interactive) SceneObjectDef.getTileEntity(tileX, yOffset, z)) != null) {
				model = VertexBuffer2.pool.getDefinition(id, interactive2.getId(id ^ 0x16f3));
				type = 3 & interactive2.getFlags(21215);
				if (model.transformRotate != -1) {
					RenderUtil2.drawModel(type, renderX, renderZ, model, -15861, target);
				}
			}
			if (id == 0) {
				return;
			}
			renderObject(null, 48, -23, -19, 69, -28, -70, -57, -124);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ag.A("+(target != null ? "{...}" : "null")+',' + (id)+','+ (z)+','+ (yOffset)+','+ (tagColour)+','+ (tileX)+',' + renderX+','+ (normalColour)+','+ (renderZ)+')');
		}
	}

	/**
	 * buffer is always cleared; owner is cleared too only when index is below -120.
	 */
	public static void reset(int index) {
		try {
			ObjectRenderer.buffer = null;
			if (index >= -120) {
				return;
			}
			ObjectRenderer.owner = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ag.B("+ (index)+')');
		}
	}

	/**
	 * Set on the first renderObject call and reused afterwards, so the class literal is resolved
	 * once.
	 */
	static Class cachedClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error that the
	 * RuntimeException handlers in this class do not catch.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	/** The socket request of the update-server connection while it is being opened (status 1 open, 2 failed; result is the Socket or the proxy text). */
	static Connection js5Request;

	/** The 256-entry recolour table client.initGame shares with ResourceCache, GeometryCache and MapRegionLoader2. */
	static short[] recolourTable;
}
