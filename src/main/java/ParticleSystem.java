/*
 * Keeps one emitter's particles in step with its drawn model. The constructor takes the emitter
 * settings and face. updateSnapshot refreshes the face corners and centre after each placing.
 * spawnParticles turns elapsed cycles into new particles at the settings' rate, and tickParticles
 * moves, tests and counts them. A new particle reuses the last one in the shared
 * TileRenderer.recycled ring when there is one, else it is made new; both ways hand it this
 * system. One static Random feeds every system's draws and also the machine id that writeInfo
 * writes into the login block.
 */
import java.io.IOException;
import java.util.Random;

/**
 * One emitter of a drawn model as its particle node (ScrollableNode) keeps it: the model's emitter
 * (a ParticleSprite, whose face MeshModel places each time the model is drawn), the emitter
 * settings (ComponentLayout) and the emitter's particles. The node spawns particles through it
 * and ticks them; a paused emitter spawns nothing more, and the node drops it once its particles
 * are gone.
 *
 * Settings as the emitter uses them: the spawn rate is firstParam to secondParam particles per 64
 * cycles; a particle starts on the emitter face, heading along the face normal turned by
 * offsetX16 to offsetY16 about x and halfWidth to mode16 about z, with a speed (energy) of baseY
 * to baseEnd, a life of paddingX to sizePercent cycles, an ARGB colour between the start and end
 * colours channel by channel, a size of startValue to widthEnd, and the texture priority (-1 for
 * none); extra particles come at once when the node starts.
 */
final class ParticleSystem extends Node {

	/** Ticks the scene handlers count (TextureData). */
	static int ticks;

	/**
	 * One generator for all spawn draws and for a new machine id, so their order depends on call
	 * order.
	 */
	private static final Random random = new Random();

	/** The model's emitter this system follows. */
	ParticleSprite template;
	/** The particle node the system belongs to. */
	ScrollableNode source;
	/** The emitter settings. */
	ComponentLayout emitterSettings;
	/** A paused system spawns no particles; ScrollableNode sets it when its emitter is not drawn. */
	boolean paused;
	/** Particles of this system still alive after the last tick or spawn. */
	int activeCount;
	/** The particles of this system. */
	NodeList particlePool = new NodeList();
	/** The emitter face and its centre as of the last placing of the model. */
	Snapshot currentSnapshot = new Snapshot();

	/**
	 * Time of the last tick; it starts at the construction time, and tickParticles measures
	 * elapsed cycles from it.
	 */
	private long lastTick;
	/**
	 * Rate times cycles, accumulated; every 64 buys one particle and the remainder carries over.
	 */
	private int spawnCredit;
	/**
	 * Running spawn number handed to each new particle; this class never resets it.
	 */
	private int spawnCount;

	ParticleSystem(RenderBase base, ParticleSprite template, ScrollableNode source, long time) {
		this.template = template;
		this.source = source;
		// The settings may be null, and spawnParticles then does nothing.
		this.emitterSettings = template.findModel(88);
		this.lastTick = time;
		// Takes the face at once, so the first spawn has corners to place on.
		updateSnapshot(-12231);
	}

	/**
	 * Takes the emitter face where MeshModel.applyState last placed it: into the emitter the
	 * template was copied from when it has one, else into the template. The guard is unused.
	 */
	final void updateSnapshot(int guard) {
		// The fields map to corners in order: sizeA, cursorX, cursorY for a; width, height, depth
		// for b; offsetY, offsetZ, sceneCount for c.
		ParticleSprite placed = template.next != null ? template.next : template;
		Snapshot snapshot = currentSnapshot;
		snapshot.ax = placed.sizeA;
		snapshot.ay = placed.cursorX;
		snapshot.az = placed.cursorY;
		snapshot.bx = placed.width;
		snapshot.by = placed.height;
		snapshot.bz = placed.depth;
		snapshot.cx = placed.offsetY;
		snapshot.cy = placed.offsetZ;
		snapshot.cz = placed.sceneCount;
		// The centre is the integer mean, truncated toward zero; for example, x corners 0, 3 and 4
		// give 7 / 3 = 2.
		snapshot.x = (snapshot.ax + snapshot.bx + snapshot.cx) / 3;
		snapshot.y = (snapshot.ay + snapshot.by + snapshot.cy) / 3;
		snapshot.z = (snapshot.az + snapshot.bz + snapshot.cz) / 3;
	}

	/**
	 * Spawns the particles that elapsed cycles give at the emitter's rate; the part of a particle
	 * left over carries to the next call. active becomes each new particle's scaled flag. The
	 * guard is unused.
	 */
	final void spawnParticles(int elapsed, boolean active, byte guard, RenderBase base, long now) {
		if (paused || emitterSettings == null || elapsed <= 0) {
			return;
		}
		ComponentLayout settings = emitterSettings;
		// The rate is drawn again on each call; for example, rate 10 over 20 cycles adds 200
		// credit, which spawns 3 particles and leaves 8.
		spawnCredit += elapsed * between(settings.firstParam, settings.secondParam);
		// A loop rather than one division, so each particle gets its own random draws.
		while (spawnCredit >= 64) {
			spawnCredit -= 64;
			spawn(settings, active);
		}
	}

	/** Places one new particle on the emitter face. */
	private final void spawn(ComponentLayout settings, boolean active) {
		Snapshot face = currentSnapshot;
		// A uniform point of the triangle: a point of the parallelogram folded back into it.
		int u = random.nextInt(65536);
		int v = random.nextInt(65536);
		// When u + v passes 65536 (1.0), mirroring both brings the point back inside; for example,
		// u 50000 and v 30000 become 15536 and 35536.
		if (u + v > 65536) {
			u = 65536 - u;
			v = 65536 - v;
		}
		// Long products keep an edge times 65536 from overflowing int; the shift by 16 scales the
		// result back.
		int x = face.ax + (int) ((long) (face.bx - face.ax) * u + (long) (face.cx - face.ax) * v >> 16);
		int y = face.ay + (int) ((long) (face.by - face.ay) * u + (long) (face.cy - face.ay) * v >> 16);
		int z = face.az + (int) ((long) (face.bz - face.az) * u + (long) (face.cz - face.az) * v >> 16);
		// The face normal, scaled to the largest short.
		long ex = face.bx - face.ax;
		long ey = face.by - face.ay;
		long ez = face.bz - face.az;
		long fx = face.cx - face.ax;
		long fy = face.cy - face.ay;
		long fz = face.cz - face.az;
		// Cross product of edges a to b and a to c; its sign follows the corner order.
		double nx = ey * fz - ez * fy;
		double ny = ez * fx - ex * fz;
		double nz = ex * fy - ey * fx;
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// A face of zero area keeps this default heading of (0, -32767, 0).
		int vx = 0;
		int vy = -32767;
		int vz = 0;
		if (length > 0.0) {
			vx = (int) (nx * 32767.0 / length);
			vy = (int) (ny * 32767.0 / length);
			vz = (int) (nz * 32767.0 / length);
		}
		// The mask keeps the angle in 0 to 16383; 0 skips the turn.
		int aboutX = between(settings.offsetX16, settings.offsetY16) & 0x3fff;
		if (aboutX != 0) {
			int sin = TrigTables.sinTable[aboutX];
			int cos = TrigTables.cosTable[aboutX];
			// The shift by 14 undoes the scale of the table values; turnedY holds the result so
			// that vz is computed from the old vy.
			int turnedY = vy * cos - vz * sin >> 14;
			vz = vy * sin + vz * cos >> 14;
			vy = turnedY;
		}
		int aboutZ = between(settings.halfWidth, settings.mode16) & 0x3fff;
		if (aboutZ != 0) {
			int sin = TrigTables.sinTable[aboutZ];
			int cos = TrigTables.cosTable[aboutZ];
			int turnedX = vx * cos - vy * sin >> 14;
			vy = vx * sin + vy * cos >> 14;
			vx = turnedX;
		}
		int energy = between(settings.baseY, settings.baseEnd);
		// Life is at least 1, even when both bounds are 0 or below.
		int life = Math.max(1, between(settings.paddingX, settings.sizePercent));
		// Each channel starts at its start byte and spans the distance to its end byte
		// (ComponentLayout.computeMetrics): blue, green, red, then alpha.
		int color = between(settings.borderLeft, settings.borderLeft + settings.innerWidth)
				| between(settings.borderTop, settings.borderTop + settings.outerWidth) << 8
				| between(settings.innerLeft, settings.innerLeft + settings.contentWidth) << 16
				| between(settings.startTop, settings.startTop + settings.innerHeight) << 24;
		// Colour and size are drawn on their own, with no link between them.
		int size = between(settings.startValue, settings.widthEnd);
		// A recycled particle is used first; it gets the same arguments a new one would.
		Particle reused = takeRecycled();
		if (reused != null) {
			reused.initialize(this, x, y, z, vx, vy, vz, energy, life, color, size, spawnCount, false, active);
		} else {
			new Particle(this, x, y, z, vx, vy, vz, energy, life, color, size, spawnCount, false, active);
		}
		// Both counters rise with each spawn; tickParticles recounts activeCount.
		spawnCount++;
		activeCount++;
	}

	/** The last particle released to TileRenderer.recycled, taken off the ring; null when none. */
	private static Particle takeRecycled() {
		// Minus binds tighter than &, so this is (recycleIndex - 1) & 1023, one step back round a
		// 1024-slot ring; index 0 gives 1023.
		int index = Rasterizer.recycleIndex - 1 & 1023;
		Particle particle = TileRenderer.recycled[index];
		if (particle == null) {
			return null;
		}
		// Clearing the slot and moving the index back makes this the next slot released into.
		TileRenderer.recycled[index] = null;
		Rasterizer.recycleIndex = index;
		return particle;
	}

	/** A value from low to high, either way round. */
	private static int between(int low, int high) {
		if (high < low) {
			int swap = low;
			low = high;
			high = swap;
		}
		// 1L makes the width a long, so high - low + 1 cannot overflow; between(5, 2) swaps the
		// bounds and gives 2, 3, 4 or 5.
		return low + (int) (random.nextDouble() * (1L + high - low));
	}

	/**
	 * Moves every particle on by the cycles since the last tick, releasing those whose life is
	 * over, and has each survivor test its collisions and join the node's draw list. The guard is
	 * unused.
	 */
	final void tickParticles(long time, byte guard, RenderBase base) {
		// Two ticks at the same time give elapsed 0.
		int elapsed = (int) (time - lastTick);
		lastTick = time;
		int alive = 0;
		// A particle whose previous link is null after update has left the list, so it skips the
		// collision test and is not counted.
		for (Particle particle = (Particle) particlePool.takeLast((byte) 45); particle != null; particle = (Particle) particlePool.nextCursor(0)) {
			particle.update(time, elapsed);
			if (particle.previous != null) {
				particle.checkCollision(base, time);
			}
			if (particle.previous != null) {
				alive++;
			}
		}
		// Only particles still linked after this tick count.
		activeCount = alive;
	}

	/**
	 * Writes the machine id, the length bytes of the id file (client.uidStore), into the login
	 * block. A missing or short file gets a new random id, which is stored when the file can be
	 * written. The length is 24.
	 */
	static final void writeInfo(ByteReader stream, int length) {
		byte[] id = new byte[length];
		boolean read = false;
		if (client.uidStore != null) {
			try {
				// A file shorter than length counts as missing, and a whole new id replaces it.
				if (client.uidStore.length((byte) 0) >= length) {
					client.uidStore.seek(0, 0);
					client.uidStore.readFully(length, 0, id, true);
					read = true;
				}
			} catch (IOException ex) {
				// A read that fails part way drops the partial bytes and makes a new id.
				read = false;
			}
		}
		if (!read) {
			random.nextBytes(id);
			if (client.uidStore != null) {
				try {
					client.uidStore.seek(0, 0);
					client.uidStore.write(id, (byte) 0, length, 0);
				} catch (IOException ex) {
					// The id still goes out; it is made again next time.
				}
			}
		}
		// Either way, exactly length bytes are written.
		stream.writeBytes(id, length, 0, true);
	}

	/** The emitter face (three corners) and its centre (x, y, z). */
	static final class Snapshot {
		int ax;
		int ay;
		int az;
		int bx;
		int by;
		int bz;
		int cx;
		int cy;
		int cz;
		int x;
		int y;
		int z;
	}
}
