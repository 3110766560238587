/**
 * Turns weighted inputs into a byte stream. The constructor fills table2 with fixed-point powers
 * of a6, where 4096 stands for 1.0. process adds a2, scaled by one table entry, into accumulator,
 * and prepare folds that sum into one byte through writeSample and then clears it. advance rewinds
 * writeIndex and the sum, so a run is advance followed by rounds of process calls, each closed by
 * prepare. The static helpers use none of this state.
 */
class EnvelopeFilter extends BlendTable {
    private int[] table2;
    static int resetCount;
    static int sampleCount;
    static int aCount;
    private int writeIndex;
    static int checkCount;
    static int bufferA[];
    static int byteCount;
    static int bufferB[];
    static int updateCount;
    private byte[] buffer;
    private int accumulator;
    static int spareCount;
    static int writeCount;

    final void process(int a1, int a2, byte a3) {
        try {
            // The shift count reduces to 12 in Java, which undoes the 4096 scale. Example: a2 =
            // 100 with table2[a1] = 2048 adds 100 * 2048 >> 12 = 50.
            accumulator += a2 * table2[a1] >> 1716857548;
            ++writeCount;
            // The sum has already changed by the time this throws ArithmeticException, which
            // happens for a3 from -13 to 77.
            int i = 15 / ((32 - a3) / 46);
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.B(" + a1 + ',' + a2 + ',' + a3 + ')');
        }
    }

    static final ScaledTexture createSprite(int a1, GlRenderer a2, int a3, int a4, int a5, int a6) {
        try {
            aCount++;
            // Any a3 below 51 gives null before a2 is read.
            if (a3 < 51)
               return null;
            else if (!a2.npotTexturesSupported && (!IntMath.isPowerOfTwo(0, a1) || !IntMath.isPowerOfTwo(0, a6))) {
               if (a2.rectangleTexturesSupported) {
                  return new ScaledTexture(a2, 34037, a4, a5, a1, a6, true);
               } else {
                  return new ScaledTexture(
                             a2, a4, a5, a1, a6,
                             SoundFilter.nextPowerOfTwo(23714, a1), SoundFilter.nextPowerOfTwo(23714, a6), true);
               }
            } else {
               return new ScaledTexture(a2, 3553, a4, a5, a1, a6, true);
            }
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.M(" + a1 + ',' + (a2 != null ? "{...}" : "null") + ','
                                  + a3 + ',' + a4 + ',' + a5 + ',' + a6 + ')');
        }
    }

    void writeSample(boolean a1, int a2, byte a3) {
        try {
            if (a1) {
               renderNode(null, true, false);
            }

            // The shift count reduces to 1, so a3 is halved before the limit call and then raised
            // by 127.
            buffer[writeIndex++] = (byte)(Buffer3.limit(a3 >> 718295393, 127) + 127);
            ++byteCount;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.C(" + a1 + ',' + a2 + ',' + a3 + ')');
        }
    }

    EnvelopeFilter(int a1, int a2, int a3, int a4, int a5, float a6) {
        super(a1, a2, a3, a4, a5);
        int l = client.reentryFlag;
        try {
            table2 = new int[size];
            boolean stage = l != 0;
            int i = 0;
            if (stage)
               stage = false;
            else
               stage = true;

            for (;;) {
                if (stage) {
                    // ~i <= ~size holds exactly when i >= size.
                    if (~i <= ~size)
                       break;
                    stage = false;
                } else {
                    // Entry i is 4096 times a6 to the power i, cut to int and then to short. An a6
                    // of 0.5 gives 4096, 2048, 1024, and any product above 32767 wraps.
                    table2[i] = (short)(int)(4096.0 * Math.pow(a6, i));
                    ++i;
                    stage = true;
                }
            }

        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.<init>(" + a1 + ',' + a2 + ',' + a3 + ',' + a4 + ','
                                  + a5 + ',' + a6 + ')');
        }
    }

    final void advance(int a1) {
        try {
            writeIndex = 0;
            accumulator = 0;
            // The two fields are reset before this division, so they stay reset even when an a1
            // from 1 to 115 makes it throw.
            int i = -115 / ((58 - a1) / 58);
            resetCount++;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.F(" + a1 + ')');
        }
    }

    public static void clearBuffers(int a1) {
        try {
            bufferB = null;
            if (a1 != 127)
               return;
            bufferA = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.D(" + a1 + ')');
        }
    }

    static final boolean isValidStep(int a1, int a2) {
        try {
            ++checkCount;
            if (a1 > -99)
               return true;

            // ~a2 != -4 means a2 != 3, so with an a1 of -99 or less, only an a2 of 3 or 4 returns
            // true.
            if (~a2 != -4 && a2 != 4)
               return false;
            else
               return true;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.A(" + a1 + ',' + a2 + ')');
        }
    }

    final void prepare(byte a1) {
        try {
            int i = -79 / ((59 - a1) / 42);
            ++updateCount;
            accumulator = Math.abs(accumulator);
            // The value is capped at 4095, and the later shift count reduces to 4. So 4095 becomes
            // 255, which the byte cast stores as -1, and 100 becomes 6.
            if (accumulator >= 4096) {
               accumulator = 4095;
            }

            writeSample(false, writeIndex++, (byte)(accumulator >> -592582364));
            accumulator = 0;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "ks.E(" + a1 + ')');
        }
    }

    static final void renderNode(SceneActor a1, boolean a2, boolean a3) {
        a1.active = a3;
        if (RenderSettings.depthSorted) {
            if (a2) {
               SceneFilter.models[SceneFilter.models.length - 1].enqueue(a1, -97);
            } else {
               int count = LevelSelector.findLevel(a1.speed);
               // a1.level must be non-zero. scale widens the speed range, and the bucket of each
               // end of that range decides where the actor goes.
               int scale = Projection.scratchBuffer[2] * a1.pollState(false) / a1.level;
               int lower = LevelSelector.findLevel(a1.speed - scale);
               int upper = LevelSelector.findLevel(a1.speed + scale);
               // Nodes spanning two neighbouring buckets go to the shared slot; wider ones go to the last bucket.
               if (lower == upper) {
                  SceneFilter.models[count].enqueue(a1, -110);
               } else if (upper - lower == 1) {
                  // Example: lower 2 and upper 3 put the actor in slot PacketSender.counter + 2.
                  SceneFilter.models[PacketSender.counter + lower].enqueue(a1, -108);
               } else {
                  SceneFilter.models[SceneFilter.models.length - 1].enqueue(a1, -114);
               }
            }
        } else {
            SceneEntity.renderEntity(a1, RenderQueues.defaultQueue);
        }
    }

    /** Event count of the last change that the sixteenth handlers of the components react to. */
    static int changeCycle;
}
