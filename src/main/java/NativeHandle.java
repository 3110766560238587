/**
 * Owns a native address for a GlRenderer and passes it back through submitSurface when the handle
 * is finalized, so release waits until the handle is collected. The static initRenderState
 * publishes the given archives, renderer and MIDI player into shared static holders, sets all 16
 * channel levels to 255 and returns true.
 */
final class NativeHandle {

    static final boolean initRenderState(ArchiveCache2 primaryArchive, ViewportRenderer renderer, MidiPlayer player, ArchiveCache2 sharedArchive, byte check, ArchiveCache2 baseArchive) {
        try {
            ProfileLevel6.archive = primaryArchive;
            ++renderCount;
            BaseState.archive = baseArchive;
            ChannelLevels.values = new int[16];
            MusicPlayer.midi = player;
            SessionSender.sharedSource2 = sharedArchive;
            RendererHolder.renderer = renderer;
            int guard = -59 / ((11 - check) / 37);

            // A new array is filled, so any earlier levels are discarded.
            for(int index = 0; index < 16; ++index) {
                ChannelLevels.values[index] = 255;
            }

            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mja.A(" + (primaryArchive != null?"{...}":"null") + ',' + (renderer != null?"{...}":"null") + ',' + (player != null?"{...}":"null") + ',' + (sharedArchive != null?"{...}":"null") + ',' + check + ',' + (baseArchive != null?"{...}":"null") + ')');
        }
    }

    protected final void finalize() throws Throwable {
        try {
            ++finalizeCount;
            this.owner.submitSurface(this.address, false);
            super.finalize();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mja.finalize(" + ')');
        }
    }

    /**
     * extra is used only in the error message.
     */
    NativeHandle(GlRenderer inst, long address, int extra) {
        try {
            this.owner = inst;
            this.address = address;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mja.<init>(" + (inst != null?"{...}":"null") + ',' + address + ',' + extra + ')');
        }
    }

    private GlRenderer owner;
    static int handleCount;
    static int renderCount;
    static int allocCount = 0;
    long address;
    static int finalizeCount;
}
