/*
 * Moves an integer position toward a target, with a velocity that speeds up and brakes by a fixed
 * step each call. It also groups static helpers that turn image bytes into a sprite and that act
 * on a stored session label. snapTo puts the position at rest, step is then called once per tick,
 * and value reads the low 14 bits of the position. The static fields are shared caches and call
 * counters, and clearCaches drops several of them.
 */
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.PixelGrabber;

final class RenderState2 {

    /**
     * The mask changes the stored position itself; value applies its own 14-bit mask only when
     * reading.
     */
    final void applyMask(int i) {
        try {
            position &= i;
            maskCount++;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "qea.A(" + i + ')');
        }
    }

    public static void clearCaches(int i) {
        try {
            if (i < 5) {
                textStore = null;
            }
            pendingData = null;
            pixels = null;
            labelCache = null;
            textStore = null;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "qea.E(" + i + ')');
        }
    }

    /**
     * Two longs are read in order, token first, from PacketQueue.label after Cipher.decode and
     * decodeBase64. When client.reentryFlag is 0, the launch path returns and SessionReset.run is
     * skipped. With no label, or a non-zero flag, the reset runs instead.
     */
    static final void handleLogin(byte b) {
        try {
            SpriteCacheLoader.pendingState = -1;
            Node.mode = 1;
            resetCount++;
            long l = 0L;
            if (PacketQueue.label != null) {
                ByteReader bytereader = new ByteReader(
                        TexturedQuadDrawer.decodeBase64(Cipher.decode(70, PacketQueue.label), -24686));
                long token = bytereader.readLong(21795);
                ToneSynth.timeStamp = bytereader.readLong(b ^ 0xffffaa87);
                if (client.reentryFlag == 0) {
                    AppletLauncher.launch(
                            "", 0,
                            ExceptionUtil.mix(-128, token),
                            true);
                    if (b != -92)
                        pixels = null;
                    return;
                }
            }
            SessionReset.run(35, 103);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "qea.D(" + b + ')');
        }
    }

    final int value(byte b) {
        try {
            // (46 - b) / 41 is 0 for b from 6 to 86, so those values divide by zero and throw a
            // wrapped ArithmeticException.
            int i = 94 / ((46 - b) / 41);
            bitCount++;
            // Keeps bits 0 to 13, so the result always lies in 0..16383.
            return position & 16383;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception, "qea.C(" + b + ')');
        }
    }

    /**
     * speed is the change in velocity per call, and min caps the size of the velocity, with 0
     * meaning no cap. A velocity equal to max skips the braking test and tries to snap onto the
     * target instead. Returns whether this call chose to accelerate.
     */
    final boolean step(int target, int speed, int max, int min) {
        int flag = client.reentryFlag;
        try {

            updateCount++;
            int previousVelocity = velocity;

            if (target == position && velocity == 0)
                return false;

            boolean accelerate;

            // Braking distance is v*v / (2 * speed). Example while moving up: position 0, velocity
            // 4, speed 2 and target 10 give a stop point of 4, which is short of 10, so it keeps
            // accelerating.
            decide: {
                if (velocity != max) {
                    if (velocity <= 0 || target <= position) {
                        if (velocity >= 0 || target >= position) {
                            accelerate = false;
                            if (flag == 0)
                                break decide;
                        }
                        // moving down: accelerate only while the braking point lies beyond the target
                        int brakeDistance = velocity * velocity / (2 * speed);
                        int stopPoint = position - brakeDistance;
                        if (target >= stopPoint || position < stopPoint) {
                            accelerate = false;
                            if (flag == 0)
                                break decide;
                        }
                        accelerate = true;
                        if (flag == 0)
                            break decide;
                    }
                    // moving up: accelerate only while the braking point lies before the target
                    int stopPoint = velocity * velocity / (2 * speed) + position;
                    if (stopPoint >= target || position > stopPoint) {
                        accelerate = false;
                        if (flag == 0)
                            break decide;
                    }
                    accelerate = true;
                    if (flag == 0)
                        break decide;
                }

                // If the target is within one speed step, the position lands exactly on it and the
                // velocity is left as it was.
                if (position < target && position + speed >= target
                        || position > target && target >= position - speed) {
                    position = target;
                    return false;
                }
                accelerate = true;
            }

            adjust: {
                if (accelerate) {

                    // The velocity moves one speed step toward the target and is clamped to
                    // -min..min when min is non-zero; an unchanged result means it was already at
                    // the cap.
                    clamp: {
                        if (target <= position) {

                            velocity -= speed;

                            if (min == 0 || -min <= velocity)
                                break clamp;
                            velocity = -min;
                            if (flag == 0)
                                break clamp;
                        }

                        velocity += speed;

                        if (min != 0 && velocity > min)
                            velocity = min;
                    }

                    if (velocity == previousVelocity)
                        break adjust;

                    // Undoes the step if stopping from the new velocity would overshoot. Example:
                    // position 0, velocity 4 raised to 6, speed 2 gives a braking distance of 9.
                    // That is kept for target 10 and undone back to 4 for target 8.
                    int brakeDistance = velocity * velocity / (speed * 2);

                    if (position < target) {
                        if (position + brakeDistance <= target)
                            break adjust;
                        velocity = previousVelocity;
                        if (flag == 0)
                            break adjust;
                    }
                    if (position <= target || position - brakeDistance >= target)
                        break adjust;
                    velocity = previousVelocity;
                    if (flag == 0)
                        break adjust;
                }

                // slow down towards a standstill
                if (velocity <= 0) {
                    // Deceleration stops at 0 from either side and never flips the sign.
                    velocity += speed;

                    if (velocity <= 0)
                        break adjust;
                    velocity = 0;
                    if (flag == 0)
                        break adjust;
                }
                velocity -= speed;

                if (velocity < 0)
                    velocity = 0;
            }

            // The shift count reduces to 1 modulo 32, so the position advances by the mean of the
            // old and new velocity. For example, 4 and 6 move it by 5.
            position += previousVelocity + velocity >> 348373857;
            return accelerate;
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "qea.G(" + target + ',' + speed + ',' + max + ',' + min
                            + ')');
        }
    }

    /**
     * Any b other than 78 first runs handleLogin, with its side effects. Null bytes fail at once.
     */
    static final Drawable decodeImage(byte b, byte[] bytes) {
        try {
            if (b != 78)
                handleLogin((byte) 56);
            loadCount++;
            if (bytes == null)
                throw new RuntimeException("");
            // An interruption while waiting or grabbing starts over with a new Image, so the loop
            // ends only with a sprite or an exception.
            for (;;) {
                try {
                    Image image = Toolkit.getDefaultToolkit()
                            .createImage(bytes);

                    MediaTracker mediatracker = (new MediaTracker(
                            CharIndexTable.canvasHandle));
                    mediatracker.addImage(image, 0);
                    mediatracker.waitForAll();

                    int width = image.getWidth(CharIndexTable.canvasHandle);
                    int height = image.getHeight(CharIndexTable.canvasHandle);
                    // ~height > -1 holds when height is negative, so a failed load or an unknown
                    // size is rejected; a size of zero passes.
                    if (mediatracker.isErrorAny() || width < 0 || ~height > -1)
                        throw new RuntimeException("");

                    // Pixels are packed row by row with a scan width equal to width, and
                    // createSprite receives them in that layout.
                    int[] pixels = new int[height * width];
                    PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, width,
                            height, pixels, 0, width);
                    pixelgrabber.grabPixels();

                    return RenderSlot.renderer.createSprite(pixels, 102, width,
                            height, width, 0);
                } catch (InterruptedException interruptedexception) {
                    // interrupted while waiting: decode again
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "qea.B(" + b + ',' + (bytes != null ? "{...}" : "null")
                            + ')');
        }
    }

    /**
     * Position and velocity are set before the division. They stay changed even when b from -123
     * to -13 makes it divide by zero and throw.
     */
    final void snapTo(byte b, int initial) {
        try {
            position = initial;
            velocity = 0;
            setCount++;

            int i = 35 / ((-68 - b) / 56);
        } catch (RuntimeException runtimeexception) {
            throw ErrorWrapper.wrap(runtimeexception,
                    "qea.F(" + b + ',' + initial + ')');
        }
    }

    public RenderState2() {
    }

    int position;
    static int setCount;
    private int velocity;
    static NodeRing2 labelCache = new NodeRing2(4);
    static int loadCount;
    static SceneObject4 pendingData;
    static int updateCount;
    static int resetCount;
    static SceneHelper2 textStore = new SceneHelper2(
            "",
            12);
    static int maskCount;
    static int bitCount;
    static int[] pixels;
    /** Interface ids whose resources are held, -1 for a free slot; StateFlag releases them on reset. */
    static int[] limeIds;
    static int vineCount;
}
