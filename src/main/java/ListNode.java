/**
 * Doubly linked node with a hash key, plus a static routine that assigns animation sequences to an
 * entity's slots. updateSlots walks three parallel arrays and uses the set bits of each mask to
 * pick slots. It then replaces, restarts or clears the TileNeighbourLinker held in each picked
 * slot, going by the sequence's repeat mode and priority. hasPrev and unlinkSecondary read and
 * splice the prev/next links, and the static counters only tally calls.
 */
class ListNode extends Node {
	static int unlinkCount;
	static int checkCount;
	long hash;
	static int layoutCount;
	ListNode next;
	static String[] names = null;
	ListNode prev;

	static final void updateSlots(byte b, SceneEntity entity, int[] textures, int[] masks, int[] flagIds) {
		// The reentry flag is read once; when it is nonzero, each entry that was just queued for a
		// sprite is dropped from its slot again.
		int flag = client.reentryFlag;
		try {
			layoutCount++;
			for (int index = 0; index < flagIds.length; index++) {
				int flagId = flagIds[index];
				int mask = masks[index];
				int texture = textures[index];
				// Bit n of mask selects slot n; for example, mask 5 (binary 101) touches slots 0
				// and 2, and the loop stops once the remaining bits are zero or the slots run out.
				for (int slot = 0; mask != 0 && entity.slots.length > slot; slot++) {
					if (~(mask & 1) != -1) {
						// An id of -1 clears each selected slot instead.
						if (flagId != -1) {
							AnimationSequence definition = CacheRegistry.sequences.get(flagId, 0);
							int state = definition.repeatMode;
							TileNeighbourLinker entry = entity.slots[slot];
							boolean replace = false;
							// With an occupied slot, a different sequence displaces the current
							// one only when the new priority is at least as high, since ~a <= ~b
							// holds exactly when a >= b; otherwise the existing entry stays
							// untouched.
							if (entry != null) {
								// For the same sequence already running, repeat mode 0 restarts it
								// with a fresh entry, and 1 rewinds the existing one. Mode 2
								// zeroes its height and rewinds only when the reentry flag is set,
								// and other modes leave it as is.
								if (flagId == entry.flags) {
									if (state == 0) {
										entity.slots[slot] = null;
										entry = null;
									} else {
										switch (state) {
											case 1 :
												replace = true;
												break;
											case 2 :
												entry.height = 0;
												if (flag != 0) {
													replace = true;
												}
										}
									}
								} else if (~definition.priority <= ~CacheRegistry.sequences.get(entry.flags, 0).priority) {
									// The new definition takes precedence over the current one
									entity.slots[slot] = null;
									entry = null;
								}
								if (replace) {
									entry.tileX = 1;
									entry.rotation = 0;
									entry.textureId = texture;
									entry.tileY = 0;
									entry.height = 0;
									if (!entity.silent) {
										SortHelper.enqueueSprite(entity, definition, -29701, 0);
										if (flag != 0) {
											entity.slots[slot] = null;
											entry = null;
										}
									}
								}
							}
							if (entry == null) {
								entry = entity.slots[slot] = new TileNeighbourLinker();
								entry.rotation = 0;
								entry.tileY = 0;
								entry.flags = flagId;
								entry.textureId = texture;
								entry.tileX = 1;
								entry.height = 0;
								if (!entity.silent) {
									SortHelper.enqueueSprite(entity, definition, -29701, 0);
									if (flag != 0) {
										entity.slots[slot] = null;
									}
								}
							}
						} else {
							entity.slots[slot] = null;
						}
					}
					mask >>>= 1;
				}
			}
			// Any b other than 101 also drops the names array.
			if (b != 101) {
				names = null;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gj.L(" + b + ',' + (entity != null ? "{...}" : "null") + ',' + (textures != null ? "{...}" : "null") + ',' + (masks != null ? "{...}" : "null") + ',' + (flagIds != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearNames(byte b) {
		try {
			if (b != 57) {
				names = null;
			}
			names = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gj.K(" + b + ')'));
		}
	}

	final boolean hasPrev(byte b) {
		try {
			checkCount++;
			// Any b other than -121 clears the back reference first, so the call then reports
			// false.
			if (b != -121) {
				prev = null;
			}
			if (prev == null) {
				return false;
			}
			return true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gj.N(" + b + ')'));
		}
	}

	final void unlinkSecondary(int i) {
		try {
			unlinkCount++;
			// A node with no prev is treated as not linked and is left alone.
			if (prev == null) {
				return;
			}
			// The splice relies on next being set whenever prev is; both links are then cleared,
			// and i does not change the outcome.
			prev.next = next;
			next.prev = prev;
			next = null;
			prev = null;
			if (i == 1) {
				return;
			}
			prev = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, ("gj.M(" + i + ')'));
		}
	}

	public ListNode() {
	}
}
