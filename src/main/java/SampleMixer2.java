/**
 * Queues multi-channel 16-bit sample buffers and mixes them into an int output array at a separate
 * volume per side. fillSamples reads the buffer that Deque.popLast yields, advancing offset frame
 * by frame. When a buffer is used up, removeHead unlinks it and returns it to the shared cache
 * pool, where allocateBuffer can find it again. drainQueue skips frames the same way without
 * mixing them. delay counts the queued buffers, and queueSample keeps it at 100 or fewer. When the
 * queue is empty and draining is set, fill and drain calls step the environment fade (tickFade)
 * and reset the pool. All queue methods are synchronized on the instance.
 */
final class SampleMixer2 extends MixSource {
	/**
	 * Holds the buffers waiting to be played; the one Deque.popLast yields is the buffer being
	 * read.
	 */
	private Deque queue = new Deque();
	private int channels;
	private int leftVolume;
	private int rightVolume = 256;
	/**
	 * Counts the buffers in the queue: queueSample raises it, each removal lowers it, and
	 * queueSample caps it at 100.
	 */
	private int delay = 0;
	/**
	 * Frame index into the current buffer's sample arrays; it goes back to 0 whenever that buffer
	 * is removed.
	 */
	private int offset;
	private boolean muted;
	private boolean draining;
	static int loadCount;
	static int allocateCount;
	static int channelCountCalls;
	static int setDrainingCount;
	static int peekNextCount;
	static int setVolumeCount;
	static int drainCount;
	static int queueSampleCount;
	static boolean flag;
	static int getPendingTimeCount;
	static int removeHeadCount;
	static int tickFadeCount;
	static int peekBufferCount;
	static int setMutedCount;
	static int mixIntoCount;
	static int getQueuedCount;
	/** The pool of spent sample buffers, keyed by length | channel count (getDimensions). */
	static CacheManager2 cache = new CacheManager2(100);
	static int getNullSourceCount;
	/** When the environment fade last stepped (tickFade). */
	static long fadeTime;

	private final synchronized SpriteBuilder peekBuffer(int guard) {
		try {
			if (guard != 1) {
				return null;
			}
			peekBufferCount++;
			return (SpriteBuilder) this.queue.popLast((byte) -86);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.M(" + guard + ')');
		}
	}

	final synchronized void fillSamples(int[] out, int pos, int count) {
		int reentry = client.reentryFlag;
		try {
			mixIntoCount++;
			if (this.muted) {
				return;
			}
			if (this.peekBuffer(1) == null) {
				if (this.draining) {
					tickFade((byte) 54);
					cache.resetState(false);
				}
				return;
			}
			// Each stereo frame writes two ints, so the end index doubles; from pos 0 with count
			// 100, the frames fill out[0..199].
			int end = pos + count;
			if (SoundSettings.stereo)
				end <<= 1;
			int leftChannel = 0;
			int rightChannel = 0;
			int phase;
			// Mono buffers read channel 0 for both sides, because rightChannel stays 0.
			if (this.channels == 2) {
				rightChannel = 1;
				if (reentry != 0)
					phase = 0;
				else
					phase = 1;
			} else
				phase = 1;
			l1: while (true) {
				if (phase == 0) {
					SpriteBuilder buffer = this.peekBuffer(1);
					if (buffer == null)
						return;
					short[][] samples = buffer.pixels;
					int innerPhase;
					if (reentry != 0)
						innerPhase = 0;
					else
						innerPhase = 1;
					while (true) {
						if (innerPhase != 0) {
							// ~offset > ~length is offset < length, so mixing goes on while the
							// output has room and frames remain. An exhausted buffer is removed
							// and the next one taken. A full output ends the call and keeps offset
							// for the next call.
							if (pos < end && ~this.offset > ~samples[0].length) {
								innerPhase = 0;
								continue;
							}
							if (samples[0].length <= this.offset) {
								this.removeHead(-114);
								phase = 1;
								continue l1;
							}
							phase = 1;
							continue l1;
						}
						l3: {
							// Stereo adds each side scaled by its own volume into its own slot,
							// while mono adds both sides into one slot. At volume 256, a sample
							// of 1000 contributes 256000.
							if (SoundSettings.stereo) {
								out[pos++] += this.leftVolume
										* samples[leftChannel][this.offset];
								out[pos++] += samples[rightChannel][this.offset]
										* this.rightVolume;
								if (reentry == 0)
									break l3;
							}
							int index = pos;
							pos++;
							out[index] += this.rightVolume * samples[rightChannel][this.offset]
									+ this.leftVolume * samples[leftChannel][this.offset];
						}
						this.offset++;
						innerPhase = 1;
					}
				}
				if (pos >= end)
					return;
				phase = 0;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.F(" + (out != null ? "{...}" : "null") + ',' + pos + ',' + count + ')');
		}
	}

	final synchronized void setMuted(int i, boolean bool) {
		try {
			setMutedCount++;
			int guard = 114 / ((i - -36) / 54);
			this.muted = bool;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.K(" + i + ',' + bool + ')');
		}
	}

	final SpriteBuilder allocateBuffer(byte b, int length, double d) {
		try {
			allocateCount++;
			int guard = -111 / ((b - -88) / 34);
			// The int shift count 1604102784 masks to 0, so the key is just length | channels; for
			// example 512 | 2 gives 514.
			long l = length | this.channels << 1604102784;
			SpriteBuilder buffer = (SpriteBuilder) cache.getEntry(81, l);
			// A new buffer is returned at once; only a pooled one gets its scale reset and
			// flushEntry called on its key.
			if (buffer == null) {
				buffer = new SpriteBuilder(new short[this.channels][length], d);
				if (client.reentryFlag == 0)
					return buffer;
			}
			buffer.scale = d;
			cache.flushEntry(l, (byte) 117);
			return buffer;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.O(" + b + ',' + length + ',' + d + ')');
		}
	}

	public static void clearCache(byte b) {
		try {
			cache = null;
			if (b == 85)
				return;
			cache = null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.H(" + b + ')');
		}
	}

	final synchronized int getQueued(int i) {
		try {
			getQueuedCount++;
			if (i != -620657048)
				this.delay = 45;
			return this.delay;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.B(" + i + ')');
		}
	}

	static final ComponentLayout loadResource(byte b, int id) {
		try {
			loadCount++;
			ComponentLayout cached = (ComponentLayout) WidgetDefaults.layoutCache.get(
					(byte) 106, id);
			if (cached != null)
				return cached;
			if (b != -67)
				cache = null;
			byte[] bs = ArchiveSet.layouts.getFile(0, b - 17980, id);
			ComponentLayout layout = new ComponentLayout();
			// A missing file still yields a layout with its metrics computed, and it is cached
			// like a loaded one, so later calls skip the archive.
			if (bs != null)
				layout.readRecords(new ByteReader(bs), -19031);
			layout.computeMetrics((byte) 90);
			WidgetDefaults.layoutCache.put(id, 16337, layout);
			return layout;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.Q(" + b + ',' + id + ')');
		}
	}

	final synchronized void drainQueue(int count) {
		try {
			drainCount++;
			if (this.muted)
				return;
			for (;;) {
				SpriteBuilder buffer = this.peekBuffer(1);
				if (buffer == null) {
					if (this.draining) {
						tickFade((byte) 116);
						cache.resetState(false);
					}
					return;
				}
				// ~a < ~b is a > b: if more frames remain than count, only the offset moves. With
				// length 100 and offset 30, count 50 gives offset 80. With count 70, the 70
				// remaining frames are subtracted and the buffer is removed; the next pass stops
				// at the new buffer with offset 0.
				if (~(-this.offset + buffer.pixels[0].length) < ~count) {
					this.offset += count;
					break;
				}
				count -= -this.offset + buffer.pixels[0].length;
				this.removeHead(-124);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.G(" + count + ')');
		}
	}

	final void setVolume(int volume, byte b) {
		try {
			setVolumeCount++;
			if (b != -111)
				this.channels = 82;
			// Sets both sides to one volume; 256 matches the constructor's starting gain.
			this.rightVolume = volume;
			this.leftVolume = volume;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.J(" + volume + ',' + b + ')');
		}
	}

	final int getChannelCount() {
		try {
			channelCountCalls++;
			return 1;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.D(" + ')');
		}
	}

	final MixSource getNullSource() {
		try {
			getNullSourceCount++;
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.C(" + ')');
		}
	}

	SampleMixer2(int channels) {
		// Both sides start at 256, since rightVolume also gets 256 from its initializer.
		this.leftVolume = 256;
		try {
			this.channels = channels;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.<init>(" + channels + ')');
		}
	}

	final synchronized void setDraining(int i) {
		try {
			setDrainingCount++;
			if (i != -16711936)
				this.setDraining(-58);
			// Takes effect only once the queue runs empty; from then on fill and drain calls step
			// the fade and reset the pool.
			this.draining = true;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.L(" + i + ')');
		}
	}

	final MixSource peekNext() {
		try {
			peekNextCount++;
			return null;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.A(" + ')');
		}
	}

	private final synchronized void removeHead(int i) {
		try {
			removeHeadCount++;
			int guard = 49 % ((-47 - i) / 35);
			SpriteBuilder buffer = this.peekBuffer(1);
			if (buffer == null)
				return;
			buffer.unlink((byte) 124);
			this.delay--;
			// Resets offset so the next buffer is read from its first frame. The spent buffer goes
			// back to the pool under its getDimensions key, where allocateBuffer can reuse it.
			this.offset = 0;
			cache.writeEntry(buffer, buffer.getDimensions((byte) -62), false);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.P(" + i + ')');
		}
	}

	final synchronized void queueSample(boolean bool, SpriteBuilder buffer) {
		int reentry = client.reentryFlag;
		try {
			queueSampleCount++;
			int phase;
			if (reentry != 0)
				phase = 0;
			else
				phase = 1;
			for (;;) {
				if (phase != 0) {
					// ~delay > -101 is delay < 100. At 100 or more buffers, each pass takes one
					// off with removeLast until there is room, so at most 100 stay queued.
					if (~this.delay > -101) {
						this.queue.insertAfter(buffer, 114);
						if (bool)
							this.rightVolume = 42;
						this.delay++;
						break;
					}
					phase = 0;
					continue;
				}
				this.queue.removeLast((byte) -75);
				this.delay--;
				phase = 1;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,
					"wo.E(" + bool + ',' + (buffer != null ? "{...}" : "null")
							+ ')');
		}
	}

	final synchronized double getPendingTime(byte b) {
		try {
			getPendingTimeCount++;
			if (b != 87)
				this.getQueued(85);
			// ~delay > -2 is delay < 1, so an empty queue reports -1.
			if (~this.delay > -2)
				return -1.0;
			SpriteBuilder buffer = (SpriteBuilder) this.queue.popLast((byte) -86);
			if (buffer == null)
				return -1.0;
			// Subtracts the buffer's length divided by AppletBase.lastState from its scale; for
			// example, scale 3.0 with 22050 frames and lastState 22050 gives 2.0.
			return buffer.scale - (float) buffer.pixels[0].length
					/ AppletBase.lastState;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.I(" + b + ')');
		}
	}

	/**
	 * pendingFlag counts down by the time elapsed since fadeTime. While it stays above 0,
	 * each value is blended from its start towards FlagCounter.cache. At 0 or below, all values
	 * snap to the target and pendingFlag becomes -1, so a negative value means no fade is running.
	 */
	static final void tickFade(int i) {
		try {
			// A negative pendingFlag means no fade is running, and fadeTime is then left
			// unchanged.
			if (ProgressTracker.pendingFlag >= 0) {
				long now = Clock.getAdjustedTime(false);
				// Subtracts the time since the last tick, in Clock.getAdjustedTime units.
				ProgressTracker.pendingFlag = (int) (ProgressTracker.pendingFlag - (now - fadeTime));
				l1: {
					if (~ProgressTracker.pendingFlag < -1) {
						// Blend from the start values towards the target values while the fade runs.
						int startWeight = (ProgressTracker.pendingFlag << -948441240) / VideoAdHelper.slotIndex;
						int targetWeight = 255 + -startWeight;
						float f = -(startWeight / 255.0F) + 1.0F;
						// Blends packed RGB: red and blue are weighted together under mask
						// 0xff00ff and green under 0xff00. The sum is shifted right by 8 (the
						// shift count masks to 8), which divides the weights back out.
						LightState.colour = (0xff0000 & startWeight * (AbstractRenderer.renderCount & 0xff00)
								+ targetWeight * (FlagCounter.cache.lightColour & 0xff00))
								+ (startWeight * (AbstractRenderer.renderCount & 0xff00ff)
										- -(targetWeight * (FlagCounter.cache.lightColour & 0xff00ff)) & ~0xff00ff) >>> 216748776;
						ViewportState.fogColour = (~0xff00ff & startWeight * (FrameVertex.startFogColour & 0xff00ff)
								- -((0xff00ff & FlagCounter.cache.fogColour) * targetWeight))
								+ (0xff0000 & targetWeight * (FlagCounter.cache.fogColour & 0xff00)
										+ startWeight * (0xff00 & FrameVertex.startFogColour)) >>> -620657048;
						RenderState.ambient = (-ModelHandle2.startAmbient + FlagCounter.cache.ambient) * f
								+ ModelHandle2.startAmbient;
						IntensityFade.current = (-IntensityFade.start + FlagCounter.cache.lightIntensity) * f
								+ IntensityFade.start;
						ShadowState.intensity = ShadowFade.start + f
								* (-ShadowFade.start + FlagCounter.cache.shadowIntensity);
						LightDirectionX.lightX = (-LightXFade.start + FlagCounter.cache.lightX) * f
								+ LightXFade.start;
						// Also a weighted sum shifted right by 8, since this shift count masks to
						// 8 as well.
						FogState.depth = FogFade.startDepth * startWeight
								- -(FlagCounter.cache.fogDepth * targetWeight) >> -2114452568;
						SceneEffects.lightY = f * (-LightYFade.start + FlagCounter.cache.lightY)
								+ LightYFade.start;
						SceneLighting.lightZ = f * (-LightZFade.start + FlagCounter.cache.lightZ)
								+ LightZFade.start;
						// When the start and target skies are equal, no interpolation is needed.
						if (FlagCounter.cache.sky == CacheLoader.startSky)
							break l1;
						SkyState.current = RenderSlot.renderer.interpolate(CacheLoader.startSky, FlagCounter.cache.sky, f,
								SkyState.current);
						if (client.reentryFlag == 0)
							break l1;
					}
					RenderState.ambient = FlagCounter.cache.ambient;
					LightState.colour = FlagCounter.cache.lightColour;
					FogState.depth = FlagCounter.cache.fogDepth;
					SceneEffects.lightY = FlagCounter.cache.lightY;
					SkyState.current = FlagCounter.cache.sky;
					IntensityFade.current = FlagCounter.cache.lightIntensity;
					ProgressTracker.pendingFlag = -1;
					ViewportState.fogColour = FlagCounter.cache.fogColour;
					ShadowState.intensity = FlagCounter.cache.shadowIntensity;
					SceneLighting.lightZ = FlagCounter.cache.lightZ;
					LightDirectionX.lightX = FlagCounter.cache.lightX;
				}
				// Records this tick so the next one subtracts only the time elapsed from here.
				fadeTime = now;
			}
			if (i != -620657048)
				tickFade(-620657048);
			tickFadeCount++;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e, "wo.N(" + i + ')');
		}
	}

}
