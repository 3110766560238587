import jaggl.OpenGL;

final class TexGenState extends BaseState {

    private StageResources config;
    private DisplayListHandle pass;
    static int closeCount;
    static int loadCount;
    static int setCount;
    static int logCount;
    static RenderUtil3 cache;
    static int releaseCount;
    static int applyCount;
    static int bindCount;
    static int checkCount;
    static int mode;
    static int sendCount;
    static int[] buffer;

    /** Height of the game viewport in pixels (width is Camera2.viewportWidth); 0 until it is laid out. */
    static int viewportHeight;

    final void applyPass(final int state, final int value, final int frameIndex) {
        try {
            applyCount++;
            if (frameIndex != 14106) {
                return;
            }
            final float velocity = -0.0005f * ((value & 0x3) + 1);
            final float scale = 0.0005f * ((1 + (value >> 3 & 0x3)));

            float texScale;
            if (~(value & 0x40) != -1) {
                texScale = 0.0009765625f;
            } else {
                texScale = 0.00048828125f;
            }
            final boolean reversed = (0x80 & value) != 0;
            this.renderer.setActiveTexture(1, 21);
            if (!reversed) {
                ShaderCache.floatParams[0] = 0.0f;
                ShaderCache.floatParams[2] = texScale;
                ShaderCache.floatParams[1] = 0.0f;
                ShaderCache.floatParams[3] = 0.0f;
            } else {
                ShaderCache.floatParams[2] = 0.0f;
                ShaderCache.floatParams[0] = texScale;
                ShaderCache.floatParams[1] = 0.0f;
                ShaderCache.floatParams[3] = 0.0f;
            }
            OpenGL.glTexGenfv(8192, 9474, ShaderCache.floatParams, 0);
            ShaderCache.floatParams[2] = 0.0f;
            ShaderCache.floatParams[3] = velocity * this.renderer.animationTime % 1.0f;
            ShaderCache.floatParams[0] = 0.0f;
            ShaderCache.floatParams[1] = texScale;
            OpenGL.glTexGenfv(8193, 9474, ShaderCache.floatParams, 0);
            if (!this.config.hasVolumeTexture) {
                final int frame = (int) (16.0f * (this.renderer.animationTime * scale));
                this.renderer.setTexture((byte) 105, this.config.frameTextures[frame % 16]);
                this.renderer.setActiveTexture(0, frameIndex - 14052);
                return;
            }
            ShaderCache.floatParams[0] = 0.0f;
            ShaderCache.floatParams[2] = 0.0f;
            ShaderCache.floatParams[3] = this.renderer.animationTime * scale % 1.0f;
            ShaderCache.floatParams[1] = 0.0f;
            OpenGL.glTexGenfv(8194, 9473, ShaderCache.floatParams, 0);
            this.renderer.setActiveTexture(0, frameIndex - 14052);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("iia.G(").append(state).append(',').append(value).append(',').append(frameIndex)
                    .append(')').toString());
        }
    }

    final void beginPass(final boolean first, final boolean applyNow) {
        try {
            this.pass.callList('\0', 0);
            bindCount++;
            if (applyNow) {
                this.applyPass(60, -122, -80);
            }
            if (this.config.hasVolumeTexture) {
                this.renderer.setActiveTexture(1, -73);
                this.renderer.setTexture((byte) 87, this.config.volumeTexture);
                this.renderer.setActiveTexture(0, 75);
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.B(").append(first).append(',').append(applyNow).append(')').toString());
        }
    }

    TexGenState(final GlRenderer renderer, final StageResources config) {
        super(renderer);
        try {
            this.config = config;
            this.pass = new DisplayListHandle(renderer, 2);
            this.pass.newList(0, -28867);
            this.renderer.setActiveTexture(1, 18);
            if (this.config.hasVolumeTexture) {
                OpenGL.glTexGeni(8194, 9472, 9217);
                OpenGL.glEnable(3170);
            }
            OpenGL.glTexGeni(8192, 9472, 9216);
            OpenGL.glTexGeni(8193, 9472, 9216);
            OpenGL.glEnable(3168);
            OpenGL.glEnable(3169);
            this.renderer.setActiveTexture(0, 86);
            this.pass.endList(4864);
            this.pass.newList(1, -28867);
            this.renderer.setActiveTexture(1, -91);
            if (this.config.hasVolumeTexture) {
                OpenGL.glDisable(3170);
            }
            OpenGL.glDisable(3168);
            OpenGL.glDisable(3169);
            this.renderer.setActiveTexture(0, -84);
            this.pass.endList(4864);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("iia.<init>(").append(renderer != null ? "{...}" : "null").append(',')
                    .append(config != null ? "{...}" : "null").append(')').toString());
        }
    }

    static final void logMessage(final int code, final String text, final String caption, final int check) {
        try {
            Node.mode = 2;
            SpriteCacheLoader.pendingState = code;
            logCount++;
            AppletLauncher.launch(caption, 0, text, false);
            if (check >= 20) {
                return;
            }
            TexGenState.mode = -32;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("iia.J(").append(code).append(',').append(text != null ? "{...}" : "null").append(',')
                    .append(caption != null ? "{...}" : "null").append(',').append(check).append(')').toString());
        }
    }

    final boolean renderFrame(final boolean check) {
        try {
            checkCount++;
            if (!check) {
                logMessage(45, null, null, -109);
            }
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.A(").append(check).append(')').toString());
        }
    }

    static final Node2 fetchEntry(final byte check) {
        try {
            loadCount++;
            if (check != 65) {
                TexGenState.mode = 121;
            }
            if (GLContext.markers == null || SequencePlayer.pool == null) {
                return null;
            }
            SequencePlayer.pool.attach(check ^ 0x43, GLContext.markers);
            final Node2 node;
            if ((node = (Node2) SequencePlayer.pool.getFirst(false)) == null) {
                return null;
            }
            final SceneObjectDef definition;
            if ((definition = MapFunctions.loader.get(check + 42, node.id)) != null && definition.selectable
                    && definition.meetsConditions(126, BitFlags2.mediaCache)) {
                return node;
            }
            return nextEntry((byte) -23);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.C(").append(check).append(')').toString());
        }
    }

    /**
     * The next map element marker after the ones fetchEntry or an earlier call returned (cursor
     * SequencePlayer.pool over GLContext.markers) that is selectable and whose conditions the
     * client's variables meet; null at the end of the list. The guard is getNext's.
     */
    static final Node2 nextEntry(byte check) {
        Node2 node;
        while ((node = (Node2) SequencePlayer.pool.getNext(check)) != null) {
            SceneObjectDef definition = MapFunctions.loader.get(107, node.id);
            if (definition != null && definition.selectable && definition.meetsConditions(126, BitFlags2.mediaCache)) {
                return node;
            }
        }
        return null;
    }

    final void updateCounter(final boolean enabled, final int check) {
        try {
            if (check != 0) {
                this.renderFrame(true);
            }
            setCount++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.H(").append(enabled).append(',').append(check).append(')').toString());
        }
    }

    final void endPass(final int check) {
        try {
            this.pass.callList('\u0001', 0);
            closeCount++;
            this.renderer.setActiveTexture(1, 74);
            this.renderer.setTexture((byte) 110, (ActorPool) null);
            if (check != 3) {
                this.pass = null;
            }
            this.renderer.setActiveTexture(0, -80);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.E(").append(check).append(')').toString());
        }
    }

    final void onLayerChange(final ActorPool texture, final int check, final int combineMode) {
        try {
            if (check != -1) {
                this.config = null;
            }
            this.renderer.setTexture((byte) 109, texture);
            sendCount++;
            this.renderer.setCombiner(check ^ 0xFFFF9C8F, combineMode);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("iia.F(").append(texture != null ? "{...}" : "null").append(',').append(check)
                    .append(',').append(combineMode).append(')').toString());
        }
    }

    static final void releaseResources(final boolean keepBuffer, final boolean rebuild, final boolean flush) {
        try {
            if (flush) {
                Counters.flushCount++;
                Cache.flush(0);
            }
            releaseCount++;
            if (!keepBuffer) {
                TexGenState.buffer = null;
            }
            if (!rebuild) {
                return;
            }
            TerrainChunk.rebuildCount++;
            ColorTableBuilder.buildColorTable(29531);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    new StringBuffer("iia.D(").append(keepBuffer).append(',').append(rebuild).append(',').append(flush)
                    .append(')').toString());
        }
    }

    public static void disposeStatics(final int check) {
        try {
            if (check != -32644) {
                releaseResources(false, true, false);
            }
            TexGenState.cache = null;
            TexGenState.buffer = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, new StringBuffer("iia.I(").append(check).append(')').toString());
        }
    }

    static {
        TexGenState.cache = new RenderUtil3();
        TexGenState.buffer = new int[1];
    }
}
