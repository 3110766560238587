/*
 * Drives one javax.sound.sampled output line. initialize builds the AudioFormat and the byte
 * buffer and notes whether any mixer's name contains soundmax. open acquires and starts the line
 * for a frame count, and writeBuffer converts the inherited samples array to bytes and writes
 * them. getQueuedCount reports the frames still waiting in the line, reopen flushes it, and close
 * releases it. initialize must run before open, because open and reopen pass audioFormat in their
 * line request. open must succeed before writeBuffer, getQueuedCount or reopen, which use
 * sourceLine without checking it.
 */
import java.awt.Component;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays 16-bit signed little-endian PCM through a SourceDataLine, mono or stereo according to
 * SoundSettings.stereo.
 */
final class SoundOutput extends ViewportRenderer
{

    final void open(int i)
        throws LineUnavailableException
    {
        try
        {
            try
            {
                // The buffer size is in bytes: i frames times 2 bytes mono or 4 bytes stereo, so
                // 1024 frames ask for 2048 or 4096. The SourceDataLine class is looked up once and
                // kept in sourceDataLineClass.
                sourceLine = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(sourceDataLineClass == null ? (sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine")) : sourceDataLineClass, audioFormat, i << (!SoundSettings.stereo ? 1 : 2)));
                sourceLine.open();
                sourceLine.start();
                bufferFrames = i;
            }
            catch(LineUnavailableException lineunavailableexception)
            {
                // If the line can't be had and BitUtil2.bitCount(-124, i) isn't 1, the request is
                // retried with the size SoundFilter.nextPowerOfTwo gives. Otherwise sourceLine is
                // left null and the exception reaches the caller.
                if(BitUtil2.bitCount(-124, i) != 1)
                {
                    open(SoundFilter.nextPowerOfTwo(23714, i));
                    return;
                }
                sourceLine = null;
                throw lineunavailableexception;
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    final void initialize(Component component)
    {
        try
        {
            Mixer.Info mixerInfo[] = AudioSystem.getMixerInfo();
            if(null != mixerInfo)
            {
                Mixer.Info infos[] = mixerInfo;
                for(int j = 0; ~infos.length < ~j; j++)
                {
                    Mixer.Info info = infos[j];
                    if(null != info)
                    {
                        String s = info.getName();
                        // A match makes reopen close and reacquire the line instead of only
                        // flushing it.
                        if(null != s && 0 <= s.toLowerCase().indexOf("soundmax"))
                        {
                            soundMaxFound = true;
                        }
                    }
                }

            }
            // The sample rate comes from AppletBase.lastState. Samples are signed and
            // little-endian, the byte order writeBuffer produces.
            audioFormat = new AudioFormat(AppletBase.lastState, 16, !SoundSettings.stereo ? 1 : 2, true, false);
            // Holds 256 frames of 2-byte samples: 512 bytes mono, 1024 stereo.
            sampleBuffer = new byte[256 << (SoundSettings.stereo ? 2 : 1)];
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw runtimeexception;
        }
    }

    final void writeBuffer()
    {
        int i = 256;
        if(SoundSettings.stereo)
        {
            i *= 2;
        }
        for(int j = 0; j < i; j++)
        {
            int k = samples[j];
            // Samples are 24-bit. A value outside -8388608..8388607 keeps bits above bit 23 after
            // the offset. k >> 31 is 0 or -1, so the XOR yields 8388607 for positive values and
            // -8388608 for negative ones.
            if((k + 8388608 & ~0xffffff) != 0)
            {
                k = 0x7fffff ^ k >> 31;
            }
            // Keeps the top 16 of the 24 bits, low byte first: 0x123456 becomes 0x34, 0x12.
            sampleBuffer[j * 2] = (byte)(k >> 8);
            sampleBuffer[j * 2 + 1] = (byte)(k >> 16);
        }

        sourceLine.write(sampleBuffer, 0, i << 1);
    }

    final void close()
    {
        try
        {
            if(null != sourceLine)
            {
                sourceLine.close();
                sourceLine = null;
            }
            return;
        }
        catch(RuntimeException runtimeexception)
        {
        	throw runtimeexception;
        }
    }

    final int getQueuedCount()
    {
        try
        {
            // available() gives free space in bytes, shifted here into frames. With 2048 stereo
            // frames and 4096 bytes free, 1024 frames are free and 1024 remain queued.
            return bufferFrames - (sourceLine.available() >> (!SoundSettings.stereo ? 1 : 2));
        }
        catch(RuntimeException runtimeexception)
        {
        	throw runtimeexception;
        }
    }

    final void reopen()
        throws LineUnavailableException
    {
        try
        {
            sourceLine.flush();
            if(soundMaxFound)
            {
                sourceLine.close();
                sourceLine = null;
                // Requests the same byte size open used, computed from bufferFrames.
                sourceLine = (SourceDataLine)AudioSystem.getLine(new DataLine.Info(sourceDataLineClass == null ? (sourceDataLineClass = loadClass("javax.sound.sampled.SourceDataLine")) : sourceDataLineClass, audioFormat, bufferFrames << (SoundSettings.stereo ? 2 : 1)));
                sourceLine.open();
                sourceLine.start();
            }
        }
        catch(RuntimeException runtimeexception)
        {
        	throw runtimeexception;
        }
    }

    static Class loadClass(String s)
    {
        try
        {
            try
            {
                return Class.forName(s);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                // A missing class becomes a NoClassDefFoundError, which sneakyThrow rethrows
                // unchecked.
                throw new NoClassDefFoundError().initCause(classnotfoundexception);
            }
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable)
        throws T
    {
        throw (T)throwable;
    }

    private boolean soundMaxFound;
    private SourceDataLine sourceLine;
    private int bufferFrames;
    private AudioFormat audioFormat;
    private byte sampleBuffer[];
    static Class sourceDataLineClass;

    SoundOutput()
    {
        soundMaxFound = false;
    }
}
