/**
 * Mixes a list of sources into sample blocks while running time-ordered MixNode timers between
 * them. drainQueue and fillSamples first release ended sources, then split each request at the
 * next timer deadline. Up to that point the sources are advanced or filled; the due timer is then
 * asked for its next delay through computeDelay and is either rescheduled in sorted or finished.
 * elapsed counts samples since the last rebase, and nextDelay holds the earliest deadline, or -1
 * when no timer is pending.
 */
final class EventQueue extends MixSource {

    /**
     * Queues an interface script event (SequencePlayer's drag and drop events) on the general event
     * queue, SeededRandom.scratch, which the client drains each tick after the per-tick and release
     * queues.
     */
    static final void push(UiComponent event) {
        SeededRandom.scratch.insertAfter(event, 101);
    }

    final MixSource getFirstNode() {
        return (MixSource)nodes.advanceCursor(-15);
    }

    private final void fillRange(int[] buffer, int offset, int length) {
        for(MixSource filter = (MixSource)nodes.popLast((byte)-86); filter != null; filter = (MixSource)nodes.advanceCursor(-108))
            filter.fillSamples(buffer, offset, length);
    }

    final MixSource getHeadNode() {
        return (MixSource)nodes.popLast((byte)-86);
    }

    private final void advanceAll(int delta) {
        for(MixSource filter = (MixSource)nodes.popLast((byte)-86); filter != null; filter = (MixSource)nodes.advanceCursor(-97))
            filter.drainQueue(delta);
    }

    final synchronized void drainQueue(int samples) {
        releaseEnded();
        do {
            if(nextDelay < 0) {
                advanceAll(samples);
                return;
            }
            // The test is strict, so a deadline landing exactly at the block end still fires: with
            // elapsed 40, samples 60 and nextDelay 100, the sources advance 60, samples becomes 0
            // and the timer runs before the loop exits.
            if(elapsed + samples < nextDelay) {
                elapsed += samples;
                advanceAll(samples);
                return;
            }
            // Slice up to the deadline: with elapsed 40, samples 100 and nextDelay 100, i is 60,
            // leaving 40 samples for the next pass.
            int i = nextDelay - elapsed;
            advanceAll(i);
            samples -= i;
            elapsed += i;
            // rebase makes every delay relative to now, so the due timer's remaining reaches 0
            // before computeDelay supplies its next one.
            rebase();
            MixNode audiofilterstreamnode = (MixNode)sorted.popLast((byte)-86);
            synchronized(audiofilterstreamnode) {
                int time = audiofilterstreamnode.computeDelay(this);
                // A negative delay ends the timer; otherwise the new delay is stored and the node
                // is placed back in order.
                if(time < 0)
                {
                    audiofilterstreamnode.remaining = 0;
                    finishNode(audiofilterstreamnode);
                } else
                {
                    audiofilterstreamnode.remaining = time;
                    insertSorted(audiofilterstreamnode.next, audiofilterstreamnode);
                }
            }
        } while(samples != 0);
    }

    /**
     * Same scheme as drainQueue. offset moves with each slice, so each part of buffer is filled by
     * one pass over the sources.
     */
    final synchronized void fillSamples(int[] buffer, int offset, int length) {
        releaseEnded();
        do {
            if(nextDelay < 0) {
                fillRange(buffer, offset, length);
                return;
            }
            if(elapsed + length < nextDelay) {
                elapsed += length;
                fillRange(buffer, offset, length);
                return;
            }
            // i is 0 when a timer is already due, which fills nothing and only runs the timer.
            int i = nextDelay - elapsed;
            fillRange(buffer, offset, i);
            offset += i;
            length -= i;
            elapsed += i;
            rebase();
            MixNode audiofilterstreamnode = (MixNode)sorted.popLast((byte)-86);
            synchronized(audiofilterstreamnode) {
                int time = audiofilterstreamnode.computeDelay(this);
                if(time < 0)
                {
                    audiofilterstreamnode.remaining = 0;
                    finishNode(audiofilterstreamnode);
                } else
                {
                    audiofilterstreamnode.remaining = time;
                    insertSorted(audiofilterstreamnode.next, audiofilterstreamnode);
                }
            }
        } while(length != 0);
    }

    final synchronized int getSize() {
        return nodes.size(-9);
    }

    private final void finishNode(MixNode node) {
        node.unlink(120);
        node.clear();
        // The next deadline comes from the first node of sorted, which insertSorted keeps in
        // ascending order of remaining.
        Node obj = sorted.head.next;
        if(obj == sorted.head)
        {
            nextDelay = -1;
            return;
        } else
        {
            nextDelay = ((MixNode)obj).remaining;
            return;
        }
    }

    final synchronized void addNode(MixSource weatherEffect) {
        nodes.insertBefore(-1, weatherEffect);
    }

    final synchronized void release(MixSource weatherEffect) {
        weatherEffect.unlink(103);
    }

    /**
     * Releases the sources that have ended (an effect played out, a voice faded out) before the
     * next block is mixed: a source is mixed until it ends, and its owner may have let go of it
     * already (Resampler.updateAreaSounds drops a finished sound, MidiPlayer hands a finishing
     * voice to SampleMixer.mixer).
     */
    private final void releaseEnded() {
        for (MixSource source = (MixSource) nodes.popLast((byte) -86); source != null; source = (MixSource) nodes.advanceCursor(-108)) {
            if (source.hasEnded()) {
                release(source);
            }
        }
    }

    private final void rebase() {
        // Each remaining and nextDelay lose the samples already consumed, and elapsed restarts at
        // 0; when nothing has elapsed the list is left untouched.
        if(elapsed > 0) {
            for(MixNode audiofilterstreamnode = (MixNode)sorted.popLast((byte)-86); audiofilterstreamnode != null; audiofilterstreamnode = (MixNode)sorted.advanceCursor(-47))
                audiofilterstreamnode.remaining -= elapsed;

            nextDelay -= elapsed;
            elapsed = 0;
        }
    }

    final int getOffset() {
        return 0;
    }

    private final void insertSorted(Node node, MixNode entry) {
        // Walks from the given node to the first one with a larger remaining, or to the list head;
        // using <= puts a timer after others with the same delay.
        for(; node != sorted.head && ((MixNode)node).remaining <= entry.remaining; node = node.next);
        LinkUtil.insert(111, entry, node);
        nextDelay = ((MixNode)sorted.head.next).remaining;
    }

    private Deque nodes = new Deque();
    /**
     * nodes holds the mixed sources; sorted holds the timer nodes ordered by remaining delay.
     */
    private Deque sorted = new Deque();
    private int elapsed = 0;
    private int nextDelay = -1;
  
    public EventQueue() {
        super();
      }
}
