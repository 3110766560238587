/*
 * Runs a request and reply session over a NetConnection: enqueue files requests, flushPending
 * sends them and reads replies, and attach and abort manage the connection and its XOR key.
 * Requests made with the focus flag travel pendingQueue then sentQueue and are framed with type
 * byte 1; the others travel retryQueue then waitingQueue with type byte 0. enqueue refuses a 21st
 * request on either side. flushPending must be called repeatedly: each call sends everything
 * queued, then reads up to 100 times, matching 8-byte reply headers to sent requests by hash and
 * filling each request's buffer in 512-byte blocks. An I/O failure closes the connection, sets
 * status to -2 and bumps errorCount, and attach later requeues unanswered requests; loops written
 * with rFlag toggles act as plain while loops while client.reentryFlag is 0.
 */
import java.io.IOException;

final class ProtocolSession {
	static int createCount;
	/**
	 * Milliseconds without incoming data, added by flushPending at most 200 per call and reset to
	 * 0 whenever bytes arrive; above 30000 the connection is dropped. Example: 151 calls at least
	 * 200 ms apart reach 30200 and close it.
	 */
	private int idleBudget;
	static ProfileCache recordCache = new ProfileCache(8);
	static int enqueueCount;
	static int hasPendingCount;
	/**
	 * Focused requests not yet sent; flushPending frames each and links it into sentQueue, and
	 * attach links sentQueue entries back here.
	 */
	private NodeQueue pendingQueue = new NodeQueue();
	static int initCount;
	static int heartbeatCount;
	/**
	 * Sent focused requests, matched by reply headers whose status byte has the 0x80 bit clear;
	 * pendingCount adds these to the unsent ones.
	 */
	private NodeQueue sentQueue = new NodeQueue();
	static int reachableCount;
	static int pendingCountCalls;
	static int idleCount;
	static int idleCheckCount;
	static StateMap stateMap = new StateMap();
	static int queuedCountCalls;
	static int sendFrameCount;
	static int flushCount;
	static int attachCount;
	static int closeCount;
	static int controlCount;
	static int abortCount;
	/**
	 * Unfocused requests not yet sent; once framed they are linked into waitingQueue.
	 */
	private NodeQueue retryQueue = new NodeQueue();
	/**
	 * Sent unfocused requests, matched by reply headers whose status byte has the 0x80 bit set.
	 */
	private NodeQueue waitingQueue = new NodeQueue();
	/**
	 * Clock time of the last flushPending or attach, from which the elapsed time added to
	 * idleBudget is measured.
	 */
	private long lastActivity;
	/**
	 * Four-byte scratch buffer shared by every outgoing frame; each sender rewinds position to 0
	 * first, so frames never pile up in it.
	 */
	private ByteReader outBuffer = new ByteReader(4);
	private NetConnection connection;
	/**
	 * When non-zero, every received byte is XORed with this key; abort picks a new non-zero key
	 * and attach sends it.
	 */
	private byte xorKey;
	/**
	 * Counts connection failures and aborts; volatile so other threads see the updates.
	 */
	volatile int errorCount = 0;
	/**
	 * -2 after an I/O failure, -1 after abort, 18 after a flush called with arg0 >= -30, 0 at
	 * construction.
	 */
	volatile int status;
	/**
	 * Request whose body is being received; null while the next 8-byte reply header is awaited.
	 */
	private SceneLoader currentRequest;
	/**
	 * Holds an incoming reply header or the one-byte block marker before it is interpreted.
	 */
	private ByteReader inBuffer;

	final void sendFrame(int arg0) {
		try {
			sendFrameCount++;
			// Only arg0 == 5 sends anything; the frame is type 7 with a zero three-byte value.
			if (arg0 != 5) {
				return;
			}
			if (this.connection == null) {
				return;
			}
			try {
				this.outBuffer.position = 0;
				this.outBuffer.writeByte(7, 99);
				this.outBuffer.writeMedium(0, (byte) 71);
				this.connection.send(false, 4, this.outBuffer.data, 0);
			} catch (IOException ioexception) {
				// Close errors are ignored; the session stays disconnected with status -2 until
				// attach supplies a new connection.
				try {
					this.connection.close(-1);
				} catch (Exception exception) {
					/* empty */
				}
				this.errorCount++;
				this.status = -2;
				this.connection = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ff.J(" + arg0 + ')');
		}
	}

	/**
	 * Makes the texture operation of type opcode, empty until its settings are decoded. The first
	 * commit does not say which operation each number stands for; the numbers are the project's
	 * own: 0 BoxBlurFilter, 1 CameraController, 2 CameraPath, 3 ColorTransformer, 4 ColourLayerImpl,
	 * 5 EdgeDetectTextureOp, 6 FrameInterpolator, 7 GradientPalette, 8 ImageDecoder, 9 LightingMap2,
	 * 10 LoginFlow, 11 PackedFlagsTable, 12 PixelBlender, 13 RenderTable, 14 SceneLoader2,
	 * 15 SceneRenderer5, 16 SceneState2, 17 SoundFilter, 18 SoundSynth, 19 SpriteLoader,
	 * 20 TerrainShadeRenderer, 21 TextureSampler, 22 TileDecoder, 23 ToneCurve, 24 ToneSynth,
	 * 25 ToneSynthesizer, 28 PacketOpcode28, 36 PacketOpcode36 (the two whose names carry a
	 * number). The other numbers of 0..39 name no operation the project holds and, like numbers
	 * outside 0..39, give null.
	 */
	final static BaseFilter createPacket(int opcode, byte version) {
		try {
			createCount++;
			int x = 1 / ((33 - version) / 32);
			// Every case returns, so case order does not matter and none falls through.
			switch (opcode) {
			case 38:
				return null;
			case 37:
				return null;
			case 36:
				return new PacketOpcode36();
			case 0:
				return new BoxBlurFilter();
			case 1:
				return new CameraController();
			case 2:
				return new CameraPath();
			case 35:
				return null;
			case 3:
				return new ColorTransformer();
			case 34:
				return null;
			case 33:
				return null;
			case 4:
				return new ColourLayerImpl();
			case 32:
				return null;
			case 5:
				return new EdgeDetectTextureOp();
			case 30:
				return null;
			case 6:
				return new FrameInterpolator();
			case 29:
				return null;
			case 28:
				return new PacketOpcode28();
			case 27:
				return null;
			case 7:
				return new GradientPalette();
			case 24:
				return new ToneSynth();
			case 9:
				return new LightingMap2();
			case 23:
				return new ToneCurve();
			case 10:
				return new LoginFlow();
			case 22:
				return new TileDecoder();
			case 20:
				return new TerrainShadeRenderer();
			case 11:
				return new PackedFlagsTable();
			case 19:
				return new SpriteLoader();
			case 18:
				return new SoundSynth();
			case 12:
				return new PixelBlender();
			case 17:
				return new SoundFilter();
			case 13:
				return new RenderTable();
			case 16:
				return new SceneState2();
			case 15:
				return new SceneRenderer5();
			case 21:
				return new TextureSampler();
			case 14:
				return new SceneLoader2();
			case 26:
				return null;
			case 25:
				return new ToneSynthesizer();
			case 8:
				return new ImageDecoder();
			case 39:
				// Opcode 39 gives the class opcode 0 gives, but only while client.reentryFlag is
				// non-zero; otherwise null.
				if (client.reentryFlag == 0) {
					return null;
				}
				return new BoxBlurFilter();
			default:
				return null;
			case 31:
				return null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
				"ff.B(" + opcode + ',' + version + ')');
		}
	}

	public static void reset(byte arg0) {
		try {
			// After this, recordCache and stateMap are null for any later reader.
			ProtocolSession.recordCache = null;
			ProtocolSession.stateMap = null;
			if (arg0 >= 78) {
				return;
			}
			reset((byte) -72);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ff.K(" + arg0 + ')');
		}
	}

	final SceneLoader enqueue(int arg0, int arg1, byte arg2, boolean arg3,
			byte arg4) {
		try {
			enqueueCount++;
			// int shifts use only the low five bits of the distance, so this constant shifts arg1
			// by 16. Example: arg1 = 2, arg0 = 5 gives 131077, the same form flushPending rebuilds
			// from a reply header's opcode and hash.
			long key = arg0 + (arg1 << -1453037776);
			SceneLoader request = new SceneLoader();
			request.padding = arg2;
			// Any arg4 other than -87 aborts the connection first; with -87 the XORs below yield
			// 24464 for queuedCount and 0 for linkAfterHead.
			if (arg4 != -87) {
				this.abort(-106);
			}
			request.focused = arg3;
			request.hash = key;
			// Unfocused requests are capped at 20 across retryQueue and waitingQueue; reaching the
			// cap throws, and the outer catch wraps it.
			if (!arg3) {
				if (this.queuedCount(arg4 ^ 0xffffa039) >= 20) {
					throw new RuntimeException();
				}
				this.retryQueue.linkAfterHead(0, request);
				if (client.reentryFlag == 0) {
					return request;
				}
			}
			// Focused requests, and unfocused ones while reentryFlag is non-zero, go to
			// pendingQueue, capped at 20 together with sentQueue.
			if (this.pendingCount((byte) 5) >= 20) {
				throw new RuntimeException();
			}
			this.pendingQueue.linkAfterHead(arg4 ^ 0xffffffa9, request);
			return request;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "ff.O(" + arg0 + ',' + arg1 + ','
				+ arg2 + ',' + arg3 + ',' + arg4 + ')');
		}
	}

	static final void drainList(boolean arg0) {
		int reentry = client.reentryFlag;
		try {
			// true skips all of the work below.
			if (arg0) {
				return;
			}
			// Installs a fresh stream table and resets GameState.state before each registered list
			// is emptied.
			StreamHolder.streams = new NodeTable(8);
			initCount++;
			GameState.state = 0;
			ScrollableNode list = (ScrollableNode) (ListRegistry.nodes.takeLast((byte) 93));
			boolean firstPass = reentry != 0 ? false : true;

			// Walks ListRegistry.nodes from takeLast through nextCursor, calling clearAll on each
			// list until null is reached.
			while (true) {
				if (firstPass) {
					if (list == null) {
						break;
					}
					firstPass = false;
				} else {
					list.clearAll();
					list = (ScrollableNode) (ListRegistry.nodes
							.nextCursor(0));
					firstPass = true;
				}
			}
		} catch (RuntimeException runtimerexception) {
			throw ErrorWrapper.wrap(runtimerexception, "ff.Q(" + arg0 + ')');
		}
		return;
	}

	private final void sendHeartbeat(byte arg0) {
		try {
			heartbeatCount++;
			if (this.connection == null) {
				return;
			}
			try {
				this.outBuffer.position = 0;
				// Heartbeat frame: type 6 with value 3.
				this.outBuffer.writeByte(6, 120);
				this.outBuffer.writeMedium(3, (byte) 122);
				int x = 2 / ((arg0 + 20) / 47);
				this.connection.send(false, 4, this.outBuffer.data, 0);
			} catch (IOException ioexception) {
				try {
					this.connection.close(-1);
				} catch (Exception exception) {
					/* empty */ }
				this.status = -2;
				this.connection = null;
				this.errorCount++;
			}
		} catch (RuntimeException runtimeerror2) {
			throw ErrorWrapper.wrap(runtimeerror2, "ff.M(" + arg0 + ')');
		}
	}

	final int pendingCount(byte arg0) {
		try {
			pendingCountCalls++;
			if (arg0 != 5) {
				this.isIdle(45);
			}
			// With arg0 == 5 the first size argument is 5 ^ 0x1f1 = 500, the same value passed for
			// sentQueue.
			return this.pendingQueue.size(arg0 ^ 0x1f1)
				+ this.sentQueue.size(500);
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.I(" + arg0 + ')');
		}
	}

	final boolean hasPending(int arg0) {
		try {
			// Any arg0 other than 20 also discards the request being received.
			if (arg0 != 20) {
				this.currentRequest = null;
			}
			hasPendingCount++;
			// Returns true once focused requests reach the 20 at which enqueue throws.
			if (this.pendingCount((byte) 5) < 20) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.E(" + arg0 + ')');
		}
	}

	final boolean isIdle(int arg0) {
		try {
			idleCheckCount++;
			// Only arg0 == -20 checks anything; every other value returns true.
			if (arg0 != -20) {
				return true;
			}
			// ~n > -21 holds exactly when n < 20, so the result is true only when unfocused
			// requests have reached the cap of 20.
			if (~this.queuedCount(24464) > -21) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.A(" + arg0 + ')');
		}
	}

	final boolean flushPending(byte arg0) {
		int reentry = client.reentryFlag;
		try {
			flushCount++;
			if (this.connection != null) {
				// elapsed is capped at 200 ms, so a 5000 ms gap between calls still adds only 200
				// to idleBudget.
				long now = Clock.getAdjustedTime(false);
				int elapsed = (int) (now - this.lastActivity);
				this.lastActivity = now;
				if (elapsed > 200) {
					elapsed = 200;
				}
				this.idleBudget += elapsed;
				// The idle close changes neither status nor errorCount.
				if (this.idleBudget > 30000) {
					try {
						this.connection.close(-1);
					} catch (Exception exception) {
						/* empty */ }
					this.connection = null;
				}
			}
			// Without a connection, true means all four queues are empty; false means requests
			// wait for attach.
			if (this.connection == null) {
				if (this.pendingCount((byte) 5) == 0
					&& this.queuedCount(24464) == 0) {
					return true;
				}
				return false;
			}
			try {
				this.connection.flush(false);
				SceneLoader entry = (SceneLoader) this.pendingQueue
					.takeFirst((byte) -13);

				boolean rFlag = reentry != 0 ? false : true;
				// Each pending request goes out as a type-1 frame carrying its hash and is linked
				// into sentQueue, where reply headers look for it.
				while (true) {
					if (rFlag) {
						if (entry == null) {
							break;
						}
						rFlag = false;
					} else {
						this.outBuffer.position = 0;
						this.outBuffer.writeByte(1, 122);
						this.outBuffer.writeMedium((int) entry.hash,
							(byte) -79);
						this.connection.send(false, 4, this.outBuffer.data,
							0);
						this.sentQueue.linkAfterHead(0, entry);
						entry = (SceneLoader) (this.pendingQueue
							.popNode((byte) 97));
						rFlag = true;
					}
				}

				if (arg0 >= -30) {
					this.status = 18;
				}

				entry = ((SceneLoader) (this.retryQueue
					.takeFirst((byte) -13)));

				boolean rFlag2 = reentry != 0 ? false : true;
				// Same for unfocused requests: type-0 frames, then waitingQueue.
				while (true) {
					if (rFlag2) {
						if (entry == null) {
							break;
						}
						rFlag2 = false;
					} else {
						this.outBuffer.position = 0;
						this.outBuffer.writeByte(0, 102);
						this.outBuffer
							.writeMedium((int) entry.hash,
								(byte) 64);
						this.connection
							.send(false, 4,
								this.outBuffer.data, 0);
						this.waitingQueue.linkAfterHead(0, entry);
						entry = ((SceneLoader) (this.retryQueue
							.popNode((byte) 97)));
						rFlag2 = true;
					}
				}

				int loops = 0;
				boolean rFlag3 = reentry != 0 ? false : true;
				// At most 100 reads per call; ~loops > -101 means loops < 100.
				while (true) {
					if (rFlag3) {
						if (~loops > -101) {
							rFlag3 = false;
							continue;
						}
						break;
					}

					// A negative available count is treated as a broken connection; zero ends this
					// call's reading.
					int avail = this.connection
						.available((byte) 98);
					if (~avail > -1)
						throw new IOException();

					if (~avail == -1) {
						break;
					}
					this.idleBudget = 0;
					// header bytes are read into inBuffer, body bytes into the request buffer
					int expected = 0;
					// expected becomes 8 for a reply header when no request is active, 1 for the
					// block marker when the active request's offset is 0, and stays 0 while body
					// bytes are due.
					checkHeader: {
						if (this.currentRequest == null) {
							expected = 8;
							if (reentry == 0)
								break checkHeader;
						}
						if (~this.currentRequest.offset == -1)
							expected = 1;
					}
					readStep: {
						if (~expected >= -1) {
							// total stops padding bytes short of the buffer's end, so those last
							// bytes are never filled by the read.
							int total = -this.currentRequest.padding
								+ this.currentRequest.buffer.data.length;
							// A chunk stops at the 512-byte block boundary, at the end of the body
							// and at the bytes available. Example: right after a header offset is
							// 8, so the first chunk is at most 504 bytes; each later block starts
							// with a marker byte, leaving 511.
							int chunk = -this.currentRequest.offset
								+ 512;
							if (~chunk < (~(total - (this.currentRequest.buffer.position))))
								chunk = (-(this.currentRequest.buffer.position) + total);
							if (avail < chunk)
								chunk = avail;
							this.connection
								.writeBytes(
									this.currentRequest.buffer.position,
									this.currentRequest.buffer.data,
									chunk,
									false);
							// ~xorKey != -1 holds when xorKey is non-zero; the received bytes are
							// then XORed in place before position advances.
							if (~this.xorKey != -1) {
								int index = 0;
								boolean rFlag4 = reentry != 0 ? false : true;
								while (true) {
									if (rFlag4) {
										if (chunk <= index)
											break;
										rFlag4 = false;
									} else {
										this.currentRequest.buffer.data[(index + (this.currentRequest.buffer.position))] = ((byte) (BitOps
											.xor(
												(this.currentRequest.buffer.data[index
													+ (this.currentRequest.buffer.position)]),
												this.xorKey)));
										index++;
										rFlag4 = true;
									}
								}
							}

							this.currentRequest.buffer.position += chunk;
							this.currentRequest.offset += chunk;
							// A complete body unlinks the request, clears running and releases it,
							// so the next read expects a header.
							if (~(this.currentRequest.buffer.position) == ~total) {
								this.currentRequest.unlinkSecondary(1);
								this.currentRequest.running = false;
								this.currentRequest = null;
								if (reentry == 0)
									break readStep;
							}
							// Wrapping offset to 0 makes the next read expect the one-byte marker
							// that opens each further block.
							if ((this.currentRequest.offset) == 512)
								this.currentRequest.offset = 0;
						} else {
							// Reads only the bytes still missing from the header or marker, so one
							// may span several calls.
							int count = -this.inBuffer.position + expected;
							if (count > avail)
								count = avail;
							this.connection
								.writeBytes(this.inBuffer.position, this.inBuffer.data,
									count, false);
							if (this.xorKey != 0) {
								int index = 0;
								boolean rFlag5 = reentry != 0 ? false : true;
								while (true) {
									if (rFlag5) {
										if (index >= count)
											break;
										rFlag5 = false;
									} else {
										this.inBuffer.data[(index + (this.inBuffer.position))] = ((byte) (BitOps
											.xor(
												(this.inBuffer.data[index
													+ (this.inBuffer.position)]),
												this.xorKey)));
										index++;
										rFlag5 = true;
									}
								}
							}

							this.inBuffer.position += count;
							if ((this.inBuffer.position) >= expected) {
								if (this.currentRequest == null) {
									this.inBuffer.position = 0;
									// Header layout: opcode byte, 16-bit hash, status byte, then
									// an int taken as the body length.
									int opcode = this.inBuffer
										.readUnsignedByte((byte) 64);
									int hash = this.inBuffer
										.readUnsignedShort((byte) 96);
									int status = this.inBuffer
										.readUnsignedByte((byte) 64);
									int paddings = this.inBuffer
										.readInt(-16516);
									// The low seven bits give kind; the top bit chooses
									// waitingQueue when set and sentQueue when clear.
									int kind = status & 0x7f;
									boolean priority = (~(128 & status) != -1);
									// Rebuilds the key enqueue stored: the shift is again 16, so
									// opcode 2 and hash 5 give 131077.
									long combo = (opcode << 1429403376) - -hash;
									SceneLoader finder = null;
									if (!priority) {
										finder = (SceneLoader) (this.sentQueue
											.takeFirst((byte) -13));

										boolean rFlag6 = reentry != 0 ? false : true;
										// Linear search for the first entry whose hash equals
										// combo; finder ends null when none matches, and the
										// waitingQueue search below works the same way.
										while (true) {
											if (rFlag6) {
												if (finder == null)
													break;
												rFlag6 = false;
											} else {
												if ((~finder.hash == ~combo)
													&& reentry == 0)
													break;
												finder = (SceneLoader) (this.sentQueue
													.popNode((byte) 97));
												rFlag6 = true;
											}
										}
									} else {
										finder = (((SceneLoader) (this.waitingQueue
											.takeFirst((byte) -13))));

										boolean rFlag7 = reentry != 0 ? false : true;
										while (true) {
											if (rFlag7) {
												if (finder == null)
													break;
												rFlag7 = false;
											} else {
												if ((~finder.hash == ~combo)
													&& reentry == 0)
													break;
												finder = (SceneLoader) (this.waitingQueue
													.popNode((byte) 97));
												rFlag7 = true;
											}
										}
									}

									// A reply matching no sent request goes to the IOException
									// handler, which drops the connection.
									if (finder == null)
										throw new IOException();

									// kind 0 reserves 5 bytes ahead of the body and other kinds 9.
									// Example: kind 0, body length 1000, padding 2 gives a
									// 1007-byte buffer whose total is 1005.
									int length = ~kind == -1 ? 5 : 9;
									this.currentRequest = finder;
									this.currentRequest.buffer = (new ByteReader(
										(this.currentRequest.padding)
											+ (length + paddings)));
									// kind and the body length are written into the buffer first;
									// body bytes are read in after them.
									this.currentRequest.buffer
										.writeByte(
											kind, 101);
									this.currentRequest.buffer
										.writeInt(
											44, paddings);
									this.inBuffer.position = 0;
									// The 8 header bytes count toward the first 512-byte block.
									this.currentRequest.offset = 8;
									if (reentry == 0)
										break readStep;
								}
								// A marker byte other than 0xFF (-1 as a byte) drops the active
								// request; a valid one starts the block at offset 1.
								if (~this.currentRequest.offset == -1) {
									if (this.inBuffer.data[0] != -1) {
										this.currentRequest = null;
										if (reentry == 0)
											break readStep;
									}
									this.inBuffer.position = 0;
									this.currentRequest.offset = 1;
									if (reentry == 0)
										break readStep;
								}
								throw new IOException();
							}
						}
					}
					loops++;
					rFlag3 = true;
				}

				// true here means only that the connection survived this call, not that all
				// replies have arrived.
				return true;
			} catch (IOException ioexception) {
				try {
					this.connection.close(-1);
				} catch (Exception exception) {
					/* empty */ }
				this.connection = null;
				this.errorCount++;
				this.status = -2;
				// ~n == -1 means n == 0, so true only when all four queues are empty.
				if (~this.pendingCount((byte) 5) == -1
					&& this.queuedCount(24464) == 0) {
					return true;
				}
				return false;
			}
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.H(" + arg0 + ')');
		}
	}

	final void setIdleTimeout(byte arg0) {
		try {
			if (arg0 < 52)
				this.lastActivity = 59L;
			// Resets an attached connection; lastActivity is changed only when arg0 < 52.
			if (this.connection != null)
				this.connection.reset(-128);
			idleCount++;
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.C(" + arg0 + ')');
		}
	}

	static final boolean isReachable(byte arg0, int arg1, int arg2) {
		int reentry = client.reentryFlag;
		try {
			reachableCount++;
			// Nothing counts as reachable until LoadStatus.ready is set.
			if (!LoadStatus.ready)
				return false;
			// The shift distance reduces to 16, so arg1 carries the group in its high 16 bits and
			// the file in its low 16.
			int group = arg1 >> -1413290352;
			int x = 82 / ((arg0 + 94) / 32);
			int file = arg1 & 0xffff;
			// Empty slots give false; a group or file outside the arrays throws, and the outer
			// catch wraps it.
			if (NodeCache.slots[group] == null
				|| NodeCache.slots[group][file] == null)
				return false;
			ObjectDef location = NodeCache.slots[group][file];
			// Unless arg2 is -1 and the definition has type 0, some cached SceneObject4 must match
			// arg2 on maxCount and the definition's uid on flags, and have groupId 57, 1002, 17,
			// 19 or 16; if none does, the result is false.
			if (arg2 != -1 || location.type != 0) {
				SceneObject4 node = ((SceneObject4) SceneCache.cache
					.popLast((byte) -86));

				boolean rFlag = reentry != 0 ? false : true;
				while (true) {
					if (rFlag) {
						if (node == null) {
							if (reentry != 0)
								break;
							return false;
						}
						rFlag = false;
					} else {
						if ((~node.maxCount == ~arg2)
							&& (~location.uid == ~node.flags)
							&& ((node.groupId == 57) || (node.groupId == 1002)
								|| (~node.groupId == -18)
								|| (node.groupId == 19)
								|| (~node.groupId == -17)))
							return true;

						node = ((SceneObject4) SceneCache.cache.advanceCursor(-79));
						rFlag = true;
					}
				}
			}
			SceneObject4 object = (SceneObject4) SceneCache.cache
				.popLast((byte) -86);

			boolean rFlag = reentry != 0 ? false : true;
			while (true) {
				if (rFlag) {
					if (object == null)
						break;
					rFlag = false;
				} else {
					// Otherwise an object with one of those group ids qualifies when its
					// definition chain, started by Components.get on its flags and followed
					// through ViewRenderState.resolveEntry, reaches the location's uid.
					if ((~object.groupId == -58)
						|| (~object.groupId == -1003)
						|| (object.groupId == 17)
						|| (~(object.groupId) == -20)
						|| (object.groupId == 16)) {
						ObjectDef candidate = Components.get(object.flags,
							(byte) 122);
						boolean rFlag1 = reentry != 0 ? false : true;
						while (true) {
							if (rFlag1) {
								if (candidate == null)
									break;
								rFlag1 = false;
							} else {
								if (candidate.uid == location.uid)
									return true;

								candidate = ViewRenderState
									.resolveEntry(candidate, (byte) -118);
								rFlag1 = true;
							}
						}
					}
					object = (SceneObject4) SceneCache.cache.advanceCursor(-43);
					rFlag = true;
				}
			}

			return false;
		} catch (RuntimeException arg5) {
			throw ErrorWrapper.wrap(arg5, "ff.P(" + arg0 + ',' + arg1 + ',' + arg2
				+ ')');
		}
	}

	private final int queuedCount(int arg0) {
		try {
			queuedCountCalls++;
			// Any argument other than 24464 sends a heartbeat first; with 24464 both sizes receive
			// 500, as in pendingCount.
			if (arg0 != 24464) {
				this.sendHeartbeat((byte) 49);
			}
			return this.retryQueue.size(arg0 - 23964)
				- -this.waitingQueue.size(arg0 - 23964);
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.F(" + arg0 + ')');
		}
	}

	final void attach(NetConnection arg0, byte arg1, boolean arg2) {
		int reentry = client.reentryFlag;
		try {
			attachCount++;
			// An existing connection is closed before the new one replaces it.
			if (this.connection != null) {
				try {
					this.connection.close(-1);
				} catch (Exception exception) {
					/* empty */
				}
				this.connection = null;
			}
			this.connection = arg0;
			// Heartbeat and control frames go out first on the new connection; a failed send there
			// drops it again.
			this.sendHeartbeat((byte) 86);
			this.sendControl(arg2, false);
			// Partial reply state is discarded, so the next bytes are read as a fresh 8-byte
			// header.
			this.currentRequest = null;
			this.inBuffer.position = 0;
			int x = -109 / ((-arg1 + 39) / 37);

			// Sent but unanswered focused requests return to pendingQueue, so the next
			// flushPending sends them again.
			do {
				SceneLoader entry = ((SceneLoader) (this.sentQueue
					.pollLast(102)));
				if (entry == null)
					break;

				this.pendingQueue.linkAfterHead(0, entry);
			} while (reentry == 0);

			// Unanswered unfocused requests likewise return to retryQueue.
			do {
				SceneLoader entry = ((SceneLoader) (this.waitingQueue
					.pollLast(115)));
				if (entry == null)
					break;

				this.retryQueue.linkAfterHead(0, entry);
			} while (reentry == 0);

			// A non-zero xorKey goes out in a type-4 frame: the key byte followed by a zero short.
			if (~(this.xorKey) != -1)
				try {
					this.outBuffer.position = 0;
					this.outBuffer.writeByte(4, 94);
					this.outBuffer.writeByte(this.xorKey, 50);
					this.outBuffer.writeShort(0, -32466);
					this.connection.send(false, 4, this.outBuffer.data, 0);
				} catch (IOException ioexception) {
					try {
						this.connection.close(-1);
					} catch (Exception exception) {
						/* empty */
					}
					this.connection = null;
					this.status = -2;
					this.errorCount++;
				}
			// Restarts the idle clock so time spent disconnected is not counted.
			this.idleBudget = 0;
			this.lastActivity = Clock.getAdjustedTime(false);
		} catch (RuntimeException arg4) {
			throw ErrorWrapper.wrap(arg4, "ff.L("
				+ (arg0 != null ? "{...}" : "null") + ',' + arg1 + ','
				+ arg2 + ')');
		}
	}

	final void close(byte arg0) {
		try {
			// A non-negative arg0 first resets the connection through setIdleTimeout; the
			// connection field stays set after closing.
			if (arg0 > -1) {
				this.setIdleTimeout((byte) 110);
			}
			if (this.connection != null) {
				this.connection.close(-1);
			}
			closeCount++;
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.D(" + arg0 + ')');
		}
	}

	final void sendControl(boolean arg0, boolean arg1) {
		try {
			controlCount++;
			if (this.connection == null) {
				return;
			}
			try {
				this.outBuffer.position = 0;
				// Type 2 when arg0 is true, otherwise 3, with a zero value; arg1 goes to send
				// unchanged.
				this.outBuffer.writeByte(!arg0 ? 3 : 2, 100);
				this.outBuffer.writeMedium(0, (byte) -69);
				this.connection.send(arg1, 4, this.outBuffer.data, 0);
			} catch (IOException ioexception) {
				try {
					this.connection.close(-1);
				} catch (Exception exception) {
					/* empty */ }
				this.connection = null;
				this.errorCount++;
				this.status = -2;
			}
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.N(" + arg0 + ',' + arg1 + ')');
		}
	}

	final void abort(int arg0) {
		try {
			abortCount++;
			try {
				// close is attempted even when connection is null; the NullPointerException that
				// raises is swallowed by this catch.
				this.connection.close(-1);
			} catch (Exception exception) {
				/* empty */ }
			// 255 * random + 1 lies in [1, 256), so the int is 1 to 255 and the byte is never 0;
			// values above 127 become negative bytes, for example 200 becomes -56.
			this.xorKey = (byte) (int) (255.0 * Math.random() + 1.0);
			this.status = -1;
			this.errorCount++;
			this.connection = null;
			if (arg0 == 0) {
				return;
			}
			this.errorCount = -57;
		} catch (RuntimeException runtimeerror) {
			throw ErrorWrapper.wrap(runtimeerror, "ff.G(" + arg0 + ')');
		}
	}

	public ProtocolSession() {
		// With xorKey 0, received bytes are not XORed until abort picks a key.
		this.xorKey = 0;
		this.status = 0;
		this.inBuffer = new ByteReader(8);
	}
}
