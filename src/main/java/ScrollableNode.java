/**
 * Keeps a group of particle systems and attachment entries for one owner, with timing. sync
 * matches live systems and attachments against the current sprite and attachment arrays. update
 * advances them by elapsed time, and tears everything down when no sync has come for over 750 ms.
 * process ticks the systems, and collectSlots gathers particles into root. Nodes that are torn
 * down go into a ring of spares at AdSettings.writeIndex, and obtain takes from
 * ComponentBase.readIndex before allocating a new one.
 */
final class ScrollableNode extends Node {
	private boolean idle = false;
	/**
	 * Scratch marks shared by every instance, one per sprite index; syncSlots clears and refills
	 * them on each call.
	 */
	private static boolean[] slotUsed = new boolean[32];
	private static boolean[] flags = new boolean[8];
	boolean dead = false;
	int counter = 0;
	Particle[] slots;
	/**
	 * Time of the last sync; update measures the 750 ms timeout from it.
	 */
	private long lastTime;
	private NodeList queue = new NodeList();
	/**
	 * Time of the last update; the gap to the next update is the elapsed time each system advances
	 * by.
	 */
	private long time;
	Deque list = new Deque();
	/**
	 * Number of systems in queue; syncSlots stops adding new ones at 32.
	 */
	private int count = 0;
	Model2 root;
	/**
	 * Number of entries in list; syncAttachments stops adding new ones at 8.
	 */
	private int size;

	/**
	 * Each existing system whose template is a sprite, or that sprite's next, is kept and resumed,
	 * and marks that sprite's index. Unless retain is set, unmatched systems are removed when they
	 * have no active particles and are paused otherwise. A new system is then made for each
	 * unmarked sprite.
	 */
	private final void syncSlots(RenderBase base, ParticleSprite[] sprites, boolean retain) {
		int i;
		for (i = 0; i < 32; i++) {
			ScrollableNode.slotUsed[i] = false;
		}

		ParticleSystem system = (ParticleSystem) this.queue.takeLast((byte) 45);

		nextSystem:
		while (system != null) {
			if (sprites != null) {
				for (int j = 0; j < sprites.length; j++) {
					if ((system.template == sprites[j]) || (system.template == sprites[j].next)) {
						ScrollableNode.slotUsed[j] = true;
						system.updateSnapshot(-12231);
						system.paused = false;
						// Advances here because the labelled continue skips the advance at the
						// bottom of the loop.
						system = (ParticleSystem) this.queue.nextCursor(0);
						continue nextSystem;
					}
				}
			}

			if (!retain) {
				if (system.activeCount == 0) {
					system.unlink(30305);
					this.count--;
				} else {
					system.paused = true;
				}
			}

			system = (ParticleSystem) this.queue.nextCursor(0);
		}

		if (sprites != null) {
			for (i = 0; i < sprites.length; i++) {
				// Stops at sprite index 32 or at 32 systems, whichever comes first.
				if ((32 == i) || (32 == this.count)) {
					break;
				}

				if (!ScrollableNode.slotUsed[i]) {
					ParticleSystem created = new ParticleSystem(base, sprites[i], this, this.lastTime);
					this.queue.insertFirst((byte) 31, created);
					this.count++;
					ScrollableNode.slotUsed[i] = true;
				}
			}
		}
	}

	private final void syncAttachments(Attachment[] models, boolean flag) {
		ListNodeEntry entry;
		for (int i = 0; i < 8; i++) {
			flags[i] = false;
		}

		entry = (ListNodeEntry) this.list.popLast((byte) -86);

		nextEntry:
		while (entry != null) {
			if (models != null) {
				for (int i = 0; i < models.length; i++) {
					if ((entry.source == models[i]) || (entry.source == models[i].linked)) {
						flags[i] = true;
						entry.refresh(12524);
						entry = (ListNodeEntry) this.list.advanceCursor(-76);
						continue nextEntry;
					}
				}
			}

			if (!flag) {
				entry.unlink((byte) 92);
				this.size--;
				// An entry that also joined the shared registry leaves it too, keeping
				// GameState.registeredCount in step.
				if (entry.hasPrev((byte) -121)) {
					entry.unlinkSecondary(1);
					GameState.registeredCount--;
				}
			}

			entry = (ListNodeEntry) this.list.advanceCursor(-76);
		}

		if (models != null) {
			int i = 0;

			// Adds entries for unmatched models, stopping at model index 8 or 8 entries.
			while (i < models.length && (8 != i) && (this.size != 8)) {
				if (!flags[i]) {
					ListNodeEntry entry2 = null;
					// Only models whose config yOffset is 1 are registered, and only while fewer
					// than 32 are registered overall; the others get an unregistered entry.
					if (models[i].getConfig(84).yOffset == 1 && GameState.registeredCount < 32) {
						entry2 = new ListNodeEntry(models[i], this);
						StreamHolder.registry.insertNode(models[i].id, -124, entry2);
						++GameState.registeredCount;
					}

					if (entry2 == null) {
						entry2 = new ListNodeEntry(models[i], this);
					}

					this.list.insertAfter(entry2, -24);
					this.size++;
					flags[i] = true;
				}

				++i;
			}
		}
	}

	private final void markActive() {
		this.idle = false;
	}

	/**
	 * A dead node ignores syncs. Otherwise lastTime records this sync, which holds off update's
	 * teardown.
	 */
	final void sync(RenderBase base, long time, ParticleSprite[] sprites, Attachment[] models, boolean flag) {
		if (!this.dead) {
			this.syncSlots(base, sprites, flag);
			this.syncAttachments(models, flag);
			this.lastTime = time;
		}
	}

	final Model2 getRoot() {
		return this.root;
	}

	/**
	 * Returns false after clearAll once more than 750 ms have passed since the last sync: with
	 * lastTime 1000, now 1751 tears down but 1750 does not. Otherwise a pending refresh first
	 * spawns each system's extra count of one-step bursts, then every system advances by now -
	 * time.
	 */
	final boolean update(RenderBase base, long now) {
		// Idle when the last sync time differs from the last update time; !idle is passed to
		// spawnParticles.
		if (this.lastTime != this.time) {
			this.markIdle();
		} else {
			this.markActive();
		}

		if (now - this.lastTime > 750L) {
			this.clearAll();
			return false;
		} else {
			int elapsed = (int) (now - this.time);
			ParticleSystem system;
			if (this.pending) {
				for (system = (ParticleSystem) this.queue.takeLast((byte) 106); system != null; system = (ParticleSystem) this.queue.nextCursor(0)) {
					for (int i = 0; i < system.emitterSettings.extra; i++) {
						system.spawnParticles(1, !this.idle, (byte) 126, base, now);
					}
				}

				this.pending = false;
			}

			for (system = (ParticleSystem) this.queue.takeLast((byte) 36); system != null; system = (ParticleSystem) this.queue.nextCursor(0)) {
				system.spawnParticles(elapsed, !this.idle, (byte) 125, base, now);
			}

			this.time = now;
			return true;
		}
	}

	public static void clearStatics() {
		slotUsed = null;
		flags = null;
	}

	final void requestRefresh() {
		this.pending = true;
	}

	static final ScrollableNode obtain(int start, boolean active) {
		ScrollableNode node;
		// The ring is empty when the write and read indexes are equal; otherwise the oldest spare
		// is taken and reinitialised.
		if (AdSettings.writeIndex != ComponentBase.readIndex) {
			node = VideoAdHelper.adSlots[ComponentBase.readIndex];
			// Parsed as (1 + readIndex) & mask, so the read index wraps. With a mask of 15, index
			// 15 moves to 0.
			ComponentBase.readIndex = 1 + ComponentBase.readIndex & TimedNode.masks[SceneEntity.defaultType];
			node.init(start, active);
			return node;
		} else {
			node = new ScrollableNode(start, active);
			return node;
		}
	}

	final void setTime(long time) {
		this.lastTime = time;
	}

	/**
	 * Rebuilds root's entries from slots that are non-null and have a non-null world.
	 */
	final Model2 collectSlots() {
		this.root.entries.clearAll(64);

		for (int i = 0; i < this.slots.length; i++) {
			if ((this.slots[i] != null) && (null != this.slots[i].world)) {
				this.root.entries.linkAfterHead(0, this.slots[i]);
			}
		}

		return this.root;
	}

	final void process(RenderBase base) {
		this.root.entries.clearAll(64);
		ParticleSystem system = (ParticleSystem) this.queue.takeLast((byte) 82);

		while (system != null) {
			system.tickParticles(this.time, (byte) -75, base);
			system = (ParticleSystem) this.queue.nextCursor(0);
		}
	}

	/**
	 * Re-registers the node in ListRegistry.nodes and sets both times to start, so the first
	 * update sees them equal and marks the node active. It also queues a refresh burst.
	 */
	private final void init(int start, boolean active) {
		ListRegistry.nodes.insertFirst((byte) 31, this);
		this.lastTime = start;
		this.time = start;
		this.pending = true;
		this.active = active;
	}

	/**
	 * Unregisters registered attachments, releases and nulls every particle slot, resets the
	 * collections and counts, unlinks the node, and parks it in the spare ring. The write index
	 * wraps by the same mask as the read index in obtain.
	 */
	final void clearAll() {
		this.dead = true;
		ListNodeEntry node = (ListNodeEntry) this.list.popLast((byte) -86);

		while (node != null) {
			if (node.definition.yOffset == 1 && node.hasPrev((byte) -121)) {
				node.unlinkSecondary(1);
				GameState.registeredCount--;
			}

			node = (ListNodeEntry) this.list.advanceCursor(-43);
		}

		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] != null) {
				this.slots[i].release();
				this.slots[i] = null;
			}
		}

		this.counter = 0;
		this.queue = new NodeList();
		this.count = 0;
		this.list = new Deque();
		this.size = 0;
		this.unlink(30305);
		VideoAdHelper.adSlots[AdSettings.writeIndex] = this;
		AdSettings.writeIndex = AdSettings.writeIndex + 1 & TimedNode.masks[SceneEntity.defaultType];
	}

	final void markIdle() {
		this.idle = true;
	}

	/**
	 * Only the first argument is stored.
	 */
	final void setOffset(int offsetIndex, int unused0, int unused1, int unused2, int unused3) {
		this.offsetIndex = offsetIndex;
	}

	boolean active = false;
	int offsetIndex;
	private boolean pending;

	/**
	 * The 8192 slots and root are allocated only here, so nodes reused through obtain keep the
	 * same arrays after clearAll.
	 */
	private ScrollableNode(int start, boolean active) {
		this.pending = false;
		this.root = new Model2();
		this.slots = new Particle[8192];
		this.init(start, active);
	}
}
