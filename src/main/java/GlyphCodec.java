/**
 * Pairs an archive with a group name: checkAvailable returns 100 once that named group is ready
 * and otherwise the archive's progress figure, and getState returns SceneState4.emptyC. The static
 * moveCamera stores a camera target in shared fields; with recenter set and a move rate of at
 * least 100 it centres the camera on the target tile (tile * 512 + 256, so tile 3 gives 1792) at
 * terrain height minus heightOffset, and it clears entries when check is 17 or less. toCp1252
 * returns codes 1 to 127 and 160 to 255 unchanged, and every code when reentryFlag is nonzero.
 * clearCaches drops entries, plus cache, label and rcKey only for -8483.
 */
final class GlyphCodec implements Region {

    private ArchiveCache2 source;
    private String name;
    static String label = null;
    static float scale;
    static Drawable[] entries;

    public final int checkAvailable(boolean flag) {
        try {
            ++layoutCount;
            if (!flag) {
                this.checkAvailable(false);
            }

            return this.source.isNamedGroupReady(this.name, (byte) 127) ? 100 : this.source.getNamedGroupProgress(this.name, 122);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.B(" + flag + ')');
        }
    }

    public final SceneState4 getState(int check) {
        try {
            // Any check of 85 or lower also runs moveCamera with check -109, which then clears
            // entries.
            ++pendingCount;
            if (check <= 85) {
                moveCamera(-23, 50, -73, true, -101, -1, (byte) -109);
            }

            return SceneState4.emptyC;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.A(" + check + ')');
        }
    }

    static final void moveCamera(int mode, int heightOffset, int tileY, boolean recenter, int tileX, int count, byte check) {
        try {
            ModelInstance.tileY = tileY;
            FrameMessageType.heightOffset = heightOffset;
            Viewport.cameraMoveRate = mode;
            ++applyCount;
            BlendTable.unusedCount = count;
            SceneState.focusTileX = tileX;
            if (recenter && Viewport.cameraMoveRate >= 100) {
                Node2.cameraZ = 256 + SceneState.focusTileX * 512;
                ResourceLoader.pendingCheckCount = 256 + 512 * ModelInstance.tileY;
                GraphicsHelper.cameraY = GL.getTileHeight(Node2.cameraZ, (byte) -105, ResourceLoader.pendingCheckCount, ClientState.plane) + -FrameMessageType.heightOffset;
            }

            TextFormatter.lookAtZ = -1;
            Resampler.lookAtX = -1;
            CameraState.cameraMode = 2;
            if (check > 17) {
                return;
            }

            clearCaches(104);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.E(" + mode + ',' + heightOffset + ',' + tileY + ',' + recenter + ',' + tileX + ',' + count + ',' + check + ')');
        }
    }

    GlyphCodec(ArchiveCache2 source, String name) {
        try {
            this.source = source;
            this.name = name;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.<init>(" + (source != null ? "{...}" : "null") + ',' + (name != null ? "{...}" : "null") + ')');
        }
    }

    static WidgetDefaults cache = new WidgetDefaults(6, -2);
    static int pendingCount;
    static int layoutCount;
    static int applyCount;

    static {
        rcKey = new ModelHandle("RC", 1);
    }

    static ModelHandle rcKey;
    static int callCount;

    /** Maps a character to its Windows-1252 byte; unmapped characters become '?'. */
    static final byte toCp1252(int check, char c) {
        int reentry = client.reentryFlag;

        try {
            ++callCount;
            if (check <= 87) {
                toCp1252(-45, '\u0017');
            }

            return (byte) (reentry != 0 || ~c < -1 && ~c > -129 || c >= 160 && ~c >= -256 ? c : (~c == -8365 ? -128 : (c == 8218 ? -126 : (~c == -403 ? -125 : (~c == -8223 ? -124 : (c == 8230 ? -123 : (~c == -8225 ? -122 : (~c == -8226 ? -121 : (~c == -711 ? -120 : (~c == -8241 ? -119 : (c == 352 ? -118 : (~c == -8250 ? -117 : (~c == -339 ? -116 : (~c == -382 ? -114 : (c == 8216 ? -111 : (~c == -8218 ? -110 : (~c == -8221 ? -109 : (~c == -8222 ? -108 : (c == 8226 ? -107 : (~c == -8212 ? -106 : (~c == -8213 ? -105 : (~c == -733 ? -104 : (~c == -8483 ? -103 : (c == 353 ? -102 : (~c == -8251 ? -101 : (c == 339 ? -100 : (c == 382 ? -98 : (~c == -377 ? -97 : 63))))))))))))))))))))))))))));
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.C(" + check + ',' + c + ')');
        }
    }

    public static void clearCaches(int check) {
        try {
            entries = null;
            if (check != -8483) {
                return;
            }

            cache = null;
            label = null;
            rcKey = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "hha.D(" + check + ')');
        }
    }
}
