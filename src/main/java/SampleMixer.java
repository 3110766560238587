/**
 * Mixes a queue of voices, each an ExperienceTable holding a SoundSource, into an int sample
 * buffer, splitting each block at the voice's next event so the MidiPlayer can apply it mid-block.
 * fillSamples renders and drainQueue skips; both first run the EventQueue of fading sources, then
 * walk the voices with popLast and advanceCursor. Looping voices keep a 20-bit position in width,
 * and when it wraps the old source fades out in the EventQueue while a new one starts.
 */
final class SampleMixer extends MixSource {

	static int advanceCount;
	static WidgetDefaults primaryBuffer;
	/**
	 * Holds sources that were replaced on a loop wrap but are still fading, so they keep sounding
	 * in later blocks.
	 */
	EventQueue mixer = new EventQueue();
	static int fillCount;
	private MidiPlayer player;
	static int lengthCount;
	Deque queue = new Deque();
	static int mixCount;
	static int drainCount;
	static int currentCount;
	static int nextCount;
	static WidgetDefaults secondaryBuffer;

	/**
	 * Advances every queued voice by arg0 samples without rendering. Before each event,
	 * advanceVoice handles it, and a true result ends that voice for this block.
	 */
	final void drainQueue(int arg0) {
		try {
			this.mixer.drainQueue(arg0);
			++drainCount;
			ExperienceTable var2 = (ExperienceTable) this.queue.popLast((byte) -86);
			if (var2 != null) {
				while (true) {
					if (!this.player.renderVoice(var2, true)) {
						int var3 = arg0;

						do {
							// The test means var3 <= stepE: the rest of the block ends at or
							// before the next event.
							if (~var3 >= ~var2.stepE) {
								this.advance(var3, var2, (byte) 77);
								var2.stepE -= var3;
								break;
							}

							// Skip only up to the event and count those samples off the block
							// before advanceVoice runs.
							this.advance(var2.stepE, var2, (byte) 114);
							var3 -= var2.stepE;
						} while( !this.player.advanceVoice(var3, 0, 101, var2, null) || client.reentryFlag != 0 );
					}

					var2 = (ExperienceTable) this.queue.advanceCursor(-75);
					if (var2 == null) {
						break;
					}
				}
			}
		} catch (RuntimeException var4) {
			throw ErrorWrapper.wrap(var4, "lba.G(" + arg0 + ')');
		}
	}

	private final void advance(int arg0, ExperienceTable arg1, byte arg2) {
		try {
			++mixCount;
			if (arg2 < 66) {
				this.queue = null;
			}

			// looping voice: the position is kept in 20 bits and the source is recreated when it wraps
			if (~(this.player.voiceFlags[arg1.height] & 4) != -1 && ~arg1.stepB > -1) {
				// var7 is the position step per sample and var6 the samples needed to reach
				// 1048576, rounded up; var7 1000 and width 1047000 give var6 2.
				int var7 = this.player.voiceDecayRates[arg1.height] / AppletBase.lastState;
				int var6 = (-arg1.width + var7 + 1048575) / var7;
				arg1.width = arg1.width + arg0 * var7 & 1048575;
				if (~arg0 <= ~var6) {
					if (this.player.voicePanning[arg1.height] == 0) {
						arg1.animator = SoundSource.create(arg1.model, arg1.animator.getRate(), arg1.animator.getVolume(), arg1.animator.getPan());
						if (client.reentryFlag != 0) {
							arg1.animator = SoundSource.create(arg1.model, arg1.animator.getRate(), 0, arg1.animator.getPan());
							this.player.setStartPosition(arg1.listener.shortDeltas[arg1.stepF] < 0, arg1, (byte) -78);
						}
					} else {
						arg1.animator = SoundSource.create(arg1.model, arg1.animator.getRate(), 0, arg1.animator.getPan());
						this.player.setStartPosition(arg1.listener.shortDeltas[arg1.stepF] < 0, arg1, (byte) -78);
					}

					if (arg1.listener.shortDeltas[arg1.stepF] < 0) {
						arg1.animator.setLoopCount(-1);
					}

					// Only the samples past the wrap are drained from the new source; 5 samples in
					// the example leave width 3424, so 3424 / 1000 = 3.
					arg0 = arg1.width / var7;
				}
			}

			arg1.animator.drainQueue(arg0);
		} catch (RuntimeException var5) {
			throw ErrorWrapper.wrap(var5,
					"lba.E(" + arg0 + ',' + (arg1 != null ? "{...}" : "null") + ',' + arg2 + ')');
		}
	}

	SampleMixer(MidiPlayer arg1) {
		try {
			this.player = arg1;
		} catch (RuntimeException var3) {
			throw ErrorWrapper.wrap(var3, "lba.<init>(" + (arg1 != null ? "{...}" : "null") + ')');
		}
	}

	final int getSampleCount() {
		try {
			++lengthCount;
			byte var1 = 0;
			return var1;
		} catch (RuntimeException var1_2) {
			throw ErrorWrapper.wrap(var1_2, "lba.D(" + ')');
		}
	}

	/**
	 * Starts the walk at the queue's first voice; if that voice has no source, nextSource moves on
	 * to the next voice that has one.
	 */
	final MixSource currentSource() {
		try {
			++currentCount;
			ExperienceTable var1 = (ExperienceTable) this.queue.popLast((byte) -86);
			if (var1 == null) {
				return null;
			} else {
				return var1.animator != null ? var1.animator : this.nextSource();
			}
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "lba.A(" + ')');
		}
	}

	final MixSource nextSource() {
		try {
			++nextCount;
			ExperienceTable var1;
			do {
				// Voices whose animator is null are stepped over, and a null voice ends the walk.
				var1 = (ExperienceTable) this.queue.advanceCursor(-88);
				if (var1 == null) {
					return null;
				}
			} while (var1.animator == null);

			return var1.animator;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "lba.C(" + ')');
		}
	}

	static {
		primaryBuffer = new WidgetDefaults(113, 6);
		secondaryBuffer = new WidgetDefaults(19, -1);
	}

	final void fillSamples(int[] arg0, int arg1, int arg2) {
		try {
			++fillCount;
			this.mixer.fillSamples(arg0, arg1, arg2);
			ExperienceTable var4 = (ExperienceTable) this.queue.popLast((byte) -86);
			if (var4 != null) {
				while (true) {
					if (!this.player.renderVoice(var4, true)) {
						int var5 = arg1;
						int var6 = arg2;

						do {
							// The test means stepE >= var6: the remaining samples fit before the
							// next event.
							if (~var4.stepE <= ~var6) {
								this.mixSegment(var5 - -var6, var6, var4, (byte) -95, var5, arg0);
								var4.stepE -= var6;
								break;
							}

							this.mixSegment(var5 + var6, var4.stepE, var4, (byte) -85, var5, arg0);
							var6 -= var4.stepE;
							// Move the write offset past the mixed part, so advanceVoice applies
							// the event at that point.
							var5 += var4.stepE;
						} while( !this.player.advanceVoice(var6, var5, -11, var4, arg0) || client.reentryFlag != 0 );
					}

					var4 = (ExperienceTable) this.queue.advanceCursor(-115);
					if (var4 == null) {
						break;
					}
				}
			}
		} catch (RuntimeException var7) {
			throw ErrorWrapper.wrap(var7,
					"lba.F(" + (arg0 != null ? "{...}" : "null") + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	private final void mixSegment(int arg0, int arg1, ExperienceTable arg2, byte arg3, int arg4, int[] arg5) {
		try {
			if (~(4 & this.player.voiceFlags[arg2.height]) != -1 && arg2.stepB < 0) {
				int var8 = this.player.voiceDecayRates[arg2.height] / AppletBase.lastState;

				while (true) {
					// Samples until the 20-bit position wraps, rounded up; var8 1000 and width
					// 1047000 give 2575 / 1000 = 2.
					int var7 = (-arg2.width + var8 + 1048575) / var8;
					if (arg1 >= var7) {
						// the loop wraps inside this segment: fade out the old source and start a new one
						arg2.animator.fillSamples(arg5, arg4, var7);
						// Keep only the overshoot past 1048576: 1047000 + 2000 - 1048576 = 424.
						arg2.width += var8 * var7 - 1048576;
						arg1 -= var7;
						arg4 += var7;
						// Fade length is the smaller of lastState / 100 and 262144 / var8;
						// lastState 22050 and var8 1000 give min(220, 262) = 220.
						int var10 = AppletBase.lastState / 100;
						int var11 = 262144 / var8;
						if (var11 < var10) {
							var10 = var11;
						}

						SoundSource var12 = arg2.animator;
						if (this.player.voicePanning[arg2.height] == 0) {
							arg2.animator = SoundSource.create(arg2.model, var12.getRate(), var12.getVolume(), var12.getPan());
							if (client.reentryFlag != 0) {
								arg2.animator = SoundSource.create(arg2.model, var12.getRate(), 0, var12.getPan());
								this.player.setStartPosition(~arg2.listener.shortDeltas[arg2.stepF] > -1, arg2, (byte) -106);
								arg2.animator.setVolumeRamp(var10, var12.getVolume());
							}
						} else {
							arg2.animator = SoundSource.create(arg2.model, var12.getRate(), 0, var12.getPan());
							this.player.setStartPosition(~arg2.listener.shortDeltas[arg2.stepF] > -1, arg2, (byte) -106);
							arg2.animator.setVolumeRamp(var10, var12.getVolume());
						}

						if (arg2.listener.shortDeltas[arg2.stepF] < 0) {
							arg2.animator.setLoopCount(-1);
						}

						// The replaced source ramps out over the rest of this segment, from arg4
						// up to the end offset arg0.
						var12.rampOut(var10);
						var12.fillSamples(arg5, arg4, -arg4 + arg0);
						if (!var12.isActive()) {
							continue;
						}

						// A source still active after this segment goes to the EventQueue, which
						// fillSamples and drainQueue run at the start of each later block.
						this.mixer.addNode(var12);
						if (client.reentryFlag == 0) {
							continue;
						}
					}

					// No wrap left in this segment, so the position advances by the whole
					// remaining length.
					arg2.width += arg1 * var8;
					break;
				}
			}

			if (arg3 > -13) {
				return;
			}

			++advanceCount;
			// The current source, new or old, renders the remaining arg1 samples starting at arg4.
			arg2.animator.fillSamples(arg5, arg4, arg1);
		} catch (RuntimeException var16) {
			throw ErrorWrapper.wrap(var16,
					"lba.H(" + arg0 + ',' + arg1 + ',' + (arg2 != null ? "{...}" : "null") + ',' + arg3 + ',' + arg4 + ','
							+ (arg5 != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearBuffers(int arg0) {
		try {
			int var1 = -18 % ((-32 - arg0) / 48);
			primaryBuffer = null;
			secondaryBuffer = null;
		} catch (RuntimeException var2) {
			throw ErrorWrapper.wrap(var2, "lba.B(" + arg0 + ')');
		}
	}
}
