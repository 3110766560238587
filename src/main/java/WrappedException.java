/**
 * The unchecked exception that ErrorWrapper.wrap returns: the first failure as its cause, and the
 * tags of the methods it passed through on its way out, innermost first.
 */
final class WrappedException extends RuntimeException {
    /**
     * Method tags such as "client.I(66)", separated by single spaces. ExceptionUtil.describe puts
     * them at the head of an error report.
     */
    String context;

    WrappedException(Throwable cause, String context) {
        // The first failure stays reachable through getCause, and RuntimeException builds the
        // message from it.
        super(cause);
        // The field is not final, so each outer method's tag can be added after the inner ones.
        this.context = context;
    }
}
