/**
 * Holds a record of kind, name, index, label and timestamp, plus static helpers. unlinkNode
 * detaches a SceneObject4 and removes it from the DefCache entry whose name equals the node's tag.
 * An unlocked node finds that entry through the RadixParser.cache bucket keyed by its timestamp. A
 * locked node is found by scanning the entries of StreamHolder.queue and each entry's node list. A
 * successful removal refreshes linked entries through TextureUtil.
 */
final class EntryKey {

	String      label;
	String      name;
	int         kind;
	long        timestamp;
	int         index;

	EntryKey(int kind, String name, int index, String label, long timestamp) {
		try {
			this.label = label;
			this.name = name;
			this.kind = kind;
			this.timestamp = timestamp;
			this.index = index;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dca.<init>(" + kind + ',' + (name != null ? "{...}" : "null") + ',' + index + ',' + (label != null ? "{...}" : "null") + ',' + timestamp + ')');
		}
	}

	public static void releaseStatics(boolean keep) {
		try {
			// Both paths leave cache null, whatever keep is.
			if(!keep) {
				cache = null;
			}

			cache = null;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dca.B(" + keep + ')');
		}
	}

	static final void unlinkNode(SceneObject4 node, int check) {
		int flag = client.reentryFlag;

		try {
			++EntryKey.counter;
			if(check != 7) {
				unlinkNode((SceneObject4)null, -125);
			}

			// While ModelConfig2.suspended is set, only the counter moves and the node stays
			// linked.
			if(ModelConfig2.suspended) {
				return;
			}

			node.unlink((byte)80);
			--MenuState.overflowCount;
			if(!node.locked) {
				long time = node.timeStamp;
				DefCache entry = (DefCache)RadixParser.cache.get(116, time);
				boolean checkNull;
				// With reentryFlag at 0 each loop starts on its null check, so an empty bucket
				// ends with entry null and nothing is removed.
				if(flag != 0) {
					checkNull = false;
				} else {
					checkNull = true;
				}

				// walk the entries stored under this key until one carries the node's tag
				while(true) {
					if(checkNull) {
						if(entry != null) {
							checkNull = false;
							continue;
						}
					} else if(!entry.name.equals(node.tag)) {
						entry = (DefCache)RadixParser.cache.nextNode(82);
						checkNull = true;
						continue;
					}

					break;
				}

				if(entry != null && entry.tryRemoveNode((byte)89, node)) {
					TextureUtil.updateLinkedEntries(entry, (byte)111);
				}
			} else {
				DefCache entry = (DefCache)StreamHolder.queue.takeFirst((byte) -13);
				boolean checkEntry;
				if(flag != 0) {
					checkEntry = false;
				} else {
					checkEntry = true;
				}

				while(true) {
					if(checkEntry) {
						if(entry == null) {
							return;
						}

						checkEntry = false;
					} else {
						if(entry.name.equals(node.tag)) {
							boolean found = false;
							SceneObject4 member = (SceneObject4)entry.nodes.takeFirst((byte) -13);
							boolean checkMember;
							if(flag != 0) {
								checkMember = false;
							} else {
								checkMember = true;
							}

							while(true) {
								if(checkMember) {
									if(member == null) {
										break;
									}

									checkMember = false;
								} else {
									// Once the node is seen, the search ends after this entry
									// whether or not tryRemoveNode succeeded; a failed removal
									// skips the TextureUtil refresh.
									if(member == node) {
										found = true;
										if(!entry.tryRemoveNode((byte)89, node)) {
											break;
										}

										TextureUtil.updateLinkedEntries(entry, (byte)119);
										if(flag == 0) {
											break;
										}
									}

									member = (SceneObject4)entry.nodes.popNode((byte)97);
									checkMember = true;
								}
							}

							if(found) {
								return;
							}
						}

						// No member matched, so move to the next queued entry; running out of
						// entries returns with nothing removed.
						entry = (DefCache)StreamHolder.queue.popNode((byte)97);
						checkEntry = true;
					}
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "dca.A(" + (node != null?"{...}":"null") + ',' + check + ')');
		}
	}

	static int            counter    = 0;
	static WidgetDefaults        cache      = new WidgetDefaults(61, 7);

	/** The flags of the world the client was started for (parameter worldflags). */
	static int worldFlags;
}
