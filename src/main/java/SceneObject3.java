/**
 * A positional sound in the scene: the ambient sound of a location (model), or the sound that follows
 * an NPC (sequence) or a player (spotSource). SoundFilter.updateSoundEffect plays it by the listener's
 * distance from its area.
 */
final class SceneObject3 extends Node
{
    /** The random sounds (soundIds) play from a SoundBank rather than a SampleBank. */
    boolean flipped;
    int delay;
    int startFrame;
    /** The looping sound id, -1 for none. */
    int frameIndex;
    static int updateCount;
    int pitch;
    SoundBank bank;
    int frameCounter;
    Sound samples;
    SoundSource activeSource;
    /** The volume, 0 to 255. */
    int scale;
    static int lightingCount;
    /** The looping sound plays from a SoundBank rather than a SampleBank. */
    boolean flipped2;
    SceneEntity spotSource;
    /** The shortest delay between the random sounds; slot is the longest. */
    int rotation;
    int[] soundIds;
    Sound queuedSamples;
    int offsetB;
    SoundSource queuedSource;
    static int resetCount;
    /** How far into the range the sound starts to fade, in scene units. */
    int offsetY;
    int scaleY;
    SoundBank queuedBank;
    /** The highest play rate, 256 for normal; scaleY is the lowest. */
    int alpha;
    ModelDefinition model;
    int tick;
    boolean flag;
    RenderState3 sequence;
    int slot;
    static NodeQueue owner;
    /** The range beyond the area within which the sound is heard, in scene units. */
    int pitchB;
    /** The plane the sound plays on; SoundFilter.updateSoundEffect silences it on other planes. */
    int tag;
    /**
     * The area the sound comes from, in scene units: x from minX to maxX, z from maxY (the low
     * edge) to minY (the high edge), the way SoundFilter.updateSoundEffect reads the z edges.
     */
    int minX;
    int maxX;
    int minY;
    int maxY;
    /**
     * The movement class of the entity the sound follows (0 still, 2 first animation group, 3 second,
     * 1 other), as EntityUpdater last took it.
     */
    int iconState;
    /** Counts down by 512 each update while the playing sound fades out before a change of sound. */
    int fadeTimer;
    
    /**
     * Only the key -25648 clears owner; any other value returns without change.
     */
    public static void clearOwner(int i)
    {
        try
        {
            if (i != -25648)
            {
                return;
            }
            owner = null;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jja.A(").append(i).append(')').toString());
        }
    }
    
    /**
     * Rebuilds the light direction only when angle, pitchIndex or yawIndex has changed. yawIndex
     * acts only as part of that cache key and does not enter the trigonometry.
     */
    static final void setLighting(int yawIndex, int pitchIndex, int period, int angle)
    {
        try
        {
            lightingCount++;
            if (angle == LightCache.lastMode && ~pitchIndex == ~PitchCache.clearRefs
                    && YawCache.lastYaw == yawIndex)
            {
                return;
            }

            LightCache.lastMode = angle;
            YawCache.lastYaw = yawIndex;
            LightFlags.isReady = true;
            PitchCache.clearRefs = pitchIndex;

            // The angle is a fraction of period, and pitch uses 16384 units per turn. For example,
            // pitchIndex 4096 gives -pi/2. A period of 0 gives an infinite or NaN angle rather
            // than an exception, since this is double arithmetic.
            double angleRad = (-(angle * 2 * 3.141592653589793)) / period;
            double pitchRad = -((2 * pitchIndex) * 3.141592653589793) / 16384.0;
            double cosAngle = Math.cos(angleRad);
            double cosPitch = Math.cos(pitchRad);
            double sinAngle = Math.sin(angleRad);
            double sinPitch = Math.sin(pitchRad);

            LightVector.y = sinPitch;
            LightingRenderer.gammaValue = 0.0;
            LightScale.scale = cosAngle * -sinPitch;
            LightAxis.z = cosPitch * cosAngle;
            ModeController2.offset = cosAngle;
            LightSide.x = -cosPitch * sinAngle;
            ProgressBar.elapsed = cosPitch;
            ValueHolder.doubleValue = sinAngle;
            ResourceCache.loadRatio = sinAngle * sinPitch;
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jja.B(").append(yawIndex).append(',').append(pitchIndex)
                    .append(',').append(period).append(',').append(angle).append(')').toString());
        }
    }
    
    /**
     * Statics reset: drops owner unless bool is set, and sets the scene camera (Scene.current, which
     * the first commit names TransformState.current) back to the identity.
     */
    static final void resetTransform(boolean bool)
    {
        try
        {
            resetCount++;
            if (!bool)
            {
                owner = null;
            }
            Scene.current.reset();
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jja.D(").append(bool).append(')').toString());
        }
    }
    
    /**
     * Refreshes frame and display fields from the first source present: model, then sequence, then
     * spotSource. With client.reentryFlag zero, the later sources are skipped once one applies.
     */
    final void updateFromModel(boolean bool)
    {
        boolean bb = client.reentryFlag != 0;
        try
        {
            updateCount++;
            // 48 survives only on paths that never assign scaleY: no source at all, or a sequence
            // whose frame is unchanged.
            if (bool)
            {
                scaleY = 48;
            }

            int oldFrame = frameIndex;
            boolean oldFlipped = flipped2;
            do
            {
                if (model != null)
                {
                    ModelDefinition variant = model.getChildModel(BitFlags2.mediaCache, -1);
                    if (variant != null)
                    {
                        soundIds = variant.ambientSounds;
                        frameIndex = variant.groupRef;
                        flipped = variant.hasFlip;
                        alpha = variant.soundMaxRate;
                        rotation = variant.soundMinDelay;
                        flipped2 = variant.hasFlip;
                        scale = variant.soundVolume;
                        scaleY = variant.soundMinRate;
                        slot = variant.soundMaxDelay;
                        // Java uses only the low five bits of an int shift count, and -806186423
                        // reduces to 9. This is a shift by 9, so 2 becomes 1024. The other large
                        // shift counts below also reduce to 9.
                        pitchB = variant.faceCountB << -806186423;
                        if (!bb)
                        {
                            break;
                        }
                    }

                    // A model with no variant falls back to the neutral values: 256 for alpha and
                    // scaleY, 0 for the offsets, and -1 for the frame.
                    soundIds = null;
                    scale = 0;
                    flipped = false;
                    flipped2 = false;
                    rotation = 0;
                    scaleY = 256;
                    pitchB = 0;
                    slot = 0;
                    frameIndex = -1;
                    offsetY = 0;
                    alpha = 256;
                    if (!bb)
                    {
                        break;
                    }
                }

                if (sequence != null)
                {
                    int objectId = GeometryCache.computeFaceIndex(sequence, -1);

                    // An unchanged frame id keeps every current field and leaves the block.
                    if (~objectId == ~oldFrame)
                    {
                        break;
                    }
                    frameIndex = objectId;
                    NpcType def = sequence.model;

                    if (def.transforms != null)
                    {
                        def = def.transform(BitFlags2.mediaCache, -1);
                    }

                    // If the variant lookup yields null, flipped2 comes from the unresolved
                    // definition and the rest take neutral values.
                    if (def != null)
                    {
                        scale = def.soundRange;
                        scaleY = def.soundRangeAbove;
                        pitchB = def.soundFadeDistance << -494654039;
                        flipped2 = def.alternate;
                        offsetY = def.soundInnerDistance << -117047159;
                        alpha = def.soundVolume;
                        if (!bb)
                        {
                            break;
                        }
                    }

                    flipped2 = sequence.model.alternate;
                    alpha = 256;
                    scaleY = 256;
                    offsetY = 0;
                    pitchB = 0;
                    scale = 0;
                    if (!bb)
                    {
                        break;
                    }
                }

                if (spotSource != null)
                {
                    frameIndex = ResourceHelper.pickPriority(spotSource, (byte) -112);
                    alpha = 256;
                    scale = spotSource.alpha;
                    pitchB = spotSource.sequence << 440606313;
                    scaleY = 256;
                    offsetY = 0;
                    flipped2 = spotSource.flipped;
                }
            }
            while (false);

            // Returns when neither the frame nor flipped2 changed. Otherwise the pending sequence
            // is released and the queued samples and bank cleared.
            if (oldFrame == frameIndex && flipped2 != !oldFlipped)
            {
                return;
            }
            if (queuedSource != null)
            {
                OverlayTileSet.cachedBuffer.release(queuedSource);
                queuedSamples = null;
                queuedBank = null;
                queuedSource = null;
            }
        }
        catch (RuntimeException re)
        {
            throw ErrorWrapper.wrap(re, new StringBuffer("jja.C(").append(bool).append(')').toString());
        }
    }
    
    int countA = 0;
    
    /**
     * owner starts as an empty queue; clearOwner and resetTransform can null it.
     */
    static
    {
        owner = new NodeQueue();
    }
    
    public SceneObject3()
    {}
}
