/*
 * Two unrelated services. walkTo runs the route search for the local player into two shared
 * 100-entry buffers and, when the route has points, copies its last point into DestinationX and
 * DestinationY for the flag. walkToLocation unpacks a location serial into the shape, footprint
 * and open sides that walkTo needs. readAll asks AWT's default screen for its display modes and
 * wraps each one in a ProfileLevel6, falling back to an empty list when no screen can be asked.
 */
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

/**
 * The local player's walk to what a menu action targets (the walk packet itself goes out
 * beside it: the route shows as the destination flag), and the list of the screen's full-screen
 * display modes.
 */
final class PacketOpcode2 {

	/** Route points the search writes: local tile x, and local tile y in step. */
	private static final int[] routeX = new int[100];
	/**
	 * Shared by every call, so route searches must not overlap; a route stays readable only until
	 * the next search.
	 */
	private static final int[] routeY = new int[100];

	/**
	 * Searches a route for the local player on its plane's collision map to the target at local
	 * tile (targetX, targetY) and shows its end with the destination flag. shape is the target's
	 * kind as ObjectRenderer.findPath tests it: -4 the tile itself, -3 and -2 an area sizeX by sizeY
	 * tiles (accessFlags blocking sides for -2), 0 to 3 a wall and larger a decoration turned by
	 * rotation. With nearest set, the reachable tile closest to the target is taken when the target
	 * can't be reached. Returns false when no route ends at or beside the target.
	 */
	static final boolean walkTo(int shape, int targetX, int sizeX, int sizeY, int accessFlags, boolean nearest,
			int rotation, int targetY, boolean showFlag) {
		SceneEntity player = PlayerState.localPlayer;
		// The local player must exist, since its fields are read here. count is how many points
		// the search wrote into routeX and routeY, and a negative count means no route.
		int count = RenderState3.findRoute(shape, targetX, 0, routeX, targetY, nearest, rotation, player.modelFlags[0],
				player.modelTimes[0], PlaneMaps.maps[player.plane], sizeX, accessFlags, routeY, player.getSize(-12840),
				sizeY);
		if (count < 0) {
			return false;
		}
		// A route of zero points succeeds but leaves the flag as it was; otherwise the last point
		// becomes the flag. Example: count 3 puts the flag at routeX[2], routeY[2].
		if (showFlag && count > 0) {
			DestinationX.value = routeX[count - 1];
			DestinationY.value = routeY[count - 1];
		}
		return true;
	}

	/**
	 * Walks the local player to the location a menu entry's serial names at local tile (x, y), as
	 * FrameState.packKey packs it: kind in bits 14 to 19, rotation in bits 20 and 21, the id in the
	 * upper word. Walls (kinds 0 to 3 and 9) and wall decorations (4 to 8) are reached beside their
	 * side; other locations anywhere along their footprint, turned by the rotation, on the sides
	 * their definition leaves open. The guard is unused.
	 */
	static final boolean walkToLocation(long serial, int x, int y, int guard) {
		// Kind is five bits from bit 14 and rotation two bits from bit 20. Example: serial
		// 0x124000 gives kind 9 and rotation 1.
		int kind = (int) (serial >> 14) & 0x1f;
		int rotation = (int) (serial >> 20) & 0x3;
		// Kinds below 10 go straight to walkTo as the shape, with their rotation and no area size.
		if (kind < 10) {
			return walkTo(kind, x, 0, 0, 0, true, rotation, y, true);
		}
		// Other kinds need the definition for their size and open sides; the id is the upper word
		// with its sign bit masked off.
		ModelDefinition definition = VertexBuffer2.pool.get(0, (int) (serial >>> 32) & 0x7fffffff);
		int sizeX = definition.width;
		int sizeY = definition.length;
		// Odd rotations turn the footprint a quarter and swap width and length, so 2 by 3 at
		// rotation 1 becomes 3 by 2.
		if ((rotation & 1) == 1) {
			sizeX = definition.length;
			sizeY = definition.width;
		}
		// The four side bits turn with the location.
		int access = definition.accessFlags;
		if (rotation != 0) {
			// Rotates the four side bits left by rotation: 0b0011 at rotation 1 gives 0b0110, and
			// 0b1000 wraps to 0b0001.
			access = (access << rotation & 0xf) + (access >> 4 - rotation);
		}
		// Shape -1 with the turned size and sides; rotation is 0 because the turn is already
		// applied.
		return walkTo(-1, x, sizeX, sizeY, access, true, 0, y, true);
	}

	/**
	 * The display modes the default screen can be switched to: width, height and colour depth (0
	 * where the screen doesn't tell), read through AWT. The platform and guard are unused.
	 */
	static final ProfileLevel6[] readAll(Platform platform, int guard) {
		DisplayMode[] modes;
		try {
			GraphicsDevice screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
			modes = screen.getDisplayModes();
		} catch (Exception e) {
			// headless, or no screen to ask
			modes = new DisplayMode[0];
		}
		// One ProfileLevel6 per mode, in the order AWT returned them.
		ProfileLevel6[] list = new ProfileLevel6[modes.length];
		for (int index = 0; index < modes.length; index++) {
			ProfileLevel6 mode = new ProfileLevel6();
			mode.width = modes[index].getWidth();
			mode.height = modes[index].getHeight();
			int depth = modes[index].getBitDepth();
			// BIT_DEPTH_MULTI marks a mode that allows several depths, and it is reported as 0.
			mode.priority = depth == DisplayMode.BIT_DEPTH_MULTI ? 0 : depth;
			list[index] = mode;
		}
		return list;
	}
}
