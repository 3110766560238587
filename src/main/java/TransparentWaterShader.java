/*
 * Sets up Direct3D render state for animated transparent water, using a vertex shader built from
 * the transparent_water archive file when the device and the textures allow it. configure sets the
 * combine stages and binds the shader, then calls validate, updateCounter, refresh and onTick in
 * turn, which pass the model matrix, a quarter-scaled texture matrix, the view-projection result
 * and fog values to the device. update unbinds the shader and resets the combine stages. setBounds
 * picks the water texture for the current point in a 4000-tick cycle. All matrix uploads share one
 * static 16-float scratch array, so each one fills the array just before passing it on.
 */
import jagdx.IDirect3DDevice;
import jagdx.IDirect3DVertexShader;

/**
 * Steps that touch shader constants or matrices are skipped when vertexShader is null, while
 * texture selection and combine-stage setup still run.
 */
final class TransparentWaterShader extends BaseRenderer2 {
    private D3DRenderer renderer;

    final void setBounds(int layer, int check, int pass) {
        try {
            // Any check other than 0 drops the shader.
            if (check != 0) {
                vertexShader = null;
            }
            IDirect3DDevice device = renderer.device;
            if (textures.useVolume) {
                // Position within a 4000-tick animation cycle
                float depth = owner.time % 4000 / 4000.0F;
                owner.setTexture(0, textures.volumeTexture);
                // Index 11 carries the volume depth in its first component; the frame path passes
                // zeros instead.
                device.a(11, depth, 0.0F, 0.0F, 0.0F);
            } else {
                // Sixteen frames span the cycle, so for non-negative time the index runs from 0 to
                // 15. For example, time 9000 gives 9000 % 4000 = 1000 and 16 * 1000 / 4000 = frame
                // 4, where the volume path would use depth 0.25.
                int frame = 16 * (owner.time % 4000) / 4000;
                owner.setTexture(0, textures.frames[frame]);
                device.a(11, 0.0F, 0.0F, 0.0F, 0.0F);
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void updateCounter(int check) {
        try {
            // Any check other than -22274 clears the textures; configure passes -22274.
            if (check != -22274) {
                textures = null;
            }
            if (vertexShader != null) {
                IDirect3DDevice device = renderer.device;
                // The texture matrix is copied into the shared scratch array, and its first eight
                // entries (indices 0 to 7) are then scaled by 0.25.
                owner.getTextureMatrix(-31606).copyTo(matrix, 13362);
                matrix[6] *= 0.25F;
                matrix[1] *= 0.25F;
                matrix[2] *= 0.25F;
                matrix[4] *= 0.25F;
                matrix[7] *= 0.25F;
                matrix[0] *= 0.25F;
                matrix[3] *= 0.25F;
                matrix[5] *= 0.25F;
                // Direct3D counts in four-float registers, so a count of 2 starting at constant 8
                // covers exactly the eight scaled floats.
                device.SetVertexShaderConstantF(8, matrix, 2);
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    TransparentWaterShader(D3DRenderer renderer, ArchiveCache2 shaderArchive, WaterTextures textures) {
        super(renderer);
        try {
            this.renderer = renderer;
            this.textures = textures;
            // Requires vertex shader model 1.1 (0x0101) or later
            if (shaderArchive != null && this.textures.isSupported(false) && (this.renderer.caps.VertexShaderVersion & 0xffff) >= 257) {
                vertexShader = this.renderer.device.b(shaderArchive.getFileDataByName("transparent_water", 0, "dx"));
            } else {
                vertexShader = null;
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void configureFlags(boolean flag, boolean unusedFlag) {
        try {
            owner.setTextureCombine(22228, ModelBuffers.sharedCache, ArchiveSource2.active);
            if (!flag) {
                draw(false, (RenderTarget) null, 105);
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void configure(int check, boolean flag) {
        try {
            if (check >= -126) {
                vertexShader = null;
            }
            // update later resets stages 0 to 2 and turns the blend flag back on.
            owner.setTextureCombine(122, 0, ResourceIndex.keyMap);
            owner.setTextureCombine(120, 1, MidiPlayer.sharedTable);
            owner.setCombineOperation(2, true, BufferRef.previousSource, false, 0);
            owner.setBlendFlag((byte) 54, false);
            // The shader is bound before the uploads below, each of which is skipped when the
            // shader is null.
            renderer.setVertexShader((byte) -104, vertexShader);
            // These calls must receive exactly 127, -22274, 125 and -23970: refresh clears the
            // scratch array for values of 110 or less, and onTick does nothing for any value but
            // -23970.
            validate((byte) 127);
            updateCounter(-22274);
            refresh(125);
            onTick(-23970);
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final boolean isVisible(byte check) {
        try {
            if (check <= 16) {
                textures = null;
            }
            // A check of 16 or less also clears the textures.
            return vertexShader != null;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void update(int check) {
        try {
            // The shader is unbound first. With check 23363, the stage-0 argument is 23363 - 23237
            // = 126 and the texture-matrix step is skipped.
            renderer.setVertexShader((byte) -104, (IDirect3DVertexShader) null);
            owner.setTextureCombine(check - 23237, 0, ResourceIndex.keyMap);
            owner.setTextureCombine(118, 1, BufferRef.previousSource);
            if (check != 23363) {
                updateCounter(125);
            }
            owner.setTextureCombine(123, 2, MidiPlayer.sharedTable);
            owner.setBlendFlag((byte) 54, true);
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void draw(boolean flag, RenderTarget object, int value) {
        try {
            if (!flag) {
                renderer = null;
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void refresh(int check) {
        try {
            if (check <= 110) {
                matrix = null;
            }
            if (vertexShader != null) {
                // The view-projection result, built in the scratch array, goes to the device under
                // index 4; the model matrix goes under index 0.
                renderer.device.a(4, owner.getViewProjection((byte) -123, matrix));
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    /**
     * Static, so every instance shares this scratch array, and it holds only whichever matrix was
     * written last.
     */
    private static float[] matrix = new float[16];
    private WaterTextures textures;
    private IDirect3DVertexShader vertexShader;

    final void markDirty(int check) {
        try {
            if (null != vertexShader) {
                // The same model-matrix step as validate; any check other than 256 then clears the
                // scratch array.
                renderer.device.a(0, renderer.getModelMatrix(-7153).toArray(matrix, true));
            }
            if (check != 256) {
                matrix = null;
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void onTick(int check) {
        try {
            if (check != -23970) {
                return;
            }
            if (null != vertexShader) {
                IDirect3DDevice device = renderer.device;
                // With fog on, index 10 gets (fogStart - 512, 1/512, fogStart, 1/(fogEnd -
                // fogStart)). For example, a start of 2000 and an end of 3000 give (1488, 1/512,
                // 2000, 0.001).
                if (0 < owner.fogDensity) {
                    float fogEnd = owner.fogEnd;
                    float fogStart = owner.fogStart;
                    float fadeStart = fogStart - 512.0F;
                    device.a(10, fadeStart, 1.0F / (-fadeStart + fogStart), fogStart, 1.0F / (-fogStart + fogEnd));
                } else {
                    device.a(10, 0.0F, 0.0F, 0.0F, 0.0F);
                }
                // The fog colour is applied with Integer.MAX_VALUE as the second argument whether
                // fog density is positive or not.
                owner.applyFog(owner.fogColor, Integer.MAX_VALUE);
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }

    final void validate(byte check) {
        try {
            int junk = 27 % ((check - 73) / 40);
            if (vertexShader != null) {
                // toArray writes the model matrix into the scratch array, which goes to the device
                // under index 0.
                renderer.device.a(0, renderer.getModelMatrix(-7153).toArray(matrix, true));
            }
            return;
        } catch (RuntimeException e) {
            throw e;
        }
    }
}
