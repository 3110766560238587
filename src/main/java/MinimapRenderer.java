/**
 * Reports whether a named file exists in an ArchiveCache2: 100 when it does, 0 when it does not,
 * and -2 when disabled. It returns SceneState4.emptyB as its state. The static helpers draw a
 * minimap marker, test bit 0x800 of a flag word, store shading flags while clearing
 * ModelState.modelCache, and return ScreenInfo.spareHeight only when PacketDecoder.modeCount is 1.
 * A marker is drawn as an icon inside the map circle, or as a rotated arrow on its edge. An
 * unexpected guard value makes some methods call drawMarker or hasFlag with fixed arguments that
 * return without drawing.
 */
final class MinimapRenderer implements Region {

    public final int checkAvailable(boolean enabled) {
        try {
            if (!enabled)
                return -2;
            drawCalls++;
            if (this.source.containsFileNamed(-1, this.name))
                return 100;
            return 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "um.B(" + enabled + ')');
        }
    }
    private ArchiveCache2     source;
    static int lastIndex = -1;

    /**
     * For any i other than 2, the drawMarker call has a squared distance of 29² + 8² = 905, above
     * its maximum of -109, so it returns before reading the null def.
     */
    public static void reset(int i) {
        try {
            lookupTable = null;
            if (i != 2)
                drawMarker(29, true, 24, -109L, 8, null, null, 98, 21);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "um.E(" + i + ')');
        }
    }

    /**
     * dx and dy are the target's offsets from the map origin. dx² + dy² is compared with
     * maxDistance, which is therefore in squared units, and targets beyond it are skipped. The
     * visible radius is half the smaller of def's width and height.
     */
    static final void drawMarker(int dx, boolean checked, int originY, long maxDistance,
                                 int dy, RenderState state, ObjectDef def,
                                 int originX, int iconIndex) {
        try {
            markerCalls++;
            int distance = dx * dx + dy * dy;
            if (distance <= maxDistance) {
                int radius = Math.min(def.width / 2,
                                      def.height / 2);
                // The fixed recursive call has 85² + 52² = 9929 against a limit of 47, so it
                // returns without touching its null arguments.
                if (!checked)
                    drawMarker(85, true, 24, 47L, -52, null, null,
                               -66, -39);
                if (radius * radius >= distance)
                    SceneUtil.drawWidget(dx, dy, originX, originY, false,
                                         def, state,
                                         MarkerSet.icons[iconIndex]);
                else {
                    // outside the map circle: draw an arrow on its edge pointing at the target
                    radius -= 10;
                    int angle;
                    // ~cameraMode == -5 is cameraMode 4. There the yaw is used alone unless
                    // reentryFlag is set, while other modes always add minimapAngleOffset. The
                    // mask wraps the sum into 0 to 16383, because + binds tighter than &.
                    if (~CameraState.cameraMode == -5) {
                        angle = 16383 & (int) DigestUtil.cameraYaw;
                        if (client.reentryFlag != 0)
                            angle = (EntryList.minimapAngleOffset
                                     + (int) DigestUtil.cameraYaw & 16383);
                    } else
                        angle = ((int) DigestUtil.cameraYaw
                                 + EntryList.minimapAngleOffset) & 16383;
                    int sin = TrigTables.sinTable[angle];
                    int cos = TrigTables.cosTable[angle];
                    // Outside mode 4 the rotation is scaled by 256 / (amount + 256): amount 0
                    // leaves it unchanged and 256 halves it.
                    if (~CameraState.cameraMode != -5) {
                        sin
                            = (sin * 256) / (MinimapZoom.amount + 256);
                        cos
                            = (256 * cos) / (MinimapZoom.amount + 256);
                    }
                    // Rotates (dx, dy) by the map angle and takes the direction with atan2. Both
                    // shift distances keep only their low five bits, so each product is shifted
                    // right by 14. Because offsetX uses sin and offsetY uses cos, theta 0 places
                    // the arrow radius pixels above the centre.
                    double theta
                        = Math.atan2((sin * dx + dy * cos) >> 1670305518,
                                     ((-(sin * dy) + dx * cos)
                                      >> -660558482));
                    int offsetX = (int) (radius * Math.sin(theta));
                    int offsetY = (int) (radius * Math.cos(theta));
                    // A full turn maps to 65535 units, negated against theta. For example, a
                    // quarter turn gives -16383 after the cast truncates.
                    MarkerSet.markers[iconIndex].drawRotated
                        (originX + def.width / 2.0F + offsetX,
                         originY + def.height / 2.0F - offsetY, 4096,
                         (int) (65535.0 * (-theta / 6.283185307179586)));
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("um.F(" + dx + ',' + checked + ',' + originY + ','
                                     + maxDistance + ',' + dy + ','
                                     + (state != null ? "{...}" : "null")
                                     + ',' + (def != null ? "{...}" : "null")
                                     + ',' + originX + ',' + iconIndex + ')'));
        }
    }
    static int markerCalls;
    private String     name;
    static int flagCalls;
    static int stateCalls;
    static int visibleCalls;
    static float       scale;
    static int         modelFunctionMask;
    static int         lookupTable[];

    /**
     * A guard other than 0 returns false without counting. Otherwise the result is whether bit
     * 0x800 is set, so 0x801 gives true and 0x7FF gives false. ignored is never read.
     */
    static final boolean hasFlag(int flags, int ignored, int guard) {
        try {
            if (guard != 0)
                return false;
            flagCalls++;
            if ((flags & 0x800) == 0)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("um.G(" + flags + ',' + ignored + ',' + guard
                                     + ')'));
        }
    }

    MinimapRenderer(ArchiveCache2 source, String name) {
        try {
            this.name   = name;
            this.source = source;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("um.<init>("
                                     + (source != null ? "{...}" : "null")
                                     + ',' + (name != null ? "{...}" : "null")
                                     + ')'));
        }
    }
    static int         hasCalls;
    static int         drawCalls;

    /**
     * An i other than 4096 calls hasFlag with guard 68, which returns false at once.
     */
    static final void setFocus(int i, int focusId) {
        try {
            visibleCalls++;
            ModelSettings.shadingFlags = focusId;
            ModelState.modelCache.clearAll(-11294);
            if (i != 4096) {
                hasFlag(-91, -109, 68);
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("um.D(" + i + ',' + focusId + ')'));
        }
    }

    /**
     * An i of 85 or less first calls getModeValue(-54). Its drawMarker call has 36² + 34² = 2452
     * against a limit of 111, so it draws nothing, and the result is discarded.
     */
    public final SceneState4 getState(int i) {
        try {
            stateCalls++;
            if (i <= 85)
                getModeValue(-54);
            return SceneState4.emptyB;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    "um.A(" + i + ')');
        }
    }

    static final int getModeValue(int i) {
        try {
            hasCalls++;
            if (i != 16383)
                drawMarker(-36, true, 35, 111L, -34, null, null, 94, -87);
            // spareHeight is reported only when modeCount is exactly 1
            if (PacketDecoder.modeCount == 1)
                return ScreenInfo.spareHeight;
            return 0;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                                    ("um.C(" + i + ')'));
        }
    }
}
