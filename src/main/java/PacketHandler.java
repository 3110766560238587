final class PacketHandler implements Renderable {

	/**
	 * Each flag decrements a shared user count. The shared object is dropped only when its count
	 * reaches exactly zero.
	 */
	static final void endSession(boolean releaseBuffer, boolean releaseShared, byte dummy) {
		try {
			++countI;
			if (releaseBuffer) {
				--Counters.bufferUsers;
				if (Counters.bufferUsers == 0) {
					EnvelopeFilter.bufferA = null;
				}
			}

			if (dummy > -63) {
				pollState(-33);
			}

			if (releaseShared) {
				--TerrainChunk.users;
				if (TerrainChunk.users == 0) {
					EntityList.shared = null;
				}
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.B(" + releaseBuffer + ',' + releaseShared + ',' + dummy + ')');
		}
	}

	public final void render(boolean fill, int dummy) {
		try {
			if (fill) {
				RenderSlot.renderer.fillRect(0, 0, LayerState.canvasWidth, CacheRegistry.canvasHeight, Tracker.stringCount, 0);
			}

			++countE;
			if (dummy != 7582) {
				this.source = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.A(" + fill + ',' + dummy + ')');
		}
	}

	public final boolean isReady(int dummy) {
		try {
			++countA;
			if (dummy != 16125) {
				;
			}

			return true;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.E(" + dummy + ')');
		}
	}

	/**
	 * Returns PacketOpcode30.spareWidth only when modeCount is exactly 1; otherwise it returns 0. A
	 * nonzero dummy clears buffers only on that second path.
	 */
	static final int pollState(int dummy) {
		try {
			++countD;
			if (PacketDecoder.modeCount == 1) {
				return PacketOpcode30.spareWidth;
			}

			if (dummy != 0) {
				buffers = null;
			}

			return 0;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.F(" + dummy + ')');
		}
	}

	public final void prepare(byte dummy) {
		try {
			if (dummy < -107) {
				++countB;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.C(" + dummy + ')');
		}
	}

	public static void resetBuffers(int dummy) {
		try {
			buffers = null;
			pending = null;
			if (dummy != 37) {
				buffers = null;
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.G(" + dummy + ')');
		}
	}

	static final void drainQueue(int dummy) {
		// The flag is read once, so every pass of the loop sees the same value.
		int reentry = client.reentryFlag;

		try {
			RenderEntry entry = (RenderEntry) RenderState2.labelCache.firstNode((byte) -121);
			// with the reentry flag set, the first entry is handled before the null check
			if (reentry != 0 || entry != null) {
				do {
					// A locked entry is unlocked and kept for one more pass. An unlocked entry is
					// released by its y.
					if (entry.locked) {
						entry.locked = false;
						if (reentry != 0) {
							OggDecoder.removeStream(0, entry.y);
						}
					} else {
						OggDecoder.removeStream(0, entry.y);
					}

					entry = (RenderEntry) RenderState2.labelCache.pollNext(true);
				} while (entry != null);
			}

			++countJ;
			if (dummy != 0) {
				pollState(-78);
			}
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.D(" + dummy + ')');
		}
	}

	PacketHandler(PacketSource source) {
		try {
			this.source = source;
		} catch (RuntimeException ex) {
			throw ErrorWrapper.wrap(ex, "cka.<init>(" + (source != null ? "{...}" : "null") + ')');
		}
	}

	static int countA;
	static int countB;
	static int countI;
	static int countD;
	static int countE;
	static int countJ;
	/**
	 * The component clicked to continue (Resampler, menu action 16), kept until the next sub-interface
	 * opens (ResourceCache6.createState redraws and clears it).
	 */
	static ObjectDef pending = null;
	/**
	 * The component that shows the line being typed (TextBuffer.value) in place of its own text
	 * (SceneRenderer3); null while no component takes typing, as nothing in the first commit sets it.
	 */
	static ObjectDef inputWidget;
	private PacketSource source;
	static ResourceLoader[] buffers;
	static boolean active;

	static {
		// Holds 37 loaders.
		buffers = new ResourceLoader[37];
		active = false;
	}
	static int elmCount;
	static int jadeCount;
}
