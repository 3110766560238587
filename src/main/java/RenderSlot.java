/**
 * Keeps a setting value inherited from Base in the range 0 to 2, forcing 2 while the game is
 * playing and falling back to 1 when out of range otherwise. It also holds shared static outputs
 * and a renderer reference. Most methods bump a call counter and rethrow any RuntimeException
 * wrapped with a tag naming the method and its arguments.
 */
final class RenderSlot extends Base {

    static SceneUtil cache;
    
    static int setCount;
    static int layerCount;
    static int stateReadCount;
    static int drawCount;
    static int modeCount;
    static int defaultCount;
    static int updateCount;
    
    public static void clearRefs(int mode) {
        try {
            outputA = null;
            renderer = null;
            outputB = null;
            cache = null;
            // Any mode other than 1 also calls getLayerTypes, whose result is discarded.
            if(mode != 1)
                getLayerTypes(-81);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.B(" + mode + ')');
        }
    }

    RenderSlot(int x, Context overlayListener) {
        super(x, overlayListener);
    }

    final int resolveMode(int i, byte b) {
        try {
            modeCount++;
            // Only 69 yields 1; every other byte yields 121.
            if(b != 69)
                return 121;
            else
                return 1;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.E(" + i + ',' + b + ')');
        }
    }

    static final ModelHandle[] getLayerTypes(int i) {
        try {
            layerCount++;
            // The array is built only for i below -124, and a new one on each such call.
            if(i >= -124)
                return null;
            else
                return new ModelHandle[] {
                    ModeController.state, GlyphCodec.rcKey, CacheManager2.currentState
                };
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.G(" + i + ')');
        }
    }

    final void update(int x) {
        try {
            updateCount++;
            // The playing check runs before the range check. So value 5 becomes 2 while playing,
            // and 1 otherwise via getDefault, which with -59 leaves renderer untouched.
            if(CanvasRendererBase.currentGame(false) == GameState.PLAYING)
                value = 2;
            if(value < 0 || value > 2)
                value = getDefault(-59);
            int remainder = -85 % ((x - -58) / 48);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.I(" + x + ')');
        }
    }

    final void setState(int s, byte shadowType) {
        try {
            // No range check here; update clamps the stored value later.
            value = s;
            // cache is static, so clearing it affects every instance.
            if(shadowType > -7)
                cache = null;
            setCount++;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.C(" + s + ',' + shadowType + ')');
        }
    }

    RenderSlot(Context overlayListener) {
        super(overlayListener);
    }

    final int getDefault(int i) {
        try {
            if(i > -14)
                renderer = null;
            defaultCount++;
            return 1;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.F(" + i + ')');
        }
    }

    final int getState(int i) {
        try {
            stateReadCount++;
            // Any other i makes one nested call with 43, so stateReadCount rises by two; the
            // result is value either way.
            if(i != 43)
                getState(43);
            return value;
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.A(" + i + ')');
        }
    }

    static final void drawLayer(int i, ObjectDef definition) {
        try {
            drawCount++;
            ObjectDef resolved = ViewRenderState.resolveEntry(definition, (byte)-55);
            int face;
            int type;
            if(i > -11)
                outputA = null;
            // Height and width come from the resolved definition when one exists, else from the
            // CacheRegistry and LayerState defaults; both layout calls receive the same pair, in
            // this order.
            if(resolved != null) {
                face = resolved.height;
                type = resolved.width;
            } else {
                face = CacheRegistry.defaultLayer;
                type = LayerState.defaultType;
                if(client.reentryFlag != 0) {
                    face = resolved.height;
                    type = resolved.width;
                }
            }
            Scene.layoutWidget(false, face, type, definition, 103);
            LoginFlow.layoutWidget(114, face, definition, type);
        } catch(RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "du.D(" + i + ',' + (definition != null ? "{...}" : "null") + ')');
        }
    }

    static VersionTag outputA;
    static VersionTag outputB;
    static RenderBase renderer;

    static  {
        outputA = new VersionTag(4, 1);
        outputB = new VersionTag(0, 1);
        cache = new SceneUtil();
    }

}
