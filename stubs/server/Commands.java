package server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in servers' console (not the game's own code): each line typed on the standard input sends
 * one server message to the client in play (the last one to log in), one command for each incoming
 * type the client handles, with the values on the line; {@code help} lists them. A component
 * ({@code comp}) is given as interface:child or as the packed int. Texts take the rest of the line.
 */
final class Commands {
	/** A command that packs its values into one packet of a type. */
	private static final class Packed {
		final ServerMessages.Type type;
		final String fields;
		final String help;

		Packed(int opcode, int size, String fields, String help) {
			this.type = new ServerMessages.Type(opcode, size);
			this.fields = fields;
			this.help = help;
		}
	}

	private static final Map<String, Packed> packed = new LinkedHashMap<String, Packed>();

	static {
		add("root", 21, 2, "id:u16", "set the root interface");
		add("open", 61, 7, "parent:comp id:u16 kind:u8", "open a sub-interface in a layer component (e.g. 1:6 2 0)");
		add("varp", 17, 6, "id:u16 value:int", "set a player variable (varp 1 1 turns the sheep black, 1 0 back)");
		add("string", 84, -1, "id:u16 text:text", "set a client string");
		add("text", 82, -1, "comp:comp text:text", "set a component's text");
		add("longtext", 16, -2, "comp:comp text:text", "set a component's text (long form)");
		add("model", 80, 9, "comp:comp type:u8 id:s16 variant:u16", "set a component's model");
		add("anim", 41, 6, "comp:comp anim:s16", "set a component's animation");
		add("anim2", 46, 6, "comp:comp anim:s16", "set a component's animation (second type)");
		add("colour", 50, 6, "comp:comp colour:u16", "set a component's colour (15-bit)");
		add("hide", 59, 6, "comp:comp hidden:u16", "hide (1) or show (0) a component");
		add("rotate", 62, 10, "comp:comp x:u16 y:u16 zoom:u16", "set a component's model rotation and zoom");
		add("item", 35, 12, "comp:comp item:int amount:int", "set a component's item");
		add("offset", 79, 10, "comp:comp x:s16 y:s16 z:s16", "set a component's model offset");
		add("position", 12, 8, "comp:comp x:s16 y:s16", "move a component");
		add("scroll", 65, 6, "comp:comp scroll:u16", "scroll a component");
		add("scroll2", 72, 6, "comp:comp scroll:u16", "scroll a component (second type)");
		add("type13", 113, 6, "comp:comp value:s16", "change type 13 (the client skips it)");
		add("sprite", 25, 8, "comp:comp sprite:int", "set a component's sprite");
		add("sprite2", 109, 8, "comp:comp sprite:int", "set a component's sprite (second type)");
		add("marker", 10, 4, "x:u16 y:u16", "place the target marker");
		add("marker2", 90, 4, "x:u16 y:u16", "place the target marker (second type)");
		add("font", 95, 6, "comp:comp font:u16", "set a component's font");
		add("alpha", 102, 6, "comp:comp transparency:u16", "set a component's transparency");
		add("recolour", 73, 12, "comp:comp slot:int from:u16 to:u16", "recolour a component's model");
		add("recolour2", 132, 12, "comp:comp slot:int from:u16 to:u16", "recolour a component's model (second type)");
		add("retexture", 33, 16, "comp:comp slot:int from:int to:int", "retexture a component's model");
		add("change", 114, 6, "type:u16 key:int", "queue a state change without a value");
		add("song", 108, 4, "song:s16 volume:u8 delay:u8", "play a song (-1 stops)");
		add("jingle", 66, 3, "id:s16 volume:u8", "play a jingle");
		add("sound", 19, -1, "id:s16 loops:u8 delay:u8 volume:u16 rate:u8",
				"play a sound (rate in 256ths of the normal speed, e.g. 0 1 0 255 255)");
		add("soundfx", 18, -1, "id:s16 loops:u8 delay:u8 volume:u16 rate:u8", "play a sound effect");
		add("voice", 30, -1, "id:s16 loops:u8 delay:u8 volume:u16 rate:u8", "play a voice");
		add("camera", 74, 11, "x:u16 y:u16 height:u16 speed:u16 step:u16 jump:u8",
				"move the camera over a world tile, height above its ground; each tick by speed thousandths of the"
						+ " way left plus step (speed 100 or more, or jump 1 with it: at once), e.g. 3232 3226 1000 100 0 1");
		add("camreset", 7, 0, "", "reset the camera");
		add("camangle", 67, 7, "shift:u8 y:u16 rotY:u16 factorZ:u16", "turn the camera");
		add("camlook", 123, 10, "x:u16 y:u16 height:u16 step:u16 rate:u16",
				"turn the moved camera toward a world tile, by step plus rate thousandths of the turn left, e.g. 3235 3235 0 64 0");
		add("message", 81, -1, "text:text", "show a game message");
		add("clansettings", 129, -2, "holder:u8 owner:long update:int end:u8",
				"clan settings delta without changes (end 0)");
		add("clanremove", 76, -1, "list:u8 slot:u16 dropped:u8 end:u8", "remove member slot of a clan channel the client holds (clanchannel first; end 255)");
		add("zone", 44, -1, "index:u8 bytes:hex", "a zone message: its index and its bytes in hex (after zonebase)");
		add("zonebase", 13, 2, "x:u8 y:u8", "the zone the next zone messages address: its corner's tile in the map");
		add("friend", 78, -1, "name:word world:u16", "a friend's world (0 offline); a new name is listed silently");
		add("playeroption", 120, -1, "slot:u8 top:u8 cursor:s16 text:text",
				"a player option, slot 0-7 (top 1 above the others; cursor -1 none; no text removes it)");
		add("hint", 87, -1, "slot:u8 type:u8 index:u16 x:u16 y:u16 radius:u8 icon:u8 model:s16",
				"a hint arrow (type 0 none, 1 npc index, 2 tile x y, 10 player index; model -1 none)");
	}

	private static void add(String name, int opcode, int size, String fields, String help) {
		packed.put(name, new Packed(opcode, size, fields, help));
	}

	private Commands() {
	}

	/** Reads commands from the standard input until it ends. */
	static void start() {
		Thread thread = new Thread("commands") {
			@Override
			public void run() {
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String line; (line = reader.readLine()) != null;) {
						line = line.trim();
						if (!line.isEmpty()) {
							Commands.run(line);
						}
					}
				} catch (IOException e) {
					StandInServer.log("commands: " + e);
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Runs one command line. */
	static void run(String line) {
		String[] words = line.split("\\s+");
		String name = words[0].toLowerCase();
		if (name.equals("help")) {
			help();
			return;
		}
		List<GameSession> sessions = World.sessions();
		if (sessions.isEmpty()) {
			StandInServer.log("no client in play; " + name + " not sent");
			return;
		}
		GameSession session = sessions.get(sessions.size() - 1);
		try {
			String rest = line.length() > words[0].length() ? line.substring(words[0].length()).trim() : "";
			if (name.equals("logout")) {
				session.logout();
				StandInServer.log(session.name + ": logged out by the console");
			} else if (name.equals("say")) {
				session.say(rest);
			} else if (name.equals("npcsay")) {
				World.Npc npc = World.npc(Integer.parseInt(words[1]));
				npc.text = rest.substring(words[1].length()).trim();
			} else if (name.equals("tele")) {
				session.teleport(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
						words.length > 3 ? Integer.parseInt(words[3]) : 0);
			} else if (name.equals("region")) {
				session.sendRegion(false);
			} else if (name.equals("dynregion")) {
				session.sendRegion(true);
			} else if (name.equals("chat")) {
				// Kind 2, the sender's name, then the text's length as a smart and its bytes (each
				// byte its own code in the stand-in's Huffman table, CacheBuilder.HUFFMAN).
				byte[] text = rest.substring(words[1].length()).trim().getBytes("ISO-8859-1");
				Wire out = new Wire().u8(2).text(words[1]);
				out = text.length < 128 ? out.u8(text.length) : out.u16(text.length + 32768);
				session.send(new ServerMessages.Type(89, -1), out.bytes(text).toArray());
			} else if (name.equals("inventory")) {
				// u16 inventory, then u16 slot, int item, int amount per slot to the end.
				Wire out = new Wire().u16(Integer.parseInt(words[1]));
				if (words.length < 5 || (words.length - 2) % 3 != 0) {
					throw new IllegalArgumentException("slots go as slot item amount");
				}
				for (int i = 2; i + 2 < words.length; i += 3) {
					out.u16(Integer.parseInt(words[i])).u32(Integer.parseInt(words[i + 1])).u32(Integer.parseInt(words[i + 2]));
				}
				session.send(new ServerMessages.Type(68, -2), out.toArray());
			} else if (name.equals("grounditem")) {
				session.groundItem(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
						Integer.parseInt(words[4]));
			} else if (name.equals("reflect")) {
				Wire out = new Wire().u8(1).u32(Integer.parseInt(words[1])).u8(0).text(words[2]).text(words[3]);
				session.send(new ServerMessages.Type(117, -2), out.toArray());
			} else if (name.equals("varp") && words.length > 1 && Integer.parseInt(words[1]) >= CacheBuilder.VARP_COUNT) {
				throw new IllegalArgumentException("the cache defines player variables 0 to " + (CacheBuilder.VARP_COUNT - 1));
			} else if (name.equals("clanchannel")) {
				// u8 list, then with names the channel's record (EntryList.decode): u8 flags 2 (names),
				// long key, long stamp, label, u8, s8 mode, s8 kind, u16 count, per member its name,
				// s8 flags and u16 world (1); without names no record, and the list is dropped.
				Wire out = new Wire().u8(Integer.parseInt(words[1]));
				if (words.length > 2) {
					out.u8(2).u64(0).u64(0).text("Clan").u8(0).u8(0).u8(0).u16(words.length - 2);
					for (int i = 2; i < words.length; i++) {
						out.text(words[i]).u8(0).u16(1);
					}
				}
				session.send(new ServerMessages.Type(43, -2), out.toArray());
			} else if ((name.equals("camera") || name.equals("camlook")) && words.length > 2) {
				// The messages take tiles of the loaded map; the line gives world tiles.
				int[] base = session.mapBase();
				StringBuilder local = new StringBuilder().append(Integer.parseInt(words[1]) - base[0]).append(' ')
						.append(Integer.parseInt(words[2]) - base[1]);
				for (int i = 3; i < words.length; i++) {
					local.append(' ').append(words[i]);
				}
				session.send(packed.get(name).type, pack(packed.get(name).fields, local.toString()));
			} else if (packed.containsKey(name)) {
				Packed command = packed.get(name);
				session.send(command.type, pack(command.fields, rest));
			} else {
				StandInServer.log("unknown command " + name + "; help lists them");
				return;
			}
			StandInServer.log("sent " + name + " to " + session.name);
		} catch (RuntimeException e) {
			StandInServer.log(name + ": " + e + "; help gives its values");
		} catch (IOException e) {
			StandInServer.log(name + " not sent: " + e);
		}
	}

	/** Packs the values of a line in the forms the fields give. */
	private static byte[] pack(String fields, String values) {
		Wire out = new Wire();
		String rest = values;
		for (String field : fields.isEmpty() ? new String[0] : fields.split(" ")) {
			String form = field.substring(field.indexOf(':') + 1);
			if (form.equals("text")) {
				out.text(rest);
				rest = "";
				continue;
			}
			if (form.equals("hex")) {
				for (String pair : rest.split("\\s+")) {
					if (!pair.isEmpty()) {
						out.u8(Integer.parseInt(pair, 16));
					}
				}
				rest = "";
				continue;
			}
			int space = rest.indexOf(' ');
			String value = space < 0 ? rest : rest.substring(0, space);
			rest = space < 0 ? "" : rest.substring(space + 1).trim();
			if (value.isEmpty()) {
				throw new IllegalArgumentException("missing " + field);
			}
			if (form.equals("word")) {
				out.text(value);
			} else if (form.equals("comp")) {
				int colon = value.indexOf(':');
				out.u32(colon < 0 ? Integer.parseInt(value)
						: Integer.parseInt(value.substring(0, colon)) << 16 | Integer.parseInt(value.substring(colon + 1)));
			} else if (form.equals("u8")) {
				out.u8(Integer.parseInt(value));
			} else if (form.equals("u16") || form.equals("s16")) {
				out.u16(Integer.parseInt(value));
			} else if (form.equals("int")) {
				out.u32(Integer.parseInt(value));
			} else if (form.equals("long")) {
				out.u64(Long.parseLong(value));
			}
		}
		return out.toArray();
	}

	private static void help() {
		StringBuilder text = new StringBuilder("commands (to the client in play):\n");
		line(text, "logout", "", "end the session; the client's reconnect is refused and it logs out");
		line(text, "say", "text", "the player says text (player update, 6)");
		line(text, "npcsay", "npc text", "an npc (1 guide, 2 sheep) says text (npc update, 28)");
		line(text, "tele", "x y [plane]", "move the player (player update 6; the region 69 follows when needed)");
		line(text, "region", "", "send the static region around the player again (69)");
		line(text, "dynregion", "", "send a dynamic region of the served map's zones around the player (24)");
		line(text, "chat", "name text", "a chat message from name (89)");
		line(text, "clanchannel", "list [name ...]",
				"a clan channel (list 1 custom, 0 default) with these members, or none: the list is dropped (43)");
		line(text, "reflect", "id class field", "reflection check: ask for a static field's value (117)");
		line(text, "inventory", "id slot item amount ...", "set slots of an inventory (68)");
		line(text, "grounditem", "x y item amount", "an item (0 \"Pebble\", the only one) on a tile of the map (zone base 13, zone message 44 kind 7)");
		for (Map.Entry<String, Packed> command : packed.entrySet()) {
			line(text, command.getKey(), command.getValue().fields.replaceAll(":[a-z0-9]+", ""),
					command.getValue().help + " (" + command.getValue().type.opcode + ")");
		}
		line(text, "help", "", "this list");
		StandInServer.log(text.toString().trim());
	}

	private static void line(StringBuilder text, String name, String values, String help) {
		text.append(String.format("  %-13s %-45s %s%n", name, values, help));
	}
}
