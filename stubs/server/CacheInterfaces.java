package server;

/**
 * Stand-in for the game's update server (not the game's own code): the root interface, group
 * CacheBuilder.ROOT_INTERFACE of the interfaces archive (3), one file a component, in the layout
 * ObjectDef.decode reads with the version byte 255 (the older layout, without the hover cursor,
 * parameters and eleventh handler list):
 * <pre>
 * u8 255, u8 type, u16 content type, s16 x, s16 y, u16 width, u16 height, s8 width mode,
 * s8 height mode, s8 x mode, s8 y mode, u16 parent (65535: none), u8 settings (1 clickable);
 * type 0: u16 scroll width, u16 scroll height, u8 blocks clicks;
 * type 3: s32 colour, u8 filled, u8 transparency;
 * type 4: u16 font, text, u8 line height, u8 horizontal and u8 vertical alignment, u8 shadow,
 *         s32 colour, u8 transparency;
 * type 5: s32 sprite group, u16 rotation, u8 flags, u8 transparency, u8 border, s32 shadow colour,
 *         u8 horizontal flip, u8 vertical flip, s32 colour;
 * type 6: u16 model, u8 flags (1: s16 x and y offset, u16 pitch, yaw and roll, u16 zoom follow),
 *         u16 animation (65535: none);
 * u24 option mask (bit n + 1 enables option n), u8 0 (no hot keys), name,
 * u8 option count (low four bits), the options, option text, u8 drag mode, u8 drag threshold,
 * u8 menu mode, menu text, twenty u8 0 (no handler lists), five u8 0 (no triggers).
 * </pre>
 * Component 0 is the viewport: a layer the size of its parent (width and height mode 1) with the
 * scene's content type 1337. Component 1 is a filled box with the option "Press", component 2
 * its label over it (a component of the root too: only a layer, type 0, draws its children),
 * component 3 the minimap (content type 1338, its shape the sprite
 * CacheSprites.MINIMAP_SHAPE), component 4 the compass (content type 1407, CacheSprites.COMPASS),
 * component 5 the crate's model under the button, component 6 an empty layer under the model
 * (HOLDER_COMPONENT) to open an interface in: the viewport's layer draws the scene and none of its
 * children, and the client offers no option over a layer that holds a modal interface, so the
 * holder leaves the button free. Interface CacheBuilder.SUB_INTERFACE has one component, a line
 * of text at the holder's top, to open in the root.
 */
final class CacheInterfaces {
	/** The content type the client draws the scene into (WidgetPanel.buildCount). */
	static final int VIEWPORT_CONTENT = 1337;
	/** The content types of the minimap and the compass. */
	static final int MINIMAP_CONTENT = 1338, COMPASS_CONTENT = 1407;
	/**
	 * The model component (type 6: the crate's model, for the component model commands), its
	 * size, and the pitch, yaw and zoom it is seen at.
	 */
	static final int MODEL_COMPONENT = CacheBuilder.BUTTON_COMPONENT + 4;
	static final int MODEL_SIZE = 100, MODEL_PITCH = 256, MODEL_YAW = 256, MODEL_ZOOM = 1000;
	/** The layer the open command's example opens CacheBuilder.SUB_INTERFACE in, and its size. */
	static final int HOLDER_COMPONENT = MODEL_COMPONENT + 1;
	static final int HOLDER_WIDTH = 300, HOLDER_HEIGHT = 200;

	private CacheInterfaces() {
	}

	static void add(CacheArchive interfaces) {
		int root = CacheBuilder.ROOT_INTERFACE;
		CacheBuffer viewport = header(0, VIEWPORT_CONTENT, 0, 0, 0, 0, 1, 65535, 0);
		viewport.u16(0).u16(0).u8(0);
		trailer(viewport, 0, "viewport", null);
		interfaces.put(root, CacheBuilder.VIEWPORT_COMPONENT, viewport.toArray());

		CacheBuffer button = header(3, 0, 8, 8, 90, 22, 0, 65535, 1);
		button.i32(0x5a4a30).u8(1).u8(0);
		trailer(button, 1 << 1, "button", CacheBuilder.BUTTON_OPTION);
		interfaces.put(root, CacheBuilder.BUTTON_COMPONENT, button.toArray());

		CacheBuffer label = header(4, 0, 8, 8, 90, 22, 0, 65535, 0);
		label.u16(CacheBuilder.FONT_P12).text(CacheBuilder.BUTTON_OPTION).u8(0).u8(1).u8(1).u8(1).i32(0xffffff).u8(0);
		trailer(label, 0, "label", null);
		interfaces.put(root, CacheBuilder.BUTTON_COMPONENT + 1, label.toArray());

		int size = CacheSprites.MINIMAP_SIZE;
		interfaces.put(root, CacheBuilder.BUTTON_COMPONENT + 2, sprite(MINIMAP_CONTENT, 765 - size - 8, 8, size, CacheSprites.MINIMAP_SHAPE));
		size = CacheSprites.COMPASS_SIZE;
		interfaces.put(root, CacheBuilder.BUTTON_COMPONENT + 3, sprite(COMPASS_CONTENT, 765 - CacheSprites.MINIMAP_SIZE - 8, 8, size, CacheSprites.COMPASS));

		CacheBuffer model = header(6, 0, 8, 40, MODEL_SIZE, MODEL_SIZE, 0, 65535, 0);
		model.u16(CacheContent.MODEL_CRATE).u8(1).u16(0).u16(0).u16(MODEL_PITCH).u16(MODEL_YAW).u16(0).u16(MODEL_ZOOM)
				.u16(65535);
		trailer(model, 0, "model", null);
		interfaces.put(root, MODEL_COMPONENT, model.toArray());

		CacheBuffer holder = header(0, 0, 0, 40 + MODEL_SIZE, HOLDER_WIDTH, HOLDER_HEIGHT, 0, 65535, 0);
		holder.u16(0).u16(0).u8(0);
		trailer(holder, 0, "holder", null);
		interfaces.put(root, HOLDER_COMPONENT, holder.toArray());

		CacheBuffer line = header(4, 0, 8, 8, 200, 22, 0, 65535, 0);
		line.u16(CacheBuilder.FONT_P12).text("An opened interface").u8(0).u8(0).u8(1).u8(1).i32(0xffff00).u8(0);
		trailer(line, 0, "line", null);
		interfaces.put(CacheBuilder.SUB_INTERFACE, 0, line.toArray());
	}

	/** A sprite component (type 5) of the given content type, square, at x, y. */
	private static byte[] sprite(int content, int x, int y, int size, int group) {
		CacheBuffer out = header(5, content, x, y, size, size, 0, 65535, 0);
		out.i32(group).u16(0).u8(0).u8(0).u8(0).i32(0).u8(0).u8(0).i32(0);
		trailer(out, 0, "sprite", null);
		return out.toArray();
	}

	private static CacheBuffer header(int type, int content, int x, int y, int width, int height, int sizeMode, int parent, int settings) {
		return new CacheBuffer().u8(255).u8(type).u16(content).u16(x).u16(y).u16(width).u16(height)
				.u8(sizeMode).u8(sizeMode).u8(0).u8(0).u16(parent).u8(settings);
	}

	private static void trailer(CacheBuffer out, int mask, String name, String option) {
		out.u24(mask).u8(0).text(name);
		if (option == null) {
			out.u8(0);
		} else {
			out.u8(1).text(option);
		}
		out.text("").u8(0).u8(0).u8(0).text("");
		for (int i = 0; i < 20 + 5; i++) {
			out.u8(0);
		}
	}
}
