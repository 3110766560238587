/**
 * Static helpers that post a text message with a code to NodeQueue, queue route steps for a scene
 * entity, and reset shared state, while keeping call counters. Each method rethrows a
 * RuntimeException wrapped with its arguments, showing object arguments only as {...} or null.
 */
final class SoundEffects {
    static final void sendString(int mode, int code, String text) {
        try {
            NodeQueue.addMessage(0, text, -126, "", code, "", "");

            if (mode >= -124) {
                sharedDriver = null;
            }

            SoundEffects.countMessage++;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "lja.B(" + mode + ',' + code + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    static final void renderRegion(int x, int y, byte tag, SceneEntity entity, int id) {
        boolean bool = client.reentryFlag == 0;

        try {
            countRender++;

            int time = entity.modelTimes[0];
            int model = entity.modelFlags[0];
            // Rejects a first model time outside 0 to poolSize-1 or a model flag outside 0 to
            // Bounds.height-1; each ~a >= ~b test means a <= b.
            if (time < 0 || ~ByteCodec.poolSize >= ~time || ~model > -1 || ~Bounds.height >= ~model) {
                return;
            }

            if (~id > -1 || ~ByteCodec.poolSize >= ~id || y < 0 || Bounds.height <= y) {
                return;
            }

            int count = RenderState3.findRoute(-4, id, 0, BaseRenderer2.scratch, y, true, 0, model, time, PlaneMaps.maps[entity.plane], 0, 0, SceneState3.tempInts, entity.getSize(-12840), 0);
            if (x < ~count) {
                return;
            }

            // Routes longer than three steps are dropped, since ~count < -4 means count > 3.
            if (~count < -4) {
                return;
            }

            int k = 0;

            // The flag alternates a bound check with a push; starting with it set, a count of 3
            // pushes entries 0 and 1, each at x + 4, then stops.
            while (true) {
                if (bool) {
                    if (~k <= ~(-1 + count)) {
                        return;
                    }

                    bool = false;
                } else {
                    entity.pushEntry(tag, BaseRenderer2.scratch[k], x + 4, SceneState3.tempInts[k]);
                    k++;
                    bool = true;
                }
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e,
                    "lja.A(" + x + ',' + y + ',' + tag + ',' + (entity != null ? "{...}" : "null") + ',' +
                            id + ')');
        }
    }

    public static void reset(int i) {
        try {
            // Only an argument of zero clears the message list and the driver.
            if (i != 0) {
                return;
            }

            messages = null;
            sharedDriver = null;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "lja.C(" + i + ')');
        }
    }

    static int countRender = 0;
    static Flags3 sharedDriver = new Flags3("runescape", 0);
    static TimeFormatter[] messages = null;
    static int countMessage = 0;
    static int countA = 0;
}
