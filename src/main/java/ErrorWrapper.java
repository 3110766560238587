/**
 * The error wrapping that every method uses: a RuntimeException caught in a method is rethrown as
 * ErrorWrapper.wrap(e, tag), where the tag names the method and its arguments. The first wrap
 * makes a WrappedException around the failure; each later one adds its tag to the same exception,
 * so the report shows the whole path of calls.
 */
final class ErrorWrapper {
    /**
     * Set when the whole screen has to be drawn again: after a new canvas layout and when the
     * window system asks for a repaint. The next frame draws everything and clears it.
     */
    static volatile boolean layoutChanged;
    static int amberCount;
    static int canyonCount;
    static int fernCount;
    static int kelpCount;
    static int willowCount;
    static int sageCount;
    static int elmCount;
    static int cedarCount;
    static int birchCount;
    static int pineCount;
    static int apexCount;
    /** The socket the login asked the platform to open, until it opens or fails. */
    static Connection pendingRequest;

    /**
     * Returns the exception to throw for cause, with context appended to its tags: cause itself
     * when it is already wrapped, else a new WrappedException around it.
     */
    static final WrappedException wrap(Throwable cause, String context) {
        // An already wrapped failure is reused, so the tags collect on one exception instead of
        // nesting wrappers inside each other.
        if (cause instanceof WrappedException) {
            WrappedException wrapped = (WrappedException) cause;
            // Tags are appended, so they read from the innermost method outwards: a failure in K,
            // caught in K and then in its caller I, reads "gj.K(3) client.I(66)".
            wrapped.context = wrapped.context + ' ' + context;
            // The exception is returned, not thrown; the caller throws it, and the stack trace of
            // the cause is kept.
            return wrapped;
        }
        // Any other throwable, whether checked or an Error, becomes the cause of a new wrapper,
        // with context as its first tag.
        return new WrappedException(cause, context);
    }

    /** Event count of the last change that the seventeenth handlers of the components react to. */
    static int changeCycle;
}
