import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

/**
 * Drives four Direct3D vertex shaders (ground or model, lit or unlit) for the owning renderer and
 * keeps their constant registers filled. The constructor loads the shaders and sets supported only
 * when all four load. configure stores the lit flag and binds textures, and releaseSource then
 * picks the shader for the vertex flags. A shader switch re-uploads every constant group at once,
 * while markDirty, validate, updateCounter and refresh each resend a single group. Every upload is
 * skipped while currentShader is null, and update resets it to null when it unbinds the shader.
 */
final class ModelShaderState extends BaseRenderer2 {
    
    /**
     * Four-float scratch vector that setUniform and transformDirection fill just before it is sent
     * to registers 12, 15 and 17.
     */
    private static float[] matrixBuffer = new float[4];
    
    /**
     * Only -23970 does anything, and only with a shader bound; it fills registers 10 and 11 from
     * the owner's clip values. Example: clipRight 1000 and nearClip 200 give f = 900 and f1 = 800,
     * so register 10 holds (800, 1/100, 900, 1/100).
     */
    final void onTick(int i) {
        try {
            if (i != -23970)
                return;
            if (currentShader != null) {
                IDirect3DDevice d3d = renderer.device;
                int clipRight = owner.getClipRight();
                int nearClip = owner.getNearClip();
                float f = -((clipRight - nearClip) * 0.125F) + clipRight;
                float f1
                        = -((clipRight + -nearClip) * 0.25F) + clipRight;
                d3d.a(10, f1, 1.0F / (f - f1), f,
                        1.0F / (clipRight - f));
                // Register 11 packs the reciprocal of applyScissor, readValue(13) scaled from
                // 0..255 to 0..1, textureSize, and the reciprocal of textureSize minus camera.
                d3d.a(11, (1.0F
                        / owner.applyScissor(110)),
                        (1.0F * owner.readValue(13) / 255.0F),
                        owner.textureSize,
                        1.0F / (-owner.camera + owner.textureSize));
                owner.setDepthRange(owner.resetModelView(i ^ 0x5df3),
                        Integer.MAX_VALUE);
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    final void setBounds(int i, int j, int k) {
        try {
            if (j != 0)
                setBounds(-10, -91, 17);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    final void releaseSource(int i) {
        try {
            IDirect3DDevice d3d = renderer.device;
            int vertexFlags = owner.getVertexFlags(104);
            if (i >= -35)
                draw(true, null, 21);
            TransformMatrix vertexbuffer = owner.getVertexBuffer(1);
            IDirect3DVertexShader shader;
            if (!enabled) {
                // ~vertexFlags equals Integer.MIN_VALUE only when vertexFlags is
                // Integer.MAX_VALUE. Both branches therefore choose a ground shader for that value
                // and a model shader for any other.
                if (~vertexFlags != -2147483648)
                    shader = modelUnlitShader;
                else
                    shader = groundUnlitShader;
            } else if (vertexFlags == 2147483647)
                shader = groundLitShader;
            else
                shader = modelLitShader;
            if (currentShader != shader) {
                // currentShader is set before the uploads because each of them skips its work
                // while it is null. The arguments 126, -22274, 27 and 256 stop refresh from
                // dropping the shader, updateCounter from clearing supported, validate's guard
                // from dividing by zero, and markDirty from sending a second texture upload.
                currentShader = shader;
                renderer.setVertexShader((byte) -104, shader);
                uploadLightMatrices((byte) -116);
                refresh(126);
                updateCounter(-22274);
                validate((byte) 27);
                markDirty(256);
                onTick(-23970);
            }
            // Runs on every call, shader change or not, so register 12 always reflects the current
            // vertexFlags.
            vertexbuffer.setUniform(matrixBuffer, -1.0F, vertexFlags, 0.0F, 0.0F,
                    (byte) 108);
            d3d.a(12, matrixBuffer);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Copies the renderer's model matrix into register 0 through sharedMatrix; any argument other
     * than 256 also sends the texture matrix.
     */
    final void markDirty(int i) {
        try {
            if (currentShader != null)
                renderer.device.a(0, renderer.getModelMatrix(-7153)
                        .toArray(sharedMatrix, true));
            if (i != 256)
                updateCounter(26);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    final void validate(byte i) {
        try {
            if (null != currentShader)
                renderer.device.a(0, renderer.getModelMatrix(-7153)
                        .toArray(sharedMatrix, true));
            // Register 0 has already been sent by this point; the guard throws ArithmeticException
            // when (i - 73) / 40 is 0, which is for i from 34 to 112.
            int guard = 8 % ((i - 73) / 40);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Stores the lit flag that releaseSource and uploadLightMatrices read, binds the shared
     * textures and tables, then selects the shader. Because -56 is below -35, releaseSource does
     * not call draw from here.
     */
    final void configure(int i, boolean lit) {
        try {
            enabled = lit;
            owner.setBlendMode(41, 1);
            owner.setBatch(0, batch);
            owner.bindSharedTexture(22228, ModelBuffers.sharedCache,
                    LocLoader.spareBuffer);
            owner.bindSharedTable(117, 0, MidiPlayer.sharedTable);
            owner.setSampler(2, false, ResourceIndex.keyMap, true, 0);
            owner.setBuffer((byte) 18, BufferRef.primary, 0);
            owner.setBlendMode(125, 0);
            releaseSource(-56);
            if (i > -126)
                batch = null;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Sends the owner's texture matrix as two registers starting at 8. Any argument other than
     * -22274 also clears supported, which isVisible then reports.
     */
    final void updateCounter(int i) {
        try {
            if (currentShader != null)
                renderer.device.SetVertexShaderConstantF(8,
                        owner.getTextureMatrix(i - 9332)
                                .copyTo(sharedMatrix, 13362),
                        2);
            if (i != -22274)
                supported = false;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    final void configureFlags(boolean active, boolean flag) {
        try {
            if (!active)
                onTick(43);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * modelBound records whether the default target and primary tables are bound, so each
     * direction of the switch rebinds only when the state changes. Passing false for keepBatch
     * drops the batch first.
     */
    final void draw(boolean keepBatch, RenderTarget texture, int i) {
        try {
            if (!keepBatch)
                batch = null;
            if (null != texture) {
                if (modelBound) {
                    owner.bindSharedTable(117, 0, ResourceIndex.keyMap);
                    owner.setBuffer((byte) 18, ResourceIndex.keyMap, 0);
                    modelBound = false;
                }
                owner.setTarget(0, texture);
                owner.setStream(0, i);
            } else if (!modelBound) {
                owner.setTarget(0, owner.defaultTarget);
                owner.setStream(0, 1);
                owner.bindSharedTable(123, 0, BufferRef.primary);
                owner.setBuffer((byte) 18, BufferRef.primary, 0);
                modelBound = true;
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Register 4 receives the owner's constant. Arguments below 110 then forget the bound shader,
     * so the next releaseSource treats its choice as new and re-uploads everything.
     */
    final void refresh(int i) {
        try {
            if (null != currentShader)
                renderer.device.a(4, owner.getConstant((byte) -105,
                        sharedMatrix));
            if (i < 110)
                currentShader = null;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * The blend mode and null target are set for any argument; the rebinding and shader unbind
     * happen only for 23363, for which i - 23243 is 120.
     */
    final void update(int i) {
        try {
            owner.setBlendMode(120, 1);
            owner.setTarget(0, (RenderTarget) null);
            if (i != 23363)
                return;
            owner.bindSharedTexture(22228, ArchiveSource2.active, ArchiveSource2.active);
            owner.bindSharedTable(i - 23243, 0, ResourceIndex.keyMap);
            owner.bindSharedTable(119, 2, MidiPlayer.sharedTable);
            owner.setBuffer((byte) 18, ResourceIndex.keyMap, 0);
            owner.setBlendMode(34, 0);
            if (modelBound) {
                owner.bindSharedTable(119, 0, ResourceIndex.keyMap);
                owner.setBuffer((byte) 18, ResourceIndex.keyMap, 0);
                modelBound = false;
            }
            if (null != currentShader) {
                renderer.setVertexShader((byte) -104, (IDirect3DVertexShader) null);
                currentShader = null;
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Works only while a lit shader is bound. Registers 13, 14 and 16 get the stateStackB,
     * lastTexture and pushIndex triple scaled by clipRight2, projectionTerm and backLightIntensity
     * with w = 1. Registers 15 and 17 get the lightDirs and fogEnd2 vectors turned by the camera
     * transform.
     */
    private final void uploadLightMatrices(byte i) {
        try {
            if (null != currentShader && enabled) {
                TransformMatrix vertexbuffer = owner.getCameraTransform(0);
                IDirect3DDevice d3d = renderer.device;
                d3d.a(13,
                        owner.stateStackB * owner.clipRight2,
                        owner.lastTexture * owner.clipRight2,
                        owner.pushIndex * owner.clipRight2, 1.0F);
                d3d.a(14,
                        owner.stateStackB * owner.projectionTerm,
                        owner.projectionTerm * owner.lastTexture,
                        owner.pushIndex * owner.projectionTerm, 1.0F);
                d3d.a(16, owner.stateStackB * owner.backLightIntensity,
                        (owner.lastTexture * owner.backLightIntensity),
                        owner.backLightIntensity * owner.pushIndex, 1.0F);
                vertexbuffer.transformDirection(owner.lightDirs[1], 288,
                        owner.lightDirs[2], matrixBuffer,
                        owner.lightDirs[0]);
                d3d.SetVertexShaderConstantF(15, matrixBuffer, 1);
                vertexbuffer.transformDirection(owner.fogEnd2[1], 288,
                        owner.fogEnd2[2], matrixBuffer,
                        owner.fogEnd2[0]);
                d3d.SetVertexShaderConstantF(17, matrixBuffer, 1);
            }
            int guard = -69 % ((-2 - i) / 44);
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    /**
     * Sixteen-float static scratch into which matrices are copied before upload.
     */
    private static float[] sharedMatrix = new float[16];
    private CachedSprite batch;
    private D3DRenderer renderer;
    private IDirect3DVertexShader groundUnlitShader;
    private IDirect3DVertexShader groundLitShader;
    private IDirect3DVertexShader modelUnlitShader;
    private IDirect3DVertexShader modelLitShader;
    /**
     * The shader last given to the device, or null when none is bound; every constant upload
     * checks it first.
     */
    private IDirect3DVertexShader currentShader;
    private boolean supported;
    private boolean enabled;
    private boolean modelBound = false;
    
    final boolean isVisible(byte i) {
        try {
            if (i <= 16)
                modelUnlitShader = null;
            return supported;
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
    
    ModelShaderState(D3DRenderer base, ArchiveCache2 map) {
        super(base);
        try {
            renderer = base;
            // ~(version & 0xffff) > -258 holds exactly when the low 16 bits, the major and minor
            // version bytes in Direct3D's encoding, are below 0x101. In that case no shader is
            // loaded.
            if (null == map || ~(renderer.caps.VertexShaderVersion
                    & 0xffff) > -258)
                supported = false;
            else {
                groundUnlitShader = (renderer.device.b
                        (map.getFileDataByName("uw_ground_unlit", 0, "dx")));
                groundLitShader = (renderer.device.b
                        (map.getFileDataByName("uw_ground_lit", 0, "dx")));
                modelUnlitShader = (renderer.device.b
                        (map.getFileDataByName("uw_model_unlit", 0, "dx")));
                modelLitShader = (renderer.device.b
                        (map.getFileDataByName("uw_model_lit", 0, "dx")));
                // The non-short-circuit & tests all four handles; any null one leaves supported
                // false, and no batch is made.
                supported = (null != groundLitShader
                        & null != groundUnlitShader & null != modelUnlitShader
                        & null != modelLitShader);
                if (!supported)
                    supported = false;
                else {
                    batch = owner.createBatch(false, 1, 2,
                            new int[] { 0, -1 }, false);
                    batch.configure(true, false, false);
                    supported = true;
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw runtimeexception;
        }
    }
}
