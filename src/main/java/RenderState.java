/**
 * Groups static render helpers. drawFrame sends ambient, sun and clear colour to the active
 * renderer, and getTextureEnvMode maps one of five shared textures to a fixed mode number.
 * checkNativeLibs tests for two native classes, and flushPipeline resets the object renderer's
 * owner and the resource table. Static counters record calls, and several methods drop the shared
 * buffer array depending on their argument.
 */
abstract class RenderState {

    static int nativeCheckCount;
    /** The roof view state ToneCurve.resetDisplay last applied (RenderDefaults.wantedRoofState then). */
    static int active;
    static float scaleFactor;
    static int drawCount;
    static int modeCount;
    static int flushCount;

    public static void resetBuffer(int i) {
        try {
            // (i + 36) / 51 is 0 for i from -86 to 14, so those values throw before buffer is
            // cleared.
            int guard = (-127 / ((i - -36) / 51));
            buffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aa.J(" + i + ')');
        }
    }

    /**
     * Arguments of 46 or less answer false without counting. Otherwise only bit 2048 of flags
     * decides, so flags 0x0801 gives true and 0x0001 gives false.
     */
    static final boolean isFlagSet(byte i, int flags, int value) {
        try {
            if (i <= 46)
                return false;
            flagCount++;
            if ((flags & 2048) == 0)
                return false;
            return true;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    new StringBuffer().append("aa.F(").append(i).append(',')
                            .append(flags).append(',').append(value).append(')')
                            .toString());
        }
    }

    static final boolean checkNativeLibs(byte i) {
        try {
            nativeCheckCount++;
            if (i != 118)
                buffer = null;
            // "hw3d" is checked only when "jaclib" matches, and both must match for true.
            if (!GameState2.matchesClass((byte) -121, "jaclib"))
                return false;
            return GameState2.matchesClass((byte) 33, "hw3d");
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aa.E(" + i + ')');
        }
    }

    static final void flushPipeline(byte i) {
        try {
            flushCount++;
            if (ObjectRenderer.owner != null)
                ObjectRenderer.owner.reset(115);
            // The owner reset has already run when this guard throws for i from 3 to 69, where (i
            // - 36) / 34 is 0; the table reset is then skipped.
            int guard = (-29 / ((i - 36) / 34));
            if (ResourceIndex.table == null)
                return;
            ResourceIndex.table.reset(89);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aa.I(" + i + ')');
        }
    }

    public RenderState() {
    }

    static final void drawFrame(int i) {
        try {
            // A brightness value b scales ambient by 0.1 * b + 0.7, so b = 3 leaves it unchanged.
            RenderSlot.renderer.setAmbient
                    ((0.1F * ColorTable.settings.brightness.getValue(43) + 0.7F)
                            * ambient);
            drawCount++;
            // Java uses only the low five bits of an int shift count, and all three counts here
            // reduce to 2, so each value is multiplied by 4.
            RenderSlot.renderer.setSun
                    (LightState.colour,
                            IntensityFade.current, ShadowState.intensity,
                            ListRegistry.green << 1055253410,
                            AnimSequence.magic << -250754014,
                            GradientPalette.unusedLimit << 112639522);
            RenderSlot.renderer.setClearColor(SkyState.current);
            if (i == 1055253410)
                return;
            buffer = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "aa.G(" + i + ')');
        }
    }

    /**
     * Matching is by identity against five shared textures. Any other texture, null included, ends
     * in an IllegalArgumentException that the catch wraps. An argument other than 260 first runs
     * checkNativeLibs with -127, which clears buffer.
     */
    static final int getTextureEnvMode(SceneRenderer2 texture, int i) {
        try {
            modeCount++;
            if (ModelBuffers.sharedCache == texture)
                return 7681;
            if (ArchiveSource2.active == texture)
                return 8448;
            if (LocLoader.spareBuffer == texture)
                return 34165;
            if (texture == BaseFilter.defaultFilter)
                return 260;
            if (texture == RenderBase.sceneRenderer)
                return 34023;
            if (i != 260)
                checkNativeLibs((byte) -127);
            throw new IllegalArgumentException();
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    (new StringBuffer().append("aa.H(")
                            .append(texture != null ? "{...}" : "null")
                            .append(',').append(i).append(')').toString()));
        }
    }

    /**
     * Several methods set this to null depending on the argument they receive.
     */
    static int[] buffer = new int[1];
    static int flagCount;
    static int pendingCount;
    /**
     * Ambient light intensity of the current environment; SampleMixer2 blends it towards the
     * target environment and drawFrame scales the renderer by it. Before the first fade, that of
     * an area with no lighting data (StreamTable()).
     */
    static float ambient = 1.0F;
    /**
     * Render mode that Widget.setRenderMode copies into each of its holders.
     */
    static int mode;
    /**
     * Row offset of the scrolling water fog grid that SceneRenderer3 wraps its rows by.
     */
    static int minHeight;
}
