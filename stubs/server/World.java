package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the game world (not the game's own code): the npcs it keeps, the players' places
 * kept between sessions, and the tick (600 ms) that moves them and sends every game session its
 * player and npc updates. Two npcs stand near the spawn tile: the guide, which keeps its tile,
 * and the sheep, which now and then takes a step within two tiles of its own.
 */
final class World {
	/** The tick, in milliseconds. */
	static final int TICK = 600;

	/** An npc of the world. */
	static final class Npc {
		final int index;
		final int type;
		final int homeX;
		final int homeY;
		int x;
		int y;
		/** The direction of this tick's step (RenderState3.stepPath's codes), -1 for none. */
		int step = -1;
		/** The overhead text to show with this tick's update, or null. */
		String text;

		Npc(int index, int type, int x, int y) {
			this.index = index;
			this.type = type;
			this.homeX = x;
			this.homeY = y;
			this.x = x;
			this.y = y;
		}
	}

	/** A player's place, kept while the account's session may resume. */
	static final class Place {
		int x = CacheBuilder.SPAWN_X;
		int y = CacheBuilder.SPAWN_Y;
		int plane = CacheBuilder.SPAWN_PLANE;
		/** Whether a reconnect may resume the session (false after a logout). */
		boolean resumable;
		/** The player's index in the session that a reconnect resumes. */
		int index;
	}

	static final List<Npc> npcs = new ArrayList<Npc>();
	static final Map<String, Place> places = new HashMap<String, Place>();
	static final List<GameSession> sessions = new ArrayList<GameSession>();
	private static final Random random = new Random();
	private static final int[][] NPC_STEPS = {{0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}, {-1, 0}, {-1, 1}};

	static {
		npcs.add(new Npc(1, CacheBuilder.NPC_GUIDE, CacheBuilder.SPAWN_X + 2, CacheBuilder.SPAWN_Y + 2));
		npcs.add(new Npc(2, CacheBuilder.NPC_SHEEP, CacheBuilder.SPAWN_X - 3, CacheBuilder.SPAWN_Y + 1));
	}

	private World() {
	}

	/** The place of an account (its name in lower case), made at the spawn tile the first time. */
	static synchronized Place place(String account) {
		Place place = places.get(account);
		if (place == null) {
			place = new Place();
			places.put(account, place);
		}
		return place;
	}

	static synchronized void add(GameSession session) {
		sessions.add(session);
	}

	static synchronized void remove(GameSession session) {
		sessions.remove(session);
	}

	static synchronized List<GameSession> sessions() {
		return new ArrayList<GameSession>(sessions);
	}

	/** Starts the tick. */
	static void start() {
		Thread thread = new Thread("world tick") {
			@Override
			public void run() {
				long next = System.currentTimeMillis();
				while (true) {
					next += TICK;
					tick();
					long wait = next - System.currentTimeMillis();
					if (wait > 0) {
						try {
							Thread.sleep(wait);
						} catch (InterruptedException e) {
							return;
						}
					} else {
						next = System.currentTimeMillis();
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void tick() {
		synchronized (World.class) {
			for (Npc npc : npcs) {
				npc.step = -1;
				if (npc.type == CacheBuilder.NPC_SHEEP && random.nextInt(5) == 0) {
					int direction = random.nextInt(8);
					int x = npc.x + NPC_STEPS[direction][0];
					int y = npc.y + NPC_STEPS[direction][1];
					if (Math.abs(x - npc.homeX) <= 2 && Math.abs(y - npc.homeY) <= 2) {
						npc.x = x;
						npc.y = y;
						npc.step = direction;
					}
				}
			}
		}
		for (GameSession session : sessions()) {
			session.tick();
		}
		synchronized (World.class) {
			for (Npc npc : npcs) {
				npc.text = null;
			}
		}
	}

	/** The npc with the given index, or null. */
	static Npc npc(int index) {
		for (Npc npc : npcs) {
			if (npc.index == index) {
				return npc;
			}
		}
		return null;
	}
}
