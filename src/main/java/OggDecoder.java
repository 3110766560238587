/*
 * Demultiplexes an Ogg stream, read in chunks through readInput, into one handler per serial
 * number kept in streamTable. The first Theora stream goes to TheoraDecoder, the first Vorbis
 * stream to VorbisDecoder, "kate" streams to OggSubtitleStream and the rest to OggStreamDecoder.
 * processStreams is the pump: readNextPage feeds each page to its handler's stream state and
 * returns that handler, and audio packets are decoded until 50 samples are buffered, with video
 * frames and subtitle packets decoded in between. Video follows the audio clock when there is
 * audio, and the frame rate otherwise. All handlers share one OggPage and one OggPacket, which
 * close frees along with each handler's native peer.
 */
import jagtheora.misc.SimplePeer;
import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;

import java.io.IOException;

abstract class OggDecoder
{

    /**
     * Returns the low i bits of n in reverse order. For i = 3 and n = 6 (binary 110), j is built
     * as 0, 1, 3, giving binary 011. An i of 0 or less returns 0. Any byte0 other than 109 also
     * nulls both static lookup tables through clearState.
     */
    static final int reverseBits(int i, byte byte0, int n)
         {
        try
        {
            if(byte0 != 109)
                clearState((byte)72);
            reverseCallCount++;
            int j = 0;
            for(; i > 0; i--)
            {
                j = j << 1 | n & 1;
                n >>>= 1;
            }

            return j;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.J(" + i + ',' + byte0 + ',' + n + ')');
        }
    }

    /**
     * Nulls both static WidgetDefaults tables, lookupTableAlt first.
     */
    public static void clearState(byte byte0)
         {
        try
        {
            lookupTableAlt = null;
            if(byte0 <= 37)
                clearState((byte)-36);
            lookupTable = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.K(" + byte0 + ')');
        }
    }

    /**
     * Fails before allocating anything unless GameState2.matchesClass accepts "jagtheora". The
     * value i fixes the size of the buffer that every readInput call fills.
     */
    OggDecoder(int i)
         {
        try
        {
            if(!GameState2.matchesClass((byte)-95, "jagtheora"))
                throw new RuntimeException("Failed to load jagtheora library");
            buffer = new byte[i];
            syncState = new OggSyncState();
            page = new OggPage();
            packet = new OggPacket();
            streamTable = new NodeRing2(8);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.<init>(" + i + ')');
        }
    }

    final void processStreams(byte byte0)
        throws IOException
    {
        try
        {
            pumpCount++;
            // A paused decoder returns before any page is read or any packet is decoded.
            if(paused)
                return;
            streams:
            while(!finished) 
            {
                OggStreamHandler oggstreamhandler;
                // A false headerRead means no page is in hand, so a new one is read. A true value
                // means the previous call returned mid-page, so the handler is found again by the
                // current page's serial number; readNextPage has already paged that page in.
                if(!headerRead)
                {
                    oggstreamhandler = readNextPage((byte)126);
                    if(oggstreamhandler == null)
                    {
                        // When no page is available, end of input drains every stream through
                        // flushPending. Otherwise the call returns, and a later call tries again.
                        if(endOfStream)
                            flushPending(88);
                        return;
                    }
                    if(oggstreamhandler == null)
                        throw new IllegalStateException();
                    headerRead = true;
                } else
                {
                    oggstreamhandler = (OggStreamHandler)streamTable.get(116, page.getSerialNumber());
                }
                if(oggstreamhandler == vorbisStream)
                {
                    // 50 buffered samples is the audio fill target. At or above it the pump stops;
                    // below it, audio packets are pulled until it is reached.
                    if(vorbisStream.getAvailableSamples(true) >= 50)
                        return;
                    do
                    {
                        if(vorbisStream.network.packetOut(packet) != 1)
                        {
                            // The audio stream has no whole packet left in the current page, so
                            // the next page is read.
                            headerRead = false;
                            continue streams;
                        }
                        vorbisStream.handlePacket(packet, 66);
                        dispatchPending(123);
                        // After each audio packet, up to ten video frames are decoded while
                        // canDecodeNow allows. The call ends as soon as video time has moved or
                        // the decoder has finished.
                        if(theoraStream != null)
                        {
                            double d = theoraStream.getCurrentTime(true);
                            for(int i = 0; i < 10 && canDecodeNow(0); i++)
                            {
                                decodeVideo(-110);
                                if(finished)
                                    return;
                            }

                            if(theoraStream.getCurrentTime(true) > d)
                                return;
                        }
                    } while(vorbisStream.getAvailableSamples(true) < 50);
                    return;
                }
                if(oggstreamhandler instanceof OggSubtitleStream)
                {
                    dispatchPending(104);
                } else
                if(oggstreamhandler != theoraStream)
                {
                    // Streams other than the audio, video and subtitle handlers are drained of
                    // every packet in the page at once.
                    for(; oggstreamhandler.network.packetOut(packet) == 1; oggstreamhandler.handlePacket(packet, 66))
                        if(oggstreamhandler.packetIndex == 1 && (oggstreamhandler instanceof OggSubtitleStream))
                            setStreamName(streamName, (byte)103);

                } else
                if(vorbisStream == null && !paused)
                {
                    // Video is decoded on its own here only when there is no audio stream. With
                    // audio, Theora pages fall through, and their frames are decoded from the
                    // audio branch above.
                    for(int j = 0; j < 10 && canDecodeNow(0); j++)
                    {
                        decodeVideo(64);
                        if(finished)
                            return;
                    }

                    return;
                }
                // The handled page is done, and clearing headerRead makes the next pass read a
                // fresh page.
                headerRead = false;
            }
            // throws ArithmeticException for out-of-range arguments
            int check = 110 / ((byte0 - 76) / 48);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.H(" + byte0 + ')');
        }
    }

    /**
     * Feeds subtitle packets while a stream's packetIndex is 8 or below, or while playback has
     * passed the end of its current entry. It then reselects the named subtitle stream.
     */
    private final void dispatchPending(int i)
         {
        try
        {
            if(i <= 103)
                dispatchPending(-96);
            // pollNext takes no node, so the walk position is held in streamTable. setStreamName
            // walks the same table, so calling it inside this loop would move that position.
            for(OggStreamHandler oggstreamhandler = (OggStreamHandler)streamTable.firstNode((byte)-118); oggstreamhandler != null;)
            {
                if(oggstreamhandler instanceof OggSubtitleStream)
                {
                    OggSubtitleStream oggsubtitlestream = (OggSubtitleStream)oggstreamhandler;
                    while(oggsubtitlestream.packetIndex <= 8 || getTime(false) > oggsubtitlestream.getEndTime((byte)106))
                    {
                        if(oggsubtitlestream.network.packetOut(packet) != 1)
                            break;
                        oggsubtitlestream.handlePacket(packet, 70);
                    }
                }
                oggstreamhandler = (OggStreamHandler)streamTable.pollNext(true);
            }

            dispatchCount++;
            // A byte0 of 24 gives (24 + 38) / 35 = 1 in setStreamName's check, so the reselection
            // runs.
            setStreamName(streamName, (byte)24);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.N(" + i + ')');
        }
    }

    private final void flushPending(int i)
         {
        try
        {
            flushCount++;
            // Both callers pass 80 or 88, so the drain runs; values below 50 only count the call.
            if(i < 50)
                return;
            // End-of-input drain: every non-video stream is emptied of packets, then up to ten
            // video packets are decoded while canDecodeNow allows. When the video stream has no
            // packet left, close(false) marks the decoder finished.
            for(OggStreamHandler oggstreamhandler = (OggStreamHandler)streamTable.firstNode((byte)-114); oggstreamhandler != null;)
            {
                if(oggstreamhandler != theoraStream)
                {
                    while(oggstreamhandler.network.packetOut(packet) == 1)
                        oggstreamhandler.handlePacket(packet, 62);
                }
                oggstreamhandler = (OggStreamHandler)streamTable.pollNext(true);
            }

            if(theoraStream == null)
                return;
            for(int k = 0; k < 10 && canDecodeNow(0); k++)
            {
                if(theoraStream.network.packetOut(packet) != 1)
                {
                    close(false);
                    return;
                }
                theoraStream.handlePacket(packet, 115);
            }

            return;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.M(" + i + ')');
        }
    }

    /**
     * Draws a box holding i text lines centred on k. For k = 100 and l = 60, boxX is 100 - 30 - 5
     * = 65 and l + 10 is 70, so the box spans k ± 35, five beyond half of l on each side. boxY is
     * j + 2. A colour of 0 skips the fill or the outline.
     */
    static final void drawMenuItems(RenderBase renderbase, SceneObjectDef sceneobject, int i, ActiveBuffer activebuffer, boolean flag, int j, int k, int l, Node2 node2)
         {
        try
        {
            drawCount++;
            int boxX = -5 + -(l / 2) + k;
            int boxY = j + 2;
            if(sceneobject.backgroundColor != 0)
                renderbase.drawShape(i * activebuffer.getLineSpacing() + (j - boxY + 1), boxY, l + 10, boxX, sceneobject.backgroundColor, 1);
            if(sceneobject.outlineColor != 0)
                renderbase.drawEdge(l + 10, boxX, boxY, sceneobject.outlineColor, 99, j + activebuffer.getLineSpacing() * i - (boxY - 1));
            int i1 = sceneobject.textColour;
            // A secondary text colour of -1 keeps the text colour even when the alternate colour is
            // requested.
            if(node2.hovered && sceneobject.secondaryTextColour != -1)
                i1 = sceneobject.secondaryTextColour;
            if(!flag)
                clearState((byte)-93);
            // Each line comes from ReflectionUtil.labels in order. Every label but the last loses
            // its final four characters, and j moves down one line spacing per label.
            for(int j1 = 0; j1 < i; j1++)
            {
                String s = ReflectionUtil.labels[j1];
                if(i - 1 > j1)
                    s = s.substring(0, s.length() - 4);
                activebuffer.drawText(renderbase, s, k, j, i1, true);
                j += activebuffer.getLineSpacing();
            }

        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.S(" + (renderbase != null ? "{...}" : "null") + ',' + (sceneobject != null ? "{...}" : "null") + ',' + i + ',' + (activebuffer != null ? "{...}" : "null") + ',' + flag + ',' + j + ',' + k + ',' + l + ',' + (node2 != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Decides whether the next video frame is due, and theoraStream must be set. Any i other than
     * 0 answers true.
     */
    private final boolean canDecodeNow(int i)
         {
        try
        {
            canDecodeCount++;
            if(i != 0)
                return true;
            // Without audio, a frame is due once the clock reaches the last frame's timestamp plus
            // 1000 / frame rate; at 25 frames per second that is 40 after it. A frame rate of 0 is
            // always due.
            if(vorbisStream == null)
            {
                double d = theoraStream.getFrameRate((byte)113);
                if(d != 0.0D && !(Clock.getAdjustedTime(false) >= theoraStream.getTimestamp(-1) + 1000D / d))
                    return false;
                else
                    return true;
            }
            // With audio, decoding waits only while a frame is ready and the audio time has not
            // passed the video time.
            if(theoraStream.isReady(99) && !(getTime(false) > theoraStream.getCurrentTime(true)))
                return false;
            else
                return true;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.G(" + i + ')');
        }
    }

    /**
     * Does nothing when the decoder has already finished or when flag is true. Otherwise it stops
     * each stream, frees that stream's native peer, then frees the shared packet, page and sync
     * state and marks the decoder finished. After that, readNextPage throws IllegalStateException.
     */
    final void close(boolean flag)
         {
        try
        {
            closeCount++;
            if(finished)
                return;
            OggStreamHandler oggstreamhandler = (OggStreamHandler)streamTable.firstNode((byte)-110);
            if(flag)
                return;
            for(; oggstreamhandler != null; oggstreamhandler = (OggStreamHandler)streamTable.pollNext(true))
            {
                oggstreamhandler.stop(-1);
                ((SimplePeer)oggstreamhandler.network).b();
            }
            ((SimplePeer)packet).b();
            ((SimplePeer)page).b();
            ((SimplePeer)syncState).b();
            finished = true;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.L(" + flag + ')');
        }
    }

    /**
     * Media time comes from audio playback when there is audio, else from the video stream, else
     * 0. Only in that last case does a true flag also clear the selected subtitle name.
     */
    final double getTime(boolean flag)
         {
        try
        {
            timeCount++;
            if(vorbisStream != null)
                return vorbisStream.getPlaybackTime(-113);
            if(theoraStream != null)
                return theoraStream.getCurrentTime(!flag);
            if(flag)
                streamName = null;
            return 0.0D;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.E(" + flag + ')');
        }
    }

    final void setPaused(int i, boolean flag)
         {
        try
        {
            // Only i == 1 acts. paused is toggled on each such call whatever flag is, and flag
            // only reaches the audio mixer's setMuted.
            if(i != 1)
                return;
            if(vorbisStream != null)
            {
                SampleMixer2 samplemixer2 = vorbisStream.getMixer(-57);
                if(samplemixer2 != null)
                    samplemixer2.setMuted(i + 28, flag);
            }
            pauseCount++;
            paused = !paused;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.F(" + i + ',' + flag + ')');
        }
    }

    final boolean isFinished(int i)
         {
        try
        {
            finishedCount++;
            // Playback is done once the decoder is closed or input has ended, but not while the
            // audio stream still has buffered samples.
            if(finished || endOfStream)
            {
                if(vorbisStream != null && vorbisStream.getAvailableSamples(true) > 0)
                    return false;
                if(i <= 100)
                    isFinished(123);
                return true;
            } else
            {
                return false;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.R(" + i + ')');
        }
    }

    /**
     * Returns the handler of the next complete page after feeding that page into the handler's
     * stream state. It returns null when input has no data for now or has ended. When no complete
     * page is buffered, it pulls one chunk through readInput into the sync state and tries again.
     */
    private final OggStreamHandler readNextPage(byte byte0)
        throws IOException
    {
        try
        {
            readPageCount++;
            if(finished)
                throw new IllegalStateException();
            if(endOfStream)
                return null;
            int i;
            do
            {
                if(syncState.pageOut(page) > 0)
                {
                    if(byte0 < 103)
                        return null;
                    int l = page.getSerialNumber();
                    // A beginning-of-stream page creates a stream state and is classified by its
                    // first packet. That packet is only peeked, so it stays queued for the
                    // handler.
                    if(page.isBOS())
                    {
                        OggStreamState oggstreamstate = new OggStreamState(l);
                        if(!oggstreamstate.pageIn(page))
                            throw new IllegalStateException();
                        if(oggstreamstate.packetPeek(packet) != 1)
                            throw new IllegalStateException();
                        if(theoraStream == null && packet.isTheora())
                        {
                            theoraStream = new TheoraDecoder(oggstreamstate);
                            OggStreamHandler oggstreamhandler = theoraStream;
                            streamTable.insertAfter(4070, l, oggstreamhandler);
                            return oggstreamhandler;
                        }
                        // A second Theora or Vorbis stream, or any other codec, lands here. The
                        // letters and digits after the packet's first byte form a name, and only
                        // "kate" becomes a subtitle stream.
                        if(vorbisStream != null || !packet.isVorbis())
                        {
                            byte abyte0[] = packet.getData();
                            StringBuffer stringbuffer = new StringBuffer();
                            for(int i1 = 1; i1 < abyte0.length && Character.isLetterOrDigit((char)abyte0[i1]); i1++)
                                stringbuffer.append((char)abyte0[i1]);

                            String s = stringbuffer.toString();
                            if(s.equals("kate"))
                            {
                                OggSubtitleStream oggsubtitlestream = new OggSubtitleStream(oggstreamstate);
                                streamTable.insertAfter(4070, l, oggsubtitlestream);
                                return oggsubtitlestream;
                            }
                            OggStreamDecoder oggstreamdecoder = new OggStreamDecoder(oggstreamstate);
                            streamTable.insertAfter(4070, l, oggstreamdecoder);
                            return oggstreamdecoder;
                        }
                        vorbisStream = new VorbisDecoder(oggstreamstate);
                        OggStreamHandler oggstreamhandler1 = vorbisStream;
                        streamTable.insertAfter(4070, l, oggstreamhandler1);
                        return oggstreamhandler1;
                    }
                    // Later pages go to the handler registered under their serial number.
                    OggStreamHandler oggstreamhandler2 = (OggStreamHandler)streamTable.get(110, l);
                    if(!oggstreamhandler2.network.pageIn(page))
                        throw new IllegalStateException();
                    return oggstreamhandler2;
                }
                i = readInput(0, buffer);
                // A -1 from readInput marks end of input for good. A 0 means no bytes are
                // available yet, so a later call retries.
                if(i == -1)
                {
                    endOfStream = true;
                    return null;
                }
                if(i == 0)
                    return null;
            } while(syncState.write(buffer, i));
            // Reached only when the sync state refuses the bytes just read.
            throw new RuntimeException("");
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.T(" + byte0 + ')');
        }
    }

    /**
     * Subclasses fill the buffer from their source and return the byte count, -1 at the end, or 0
     * when nothing is available yet. The only call here passes 0 as the first argument.
     */
    abstract int readInput(int i, byte abyte0[])
        throws IOException;

    final TheoraDecoder getTheoraStream(byte byte0)
         {
        try
        {
            theoraCount++;
            if(byte0 > -12)
                return null;
            else
                return theoraStream;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.U(" + byte0 + ')');
        }
    }

    /**
     * Decodes one video packet, reading pages until the video stream has one. Pages read here for
     * other streams are fed to their stream state and wait there. A page of the selected subtitle
     * stream triggers dispatchPending at once.
     */
    private final void decodeVideo(int i)
        throws IOException
    {
        try
        {
            // throws ArithmeticException for out-of-range arguments
            int check = 59 / ((-6 - i) / 57);
            decodeCount++;
            do
            {
                if(theoraStream.network.packetOut(packet) == 1)
                {
                    theoraStream.handlePacket(packet, 100);
                    return;
                }
                OggStreamHandler oggstreamhandler = readNextPage((byte)118);
                if(oggstreamhandler == null)
                {
                    if(endOfStream)
                        flushPending(80);
                    return;
                }
                if(oggstreamhandler == currentStream)
                    dispatchPending(108);
            } while(true);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.O(" + i + ')');
        }
    }

    final OggSubtitleStream takeCurrentStream(int i)
         {
        try
        {
            takeCount++;
            // Any i other than -1 also drops the video stream reference before the selected
            // subtitle stream is returned.
            if(i != -1)
                theoraStream = null;
            return currentStream;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.Q(" + i + ')');
        }
    }

    final VorbisDecoder getVorbisStream(boolean flag)
         {
        try
        {
            vorbisCount++;
            if(flag)
                return null;
            else
                return vorbisStream;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.I(" + flag + ')');
        }
    }

    /**
     * Selects the subtitle stream whose name equals s. The current one is kept if its name still
     * matches; otherwise the first match in streamTable is taken, and with no match none is
     * selected. A null s clears the selection.
     */
    final void setStreamName(String s, byte byte0)
         {
        try
        {
            setStreamCount++;
            streamName = s;
            if(streamName == null)
            {
                currentStream = null;
                return;
            }
            // throws ArithmeticException for out-of-range arguments
            int check = -128 % ((byte0 + 38) / 35);
            if(currentStream != null && !streamName.equals(currentStream.getName((byte)93)))
                currentStream = null;
            if(currentStream == null)
            {
                OggStreamHandler oggstreamhandler = (OggStreamHandler)streamTable.firstNode((byte)-110);
                while(oggstreamhandler != null) 
                {
                    if(oggstreamhandler instanceof OggSubtitleStream)
                    {
                        OggSubtitleStream oggsubtitlestream = (OggSubtitleStream)oggstreamhandler;
                        if(streamName.equals(oggsubtitlestream.getName((byte)93)))
                        {
                            currentStream = oggsubtitlestream;
                            return;
                        }
                    }
                    oggstreamhandler = (OggStreamHandler)streamTable.pollNext(true);
                }
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, "lg.P(" + (s != null ? "{...}" : "null") + ',' + byte0 + ')');
        }
    }

    /**
     * Chunk that readInput fills and that is then passed to syncState.write. Its length is set by
     * the constructor.
     */
    private byte buffer[];
    private String streamName;
    private boolean paused;
    private boolean endOfStream;
    private boolean finished;
    private OggSubtitleStream currentStream;
    /**
     * True while the current page's handler has been found and its packets are still being routed;
     * processStreams sets and clears it.
     */
    private boolean headerRead;
    /**
     * Handlers keyed by Ogg serial number, filled by readNextPage.
     */
    private NodeRing2 streamTable;
    static WidgetDefaults lookupTable = new WidgetDefaults(40, 2);
    private TheoraDecoder theoraStream;
    private VorbisDecoder vorbisStream;
    private OggSyncState syncState;
    private OggPage page;
    /**
     * Scratch packet shared by all handlers. Each packetOut overwrites it, and handlePacket is
     * called on it before the next packetOut.
     */
    private OggPacket packet;
    static WidgetDefaults lookupTableAlt = new WidgetDefaults(18, -1);
    static int pumpCount;
    static int decodeCount;
    static int closeCount;
    static int timeCount;
    static int pauseCount;
    static int finishedCount;
    static int takeCount;
    static int canDecodeCount;
    static int readPageCount;
    static int reverseCallCount;
    static int dispatchCount;
    static int drawCount;
    static int theoraCount;
    static int setStreamCount;
    static int vorbisCount;
    static int flushCount;

    /**
     * Stops the video stream that RenderState2.labelCache holds under key: its sound leaves the
     * mixer, its decoder is closed and the entry is dropped. A key with no stream does nothing.
     * The guard is unused.
     */
    static final void removeStream(int guard, long key) {
        RenderEntry entry = (RenderEntry) RenderState2.labelCache.get(124, key);
        if (entry == null)
            return;
        if (entry.started) {
            VorbisDecoder decoder = entry.owner.getVorbisStream(false);
            if (decoder != null && decoder.getMixer(-87) != null)
                OverlayTileSet.cachedBuffer.release(decoder.getMixer(-87));
        }
        // close(false) frees the decoder's native peers unless it has already finished.
        entry.owner.close(false);
        entry.unlink(30305);
    }
}
