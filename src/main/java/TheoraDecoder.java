/*
 * Decodes a Theora video stream from Ogg packets. The first packets fill the header info, comment
 * and setup until decodeHeader reports completion, which creates the decoder context, granule
 * position and frame buffer. Later packets are decoded into that frame, which getFrameImage turns
 * into a cached sprite, and stop frees the native objects. Unrelated statics add a music-busy
 * check and a packer from 24-bit RGB to a 16-bit hue, saturation and lightness code.
 */
import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.theora.DecoderContext;
import jagtheora.theora.Frame;
import jagtheora.theora.GranulePos;
import jagtheora.theora.SetupInfo;
import jagtheora.theora.TheoraComment;
import jagtheora.theora.TheoraInfo;

import java.util.Random;

final class TheoraDecoder extends OggStreamHandler {

	static int supportCount;
	static int timestampCount;
	static int headerCount;

	final long getTimestamp(int dummy) {
		try {
			timestampCount++;
			// Only a dummy of -1 returns the real value, the clock time taken when the last packet
			// was fed in after the headers.
			if (dummy != -1) {
				return 102L;
			}
			return lastTimestamp;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.C(" + dummy + ')');
		}
	}

	final float getFrameRate(byte dummy) {
		try {
			rateCount++;
			// The divisor (dummy + 10) / 53 is zero for dummy from -62 to 42, which throws
			// ArithmeticException; decodePacket passes -100, giving -1.
			int dummy2 = 91 % ((dummy - -10) / 53);
			if (!ready || ((SimplePeer) info).a()) {
				return 0.0F;
			}
			// The rate is numerator over denominator as a float, e.g. 30000 / 1001 gives about
			// 29.97.
			return (float) info.fpsNumerator / info.fpsDenominator;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.F(" + dummy + ')');
		}
	}

	final void decodePacket(OggPacket packet, byte dummy) {
		try {
			outputCount++;
			decode: {
				if (ready) {
					lastTimestamp = Clock.getAdjustedTime(false);
					int heatResult = decoder.decodePacketIn(packet, granulePos);
					if (heatResult < 0) {
						throw new IllegalStateException(String.valueOf(heatResult));
					}
					decoder.granuleFrame(granulePos);
					currentTime = decoder.granuleTime(granulePos);
					// While skipKeyFrames is set, packets before the first key frame are dropped
					// after their time is recorded; that key frame clears the flag and, with
					// reentryFlag at zero, is decoded normally.
					if (skipKeyFrames) {
						if (!(packet.isKeyFrame() == 1)) {
							return;
						}
						skipKeyFrames = false;
						if (client.reentryFlag != 0) {
							return;
						}
					}
					// While waitingKeyFrame is set, packets that are not key frames update the
					// time but leave the frame untouched.
					if (waitingKeyFrame && packet.isKeyFrame() != 1) {
						break decode;
					}
					if (decoder.decodeFrame(frame) != 0) {
						throw new IllegalStateException(String.valueOf(heatResult));
					}
					// Makes getFrameImage build a new sprite instead of returning the cached one.
					frameDirty = true;
					if (client.reentryFlag == 0) {
						break decode;
					}
				}
				// Until the headers are complete, packets are fed to the header decoder.
				int headerResult = setupInfo.decodeHeader(info, comment, packet);
				// A positive result means more header packets are needed; a negative one is an
				// error.
				if (headerResult != 0) {
					if (headerResult < 0) {
						throw new IllegalStateException(String.valueOf(headerResult));
					}
				} else {
					ready = true;
					if (info.frameWidth > 2048 || info.frameHeight > 1024) {
						throw new IllegalStateException();
					}
					decoder = new DecoderContext(info, setupInfo);
					granulePos = new GranulePos();
					frame = new Frame(info.frameWidth, info.frameHeight);
					maxPostProcessLevel = decoder.getMaxPostProcessingLevel();
					// A level requested before the headers were complete is applied now, clamped
					// to the decoder's maximum.
					setPostProcessLevel(postProcessLevel, (byte) -91);
				}
			}
			if (dummy == -23) {
				return;
			}
			getFrameRate((byte) -100);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.E(" + (packet != null ? "{...}" : "null")
					+ ',' + dummy + ')');
		}
	}

	static final boolean isSupported(int dummy) {
		try {
			supportCount++;
			if (dummy != -3610) {
				random = null;
			}
			// A song still being set up (TransferState.stage non-zero) counts as music playing.
			if (TransferState.stage != 0) {
				return true;
			}
			return MusicPlayer.isBusy(-3610);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.H(" + dummy + ')');
		}
	}

	static int rateCount;
	/** How client.renderFrame redraws: 0 as usual, 3 also outlines the dirty rectangles. */
	static int redrawMode;
	static int decodeCount;

	private final void setPostProcessLevel(int level, byte dummy) {
		do {
			try {
				postProcessLevel = level;
				if (dummy >= -77) {
					setPostProcessLevel(-74, (byte) 36);
				}
				headerCount++;
				if (!ready) {
					break;
				}
				// Before the headers the level is only stored; once ready it is clamped to 0
				// through maxPostProcessLevel, e.g. 10 with a maximum of 6 becomes 6 and -3
				// becomes 0.
				if (postProcessLevel > maxPostProcessLevel) {
					postProcessLevel = maxPostProcessLevel;
				}
				if (postProcessLevel < 0) {
					postProcessLevel = 0;
				}
				decoder.setPostProcessingLevel(postProcessLevel);
			} catch (RuntimeException runtimeexception) {
				throw ErrorWrapper.wrap(runtimeexception,
						"u.N(" + level + ',' + dummy + ')');
			}
		} while (false);
	}

	static Random random = new java.util.Random();
	final void stop(int dummy) {
		try {
			if (dummy != -1) {
				random = null;
			}
			// Each native peer is released with b(); decoder and granulePos are then set to null,
			// while info, comment and setupInfo are released without a null check.
			if (frame != null) {
				((SimplePeer) frame).b();
			}
			disposeCounter++;
			if (decoder != null) {
				((SimplePeer) decoder).b();
				decoder = null;
			}
			if (granulePos != null) {
				((SimplePeer) granulePos).b();
				granulePos = null;
			}
			((SimplePeer) info).b();
			((SimplePeer) comment).b();
			((SimplePeer) setupInfo).b();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.B(" + dummy + ')');
		}
	}

	private SetupInfo setupInfo;
	static int imageCount;
	private long lastTimestamp;

	public static void resetRandom(byte dummy) {
		try {
			if (dummy != -89) {
				return;
			}
			random = null;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.G(" + dummy + ')');
		}
	}

	TheoraDecoder(OggStreamState stream) {
		super(stream);
		try {
			setupInfo = new SetupInfo();
			info = new TheoraInfo();
			comment = new TheoraComment();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"u.<init>(" + (stream != null ? "{...}" : "null") + ')');
		}
	}

	static int disposeCounter;
	private int maxPostProcessLevel;
	final boolean isReady(int dummy) {
		try {
			disposeCount++;
			// Any dummy up to 95 answers true whatever the state; only larger values report ready.
			if (dummy <= 95) {
				return true;
			}
			return ready;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.I(" + dummy + ')');
		}
	}

	static int disposeCount;
	private DecoderContext decoder;
	static int outputCount;
	private boolean ready;
	private Drawable frameImage;

	final Drawable getFrameImage(int arg, RenderBase renderer) {
		try {
			imageCount++;
			if (frame == null) {
				return null;
			}
			if (!frameDirty && frameImage != null) {
				return frameImage;
			}
			if (arg != 1) {
				lastTimestamp = 113L;
			}
			frameImage = renderer.createSpriteFromPixels(frame.pixels, 0, frame.a, frame.a, frame.b, false);
			frameDirty = false;
			return frameImage;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"u.A(" + arg + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	private boolean waitingKeyFrame;
	static int hslCount;
	final double getCurrentTime(boolean dummy) {
		try {
			if (!dummy) {
				setupInfo = null;
			}
			timeCount++;
			return currentTime;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception, "u.D(" + dummy + ')');
		}
	}

	static int timeCount;
	private boolean frameDirty;
	static boolean flag = false;
	private boolean skipKeyFrames;
	private double currentTime;

	// Packs the colour's hue, saturation and lightness into 16 bits.
	static final int hslToRgb(byte dummy, int hsl) {
		try {
			decodeCount++;
			// Java masks these shift counts to 16 and 8, so red, green and blue are bits 16 to 23,
			// 8 to 15 and 0 to 7, each scaled to the range 0 to 255/256.
			double r = (double) ((hsl & 0xff7143) >> -1557685904) / 256D;
			int dummy2 = -20 / ((24 - dummy) / 49);
			double g = (double) (hsl >> -1802871576 & 0xff) / 256D;
			double b = (double) (hsl & 0xff) / 256D;
			double rgbMin = r;
			if (g < rgbMin) {
				rgbMin = g;
			}
			if (b < rgbMin) {
				rgbMin = b;
			}
			double rgbMax = r;
			if (g > rgbMax) {
				rgbMax = g;
			}
			if (b > rgbMax) {
				rgbMax = b;
			}
			double hue = 0.0D;
			double saturation = 0.0D;
			double lightness = (rgbMin + rgbMax) / 2D;
			hueCalc: {
				if (rgbMin != rgbMax) {
					if (lightness < 0.5D) {
						saturation = (rgbMax - rgbMin) / (rgbMin + rgbMax);
					}
					if (lightness >= 0.5D) {
						saturation = (rgbMax - rgbMin) / (2D - rgbMax - rgbMin);
					}
					// With reentryFlag at zero, hue in sixths of a turn is (g - b) / range when
					// red is largest, 2 + (b - r) / range for green and 4 + (r - g) / range for
					// blue.
					if (r != rgbMax) {
						if (rgbMax == g) {
							hue = 2D + (b - r) / (rgbMax - rgbMin);
							if (client.reentryFlag == 0) {
								break hueCalc;
							}
						}
						if (rgbMax == b) {
							hue = 4D + (r - g) / (rgbMax - rgbMin);
							if (client.reentryFlag != 0) {
								hue = (g - b) / (rgbMax - rgbMin);
							}
						}
					} else {
						hue = (g - b) / (rgbMax - rgbMin);
					}
				}
			}
			// Hue is negative when red is largest and blue exceeds green; the h & 0xff below wraps
			// it, e.g. -0.5 gives -21, packed as 235.
			int h = (int) ((hue / 6D) * 256D);
			int s = (int) (saturation * 256D);
			if (s < 0) {
				s = 0;
			} else if (s > 255) {
				s = 255;
				if (client.reentryFlag != 0) {
					s = 0;
				}
			}
			int l = (int) (lightness * 256D);
			if (l < 0) {
				l = 0;
			} else if (l > 255) {
				l = 255;
			}
			// Very light colours keep less of their saturation.
			shift: if (l <= 243) {
				if (l > 217) {
					s >>= 3;
					if (client.reentryFlag == 0) {
						break shift;
					}
				}
				if (l > 192) {
					s >>= 2;
					if (client.reentryFlag == 0) {
						break shift;
					}
				}
				if (l > 179) {
					s >>= 1;
					if (client.reentryFlag != 0) {
						s >>= 4;
					}
				}
			} else {
				s >>= 4;
			}
			// After masking, hue's top 6 bits land in bits 10 to 15, saturation's top 3 in bits 7
			// to 9 and lightness's top 7 in bits 0 to 6, and - - adds. Pure red 0xff0000 gives h
			// 0, s 255 and l 127, packed as 7 << 7 | 63 = 959.
			return ((h & 0xff) >> -1468252414 << -1601571318)
					- -((s >> 563334277) << -6219865)
					- -(l >> 2094500449);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper.wrap(runtimeexception,
					"u.M(" + dummy + ',' + hsl + ')');
		}
	}

	private TheoraComment comment;
	private GranulePos granulePos;
	private Frame frame;
	static int sequenceCounter = 0;
	private int postProcessLevel;
	private TheoraInfo info;
}
