/*
 * Streams 16-bit PCM audio through DirectSound into two channel slots, each a ring of 65536
 * frames. initialize fixes the rate and the mono or stereo layout once. openChannel then creates a
 * slot's buffer. writeSamples converts 256-frame blocks at the slot's write position and starts
 * playback. getQueuedSamples compares that position with the play cursor and pads with silence
 * when playback overtakes it.
 */
import com.ms.com.ComFailException;
import com.ms.directX.DSBufferDesc;
import com.ms.directX.DSCursors;
import com.ms.directX.DirectSound;
import com.ms.directX.DirectSoundBuffer;
import com.ms.directX.WaveFormatEx;

import java.awt.Component;

public final class DirectSoundOutput implements SoundDevice {
	/**
	 * Stop failures are swallowed so the slot is still freed. Without releaseData the byte array
	 * stays, and openChannel reuses it if the size matches.
	 */
	public final void closeChannel(boolean releaseData, int channel) {
		try {
			if (buffers[channel] != null) {
				try {
					buffers[channel].stop();
				} catch (ComFailException comfailexception) {
				}
				buffers[channel] = null;
			}
			if (!releaseData)
				return;
			// This drops the sample array of this channel only.
			audioData[channel] = null;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private DirectSound directSound;

	public final void writeSamples(int channel, int[] samples) {
		int length = samples.length;
		// Samples are interleaved, so each call carries exactly 256 frames.
		if (length != 256 * channelCount)
			throw new IllegalArgumentException();
		int offset = writePositions[channel] * frameSize;
		for (int index = 0; index < length; index++) {
			int sample = samples[index];
			// clamp to the signed 24-bit range before taking the upper 16 bits
			if ((sample + 8388608 & 0xff000000) != 0)
				sample = sample >> 31 ^ 0x7fffff;
			// Bits 8..23 of the clamped value become a little-endian 16-bit sample. For example,
			// 0x123456 stores 0x34 then 0x12, and 9000000 clamps to 0x7fffff, storing 0xFF then
			// 0x7F.
			audioData[channel][offset + index * 2] = (byte) (sample >> 8);
			audioData[channel][offset + index * 2 + 1] = (byte) (sample >> 16);
		}
		buffers[channel].writeBuffer(offset, length * 2, audioData[channel], 0);
		// Advances by frames, wrapping at 65536 like the buffer.
		writePositions[channel] = writePositions[channel] + length / channelCount & 0xffff;
		if (!playing[channel]) {
			buffers[channel].play(1);
			playing[channel] = true;
		}
	}

	private WaveFormatEx waveFormat;

	public final void initialize(byte check, int rate, boolean stereo, Component component) throws Exception {
		try {
			if (sampleRate != 0)
				return;
			// Accepts 8000 through 48000 Hz inclusive, since ~rate <= -8001 means rate >= 8000.
			if (~rate <= -8001 && ~rate >= -48001) {
				frameSize = !stereo ? 2 : 4;
				channelCount = stereo ? 2 : 1;
				// sampleBuffer stays all zeros and serves as the silent block.
				sampleBuffer = new int[256 * channelCount];
				if (check != 88)
					writePositions = null;
				directSound.initialize(null);
				directSound.setCooperativeLevel(component, 2);
				for (int index = 0; index < 2; index++)
					bufferDescs[index].flags = 16384;
				// For example, 22050 Hz stereo gives 88200 bytes per second.
				waveFormat.avgBytesPerSec = rate * frameSize;
				waveFormat.formatTag = 1;
				waveFormat.channels = channelCount;
				waveFormat.samplesPerSec = rate;
				waveFormat.bitsPerSample = 16;
				waveFormat.blockAlign = frameSize;
				sampleRate = rate;
			} else
				throw new IllegalArgumentException();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private int frameSize;

	public final int getQueuedSamples(byte check, int channel) {
		try {
			if (!playing[channel])
				return 0;
			buffers[channel].getCurrentPosition(cursors[channel]);
			int guard = -79 % ((11 - check) / 57);
			int writeCursor = cursors[channel].write / frameSize;
			// Counts frames written but not yet played, modulo 65536. Once playback passes the
			// write position, this wraps to a large value.
			int queued = -writeCursor + writePositions[channel] & 0xffff;
			// The owner value stored by openChannel is the threshold. For example, write 100 and
			// cursor 300 give 65336 queued, so remaining 200 takes one silent 256-frame block,
			// moving the write position to 356 and returning 56.
			if (queued > bufferOwners[channel]) {
				int remaining = -writePositions[channel] + writeCursor & 0xffff;
				for (/**/; ~remaining < -1; remaining -= 256)
					writeSamples(channel, sampleBuffer);
				queued = 0xffff & writePositions[channel] - writeCursor;
			}
			return queued;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private int channelCount;
	private boolean[] playing = new boolean[2];

	private byte[][] audioData;
	private DSCursors[] cursors;
	private DSBufferDesc[] bufferDescs;
	private int sampleRate;
	private int[] writePositions;

	public final void openChannel(int owner, int key, int channel) throws Exception {
		try {
			if (key == ~sampleRate || buffers[channel] != null)
				throw new IllegalStateException();
			int size = frameSize * 65536;
			if (audioData[channel] == null || size != audioData[channel].length) {
				audioData[channel] = new byte[size];
				bufferDescs[channel].bufferBytes = size;
			}
			buffers[channel] = directSound.createSoundBuffer(bufferDescs[channel], waveFormat);
			playing[channel] = false;
			writePositions[channel] = 0;
			bufferOwners[channel] = owner;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	public final void resetChannel(boolean keepPlaying, int channel) {
		try {
			buffers[channel].stop();
			// With keepPlaying true, writeSamples skips play until openChannel clears the flag.
			playing[channel] = keepPlaying;
			buffers[channel].setCurrentPosition(0);
			writePositions[channel] = 0;
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}

	private DirectSoundBuffer[] buffers;
	private int[] sampleBuffer;
	private int[] bufferOwners;

	public DirectSoundOutput() throws Exception {
		bufferOwners = new int[2];
		buffers = new DirectSoundBuffer[2];
		audioData = new byte[2][];
		bufferDescs = new DSBufferDesc[2];
		cursors = new DSCursors[2];
		writePositions = new int[2];
		try {
			directSound = new DirectSound();
			waveFormat = new WaveFormatEx();
			for (int i = 0; i < 2; i++)
				bufferDescs[i] = new DSBufferDesc();
			for (int i = 0; ~i > -3; i++)
				cursors[i] = new DSCursors();
		} catch (RuntimeException runtimeexception) {
			throw runtimeexception;
		}
	}
}
