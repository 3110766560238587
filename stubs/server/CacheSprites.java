package server;

/**
 * Stand-in for the game's update server (not the game's own code): the plain sprites of the
 * sprite archive (10) that play draws, each a filled shape of one colour, in CacheEntry's sprite
 * layout (u16 frame count, u8 palette size, u24 colours, then per frame u16 left, u16 top, u16
 * width, u16 height, u16 right, u16 bottom, u8 0 and a palette index a pixel, 0 transparent).
 * <ul>
 * <li>Groups 20 to 35: the sprite sets the sprites stage waits for (ColorTable.setSpriteGroups),
 * eight frames each: 20 the health bar (frame 0 red back, 1 green front), 21 the timer bar, 26 the
 * minimap flag, 28 the minimap dots (0 item, 1 npc, 2 player, 3 friend, 4 team, 5 clan, 6 flagged,
 * 7 secondary), the others small icons.</li>
 * <li>{@link #MINIMAP_SHAPE}: the minimap component's shape, a disc; {@link #COMPASS}: the compass
 * component's sprite, a disc with a needle pointing up (north).</li>
 * </ul>
 */
final class CacheSprites {
	/** The group of the minimap component's shape. */
	static final int MINIMAP_SHAPE = 36;
	/** The group of the compass component's sprite. */
	static final int COMPASS = 37;
	/** The size of the minimap's shape, in pixels. */
	static final int MINIMAP_SIZE = 152;
	/** The size of the compass, in pixels. */
	static final int COMPASS_SIZE = 33;

	private static final int[] DOT_COLOURS = {0xff0000, 0xffff00, 0xffffff, 0x00ff00, 0x0000ff, 0xff00ff, 0xff8000, 0x00ffff};

	private CacheSprites() {
	}

	static void add(CacheArchive sprites) {
		for (int group = 20; group <= 35; group++) {
			int width = group == 20 || group == 21 ? 30 : group == 28 ? 4 : group == 26 ? 8 : 16;
			int height = group == 20 || group == 21 ? 5 : group == 28 ? 4 : group == 26 ? 12 : 16;
			CacheBuffer out = new CacheBuffer().u16(8).u8(DOT_COLOURS.length);
			for (int colour : DOT_COLOURS) {
				out.u24(colour);
			}
			for (int frame = 0; frame < 8; frame++) {
				int index = group == 20 ? (frame == 0 ? 1 : 4) : frame + 1;
				frame(out, width, height, index, group == 28);
			}
			sprites.put(group, 0, out.toArray());
		}
		CacheBuffer shape = new CacheBuffer().u16(1).u8(1).u24(0xffffff);
		frame(shape, MINIMAP_SIZE, MINIMAP_SIZE, 1, true);
		sprites.put(MINIMAP_SHAPE, 0, shape.toArray());

		CacheBuffer compass = new CacheBuffer().u16(1).u8(2).u24(0x404040).u24(0xff0000);
		compass.u16(0).u16(0).u16(COMPASS_SIZE).u16(COMPASS_SIZE).u16(0).u16(0).u8(0);
		int r = COMPASS_SIZE / 2;
		for (int y = 0; y < COMPASS_SIZE; y++) {
			for (int x = 0; x < COMPASS_SIZE; x++) {
				boolean inside = (x - r) * (x - r) + (y - r) * (y - r) <= r * r;
				boolean needle = Math.abs(x - r) <= 1 && y <= r;
				compass.u8(!inside ? 0 : needle ? 2 : 1);
			}
		}
		sprites.put(COMPASS, 0, compass.toArray());
	}

	/** One frame of width x height in the palette colour index: a box, or a disc when round. */
	private static void frame(CacheBuffer out, int width, int height, int index, boolean round) {
		out.u16(0).u16(0).u16(width).u16(height).u16(0).u16(0).u8(0);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int dx = 2 * x + 1 - width;
				int dy = 2 * y + 1 - height;
				out.u8(!round || dx * dx + dy * dy <= width * width ? index : 0);
			}
		}
	}
}
