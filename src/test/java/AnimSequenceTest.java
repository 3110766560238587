/*
 * Calls hasFlag with its flag argument set to true, then checks that bit 0x20 still reads as set
 * and that AnimSequence.cache has been cleared to null. The saved cache is put back in finally, so
 * other tests see it unchanged whether or not the asserts pass.
 */
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The flag test of a MIDI patch's class, which drops the class's cache when its flag is set. */
class AnimSequenceTest {
    @Test
    void flagSetDropsTheCacheAndStillReadsBit0x20() {
        WidgetDefaults saved = AnimSequence.cache;
        try {
            assertTrue(AnimSequence.hasFlag(true, 0x20, 0));
            assertNull(AnimSequence.cache);
        } finally {
            AnimSequence.cache = saved;
        }
    }
}
