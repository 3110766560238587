/**
 * Moves the camera along two paths in Flags3.tables. One path gives the camera position and the
 * other the point it looks at, and both are evaluated at the same fraction of the current segment.
 * interpolateCamera advances a 16-bit progress value in CutsceneState and evaluates a cubic per
 * axis for each path. It writes the position relative to the region base and turns the
 * position-to-target vector into pitch and yaw, with roll blended linearly. clearBuffers and the
 * flag argument only release heightCache and scratchBuffer.
 */
final class CameraInterpolator {

    static final void interpolateCamera(boolean flag) {
        try {
            updateCount++;
            // Index -1 on either path stops the update, though updateCount still counts the call.
            if (ObjectDefinition2.activeIndex == -1 || MinimapRenderer.lastIndex == -1)
                return;
            // The shift count reduces to 16, so each call adds startSpeed plus the speed
            // difference scaled by progress/65536; e.g. startSpeed 100, end 300 and progress 32768
            // add 100 + 100 = 200.
            CutsceneState.progress += ((CameraSpeed.end - DefaultsTable.startSpeed) * CutsceneState.progress >> 145173648) + DefaultsTable.startSpeed;
            boolean flag1 = false;
            if (CutsceneState.progress < 65535) {
                SceneController.initialized = false;
                ModelEntity2.flagged = false;
                flag1 = true;
            }
            // Progress is clamped at 65535; initialized is true only on the first call that
            // reaches the end, because flagged stays true until progress is again below 65535.
            if (!flag1) {
                CutsceneState.progress = 65535;
                if (ModelEntity2.flagged) {
                    SceneController.initialized = false;
                } else {
                    SceneController.initialized = true;
                }
                ModelEntity2.flagged = true;
            }
            float f = (float) CutsceneState.progress / 65535F;
            float af[] = new float[3];
            int j = NativeHeapCache.step * 2;
            // cubic in f over the control points of the current path segment
            for (int k = 0; k < 3; k++) {
                // Bezier form: rows j and j+2 are the segment ends, row j+1 is the first control
                // point and 2·row(j+2) − row(j+3) the second, so f = 0 gives row j and f = 1 gives
                // row j+2.
                int scaled0 = Flags3.tables[ObjectDefinition2.activeIndex][j][k] * 3;
                int scaled1 = Flags3.tables[ObjectDefinition2.activeIndex][j + 1][k] * 3;
                int scaled2 = 3 * (-Flags3.tables[ObjectDefinition2.activeIndex][j + 3][k] + Flags3.tables[ObjectDefinition2.activeIndex][j + 2][k] + Flags3.tables[ObjectDefinition2.activeIndex][j + 2][k]);
                int start = Flags3.tables[ObjectDefinition2.activeIndex][j][k];
                af[k] = start + (scaled1 + -scaled0 + (scaled2 + (-(2 * scaled1) + scaled0) + f * (-scaled2 + (Flags3.tables[ObjectDefinition2.activeIndex][j + 2][k] - start - -scaled1))) * f) * f;
            }

            if (flag)
                heightCache = null;
            GraphicsHelper.cameraY = (int) af[1] * -1;
            // Horizontal axes become relative to the region base at 512 units per base step; the
            // vertical axis is negated.
            ResourceLoader.pendingCheckCount = (int) af[0] + -(RegionBase.baseX * 512);
            Node2.cameraZ = (int) af[2] + -(512 * RegionBase.baseY);
            float af1[] = new float[3];
            int targetIndex = MemberRecord.targetStep * 2;
            // Same cubic over the look-at path, with its own step but the shared fraction f.
            for (int l = 0; l < 3; l++) {
                int scaled0 = 3 * Flags3.tables[MinimapRenderer.lastIndex][targetIndex][l];
                int scaled1 = Flags3.tables[MinimapRenderer.lastIndex][targetIndex + 1][l] * 3;
                int scaled2 = 3 * (Flags3.tables[MinimapRenderer.lastIndex][targetIndex + 2][l] + (-Flags3.tables[MinimapRenderer.lastIndex][targetIndex + 3][l] + Flags3.tables[MinimapRenderer.lastIndex][targetIndex + 2][l]));
                int start = Flags3.tables[MinimapRenderer.lastIndex][targetIndex][l];
                af1[l] = start + f * (((-scaled2 + (-start + Flags3.tables[MinimapRenderer.lastIndex][targetIndex + 2][l]) - -scaled1) * f + (scaled2 + (scaled0 + -(scaled1 * 2)))) * f + (scaled1 + -scaled0));
            }

            float f3 = af1[0] - af[0];
            float f4 = -af[1] + af1[1];
            // Flipping dy matches the negated height written to cameraY.
            f4 *= -1F;
            float f5 = -af[2] + af1[2];
            double f6 = Math.sqrt(f3 * f3 + f5 * f5);
            // 2607.5945876176133 × 2π is 16384, so angles are in 1/16384 turns and the mask wraps
            // them into 0..16383; e.g. a yaw of −0.5 rad gives −1303, masked to 15081.
            StreamTable.pitch = (int) (2607.5945876176133D * Math.atan2(f4, f6)) & 0x3fff;
            Camera.yaw = (int) (-Math.atan2(f3, f5) * 2607.5945876176133D) & 0x3fff;
            // Linear blend of column 3 from row j to row j+2, the shift reducing to 16; e.g. 0 to
            // 100 at progress 32768 gives 50.
            CameraController.cameraRoll = Flags3.tables[ObjectDefinition2.activeIndex][j][3] + ((Flags3.tables[ObjectDefinition2.activeIndex][j + 2][3] - Flags3.tables[ObjectDefinition2.activeIndex][j][3]) * CutsceneState.progress >> 954883344);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("at.B(")).append(flag).append(')').toString());
        }
    }

    public static void clearBuffers(byte mode) {
        try {
            // Both references are released whatever mode is.
            heightCache = null;
            if (mode > -81)
                heightCache = null;
            scratchBuffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, (new StringBuffer("at.A(")).append(mode).append(')').toString());
        }
    }

    /**
     * Released by interpolateCamera when its flag is set and by clearBuffers.
     */
    static WidgetDefaults heightCache = new WidgetDefaults(46, 3);
    static int updateCount;
    static Deque scratchBuffer = new Deque();

    /** Queue StateFlag empties on reset. */
    static Deque cedarQueue = new Deque();
}
