package server;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in servers' table of the packets the client sends in the lobby and in play (not the game's
 * own code): for each opcode the size the client's packet type gives (a fixed length, -1 for a
 * size byte, -2 for a two-byte size), the name of the field that holds the type in the client,
 * and the fields in the order and form its sender writes them, so that the log can show them.
 * <p>
 * The numbers are the client's (its WidgetDefaults entries; those from 140 up are the project's
 * own, see the README). The entries of the client's table that are neither an incoming type
 * (ClassRegistry) nor sent by any code of the client are listed with their sizes only, so that
 * such a packet is logged and the stream read on; an opcode the table lacks has no size, and
 * the stand-in can't find the packet after it. A field is {@code name:form}; the forms are the client's ByteReader
 * writes: u8, u8a (plus 128), u8n (negated), u8s (128 minus), u16, u16a (low byte plus 128),
 * u16le (low byte first), u16lea (low byte first, plus 128), u16les (low byte first, 128 minus),
 * u32, u32le, text; hex takes the rest. Where a packet's senders differ (DelayedInputStream's
 * named actions), the menu action's form is given.
 */
final class ClientMessages {
	/** One packet type of the client. */
	static final class Type {
		final int opcode;
		final int size;
		final String name;
		final String[] fields;

		Type(int opcode, int size, String name, String fields) {
			this.opcode = opcode;
			this.size = size;
			this.name = name;
			this.fields = fields.isEmpty() ? new String[0] : fields.split(" ");
		}
	}

	/** The walk packets: x, y (absolute tiles) and run. */
	static final int WALK = 177;
	static final int WALK_MINIMAP = 178;

	private static final Map<Integer, Type> types = new HashMap<Integer, Type>();

	static {
		// Keep-alives and the client's reports.
		add(201, 0, "WidgetDefaults.keepAlive", "");
		add(0, 6, "ModelBuilder2.widgetDefaults (mouse click)", "time:u16le position:u32");
		add(187, -1, "SceneLoader.mouseMovePacket", "moves:hex");
		add(24, -1, "SceneLoader.readTable (key presses)", "keys:hex");
		add(14, 1, "RenderUtil.pool (focus)", "focused:u8");
		add(5, 4, "Audio.cameraPacketType (camera)", "zoomScale:u16 cameraYaw:u16");
		// The options as Context.encode writes them: the format, their count, then one byte each in
		// the saved order (Context's saved list).
		add(4, -1, "SoundSynth.filterState (client settings)", "format:u8 count:u8 toolkit:u8 renderMode:u8 brightness:u8 musicVolume:u8 effectVolume:u8"
				+ " voiceVolume:u8 ambientVolume:u8 stereoOption:u8 queueSetting:u8 windowMode:u8 displayMode:u8"
				+ " shadows:u8 db:u8 fog:u8 lighting:u8 waterDetail:u8 textures:u8 drawDistance:u8 enabled:u8"
				+ " removeRoofs:u8 groundDecorations:u8 sceneryDetail:u8 shadowMode:u8 detailLevel:u8 qualityLevel:u8"
				+ " kernelSize:u8 glowBlend:u8 noiseLevel:u8 options:u8 displayOption:u8 palette:u8 lookup:u8"
				+ " modeSetting:u8 levelSetting:u8 countSetting:u8 detailSetting:u8 primaryOption:u8 secondaryOption:u8"
				+ " setCount:u8 outlineMode:u8 detail:u8 primaryStore:u8 secondaryStore:u8 routeMode:u8 summitRange:u8"
				+ " waveValue:u8 uplandRange:u8 fjordValue:u8 uiScale:u8 fontStyle:u8 widthHint:u8 xOffset:u8"
				+ " nameColor:u8 keyBinding:u8 gammaLevel:u8 rowHeight:u8 menuBar:u8 volume:u8 yLimit:u8 invertY:u8"
				+ " zoomLevel:u8 useTrail:u8");
		add(59, -1, "IdleInputStream.defaultFilter (report)", "report:hex");
		add(26, 4, "TerrainModel.widgetDefaults (display)", "display:u32le");
		add(206, 4, "PacketTypes.displayUpdate", "value:u32");
		add(205, 0, "PacketTypes.regionLoaded", "");
		add(185, 4, "SceneCoords.loadedPacket", "value:u32");
		add(179, 0, "Entry.defaultKind", "");
		add(186, 2, "ActorPool.lookupResultPacket", "result:u16");
		add(28, 2, "TileRenderer3.tileCache", "value:u16");
		add(171, 2, "TrackRequest.packet", "track:u16le");
		// Walking.
		add(WALK, 5, "WalkRequest.scenePacket", "x:u16 y:u16 run:u8");
		add(WALK_MINIMAP, 18, "WalkRequest.minimapPacket",
				"x:u16 y:u16 run:u8 a:u8 b:u8 angle:u16 c:u8 zoom:u8 scale:u8 d:u8 fineX:u16 fineY:u16 e:u8");
		// Menu actions on npcs.
		add(149, 3, "ActionPackets.npcAction50Packet", "npc:u16a run:u8s");
		add(150, 3, "NpcAction45.packet", "npc:u16lea run:u8");
		add(153, 9, "NpcAction13.packet", "slot:u16a npc:u16le run:u8a component:u16le item:u16a");
		add(160, 2, "NpcAction1009.packet (examine)", "type:u16");
		add(161, 3, "ActionPackets.npcAction20Packet", "npc:u16 run:u8n");
		add(162, 3, "NpcAction58.packet", "npc:u16a run:u8s");
		add(167, 3, "NpcAction22.packet", "run:u8a npc:u16lea");
		// Menu actions on players.
		add(145, 3, "PlayerAction44.packet", "player:u16a run:u8s");
		add(152, 3, "PlayerAction59.packet", "run:u8n player:u16a");
		add(157, 3, "PlayerAction46.packet", "player:u16a run:u8s");
		add(159, 3, "PlayerAction2.packet", "player:u16a run:u8n");
		add(169, 3, "ProgressTracker.playerAction15Packet", "player:u16lea run:u8n");
		add(172, 3, "ActionPackets.playerAction21Packet", "player:u16a run:u8");
		add(9, 3, "ProgressTracker.timerCache", "player:u16a run:u8");
		add(19, 3, "ModelBuilder4.sharedStore", "player:u16le run:u8n");
		add(57, 3, "SpriteSession.stateTable", "run:u8n player:u16");
		add(79, 3, "ActionQueue.primaryBuffer", "id:u16 run:u8n");
		add(46, 3, "CameraInterpolator.heightCache", "player:u16 value:u8");
		add(2, 3, "AffineMatrix.scratchBounds", "player:u16 run:u8s");
		add(198, 3, "Animator2.requestType", "player:u16 run:u8s");
		add(147, 9, "UseAction.packet", "run:u8 component:u16le slot:u16 target:u16le item:u16lea");
		// Menu actions on locations and ground items.
		add(143, 13, "ObjectAction4.packet",
				"y:u16lea x:u16 component:u16le run:u8s loc:u16a slot:u16lea item:u16lea");
		add(148, 7, "ActionPackets.objectAction53Packet", "loc:u16 x:u16 run:u8s y:u16le");
		add(156, 7, "ObjectAction1008.packet (examine)", "x:u16 run:u8n loc:u16le y:u16a");
		add(165, 7, "ObjectAction60.packet", "y:u16 run:u8n x:u16le loc:u16");
		add(166, 7, "ObjectAction25.packet", "loc:u16lea y:u16le x:u16a run:u8s");
		add(36, 7, "GlBuffer.mappedPool", "run:u8s x:u16lea y:u16a loc:u16a");
		add(142, 7, "TileAction11.packet", "id:u16le y:u16a x:u16le run:u8a");
		add(144, 10, "TileAction3.packet", "component:u16le item:u16a slot:u16lea y:u16lea x:u16lea");
		add(151, 4, "TileAction9.packet", "x:u16le y:u16lea");
		add(154, 13, "TileAction49.packet",
				"y:u16a slot:u16lea id:u16lea item:u16le component:u16les run:u8n x:u16");
		add(155, 7, "TileAction51.packet", "run:u8s x:u16a y:u16le id:u16le");
		add(158, 7, "TileAction23.packet", "id:u16 y:u16le run:u8n x:u16a");
		add(163, 7, "TileAction18.packet", "x:u16 y:u16 id:u16lea run:u8s");
		add(168, 7, "TileAction12.packet", "run:u8a x:u16le id:u16a y:u16");
		// Interfaces.
		add(141, 2, "Action1012.packet", "id:u16");
		add(146, 2, "Action1003.packet", "id:u16");
		add(140, 6, "DragStart.packet", "component:u32 slot:u16");
		add(164, 6, "WidgetActions.packet", "component:u32 child:u16");
		add(197, 12, "Model2.packetType", "a:u16 b:u16a c:u16lea d:u16lea e:u16le f:u16lea");
		add(173, 8, "GraphicsHelper.textureCache (option 1)", "component:u32 item:u16lea slot:u16le");
		add(13, 8, "SceneEffects.cache (option 2)", "component:u32 item:u16lea slot:u16le");
		add(62, 8, "ConfigDefinition.cacheA (option 3)", "component:u32 item:u16lea slot:u16le");
		add(15, 8, "NodeList.cache (option 4)", "component:u32 item:u16lea slot:u16le");
		add(176, 8, "ClientPackets.objectOption5", "component:u32 item:u16lea slot:u16le");
		add(63, 8, "ModelLoader.models (option 6)", "component:u32 item:u16lea slot:u16le");
		add(175, 8, "ClientPackets.objectOption7", "component:u32 item:u16lea slot:u16le");
		add(51, 8, "HuffmanCodec.entryCache (option 8)", "component:u32 item:u16lea slot:u16le");
		add(44, 8, "ModelHandle.objectPool (option 9)", "component:u32 item:u16lea slot:u16le");
		add(174, 8, "ClientPackets.objectOption10", "component:u32 item:u16lea slot:u16le");
		// Chat, names and the clan.
		add(202, -1, "OutgoingOpcodes.stringPacket", "value:u8 name:text");
		add(203, -1, "OutgoingOpcodes.removeEntry", "name:text");
		add(204, -1, "OutgoingOpcodes.addName", "name:text enabled:u8");
		add(69, -1, "GlyphFont.cachedState", "custom:u8 index:u16 name:text");
		add(10, -1, "GlTexture3.textureCache", "name:text");
		// Outgoing entries of the client's table that no code of the client sends: only their
		// sizes are known, so their bytes are logged as they come.
		int[][] sizes = {{3, 1}, {6, 7}, {11, 0}, {12, -1}, {27, 4}, {29, 2}, {31, 3}, {35, 7}, {37, 7}, {43, 7}, {45, 0},
				{47, 12}, {48, 5}, {49, 7}, {52, 16}, {53, 4}, {54, 2}, {58, -1}, {67, -1}, {68, 3}, {70, -1}, {75, 4},
				{78, 3}, {80, 11}, {84, -1}, {85, 1}, {88, -1}, {89, 15}, {90, 3}, {94, 7}, {98, 1}, {100, -2}, {125, 5},
				{130, 6}};
		for (int[] size : sizes) {
			add(size[0], size[1], "no sender in the client", "bytes:hex");
		}
	}

	private static void add(int opcode, int size, String name, String fields) {
		if (types.put(opcode, new Type(opcode, size, name, fields)) != null) {
			throw new IllegalStateException("opcode " + opcode + " twice");
		}
	}

	/** The type of an opcode, or null when the client has none. */
	static Type get(int opcode) {
		return types.get(opcode);
	}

	/** The fields of a packet's payload as name=value pairs, read in the forms its sender writes. */
	static String describe(Type type, byte[] payload) {
		Wire in = new Wire(payload);
		StringBuilder text = new StringBuilder();
		try {
			for (String field : type.fields) {
				int colon = field.indexOf(':');
				String form = field.substring(colon + 1);
				text.append(text.length() == 0 ? "" : " ").append(field, 0, colon).append('=');
				if (form.equals("hex")) {
					text.append(Wire.hex(payload, in.position, payload.length - in.position));
					in.position = payload.length;
				} else if (form.equals("text")) {
					text.append('"').append(in.readText()).append('"');
				} else {
					text.append(read(in, form));
				}
			}
			if (in.position != payload.length) {
				text.append(" (").append(payload.length - in.position).append(" bytes more: ")
						.append(Wire.hex(payload, in.position, payload.length - in.position)).append(')');
			}
		} catch (RuntimeException e) {
			text.append(" (payload ends early: ").append(Wire.hex(payload, 0, payload.length)).append(')');
		}
		return text.toString();
	}

	/** Reads one number in a form of the table. */
	static int read(Wire in, String form) {
		if (form.equals("u8")) {
			return in.readU8();
		} else if (form.equals("u8a")) {
			return in.readU8() - 128 & 0xff;
		} else if (form.equals("u8n")) {
			return -in.readU8() & 0xff;
		} else if (form.equals("u8s")) {
			return 128 - in.readU8() & 0xff;
		} else if (form.equals("u16")) {
			return in.readU16();
		} else if (form.equals("u16a")) {
			int high = in.readU8();
			return high << 8 | in.readU8() - 128 & 0xff;
		} else if (form.equals("u16le")) {
			int low = in.readU8();
			return in.readU8() << 8 | low;
		} else if (form.equals("u16lea")) {
			int low = in.readU8() - 128 & 0xff;
			return in.readU8() << 8 | low;
		} else if (form.equals("u16les")) {
			int low = 128 - in.readU8() & 0xff;
			return in.readU8() << 8 | low;
		} else if (form.equals("u32")) {
			return in.readU32();
		} else if (form.equals("u32le")) {
			int value = 0;
			for (int i = 0; i < 4; i++) {
				value |= in.readU8() << 8 * i;
			}
			return value;
		}
		throw new IllegalArgumentException(form);
	}
}
