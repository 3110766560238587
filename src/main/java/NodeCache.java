/**
 * Keeps objects in a size-bounded cache. A hash table (table) finds entries by the hash of a
 * CacheKey, and a queue (deque) orders them by recent use, newest after the head. budget holds the
 * capacity not yet charged: insertEntry removes any entry with the same key, charges the new size,
 * then releases entries from the queue tail until budget is no longer negative, and releasing a
 * node adds its levelIndex back. findEntry moves a hit to the head and resets its age;
 * evictExpired raises that age on each pass and hands old entries to TileLoader.pool for
 * conversion. The static methods clear shared tables, draw labelled scene objects and open archive
 * slots.
 */
final class NodeCache
{

	/**
	 * Always drops slots and modeNames, but drops sizes only when i is 0, so a nonzero caller such
	 * as createSlot's clearAll(12) keeps sizes.
	 */
	public static void clearAll(int i)
	{
		try
		{
			slots = null;
			modeNames = null;
			if(i != 0)
				return;
			sizes = null;
			return;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.I(" + i + ')');
		}
	}

	/**
	 * Returns the capacity fixed at construction, not the free space (getFree gives that); only i
	 * equal to 1 skips the createSlot call.
	 */
	final int getCapacity(int i)
	{
		try
		{
			if(i != 1)
				createSlot(true, -53, true, 72);
			getCount++;
			return capacity;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.D(" + i + ')');
		}
	}

	NodeCache(int size)
	{
		int i = client.reentryFlag;
		deque = new NodeQueue();
		try
		{
			capacity = size;
			budget = size;
			// A nonzero client.reentryFlag starts j at 2. Since ~a > ~b holds exactly when a < b,
			// the loop doubles j while 2j is below size: for size 100 j runs 1, 2, 4, …, 64 and
			// stops because 128 is not below 100, so the table is NodeRing2(64).
			int j = 1;
			if(i != 0)
				j += j;
			// double the table size until twice it reaches the capacity
			while(~(j + j) > ~size)
				j += j;
			table = new NodeRing2(j);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.<init>(" + size + ')');
		}
	}

	/**
	 * Walks the chain that table.get returns for the key's hash and releases the first node whose
	 * source matches the key; the match is checked because other keys can share a hash. Any level
	 * but -14604, the value insertEntry passes, ends with clearAll(76).
	 */
	private final void unlinkEntry(int level, CacheKey key)
	{
		int i = client.reentryFlag;
		try
		{
			unlinkCount++;
			long hash = key.getHash((byte)112);
			AbstractRenderer node = (AbstractRenderer)table.get(125, hash);
			// The flag alternates so each node is null-checked before it is matched, and the loop
			// ends when the chain runs out.
			boolean checkNode = i == 0;
			do
			{
				if(checkNode)
				{
					if(node == null)
						break;
					checkNode = false;
					continue;
				}
				if(node.source.matches(key, 52))
				{
					releaseNode(node, 26307);
					if(i == 0)
						break;
				}
				node = (AbstractRenderer)table.nextNode(97);
				checkNode = true;
			} while(true);
			if(level != -14604)
				clearAll(76);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.G(" + level + ',' + (key != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Acts only for level 26307 and a non-null node: it is unlinked from both lists and the size
	 * charged on insert returns to budget.
	 */
	private final void releaseNode(AbstractRenderer entity, int level)
	{
		try
		{
			releaseCount++;
			if(level != 26307)
				return;
			if(entity == null)
				return;
			entity.unlink((byte)67);
			entity.unlinkSecondary(1);
			budget += entity.levelIndex;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.J(" + (entity != null ? "{...}" : "null") + ',' + level + ')');
		}
	}

	/**
	 * Returns the cached object for key, or null; any level but 0 returns null right after the
	 * lookup.
	 */
	final Object findEntry(int level, CacheKey key)
	{
		int i = client.reentryFlag;
		try
		{
			lookupCount++;
			long hash = key.getHash((byte)85);
			AbstractRenderer node = (AbstractRenderer)table.get(126, hash);
			if(level != 0)
				return null;
			for(; node != null; node = (AbstractRenderer)table.nextNode(level ^ 0x6d))
			{
				if(node.source.matches(key, level ^ 0x34))
				{
					Object obj = node.produce((byte)-8);
					// A matching node whose produce yields null is removed with its size refunded,
					// and the search continues along the chain.
					if(obj == null)
					{
						node.unlink((byte)69);
						node.unlinkSecondary(level ^ 0x1);
						budget += node.levelIndex;
						if(i == 0)
							continue;
					}
					// A node that is not ready is moved to the queue head with age 0. A ready node
					// is replaced by a new ObjectLink holding the produced object at the same
					// levelIndex, put in the table and at the head, and the old node is unlinked;
					// budget stays unchanged because the new link carries the same size.
					if(!node.isReady((byte)30))
					{
						deque.linkAfterHead(level, node);
						// A queued node's hash field serves as its age, the value evictExpired
						// increments and compares with maxAge.
						node.hash = 0L;
						if(i == 0)
							return obj;
					}

					ListNode link = new ObjectLink(key, obj, node.levelIndex);
					table.insertAfter(4070, node.key, link);
					deque.linkAfterHead(0, link);
					link.hash = 0L;
					node.unlink((byte)126);
					node.unlinkSecondary(level + 1);
					return obj;
				}
			}
			return null;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.E(" + level + ',' + (key != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Objects stored here are charged size 1 and start at age 0, so for them capacity bounds the
	 * entry count.
	 */
	final void storeEntry(Object obj, byte key, CacheKey entryKey)
	{
		try
		{
			storeCount++;
			insertEntry(entryKey, obj, 0, 1);
			if(key == 51)
				return;
			unlinkEntry(-120, null);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.H(" + (obj != null ? "{...}" : "null") + ',' + key + ',' + (entryKey != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Any level but 28157 first calls resetState(false). The walk then removes each ready node in
	 * the queue and refunds its size, keeping the others.
	 */
	final void flushEntries(int level)
	{
		int i = client.reentryFlag;
		try
		{
			if(level != 28157)
				resetState(false);
			AbstractRenderer node = (AbstractRenderer)deque.takeFirst((byte)-13);
			boolean checkNode = i == 0;
			do
			{
				if(checkNode)
				{
					if(node == null)
					{
						// Counted only when the walk reaches the end of the queue.
						evictCount++;
						return;
					}
					checkNode = false;
					continue;
				}
				if(node.isReady((byte)30))
				{
					node.unlink((byte)116);
					node.unlinkSecondary(1);
					budget += node.levelIndex;
				}
				node = (AbstractRenderer)deque.popNode((byte)97);
				checkNode = true;
			} while(true);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.B(" + level + ')');
		}
	}

	/**
	 * Clears LightingMap.elementBoxes, then, unless ModelEntity.needsRebuild is set, walks list
	 * from popLast onward and draws a name label for each node whose SceneObjectDef passes
	 * isDrawable and whose sprite drawSprite reports drawn.
	 */
	static final void dispatchEntries(RenderBase viewport, int viewportWidth, byte guard, int viewportHeight, Deque list)
	{
		int i = client.reentryFlag;
		try
		{
			// With guard 112 lastCode is untouched and guard ^ 0x71 gives isDrawable the value 1.
			if(guard != 112)
				lastCode = -80;
			loopCount++;
			LightingMap.elementBoxes.clearAll(20134);
			if(ModelEntity.needsRebuild)
				return;
			Node2 node = (Node2)list.popLast((byte)-86);
			boolean checkNode = i == 0;
			do
			{
				if(checkNode)
				{
					if(node == null)
						return;
					checkNode = false;
					continue;
				}
				SceneObjectDef def = MapFunctions.loader.get(109, node.id);
				if(ObjectFilter.isDrawable(def, guard ^ 0x71) && HuffmanCodec.drawSprite(def, viewportWidth, viewportHeight, node, viewport, guard ^ 0xffffad03))
					LabelOverlay.drawNameLabel(node, 2, def, viewport);
				node = (Node2)list.advanceCursor(-77);
				checkNode = true;
			} while(true);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.L(" + (viewport != null ? "{...}" : "null") + ',' + viewportWidth + ',' + guard + ',' + viewportHeight + ',' + (list != null ? "{...}" : "null") + ')');
		}
	}

	final void evictExpired(int maxAge, int level)
	{
		int i = client.reentryFlag;
		try
		{
			refreshCount++;
			// Without the pool (TileLoader.pool) no node is aged or converted.
			if(TileLoader.pool != null)
			{
				AbstractRenderer node = (AbstractRenderer)deque.takeFirst((byte)-13);
				boolean checkNode = i == 0;
				do
				{
					if(checkNode)
					{
						if(node == null)
							break;
						checkNode = false;
						continue;
					}
					check:
					{
						// A ready node stays while produce still yields an object and is removed
						// with a refund once it yields null; any other node ages by one.
						if(node.isReady((byte)30))
						{
							if(node.produce((byte)-8) != null)
								break check;
							node.unlink((byte)118);
							node.unlinkSecondary(1);
							budget += node.levelIndex;
							if(i == 0)
								break check;
						}
						// Age is raised before the test: with maxAge 5, a node at 5 becomes 6 and
						// is converted, while one at 4 becomes 5 and stays.
						if(maxAge < (node.hash += 1L))
						{
							// The replacement goes into the table under the old key and is passed
							// with the old node to ResourceCache5.insertLink before the old node
							// is unlinked, with no refund.
							AbstractRenderer replacement = TileLoader.pool.convert(node, 107);
							table.insertAfter(4070, node.key, replacement);
							ResourceCache5.insertLink(-30251, node, replacement);
							node.unlink((byte)103);
							node.unlinkSecondary(1);
						}
					}
					node = (AbstractRenderer)deque.popNode((byte)97);
					checkNode = true;
				} while(true);
			}
			// Any level but 914 also nulls modeNames.
			if(level != 914)
				modeNames = null;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.A(" + maxAge + ',' + level + ')');
		}
	}

	private final void insertEntry(CacheKey key, Object obj, int initialAge, int level)
	{
		int i = client.reentryFlag;
		try
		{
			insertCount++;
			// level is the entry's size; a size above capacity is rejected, since releasing every
			// entry could not make room.
			if(capacity < level)
				throw new IllegalStateException("s>cs");
			// Dropping an existing entry for the key refunds its size and keeps one entry per key.
			unlinkEntry(-14604, key);
			budget -= level;
			boolean checkBudget = i == 0;
			do
			{
				if(checkBudget)
				{
					// ~budget <= -1 means budget >= 0. Until then the tail entry is released: with
					// capacity 3 holding three size-1 entries, budget goes 0 → -1, one release
					// brings it back to 0, and the link is added.
					if(~budget <= -1)
					{
						ListNode link = new ObjectLink(key, obj, level);
						table.insertAfter(4070, key.getHash((byte)126), link);
						deque.linkAfterHead(0, link);
						link.hash = initialAge;
						return;
					}
					checkBudget = false;
					continue;
				}
				releaseNode((AbstractRenderer)deque.pollLast(119), 26307);
				checkBudget = true;
			} while(true);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.K(" + (key != null ? "{...}" : "null") + ',' + (obj != null ? "{...}" : "null") + ',' + initialAge + ',' + level + ')');
		}
	}

	/**
	 * Always empties the queue. Only keyRepeat false also clears the table and restores budget, so
	 * true leaves budget as it was.
	 */
	final void resetState(boolean keyRepeat)
	{
		try
		{
			flushCount++;
			deque.clearAll(119);
			if(keyRepeat)
				return;
			table.clearRing(30407);
			budget = capacity;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.F(" + keyRepeat + ')');
		}
	}

	final int getFree(int level)
	{
		try
		{
			if(level >= -121)
				unlinkEntry(18, null);
			clearCount++;
			return budget;
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.M(" + level + ')');
		}
	}

	static final ArchiveCache2 createSlot(boolean duplicate, int treeId, boolean isLocal, int priority)
	{
		try
		{
			if(!isLocal)
				clearAll(12);
			createCount++;
			BlockCache blockCache = null;
			if(NativeHeapCache.pool != null)
				blockCache = new BlockCache(treeId, NativeHeapCache.pool, TimerState.indexFiles[treeId], 1000000);
			PacketHandler.buffers[treeId] = Scene.activeScene.openArchive(treeId, blockCache, 255, Cache2.indexStore);
			PacketHandler.buffers[treeId].prefetch(19602);
			return new ArchiveCache2(PacketHandler.buffers[treeId], duplicate, priority);
		}
		catch(RuntimeException runtimeexception)
		{
			throw ErrorWrapper.wrap(runtimeexception, "jba.C(" + duplicate + ',' + treeId + ',' + isLocal + ',' + priority + ')');
		}
	}

	/**
	 * Can be negative only while insertEntry is releasing tail entries.
	 */
	private int budget;
	private int capacity;

	/**
	 * Inserts and hits link after the head, so pollLast yields the least recently used entry.
	 */
	private NodeQueue deque;

	private NodeRing2 table;
	static int lastCode;
	static int storeCount;
	static int loopCount;
	static int evictCount;
	static int refreshCount;
	static int initCount;
	static int unlinkCount;
	static int lookupCount;
	static int insertCount;
	static int getCount;
	static int flushCount;
	static int createCount;
	static ObjectDef[][] slots;
	static int[] sizes = new int[3];
	/**
	 * The rows, for two, three and four workers, hold 4, 6 and 8 names; clearAll and evictExpired
	 * may null the array.
	 */
	static String modeNames[][] = {
		{
			"M1", "M2", "S1", "F"
		}, {
			"M1", "M2", "M3", "S1", "S2", "F"
		}, {
			"M1", "M2", "M3", "M4", "S1", "S2", "S3", "F"
		}
	};
	static int extraCount;
	/** Number of render worker threads; WorldInitializer names them from modeNames[workerCount - 2]. */
	static int workerCount;
	static int releaseCount;
	static int clearCount;
}
