package server;

/**
 * Stand-in for the game's update server (not the game's own code): the plain contents of the
 * archives the loading stages and play open, in the layouts the client's loaders read. All of it
 * is the project's own plain data.
 * <ul>
 * <li>Config (2): group 1 file 0, the one blended ground type (ObjectCache / TextureSlot: op 1
 * u24 colour, 0 ends); group 3 file 0, the one body kit (KitDefinition: u8 count, u16 body
 * models, u8 count, u16 head models); group 16, the setting definitions of the player variables
 * (ConfigEntry: one type byte, 0 for each of CacheBuilder.VARP_COUNT files); group 18 file 0, the
 * body layout (EquipmentLayout: u8 slot count, a u8 type per slot; {@link #BODY_SLOTS} slots of
 * type {@link #BODY_SLOT_TYPE}, an item or kit id without customisation).</li>
 * <li>Models (7): group n file 0, plain boxes ({@link CacheModels}).</li>
 * <li>Npcs (17): group id &gt;&gt;&gt; 8, file id &amp; 255, NpcType's layout; the sheep turns into the
 * white or the black sheep by CacheBuilder.SHEEP_VARP.</li>
 * <li>Items (18): likewise, NpcDefinition's opcodes (1 u16 model, 2 name, 0 ends).</li>
 * <li>Locs (20): likewise, ModelDefinition's opcodes (1 models by shape, 2 name, 30 option,
 * 0 ends).</li>
 * <li>Interfaces (3): the root interface ({@link CacheInterfaces}).</li>
 * <li>Maps (5): the map square ({@link CacheMaps}).</li>
 * <li>Sprites (10): the sprite sets, the minimap's shape and the compass ({@link CacheSprites}).</li>
 * </ul>
 * The other archives are empty (an index without groups), which the loaders take as "nothing
 * there".
 */
final class CacheContent {
	/** Config groups (ColorTable's numbers and the first commit's). */
	static final int GROUND_GROUP = 1;
	static final int KIT_GROUP = 3;
	static final int VARP_GROUP = 16;
	static final int EQUIPMENT_GROUP = 18;
	/** The body layout's slot count and the type of every slot (EquipmentLayout). */
	static final int BODY_SLOTS = CacheBuilder.BODY_SLOTS;
	static final int BODY_SLOT_TYPE = 2;
	/** The colour of the ground. */
	static final int GRASS_RGB = 0x4a7a2c;

	/** Model ids (archive 7). */
	static final int MODEL_PLAYER = 0;
	static final int MODEL_GUIDE = 1;
	static final int MODEL_SHEEP = 2;
	static final int MODEL_CRATE = 3;
	static final int MODEL_PEBBLE = 4;
	static final int MODEL_BLACK_SHEEP = 5;

	private CacheContent() {
	}

	static void fill(CacheArchive[] archives) {
		CacheArchive config = archives[2];
		config.put(GROUND_GROUP, 0, new CacheBuffer().u8(1).u24(GRASS_RGB).u8(0).toArray());
		config.put(KIT_GROUP, CacheBuilder.KIT_BODY, new CacheBuffer().u8(1).u16(MODEL_PLAYER).u8(0).toArray());
		CacheBuffer layout = new CacheBuffer().u8(BODY_SLOTS);
		for (int i = 0; i < BODY_SLOTS; i++) {
			layout.u8(BODY_SLOT_TYPE);
		}
		config.put(EQUIPMENT_GROUP, 0, layout.toArray());
		for (int id = 0; id < CacheBuilder.VARP_COUNT; id++) {
			config.put(VARP_GROUP, id, new byte[] {0});
		}
		config.compress(VARP_GROUP, CacheArchive.GZIP);

		CacheArchive models = archives[7];
		models.put(MODEL_PLAYER, 0, CacheModels.box(60, 200, 40, CacheModels.hsl(43, 5, 60)));
		models.put(MODEL_GUIDE, 0, CacheModels.box(60, 190, 40, CacheModels.hsl(8, 6, 70)));
		models.put(MODEL_SHEEP, 0, CacheModels.box(60, 70, 110, CacheModels.hsl(0, 0, 115)));
		models.put(MODEL_CRATE, 0, CacheModels.box(100, 80, 100, CacheModels.hsl(6, 4, 40)));
		models.put(MODEL_PEBBLE, 0, CacheModels.box(20, 12, 20, CacheModels.hsl(0, 0, 70)));
		models.put(MODEL_BLACK_SHEEP, 0, CacheModels.box(60, 70, 110, CacheModels.hsl(0, 0, 12)));

		int[] npcModels = {MODEL_GUIDE, MODEL_SHEEP, MODEL_SHEEP, MODEL_BLACK_SHEEP};
		for (int id = 0; id < CacheBuilder.NPC_NAMES.length; id++) {
			int[] transforms = id != CacheBuilder.NPC_SHEEP ? null
					: new int[] {CacheBuilder.NPC_WHITE_SHEEP, CacheBuilder.NPC_BLACK_SHEEP, CacheBuilder.NPC_WHITE_SHEEP};
			archives[17].put(id >>> 8, id & 255, npc(npcModels[id], CacheBuilder.NPC_NAMES[id], CacheBuilder.NPC_OPTIONS[id],
					transforms));
		}
		archives[18].put(CacheBuilder.ITEM_ID >>> 8, CacheBuilder.ITEM_ID & 255,
				new CacheBuffer().u8(1).u16(MODEL_PEBBLE).u8(2).text(CacheBuilder.ITEM_NAME).u8(0).toArray());
		archives[20].put(CacheBuilder.LOC_ID >>> 8, CacheBuilder.LOC_ID & 255,
				new CacheBuffer().u8(1).u8(1).u8(CacheMaps.LOC_SHAPE).u8(1).u16(MODEL_CRATE)
						.u8(2).text(CacheBuilder.LOC_NAME).u8(30).text(CacheBuilder.LOC_OPTION).u8(0).toArray());
		CacheSprites.add(archives[10]);
		CacheInterfaces.add(archives[3]);
		CacheMaps.add(archives[5]);
	}

	/**
	 * An npc definition in NpcType's layout: one body model, no head, the name, five option slots;
	 * with transforms, it stands as transforms[value] of CacheBuilder.SHEEP_VARP, the last one
	 * for any value without its own.
	 */
	private static byte[] npc(int model, String name, String[] options, int[] transforms) {
		CacheBuffer out = new CacheBuffer();
		out.u8(1).u16(model).u8(0);
		out.text(name);
		out.u8(1).u16(0).u8(0xff);
		out.u8(1 | 2 | 4).u8(0).u8(0);
		out.u16(65535).u16(65535).u16(65535).u16(65535);
		out.u8(0).u8(0).u16(0).u16(0);
		out.u8(0).u8(0);
		out.u16(65535).u16(transforms == null ? 65535 : CacheBuilder.SHEEP_VARP);
		out.u8(transforms == null ? 0 : transforms.length);
		for (int i = 0; transforms != null && i < transforms.length; i++) {
			out.u16(transforms[i]);
		}
		out.u8(0);
		out.u16(65535).u16(65535).u16(65535).u16(65535);
		out.u8(0).u8(0).u8(0).u8(0).u8(0).u8(255).u16(0);
		out.u16(65535).u16(65535).u16(65535);
		out.u8(options.length);
		for (String option : options) {
			out.text(option == null ? "" : option);
		}
		return out.toArray();
	}
}
