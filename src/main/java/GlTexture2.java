/*
 * Wraps one GL texture name tied to a renderer (Canvas2). The constructor generates the name,
 * applies its filter parameters and adds its estimated size to renderer.memoryUsage; bind,
 * setFilter and the three upload methods then act on that name. Each upload sends level 0, then
 * builds every smaller level on the CPU by averaging 2x2 blocks, swapping two arrays back and
 * forth until the smaller side reaches 1. internalFormat and bufferSize derive the GL internal
 * format and the memory estimate from textureType, format and componentCount, and finalize passes
 * a still-held name to renderer.flush. Every method wraps a RuntimeException with
 * ErrorWrapper.wrap, tagged with a short code and its arguments, with arrays shown only as "{...}"
 * or "null".
 */
import jaggl.OpenGL;

abstract class GlTexture2
    implements RenderTarget
{

    // Uploads 32-bit pixels and builds each further mipmap level by averaging 2x2 blocks.
    final void uploadInts(int width, int pixels[], byte tag, int height, int gl_target)
    {
        // The flag is read once. When it is zero, each flattened loop below tests its bound before
        // its first step. Otherwise the first step of each loop runs before any test.
        int reentry = client.reentryFlag;
        try
        {
            intUploadCalls++;
            // Sizes of 0 or less skip the check. Positive sizes must be powers of two, so each
            // halving stays exact down to 1.
            if(width > 0 && !IntMath.isPowerOfTwo(0, width))
                throw new IllegalArgumentException("");
            // ~height < -1 is height > 0, the same rule as for width.
            if(~height < -1 && !IntMath.isPowerOfTwo(0, height))
                throw new IllegalArgumentException("");
            // Only the Rasterizer.bufferPool format is accepted. This matches the four 8-bit
            // channels packed into each int below.
            if(format != Rasterizer.bufferPool)
                throw new IllegalArgumentException("");
            // check exists only for its division. Tags from -69 to 17 make (tag + 26) / 44 zero
            // and throw ArithmeticException, which the catch wraps.
            int check = 11 % ((tag - -26) / 44);
            int level = 0;
            // ~width > ~height means width < height, so this_level is the smaller side. For 8x4
            // the levels uploaded are 8x4, 4x2 and 2x1, and the loop stops once this_level reaches
            // 1.
            int this_level = ~width > ~height ? width : height;
            int new_width = width >> 1;
            int new_height = height >> 1;
            int image[] = pixels;
            // This array holds level 1. After the first swap the level-0 array becomes the
            // destination, so from level 2 onward the averages are written into the caller's
            // pixels array.
            int new_image[] = new int[new_width * new_height];
            while(true)
            {
                // The current level is uploaded before the method decides whether to halve, so the
                // last level sent is the one whose smaller side is 1.
                OpenGL.glTexImage2Di(gl_target, level, internalFormat(-115), width, height, 0, 32993, renderer.intPixelType, image, 0);
                // ~this_level >= -2 is this_level <= 1.
                if(~this_level >= -2)
                    return;
                // out walks the destination linearly. top reads source row 2y and bottom reads row
                // 2y+1, both starting at column 0.
                int out = 0;
                int top = 0;
                int bottom = width + top;
                int y = 0;
                boolean testRow = reentry == 0;
                while(true)
                {
                    if(testRow)
                    {
                        if(y >= new_height)
                        {
                            // A finished level swaps the arrays and halves the sizes. The old
                            // image becomes the next destination, and it is big enough because it
                            // held a larger level.
                            int swap[] = new_image;
                            new_image = image;
                            height = new_height;
                            image = swap;
                            width = new_width;
                            new_width >>= 1;
                            level++;
                            new_height >>= 1;
                            this_level >>= 1;
                            break;
                        }
                        testRow = false;
                        continue;
                    }
                    int x = 0;
                    boolean testColumn = reentry == 0;
                    while(true)
                    {
                        if(testColumn)
                        {
                            if(x >= new_width)
                            {
                                // A row pass moved top and bottom by 2*new_width, which equals
                                // width. Adding width once more skips the row the other pointer
                                // just read and lands both on the next pair of rows.
                                bottom += width;
                                top += width;
                                y++;
                                testRow = true;
                                break;
                            }
                            testColumn = false;
                            continue;
                        }
                        // c00 and c10 are the two source pixels from the top row; c01 and c11 are
                        // the pair below them.
                        int c00 = image[top++];
                        int c10 = image[top++];
                        int c01 = image[bottom++];
                        int r00 = c00 >> 16 & 0xff;
                        int b00 = c00 & 0xff;
                        int a00 = c00 >> 24 & 0xff;
                        int g00 = c00 >> 8 & 0xff;
                        int c11 = image[bottom++];
                        // Bytes are taken at shifts 24, 16, 8 and 0. Each channel is the sum of
                        // four 8-bit samples (0 to 1020), shifted so its two low bits fall outside
                        // the masked byte. For example, a green sum of 100 shifted left 6 is
                        // 0x1900, whose bits 8 to 15 hold 25, the average. Sums truncate, so 103
                        // also gives 25.
                        new_image[out++] = BitUtil.mergeBits(BitUtil.mergeBits(Buffer3.maskBits(g00 + (c10 >> 8 & 0xff) + (c01 >> 8 & 0xff) + (c11 >> 8 & 0xff) << 6, 0xff00), BitUtil.mergeBits(Buffer3.maskBits(a00 + (c10 >> 24 & 0xff) + (c01 >> 24 & 0xff) + (c11 >> 24 & 0xff), 1020) << 22, Buffer3.maskBits(r00 + (c10 >> 16 & 0xff) + (c01 >> 16 & 0xff) + (c11 >> 16 & 0xff) << 14, 0xff0000))), Buffer3.maskBits(b00 + (c10 & 0xff) + (c01 & 0xff) + (c11 & 0xff), 1020) >> 2);
                        x++;
                        testColumn = true;
                    }
                }
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.V(").append(width).append(',').append(pixels != null ? "{...}" : "null").append(',').append(tag).append(',').append(height).append(',').append(gl_target).append(')').toString());
        }
    }

    private final void applyFilter(byte tag)
    {
        try
        {
            // Tags 38 to 110 make (tag - 74) / 37 zero and throw. The constructor passes -28 and
            // setFilter passes 112, both outside that range.
            int check = 43 / ((tag - 74) / 37);
            filterCalls++;
            // GL texture parameters apply to the texture bound on the active target, so this
            // texture is bound on unit 0 first.
            renderer.bindUnit(0, this);
            // Both branches write the same two parameters, each with its own pair of values.
            // mipmaps changes only the value of the first parameter.
            if(filterMode != Filters.DEFAULT)
            {
                OpenGL.glTexParameteri(glTarget, 10241, mipmaps ? 9984 : 9728);
                OpenGL.glTexParameteri(glTarget, 10240, 9728);
            } else
            {
                OpenGL.glTexParameteri(glTarget, 10241, mipmaps ? 9987 : 9729);
                OpenGL.glTexParameteri(glTarget, 10240, 9729);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.W(").append(tag).append(')').toString());
        }
    }

    /**
     * Subtracts new_size from renderer.memoryUsage and adds this texture's current bufferSize. The
     * constructor passes 0, so that call only adds the initial estimate.
     */
    private final void adjustMemory(int new_size, int dummy)
    {
        try
        {
            stateCalls++;
            renderer.memoryUsage -= new_size;
            if(dummy > -90)
                renderer = null;
            // bufferSize(123) computes (39 - 123) / 36 = -2 for its check, so the division passes.
            renderer.memoryUsage += bufferSize((byte)123);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.BA(").append(new_size).append(',').append(dummy).append(')').toString());
        }
    }

    public final void bind(byte tag)
    {
        try
        {
            bindCalls++;
            // Tags from -111 to -27 make the divisor zero and throw.
            int check = -7 % ((tag - -69) / 43);
            int i = renderer.selectUnit(104);
            // renderer.boundTargets records which target each unit has enabled, with 0 meaning
            // none. Enable state is changed only when it does not match.
            int target = renderer.boundTargets[i];
            // ~glTarget != ~target is the same test as glTarget != target.
            if(~glTarget != ~target)
            {
                // The previous target is unbound and disabled first, so one unit never keeps two
                // targets enabled.
                if(target != 0)
                {
                    OpenGL.glBindTexture(target, 0);
                    OpenGL.glDisable(target);
                }
                OpenGL.glEnable(glTarget);
                renderer.boundTargets[i] = glTarget;
            }
            // The bind runs even when the target already matched, because another texture of the
            // same target may be bound on that unit.
            OpenGL.glBindTexture(glTarget, textureId);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.C(").append(tag).append(')').toString());
        }
    }

    // Uploads byte texels and builds each further mipmap level by averaging 2x2 blocks per channel.
    final void uploadBytes(int height, byte texels[], int dummy, int width, int gl_target)
    {
        int reentry = client.reentryFlag;
        try
        {
            byteUploadCalls++;
            // ~width < -1 is width > 0. Sizes of 0 or less skip the power-of-two checks.
            if(~width < -1 && !IntMath.isPowerOfTwo(0, width))
                throw new IllegalArgumentException("");
            if(height > 0 && !IntMath.isPowerOfTwo(0, height))
                throw new IllegalArgumentException("");
            // format.id is used as the number of interleaved bytes per texel. When it is 3, each
            // texel takes 3 consecutive bytes.
            int channels = format.id;
            // A dummy of 99 or less clears mipmaps, which later changes bufferSize and the values
            // applyFilter picks. The levels below are still built and uploaded either way.
            if(dummy <= 99)
                mipmaps = false;
            int level = 0;
            // height > width ? width : height picks the smaller side, as in uploadInts.
            int this_level = height > width ? width : height;
            int new_width = width >> 1;
            int new_height = height >> 1;
            byte image[] = texels;
            // This array holds level 1. As in uploadInts, level 2 and later levels are written
            // into the caller's texels array.
            byte new_image[] = new byte[channels * (new_width * new_height)];
            while(true)
            {
                OpenGL.glTexImage2Dub(gl_target, level, internalFormat(-123), width, height, 0, Buffers.toGlFormat((byte)79, format), 5121, image, 0);
                if(~this_level >= -2)
                    return;
                // row_stride is the byte length of one source row: width texels of channels bytes
                // each.
                int row_stride = width * channels;
                int channel = 0;
                boolean testChannel = reentry == 0;
                // Each channel is downsampled in its own full pass. out, top and bottom start at
                // the channel offset and step by channels, so channels never mix.
                while(true)
                {
                    if(testChannel)
                    {
                        if(channel >= channels)
                        {
                            byte swap[] = new_image;
                            new_image = image;
                            height = new_height;
                            width = new_width;
                            image = swap;
                            new_width >>= 1;
                            this_level >>= 1;
                            new_height >>= 1;
                            level++;
                            break;
                        }
                        testChannel = false;
                        continue;
                    }
                    int out = channel;
                    int top = channel;
                    // With 3 channels and width 4, row_stride is 12, and the first output for
                    // channel 1 reads indices 1, 4, 13 and 16.
                    int bottom = top + row_stride;
                    int y = 0;
                    boolean testRow = reentry == 0;
                    while(true)
                    {
                        if(testRow)
                        {
                            // ~new_height >= ~y is y >= new_height.
                            if(~new_height >= ~y)
                            {
                                channel++;
                                testChannel = true;
                                break;
                            }
                            testRow = false;
                            continue;
                        }
                        int x = 0;
                        boolean testColumn = reentry == 0;
                        while(true)
                        {
                            if(testColumn)
                            {
                                // ~new_width >= ~x is x >= new_width.
                                if(~new_width >= ~x)
                                {
                                    // Each row pass moved top and bottom by one row_stride, so
                                    // adding one more row_stride skips to the next pair of rows.
                                    bottom += row_stride;
                                    top += row_stride;
                                    y++;
                                    testRow = true;
                                    break;
                                }
                                testColumn = false;
                                continue;
                            }
                            byte first = image[top];
                            int top_right = top + channels;
                            // & 0xff reads each byte as 0 to 255; without it, values above 127
                            // would add as negatives.
                            int sum = (first & 0xff) + (image[top_right] & 0xff) + (image[bottom] & 0xff);
                            top = top_right + channels;
                            int bottom_right = bottom + channels;
                            int total = sum + (image[bottom_right] & 0xff);
                            bottom = bottom_right + channels;
                            // total >> 2 truncates: 255, 255, 255 and 254 sum to 1019, which
                            // stores 254.
                            new_image[out] = (byte)(total >> 2);
                            out += channels;
                            x++;
                            testColumn = true;
                        }
                    }
                }
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.AA(").append(height).append(',').append(texels != null ? "{...}" : "null").append(',').append(dummy).append(',').append(width).append(',').append(gl_target).append(')').toString());
        }
    }

    // Deletes the GL texture if one is still held.
    private final void flushPending(byte tag)
    {
        try
        {
            // Tags under 30 return before anything else; finalize passes 124.
            if(tag < 30)
                return;
            finalizeCalls++;
            // A textureId of 0 or less means the name was already handed off, so repeated calls do
            // nothing.
            if(textureId <= 0)
                return;
            // renderer.flush receives the name and the current size estimate. bufferSize(-38)
            // computes 77 / 36 = 2 for its check.
            renderer.flush(textureId, (byte)127, bufferSize((byte)-38));
            // Zeroing the id makes this the only hand-off for this object.
            textureId = 0;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.R(").append(tag).append(')').toString());
        }
    }

    // Uploads float texels and builds each further mipmap level by averaging 2x2 blocks per channel.
    final void uploadFloats(int width, int guard, int height, int gl_target, float pixels[])
    {
        int reentry = client.reentryFlag;
        try
        {
            // Any guard other than -10282 returns silently without uploading. With -10282, guard ^
            // 0xffffd7d6 is 0 and guard + 10190 is -92.
            if(guard != -10282)
                return;
            floatUploads++;
            if(~width < -1 && !IntMath.isPowerOfTwo(guard ^ 0xffffd7d6, width))
                throw new IllegalArgumentException("");
            if(~height < -1 && !IntMath.isPowerOfTwo(0, height))
                throw new IllegalArgumentException("");
            int channels = format.id;
            int level = 0;
            // ~width <= ~height holds when width >= height and then picks height, so this_level is
            // again the smaller side.
            int this_level = ~width <= ~height ? height : width;
            int new_width = width >> 1;
            int new_height = height >> 1;
            float image[] = pixels;
            // This array holds level 1. Later levels reuse the caller's pixels array as the
            // destination, as in the other uploads.
            float new_image[] = new float[channels * (new_height * new_width)];
            while(true)
            {
                OpenGL.glTexImage2Df(gl_target, level, internalFormat(guard + 10190), width, height, 0, Buffers.toGlFormat((byte)79, format), 5126, image, 0);
                if(this_level <= 1)
                    return;
                int row_stride = channels * width;
                int channel = 0;
                boolean testChannel = reentry == 0;
                while(true)
                {
                    if(testChannel)
                    {
                        // ~channel <= ~channels is channel >= channels.
                        if(~channel <= ~channels)
                        {
                            float swap[] = new_image;
                            new_image = image;
                            width = new_width;
                            image = swap;
                            height = new_height;
                            this_level >>= 1;
                            new_height >>= 1;
                            new_width >>= 1;
                            level++;
                            break;
                        }
                        testChannel = false;
                        continue;
                    }
                    int out = channel;
                    int top = channel;
                    int bottom = top + row_stride;
                    int y = 0;
                    boolean testRow = reentry == 0;
                    while(true)
                    {
                        if(testRow)
                        {
                            if(new_height <= y)
                            {
                                channel++;
                                testChannel = true;
                                break;
                            }
                            testRow = false;
                            continue;
                        }
                        int x = 0;
                        boolean testColumn = reentry == 0;
                        while(true)
                        {
                            if(testColumn)
                            {
                                if(~new_width >= ~x)
                                {
                                    top += row_stride;
                                    bottom += row_stride;
                                    y++;
                                    testRow = true;
                                    break;
                                }
                                testColumn = false;
                                continue;
                            }
                            float first = image[top];
                            int top_right = top + channels;
                            float sum = first + image[top_right];
                            top = top_right + channels;
                            float sum2 = sum + image[bottom];
                            int bottom_right = bottom + channels;
                            float total = sum2 + image[bottom_right];
                            bottom = bottom_right + channels;
                            // Floats are averaged with * 0.25F, so unlike the byte path nothing is
                            // truncated: 1.0, 0.5, 0.5 and 0.0 give 0.5.
                            new_image[out] = total * 0.25F;
                            out += channels;
                            x++;
                            testColumn = true;
                        }
                    }
                }
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.T(").append(width).append(',').append(guard).append(',').append(height).append(',').append(gl_target).append(',').append(pixels != null ? "{...}" : "null").append(')').toString());
        }
    }

    /**
     * Runs when the collector finds the object unreachable. flushPending(124) passes its tag test,
     * so a still-held name goes to renderer.flush.
     */
    protected final void finalize()
        throws Throwable
    {
        try
        {
            flushPending((byte)124);
            finalizerRuns++;
            // super.finalize runs only if the steps before it did not throw.
            super.finalize();
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.finalize(").append(')').toString());
        }
    }

    /**
     * Both paths end with keyCodeTable and cachedBuffer null; -4828 only returns earlier. Only the
     * static initializer fills keyCodeTable, so once nulled it stays null.
     */
    public static void clearCaches(int dummy)
    {
        try
        {
            keyCodeTable = null;
            cachedBuffer = null;
            if(dummy == -4828)
                return;
            cachedBuffer = null;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.P(").append(dummy).append(')').toString());
        }
    }

    public final void setFilter(byte tag, ObjectRenderer mode)
    {
        try
        {
            // mode is compared by reference, and applyFilter runs only when it changes, so
            // repeated calls with the same mode make no GL calls.
            if(filterMode != mode)
            {
                filterMode = mode;
                applyFilter((byte)112);
            }
            filterSetCalls++;
            // Tags of -75 or less return here. Any other tag calls clearCaches(17), which nulls
            // keyCodeTable and cachedBuffer.
            if(tag < -74)
                return;
            clearCaches(17);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.B(").append(tag).append(',').append(mode != null ? "{...}" : "null").append(')').toString());
        }
    }

    // Maps the texture type and pixel format to a GL internal format.
    final int internalFormat(int dummy)
    {
        try
        {
            if(dummy > -85)
                glTarget = 51;
            glFormatCalls++;
            // textureType picks one of three branches, and format, compared by reference, picks
            // the value within it. CacheLoader.modelCache maps to 6145 in all three branches.
            if(StateFlag.ALT_FLAG_ONE == textureType)
            {
                if(format == FrameSequence.cache)
                    return 6407;
                if(format == Rasterizer.bufferPool)
                    return 6408;
                if(GlLoader.renderPool == format)
                    return 6406;
                if(ArchiveCache2.cacheInstance == format)
                    return 6409;
                if(format == ResourceCache5.pending)
                    return 6410;
                if(CacheLoader.modelCache == format)
                    return 6145;
            } else
            if(StateFlag.FLAG_TWO_C == textureType)
            {
                if(FrameSequence.cache == format)
                    return 34843;
                if(format == Rasterizer.bufferPool)
                    return 34842;
                if(format == GlLoader.renderPool)
                    return 34844;
                if(ArchiveCache2.cacheInstance == format)
                    return 34846;
                if(ResourceCache5.pending == format)
                    return 34847;
                if(CacheLoader.modelCache == format)
                    return 6145;
            } else
            if(StateFlag.FLAG_FOUR_C == textureType)
            {
                if(FrameSequence.cache == format)
                    return 34837;
                if(format == Rasterizer.bufferPool)
                    return 34836;
                if(GlLoader.renderPool == format)
                    return 34838;
                if(format == ArchiveCache2.cacheInstance)
                    return 34840;
                if(format == ResourceCache5.pending)
                    return 34841;
                if(CacheLoader.modelCache == format)
                    return 6145;
            }
            // Any other textureType or format reaches here, and the exception is wrapped like the
            // rest.
            throw new IllegalStateException();
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.U(").append(dummy).append(')').toString());
        }
    }

    /**
     * Builds exactly five labels, "0: " through "4: ", each followed by names[i] when names and
     * that entry are non-null. For example, names {"a", null, "c"} gives "0: a", "1: " and "2: c",
     * then index 3 is out of range and the catch wraps the error. A non-null names array therefore
     * needs at least five entries.
     */
    static final String[] indexPrefixes(String names[], byte tag)
    {
        int reentry = client.reentryFlag;
        try
        {
            formatCalls++;
            // A tag of 59 or less also clears cachedBuffer as a side effect.
            if(tag <= 59)
                cachedBuffer = null;
            String result[] = new String[5];
            int index = 0;
            boolean testIndex = reentry == 0;
            while(true)
            {
                if(testIndex)
                {
                    // ~index <= -6 is index >= 5.
                    if(~index <= -6)
                        return result;
                    testIndex = false;
                    continue;
                }
                result[index] = (new StringBuffer(String.valueOf(index))).append(": ").toString();
                if(names != null && names[index] != null)
                    result[index] = (new StringBuffer(String.valueOf(result[index]))).append(names[index]).toString();
                index++;
                testIndex = true;
            }
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.Q(").append(names != null ? "{...}" : "null").append(',').append(tag).append(')').toString());
        }
    }

    // Memory taken by the texture; mipmaps add a third.
    private final int bufferSize(byte tag)
    {
        try
        {
            // Tags 4 to 74 make (39 - tag) / 36 zero and throw. Callers in this file pass 123 and
            // -38.
            int check = 111 / ((39 - tag) / 36);
            sizeCalls++;
            // For example, format.id 4, textureType.value 1 and componentCount 4096 give 16384,
            // and with mipmaps 16384 * 4 / 3 = 21845 after integer division.
            int image_size = format.id * (textureType.value * componentCount);
            if(mipmaps)
                image_size = image_size * 4 / 3;
            return image_size;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.S(").append(tag).append(')').toString());
        }
    }

    /**
     * All fields are set before any GL call, because applyFilter reads renderer, glTarget, mipmaps
     * and filterMode, and adjustMemory reads the fields behind bufferSize.
     */
    GlTexture2(Canvas2 renderer, int target, Tracker format, StateFlag texture_type, int components, boolean use_mipmaps)
    {
        try
        {
            filterMode = Filters.DEFAULT;
            mipmaps = use_mipmaps;
            glTarget = target;
            textureType = texture_type;
            this.renderer = renderer;
            this.format = format;
            componentCount = components;
            // glGenTextures writes one name into WidgetView.scratch at offset 0, which the next
            // line reads back, so that shared array must hold at least one int.
            OpenGL.glGenTextures(1, WidgetView.scratch, 0);
            textureId = WidgetView.scratch[0];
            // Tag -28 gives (-102) / 37 = -2, so the check in applyFilter passes.
            applyFilter((byte)-28);
            // -126 is not above -90, so renderer is kept. The 0 means nothing is subtracted before
            // the estimate is added.
            adjustMemory(0, -126);
        }
        catch(RuntimeException runtimeexception)
        {
            throw ErrorWrapper.wrap(runtimeexception, new StringBuffer("jv.<init>(").append(renderer != null ? "{...}" : "null").append(',').append(target).append(',').append(format != null ? "{...}" : "null").append(',').append(texture_type != null ? "{...}" : "null").append(',').append(components).append(',').append(use_mipmaps).append(')').toString());
        }
    }

    /**
     * Compared by reference against Filters.DEFAULT in applyFilter and against the new mode in
     * setFilter.
     */
    private ObjectRenderer filterMode;
    int glTarget;
    private int componentCount;
    /**
     * Read by applyFilter and bufferSize. uploadBytes can clear it, and nothing in this file sets
     * it back to true.
     */
    private boolean mipmaps;
    static BaseRenderer cachedBuffer = null;
    /**
     * The GL name from the constructor; it becomes 0 after flushPending hands it off.
     */
    private int textureId;
    /**
     * Each static counter is incremented by one method, and nothing in this file reads them.
     */
    static int filterCalls = 0;
    StateFlag textureType;
    Tracker format;
    Canvas2 renderer;
    static int intUploadCalls = 0;
    static int byteUploadCalls = 0;
    static int floatUploads = 0;
    static int finalizeCalls = 0;
    static int finalizerRuns = 0;
    static int bindCalls = 0;
    static int sizeCalls = 0;
    static int formatCalls = 0;
    static int stateCalls = 0;
    static int glFormatCalls = 0;
    static int filterSetCalls = 0;
    /**
     * Holds 521 entries filled by the static initializer; indices it does not assign stay 0.
     */
    static int keyCodeTable[];

    static 
    {
        keyCodeTable = new int[521];
        keyCodeTable[8] = 85;
        keyCodeTable[9] = 80;
        keyCodeTable[10] = 84;
        keyCodeTable[12] = 91;
        keyCodeTable[16] = 81;
        keyCodeTable[17] = 82;
        keyCodeTable[18] = 86;
        keyCodeTable[27] = 13;
        keyCodeTable[32] = 83;
        keyCodeTable[33] = 104;
        keyCodeTable[34] = 105;
        keyCodeTable[35] = 103;
        keyCodeTable[36] = 102;
        keyCodeTable[37] = 96;
        keyCodeTable[38] = 98;
        keyCodeTable[39] = 97;
        keyCodeTable[40] = 99;
        keyCodeTable[48] = 25;
        keyCodeTable[49] = 16;
        keyCodeTable[50] = 17;
        keyCodeTable[51] = 18;
        keyCodeTable[52] = 19;
        keyCodeTable[53] = 20;
        keyCodeTable[54] = 21;
        keyCodeTable[55] = 22;
        keyCodeTable[56] = 23;
        keyCodeTable[57] = 24;
        keyCodeTable[65] = 48;
        keyCodeTable[66] = 68;
        keyCodeTable[67] = 66;
        keyCodeTable[68] = 50;
        keyCodeTable[69] = 34;
        keyCodeTable[70] = 51;
        keyCodeTable[71] = 52;
        keyCodeTable[72] = 53;
        keyCodeTable[73] = 39;
        keyCodeTable[74] = 54;
        keyCodeTable[75] = 55;
        keyCodeTable[76] = 56;
        keyCodeTable[77] = 70;
        keyCodeTable[78] = 69;
        keyCodeTable[79] = 40;
        keyCodeTable[80] = 41;
        keyCodeTable[81] = 32;
        keyCodeTable[82] = 35;
        keyCodeTable[83] = 49;
        keyCodeTable[84] = 36;
        keyCodeTable[85] = 38;
        keyCodeTable[86] = 67;
        keyCodeTable[87] = 33;
        keyCodeTable[88] = 65;
        keyCodeTable[89] = 37;
        keyCodeTable[90] = 64;
        keyCodeTable[96] = 228;
        keyCodeTable[97] = 231;
        keyCodeTable[98] = 227;
        keyCodeTable[99] = 233;
        keyCodeTable[100] = 224;
        keyCodeTable[101] = 219;
        keyCodeTable[102] = 225;
        keyCodeTable[103] = 230;
        keyCodeTable[104] = 226;
        keyCodeTable[105] = 232;
        keyCodeTable[106] = 89;
        keyCodeTable[107] = 87;
        keyCodeTable[109] = 88;
        keyCodeTable[110] = 229;
        keyCodeTable[111] = 90;
        keyCodeTable[112] = 1;
        keyCodeTable[113] = 2;
        keyCodeTable[114] = 3;
        keyCodeTable[115] = 4;
        keyCodeTable[116] = 5;
        keyCodeTable[117] = 6;
        keyCodeTable[118] = 7;
        keyCodeTable[119] = 8;
        keyCodeTable[120] = 9;
        keyCodeTable[121] = 10;
        keyCodeTable[122] = 11;
        keyCodeTable[123] = 12;
        keyCodeTable[127] = 101;
        keyCodeTable[155] = 100;
    }
}
