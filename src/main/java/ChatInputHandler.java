/*
 * Edits a console input line and replays scripted commands against shared static state.
 * handleInput runs script lines stored in ListNode.names until a "pause" line schedules the next
 * run, scrolls the output with the mouse wheel and applies each queued key event to
 * ModelLoader.label at DisplayMode.cursor. It also steps a history index (Animator.flags) over
 * BoxBlurFilter.cache, and copies that history to or pastes it from the system clipboard. At the
 * end of each call the key queue count is set back to zero. The other methods are small helpers,
 * and sameState compares three fields of two instances.
 */
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

final class ChatInputHandler {

	/**
	 * Looks up a StateChange for the given state, prepares it and stores slot as its primary
	 * value; any mode of -97 or more also sets pauseTarget to -50.
	 */
	static final void applyPosition(int slot, byte mode, int state) {
		try {
			if (mode >= -97)
				pauseTarget = -50;
			++updateCount;
			StateChange buffer = AccessList.lookup(-103, state, 5);
			buffer.prepare(92);
			buffer.primary = slot;
		} catch (RuntimeException e) {
			// Runtime failures are rethrown wrapped with a text listing the argument values, so a
			// trace shows the exact call.
			throw ErrorWrapper.wrap(e, "pw.E(" + slot + ',' + mode + ',' + state + ')');
		}
	}

	/**
	 * The argument matters only through its comparison with 12569 and the XORs that derive other
	 * call arguments; the call counter and console opacity (up to 102, in steps of 6) move on
	 * every call.
	 */
	static final void handleInput(int something) {
		// when set, the first pass of each loop skips its bound check
		boolean flag = client.reentryFlag != 0;
		try {
			++inputCount;
			if (ConsoleStyle.opacity < 102)
				ConsoleStyle.opacity += 6;
			if (something != 12569)
				pauseTarget = 45;
			// run queued script lines until a "pause" line is reached
			if ((IdleInputStream.mode != -1)
					&& (Clock.getAdjustedTime(false) > PacketOpcode6.nextChatTime)) {
				int index = IdleInputStream.mode;
				boolean checkBounds = !flag;
				while (true) {
					// Running past the last script line sets mode to -1, so no script is resumed
					// on later calls.
					if (checkBounds && ListNode.names.length <= index) {
						IdleInputStream.mode = -1;
						break;
					}
					// A non-pause line becomes the input label and is handed to handleLine, and
					// the next line is tried in the same call, so every line up to the next pause
					// runs at once.
					if (!ListNode.names[index].startsWith("pause")) {
						ModelLoader.label = ListNode.names[index];
						LogHistory.handleLine(false, -93);
						if (!flag) {
							index++;
							checkBounds = true;
							continue;
						}
					}
					// The delay is read after the first six characters: "pause 3" gives 3 seconds.
					// A bare "pause" or a non-number throws inside substring or parseInt and keeps
					// the default of 5.
					int pauseTime = 5;
					try {
						pauseTime = (Integer.parseInt(ListNode.names[index]
								.substring(6)));
					} catch (Exception exception) {
						/* empty */
					}
					NodeRing.logLine((byte) 88, "Pausing for " + pauseTime
							+ " seconds...");
					// The script resumes after the pause line once the adjusted clock passes now
					// plus pauseTime * 1000 milliseconds.
					IdleInputStream.mode = index + 1;
					PacketOpcode6.nextChatTime = (Clock.getAdjustedTime(false)
							+ pauseTime * 1000);
					return;
				}
			}
			if (SceneModel.wheelRotation != 0) {
				// Each wheel notch moves 5 lines, and the result is clamped to 0 through poolIndex
				// - 1. With offset 10 and rotation 3 this gives -5, which is clamped to 0.
				// Clamping to zero comes last, so it also wins when poolIndex is 0.
				ChatScroll.offset -= SceneModel.wheelRotation * 5;
				if (ChatScroll.offset >= Component2.poolIndex)
					ChatScroll.offset = -1 + Component2.poolIndex;
				SceneModel.wheelRotation = 0;
				if (ChatScroll.offset < 0)
					ChatScroll.offset = 0;
			}
			// queued key events edit the input line at the cursor
			for (int keyIndex = 0; (flag && keyIndex == 0)
					|| keyIndex < EdgeDetectTextureOp.counter; keyIndex++) {
				StreamHandle stream = SpriteSlot.slots[keyIndex];
				int key = stream.getFlags(something ^ 0x4f1f);
				char character = stream.getSymbol((byte) -35);
				int mask = stream.getWidth(-112);
				if (key == 84)
					LogHistory.handleLine(false, 52);
				keyHandling: {
					if (key == 80) {
						LogHistory.handleLine(true, 69);
						if (!flag)
							break keyHandling;
					}
					// Each test fails only for its own key, modifier bit or cursor condition, and
					// control then jumps to that key's action further down. 66 with mask bit 4
					// copies, 67 with bit 4 pastes, 85 deletes before the cursor and 101 at it. 96
					// and 97 move left and right, 102 and 103 go to start and end, and 104 and 105
					// step the history index. Any other key is inserted as a character.
					if ((key != 66) || ((mask & 0x4) == 0)) {
						if ((key != 67) || ((mask & 0x4) == 0)) {
							if ((key != 85) || (DisplayMode.cursor <= 0)) {
								if ((key == 101)
										&& (DisplayMode.cursor < ModelLoader.label.length())) {
									// Deletes the character under the cursor. "abc" with cursor 1
									// becomes "ac" and the cursor stays at 1; the length check
									// above keeps substring in range.
									ModelLoader.label = (ModelLoader.label
											.substring(0, DisplayMode.cursor) + ModelLoader.label
											.substring(DisplayMode.cursor + 1));
									if (!flag)
										break keyHandling;
								}
								if ((key != 96) || (DisplayMode.cursor <= 0)) {
									if ((key != 97)
											|| (DisplayMode.cursor >= ModelLoader.label.length())) {
										if (key != 102) {
											if (key != 103) {
												if ((key != 104)
														|| (Animator.flags >= (BoxBlurFilter.cache).length)) {
													if ((key == 105) && (Animator.flags > 0)) {
														Animator.flags--;
														TerrainLoader.applyHistory((byte) 117);
														DisplayMode.cursor = ModelLoader.label.length();
														if (!flag)
															break keyHandling;
													}
													// A character that fails isValidChar is still
													// accepted if it is one of the listed path or
													// punctuation symbols; any other character leaves
													// the label unchanged.
													if (!ColorTableBuilder.isValidChar(character, true)
															&& character != '\\' && character != '/'
															&& character != '.' && character != ':'
															&& character != ',' && character != ' '
															&& character != '_' && character != '-'
															&& character != '+' && character != '['
															&& character != ']')
														break keyHandling;
													ModelLoader.label = (ModelLoader.label.substring(0,
															DisplayMode.cursor)
															+ SpriteSlot.slots[keyIndex].getSymbol((byte) 94)
															+ (ModelLoader.label.substring(DisplayMode.cursor)));
													DisplayMode.cursor++;
													if (!flag)
														break keyHandling;
												}
												Animator.flags++;
												TerrainLoader.applyHistory((byte) 122);
												DisplayMode.cursor = ModelLoader.label.length();
												if (!flag)
													break keyHandling;
											}
											DisplayMode.cursor = ModelLoader.label.length();
											if (!flag)
												break keyHandling;
										}
										DisplayMode.cursor = 0;
										if (!flag)
											break keyHandling;
									}
									DisplayMode.cursor++;
									if (!flag)
										break keyHandling;
								}
								DisplayMode.cursor--;
								if (!flag)
									break keyHandling;
							}
							// Backspace: "abc" with cursor 2 becomes "ac" with cursor 1. The
							// cursor > 0 test earlier keeps the substring bounds valid.
							ModelLoader.label = (ModelLoader.label
									.substring(0, DisplayMode.cursor - 1) + ModelLoader.label
									.substring(DisplayMode.cursor));
							DisplayMode.cursor--;
							if (!flag)
								break keyHandling;
						}
						if (NodeQueue.clipboard == null)
							break keyHandling;
						Transferable transferable = (NodeQueue.clipboard
								.getContents(null));
						if (transferable == null)
							break keyHandling;
						try {
							// Only string-flavoured clipboard content is used, split on newlines
							// for handlePauseCommand. An exception while reading it ends the key
							// without changing anything.
							String clip = ((String) transferable
									.getTransferData(DataFlavor.stringFlavor));
							if (clip != null)
								SceneLoader.handlePauseCommand(something ^ 0xffffc946,
										(TextBox.splitString(-2242, clip, '\n')));
							break keyHandling;
						} catch (Exception exception) {
							if (!flag)
								break keyHandling;
						}
					}
					if (NodeQueue.clipboard != null) {
						String text = "";
						// Builds the copy from the last history entry down to index 0, skipping
						// null or empty entries and ending each entry with a newline.
						for (int idx = ((BoxBlurFilter.cache).length) - 1; (flag && idx == ((BoxBlurFilter.cache).length) - 1)
								|| idx >= 0; idx--) {
							if ((BoxBlurFilter.cache[idx] != null)
									&& (BoxBlurFilter.cache[idx].length() > 0))
								text += BoxBlurFilter.cache[idx] + "\n";
						}
						NodeQueue.clipboard
								.setContents(new StringSelection(text), null);
					}
				}
			}
			// Zeroing the counts means the same key events are not handled again on the next call.
			EdgeDetectTextureOp.counter = 0;
			EntityUpdater.slotIndex = 0;
			Tracker.enableAll(false);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "pw.B(" + something + ')');
		}
	}

	static final int readStatus(int something) {
		try {
			if (something != 96)
				findWidget(44, null);
			bindCount++;
			return GrowableStringArray.sharedBuffer.getVersion(19684);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "pw.C(" + something + ')');
		}
	}

	static final ObjectDef findWidget(int somethign, ObjectDef parent) {
		try {
			++invokeCount;
			// Only -24216 resolves anything. The parent comes from client.resolveParent, falling
			// back to parent.parent, and a null parent then fails and is wrapped with "null" in
			// the text.
			if (somethign != -24216)
				return null;
			ObjectDef resolved = client.resolveParent(parent);
			if (resolved == null)
				resolved = parent.parent;
			return resolved;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "pw.A(" + somethign + ','
					+ (parent != null ? "{...}" : "null") + ')');
		}
	}

	int tickCount;
	int nodeCount;
	int stateTag;
	int lastTick;
	int pendingSize;
	int stateKey;
	int rowCount;

	int queueLength;
	int yOffset;
	int zOffset;
	int xOffset;
	int rotation;

	static int invokeCount = 0;
	static int pauseTarget = 0;
	static int inputCount = 0;
	static int bindCount = 0;

	final boolean sameState(boolean ignoreDifferences,
			ChatInputHandler other) {
		try {
			++equalsCalls;
			// Returns true when yOffset, stateKey and stateTag all match, or when
			// ignoreDifferences is set; a null other fails and is wrapped.
			if ((other.yOffset == yOffset) && (other.stateKey == stateKey)
					&& (other.stateTag == stateTag))
				return true;
			if (ignoreDifferences)
				return true;
			return false;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "pw.D(" + ignoreDifferences + ','
					+ (other != null ? "{...}" : "null") + ')');
		}
	}

	static int updateCount = 0;
	static int equalsCalls;

	public ChatInputHandler() {
		/* empty */
	}
}
