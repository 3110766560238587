/*
 * Builds a seeded random grid over a 0..4096 square and renders it one row at a time: rows fall
 * into bands, each band is cut into cells, and each cell has a level. decodeField stores
 * parameters by opcode. setSequence, run through postDecode, turns them into band edges in
 * cumulativeOffsets, per-band cell edges in segmentTable and levels in waveTable. getMonoRow reads
 * those tables to fill the row for index x, giving 0 to points within rangeA of a band or cell
 * edge so that gaps separate the cells. Tables must be rebuilt after the last decodeField, since
 * getMonoRow with flag true doesn't rebuild them.
 */
import java.util.Random;

final class ToneSynthesizer extends BaseFilter
{

    /**
     * waveTable[voice][seg] is the level of one cell.
     */
    private int[][] waveTable;
    /**
     * Scales how far band widths stray from 4096 / voiceCount.
     */
    private int spread;

    final void decodeField(int opcode, ByteReader reader, boolean flag)
    {
        int flow = client.reentryFlag;
        try
        {
            // Opcodes 0, 1 and 7 read sampleCount, voiceCount and amplitude as bytes. Opcodes 2 to
            // 6 read detune, spread, depth, baseLevel and sizeParam as unsigned shorts, and other
            // opcodes read nothing. With client.reentryFlag nonzero, each case falls into the ones
            // below it and reads their fields too. A zero sampleCount or voiceCount makes the next
            // setSequence divide by zero.
            switch(opcode)
            {
            case 7:
                if(flow == 0)
                {
                    amplitude = reader.readUnsignedByte((byte) 64);
                    break;
                }
                // fall through

            case 0:
                sampleCount = reader.readUnsignedByte((byte) 64);
                if(flow == 0)
                {
                    break;
                }

            case 1:
                voiceCount = reader.readUnsignedByte((byte) 64);
                if(flow == 0)
                {
                    break;
                }

            case 2:
                detune = reader.readUnsignedShort((byte) 126);
                if(flow == 0)
                {
                    break;
                }

            case 3:
                spread = reader.readUnsignedShort((byte) 121);
                if(flow == 0)
                {
                    break;
                }

            case 4:
                depth = reader.readUnsignedShort((byte) 4);
                if(flow == 0)
                {
                    break;
                }

            case 5:
                baseLevel = reader.readUnsignedShort((byte) 83);
                if(flow == 0)
                {
                    break;
                }

            case 6:
                sizeParam = reader.readUnsignedShort((byte) 48);
                if(flow != 0)
                {
                    amplitude = reader.readUnsignedByte((byte) 64);
                }
                break;

            default:
                break;
            }
            // flag true replaces any detune just read with -29.
            if(flag)
            {
                detune = -29;
            }
            callCount++;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fo.C(").append(opcode).append(',').append(reader != null ? "{...}" : "null").append(',').append(flag).append(')').toString());
        }
    }

    final int[] getMonoRow(boolean flag, int x)
    {
        int flow = client.reentryFlag;
        try
        {
            invocationCount++;
            // flag false rebuilds all tables before the row is read.
            if(!flag)
            {
                postDecode(-54);
            }
            int[] buffer = rowCache.getRow(0, x);
            // Only a row that rowCache marks dirty is recomputed; otherwise the cached row returns
            // unchanged.
            if(rowCache.dirty)
            {
                int voice = 0;
                // pos is this row's place along the band axis, shifted by baseLevel.
                int pos = baseLevel + GlTexture3.pixelBuffer[x];
                // wrap the position into 0..4096
                if(flow != 0)
                {
                    pos += 4096;
                }
                while(pos < 0)
                {
                    pos += 4096;
                }
                if(flow != 0)
                {
                    pos -= 4096;
                }
                while(pos > 4096)
                {
                    pos -= 4096;
                }
                boolean firstVoice = flow != 0;
                // Stops at the first edge above pos. Because cumulativeOffsets[0] is 0 and pos
                // isn't negative, voice ends at 1 or more when voiceCount is above zero. The band
                // then runs from cumulativeOffsets[voice - 1] to rangeEnd.
                while((firstVoice || voice < voiceCount) && cumulativeOffsets[voice] <= pos)
                {
                    firstVoice = false;
                    voice++;
                }
                int prevVoice = voice - 1;
                boolean evenVoice = (voice & 1) == 0;
                int rangeEnd = cumulativeOffsets[voice];
                // A row closer than rangeA to either band edge skips the columns and is filled
                // with zeros below.
                if(cumulativeOffsets[voice - 1] + rangeA < pos && pos < rangeEnd - rangeA)
                {
                    int column = 0;
                    boolean firstColumn = flow != 0;
                    while(firstColumn || column < TextureDims.width)
                    {
                        firstColumn = false;
                        int seg = 0;
                        // Bands shift by parity. stepScale 1024 and depth 1024 give 1024 * 1024 >>
                        // 12 = 256, so even bands move +256 and odd bands -256, staggering cells
                        // between neighbouring bands.
                        int phase = TextureDims.columnOffsets[column] + (stepScale * (evenVoice ? depth : -depth) >> 12);
                        // wrap the phase into 0..4096
                        if(flow != 0)
                        {
                            phase += 4096;
                        }
                        while(phase < 0)
                        {
                            phase += 4096;
                        }
                        if(flow != 0)
                        {
                            phase -= 4096;
                        }
                        while(phase > 4096)
                        {
                            phase -= 4096;
                        }
                        boolean firstSeg = flow != 0;
                        // Finds the cell holding phase in this band, the same way the band was
                        // found for pos.
                        while((firstSeg || seg < sampleCount) && segmentTable[prevVoice][seg] <= phase)
                        {
                            firstSeg = false;
                            seg++;
                        }

                        int prevSeg = seg - 1;
                        int segEnd = segmentTable[prevVoice][seg];
                        int segStart = segmentTable[prevVoice][prevSeg];
                        // Within rangeA of a cell edge the value is 0; otherwise it is the cell's
                        // level.
                        if(phase <= rangeA + segStart || phase >= segEnd - rangeA)
                        {
                            buffer[column] = 0;
                            if(flow != 0)
                            {
                                buffer[column] = waveTable[prevVoice][prevSeg];
                            }
                        } else
                        {
                            buffer[column] = waveTable[prevVoice][prevSeg];
                        }
                        column++;
                    }
                    if(flow == 0)
                    {
                        return buffer;
                    }
                }

                // A row in a band gap comes out all zero across TextureDims.width.
                ArrayUtil.fillInts(buffer, 0, TextureDims.width, 0);
                return buffer;
            }

            return buffer;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fo.B(").append(flag).append(',').append(x).append(')').toString());
        }
    }

    final void postDecode(int i)
    {
        try
        {
            // Builds the tables once, or twice when i isn't -8.
            setSequence(-590986612);
            callCounter++;
            if(i == -8)
            {
                return;
            } else
            {
                setSequence(-590986612);
                return;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fo.F(").append(i).append(')').toString());
        }
    }

    public static void reset(int i)
    {
        try
        {
            if(i >= -48)
            {
                reset(12);
            }
            names = null;
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fo.E(").append(i).append(')').toString());
        }
    }

    public ToneSynthesizer()
    {
        super(0, true);
        // Defaults: 8 bands of 4 cells, sizeParam 81 for gaps, spread 204 and detune 409 for
        // jitter, and depth 1024 for the band shift.
        spread = 204;
        sampleCount = 4;
        voiceCount = 8;
        baseLevel = 0;
        sizeParam = 81;
        depth = 1024;
        amplitude = 1024;
        detune = 409;
    }

    private final void setSequence(int i)
    {
        int flow = client.reentryFlag;
        try
        {
            sequenceNumber++;
            // java.util.Random seeded with voiceCount gives the same draw sequence every time for
            // the same count.
            Random random = new Random(voiceCount);
            // With the defaults, rangeA is 40, bands are 512 wide and cells 1024, with halves of
            // 256 and 512 used to scale jitter.
            rangeA = sizeParam / 2;
            segmentSize = 4096 / voiceCount;
            stepScale = 4096 / sampleCount;
            int halfStep = stepScale / 2;
            cumulativeOffsets = new int[1 + voiceCount];
            waveTable = new int[voiceCount][sampleCount];
            segmentTable = new int[voiceCount][1 + sampleCount];
            int halfSegment = segmentSize / 2;
            cumulativeOffsets[0] = 0;
            boolean firstVoice = flow != 0;
            for(int voice = 0; firstVoice || voice < voiceCount; voice++)
            {
                firstVoice = false;
                if(voice > 0)
                {
                    // Band width strays from segmentSize by spread. A draw of 4095 with spread 204
                    // gives (2047 * 204) >> 12 = 101, then 101 * 256 >> 12 = 6, so that band is
                    // 518 wide.
                    int step = segmentSize + (((CacheRegistry.nextInt(4096, false, random) - 2048) * spread >> 12) * halfSegment >> 12);
                    cumulativeOffsets[voice] = cumulativeOffsets[voice - 1] + step;
                }
                segmentTable[voice][0] = 0;
                boolean firstSeg = flow != 0;
                for(int seg = 0; firstSeg || seg < sampleCount; seg++)
                {
                    firstSeg = false;
                    if(~seg < -1)
                    {
                        // Cell edges stray from stepScale the same way, scaled by detune and
                        // halfStep.
                        int delta = stepScale + (halfStep * ((CacheRegistry.nextInt(4096, false, random) - 2048) * detune >> 12) >> 12);
                        segmentTable[voice][seg] = segmentTable[voice][seg - 1] + delta;
                    }
                    // An amplitude above 0 subtracts a CacheRegistry.nextInt(amplitude) draw from
                    // 4096; 0 or less leaves every level at 4096.
                    waveTable[voice][seg] = ~amplitude < -1 ? 4096 - CacheRegistry.nextInt(amplitude, false, random) : 4096;
                }

                // The last cell edge is pinned to 4096, so the last cell takes up whatever the
                // jitter left.
                segmentTable[voice][sampleCount] = 4096;
            }

            if(i != -590986612)
            {
                return;
            }
            // The last band edge is pinned the same way; both callers pass -590986612, so this
            // line runs.
            cumulativeOffsets[voiceCount] = 4096;
            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer()).append("fo.A(").append(i).append(')').toString());
        }
    }

    private int sampleCount;
    private int detune;
    static int initCount;
    static int callCount;
    /**
     * For each band, sampleCount + 1 cell edges, from 0 to 4096.
     */
    private int[][] segmentTable;
    private int voiceCount;
    private int amplitude;
    private int baseLevel;
    static int invocationCount;
    private int stepScale;
    private int depth;
    static int sequenceNumber;
    /**
     * Half of sizeParam: the gap width at each band and cell edge.
     */
    private int rangeA;
    /**
     * voiceCount + 1 band edges, 0 first and 4096 last.
     */
    private int[] cumulativeOffsets;
    static int callCounter;
    private int sizeParam;
    private int segmentSize;
    static String names[] = new String[100];

}
