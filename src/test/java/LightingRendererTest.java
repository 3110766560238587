/*
 * Builds a LightingRenderer on a Canvas2 toolkit and counts the passes configure adds: a call with
 * 0 counts its own pass, and its nested call with -127 counts one more, then stops.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The lighting pass's set-up on the hardware toolkit's stand-in, which makes no cube maps. */
class LightingRendererTest {
    @Test
    void configureWithAnArgumentOfMinus126OrAboveEnds() {
        Canvas2 toolkit = new Canvas2(null, null, 0L, null, null, 0);
        try {
            LightingRenderer renderer = new LightingRenderer(toolkit);
            int passes = LightingRenderer.passCount;
            renderer.configure(0, true);
            // The call's own pass, then the nested call's with -127.
            assertEquals(passes + 2, LightingRenderer.passCount);
        } finally {
            toolkit.release((byte) -90);
        }
    }
}
