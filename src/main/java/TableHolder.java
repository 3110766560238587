/**
 * Holds a static WidgetDefaults created at class load and a 16-entry int array; reset(int) sets
 * both to null whatever its argument.
 */
final class TableHolder extends DataHolder {

    static WidgetDefaults sharedBuffer;

    public static void reset(int i) {
        try {
            TableHolder.sharedBuffer = null;
            if (i != 3) {
                TableHolder.sharedBuffer = null;
            }

            values = null;
        } catch (RuntimeException ex) {
            throw ErrorWrapper.wrap(ex, "afa.A(" + i + ')');
        }
    }

    static int[] values = new int[16];

    static {
        sharedBuffer = new WidgetDefaults(66, 3);
    }
}
