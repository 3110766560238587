final class WidgetDefaults {
    static NodeTable cacheTable = new NodeTable(64);
    static Config defaultEditor = new Config(12, 0, 1, 0);
    private int index;
    static int sequence = 1;
    int width;
    static boolean ready;
    static int defaultsCount = 0;
    static int initCount = 0;
    static int toStringCount = 0;
    /**
     * Outgoing packet ProgressTracker.pollConnection sends empty at intervals (every 50 polls) to
     * keep the connection alive; the game's tick (GameClient) and the lobby (LobbyKeepAlive) send
     * it too. The first commit holds no unread entry of size 0 that is the only
     * fit, so the opcode number, 201, is the project's own; the size, 0, is what the sender writes.
     */
    static WidgetDefaults keepAlive = new WidgetDefaults(201, 0);

    WidgetDefaults(int index, int width) {
        try {
            this.width = width;
            this.index = index;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mw.<init>(" + index + ',' + width + ')');
        }
    }

    public final String toString() {
        try {
            ++toStringCount;
            // This always throws, so the wrapped IllegalStateException reaches every caller.
            throw new IllegalStateException();
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mw.toString(" + ')');
        }
    }

    final int getIndex(int guard) {
        try {
            ++initCount;
            // A guard between -55 and 55 makes guard / 56 zero. The ArithmeticException is then
            // wrapped and rethrown, so index is returned only for larger guards.
            int check = -122 / (guard / 56);
            return this.index;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mw.C(" + guard + ')');
        }
    }

    public static void clearCaches(int guard) {
        try {
            if (guard != 2) {
                cacheTable = null;
            }

            // Both tables are dropped whatever the guard is.
            cacheTable = null;
            defaultEditor = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mw.A(" + guard + ')');
        }
    }

    static final void initDefaults(byte guard) {
        try {
            // The middle argument splits settings into groups. The first six get 1, the next
            // thirteen get 0, and the last two get 2 after the layout refresh.
            ColorTable.settings.apply(true, 1, ColorTable.settings.uiScale);
            ++defaultsCount;
            ColorTable.settings.apply(true, 1, ColorTable.settings.fontStyle);
            ColorTable.settings.apply(true, 1, ColorTable.settings.shadowMode);
            ColorTable.settings.apply(true, 1, ColorTable.settings.widthHint);
            ColorTable.settings.apply(true, 1, ColorTable.settings.qualityLevel);
            ColorTable.settings.apply(true, 1, ColorTable.settings.xOffset);
            ColorTable.settings.apply(true, 0, ColorTable.settings.nameColor);
            ColorTable.settings.apply(true, 0, ColorTable.settings.detailLevel);
            ColorTable.settings.apply(true, 0, ColorTable.settings.keyBinding);
            ColorTable.settings.apply(true, 0, ColorTable.settings.gammaLevel);
            ColorTable.settings.apply(true, 0, ColorTable.settings.rowHeight);
            ColorTable.settings.apply(true, 0, ColorTable.settings.kernelSize);
            ColorTable.settings.apply(true, 0, ColorTable.settings.menuBar);
            ColorTable.settings.apply(true, 0, ColorTable.settings.volume);
            ColorTable.settings.apply(true, 0, ColorTable.settings.yLimit);
            ColorTable.settings.apply(true, 0, ColorTable.settings.invertY);
            ColorTable.settings.apply(true, 0, ColorTable.settings.zoomLevel);
            ColorTable.settings.apply(true, 0, ColorTable.settings.useTrail);
            if (guard >= -125) {
                sequence = 18;
            }

            ColorTable.settings.apply(true, 0, ColorTable.settings.outlineMode);
            // The layout is refreshed between the group-0 and group-2 settings, so moving it
            // changes what glowBlend and noiseLevel see.
            ModelBuilder2.updateDisplayMode((byte) -86);
            ColorTable.settings.apply(true, 2, ColorTable.settings.glowBlend);
            ColorTable.settings.apply(true, 2, ColorTable.settings.noiseLevel);
            BitFlags.updateFlags((byte) 22);
            ModelTextureNames.applyPreset(-120);
            // This is set last, after all settings, flags and state have been applied.
            TextureSlot.fixed = true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "mw.B(" + guard + ')');
        }
    }
    /** Component layouts by id. */
    static ProfileCache layoutCache = new ProfileCache(64);
    static int elmCount;
    static int fernCount;
    static int duneCount;

    /**
     * The environment an applet started with modewhere local runs in (client.init). The first
     * commit doesn't create it: it is the local environment itself, so the applet's three servers
     * are, as in the standalone start, at the address of the setting localaddress.
     */
    static ScratchBuffer localEnvironment = ScratchBuffer.local;
}
