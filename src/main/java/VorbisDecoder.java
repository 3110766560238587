/*
 * Decodes Ogg Vorbis audio through the jagtheora bindings. decodePacket feeds packets to
 * VorbisInfo.headerIn while packetIndex is below 3, and on the third it builds the DSP state,
 * block, Resampler and SampleMixer2. Later packets are synthesized into float PCM, converted,
 * resampled per channel and queued on the mixer. getAvailableSamples, getPlaybackTime and getMixer
 * read that mixer, so before the headers are in they give 0, the decode time or null. stop
 * releases the native objects.
 */
import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.vorbis.DSPState;
import jagtheora.vorbis.VorbisBlock;
import jagtheora.vorbis.VorbisComment;
import jagtheora.vorbis.VorbisInfo;

final class VorbisDecoder extends OggStreamHandler {
	public static void clearCaches(int arg0) {
		try {
			if (arg0 >= -63) {
				scratchPool = null;
			}
			scratchBuffer = null;
			scratchPool = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.G(" + arg0 + ')');
		}
	}

	final void decodePacket(OggPacket arg0, byte arg1) {
		int v = client.reentryFlag;
		try {
			packetCount++;
			l1: {
				if (packetIndex < 3) {
					int result = info.headerIn(comment, arg0);
					// A negative headerIn result stops decoding, with that code as the exception
					// message.
					if (result < 0) {
						throw new IllegalStateException(String.valueOf(result));
					}
					// only the third header sets up the decoding state
					if (~packetIndex != -3) {
						break l1;
					}
					// Only one or two channels are accepted.
					if (info.channels > 2 || info.channels < 1) {
						throw new RuntimeException(String.valueOf(info.channels));
					}
					dspState = new DSPState(info);
					block = new VorbisBlock(dspState);
					// The Resampler takes the stream rate and AppletBase.lastState, the same value
					// getPlaybackTime divides 256 by.
					resampler = new Resampler(info.rate, AppletBase.lastState);
					mixer = new SampleMixer2(info.channels);
					if (v == 0) {
						break l1;
					}
				}
				// 0 is success in the libvorbis convention; only then is the block handed to the
				// DSP state before PCM is pulled.
				if (block.synthesis(arg0) == 0) {
					dspState.blockIn(block);
				}
				float[][] fs = dspState.pcmOut(info.channels);
				currentTime = dspState.granuleTime();
				// Without a granule time, the start of this chunk is derived from the samples
				// decoded so far, e.g. 44100 / 22050 Hz = 2.0 s; sampleCount grows only afterward.
				if (currentTime == -1.0) {
					currentTime = (float) sampleCount / info.rate;
				}
				dspState.read(fs[0].length);
				sampleCount += fs[0].length;
				SpriteBuilder buffer = mixer.allocateBuffer((byte) 100, fs[0].length, currentTime);
				PcmConverter.convert(buffer.pixels, (byte) 103, fs);
				int channel = 0;
				int state;
				if (v != 0) {
					state = 0;
				} else {
					state = 1;
				}
				for (;;) {
					if (state != 0) {
						if (info.channels <= channel) {
							break;
						}
						state = 0;
					} else {
						// Each channel row is replaced in place by its resampled copy before the
						// whole buffer is queued.
						buffer.pixels[channel] = resampler.resampleShorts(0, buffer.pixels[channel]);
						channel++;
						state = 1;
					}
				}
				mixer.queueSample(false, buffer);
			}
			if (arg1 == -23) {
				return;
			}
			decodePacket(null, (byte) 39);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.E(" + (arg0 != null ? "{...}" : "null") + ',' + arg1 + ')');
		}
	}

	final int getAvailableSamples(boolean arg0) {
		try {
			resetCount++;
			if (!arg0) {
				resampler = null;
			}
			// mixer exists only after the third header, so earlier calls report 0.
			if (mixer == null) {
				return 0;
			}
			return mixer.getQueued(-620657048);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.A(" + arg0 + ')');
		}
	}

	static final boolean isSupportedFlags(int arg0, int arg1, int arg2) {
		try {
			checkCount++;
			if (arg0 > -41) {
				scratchBuffer = null;
			}
			// True when arg2 has bit 0x40000, when hasFlagBits accepts, or when Deque.isBlocked
			// accepts; the non-short-circuit | still calls hasFlagBits when the bit is set.
			if (!((0x40000 & arg2) != 0 | GameStateHelper.hasFlagBits(arg1, arg2, (byte) -2)) && !Deque.isBlocked(arg1, arg2, (byte) -106)) {
				return false;
			}
			return true;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.C(" + arg0 + ',' + arg1 + ',' + arg2 + ')');
		}
	}

	static final void renderEntity(boolean arg0, ObjectDef arg1, RenderBase arg2) {
		try {
			drawCount++;
			if (!arg0) {
				stateCode = 114;
			}
			// 0xff000000 | shadowColor here and ~0xffffff | shadowColor below are the same value,
			// so the queued Counters entry matches the failed lookup; a found model ends the call.
			if (ModelCache.definitions.lookupModel(arg1.borderThickness, arg1.itemAmount, 0xff000000 | arg1.shadowColor, (byte) 104, arg2, arg1.itemId, arg1.itemStackMode, arg1.usePlayerAppearance ? PlayerState.localPlayer.model : null) != null) {
				return;
			}
			SceneState3.factory.insertAfter(new Counters(arg1.itemId, arg1.itemAmount, arg1.itemStackMode, ~0xffffff | arg1.shadowColor, arg1.borderThickness, arg1.usePlayerAppearance), 121);
			StreamSortUtil.flagVisible((byte) -108, arg1);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.D(" + arg0 + ',' + (arg1 != null ? "{...}" : "null") + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	private VorbisBlock block;
	private VorbisInfo info;
	private VorbisComment comment;
	private DSPState dspState;
	private int sampleCount;
	private Resampler resampler;
	private SampleMixer2 mixer;
	private double currentTime;
	static WidgetDefaults scratchPool;
	static int[] scratchBuffer;
	static int checkCount;
	static int closeCount;
	static int resetCount;
	static int packetCount;
	static int drawCount;
	static int timeQueries;
	static int getCount;
	static int stateCode;

	VorbisDecoder(OggStreamState arg0) {
		super(arg0);
		try {
			info = new VorbisInfo();
			comment = new VorbisComment();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.<init>(" + (arg0 != null ? "{...}" : "null") + ')');
		}
	}

	final void stop(int arg0) {
		try {
			// The null checks cover a decoder stopped before its third header, when block and
			// dspState were never built.
			if (block != null) {
				((SimplePeer) block).b();
			}
			closeCount++;
			if (dspState != null) {
				((SimplePeer) dspState).b();
			}
			((SimplePeer) comment).b();
			((SimplePeer) info).b();
			if (arg0 != -1) {
				return;
			}
			if (mixer == null) {
				return;
			}
			mixer.setDraining(arg0 ^ 0xff00ff);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.B(" + arg0 + ')');
		}
	}

	final double getPlaybackTime(int arg0) {
		try {
			if (arg0 > -30) {
				resampler = null;
			}
			timeQueries++;
			double d = currentTime;
			// The mixer's pending time wins unless it is negative, in which case the last decode
			// time is used.
			if (mixer != null) {
				d = mixer.getPendingTime((byte) 87);
				if (d < 0.0) {
					d = currentTime;
				}
			}
			// This subtracts 256 / AppletBase.lastState, about 0.0116 with 22050. It is float
			// division, so a zero value yields negative infinity.
			return -(256.0F / AppletBase.lastState) + d;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.H(" + arg0 + ')');
		}
	}

	final SampleMixer2 getMixer(int arg0) {
		try {
			if (arg0 > -53) {
				dspState = null;
			}
			getCount++;
			return mixer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "gn.F(" + arg0 + ')');
		}
	}

	static {
		scratchPool = new WidgetDefaults(71, 2);
	}
}
