/*
 * Wraps one NullPointerException twice through ErrorWrapper.wrap. It checks that the second call
 * returns the same WrappedException, keeps the original cause and appends its tag after a space.
 * It also checks that ExceptionUtil.describe starts the report with the tags, a bar and the
 * exception's line.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The error path every method takes: a failure wrapped on its way out through two methods, and the
 * text an error report makes of it.
 */
class ErrorWrapperTest {
    @Test
    void wrapsOnceAndCollectsTheTagsIntoTheReportText() {
        NullPointerException failure = new NullPointerException("x");
        WrappedException inner = ErrorWrapper.wrap(failure, "gj.K(3)");
        WrappedException outer = ErrorWrapper.wrap(inner, "client.I(66)");
        assertSame(inner, outer);
        assertSame(failure, outer.getCause());
        assertEquals("gj.K(3) client.I(66)", outer.context);

        String text = ExceptionUtil.describe(outer, 31660);
        assertTrue(text.startsWith("gj.K(3) client.I(66) | java.lang.NullPointerException: x%0aErrorWrapperTest."), text);
        // The trace's line breaks come out as %0a, as the expected prefix shows, so the report is
        // a single line.
        assertEquals(-1, text.indexOf('\n'));
    }
}
